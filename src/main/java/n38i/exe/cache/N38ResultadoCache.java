/*
 * Holds one cached result as five plain strings: request, result, expiry, function and session.
 * They are set either all at once by the full constructor or one at a time through setters, and
 * the entry is Serializable through its interface.
 */
package n38i.exe.cache;

public class N38ResultadoCache implements N38ResultadoCacheable {

	/**
	 * Fields are public, so callers may bypass the accessors, and each starts null.
	 */
	public String peticion = null;

	public String resultado = null;

	public String caducidad = null;

	public String funcion = null;

	public String sesion = null;

	public N38ResultadoCache () {

	}

	/**
	 * Arguments map by position to request, result, expiry, function and session, and none are
	 * validated.
	 */
	public N38ResultadoCache (String peticionRecibida, String resultadoRecibido, String caducidadRecibida, String funcionRecibida, String sesionRecibida) {

		peticion = peticionRecibida;

		resultado = resultadoRecibido;

		caducidad = caducidadRecibida;

		funcion = funcionRecibida;

		sesion = sesionRecibida;

	}

	public String getFuncion() {
		return funcion;
	}

	public void setFuncion(String funcionRecibida) {
		funcion = funcionRecibida;
	}

	public String getSesion() {
		return sesion;
	}

	public void setSesion(String sesionRecibida) {
		sesion = sesionRecibida;
	}

	public void setCaducidad(String caducidadRecibida) {
		caducidad = caducidadRecibida;
	}

	public void setPeticion(String peticionRecibida) {
		peticion = peticionRecibida;
	}

	public String getPeticion() {
		return peticion;
	}

	public void setResultado(String resultadoRecibido) {
		resultado = resultadoRecibido;
	}

	public String getResultado() {
		return resultado;
	}

	public String getCaducidad() {
		return caducidad;
	}

	/**
	 * Writes a leading CRLF, then one labelled CRLF-terminated line per field; a null field prints
	 * as the text null.
	 */
	public String toString() {

		StringBuffer titulo = new StringBuffer();

		titulo.append("\r\n"+
		              "PETICION: "+getPeticion()+"\r\n"+
		              "RESULTADO: "+getResultado()+"\r\n"+
		              "CADUCIDAD: "+getCaducidad()+"\r\n"+
		              "FUNCION: "+getFuncion()+"\r\n"+
		              "SESION: "+getSesion()+"\r\n"
		);

		return titulo.toString();

	}

	public static void main(String[] args) {

	}

}
