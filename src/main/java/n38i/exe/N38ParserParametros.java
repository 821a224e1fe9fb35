/*
 * Carries what a parse needs: a document name, the input stream to read and the parser name.
 */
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

  /**
   * Leaves documentName and docInputStream null until setDocumentName and setDocumentInputStream
   * are called.
   */
  public N38ParserParametros (){
    // Without an explicit parser the name defaults to N38Constantes.n38ParserXML; only the
    // three-argument constructor or setParser changes it.
    this.parser = N38Constantes.n38ParserXML;

  }
  public N38ParserParametros (String documentName, InputStream is){

    this.parser = N38Constantes.n38ParserXML;
    this.documentName= documentName;
    this.docInputStream = is;

  }

  public N38ParserParametros (String documentName, InputStream is, String parser){

    this.parser = parser;
    this.documentName= documentName;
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

  public void setDocumentName (String documentName){
    this.documentName= documentName;

  }

  public void setDocumentInputStream (InputStream is){
    this.docInputStream= is;

  }
  public void setParser (String parser){
    this.parser= parser;

  }

}
