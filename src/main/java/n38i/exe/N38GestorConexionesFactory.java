/*
 * Keeps one connection manager per connection id in a static table and creates each one lazily.
 * getInstanceGestorConexiones first makes sure an entry exists through setEntradaHash, then reads
 * it back. The stored value is whatever newInstance returns on a freshly built
 * N38GestorConexiones.
 */
package n38i.exe;

import java.util.Hashtable;

public class N38GestorConexionesFactory {

	private static N38GestorConexionesFactory instancia;
	private static Hashtable				  listaGestores;

	private N38GestorConexionesFactory() {
		listaGestores = new Hashtable();
	}

	public static N38GestorConexionesFactory newInstance() {
		if(instancia==null){
			instancia = new N38GestorConexionesFactory();
		}
		return instancia;
	}

	private void setEntradaHash(String n38IdConexion) throws N38Excepcion, Exception {
		try {
			// Repeated ids reuse the stored entry, so only the first request for an id builds a
			// manager.
			if (!listaGestores.containsKey(n38IdConexion)) {
				N38GestorConexiones gestor = new N38GestorConexiones(n38IdConexion);
				listaGestores.put(n38IdConexion, gestor.newInstance(n38IdConexion));

			}

		} catch (N38Excepcion e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public N38GestorConexiones getInstanceGestorConexiones(String n38IdConexion) throws N38Excepcion, Exception {
		setEntradaHash(n38IdConexion);
		return (N38GestorConexiones) listaGestores.get(n38IdConexion);
	}

}
