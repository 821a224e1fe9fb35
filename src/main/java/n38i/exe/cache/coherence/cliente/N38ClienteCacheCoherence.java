/*
 * Stores and looks up cacheable request results in a named Coherence cache, keyed by a wrapper
 * built from the request string, and removes all results of one session in a single server-side
 * call. Each constructor first runs init to set up the log and, when they are not yet loaded, the
 * cache constants. It then obtains the cache and, depending on the mode, registers an observer and
 * a UID-session index; both receive the cache, so the cache must be obtained before either. The
 * observer and index live in static fields shared by every instance in the JVM, so only the first
 * instance creates them. cachear, consultar, cerrarSesion and toString all work through the cache
 * field, which stays null in the basic mode.
 */
package n38i.exe.cache.coherence.cliente;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;
import com.tangosol.util.filter.AlwaysFilter;
import com.tangosol.util.filter.EqualsFilter;
import com.tangosol.util.filter.KeyAssociatedFilter;
import com.tangosol.util.processor.ConditionalRemove;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.cache.N38ConstantesCache;
import n38i.exe.cache.N38ResultadoCacheable;
import n38i.exe.cache.cliente.N38ClienteCache;
import n38i.exe.cache.coherence.modelo.N38KeyResultadoCacheableCoherence;
import n38i.exe.cache.coherence.modelo.N38ResultadoCacheableCoherence;
import n38i.exe.cache.coherence.utils.N38OperacionesCacheEntriesObserver;
import n38i.exe.cache.coherence.utils.N38UidSesionIndex;
import n38i.exe.cache.coherence.utils.N38ValueExtractor;

public class N38ClienteCacheCoherence implements N38ClienteCache
{

	/**
	 * Set only by init while the constants report not loaded; otherwise it stays null and
	 * constants are read statically from N38ConstantesCache.
	 */
	N38ConstantesCache		ctesCache				= null;
	NamedCache				cache				= null;
	/**
	 * Shared by all instances: created by the first instance that runs initObserver, and reset to
	 * null by liberarObserver so that a later instance registers a new one.
	 */
	public static N38OperacionesCacheEntriesObserver	observer				= null;
	/**
	 * Shared by all instances: created once by initIndice and never cleared in this class, so
	 * later instances reuse the index added on the first cache.
	 */
	public static N38UidSesionIndex			indice					= null;

	/**
	 * Each flag is true only while initIndice or initObserver is building its shared object, so a
	 * call arriving meanwhile skips creating a second one.
	 */
	public static boolean	creandoIndice			= false;
	public static boolean	creandoObserver			= false;

	private N38LogManager	logManager				= null;
	private N38InterfaceLog			log						= null;

	/**
	 * Start of the step being timed, reset before each measured step; tiempoInvertido holds the
	 * milliseconds elapsed since the last reset.
	 */
	long					tiempoLapso				= System.currentTimeMillis ();
	long					tiempoInvertido			= 0L;

	/*
	 * CONSTRUCTORES
	 */

	public N38ClienteCacheCoherence () throws Exception
	{
		super ();

		// init must run first because the log it creates is used by every following step.
		init ();

		tiempoLapso = System.currentTimeMillis ();
		log
				.getCat (0,
						"N38ClienteCacheCoherence constructor - Conecta con CACHE -> " + N38ConstantesCache.nombreCacheCoherence);

		// Same steps as tipo COMPLETO: obtain the cache, then the observer, then the index.
		cache = CacheFactory.getCache (N38ConstantesCache.nombreCacheCoherence);

		tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
		log
				.getCat (	0,
							"Tiempo hasta despues de haber creado CacheFactory ==================> "
									+ tiempoInvertido);
		tiempoLapso = System.currentTimeMillis ();

		// Observer and index are skipped when the shared instance already exists; tiempoLapso is
		// reset before each so each is timed on its own.
		initObserver ();

		tiempoLapso = System.currentTimeMillis ();

		initIndice ();
	}

