/*
 * Holds the cache module's configuration in static fields that every instance shares, with a
 * logger kept per instance. cargaParametros reads each setting through the inherited getValor and
 * getValores helpers, stores it in its static field, logs it, and finally raises the loaded flag
 * that N38UtilsCache checks through getCargado. funcionCacheable and funcionSeguridad build
 * lowercase name sets on first use and compare names case-insensitively. The exclusion list read
 * from configuration is turned into a set only on the next cacheability lookup. Timer, refresh and
 * loading flags live here as statics with accessors, so refresh code working through different
 * instances sees one shared state.
 */
package n38i.exe.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import n38i.exe.N38BaseConstantes;
import n38i.exe.N38Constantes;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.constantesdist.N38NombresFunciones;

public class N38ConstantesCache extends N38BaseConstantes implements N38NombresFunciones {

	private static String entorno = null;

	private static String entornoEspecifico = null;

	private static String nombrePropertiesEspecifico = null;

	/**
	 * Built on the first funcionCacheable call, or again whenever it is empty; it holds only
	 * lowercase names.
	 */
	private static HashSet hashSetFuncionesCacheables = null;

	private static HashSet hashSetFuncionesSeguridad = null;

	private static HashSet hashSetFuncionesNoSeguridad = null;

	/**
	 * Rebuilt from funcionesNoCacheables by funcionNoCacheable. It is cleared by
	 * resetFuncionesNoCacheables at each load, so a reload takes effect on the next lookup.
	 */
	private static HashSet hashSetFuncionesNoCacheables = null;

	/**
	 * Filled from operacionesAdmitidas by comprobarOperacionesAdmitidas. n38Cachear and
	 * n38Consultar are derived from it.
	 */
	private static HashSet hashSetOperacionesAdmitidas = null;

	private static String n38ProtocoloCabecera = null;

	public static String n38ProtocoloSeparador = "@";

	/**
	 * Length of the protocol header, set in cargaParametros. For a header of "pn38" it becomes 4.
	 */
	public static int longCabeceraNombre = 0;

	public final static int longCabeceraLong = 10;

	private N38LogManager logManager = null;

	private N38InterfaceLog log = null;

	public static final String nombrePropertiesDefecto = "n38CacheCoherence.properties";
	/**
	 * Replaced during cargaParametros by whatever getValor returns for n38NombreProperties, with
	 * the current name passed as the second argument.
	 */
	public static String nombreProperties = nombrePropertiesDefecto;

	public static String tipoCache = "coherence";

	public static String nombreCacheCoherence = "sesiones-cluster-weblogic";

	public static String timeOutCache = "-1";

	public static String timeOutSeguridad = "-1";

	public static boolean utilizarTimeOutSesion = true;

	public static boolean observer = false;

	/**
	 * Set to true only as the last step of cargaParametros. It is static, so one successful load
	 * is visible to every instance.
	 */
	private static boolean cargado = false;

	public static boolean n38Cache = false;

	public static ArrayList nombresParametros = null;

	private static boolean timerInicializado = false;
	
	private static boolean timerInicializando = false;
	
	private static boolean cargando = false;

	private static boolean modificarRefresco = false;

	private static String periodicidadRefresco = "300000";

	private static Timer timer = null;

	public static String correccionTimeOutExpiracion = "3600000";

	/**
	 * Raw exclusion names held until the next funcionNoCacheable call turns them into a set and
	 * clears this array.
	 */
	private static String[] funcionesNoCacheables = null;

	private static String[] operacionesAdmitidas = null;

	/**
	 * True only when the admitted operations include the exact, case-sensitive string "cachear".
	 * n38Consultar works the same way for "consultar".
	 */
	public static boolean n38Cachear = false;

	public static boolean n38Consultar = false;

	public final static int recursosCache = 0;

	public final static int recursosTimer = 1;

	public final static int recursosObserver = 2;

	public final static int recursosTotal = recursosCache;

	public final static String expirada = "expirada";

