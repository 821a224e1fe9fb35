/*
 * Listens for map events delivered in internal form, sorts each into Regular, Distribution or
 * Eviction, and on an eviction whose old value is an N38ResultadoCacheable removes that value's
 * session entries from the named cache. onMapEvent decides the type from key ownership and the
 * synthetic flag, converts the event with the context's converters and passes both to
 * onBackingMapEvent. The session purge filters on the session value, runs ConditionalRemove
 * through invokeAll and then releases the cache.
 */
package n38i.exe.cache.coherence.utils;

import com.tangosol.net.BackingMapManagerContext;
import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;
import com.tangosol.net.cache.CacheEvent;
import com.tangosol.util.ConverterCollections;
import com.tangosol.util.MapEvent;
import com.tangosol.util.MultiplexingMapListener;
import com.tangosol.util.ObservableMap;
import com.tangosol.util.filter.AlwaysFilter;
import com.tangosol.util.filter.EqualsFilter;
import com.tangosol.util.filter.KeyAssociatedFilter;
import com.tangosol.util.processor.ConditionalRemove;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import n38i.exe.cache.N38ResultadoCacheable;
import n38i.exe.cache.coherence.modelo.N38KeyResultadoCacheableCoherence;


public class N38PurgadorCacheCoherence extends MultiplexingMapListener {
	/**
	 * Event categories for onBackingMapEvent; a synthetic insert or update on an owned key gets
	 * none of them and keeps -1.
	 */
	private static final int Regular = 1;
	private static final int Distribution = 2;
	private static final int Eviction = 3;
	
	private NamedCache cache = null;
	
	/**
	 * tiempoLapso is reset on every getCache call; tiempoInvertido holds the milliseconds the last
	 * real lookup took.
	 */
	long tiempoInicio = System.currentTimeMillis();
	long tiempoLapso = tiempoInicio;
	long tiempoInvertido = 0; 
	
	String nombreCache = null;     


	/**
	 * Leaves nombreCache null, so getCache would pass null to CacheFactory.getCache; borrarSesion
	 * needs the two-argument constructor.
	 */
	public N38PurgadorCacheCoherence(BackingMapManagerContext ctx){
		context = ctx;
	}
	
	public N38PurgadorCacheCoherence(BackingMapManagerContext ctx, String nombreCache){
		context = ctx;
		this.nombreCache = nombreCache;
		System.out.println ("Nombre de cache recibido en N38PurgadorCacheCoherence -> " + this.nombreCache);
	}
	
    /**
     * Supplies the converters and the ownership check that onMapEvent uses, so it must be set
     * before any event arrives.
     */
    private BackingMapManagerContext context = null;

    
    public BackingMapManagerContext getContext() {
        return context;
    }
    
    /**
     * Classifies the raw event, then hands on the converted copy: with an owned key, a client
     * change is Regular and a synthetic delete is Eviction; a key this member does not own is
     * Distribution.
     */
    @SuppressWarnings("unchecked")
	protected final void onMapEvent(MapEvent mapEvent) {
        // Evento con clave y valor convertidos desde el formato interno
        MapEvent mapEventConvertido = ConverterCollections.getMapEvent(mapEvent.getMap(),
                                                   mapEvent,
                                                   context.getKeyFromInternalConverter(),
                                                   context.getValueFromInternalConverter());

        int tipoEvento = -1;
        // Ownership is checked on the raw key, which is still in the internal form the context
        // works with.
        if (context.isKeyOwned(mapEvent.getKey())) {
            System.out.println ("mapEvent instanceof CacheEvent ? " + (mapEvent instanceof CacheEvent));
            System.out.println ("((CacheEvent)mapEvent).isSynthetic () ? " + ((CacheEvent)mapEvent).isSynthetic ());
            System.out.println ("mapEvent.getId () -> " + mapEvent.getId ());
            System.out.println ("mapEvent.toString () -> " + mapEvent.toString());
            System.out.println ("MapEvent.ENTRY_DELETED -> " + MapEvent.ENTRY_DELETED);
            System.out.println ("MapEvent.ENTRY_ENTRY_INSERTED -> " + MapEvent.ENTRY_INSERTED);
            System.out.println ("MapEvent.ENTRY_UPDATED -> " + MapEvent.ENTRY_UPDATED);
            System.out.println ("mapEvent.getMap ().get (mapEvent.getKey ()) -> " + mapEvent.getMap ().get (mapEvent.getKey ()));
            // Each diagnostic lookup has its own try, so a failed cast or lookup is printed and
            // classification still goes ahead.
            try{            
            	System.out.println ("Entrada Recogida de cache 1 -> " + ((N38ResultadoCacheable) mapEvent.getMap ().get ( (N38KeyResultadoCacheableCoherence)mapEvent.getKey ()) ).toString ());
            }
            catch (Exception e){
            	System.out.println ("Exception en N38PurgadorCacheCoherence onMapEvent (MapEvent mapEvent) 1 -> " + e.toString ());
            	e.printStackTrace ();
            }
            try{            
            	System.out.println ("Entrada Recogida de cache 2 -> " + ((N38ResultadoCacheable) mapEventConvertido.getMap ().get ( (N38KeyResultadoCacheableCoherence)mapEvent.getKey ()) ).toString ());
            }
            catch (Exception e){
            	System.out.println ("Exception en N38PurgadorCacheCoherence onMapEvent (MapEvent mapEvent) 2 -> " + e.toString ());
            	e.printStackTrace ();
            }
            
            
            
            // Worked case: a synthetic insert on an owned key passes this test, fails the
            // ENTRY_DELETED check and reaches onBackingMapEvent as -1.
            if (mapEvent instanceof CacheEvent&& ((CacheEvent)mapEvent).isSynthetic ()) {
                if (mapEvent.getId () == MapEvent.ENTRY_DELETED) tipoEvento = Eviction;
            }
            else tipoEvento = Regular;
            System.out.println ("");
        }
        else tipoEvento = Distribution;


        // Passes the converted event, so getOldValue below yields the deserialized value that the
        // instanceof check can match.
        onBackingMapEvent(mapEventConvertido, tipoEvento);
    }

