package n38i.exe;

import java.util.HashMap;
import java.util.Iterator;

/**
 * N38CodificadorHashParametros
 * <p>
 * Codifica como parametros los pares clave/valor de un HashMap.
 * </p>
 */
public final class N38CodificadorHashParametros
	extends N38CodificadorParametros
{

	/**
	<p>
	Constructor vacio de N38CodificadorHashParametros.
	</p>
	*/
	public N38CodificadorHashParametros () {
		super ();
	}

	/**
	<p>
	Constructor de N38CodificadorHashParametros, codifica los parametros del HashMap y lo vacia.
	</p>
	*/
	public N38CodificadorHashParametros (HashMap hashMap) {
		super ();
		// This constructor empties the map it is given.
		obtenerBufferParametrosCodificados (hashMap);
	}


	/**
	<p>
	Metodo que codifica los parametros en nombreUrlCodificar/valor
	</p>
	*/
	private void obtenerBufferParametrosCodificados (HashMap hashMap) {

		// An empty map adds no parameters.
		if ( hashMap.isEmpty())
			return;

		// Concateno los parametros, lo hago en un String, ya que siempre es un String como valor de un parametro
		Iterator keys = null;
		for ( keys = hashMap.keySet().iterator();keys.hasNext();){

			// Keys and values must be Strings. Any other type throws ClassCastException.
			String key = (String) keys.next();

			addParametro (key,(String) hashMap.get(key));

			// Libero objetos
			key = null;

		}

		keys = null;


		// Clears the caller's map after encoding. Order follows HashMap iteration, not insertion.
		hashMap.clear();
		hashMap = null;

	}

}
