/*
 * Holds session state as a DOM tree and its XML text; only the text is serialized, and the tree is
 * rebuilt from it when first asked for.
 */
package n38i.exe;

import java.io.Serializable;

import org.w3c.dom.Document;

public class N38DocumentoSesion implements Serializable{
 transient Document domN38sesion = null;//Documento con el estado de sesion
 String n38XMLSesion = null;
public N38DocumentoSesion() {
}
public N38DocumentoSesion(Document domN38sesion){
  this.domN38sesion = domN38sesion;
  setXmlN38Sesion(N38DocumentPrinter.print(domN38sesion));
}
public N38DocumentoSesion(String n38XMLSesion){
  this.n38XMLSesion = n38XMLSesion;
}
/**
 * Devolver el getDomN38Sesion
 */
public Document getDomN38Sesion(){
try{
  // Parsing runs after deserialization or String construction; on a parse failure the trace is
  // printed and null is returned.
  if(domN38sesion==null && n38XMLSesion!=null){
    //Pasar a document
	domN38sesion = N38StringToDocument.toDocument(n38XMLSesion, true);
  }
} catch (java.lang.Exception e){
 e.printStackTrace();  
}
return domN38sesion;
}
/**
 * Devolver el XML de la sesion
 */
public String getXmlN38Sesion(){
 return n38XMLSesion;
}

private void setXmlN38Sesion(String n38XMLSesion) {
this.n38XMLSesion = n38XMLSesion;
}

public static void main(String[] args) {
}
}