	/**
	 * Constructor que permite elegir si se conecta a la cache y si se crean observer e indice de UID sesion
	 * 
	 * @param tipo:
	 *            0- basico (sin conexion) 1- (conecta con la cache) 4- (CON UID SESION y SIN OBSERVER) 6- (CON UID SESION y CON OBSERVER)
	 * @throws Exception
	 */
	public N38ClienteCacheCoherence (int tipo) throws Exception
	{
		super ();

		init ();

		tiempoLapso = System.currentTimeMillis ();

		log.getCat (0, "N38ClienteCacheCoherence (tipo)");

		// Example: tipo 4 obtains the cache and adds only the index, with no observer; BASICO
		// leaves cache null, so cachear on such an instance throws and consultar returns null.
		switch (tipo)
		{
			case N38ConstantesCache.BASICO:
				log
						.getCat (	0,
									"N38ClienteCacheCoherence constructor basico ");
				break; // constructor basico
			case N38ConstantesCache.CLIENTECACHE:
				log
						.getCat (	0,
									"N38ClienteCacheCoherence constructor - Conecta con CACHE -> " + N38ConstantesCache.nombreCacheCoherence);
				cache = CacheFactory.getCache (N38ConstantesCache.nombreCacheCoherence);

				tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
				log
						.getCat (	0,
									"Tiempo hasta despues de haber creado CacheFactory ==================> "
											+ tiempoInvertido);

				break;
			case 4:
				log
							.getCat (	0,
										"N38ClienteCacheCoherence constructor - Conecta con CACHE + INDEX -> " + N38ConstantesCache.nombreCacheCoherence);
				cache = CacheFactory.getCache (N38ConstantesCache.nombreCacheCoherence);

				tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
				log
						.getCat (	0,
									"Tiempo hasta despues de haber creado CacheFactory ==================> "
											+ tiempoInvertido);
				tiempoLapso = System.currentTimeMillis ();

				initIndice ();

				break;
			case N38ConstantesCache.COMPLETO:
				log
						.getCat (	0,
									"N38ClienteCacheCoherence constructor completo - Conecta con CACHE completo -> " + N38ConstantesCache.nombreCacheCoherence);									

				cache = CacheFactory.getCache (N38ConstantesCache.nombreCacheCoherence);

				tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
				log
						.getCat (	0,
									"Tiempo hasta despues de haber creado CacheFactory ==================> "
											+ tiempoInvertido);
				tiempoLapso = System.currentTimeMillis ();

				initObserver ();

				tiempoLapso = System.currentTimeMillis ();

				initIndice ();

				break;
			// An unknown tipo only logs, and cache stays null as in BASICO.
			default:
				log
						.getCat (0, "N38ClienteCacheCoherence (tipo) -> tipo no contemplado -> "
										+ tipo);
		}
	}

	// INITS
	/*
	 * Crea observador siempre y cuando sea objetivo de la operacion
	 */
	private void initObserver ()
	{

		// si esta activado que desde la API se vigilen las entradas (o la cache completa) se inicializa el observer
		if (N38ConstantesCache.observer && (observer == null) && !creandoObserver)
		{
			// Runs only when the observer option in N38ConstantesCache is on, no shared observer
			// exists yet and none is being built.
			creandoObserver = true;
			observer = new N38OperacionesCacheEntriesObserver();
			observer.observe (cache);

			tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
			log
					.getCat (	0,
								"Tiempo hasta despues de haber creado Observer ==================> "
										+ tiempoInvertido);
			tiempoLapso = System.currentTimeMillis ();

			creandoObserver = false;
		}

	}

	/**
	 * The index is added on the cache passed at that moment; instances created afterwards skip
	 * this step while indice is set.
	 */
	private void initIndice ()
	{
		// inicializa indice
		if ((indice == null) && !creandoIndice)
		{
			creandoIndice = true;
			indice = new N38UidSesionIndex ();
			indice.addIndexUidSesion (cache);

			tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
			log
					.getCat (	0,
								"Tiempo hasta despues de haber creado indice ==================> "
										+ tiempoInvertido);
			tiempoLapso = System.currentTimeMillis ();

			creandoIndice = false;
		}
	}

