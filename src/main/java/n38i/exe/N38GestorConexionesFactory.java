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
		} else {
			return instancia;
		}
		return instancia;
	}

	private void setEntradaHash(String n38IdConexion) throws N38Excepcion, Exception {
		try {
			if (!listaGestores.containsKey(n38IdConexion)) {
				N38GestorConexiones gestorConnN38R = new N38GestorConexiones(n38IdConexion);
				listaGestores.put(n38IdConexion, gestorConnN38R.newInstance(n38IdConexion));

			}

		} catch (N38Excepcion N38E) {
			throw N38E;
		} catch (Exception E) {
			E.printStackTrace();
			throw E;
		}
	}

	public N38GestorConexiones getInstanceGestorConexiones(String n38IdConexion) throws N38Excepcion, Exception {
		setEntradaHash(n38IdConexion);
		return (N38GestorConexiones) listaGestores.get(n38IdConexion);
	}

}
