/*
 * Connects to a Coherence named cache, indexes its values by what getSesion returns, and runs a
 * timed test against that cache, printing each step. The constructor opens the cache, then main
 * adds the index and calls pruebaObjetoCacheo. That method stores one entry and reads it back,
 * then stores fifty more. After a key press it removes by session through borrar, which relies on
 * the same getSesion extractor as the index. Finally it releases the cache.
 */
package n38i.exe.cache.coherence.utils;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;
import com.tangosol.util.ValueExtractor;
import com.tangosol.util.extractor.ReflectionExtractor;
import com.tangosol.util.filter.AlwaysFilter;
import com.tangosol.util.filter.EqualsFilter;
import com.tangosol.util.processor.ConditionalRemove;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import n38i.exe.cache.N38CacheMarshaller;
import n38i.exe.cache.N38ConstantesCache;
import n38i.exe.cache.N38ResultadoCacheable;
import n38i.exe.cache.coherence.modelo.N38KeyResultadoCacheableCoherence;
import n38i.exe.cache.coherence.modelo.N38ResultadoCacheableCoherence;

/**
 *	Clase utilidades para manipulación de Caché
 */
public class N38UtilsCacheCoherence extends N38CacheMarshaller {

    N38ConstantesCache ctesCache = null;
    
    /**
     * Set by initCache during construction and used by every other operation; pruebaObjetoCacheo
     * releases it at its end, so that must be the last call made through an instance.
     */
    NamedCache cache = null;