	public final static String cerrada = "cerrada";

	public final static int BASICO = 0;

	public final static int CLIENTECACHE = 1;

	public final static int INDEX = 3;

	public final static int COMPLETO = 6;

	public N38ConstantesCache() throws Exception {

		inicializaLog();

		log.getCat(0, "N38ConstantesCache ()");

	}

	public N38ConstantesCache(boolean isEjecutable) throws Exception {
		
		super(isEjecutable);
		
		inicializaLog();
		
		log.getCat(0, "N38ConstantesCache (ejecutable)");
		
	}
	
	/**
	 * Loads every setting in a fixed sequence. For most settings the field's current value, or a
	 * literal such as "false", is passed as the second argument to getValor. Boolean settings
	 * become true only when the text equals "true", ignoring case, so any other text gives false.
	 */
	public void cargaParametros() {

		inicializaLog();

		// The header must already be set in N38Constantes, as both main methods do before
		// constructing, because its length is taken on the next step.
		n38ProtocoloCabecera = n38i.exe.N38Constantes.n38ProtocoloCabecera;

        n38ProtocoloSeparador = n38i.exe.N38Constantes.n38ProtocoloSeparador;

		longCabeceraNombre = n38ProtocoloCabecera.length();

		String valor = getValor("n38Cache", "false");

		n38Cache = valor.equalsIgnoreCase("true");

		log.getCat(0, "N38ConstantesCache.n38Cache -> "+n38Cache);

		// Clears the old exclusion set before the new list is stored, so funcionNoCacheable
		// rebuilds the set from the fresh values.
		resetFuncionesNoCacheables();

		String valores[] = getValores("N38FuncionesNoCacheables", null);

		funcionesNoCacheables = valores;

		log.getCat(0, "N38ConstantesCache.N38FuncionesNoCacheables -> "+funcionesNoCacheables);

		// These two operations are passed as the second argument when N38OperacionesAdmitidas is
		// read.
		String valoresAdm[] = {"consultar", "cachear"};

		valoresAdm = getValores("N38OperacionesAdmitidas", valoresAdm);

		operacionesAdmitidas = valoresAdm;

		log.getCat(0, "N38ConstantesCache.N38OperacionesAdmitidas -> "+operacionesAdmitidas);

		// Must run after operacionesAdmitidas is stored, because the n38Cachear and n38Consultar
		// flags are recomputed from it here.
		comprobarOperacionesAdmitidas();

		// The second argument of each getValor call in this group comes from an inherited helper.
		// Each setting is then stored back into its static field.
		valor = getValorEntornoEspecifico();

		valor = getValor("n38EntornoCacheEspecifico", valor);

		entornoEspecifico = valor;

		log.getCat(0, "N38ConstantesCache.n38EntornoCacheEspecifico -> "+entornoEspecifico);

		valor = getValorNombrePropertiesEspecifico();

		valor = getValor("n38NombrePropertiesEspecifico", valor);

		nombrePropertiesEspecifico = valor;

		log.getCat(0, "N38ConstantesCache.nombrePropertiesEspecifico -> "+nombrePropertiesEspecifico);

		valor = getValorEntorno();

		valor = getValor("n38EntornoCache", valor);

		entorno = valor;

		log.getCat(0, "N38ConstantesCache.n38EntornoCache -> "+entorno);

		valor = getNombreProperties();

		valor = getValor("n38NombreProperties", valor);

		nombreProperties = valor;

		log.getCat(0, "N38ConstantesCache.nombreProperties -> "+nombreProperties);

		valor = tipoCache;

		valor = getValor("n38TipoCache", valor);

		tipoCache = valor;

		log.getCat(0, "N38ConstantesCache.tipoCache -> "+tipoCache);

		valor = nombreCacheCoherence;

		valor = getValor("n38NombreCacheCoherence", valor);

		nombreCacheCoherence = valor;

		log.getCat(0, "N38ConstantesCache.nombreCacheCoherence -> "+nombreCacheCoherence);

		valor = getValor("n38UtilizarTimeOutSesion", "true");

		utilizarTimeOutSesion = valor.equalsIgnoreCase("true");

		log.getCat(0, "N38ConstantesCache.utilizarTimeOutSesion -> "+utilizarTimeOutSesion);

	    valor = timeOutCache;

		valor = getValor("n38TimeOutCache", valor);

		timeOutCache = valor;

		log.getCat(0, "N38ConstantesCache.timeOutCache -> "+timeOutCache);

	    valor = timeOutSeguridad;

		valor = getValor("n38TimeOutSeguridad", valor);

		timeOutSeguridad = valor;

		log.getCat(0, "N38ConstantesCache.timeOutSeguridad -> "+timeOutSeguridad);

	    valor = correccionTimeOutExpiracion;

		valor = getValor("n38CorreccionTimeOutExpiracion", valor);

		correccionTimeOutExpiracion = valor;

		log.getCat(0, "N38ConstantesCache.correccionTimeOutExpiracion -> "+correccionTimeOutExpiracion);

		valor = getValor("n38Observer", "false");

		observer = valor.equalsIgnoreCase("true");

		log.getCat(0, "N38ConstantesCache.observer -> "+observer);

		// Setting this flag last means getCargado reports true only after every setting above has
		// been assigned.
		cargado = true;

	}

