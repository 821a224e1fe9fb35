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
	
	private void init() throws Exception {

		inicializaLog();
		
		if (!N38ConstantesCache.getCargado()) {

			log.getCat(0, "N38ClienteCacheCoherence.init ()");
	    	
			ctesCache = new N38ConstantesCache();

		}
    	
		if (ctesCache == null) {

			ctesCache = new N38ConstantesCache(true);
			
		}
		
	}
	
	private void inicializaLog() {

    	if (log == null) {

    		logManager = n38i.exe.N38LogManager.getInstancia();

    		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);

    		log.getCat(0, "N38APICache.inicializaLog ()");

    		Object logManagerAux = null;

    	}

	}

	public boolean funcionSesion(String funcion) {

		return (funcion.toLowerCase().equalsIgnoreCase("n38APISesionCrearCert") ||
				funcion.toLowerCase().equalsIgnoreCase("n38APISesionCrearToken") ||
				funcion.toLowerCase().equalsIgnoreCase("n38APISesionValida") || 
				false);
	}

	public boolean funcionCrearSesion(String funcion) {

		return (funcion.toLowerCase().equalsIgnoreCase("n38APISesionCrearCert") ||
				funcion.toLowerCase().equalsIgnoreCase("n38APISesionCrearToken") ||
				false);
	}

	public String getUidSesion(String respuesta) {

		String uidSesion = null;

		N38ManejoXML manejoXML = null;

		N38StringToDocument XMLtoDocument = null;

		Document doc =  null;

		try {

			XMLtoDocument = new N38StringToDocument();

			doc = XMLtoDocument.parseaDocument(respuesta,false);

			manejoXML = new N38ManejoXML();

			ArrayList atributo = (ArrayList)manejoXML.obtenerAtributoDeXMLSimple(doc, "n38uidsesion");

			if (atributo!=null) {

				uidSesion = (String) atributo.get(0);

			}

		} catch (Exception e) {

			e.printStackTrace();

			manejoXML = null;

			XMLtoDocument = null;

			doc = null;

		} finally {

			manejoXML = null;

			XMLtoDocument = null;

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

	public String getElementoPeticion(String peticion, int elemento) {

		StringTokenizer tokens = null;

		tokens = new StringTokenizer(peticion, N38ConstantesCache.n38ProtocoloSeparador, false);

		ArrayList indices = new ArrayList();

		while (tokens.hasMoreTokens()) {

			String token = tokens.nextToken();

			indices.add(token);

		}

		String elementoPeticion = (String) indices.get(elemento);

		indices = null;

		tokens = null;

		return elementoPeticion;

	}

    public static void main(String[] args) throws Exception {
        N38Constantes.n38ProtocoloCabecera = "pn38";

        N38UtilsCache utils = new N38UtilsCache();

        String resultado = "<n38><elementos><elemento><parametro id=\"n38uidsesion\"><valor>1253893756207</valor></parametro></elemento></elementos></n38>";
        
        String sesion = utils.getUidSesion(resultado);
        
        System.out.println("uidSesion -> "+sesion);
        
    }
    
}
