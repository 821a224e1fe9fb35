/*
 * Registers a listener on a named cache that logs inserts, updates and deletes, and when the cache
 * itself deletes an entry whose function funcionSesion accepts, expires that entry's session
 * through N38APICache. observe stores the listener that remove later detaches. The listener logs
 * through its own log but shares the outer N38APICache, created on the first event, and the static
 * logActivo flag; when the flag is on, each handler loads a log4j NDC context before logging and
 * removes it in finally.
 */
package n38i.exe.cache.coherence.utils;

import com.tangosol.net.NamedCache;
import com.tangosol.net.cache.CacheEvent;
import com.tangosol.util.MapEvent;
import com.tangosol.util.MapListener;

import java.util.Random;
import java.util.Stack;

import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.cache.N38APICache;
import n38i.exe.cache.N38ConstantesCache;
import n38i.exe.cache.N38KeyResultadoCacheable;
import n38i.exe.cache.N38ResultadoCacheable;
import n38i.exe.cache.N38UtilsCache;

import org.apache.log4j.NDC;








public class N38OperacionesCacheEntriesObserver {
	

	
	private  N38LogManager logManager  = null;
	private  N38InterfaceLog log = null;		
	/**
	 * Static, so each new listener resets it from n38Log for every instance; when true, initLog
	 * gives every event an NDC context.
	 */
	private static boolean logActivo = false;
	
	public N38OperacionesCacheEntriesObserver(){			
		
	}

	/**
	 * Creates the outer log before the listener exists, because getCache, which the listener calls
	 * on each event, logs through the outer log.
	 */
	public void observe(NamedCache namedCache) {
		try{
			inicializaLog ("observe");	
			
			log.getCat(0, "N38OperacionesCacheEntriesObserver.observe");
			log.getCat(0, "------N38OperacionesCacheEntriesObserver observe ------");
			
			m_listener = new CacheableChangeListener();

			namedCache.addMapListener(m_listener); 
			
			log.getCat(0, "------CacheableChangeListener incluido ------");
		}
		catch(Exception e){
			System.out.println ("Exception en observe");
			e.printStackTrace();
		}
	}
	
	/**
	 * Detaches the listener saved by the latest observe call on this instance; exceptions are
	 * printed, not thrown.
	 */
	public void remove(NamedCache namedCache){
		try{
			inicializaLog ("remove");
			
			namedCache.removeMapListener(m_listener);	
			log.getCat(0, "------CacheableChangeListener borrado ------");
			log.getCat(0, "------N38OperacionesCacheEntriesObserver borrado ------");
			
		}
		catch(Exception e){
			System.out.println ("Exception en remove");
			e.printStackTrace();
		}
	}
	
    public class CacheableChangeListener    implements MapListener {

    	/**
    	 * Separate from the outer fields of the same names: the handlers log here, while getCache
    	 * logs through the outer log.
    	 */
    	private  N38LogManager logManager  = null;
		private  N38InterfaceLog log = null;
		
        public CacheableChangeListener(){
        	logActivo = N38Constantes.n38Log.equalsIgnoreCase("true");
        	initLog ("CacheableChangeListener");
        }
        
        /**
         * Creates the log only once, but calls cargaStack on every call while logActivo is true;
         * every handler removes that context again in finally.
         */
        private void initLog (String ndc){
			if(log == null){
				logManager = N38LogManager.getInstancia();
				log = N38LogManager.creaLog (getClass().getName(), N38Constantes.n38FicheroLog);
				log.getCat(0, "inicializa log para -> " + ndc);
			}
			if(logActivo)cargaStack();
        }
        
        
        public void entryInserted(MapEvent mapEvent) {  
        	
        	try{
        		initLog ("entryInserted");
        		// Runs before any logging, so if creating N38APICache fails the catch below prints
        		// it and nothing about this event is logged.
        		getCache();     
        		
        		log.getCat(0, "entrada insertada :  - " +  (esSintetico (mapEvent) ?   " -> SINTETICO " : " -> NO SINTETICO "));
        		
        		// Keys must implement N38KeyResultadoCacheable, as
        		// N38KeyResultadoCacheableCoherence does, or the cast fails into the catch.
        		N38KeyResultadoCacheable keyCache = (N38KeyResultadoCacheable) mapEvent.getKey();
       			log.getCat(0, "entrada insertada :  - " +  keyCache.getPeticion());
        		
        		
        	}
        	catch(Exception e){
    			System.out.println ("Exception en entryInserted");
    			e.printStackTrace();
    		}
        	finally{
        		// Drops the thread's NDC, so the next event on this thread gets a new tag from
        		// cargaStack.
        		NDC.remove();
        	}
        }        
	        
        
        public void entryUpdated(MapEvent mapEvent) {
        	try{
        		initLog ("entryUpdated");
        		getCache();     
        		
        		log.getCat(0, "entrada actualizada :  - " +  (esSintetico (mapEvent) ?   " -> SINTETICO " : " -> NO SINTETICO "));
        		N38KeyResultadoCacheable keyCache = (N38KeyResultadoCacheable) mapEvent.getKey();
       			log.getCat(0, "entrada actualizada :  - " +  keyCache.getPeticion());
        		        		
        	}
        	catch(Exception e){
    			System.out.println ("Exception en entryUpdated");
    			e.printStackTrace();
    		}
        	finally{
        		NDC.remove();
        	}
        }
        
