package quaneRia;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.cache.N38APICache;
import n38i.exe.cache.N38ConstantesCache;

public class n38iInterlocutorCacheBean implements SessionBean {
	
	private static final long serialVersionUID = 1L;

	private SessionContext sessionContext=null;
	
	private N38APICache n38APICache=null;
	
	
	
	private N38LogManager logManager=null;  // Log Manager de los logs
	private N38InterfaceLog log=null;  // Log del componente
	
	/**
	 * Crea el bean e inicializa constantes, log y cliente de cache.
	 */
	
	public n38iInterlocutorCacheBean() throws Exception{
	  
	   	// Init failures are only printed, so the bean is still built; every business method calls
	   	// init again and retries.
	   	try {
			
	   		init();			
	
		} catch (Exception e) {
			
			System.out.println ("n38iInterlocutorCacheBean constructor - exception -> "+e.toString ());
			
			// Init can fail before the log exists, so log may still be null here.
			if (log!=null) {
				
				log.getCat (0,"n38iInterlocutorCacheBean constructor - exception -> "+e.toString ());
				
			}
			
			e.printStackTrace();
		}
	}
	

	private void initCliente ()  throws Exception{
		
		if (n38APICache==null){
			
			log.getCat (0,"n38iInterlocutorCacheBean constructor - crea recursos de cache");
			
			// Built only when no client exists, so repeated init calls reuse one client.
			n38APICache=new N38APICache(4);
			
		}
		else{
			log.getCat (0,"n38iInterlocutorCacheBean constructor - no crea recursos de cache - ya existen");
		}
	}
		

	/** 
	 * Metodo de creacion del EJB; no realiza ninguna accion.
	 *
	 * @see javax.ejb.SessionBean
	 */
	public void ejbCreate() throws javax.ejb.CreateException {

	}
	
	
	private void init () throws Exception {
	
		
		// Constants load only while their state is not "cargado"; a load failure is printed and
		// init goes on, so later steps may see unloaded values.
		if (N38Constantes.n38Estado==null || !N38Constantes.n38Estado.equalsIgnoreCase("cargado")){
			
			try {
				new N38Constantes ("/config/n38a/n38a.properties");
			} catch (N38Excepcion e) {
				
				System.out.println ("n38iInterlocutorCacheBean constructor - Exception al intentar cargar constantes");
				
				e.printStackTrace();
				
			}
		}
		
		
		// Inicializa el log
		
		inicializaLog ();
		
		// Inicializa el cliente
		
		initCliente ();
		
		
	}	
	
	
	private void inicializaLog (){
		
		// Log is created once per bean and kept across calls.
		if (log==null){
			
			logManager=N38LogManager.getInstancia ();
			
			log=N38LogManager.creaLog (this.getClass().getName(),N38Constantes.n38FicheroLog);
			
			log.getCat (0,"n38iInterlocutorCacheBean.inicializaLog ()" );
			
		}
		
	}
	
	
	
	/******
	 * 
	 * Este method es el que se utiliza para consultar un objeto a la cache de objetos. 
	 * 
	 * @param peticion clave de la peticion a buscar en la cache. 
	 * @return contenido de la respuesta cacheada, o null si no esta en la cache o se produce un error.  
	 * 
	 */	
	
	public String consultar (String peticion) 
	