	public boolean getCargando() {
		
		return cargando;
		
	}

	public void setCargando(boolean isCargando) {
		
		cargando = isCargando;
		
	}
	
	/**
	 * claseCtes comes from the base class and is filled on the first call with the runtime class
	 * name, which may be a subclass.
	 */
	public String getNombreClase() {

		if (claseCtes == null) {

			claseCtes = this.getClass().getName();

		}

		return claseCtes;

	}

	public boolean getInicializando() {

		return timerInicializando;

	}

	public void setInicializando(boolean isInicializando) {

		timerInicializando = isInicializando;

	}

	public boolean getModificarRefresco() {

		return modificarRefresco;

	}

	public void setModificarRefresco(boolean ismodificarRefresco) {

		modificarRefresco = ismodificarRefresco;

	}

	public boolean getTimerInicializado() {

		return timerInicializado;

	}

	public void setTimerInicializado(boolean istimerInicializado) {

		timerInicializado = istimerInicializado;

	}

	public void setPeriodicidadRefresco( String refresco) {

		periodicidadRefresco = refresco;

	}

	public String getPeriodicidadRefresco() {

		return periodicidadRefresco;

	}

	public Timer getTimer() {

		return timer;

	}

	/**
	 * Replaces the shared static timer without cancelling any previous one. Whatever timer was
	 * held before is no longer reachable from here.
	 */
	public Timer creaTimer() {

		timer = new Timer();

		return timer;

	}

	public void setTimer( Timer timeraCrear) {

		timer = timeraCrear;

	}

	public String getEntorno() {

		return entorno;

	}

	public String getNombreEntorno() {

		return "N38ENTORNOCACHECOMUN";

	}

	public String getEntornoEspecifico() {

		return entornoEspecifico;

	}

	public String getNombreEntornoEspecificoDefecto() {

		return "N38ENTORNO";

	}

	public String getNombreEntornoEspecifico() {

		return "N38ENTORNOCACHEESPECIFICO";

	}

	public static boolean getCargado() {

		return cargado;

	}

	public String getNombreProperties() {

		return nombreProperties;

	}

	public void setNombreProperties(String nombre) {

		nombreProperties = nombre;

	}

	public String getNombrePropertiesEspecifico() {

		return nombrePropertiesEspecifico;

	}

	public String getVarNombrePropertiesEspecifico() {

		return "N38PROPERTIESCACHEESPECIFICO";

	}

	public String getNombrePropertiesDefecto() {

		return nombrePropertiesDefecto;

	}

