/*
 * Wraps a cache client behind string-based calls. Construction sets up logging, loads the cache
 * constants if they are not loaded yet, and creates a Coherence client only when the configured
 * cache type is "coherence". cachear and consultar each build a new N38CacheMarshaller to turn the
 * raw request into a cache entry, then store it or look it up through the client. consultar
 * filters hits whose expiry is marked expired or closed. Session close/expire and resource release
 * go straight to the client, and every public operation prints, logs and rethrows any exception.
 */
package n38i.exe.cache;

import java.util.Date;
import java.util.Random;
import java.util.Stack;

import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.cache.cliente.N38ClienteCache;
import n38i.exe.cache.coherence.cliente.N38ClienteCacheCoherence;

import org.apache.log4j.NDC;

public class N38APICache {
	/**
	 * Set only by the instance that found the constants not yet loaded, so only that instance
	 * cancels the constants timer in liberarRecursosCache.
	 */
	N38ConstantesCache ctesCache = null;
	N38ClienteCache clienteCache = null;
	private N38LogManager logManager = null;	
	private N38InterfaceLog log = null;	
	
	
public N38APICache() throws Exception {
	super();
	// The no-argument form builds a client of type COMPLETO; the int form passes its type on to
	// the Coherence client.
	init(N38ConstantesCache.COMPLETO);
	log.getCat(0, "N38APICache ()");
}
public N38APICache(int tipo) throws Exception {
	super();
	init(tipo);
	log.getCat(0, "N38APICache ()");
}
private void init(int tipo) throws Exception {
	// Logging comes first because the following steps write to the log.
	inicializaLog();
	if (!N38ConstantesCache.getCargado()) {
		log.getCat(0, "N38APICache.init ()");
		ctesCache= new N38ConstantesCache();
	}
  if (clienteCache==null && N38ConstantesCache.tipoCache.equalsIgnoreCase("coherence")) {
    log.getCat(0, "N38APICache.init instancia coherence");
    clienteCache= new N38ClienteCacheCoherence(tipo);
    log.getCat(0, "N38APICache.init ha instanciado coherence");
  }
}
/**
 * The log is created once per instance, but the diagnostic context is reloaded on every call while
 * n38Log is "true", including the calls from the catch blocks.
 */
private void inicializaLog() {
	if (log==null) {
		logManager = N38LogManager.getInstancia();
		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);
		log.getCat(0, "N38APICache.inicializaLog ()");
	}
	if (N38Constantes.n38Log.equalsIgnoreCase("true")) {
		cargaStack();
	}
}
	public void cachear(String peticion, String resultado) throws Exception {
		try {
			log.getCat(0, "N38APICache.cachear ()");
			N38CacheMarshaller marshaller= new N38CacheMarshaller();
			// Passing the result makes the marshaller prepare a store. Unlike in consultar, a
			// N38ResultadoNoCache marker or a null from a null request is handed to the client as
			// is.
			N38ResultadoCacheable rCache= marshaller.unmarshallParametrosPeticion(peticion, resultado);
			log.getCat(0, "N38APICache.cachear va a cachear");
			clienteCache.cachear(rCache);
			log.getCat(0, "N38APICache.cachear ha cacheado");
			rCache= null;
			marshaller= null;
		} catch (Exception e) {
	  		System.out.println("Exception en N38APICache cachear => no cachea");
	  		e.printStackTrace();
			inicializaLog();
	  	    log.getCat(0, "Exception en N38APICache cachear => no cachea");
			throw e;
		}
	}
	/**
	 * Returns null on a null request, a miss, a hit with a null result or an inactive hit,
	 * "nocacheable" when the function is not cacheable, and otherwise the cached result text.
	 */
	public String consultar(String peticion) throws Exception {
		String resultado= null;
		try {
			log.getCat(0, "N38APICache.consultar ()");
			N38CacheMarshaller marshaller= new N38CacheMarshaller();
			N38ResultadoCacheable rCache= marshaller.unmarshallParametrosPeticion(peticion);
			marshaller= null;
			if (rCache==null)
				return null;
			if (rCache instanceof N38ResultadoNoCache) {
				return "nocacheable";
			}
			
			log.getCat(0, "N38APICache.consultar va a consultar");
			N38ResultadoCacheable res= clienteCache.consultar(rCache);
			if (res!=null) { // hit
				log.getCat(0, "N38APICache.consultar - hit");
				resultado = res.getResultado();	
				if (resultado==null) {
					log.getCat(0, "N38APICache.consultar - El resultado de lo devuelto es NULL");
				} else {
					if (this.isActivo(res)) {
				  		Date d1= new Date();
				  		// The expiry text is read as an offset from now for the log message only;
				  		// "60000" logs a time 60000 ms ahead. A non-numeric expiry throws here and
				  		// reaches the catch block.
				  		d1.setTime(System.currentTimeMillis()+Long.parseLong(res.getCaducidad()));
						log.getCat(0, "N38APICache.consultar - El resultado de lo devuelto no es NULL - caduca en -> "+d1.toString());
					} else {
						log.getCat(0, "N38APICache.consultar - El resultado de lo devuelto no esta activo -> "+res.getCaducidad());
						resultado = null;
					}
				}
				res= null;	
			}
			return resultado;
		} catch (Exception e) {
	  		System.out.println("Exception en N38APICache consultar => no devuelve resultado");
	  		e.printStackTrace();
			inicializaLog();
	  	    log.getCat(0, "Exception en N38APICache consultar => no devuelve resultado");
			throw e;
		}
	}
	// una entrada con caducidad "expirada" o "cerrada" ya no está activa
	private boolean isActivo(N38ResultadoCacheable res) {
		boolean activo= true;
		int exp= 0;
		int ce= 0;
		// Both markers are compared ignoring case, so any casing of the expired or closed value
		// makes the entry inactive.
		String caducidad= res.getCaducidad();
		if (caducidad.length()==N38ConstantesCache.expirada.length() && caducidad.equalsIgnoreCase(N38ConstantesCache.expirada)) 
			exp= 1;
		if (caducidad.length()==N38ConstantesCache.cerrada.length() && caducidad.equalsIgnoreCase(N38ConstantesCache.cerrada)) 
			ce= 1;
		if ((exp!=0) || (ce!=0))
			activo= false;
		return activo;
	}
	
	public boolean cerrarSesion(String idSesion) throws Exception {
		boolean ret= false;
		try {
			log.getCat(0, "N38APICache.borrarSesion va a cerrar");
			// The result comes only from the client, because a failure rethrows instead of
			// returning the initial false; the log texts say borrarSesion.
			ret= clienteCache.cerrarSesion(idSesion);
			if (ret)
				log.getCat(0, "N38APICache.borrarSesion ha cerrado");
			else
				log.getCat(0, "N38APICache.borrarSesion no ha cerrado");
		} catch (Exception e) {
	  		System.out.println("Exception en N38APICache cerrarSesion");
	  		e.printStackTrace();
			inicializaLog();
	      	    log.getCat(0, "Exception en N38APICache cerrarSesion");
			throw e;
		}
		return ret;
	}
	public boolean expirarSesion(String idSesion) throws Exception {
		boolean ret= false;
		try {
			log.getCat(0, "N38APICache.expirarSesion va a expirar");
			// Same flow as cerrarSesion: the client's answer is returned, and a failure rethrows.
			ret= clienteCache.expirarSesion(idSesion);
			if (ret)
				log.getCat(0, "N38APICache.expirarSesion ha expirado");
			else
				log.getCat(0, "N38APICache.expirarSesion no ha expirado");
		} catch (Exception e) {
	  		System.out.println("Exception en N38APICache expirarSesion");
	  		e.printStackTrace();
			inicializaLog();
	      	    log.getCat(0, "Exception en N38APICache expirarSesion");
			throw e;
		}
		return ret;
	}
	
	public void liberarRecursosCache(int tipo) throws Exception {
		try {
			//tipo: 0 total, 1 timer
			if ((tipo==N38ConstantesCache.recursosTimer) || (tipo==N38ConstantesCache.recursosTotal)) { 
				if (tipo==N38ConstantesCache.recursosTimer)
					log.getCat(0, "N38APICache va a liberar recursosTimer");
				if (tipo==N38ConstantesCache.recursosTotal)
					log.getCat(0, "N38APICache va a liberar recursosTotal");
				if (ctesCache!=null) {
					System.out.println("N38APICache liberarRecursosCache elimina timer");
					log.getCat(0, "N38APICache liberarRecursosCache elimina timer");
					ctesCache.cancelTimer();
					System.out.println("ha liberado timer");
					log.getCat(0, "ha liberado timer");
				}
			}
			log.getCat(0, "N38APICache ordena liberarRecursosCache en cliente");
			clienteCache.liberarRecursosCache(tipo);
			log.getCat(0, "N38APICache despu\u00e9s de ordenar liberarRecursosCache");
		} catch (Exception e) {
	  		System.out.println("Exception en N38APICache liberarRecursosCache");
	  		e.printStackTrace();
	  		inicializaLog();
	      	    log.getCat(0, "Exception en N38APICache liberarRecursosCache");
			throw e;
		}
	}
	public void cargaStack() {
		// With log4j NDC, an existing context for this thread is cloned and reinstalled; otherwise
		// a random number seeded with the current time is pushed as a tag shared by this thread's
		// log lines.
		Stack padre= NDC.cloneStack();
        if (padre!=null)
            NDC.inherit(padre);
        else
        	NDC.push(Long.toString(new Random(System.currentTimeMillis()).nextLong()));
	}
	public static void main(String[] args) {
	}
}
