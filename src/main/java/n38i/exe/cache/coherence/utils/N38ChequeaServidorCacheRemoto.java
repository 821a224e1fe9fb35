/*
 * Console tool that opens a cache through the inherited initCache and then, each time a byte
 * arrives on standard input, prints the entry count and every key with its value.
 */
package n38i.exe.cache.coherence.utils;

import com.tangosol.net.NamedCache;

import java.io.IOException;
import java.util.Set;

import n38i.exe.N38Constantes;





public class N38ChequeaServidorCacheRemoto extends N38UtilsCacheCoherence {
	
	public N38ChequeaServidorCacheRemoto() 
	throws Exception{
		initCache();
	}

	public static void main(String[] args) {
		// The protocol constants and the N38ENTORNOCACHECOMUN property are set before the
		// constructor runs, since the constructor calls initCache at once.
		N38Constantes.n38ProtocoloCabecera =  "pn38";
		N38Constantes.n38ProtocoloSeparador = "@";
		System.setProperty("N38ENTORNOCACHECOMUN", "d:/usuario1/temp/borrar/xml/");
		
		N38ChequeaServidorCacheRemoto me = null;
		try {
			me = new N38ChequeaServidorCacheRemoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs until the process is stopped; each pass blocks on one byte of standard input before
		// listing the cache.
		while (true) {
			System.out.println(me.getTimeDate() + "Entradas en la cache ==================> " + me.cache.size());
			System.out.println("Pulsar Tecla...");
			try {
				   System.in.read();
			} catch (IOException e) {
				   e.printStackTrace();
				}
			me.imprimeContenido("ENTRADAS EN LA CACHE ACTUALMENTE", me.getEntries(me.cache),me.cache);
			
			System.out.println("Pulsar Tecla...");


		}
	}
	
	private Set getEntries (NamedCache c){
		return c.keySet();
	}
	
	private void imprimeContenido (String cabecera, Set entradas, NamedCache c){
		System.out.println (cabecera);
		// Each value is fetched with its own get call, so a listing costs one lookup per key.
		for (Object key :entradas) {
			System.out.println ("CLAVE   -> " + key);
			System.out.println ("ENTRADA -> " + c.get(key));
	    }
	}

}