        public void entryDeleted(MapEvent mapEvent) {
        	
        	try{
        		initLog ("entryDeleted");
        		getCache();     

        		// Synthetic deletes are made by the cache itself, as in expiry or eviction, not by
        		// a client remove.
        		boolean sintetico = esSintetico (mapEvent);
        		
        		log.getCat(0, "entrada borrada :  - " +  (sintetico ?   " -> SINTETICO " : " -> NO SINTETICO "));
        		
        		String tipoEvento = sintetico ? "SINTETICO" : "no SINTETICO";
        		log.getCat(0, "evento - " +  tipoEvento + " - " + MapEvent.getDescription(mapEvent.getId()));
        		        		
        		N38ResultadoCacheable oldValue = (N38ResultadoCacheable) mapEvent.getOldValue();
            	
        		log.getCat(0, "se ha borrado -> " );
        		if (sintetico) log.getCat(0, oldValue.toString());        		
        		else log.getCat(0,oldValue.getPeticion());
        		
        		
        			
        		
				// Own try so a failure here is logged with the entry; expirarSesion catches its
				// own exceptions, so this catch sees errors from creating N38UtilsCache, from
				// getFuncion or from funcionSesion.
				try{
					
					// Client deletes never expire a session; a cache-made delete does so only when
					// funcionSesion accepts the entry's function.
					if (sintetico && new N38UtilsCache(true).funcionSesion(oldValue.getFuncion())){
						expirarSesion (oldValue);
					}
        		}catch(Exception ex){
        			if (oldValue != null){
		        		System.out.println("Exception al intentar expirar " + oldValue.toString());
		        		log.getCat(0, "Exception al intentar expirar " + oldValue.toString());
        			}
        			else System.out.println("Exception al intentar expirar. Entrada asociada al evento nula");
	        		ex.printStackTrace();
				}
				
        		
        	}
        	catch(Exception e){
    			System.out.println ("Exception en entryDeleted");
    			e.printStackTrace();
    		}
        	finally{
        		NDC.remove();
        	}
        } 
        
        /**
         * Expires the session named by the entry through the shared N38APICache; exceptions are
         * printed and not rethrown.
         */
        private void expirarSesion (N38ResultadoCacheable entrada) throws Exception{
        	try{	
        		getCache();  
        		String sesion = entrada.getSesion();
        		
        		log.getCat(0, "va a expirar la sesion -> " + sesion );
        		
        		n38APICache.expirarSesion(sesion);
        		
        		log.getCat(0, "ha expirado la sesion -> "  +  sesion);
				
        	}
        	catch(Exception e){
    			System.out.println ("Exception en expirarSesion");
    			e.printStackTrace();
    		}
        }
        
	}
    
    
     String isSynthetic (MapEvent mapEvent) {
        boolean fIsSynthetic = false;
        if (mapEvent != null) {
            fIsSynthetic = ((CacheEvent) mapEvent).isSynthetic();
        }
        return fIsSynthetic ? " -> SINTETICO " : " ";
    }
     
     /**
      * Casts without a check, so every event passed in must be a CacheEvent.
      */
     private boolean esSintetico (MapEvent mapEvent) {
         return ((CacheEvent) mapEvent).isSynthetic();
     }
       
    
    private CacheableChangeListener m_listener = null;
    
    /**
     * Creates the N38APICache client on first use and reuses it for later events; a failure is
     * printed and rethrown to the calling handler.
     */
    private void getCache() throws Exception{
    	try{
    		if(n38APICache == null){
    			log.getCat(0, "N38OperacionesCacheEntriesObserver.getCache - crea recursos de cache");
    			
    			n38APICache = new N38APICache(N38ConstantesCache.CLIENTECACHE);
    		}
    		else{
    			log.getCat(0, "N38OperacionesCacheEntriesObserver.getCache - no crea recursos de cache - ya existen");
    		}
    			
    	}
    	catch (Exception e){
    		e.printStackTrace();
    		throw e;
    	}    	
    }
    
    private N38APICache n38APICache = null;

    private void inicializaLog (String ndc){
		if(log == null){
			logManager = N38LogManager.getInstancia();
			log = N38LogManager.creaLog (getClass().getName(), N38Constantes.n38FicheroLog);
			log.getCat(0, "inicializa log para -> " + ndc);
		}
    }

    
    /**
     * Keeps the thread's current NDC stack if it has one, otherwise pushes a random number as a
     * tag so the log lines of one event can be grouped.
     */
    public void cargaStack(){
    	Stack stack = NDC.cloneStack();
    	if (stack != null){
    		NDC.inherit(stack);	   		
    	}
    	else{
    		NDC.push(Long.toString( new Random( System.currentTimeMillis() ).nextLong() ));
    	}
    }
}
