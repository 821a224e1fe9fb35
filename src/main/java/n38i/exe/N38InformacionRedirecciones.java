package n38i.exe;

import java.util.HashMap;

/**
 * Informacion de redireccion que un servlet deja en el atributo de la request
 * "N38InformacionRedirecciones": los campos a enviar en el formulario autosubmit.
 */
public class N38InformacionRedirecciones {
	private HashMap hashMap2Redirect = null;

	public N38InformacionRedirecciones(HashMap hashMap2Redirect) {
		this.hashMap2Redirect = hashMap2Redirect;
	}

	public HashMap obtenerHashMap2Redirect() {
		return hashMap2Redirect;
	}
}