	/**
	 * Call only while a timer is held, that is after creaTimer or setTimer. The field is cleared
	 * afterwards, so a second call finds no timer.
	 */
	public void cancelTimer() {

		timer.cancel();

		timer = null;

	}

	/**
	 * Creates the logger at most once per instance, because of the null check. Both constructors
	 * and cargaParametros call it, so the log field is set before any of their messages are
	 * written.
	 */
	private void inicializaLog() {

    	if (log == null) {

    		logManager = N38LogManager.getInstancia();

    		log = N38LogManager.creaLog(this.getClass().getName(), n38i.exe.N38Constantes.n38FicheroLog);

    		log.getCat(0, "N38ConstantesCache.inicializaLog ()");
    	}

	}

	/**
	 * Builds the shared list of the 14 setting keys once and returns the same static list
	 * afterwards. The keys match those read in cargaParametros.
	 */
	public ArrayList getParametrosConstantes() {

		if (nombresParametros == null) {

//ATENCION ! si se cambia el orden de los parametros recordar cambiar el contenido de la lista ArrayList con el nombre de los parametros

			String nombreParametros [] =

					{

						"n38EntornoCache", "n38NombreProperties", "n38NombrePropertiesEspecifico",
						"n38EntornoCacheEspecifico", "n38Cache", "n38TipoCache", "n38UtilizarTimeOutSesion",
						"n38NombreCacheCoherence","N38FuncionesNoCacheables", "N38OperacionesAdmitidas", "n38TimeOutCache",
                        "n38TimeOutSeguridad", "n38CorreccionTimeOutExpiracion", "n38Observer"

					};


			List nombresLista = Arrays.asList(nombreParametros);

			nombresParametros = new ArrayList(nombresLista);

		}

		return nombresParametros;

	}

	/**
	 * Returns true only when the name is in the built-in set of 15 functions and is not excluded.
	 * The name is lowercased before the lookup, so "N38ItemRecursos" matches "n38itemrecursos" and
	 * is cacheable unless that lowercase form is in the exclusion set.
	 */
	public boolean funcionCacheable(String funcion) {

		if ((hashSetFuncionesCacheables == null) || (hashSetFuncionesCacheables.isEmpty())) {

			log.getCat(0, "N38ConstantesCache.hashSetFuncionesCacheables no creado, se construye");

			String funcionesCacheables [] =

					{
                       "n38APISesionCrearToken".toLowerCase(), "n38APISesionCrearUP".toLowerCase(), "n38APISesionCrearCert".toLowerCase(),
                       "n38APISesionValida".toLowerCase(), "n38itemobtenerautorizacion".toLowerCase(), "n38itemseguridad".toLowerCase(),
                       "n38itemrecursos".toLowerCase(), "n38itempuestogrupos".toLowerCase(), "n38itemgrupopuestos".toLowerCase(),
                       "n38itemorganizacion".toLowerCase(), "n38itemobtenerpersonas".toLowerCase(), "n38itemobtenerpuestos".toLowerCase(),
                       "n38itemdiccionario".toLowerCase(), "n38itemconfiguracion".toLowerCase(), "n38itemobteneredificios".toLowerCase()

					};

			List funcionesLista = Arrays.asList(funcionesCacheables);

			hashSetFuncionesCacheables = new HashSet(funcionesLista);

		}

		// A null function name throws here, because toLowerCase is called on it.
		boolean cacheable = hashSetFuncionesCacheables.contains(funcion.toLowerCase()) && !funcionNoCacheable(funcion);

		log.getCat(0, "N38ConstantesCache.hashSetFuncionesCacheables () "
				                        +"funcion -> "
                                        +funcion.toLowerCase()
                                        +" - cacheable -> "
				                        +cacheable
        );

		return cacheable;

	}

