package n38i.exe;

import java.io.InputStream;

/**
 *
 * Clase con la informacion de parseo
 *
 */

public class N38ParserParametros {

  private String documentName;

  private InputStream docInputStream;

  private String parser = null;

  public N38ParserParametros (){
    this.parser = N38Constantes.n38ParserXML;

  }
  public N38ParserParametros (String dn, InputStream is){

    this.parser = N38Constantes.n38ParserXML;
    this.documentName= dn;
    this.docInputStream = is;

  }

  public N38ParserParametros (String dn, InputStream is, String p){

    this.parser = p;
    this.documentName= dn;
    this.docInputStream= is;

  }

  public String getDocumentName (){
    return documentName;

  }

  public String getNombreParser (){
    return this.parser;

  }

  public InputStream getDocInputStream (){
    return docInputStream;

  }

  public void setDocumentName (String s){
    this.documentName= s;

  }

  public void setDocumentInputStream (InputStream is){
    this.docInputStream= is;

  }
  public void setParser (String s){
    this.parser= s;

  }

}
