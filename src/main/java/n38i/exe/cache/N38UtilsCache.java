/*
 * Helpers used by the cache layer. Construction makes sure a cache constants object exists. The
 * methods then classify session function names, read the session id from an XML response, and
 * split a request string on the configured separator.
 */
package n38i.exe.cache;

import java.util.ArrayList;
import java.util.StringTokenizer;

import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.N38ManejoXML;
import n38i.exe.N38StringToDocument;

import org.w3c.dom.Document;

public class N38UtilsCache {

	N38ConstantesCache ctesCache = null;

	private N38LogManager logManager = null;

	private N38InterfaceLog log = null;
	
	public N38UtilsCache() throws Exception {
		
		init();
		
	}

	public N38UtilsCache(boolean ejecutable) throws Exception {
		
	}
	
	/**
	 * Exactly one constants object is created per instance. The no-argument constructor is used
	 * while the configuration is not yet loaded, and the boolean constructor once it is.
	 */
	private void init() throws Exception {

		inicializaLog();
		
		if (!N38ConstantesCache.getCargado()) {

			log.getCat(0, "N38UtilsCache.init ()");
	    	
			ctesCache = new N38ConstantesCache();

		}
    	
		if (ctesCache == null) {

			ctesCache = new N38ConstantesCache(true);
			
		}
		
	}
	
	private void inicializaLog() {

    	if (log == null) {

    		logManager = N38LogManager.getInstancia();

    		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);

    		log.getCat(0, "N38UtilsCache.inicializaLog ()");
    	}

	}

	/**
	 * Comparison ignores case and covers three session calls. funcionCrearSesion accepts only the
	 * two creating ones.
	 */
	public boolean funcionSesion(String funcion) {

		return (funcion.equalsIgnoreCase("n38APISesionCrearCert") ||
				funcion.equalsIgnoreCase("n38APISesionCrearToken") ||
				funcion.equalsIgnoreCase("n38APISesionValida"));
	}

	public boolean funcionCrearSesion(String funcion) {

		return (funcion.equalsIgnoreCase("n38APISesionCrearCert") ||
				funcion.equalsIgnoreCase("n38APISesionCrearToken"));
	}

	/**
	 * Returns null when parsing fails or the attribute list is null. Because every exception is
	 * caught, an empty list also ends in null.
	 */
	public String getUidSesion(String respuesta) {

		String uidSesion = null;

		N38ManejoXML manejoXML = null;

		N38StringToDocument stringToDocument = null;

		Document doc =  null;

		try {

			stringToDocument = new N38StringToDocument();

			doc = stringToDocument.parseaDocument(respuesta,false);

			manejoXML = new N38ManejoXML();

			ArrayList atributo = manejoXML.obtenerAtributoDeXMLSimple(doc, "n38uidsesion");

			if (atributo!=null) {

				uidSesion = (String) atributo.get(0);

			}

		} catch (Exception e) {

			e.printStackTrace();

			manejoXML = null;

			stringToDocument = null;

			doc = null;

		} finally {

			manejoXML = null;

			stringToDocument = null;

			doc = null;
			
		}

		return uidSesion;

	}

	public String getUidSesionPeticion(String peticion) {

		return getElementoPeticion(peticion, 1);

	}

	public String getFuncionPeticion(String peticion) {

		return getElementoPeticion(peticion, 0);

	}

	/**
	 * The element index is zero-based. For "funcion@uid@resto" with separator "@", index 0 gives
	 * "funcion" and index 1 gives "uid".
	 */
	public String getElementoPeticion(String peticion, int elemento) {

		StringTokenizer tokens = null;

		// StringTokenizer treats each character of the separator as a delimiter and skips empty
		// tokens, so "a@@b" yields just "a" and "b".
		tokens = new StringTokenizer(peticion, N38ConstantesCache.n38ProtocoloSeparador, false);

		ArrayList indices = new ArrayList();

		while (tokens.hasMoreTokens()) {

			String token = tokens.nextToken();

			indices.add(token);

		}

		// An index beyond the number of tokens throws IndexOutOfBoundsException.
		String elementoPeticion = (String) indices.get(elemento);

		indices = null;

		tokens = null;

		return elementoPeticion;

	}

    /**
     * Sets the protocol header first, so the constants can take its length, then reads the session
     * id from a sample response.
     */
    public static void main(String[] args) throws Exception {
        N38Constantes.n38ProtocoloCabecera = "pn38";

        N38UtilsCache utils = new N38UtilsCache();

        String resultado = "<n38><elementos><elemento><parametro id=\"n38uidsesion\"><valor>1253893756207</valor></parametro></elemento></elementos></n38>";
        
        String sesion = utils.getUidSesion(resultado);
        
        System.out.println("uidSesion -> "+sesion);
        
    }
    
}
