package n38i.exe;

/**
 * <p>
 *
 * N38ColaElementos, al pasarle por parametros el size, indico cual sera el tamaño de los elementos encolados
 *   por lo tanto el size de elementos[]
 *
 * </p>
 *
 */
public class N38ColaElementos {

	private Object[] elementos = null;

	/**
	 * Tamaño de la cola
	 * */
	public int size;

	public N38ColaElementos (int size) {

		super();
		this.size = size;
		elementos = new Object[this.size];
		for (int i=0; i<this.size; i++)
			elementos[i] = null;

	}

	public void encolarElemento (Object objeto) {

		for (int i=0; i<size; i++){
			if (elementos[i] == null) {
				elementos[i] = objeto; break;
			}
		}

	}

	public Object desencolarPrimero () {

		Object objeto = elementos[0];

		for (int i=0;i<size-1;i++)
			elementos[i] = elementos[(i+1)];

		// Libero el campo
		elementos[size-1] = null;

		return objeto;

	}

	public Object obtenerPrimero () {

		return elementos[0];

	}

	public void updateElementAt (int i,Object o) {

		elementos[i] = o;

	}

	public Object elementAt (int i) {

		return elementos[i];

	}

	public boolean esNula () {

		for (int i=0; i<size; i++)
			if ( elementos[i] != null )
				return false;

		return true;

	}

}
