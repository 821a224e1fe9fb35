/*
 * Accessor contract for a cached result with request, result, expiry, function and session
 * strings; extending Serializable marks implementations serializable.
 */
package n38i.exe.cache;

import java.io.Serializable;

public interface N38ResultadoCacheable extends Serializable {

	String getFuncion();

	void setFuncion(String funcion);

	String getSesion();

	void setSesion(String sesion);

	void setPeticion(String peticion);

	String getPeticion();

	void setResultado(String resultado);

	String getResultado();

	void setCaducidad(String caducidad);

	String getCaducidad();

}