    public static void main (String[] args){
       
    	try{
    		// Sets the static protocol header and separator before any request string is parsed,
    		// since the strings passed to unmarshallParametrosPeticion begin with this header and
    		// use this separator.
    		n38i.exe.N38Constantes.n38ProtocoloCabecera = "pn38";
    		n38i.exe.N38Constantes.n38ProtocoloSeparador = "@";
    		N38UtilsCacheCoherence utils = new N38UtilsCacheCoherence();
    		
    	    N38OperacionesCacheEntriesObserver observer = new N38OperacionesCacheEntriesObserver();

    		//AÑADE INDICE
    		utils.addIndexUidSesion();
    		
    		utils.pruebaObjetoCacheo();

    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }

    /* ----- Constructores ----- */

    /**
             *	<p>Constructor de la clase N38UtilsCacheCoherence.</p>
             *
             */
    public N38UtilsCacheCoherence () throws java.lang.Exception {

        initCache();

    }


    /* ----- Operaciones Locales ----- */

    /**
           *	<p>Da acceso a propiedades que contienen el nombre de la cache
           *  conexión con el servidor de la cache.</p>
           *
           */
    public void initCache () throws java.lang.Exception {

        long t1 = 0;
        long timeSerial = 0;

        t1 = System.currentTimeMillis();

        System.out.println (getTimeDate ()+"------ Conecta con CACHE -> "+
                            "ctesCache.nombreCache -> "+
                            N38ConstantesCache.nombreCacheCoherence);

        // Obtains the named cache from the static cache name; until this runs the cache field is
        // null and every other method would fail.
        this.cache = CacheFactory.getCache (N38ConstantesCache.nombreCacheCoherence);

        timeSerial = System.currentTimeMillis () - t1;
        System.out.println (getTimeDate()+getTimeDate()+
                            "Tiempo hasta despues de haber creado CacheFactory ==================> "+
                            timeSerial);
        t1 = System.currentTimeMillis ();

        // ----- Fin de operaciones locales

    }


    /* ----- Operaciones Locales ----- */

    /**
           *	<p>Prueba de cacheo: guarda y recupera entradas en la cache,
           *  y después borra las de la sesión "1111".</p>
           *
           */
    public void pruebaObjetoCacheo () throws java.lang.Exception {

        long t1 = 0;
        long timeSerial = 0;
        N38ResultadoCacheable objetoCacheable = null;
        String numQueryStr = null;
        N38KeyResultadoCacheableCoherence key = null;

        // ------- Operaciones Locales

        t1 = System.currentTimeMillis ();
        // The inherited unmarshaller builds the cacheable object from the request string; its
        // petición becomes the cache key below.
        objetoCacheable = unmarshallParametrosPeticion ("pn380000000034n38APISesionValida@1111");
        key = new N38KeyResultadoCacheableCoherence (objetoCacheable.getPeticion ());
        timeSerial = System.currentTimeMillis () - t1;
        System.out.println (getTimeDate ()+"Tiempo hasta despues de haber reconstruido Objeto Cacheable ==================> "+timeSerial);
        t1 = System.currentTimeMillis ();
        objetoCacheable.setResultado ("RESULTADO");
        // The stored value copies the parsed petición, resultado, caducidad, función and sesión;
        // its getSesion is what the index and the removal filter read.
        N38ResultadoCacheableCoherence valor = new N38ResultadoCacheableCoherence (
                                                   objetoCacheable.getPeticion (),
                                                   objetoCacheable.getResultado (),
                                                   objetoCacheable.getCaducidad (),
                                                   objetoCacheable.getFuncion (),
                                                   objetoCacheable.getSesion ());

        System.out.println (getTimeDate ()+"------ Va a cachear -> "+
                            valor.toString ());
        System.out.println (getTimeDate ()+"------ Va a cachear con Key -> "+
                            key.toString ());

        // A put with an equal key replaces the earlier value.
        this.cache.put (key, valor);

        objetoCacheable = null;

        // The cast assumes the stored value is an N38ResultadoCacheable; if the key were absent,
        // get returns null and the toString at the next print throws NullPointerException.
        objetoCacheable = (N38ResultadoCacheable)cache.get (key);



        timeSerial = System.currentTimeMillis () - t1;
        System.out.println (getTimeDate ()+"Tiempo hasta despues de recuperar Objeto Cacheable ==================> "+timeSerial);
        t1 = System.currentTimeMillis ();

        System.out.println (getTimeDate ()+"Objeto Cacheable recuperado ==================> "+objetoCacheable.toString ());


		String prefijoQuery = "pn380000000034n38itemseguridad@1111@";
		objetoCacheable = null;
		
		// Writes fifty entries, with suffixes 0 to 49 on the same prefix and results "RESULTADO-0"
		// to "RESULTADO-49", so each comes from a different request string.
		for (int i = 0; i < 50; i++) {

			numQueryStr = prefijoQuery + i;

			System.out.println (getTimeDate ()+"------ genera petición -> "+numQueryStr);

			objetoCacheable = unmarshallParametrosPeticion (numQueryStr);
			key = new N38KeyResultadoCacheableCoherence (objetoCacheable.getPeticion ());

			timeSerial = System.currentTimeMillis () - t1;
			System.out.println (getTimeDate ()+"Tiempo hasta despues de haber reconstruido Objeto Cacheable ==================> "+timeSerial);
			t1 = System.currentTimeMillis ();

			objetoCacheable.setResultado ("RESULTADO-" + i);
			valor = null;
			valor = new N38ResultadoCacheableCoherence (
	                                                   objetoCacheable.getPeticion (),
		                                               objetoCacheable.getResultado (),
		                                               objetoCacheable.getCaducidad (),
		                                               objetoCacheable.getFuncion (),
		                                               objetoCacheable.getSesion ());

			System.out.println (getTimeDate ()+"------ Va a cachear -> "+
                    valor.toString ());
			System.out.println (getTimeDate ()+"------ Va a cachear con Key -> "+
	                    key.toString ());
			
			cache.put (key, valor);	
			timeSerial = System.currentTimeMillis () - t1;
			System.out.println (getTimeDate ()+"Tiempo hasta despues de cachear Objeto Cacheable ==================> "+timeSerial);
			t1 = System.currentTimeMillis ();

		}


		// The size counts every entry in the named cache, not only those written here.
		System.out.println (getTimeDate ()+"Entradas en la cache ==================> "+this.cache.size ());

        
        System.out.println (getTimeDate ()+"VA A BORRAR");

        System.out.println ("Pulsar Tecla...");
	    // Blocks until a byte arrives on standard input; an IOException is printed and the removal
	    // still runs.
	    try {
	    	System.in.read ();
		} catch (IOException e) {
			e.printStackTrace ();
		}

		// Removes only the entries whose getSesion equals "1111", so entries with another session
		// stay in the cache.
		borrar("1111");
        System.out.println (getTimeDate ()+"Entradas en la cache ==================> "+this.cache.size ());

		timeSerial = System.currentTimeMillis () - t1;
		System.out.println (getTimeDate ()+"Tiempo en borrar ==================> "+timeSerial);
		t1 = System.currentTimeMillis ();

        // ----- Fin de operaciones locales

        cache.release ();


    }


    /**
     * Crea en la cache un índice sobre el uid de sesión de las entradas.
     */
    public void addIndexUidSesion () {
        long t1 = 0;
        long timeSerial = System.currentTimeMillis ();

        System.out.println (getTimeDate ()+"Va a GENERAR INDICE ");

        // Adds an unordered index (false) with no comparator (null) over the getSesion values.
        cache.addIndex (getUidSesionExtractor (), false, null);

        timeSerial = System.currentTimeMillis () - timeSerial;
        System.out.println (getTimeDate ()+"Tiempo hasta despues de GENERAR INDICE ==================> "+timeSerial);
        t1 = System.currentTimeMillis ();

    }

    /** Gets the value extractor for the uid sesion property.*/
    public ValueExtractor getUidSesionExtractor () {
        // A fresh extractor that calls getSesion on each cached value by reflection; the index and
        // the EqualsFilter both use it, so they must read the same property.
        return new ReflectionExtractor ("getSesion");
    }


    protected String getTimeDate() {
       // A new formatter per call, in the default locale's date-time style.
       DateFormat formatter = DateFormat.getDateTimeInstance();
       return formatter.format(new java.util.Date());
   }

    public void borrar (String uidSesion) {

        Map mapRespuesta = null;
        // Matches the entries whose extracted getSesion value equals uidSesion; a null uidSesion
        // matches only entries whose session is null.
        EqualsFilter constanteFilter = new EqualsFilter (getUidSesionExtractor(), uidSesion);

       	// ConditionalRemove with AlwaysFilter removes every entry the EqualsFilter selected, and
       	// the true flag makes it return the removed values, so the result maps each removed key to
       	// its old value and its size is the number removed.
       	mapRespuesta = cache.invokeAll (constanteFilter, new ConditionalRemove (AlwaysFilter.INSTANCE, true));

        System.out.println (getTimeDate ()+"Entradas borradas y recuperadas ==================> "+mapRespuesta.size ());

        System.out.println (getTimeDate ()+"Entradas en la cache después de borrar ==================> "+this.cache.size ());

        mapToString ("Resultados borrados -> ", mapRespuesta);

    }


    /**
     * Prints the header, then one line per map entry using the entry's own toString.
     */
    private void mapToString (String cabecera, Map mapa) {

        System.out.println (cabecera);
        Iterator iterEntrySet = mapa.entrySet ().iterator ();
        while (iterEntrySet.hasNext ()) {
            System.out.println (iterEntrySet.next ());
        }
    }


}
