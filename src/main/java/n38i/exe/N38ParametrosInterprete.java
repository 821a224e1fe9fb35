package n38i.exe;

import java.io.Serializable;
import java.util.Vector;

/**
 *Clase usada para almacenar los parametros que necesita una funcion para ser ejecutada. 
 *
 */

public class N38ParametrosInterprete implements Serializable {

  private String strNombreFuncion;

  private Vector vecParametrosFuncion;

  public N38ParametrosInterprete (String n38Funcion){
    this.strNombreFuncion = n38Funcion;
    this.vecParametrosFuncion = new Vector();

  }

  public void setNombreFuncion (String n38Nombre){
    this.strNombreFuncion = n38Nombre;

  }

  /*Para los beans, el nombre de la función queda a null*/
  public N38ParametrosInterprete (){

    this.vecParametrosFuncion = new Vector();

  }

  public void addParametro (Object obj){
    this.vecParametrosFuncion.addElement(obj);

  }

  public String getNombreFuncion (){
    return this.strNombreFuncion;

  }

  public Object remove (){
    int size= this.vecParametrosFuncion.size();
    Object obj;
    if (size>0){
      obj=this.vecParametrosFuncion.elementAt(size-1);
        this.vecParametrosFuncion.removeElementAt(size-1);
    }else{
      obj=null;
      }
    return obj;
  }   

  public Vector getParametros (){
    return this.vecParametrosFuncion;

  }

  public N38HashMap toN38HashMap (){
    N38HashMap hm= null;
    
    return hm;
  }

  public String toString (String sep){
    /*Devuelve el nombre de la función seguido de los parámetros separados por sep:
     *funcion~parametro1~parametro2
     */
    String str = "";
    String fini = this.getNombreFuncion ();

    for(int k= 0;k<this.vecParametrosFuncion.size();k++)
    {

      str = fini + sep + (String)this.vecParametrosFuncion.get(k);
      fini= str;
    }
    return fini;
  }




}
