/*
 * Checked exception carrying an access error either as a code with optional description or as a
 * DOM error document; each constructor fills only its own fields, leaving the rest null.
 */
package n38i.exe;

import org.w3c.dom.Document;

/**
 * Encapsulará la excepcion de acceso.
 */

public class N38Excepcion extends Exception {
	private String codigoError = null;
	private String descripcion = null;
	private org.w3c.dom.Document domError = null;

	public N38Excepcion() {
		super();
	}

	public N38Excepcion(String codigoError) {
		super();
		this.codigoError = codigoError;	
	}

	public N38Excepcion(String codigoError, String descripcion) {
		super();
		this.codigoError = codigoError;
		this.descripcion = descripcion;
	}

	public N38Excepcion(Document domError) {
		super();
		this.domError=domError;
	}

	public Document getDomError() {
		return domError;
	}

	public String getCodigo() {
		return codigoError;
	}
	/**
	 * Comentario de la información de la excepcion
	 */
	public void setInfo(String descripcion){
		this.descripcion = descripcion;
	}
/**
 * Devolver el toString
 */
public String toString(){
  // Returns only the description, which stays null unless set by the two-argument constructor or
  // setInfo.
  return this.descripcion;
}
	

}
