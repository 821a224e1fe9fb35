/*
 * Turns a raw cache request string into a N38ResultadoCacheable. It skips a fixed-length header
 * and splits the rest on the protocol separator, with the first token as the function and the
 * second as the session. Non-cacheable functions give a N38ResultadoNoCache marker. Security
 * functions take their expiry from the result XML when a session function's result is being
 * stored, or else the security timeout; other functions take the general cache timeout. Every
 * parse runs init first, so constants and log are ready even for instances built without them.
 */
package n38i.exe.cache;

import java.util.ArrayList;
import java.util.StringTokenizer;

import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

public class N38CacheMarshaller {
	/**
	 * Used for funcionCacheable and funcionSeguridad. It is a full load when constants were not
	 * loaded yet, otherwise the lighter (true) form.
	 */
	N38ConstantesCache ctesCache= null;
	private N38LogManager logManager = null;	
	private N38InterfaceLog log = null;	
    
	
	
/**
 * Crea un nuevo objeto N38CacheMarshaller
 */
public N38CacheMarshaller() throws Exception {
	super();
  	init();
}
/**
 * Crea un nuevo objeto N38CacheMarshaller sin inicializar log ni constantes
 */
public N38CacheMarshaller(boolean prueba) throws Exception {
	// This form leaves log and ctesCache null, but unmarshallParametrosPeticion calls init itself,
	// so the first parse still sets them.
	super();
}
private void init() throws Exception {
	inicializaLog();
	if (!N38ConstantesCache.getCargado()) {
		log.getCat(0, "N38CacheMarshaller.init ()");
		ctesCache= new N38ConstantesCache();
	}
	// Makes ctesCache non-null even when another instance already loaded the constants.
	if (ctesCache==null) {
		ctesCache= new N38ConstantesCache(true);
	}	
}
private void inicializaLog() {
	if (log==null) {
		logManager = N38LogManager.getInstancia();
		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);
		log.getCat(0, "N38CacheMarshaller.inicializaLog ()");
	}
}
 /**
  * Desempaqueta una petición de consulta (sin resultado).
  * @param cadena
  * @return
  */
public N38ResultadoCacheable unmarshallParametrosPeticion(String cadena) throws Exception {
	return unmarshallParametrosPeticion(cadena, null);
}
// Con resultado distinto de null se prepara un cacheo; sin él, una consulta
public N38ResultadoCacheable unmarshallParametrosPeticion(String cadena, String resultado) throws Exception {
	try {
	init();
	N38ResultadoCacheable cacheable= null;
	ArrayList componentesProtocolo= null;
	if (cadena==null) {
		log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion (String peticion) recibe null.");
	 	return null;
	}
	
	// salta la cabecera del nombre y los 10 caracteres que la siguen
	cadena = cadena.substring(N38ConstantesCache.longCabeceraNombre+10, cadena.length());
	log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion va a parsear -> "+cadena);
	// Separators are not returned as tokens, and consecutive separators yield no empty token, so
	// an empty field shifts the later positions.
	StringTokenizer st= new StringTokenizer(cadena,  N38ConstantesCache.n38ProtocoloSeparador, false);
		componentesProtocolo= new ArrayList();
    	while (st.hasMoreTokens()) {
    		String token= st.nextToken();
    		componentesProtocolo.add(token);
    	}
    log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion componentesProtocolo -> "+componentesProtocolo);
    String funcion= (String) componentesProtocolo.get(0); 
    // This check runs before the session token is read, so a single-token request for a
    // non-cacheable function still returns the marker, while a cacheable one fails at get(1).
    if (!ctesCache.funcionCacheable(funcion)) {
    	log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion funcion no cacheable -> "+funcion);
    	return new N38ResultadoNoCache();
    }
    // True means a lookup; a non-null result switches it to false.
    boolean esPeticionFuncionSesion= true;
    if (resultado==null) {
    	log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion funcionSesion - Se est\u00e1 preparando una consulta");
    } else {
        log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion funcionSesion - Se est\u00e1 preparando un cacheo");
        // un cacheo trae resultado
        esPeticionFuncionSesion= false;
    }
	String sesion= (String) componentesProtocolo.get(1); 
	if (ctesCache.funcionSeguridad(funcion)) {
		String caducidad= null;
		if (!esPeticionFuncionSesion && 
				new N38UtilsCache(true).funcionSesion(funcion)) { 
			// sesión y caducidad se leen del XML del resultado
  			N38AtributosResultado objetoPreprocesador= new N38AtributosResultado();
			objetoPreprocesador.preProcesaSesion(funcion, sesion, resultado);
			sesion= objetoPreprocesador.getSesion();
			caducidad= objetoPreprocesador.getCaducidad();
		}
		// Covers both a lookup and a failed XML read, since N38AtributosResultado leaves the
		// expiry null when the attribute is missing.
		if (caducidad==null) caducidad= N38ConstantesCache.timeOutSeguridad;
		// The entry receives the request with its header removed, not the string as received.
		cacheable= new N38ResultadoCache(cadena, resultado,
    			caducidad, (String) componentesProtocolo.get(0),
		    			sesion
		    			);
		log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion componentesProtocolo funcion seguridad -> "+
				componentesProtocolo);
	} else {
		log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion funcionSeguridad -> false");
    	// Non-security functions always get the general cache timeout, whatever the result
    	// contains.
    	cacheable= new N38ResultadoCache(cadena, resultado,
    				N38ConstantesCache.timeOutCache, (String) componentesProtocolo.get(0),
    				sesion
    				);
		log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion componentesProtocolo funcion NO seguridad -> "+
			componentesProtocolo);
	}
	log.getCat(0, "N38UtilsCache.unmarshallParametrosPeticion peticionParseada -> "+cacheable.toString());
	return cacheable;
    } catch (Exception e) {
		// cadena here is already stripped if the failure came after the header cut; both inputs go
		// to stdout and the log before rethrowing.
		if (cadena!=null)
			System.out.println("Excepcion en N38UtilsCache.unmarshallParametrosPeticion peticion -> "+cadena);
		else
			System.out.println("peticion=null");
		if (resultado!=null)
			System.out.println("Excepcion en N38UtilsCache.unmarshallParametrosPeticion resultado -> "+resultado);
		else
			System.out.println("resultado=null");
	
		inicializaLog();
		if (cadena!=null)
			log.getCat(0, "Excepcion en N38UtilsCache.unmarshallParametrosPeticion peticion -> "+cadena);
		else
			log.getCat(0, "peticion=null");
		if (resultado!=null)
			log.getCat(0, "Excepcion en N38UtilsCache.unmarshallParametrosPeticion resultado -> "+resultado);
		else
			log.getCat(0, "resultado=null");
		
	  	
		e.printStackTrace();
		throw e;
	}	
}


}
