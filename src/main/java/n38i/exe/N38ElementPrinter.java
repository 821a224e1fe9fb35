package n38i.exe;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Parsea un element a String para poder mostrarlo
 */

public final class N38ElementPrinter{
  private Element elemento = null;
/**
 * Constructor N38ElementPrinter
 */
public N38ElementPrinter(Element elemento){
  this.elemento = elemento;
}
/**
 * Escribe el elemento en el destino (PrintStream o PrintWriter) y devuelve el toString del resultado
 */
public String toString(Object destino){
  Transformer transformer;
  DOMSource fuente;
  StreamResult resultado = null;
  try{
    // An identity transformer copies the element to the output unchanged.
    transformer = TransformerFactory.newInstance().newTransformer();
    fuente = new DOMSource(elemento);
    // Any other destination leaves resultado null, so the call ends in the catch and returns the
    // exception message.
    if(destino instanceof java.io.PrintStream){
      resultado = new StreamResult((java.io.PrintStream)destino);
    }else if(destino instanceof java.io.PrintWriter){
      resultado = new StreamResult((java.io.PrintWriter)destino);
    }
	transformer.transform(fuente, resultado);
	// The XML goes to destino; the returned string is StreamResult's toString, not the serialized
	// element.
	return resultado.toString();
  } catch(Exception e) {
	e.printStackTrace();
	return e.getMessage();
  }
}
}