	/**
	 * Called by both constructors and again at the start of cachear; the constants object is
	 * created only while getCargado reports false.
	 */
	private void init () throws Exception
	{
		inicializaLog ();

		if (!N38ConstantesCache.getCargado ())
		{
			log
					.getCat (0, "N38ClienteCacheCoherence.init ()");
			ctesCache = new N38ConstantesCache ();
		}

	}

	/**
	 * Builds the per-instance log at most once; exception handlers call it again so they can log
	 * even when the log was never created.
	 */
	private void inicializaLog ()
	{
		if (log == null)
		{
			// si el log aun no ha sido creado lo crea, de lo contrario no lo crea

			logManager = N38LogManager.getInstancia () ;
			log = N38LogManager.creaLog (this.getClass ().getName (),
												N38Constantes.n38FicheroLog);

			log
					.getCat (0, "N38ClienteCacheCoherence.inicializaLog ()");
		}

	}

	// fin INITS

	@Override
	public void cachear (N38ResultadoCacheable resultadoCacheable) throws Exception
	{
		N38ResultadoCacheableCoherence		resultadoCacheCoherence = null;
		N38KeyResultadoCacheableCoherence	keyCoherence			= null;

		try
		{
			init ();

			log
					.getCat (0, "N38ClienteCacheCoherence.cachear - va insertar en la cache el resultado de la petición -> " + resultadoCacheable.toString ());
			log.getCat (0, " ");
			log.getCat (0, " ");

			tiempoLapso = System.currentTimeMillis ();

			// The key wraps only the request string, so two results for the same request replace
			// each other and consultar finds a result by its request alone.
			keyCoherence = new N38KeyResultadoCacheableCoherence (resultadoCacheable
					.getPeticion ());

			// The value also carries the session. In the next step a caducidad other than null or
			// "-1" is parsed and passed as the entry expiry in milliseconds, e.g. "60000" lets the
			// entry expire after 60000 ms; a non-numeric value throws NumberFormatException, which
			// the handler below logs and rethrows.
			resultadoCacheCoherence = new N38ResultadoCacheableCoherence (resultadoCacheable
					.getPeticion (), resultadoCacheable.getResultado (),
					resultadoCacheable.getCaducidad (), resultadoCacheable
							.getFuncion (), resultadoCacheable.getSesion ());

			// si caducidad distinta de nula y de -1 inserta la entrada con caducidad, sino, sin la misma
			if ((resultadoCacheable.getCaducidad () != null) && !resultadoCacheable.getCaducidad ().equalsIgnoreCase ("-1"))
				cache.put (keyCoherence, resultadoCacheCoherence, Long
						.parseLong (resultadoCacheable.getCaducidad ()));
			else
				cache.put (keyCoherence, resultadoCacheCoherence);

			tiempoInvertido = System.currentTimeMillis () - tiempoLapso;
			log
					.getCat (	0,
								"N38ClienteCacheCoherence.cachear - tiempo tardado en cachear ==================> "
										+ tiempoInvertido);
		}
		catch (Exception ex)
		{
			// Failures are logged and rethrown, so the caller learns the result was not cached;
			// tiempoInvertido here may still hold the time of an earlier call.
			System.out
					.println ("Exception en N38ClienteCacheCoherence.cachear - tiempo tardado en cachear ==================> "
							+ tiempoInvertido);
			inicializaLog ();
			log
					.getCat (	0,
								"Exception en N38ClienteCacheCoherence.cachear - tiempo tardado en cachear ==================> "
										+ tiempoInvertido);
			ex.printStackTrace ();

			throw ex;
		}
		finally
		{
			resultadoCacheCoherence = null;
			keyCoherence = null;
		}
	}

