package n38i.exe;

import org.w3c.dom.Document;

/**
 * 
 * N38XMLError - Clase que sirve para guardar en formato DOM el XMLError con el resultado de una operacion.
 * 
 *  
 */
public class N38XMLError {
	private String codigoError;
	private Document xmlError;

	N38XMLError() {
		this.codigoError = null;
		this.xmlError = null;
	}

	N38XMLError(String codigoError, Document xmlError) {
		this.codigoError = codigoError;
		this.xmlError = xmlError;
	}

	public void setXMLError(Document xmlError) {
		this.xmlError = xmlError;
	}

	public Document getXMLError() {
		return this.xmlError;
	}

	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	public String getCodigoError() {
		return this.codigoError;
	}
}