	throws EJBException, RemoteException, N38Excepcion {

		String respuestaString=null;
		
		try {
			
			// Rebuilds the client if an earlier error or removal released it and set it to null.
			init ();
			
			// 1.- Intenta recuperar la respuesta de la cache
			
			log.getCat (0,"n38iInterlocutorCacheBean.consultar - consultar a la cache -> " +peticion );
			
			// Tiempo invertido en la cache
	        long inicio=System.currentTimeMillis ();

			respuestaString=n38APICache.consultar(peticion);
			
	        // Tiempo de ejecucion en invocar a la cache
	        
	        long tiempoEjecucion=System.currentTimeMillis ()-inicio;
	        
	        log.getCat (0, "Tiempo invertido en n38iInterlocutorCacheBean.consultar () ======> "+tiempoEjecucion);

			// Null from the cache is treated as a miss, not an error.
			if (respuestaString==null){
				
				log.getCat (0,"n38iInterlocutorCacheBean.consultar - no ha encontrado la respuesta en la cache");
				
			}
			else{
				
				log.getCat (0,"n38iInterlocutorCacheBean.consultar () ha recibido de la cache");
				
			}
			
			
		} catch (Exception e) {
			
			System.out.println ("n38iInterlocutorCacheBean.consultar - exception -> "+e.toString ());
			System.out.println ("n38iInterlocutorCacheBean.consultar - exception al intentar consultar la peticion -> "+peticion);
			e.printStackTrace();
			
			// Libera los recursos de la cache si los hubiere.
			
			liberarRecursosCache ();
			
			// Any exception ends as null, so callers cannot tell a failure from a miss.
			respuestaString=null;
			
		}
		
        //1.- Devuelve la respuesta
        
        return (respuestaString);
		
	}	
	

	/******
	 * 
	 * Este method es el que se utiliza para almacenar un objeto en la cache . 
	 * 
	 * @param peticion clave mediante la cual se identifica el elemento.
	 * @param respuesta contenido que deseamos cachear. 
	 * 
	 */		
	
	public void cachear (String peticion,String respuesta) 
	
	throws EJBException, RemoteException, N38Excepcion {
		
		try {
			
			init ();
			
			log.getCat (0,"n38iInterlocutorCacheBean.cachear - va a cachear en la cache . -> "+peticion);

			// Tiempo invertido en la cache
	        
	        long inicio=System.currentTimeMillis ();
			
			//Llama a la cache de objetos
			
			n38APICache.cachear (peticion,respuesta);
            
            long tiempoEjecucion=System.currentTimeMillis ()-inicio;
            
            log.getCat (0, "Tiempo invertido en n38iInterlocutorCacheBean.cachear () ======> "+tiempoEjecucion);
			
		} catch (Exception e) {
             
			// Failures never reach the caller; the value is not stored and the client is released.
			System.out.println ("n38iInterlocutorCacheBean.cachear - exception -> "+e.toString ());
			System.out.println ("n38iInterlocutorCacheBean.cachear - exception al intentar cachear resultado a la peticion -> "+peticion);
			System.out.println ("n38iInterlocutorCacheBean.cachear - exception al intentar cachear resultado -> "+respuesta);
			
			e.printStackTrace();
			
			// Libera los recursos de la cache si los hubiere.
			
			liberarRecursosCache ();
			
		}
		
	}	
	
	
	
	
	public void ejbRemove() {

		liberarRecursosCache ();

	}

	

	public void ejbActivate() {

		
	}

	public void ejbPassivate() {


	}

	public void setSessionContext(SessionContext sessionContext) {

		this.sessionContext=sessionContext;

	}
	
	
	/**
	 * Frees the client and clears it so the next init creates a fresh one.
	 */
	private void liberarRecursosCache () {
		// Libera los recursos de la cache si los hubiere.
		
		try{
		
			// Ensures the log exists before the message below; with no client it first creates
			// one, so a release still runs.
			init ();

			if (n38APICache!=null){
			
				n38APICache.liberarRecursosCache (N38ConstantesCache.recursosTotal);
			
				n38APICache=null;
				
				log.getCat (0,"n38iInterlocutorCacheBean.ejbRemove () - libera recursos de cache");
				
			}
		}
		
		catch (Exception e){
			// Errors are swallowed so that removal and the callers' error handling never throw.
			System.out.println ("excepcion en -> n38iInterlocutorCacheBean.ejbRemove ()");
			e.printStackTrace ();
		}
		
		
		
	}

}