	@Override
	public N38ResultadoCacheable consultar (N38ResultadoCacheable resultadoCacheable)
	{
		N38ResultadoCacheable				resultadoCacheableEncontrado	= null;
		N38KeyResultadoCacheableCoherence	keyCoherence			= null;

		try
		{
			log
					.getCat (0, "N38ClienteCacheCoherence.consultar - busca en cache la peticion -> " + resultadoCacheable);

			keyCoherence = new N38KeyResultadoCacheableCoherence (resultadoCacheable
					.getPeticion ());

			// Any failure, including a null cache or a failed cast, is caught below and ends as a
			// null return, the same as a miss.
			resultadoCacheableEncontrado = (N38ResultadoCacheable) cache.get (keyCoherence);

			if (resultadoCacheableEncontrado != null)
				log
						.getCat (0, "N38ClienteCacheCoherence.consultar - ha encontrado en cache entrada asociada a -> " + resultadoCacheable.toString ());
			else
				log
						.getCat (0, "N38ClienteCacheCoherence.consultar - no ha encontrado en cache entrada asociada a -> " + resultadoCacheable.toString ());

		}
		catch (Exception ex)
		{
			System.out
					.println ("Exception en N38ClienteCacheCoherence.consultar - peticion -> "
							+ resultadoCacheable);
			ex.printStackTrace ();

			inicializaLog ();
			log
					.getCat (0, "Exception en N38ClienteCacheCoherence.consultar - peticion -> "
							+ resultadoCacheable);
		}
		finally
		{
			keyCoherence = null;
		}

		return resultadoCacheableEncontrado;
	}

	@Override
	public boolean cerrarSesion (String sesion) throws Exception
	{
		log.getCat (0, "N38ClienteCacheCoherence.cerrarSesion ()");

		// Entries are matched when their extracted UID-session value equals sesion, and
		// KeyAssociatedFilter limits the query to the partition that owns the key sesion, so only
		// entries stored together with that session key are found.
		Map mapResultados = null;

		// filtro para obtener las entradas con dicho UID SESION
		EqualsFilter matchesUidSesionFilter = new EqualsFilter(new N38ValueExtractor ().getUidSesionExtractor (), sesion);

		// filtro de clave asociada
		KeyAssociatedFilter filtroClave = new KeyAssociatedFilter(matchesUidSesionFilter, sesion);

		log
		.getCat (	0,
		"N38ClienteCacheCoherence.cerrarSesion - va a cerrar entradas asociadas a  -> " + sesion);

		
		// borra entradas asociadas al filtro
		mapResultados = cache.invokeAll (filtroClave, new ConditionalRemove(AlwaysFilter.INSTANCE, true));
		
		// invokeAll runs ConditionalRemove with AlwaysFilter on each matched entry, removing all
		// of them on the cache servers; the result map is only logged, and true is returned
		// whenever invokeAll does not throw.
		mapToLog ("Resultados cerrados -> ", mapResultados);

		return true;
	}

	@Override
	public boolean expirarSesion (String sesion) throws Exception
	{
		log
				.getCat (0, "N38ClienteCacheCoherence.expirarSesion ()");

		// Expiring a session is the same removal as closing it, so the result is true or an
		// exception.
		boolean cerrado = cerrarSesion (sesion);

		log
				.getCat (0, "N38ClienteCacheCoherence.expirarSesion (). despues de expirar -> " + cerrado);

		return cerrado;
	}