	/**
	 * Only the argument is lowercased, not the configured exclusion names. A configured entry must
	 * therefore be written in lowercase to ever match.
	 */
	private boolean funcionNoCacheable(String funcion) {

		if (funcionesNoCacheables != null) {

			List funcionesLista = Arrays.asList(funcionesNoCacheables);

			hashSetFuncionesNoCacheables = null;

			hashSetFuncionesNoCacheables = new HashSet(funcionesLista);

			// Clearing the array makes the set build happen once per load. Later calls skip
			// straight to the lookup.
			funcionesNoCacheables = null;

			log.getCat(0, "EXCLUIDA LA FUNCION -> "+hashSetFuncionesNoCacheables);

		}

		// With no exclusion list configured, an empty set makes every function count as not
		// excluded.
		if (hashSetFuncionesNoCacheables == null) {

			hashSetFuncionesNoCacheables = new HashSet();

		}

		boolean noCacheable = hashSetFuncionesNoCacheables.contains(funcion.toLowerCase());

		log.getCat(0, "N38ConstantesCache.hashSetFuncionesCacheables () "
				+"funcion -> "
				+funcion.toLowerCase()
				+" - no cacheable -> "
				+noCacheable
        );

		return noCacheable;

	}

	private void resetFuncionesNoCacheables () {

		hashSetFuncionesNoCacheables = null;

	}

	/**
	 * When no list is given, the set built by an earlier load is kept and the flags are recomputed
	 * from it.
	 */
	private void comprobarOperacionesAdmitidas() {

		if (operacionesAdmitidas!=null) {

			List operacionesLista = Arrays.asList(operacionesAdmitidas);

			hashSetOperacionesAdmitidas = new HashSet(operacionesLista);

			log.getCat(0, "OPERACIONES ADMITIDAS -> "+hashSetOperacionesAdmitidas);

		}

		n38Cachear = hashSetOperacionesAdmitidas.contains("cachear");

		n38Consultar = hashSetOperacionesAdmitidas.contains("consultar");

	}

	/**
	 * Uses the same lazy, case-insensitive pattern as funcionCacheable. Its 7 names are the first
	 * 7 entries of the cacheable list.
	 */
	public boolean funcionSeguridad(String funcion) {

		if ((hashSetFuncionesSeguridad == null) || (hashSetFuncionesSeguridad.isEmpty())) {

			log.getCat(0, "N38ConstantesCache.hashSetFuncionesSeguridad no creado, se construye");

			String funcionesSeguridad [] =

					{
                       "n38APISesionCrearToken".toLowerCase(), "n38APISesionCrearUP".toLowerCase(), "n38APISesionCrearCert".toLowerCase(),
                       "n38APISesionValida".toLowerCase(), "n38itemobtenerautorizacion".toLowerCase(), "n38itemseguridad".toLowerCase(),
                       "n38itemrecursos".toLowerCase()

					};

			List funcionesLista = Arrays.asList(funcionesSeguridad);

			hashSetFuncionesSeguridad = new HashSet(funcionesLista);

		}

		boolean seguridad = hashSetFuncionesSeguridad.contains(funcion.toLowerCase());

		log.getCat(0, "N38ConstantesCache.hashSetFuncionesSeguridad () "
				                        +"funcion -> "
                                        +funcion.toLowerCase()
                                        +" - seguridad -> "
                                        +seguridad
        );

		return seguridad;

	}

	/**
	 * Sets the protocol header and the two environment names returned by
	 * getNombreEntornoEspecificoDefecto and getNombreEntorno as system properties. It then
	 * constructs an instance and prints the n38Cache flag.
	 */
	public static void main(String[] args) {
		
		try {
			
			N38Constantes.n38ProtocoloCabecera = "pn38";
			
			System.setProperty("N38ENTORNO", "d:/usuario/temp/borrar/config.cache/n38entorno/");
			
			System.setProperty("N38ENTORNOCACHECOMUN", "d:/usuario/temp/borrar/config.cache/comun/");
			
			N38ConstantesCache ctesCache = new N38ConstantesCache();
			
			System.out.println("N38ConstantesCache.n38Cache -> "+n38Cache);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}

}
