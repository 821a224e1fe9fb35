/*
 * Holds one named parameter and the list of its values, which callers fill through n38addValor and
 * read through n38getValores.
 */
package n38i.exe;

import java.util.ArrayList;

/**
 *Clase utilizada para almacenar el valor de un parametro en una lista de los parametros existentes en un fichero XML.
 *
 */

public class N38ParametroXML {

  private String parametro;

  private ArrayList valores = null;

  public N38ParametroXML (String parametro, ArrayList valores){
    this.parametro = parametro;
    // The list is stored as given, so later changes made by the caller show here too.
    this.valores = valores;

  }

  public N38ParametroXML (String parametro){
    this.valores = new ArrayList();
    this.parametro = parametro;

  }

  public N38ParametroXML (){
    this.valores = new ArrayList();
  }

  public void n38setParametro (String parametro){
    this.parametro = parametro;

  }
  public void n38addValor (Object valor){
    this.valores.add(valor);

  }
  public String n38getName (){
    return this.parametro;
  }
  public ArrayList n38getValores (){
    return this.valores;
  }
  
  public String toString (){
    String res = this.parametro + ": ";
    // Values are joined with no separator: name p with values a and b gives "p: ab".
    for (int i= 0; i+1 <= this.valores.size();i++){
      res = res + this.valores.get(i);
    }
    return res;
  }
  
  public void n38finalize (){
    this.valores.clear();
  }

}