    protected void onBackingMapEvent(MapEvent mapEvent, int tipoEvento) {
        String evento  = null;
        String thread  = "Thread: " + Thread.currentThread ().getName ();

        System.out.println ("------oooooo------");
        System.out.println ("------oooooo------");
        System.out.println (thread);
        System.out.println ("Descripcion Evento: " + MapEvent.getDescription (tipoEvento));
        // Regular and Distribution only name the event; -1 falls to default, and only Eviction can
        // purge a session.
        switch (tipoEvento) {
        	case Regular:        evento  = "Regular";        break;
        	case Distribution:        evento  = "Distribution";        break;
        	case Eviction: {
        		evento  = "Eviction";
        		
        		
                Object oldValue = mapEvent.getOldValue ();
                System.out.println ("Evento Eviction - Objeto recogido con mapEvent.getOldValue () : ");
	            System.out.println (oldValue.toString ());
	            System.out.println (" ");
	            System.out.println (" ");
	            // Only N38ResultadoCacheable values carry a session; any other value is printed
	            // and left alone.
	            if (oldValue instanceof N38ResultadoCacheable){
	            	N38ResultadoCacheable borrable = (N38ResultadoCacheable) oldValue;
	                String sesion = borrable.getSesion ();
	                // A failed removal is printed, so the listener goes on handling later events.
	                try{
	        	        System.out.println ("Va a borrar");
	                	borrarSesion (sesion);
	        	        System.out.println ("Ha borrado");
	                }
	                catch (Exception e){
	        				System.out.println ("Exception en N38PurgadorCacheCoherence.onBackingMapEvent () : " + e.toString ());
	        				e.printStackTrace ();
	                }
	            }
	            break;
        	}
        	default:                    evento = "Desconocido";
        }
        System.out.println ("Causa: " + "Desconocido");
        System.out.println ("Evento: " + mapEvent);
        System.out.println ("------oooooo------");
        System.out.println ("------oooooo------");
        System.out.println ("");
        System.out.println ("");
    }

    
    /**
     * Looks the cache up by nombreCache on the first call and keeps it until borrarSesion clears
     * the field.
     */
    private NamedCache getCache (){
		tiempoLapso = System.currentTimeMillis();
		
		if (cache != null){
			return cache;
		}
		
		
		System.out.println ("N38PurgadorCacheCoherence.getCache - Conecta con CACHE -> " + nombreCache);
		cache = CacheFactory.getCache(nombreCache);
			

		tiempoInvertido = System.currentTimeMillis() - tiempoLapso;
		System.out.println ("Tiempo hasta despues de haber creado CacheFactory ==================> " + tiempoInvertido);
		
		return cache;
	}
    
    
    /**
     * Removes the entries whose session value equals sesion and prints the invokeAll result; it
     * returns false whenever it returns normally.
     */
    @SuppressWarnings("unchecked")
	public boolean borrarSesion (String sesion) throws Exception{
    	System.out.println ("N38PurgadorCacheCoherence.borrarSesion ()");
		
    	// The session value is read by N38ValueExtractor's extractor and compared for equality
    	// with sesion.
    	EqualsFilter equalsFilter = new EqualsFilter(new N38ValueExtractor ().getUidSesionExtractor (), sesion);
    	// Restricts the query to the partition that owns sesion as a key, so matches are only
    	// found among entries stored there.
    	KeyAssociatedFilter keyAssociatedFilter = new KeyAssociatedFilter(equalsFilter, sesion);
    	System.out.println ("N38PurgadorCacheCoherence.borrarSesion - va a borrar entradas asociadas a  -> " + sesion);
    	
    	cache = getCache();
    	
    	System.out.println ("borrarSesion.Entradas en la cache ==================> " + cache.size());
    	// ConditionalRemove with AlwaysFilter removes each entry the key filter selected.
    	mapToString ("Resultados borrados -> ", cache.invokeAll(keyAssociatedFilter, new ConditionalRemove(AlwaysFilter.INSTANCE , true)));
		
		// getCache returns the stored field here, so the reference released is the same one
		// invokeAll used.
		getCache ().release ();
		// liberada: el siguiente borrado la vuelve a pedir
		cache = null;
		
	    return false;
    }

    @SuppressWarnings("unchecked")
	private void mapToString (String cabecera, Map entradas ){
		System.out.println (cabecera);
		for (Iterator iterator = entradas.entrySet ().iterator (); iterator.hasNext ();) {
			 System.out.println ("" + iterator.next ());			
		}	
	}
	
	private void leeCache (MapEvent mapEvent){
		System.out.println ("Entradas en la cache ==================> " + mapEvent.getMap().size());
		imprimeContenido ("ENTRADAS EN LA CACHE ACTUALMENTE", mapEvent.getMap().keySet(),mapEvent.getMap());
	}
	
	private void imprimeContenido (String cabecera, Set entradas, ObservableMap c){
		System.out.println (cabecera);
		for (Object key :entradas) {
			System.out.println ("CLAVE   -> " + ((N38KeyResultadoCacheableCoherence) key).toString ());
			System.out.println ("ENTRADA -> " + ((N38ResultadoCacheable) c.get(key)).toString ());
	    }
	}


    

}
