/*
 * Resolves domain descriptions as DOM documents by sending a request through
 * N38FachadaInterpreteParser with key "GS". Each valid result is cached in two static
 * insertion-ordered maps, one keyed by domain uid and one by client IP. getN38Dominio looks in
 * these caches and resolves on a miss, storing the result under both keys. Documents that carry an
 * error code are returned but never cached. refrescaCache empties both maps, and iniciarTimeOut
 * schedules a one-shot N38GestorDominiosTimerTask bound to this instance.
 */
package n38i.exe;

import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class N38GestorDominios {

	private static N38GestorDominios           instancia;
	
	/**
	 * Static maps, so isEmptyCache can inspect them without an instance; they are created in the
	 * constructor.
	 */
	private static N38HashMap            	  n38HashMapCacheDominiosUidDominio;

	private static N38HashMap 				  n38HashMapCacheIPs;
	
	/**
	 * Receives the last resolver response that had no "elementos" element.
	 */
	private Document 						  estado;
	
	private N38LogManager log = null;
	private String        n38key;
	private Context 	  n38APISesionCtx;
	
	private N38ConstantesGestorDominios n38ConstantesGestorDominios = null;
	
	private N38GestorDominiosTimerTask n38GestorDominiosTimerTask =  null;
	
	private static long    TIMEOUT_GESTOR_DOMINIOS = 9000;
	
	private static long    NUMERO_IPS_HASTA_REFRESCO_IPS_GESTOR_DOMINIOS = 500;

	
	private N38GestorDominios (){
		n38HashMapCacheDominiosUidDominio = new N38HashMap();
		n38HashMapCacheIPs                = new N38HashMap();
		n38ConstantesGestorDominios 	  = new N38ConstantesGestorDominios();
		
		log = N38LogManager.getInstancia();
		N38LogManager.addLog(this.getClass().getName());
		N38LogManager.getCat(this.getClass().getName(),0,"\n\r\n\r-->>N38GestorDominios");
		
		// The configured refresh time must parse as a long; otherwise NumberFormatException
		// escapes and no instance is stored.
		TIMEOUT_GESTOR_DOMINIOS = Long.parseLong(N38Constantes.n38tiempoRefrescoCacheDominios);
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances and reset the static
	 * caches twice.
	 */
	public static synchronized N38GestorDominios getInstancia(){
		if(instancia == null){
			instancia = new N38GestorDominios();
		}
		return instancia;
	}
	

	/**
	 * A null IP is rejected. A uid argument, when given, takes precedence over the IP cache.
	 * Without a uid, the IP is resolved and the uid is taken from the response. With a uid, the
	 * uid cache is consulted and the document is resolved on a miss.
	 */
	public Document getN38Dominio(String n38uidDominio, String ip)
	    throws N38ParameterException
	{

		Document documento = null;
		N38LogManager.getCat(this.getClass().getName(), 0, "N38GestorDominios  " + "getN38Dominio () ->" );
		
		N38LogManager.getCat(this.getClass().getName(), 0, "***N38GestorDominios n38uidDominio==" + n38uidDominio );
		N38LogManager.getCat(this.getClass().getName(), 0, "***N38GestorDominios ip==" + ip );
		
		if (ip==null) {
			N38LogManager.getCat(this.getClass().getName(), 0, "********N38GestorDominios ip==nulllllll -> ERROR - Arroja N38ParameterException" );
			throw new N38ParameterException();
		}

	
		// The IP cache only answers calls that give no uid.
		if ( (n38uidDominio == null)  && (n38HashMapCacheIPs.containsKey(ip) ) ) {

				documento = (Document)n38HashMapCacheIPs.get(ip);

				N38LogManager.getCat(this.getClass().getName(), 0, "***+++++++++++++N38GestorDominios (n38uidDominio==null) pero cacheado por ip==" + ip );
				N38LogManager.getCat(this.getClass().getName(), 0, "***+++++++++++++N38Dominio -> " + N38DocumentPrinter.print(documento));
				return documento;
		}

		// The IP itself is sent as the identifier to resolve, and the uid is then read from the
		// response's n38uiddominio parameter.
		if (n38uidDominio == null)
		{

			try
			{				

				N38LogManager.getCat(this.getClass().getName(), 0, "***---- No hay N38Dominio cacheado => se resuelve dominio" );
				
				documento = this.n38APIResolverDominio(ip);
				
				if (isDocumentoValido(documento)) {

					n38uidDominio = getParametroDominio(documento,"n38uiddominio")[0];
					
					// Both maps are locked in the same order (uid map, then IP map) everywhere
					// they are locked together.
					synchronized (n38HashMapCacheDominiosUidDominio)
					{
						synchronized (n38HashMapCacheIPs)
						{
							n38HashMapCacheDominiosUidDominio.put(n38uidDominio, documento);
							n38HashMapCacheIPs.put(ip, documento);
						}
					}
					
					N38LogManager.getCat(this.getClass().getName(), 0, "***---- Tras resolver Dominio -> n38uidDominio==" + n38uidDominio 
	             + " -> " + N38DocumentPrinter.print(documento));						
				}
				else {
					// An invalid document is still returned but not cached, so the next call
					// resolves again.
					N38LogManager.getCat(this.getClass().getName(), 0, "***---- Error al resolver Dominio -> ERRORRRRR " + N38DocumentPrinter.print(documento));						
				}
				
				return documento;
			}
			catch(Exception e) {

				// si falla, se continúa con la búsqueda por uid de dominio
				e.printStackTrace();
			}
		}
		
		
		// A document already obtained in the IP branch is reused rather than requested a second
		// time.
		if (n38HashMapCacheDominiosUidDominio.get(n38uidDominio)==null)
		{

			N38LogManager.getCat(this.getClass().getName(), 0, "***xxxxx Para n38uidDominio -> " + n38uidDominio + " -> No hay documento de dominio Cacheado => se resuelve Dominio" );
			
			try {
					if (documento==null) 
						documento = this.n38APIResolverDominio(n38uidDominio);
					
					if (isDocumentoValido(documento)) {
							synchronized (n38HashMapCacheDominiosUidDominio) {	
								synchronized (n38HashMapCacheIPs) {						
									n38HashMapCacheDominiosUidDominio.put(n38uidDominio,documento);
									n38HashMapCacheIPs.put(ip, documento);
								}
							}
						N38LogManager.getCat(this.getClass().getName(), 0, "***xxxxx n38uidDominio resuelto -> " + n38uidDominio + " -> " + N38DocumentPrinter.print(documento));
						
					}
					else {
						N38LogManager.getCat(this.getClass().getName(), 0, "***xxxxx Documento ERRORRRRR n38uidDominio -> " + n38uidDominio + " -> " + N38DocumentPrinter.print(documento));
					}
											
			}
			catch(Exception e) { 
				e.printStackTrace();
			}
    
			return documento;
		}
		else
		{
			N38LogManager.getCat(this.getClass().getName(), 0, "***$$$$$$ Estamos cacheando por uid de dominioooooooooooooo -> " + n38uidDominio);			
			return (Document)n38HashMapCacheDominiosUidDominio.get(n38uidDominio); 
		}

	}

	
	/**
	 * A document counts as valid when getCodigoError yields null: either no N38Error is found, or
	 * the error has no code.
	 */
	private boolean isDocumentoValido(Document documento){

		String codigoError = getCodigoError(documento);
		if(codigoError != null){
			return false;
		} else {
			return true;
		}
	}
	
	private String getCodigoError(Document documento){

		N38Error error 			= null;
		N38ManejadorDOM manejadorDOM = new N38ManejadorDOM();

		error = manejadorDOM.n38getError(documento);
		if (error!=null)
			return error.n38getCodigo();
		else
			return null;

	}
	
	/**
	 * Never throws to its caller. An N38Excepcion becomes an XML error document carrying its own
	 * code, and any other exception becomes code "E115".
	 */
	private Document n38APIResolverDominio(String n38uidDominio)
	{
	    Document      documento 				= null;
		
		N38LogManager.getCat(getClass().getName(), 0, "-->>N38GestorDominios--" + "Funcion n38APIResolverDominio");

		N38LogManager.getCat(getClass().getName(), 0, "*****************RESOLVEMOS DOMINIO CONTRA EL GS -> " + n38uidDominio);
				
		try
		{
			// A null or empty id raises N38ParameterException, which the catch below turns into an
			// error document.
			if (n38uidDominio==null || n38uidDominio.equals("")) 
				throw new N38ParameterException();

			// The returned context is not used here. The call only creates the JNDI context once,
			// and a NamingException from it ends as an "E115" document.
			getSesionContext();
			

			N38FachadaInterpreteParser n38Interprete = new N38FachadaInterpreteParser();
			N38ParametrosInterprete parametros = new N38ParametrosInterprete("n38APIResolverDominio");

			parametros.addParametro(n38uidDominio);
			
			n38key = "GS";
			parametros.addParametro(n38key);

			documento = n38Interprete.n38Peticion(parametros);
	
			// Both branches return the same document. A response without "elementos" is
			// additionally kept in estado, and a null response fails here with "E115".
			if ((documento.getElementsByTagName("elementos").getLength()) == 0)
				estado = documento;
			else
					return documento; 

		}

		catch (N38Excepcion e)
		{
			e.printStackTrace() ;
			System.out.println( "n38excepcion - n38APIResolverDominio (peticionIP) -> " + e.getCodigo()  );
			N38LogManager.getCat(this.getClass().getName(), 0, "-->>N38GestorDominios--" + "Excepcion en Funcion n38APIResolverDominio -> " + (e.toString()) + " -> " + e.getCodigo());
			return new N38GeneradorXMLError().n38getXMLError(e.getCodigo());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println( "excepcion - n38APIResolverDominio (peticionIP) -> " + e.toString()  );
			N38LogManager.getCat(this.getClass().getName(), 0, "-->>N38GestorDominios--" + "Excepcion en Funcion n38APIResolverDominio"+ e );
			e.printStackTrace();
			return new N38GeneradorXMLError().n38getXMLError("E115" , e);
		}
		
		return documento; 
	}

	/**
	 * Builds the InitialContext from the configured factory and provider URL on the first call,
	 * then reuses it.
	 */
	private Context getSesionContext() throws NamingException {

		if (n38APISesionCtx == null)	{
			Properties props = new Properties();
			props.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
			props.put(Context.PROVIDER_URL, N38Constantes.n38ProveedorURL);
			n38APISesionCtx = new InitialContext(props);
		}
		return n38APISesionCtx;
	}
	
    /**
     * Returns the String[] from the overload below, typed as Object.
     */
    public Object getParametroDominio(String n38uidDominio, String n38uidIP,String nombreParametro) throws Exception{
    	
    	return  getParametroDominio(getN38Dominio(n38uidDominio,n38uidIP), nombreParametro);
    }
	

    public String[] getParametroDominio(Document document, String nombreParametro) throws Exception {

        String[] parametroValor = null;
      NodeList nodes         = null;
      String xPath			 = null;

      xPath = "/n38/elementos/elemento/parametro[@id=\"" + nombreParametro + "\"]/valor";

      try {
      	
        nodes = XPathAPI.selectNodeList(document,xPath);
        parametroValor = new String[nodes.getLength()];
        Node node = null;

        for (int i=0; i < nodes.getLength();i++) {

        	if	(nodes.item(i).hasChildNodes())
        	{
        		node  = nodes.item(i).getFirstChild();

        		parametroValor[i] = node.getNodeValue();
        	}
        	else parametroValor[i] = null;
      	}
      }
      catch ( Exception e) {
            e.printStackTrace();
            // The original exception is only printed; callers receive a plain Exception with the
            // parameter name appended.
            throw new Exception(e.getMessage() + " -> " + "al tratar par\u00e1metro -> " + nombreParametro );
      }

	nodes = null;
	return parametroValor;
  }
	
  	/**
  	 * Each call creates a new Timer and task that runs once after tiempoMilis ms; tasks scheduled
  	 * earlier stay scheduled.
  	 */
  	public synchronized void iniciarTimeOut(long tiempoMilis) {
		
			N38LogManager.getCat(getClass().getName(), 0, "-->>N38GestorThreads--" + "iniciarTimeOut");
			
			n38GestorDominiosTimerTask = new N38GestorDominiosTimerTask(this);
	
			new Timer().schedule( n38GestorDominiosTimerTask,tiempoMilis);
	}

	/**
	 * Clears both caches and reports the counts. With 3 cached uids, the result reads "ANTES (3)
	 * AHORA (0)".
	 */
	public synchronized StringBuffer refrescaCache() {
		System.out.println("Refrescando la Cache de Dominios");
		int cacheAntesRefrescar = n38HashMapCacheDominiosUidDominio .size();
		System.out.println("Elementos en la cache de dominios (antes) : " + n38HashMapCacheDominiosUidDominio .size());

		synchronized (n38HashMapCacheDominiosUidDominio) {	
			synchronized (n38HashMapCacheIPs) {
				n38HashMapCacheDominiosUidDominio .clear();
				n38HashMapCacheIPs.clear();
			}
		}
		
		System.out.println("Elementos en la cache de dominios (despues) : " + n38HashMapCacheDominiosUidDominio .size());
		System.out.println("Momento -> " + new java.util.Date());

		return new StringBuffer("RESULTADO DEL REFRESCO: Elementos cacheados ANTES (" + cacheAntesRefrescar + ") " +  "AHORA (" + n38HashMapCacheDominiosUidDominio .size() + ").");
	}

	/**
	 * Can run before any instance exists; the maps are then still null and the cache is reported
	 * as empty.
	 */
	public static boolean isEmptyCache(){
		boolean isEmpty;
		
		if(n38HashMapCacheDominiosUidDominio == null){
			System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio == null");
			return true;
		}
		System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio != null");
		synchronized(n38HashMapCacheDominiosUidDominio){
			isEmpty = n38HashMapCacheDominiosUidDominio.isEmpty();
			System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio.isEmpty () -> " + isEmpty);
		}		
		return isEmpty;
	}
	
	/**
	 * Prints each map through N38HashMap.toString, which lists keys in insertion order.
	 */
	public void muestraCache(){
		if(n38HashMapCacheDominiosUidDominio != null
		   && !n38HashMapCacheDominiosUidDominio .isEmpty()){
			System.out.println("Valores n38HashMapCacheDominiosUidDominio -> " );
			System.out.println(n38HashMapCacheDominiosUidDominio );
		} else {
			System.out.println("n38HashMapCacheDominiosUidDominio NO contiene valores o vacia");
		}
		if(n38HashMapCacheIPs != null
		   && !n38HashMapCacheIPs.isEmpty()){
			System.out.println("Valores n38HashMapCacheIPs -> " );
			System.out.println(n38HashMapCacheIPs);
		} else {
			System.out.println("n38HashMapCacheIPs NO contiene valores o vacia");
		}
	}
	
  
	
}
