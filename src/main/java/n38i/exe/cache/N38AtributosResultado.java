/*
 * Reads the session id and expiry for one cache result out of the result's XML. preProcesaSesion
 * parses the result into a DOM and reads the "n38uidsesion" attribute when the function creates a
 * session. When session timeouts are on, it also reads "n38sexpiracion" and subtracts a fixed
 * correction. The document and XML handler are then dropped, and any exception is printed and
 * swallowed, so callers only read the getters.
 */
package n38i.exe.cache;

import java.text.ParseException;
import java.util.ArrayList;

import n38i.exe.N38ManejoXML;
import n38i.exe.N38StringToDocument;

import org.w3c.dom.Document;

public class N38AtributosResultado {
	private String funcion= null;
	private String sesion= null;
	private String resultado= null;
	private String caducidad= null;
	
	private Document doc= null;
	N38ManejoXML manejador= null;

	protected String getFuncion() {
		return funcion;
	}
	protected void setFuncion(String funcion) {
		this.funcion = funcion;
	}
	protected String getResultado() {
		return resultado;
	}
	protected void setResultado(String resultado) {
		this.resultado = resultado;
	}
	protected String getSesion() {
		return sesion;
	}
	protected void setSesion(String sesion) {
		this.sesion = sesion;
	}
	protected String getCaducidad() {
		return caducidad;
	}
	protected void setCaducidad(String caducidad) {
		this.caducidad = caducidad;
	}
	protected void preProcesaSesion(String funcion, String sesion, String resultado) {
		this.funcion= funcion;
		this.sesion= sesion;
		this.resultado= resultado;
		try {
			// The document must exist before the handler is used, because both attribute readers
			// query doc through manejador.
			getDoc();
			manejador= new N38ManejoXML();
			boolean crearSesion= new N38UtilsCache(true).funcionCrearSesion(funcion);
			
			if (crearSesion)
				obtieneSesion();
			
			if (N38ConstantesCache.utilizarTimeOutSesion) {
				caducidad= obtieneCaducidad();
				// Example: an expiry of "1800000" with a correction of "60000" gives "1740000". If
				// the attribute is missing, parseLong(null) throws, the catch swallows it and
				// caducidad stays null.
				caducidad= Long.toString(
						Long.parseLong(caducidad) - 
							Long.parseLong(N38ConstantesCache.correccionTimeOutExpiracion)
						);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// se liberan el resultado y el documento una vez leídos sesión y caducidad
			resultado= null;
			doc= null;
			manejador= null;
		}
	}
	private void getDoc() throws Exception {
		// Parses only once per document; since preProcesaSesion clears doc, a later call parses
		// again.
		if (doc==null) {
			doc= new N38StringToDocument().parseaDocument(resultado, false);
		}
	}
	protected String obtieneSesion() {
		ArrayList listaAtributos= manejador.obtenerAtributoDeXMLSimple(doc, "n38uidsesion");
		
		if (listaAtributos!=null) {
			// Only the first attribute value is used; with no list, sesion keeps the value passed
			// to preProcesaSesion.
			sesion= (String) listaAtributos.get(0);
		} 
		return sesion;
	}
	protected String obtieneCaducidad() throws ParseException {
		String cad= null;
		ArrayList listaAtributos= manejador.obtenerAtributoDeXMLSimple(doc, "n38sexpiracion");
		
		if (listaAtributos!=null) {
		    cad= (String) listaAtributos.get(0);
		} 
		return cad;
	}
	public static void main(String[] args) {
	}
}