	@SuppressWarnings ("rawtypes")
	private void mapToLog (String prefijo, Map mapResultados)
	{
		// Starts empty on each call; an entry of an unlisted type logs whatever text earlier
		// entries left here.
		String sResultado = null;

		log.getCat (0, prefijo);

		// A null map logs "no hay entradas tratadas", while an empty map logs only the prefix.
		if (mapResultados != null)
		{
			if (mapResultados.size () > 0)
			{
				// The date string and the number come from one millisecond reading, so every line
				// of this call carries the same timestamp in both forms.
				Date momentoActual = new Date ();
				long mAct = System.currentTimeMillis ();
				momentoActual.setTime (mAct);
				String sFechaActual = momentoActual.toString ();

				log
						.getCat (0, sFechaActual + "-" + mAct + "- entradas tratadas -> " + mapResultados.size ());

				// se conserva el ultimo resultado descrito entre entradas
				sResultado = "";

				for (Object oResultado : mapResultados.entrySet ())
				{
					if (oResultado == null)
					{
						log
								.getCat (	0,
											sFechaActual + "-" + mAct + "- entrada NULL");
						continue;
					}
					else if (oResultado instanceof N38ResultadoCacheableCoherence)
					{
						sResultado = ((N38ResultadoCacheableCoherence) oResultado).toString ();
						log
										.getCat (0, sFechaActual + "-" + mAct + "- entrada instancia de"
														+ " N38ResultadoCacheableCoherence");
					}
					else if (oResultado instanceof N38KeyResultadoCacheableCoherence)
					{
						sResultado = ((N38KeyResultadoCacheableCoherence) oResultado).toString ();
						log
										.getCat (0, sFechaActual + "-" + mAct + "- entrada instancia de"
														+ " N38KeyResultadoCacheableCoherence");
					}
					else
					{
						log
										.getCat (0, sFechaActual + "-" + mAct + "- entrada instancia de "
														+ oResultado.getClass ().getName ());
					}

					log.getCat (	0, prefijo + sResultado);
					// siguiente
				}
				mAct = 0;
				sFechaActual = null;
				sResultado = null;
			}
		}
		else
		{
			log.getCat (0, "no hay entradas tratadas");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public String toString ()
	{

		log.getCat (	0,
						"N38ClienteCacheCoherence.toString () - MODIFICARLO");

		StringBuffer sb = null;
		String consulta = null;
		ArrayList claves = null;

		sb = new StringBuffer ();
		// Copies the keys first and then calls get once per key, so an entry removed in between
		// shows a null answer; every key must be an N38KeyResultadoCacheableCoherence or the cast
		// throws.
		claves = new ArrayList (cache.keySet ());

		log
				.getCat (0, "Despues de ordenar la keySet");

		for (int i = 0; i < claves.size (); i++)
		{
			// las claves y los valores son objetos de la cache, no Strings
			consulta = ((N38KeyResultadoCacheableCoherence) claves.get (i)).getPeticion ();
			sb.append ("Consulta -> " + consulta);
			sb.append ("\r\n");
			sb.append ("Respuesta -> ");
			Object respuesta = cache.get (claves.get (i));
			// Cacheable values print only their result part; other values print as the raw object.
			sb.append ((respuesta instanceof N38ResultadoCacheable) ? ((N38ResultadoCacheable) respuesta).getResultado () : respuesta);
			sb.append ("\r\n");
			sb.append ("\r\n");
			sb.append ("\r\n");

			consulta = null;
		}

		consulta = null;
		claves = null;

		return sb.toString ();
	}

	/**
	 * Only recursosObserver and recursosTotal act, and any other tipo just logs; for recursosTotal
	 * the observer is removed before the cache is released, since the removal still uses cache.
	 */
	public void liberarRecursosCache (int tipo) throws Exception
	{
		log
				.getCat (0, "Antes de N38ClienteCacheCoherence.liberarRecursosCache ()");

		// solo libera Observer
		if (tipo == N38ConstantesCache.recursosObserver)
		{
			log
					.getCat (0, "va a liberar recursosObserver");
			liberarObserver ();
			log
					.getCat (	0, "ha liberado recursosObserver");
		}
		// libera todo
		if (tipo == N38ConstantesCache.recursosTotal)
		{
			log
					.getCat (0, "va a liberar recursosTotal");
			liberarObserver ();
			liberarCache ();
			log
					.getCat (0, "ha liberado recursosTotal");
		}

		log
				.getCat (0, "Despues de N38ClienteCacheCoherence.liberarRecursosCache ()");
	}

	public void liberarCache () throws Exception
	{
		log
				.getCat (0, "Antes de N38ClienteCacheCoherence.liberarCache ()");

		// Releases this client's handle on the named cache; the shared index and observer fields
		// are not changed here.
		cache.release ();

		log
				.getCat (0, "Despues de N38ClienteCacheCoherence.liberarCache ()");
	}

	public void liberarObserver () throws Exception
	{
		log
				.getCat (0, "Antes de N38ClienteCacheCoherence.liberarObserver ()");

		// With no shared observer the removal is skipped, but the field is cleared either way, so
		// liberarObserver on any instance affects every instance.
		if (observer != null)
			observer.remove (cache);
		// el siguiente cliente que lo pida lo vuelve a registrar
		observer = null;

		log
				.getCat (0, "Despues de N38ClienteCacheCoherence.liberarObserver ()");
	}

	public static void main (String[] args)
	{
	}
}
