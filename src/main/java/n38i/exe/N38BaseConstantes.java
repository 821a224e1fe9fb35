package n38i.exe;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import n38i.exe.constantesdist.N38MapeosErrores;
import n38i.exe.constantesdist.N38PathsFileSystemConocidos;

import org.w3c.dom.Document;

/**
 * Base de las clases de Constantes.
 *   Encapsula todo el comportamiento propio que deben tener las clases que gestionan Constantes de Negocio:
 *   carga de parametros desde el fichero de properties (especifico o comun) y refresco periodico por Timer.
 *
 */
public abstract class N38BaseConstantes extends TimerTask
	implements N38MapeosErrores,N38PathsFileSystemConocidos {

	/**
	 * Hash de discriminacion de constantes (relacion key con valores).
	 * */
	public HashMap hashParametros = null;

	/**
	 * Periodicidad de refresco por defecto (ms), en caso de no encontrar "n38RefrescoProperties"
	 * */
	public static String periodicidadRefrescoDefecto = "600000";

	/**
	 * Propiedades de configuracion
	 */
	public N38Propiedades propiedades;

	/**
	 * Nombre de la clase que extiende de N38BaseConstantes
	 */
	public String claseCtes = null;

	private N38LogManager logManager = null;

	private N38InterfaceLog log = null;

	/**
	 * Carga las constantes y arranca el refresco (por Timer) si no se estan cargando ya
	 */
	public N38BaseConstantes() throws Exception {

	    inicializaLog();

	    log.getCat(0,"N38BaseConstantes ()");
	    // Loading is skipped while another load is flagged as running. The flag comes from the
	    // subclass, so it can be shared across instances.
	    if (!getCargando()) {
			initCtes();
			log.getCat(0,"N38BaseConstantes ha cargado ctes");
	    }

	}

	/**
	 * Constructor con parametros para no cargar automaticamente las constantes ni arrancar el refresco.
	 */
	public N38BaseConstantes(boolean ejecutable) {

		inicializaLog();
		log.getCat(0,"N38BaseConstantes (ejecutable)");

	}

	/**
	 * Carga los parametros que indica la clase que extiende y arranca el refresco
	 */
	public void initCtes() throws Exception {

		// Control circular: si ya se esta cargando no se vuelve a cargar
		if ( getCargando() ) {
		    log.getCat(0,"Ya están cargando");
		    return;
		}

		// The flag is raised before the try so that the finally always lowers it, even when
		// loading or scheduling throws.
		setCargando(true);

		try {

			// Nombre de la clase que extiende de n38BaseConstantes
			claseCtes = getNombreClase();

			// Parametros que quiere cargar la clase de constantes
			ArrayList lista = getParametrosConstantes ();

			// Recojo el parametro que resuelve el refresco de la cargar de constantes -> init
			lista.add ("n38RefrescoProperties");

			// May be null when no properties file yields a document. The getValor and getValores
			// readers then return their defaults.
			hashParametros = getParametros (lista);

			// Libero lista
			lista = null;

			// Asigno el valor de las constantes encapsuladas
			cargaParametros ();

			// Must run before init(), which parses the periodicity stored here. A value that is
			// not numeric makes init() throw.
			calculaRefresco ();

			init ();

		} finally {
			// Aunque la carga falle, el siguiente refresco vuelve a cargar
			setCargando(false);
		}

	}

	/**
	 * Inicializa el log si no lo esta
	 */
	private void inicializaLog () {

	    // Idempotent, so run() can call it again before logging.
	    if ( log != null )
		return;

   	    logManager = N38LogManager.getInstancia();
   	    // Necesario si el log desde donde lo veo es de otra clase
   	    log = N38LogManager.creaLog (getClass().getName(),N38Constantes.n38FicheroLog);
	    log.getCat(0,"N38BaseConstantes.inicializaLog ()");

	}

	public void calculaRefresco () {

		String refrescoProperties = null;
		// The default is in milliseconds: 600000 ms is 10 minutes. Because the default is not
		// null, strAux is never null here.
		String strAux = getValor("n38RefrescoProperties",N38BaseConstantes.periodicidadRefrescoDefecto);
		if (strAux != null)
		    refrescoProperties = strAux;
		// The comparison ignores case and keeps the stored value when it is unchanged.
		if ( getPeriodicidadRefresco() != null && getPeriodicidadRefresco().equalsIgnoreCase(refrescoProperties)) {
			// El tiempo de espera, va a ser el mismo, el refresco se ejecuta
			// No hago nada
		}else {
			// Establezco como valor de refresco el valor del Properties
			setPeriodicidadRefresco(refrescoProperties);
		}

	}

	private String getTimeDate () {
	    Date ahora = new Date ();
	    // Example output: "2024.01.31 - 13:05:09:07 - ".
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd '-' HH:mm:ss:SS - ");
	    return (formatter.format(ahora));
	}

	/**
	 * Obtiene los parametros del properties especifico; si no, del comun; y si este no existe, del comun por defecto
	 */
	public HashMap getParametros (ArrayList nombres){

		HashMap parametrosRefresco = null;
		String pathReferenciaProperties = null;
		String nombreProperties = null;

		pathReferenciaProperties = n38DependeDelEntornoEspecífico ();
		System.out.println(getNombreClase ()+" n38properties Específico -> "+pathReferenciaProperties);
		parametrosRefresco = getParametros (pathReferenciaProperties,nombres);

		// Obtengo los parametros de refresco de properties
		if ( parametrosRefresco != null ) {
		    System.out.println(getTimeDate()+" "+getNombreClase()+" utiliza properties especifico");
		    log.getCat(0,getNombreClase()+" utiliza properties especifico");
		}

		else {

		    pathReferenciaProperties = n38DependeDelEntornoComun ();
		    System.out.println(getNombreClase()+" n38properties Comun -> "+pathReferenciaProperties);
		    parametrosRefresco = getParametros (pathReferenciaProperties,nombres);

		    // Obtengo los parametros de refresco de properties
		    if ( parametrosRefresco != null ) {
			System.out.println(getTimeDate()+" "+getNombreClase()+" utiliza properties comun");
			log.getCat(0,getNombreClase()+" utiliza properties comun");
		    }
		    else {

			// The default common file is tried only when the common file cannot be opened. A
			// common file that opens but yields no document leaves the result null.
			if (!existe(pathReferenciaProperties)){
			    nombreProperties = getNombrePropertiesDefecto();
			    // Changes what getNombreProperties returns, so the next n38DependeDelEntornoComun
			    // call builds the path of the default file.
			    setNombreProperties(nombreProperties);
			    pathReferenciaProperties = n38DependeDelEntornoComun ();
			    System.out.println(getNombreClase()+" n38properties Comun defecto -> "+pathReferenciaProperties);
			    log.getCat(0,getNombreClase()+" n38properties Comun defecto -> "+pathReferenciaProperties);
			    parametrosRefresco = getParametros (pathReferenciaProperties,nombres);

			}

			// Obtengo los parametros de refresco de properties
			if ( parametrosRefresco != null ) {
			    System.out.println(getTimeDate()+" "+getNombreClase()+" utiliza properties comun defecto");
			    log.getCat(0,getNombreClase()+" utiliza properties comun defecto");
			}
			else {
			    System.out.println(getTimeDate()+" "+getNombreClase()+" no usa properties");
			    log.getCat(0,getNombreClase()+" no usa properties");
			}

		    }
		}

		// Libero objetos
		pathReferenciaProperties = null;

		return parametrosRefresco;

	}

	/**
	 * The file is checked by opening it. Any failure, not only absence, counts as missing.
	 */
	private boolean existe (String ref) {
	    boolean existe = true;
	    try {
		FileInputStream fis = new FileInputStream (ref);
		try {
		    fis.close();
		}catch (Exception ex) {}
	    }catch (Exception e) {
		existe = false;
	    }
	    return existe;
	}

	/**
	 * Obtiene los valores de un parametro del fichero de configuracion.
	 */
	public Object n38GetConstante (String nombreParametro,String defecto)
		throws N38Excepcion {

		Object[] valor = null;
		String[] valorString;

		try {

			// Obtengo la lista de valores del parametro
			ArrayList lista = propiedades.n38GetRegistro("ficheroConfiguracion").getParametro (nombreParametro).n38getValores();

			if (lista == null || lista.isEmpty()) {
				valor = null;
				N38Excepcion e = new N38Excepcion ("W014");
				e.setInfo("parametro -> "+nombreParametro);
				throw e;
			}else{
			    valorString = new String [lista.size()];
			    for (int i=0; i<lista.size();i++) {
				valorString[i] = (String) lista.get(i);
			    }

			    // Libero objetos
			    lista = null;

			    valor = valorString;
			}

		} catch (Exception e) {

			// Only the presence of defecto matters: without it every failure, W014 included,
			// returns null, and with it the failure is rethrown. Its value is never returned.
			if ( defecto == null) {
		 	   valor = null;
			}else {

		 	   // Con defecto, relanzo la N38Excepcion o una generica
		 	   if (e instanceof N38Excepcion)
			 	throw (N38Excepcion) e;
		 	   else {
			 	N38Excepcion nueva = new N38Excepcion ("E115");
			 	nueva.setInfo("parametro -> "+nombreParametro);
			 	throw nueva;
			   }

		 	}

		}

		return valor;

	}

	/**
	 * Dado el nombre (nombreFichero) de un fichero de propiedades obtiene el PATH
	 * que tenga el FORMATO de un properties dependiendo del entorno (entorno).
	 *
	 * El FORMATO de un properties dependiendo del entorno es siempre:
	 * 	[entorno]/fichero.properties
	 * Por lo tanto solo necesito el valor para el entorno (entorno) para obtener su PATH completo.
	 *
	 * @param nombreFichero
	 * @param entorno
	 * @return PATH del fichero al que hace referencia entorno/nombreFichero
	 */
	private String n38DependeDelEntorno (String nombreFichero,String entorno) {

		String retorno = null;
		String aux = null;
		if ( nombreFichero != null && entorno != null) {

			// For example, "/conf/" with "/a.properties" gives "/conf/a.properties", and "/conf"
			// with "a.properties" gives "/conf/a.properties". A null argument gives null.
			if (entorno.endsWith("/") || nombreFichero.startsWith("/")) {
			    // Evito la doble barra
			    if (entorno.endsWith("/") && nombreFichero.startsWith("/")) {
				    aux = entorno.substring(0, entorno.length()-1);
				    retorno = aux + nombreFichero;
			        aux = null;
			    }else {
			    	retorno = entorno + nombreFichero;
			    }
			}else {
			    retorno = entorno + "/" + nombreFichero;
			}

		}

		return retorno;

	}

	private String n38DependeDelEntornoEspecífico () {

		String pathFicheroConfiguracionEspecifico = null;
		pathFicheroConfiguracionEspecifico = n38DependeDelEntorno (getValorNombrePropertiesEspecifico (),getValorEntornoEspecifico());
		log.getCat(0,"FICHERO DE CONFIGURACION ESPECIFICO -> " + pathFicheroConfiguracionEspecifico );
		System.out.println("FICHERO DE CONFIGURACION ESPECIFICO -> " + pathFicheroConfiguracionEspecifico );
		return pathFicheroConfiguracionEspecifico;

	}

	private String n38DependeDelEntornoComun () {

		String pathFicheroConfiguracion = null;
		pathFicheroConfiguracion = n38DependeDelEntorno (getNombreProperties (),getValorEntorno());
		log.getCat(0,"FICHERO DE CONFIGURACION COMUN -> " + pathFicheroConfiguracion );
		System.out.println("FICHERO DE CONFIGURACION COMUN -> " + pathFicheroConfiguracion );
		return pathFicheroConfiguracion;

	}

	private Document leeFichero (String nombreFichero) {

		N38ManejoXML manejador = null;
		Document documento = null;

		manejador = new N38ManejoXML ();
		documento = manejador.fileTOdocument(nombreFichero);
		manejador = null;

		return documento;

	}

	private HashMap getParametros (String nombreFichero,ArrayList lista) {

		Document documento = null;
	    N38ManejoXML manejador = null;
	    HashMap mapaPropiedades = null;

	    documento = leeFichero (nombreFichero);

	    // Si no existe el fichero
	    if (documento == null)
			return mapaPropiedades;

		manejador = new N38ManejoXML ();
	    mapaPropiedades = manejador.obtenerHashAtributosDeXMLSimple (documento,lista);
	    manejador = null;

	    return mapaPropiedades;

	}

	/**
	 * Tarea programada: recarga las constantes
	 */
	public void run(){

		try {
   		    System.out.println("------");
   		    System.out.println("------");
   		    System.out.println("------");
   		    log.getCat(0,"------");
   		    log.getCat(0,"------");
   		    log.getCat(0,"------");

			inicializaLog();

			log.getCat(0,".run () - va a refrescar");

			initCtes ();

			// Minutes come from milliseconds divided by 60000, e.g. 600000 gives 10.
			log.getCat(0,"Proximo refresco de " + getNombreClase () + " en -> " + (Long.parseLong(getPeriodicidadRefresco()) / (60 * 1000)) + " minutos -- en " + new Date (System.currentTimeMillis() + Long.parseLong(getPeriodicidadRefresco())));
			System.out.println("Proximo refresco de " + getNombreClase () + " en -> " + (Long.parseLong(getPeriodicidadRefresco()) / (60 * 1000)) + " minutos -- en " + new Date (System.currentTimeMillis() + Long.parseLong(getPeriodicidadRefresco())));

		} catch (Exception e) {

			inicializaLog();

			e.printStackTrace();
   			log.getCat(0,"Excepcion en refresco de "+getNombreClase()+" -> "+e.getMessage());
   			System.out.println("Excepcion en refresco de "+getNombreClase()+" -> "+e.getMessage());

		}

	}

	/**
	 * Asigna los valores de las constantes a partir de hashParametros
	 */
	public abstract void cargaParametros ();

	public abstract String getEntorno ();

	public abstract String getNombreEntorno ();

	public abstract String getNombreProperties ();

	public abstract String getEntornoEspecifico ();

	public abstract String getVarNombrePropertiesEspecifico ();

	public abstract String getNombrePropertiesEspecifico ();

	public abstract void setNombreProperties (String nombreProperties);

	public abstract String getNombrePropertiesDefecto ();

	public abstract String getNombreClase ();

	public abstract String getNombreEntornoEspecifico ();

	public abstract String getNombreEntornoEspecificoDefecto ();

	public abstract boolean getCargando ();

	public abstract void setCargando (boolean cargando);

	public abstract String getPeriodicidadRefresco ();

	public abstract void setPeriodicidadRefresco (String periodicidadRefresco);

	public abstract boolean getInicializando ();

	public abstract void setInicializando (boolean inicializando);

	public abstract boolean getModificarRefresco ();

	public abstract void setModificarRefresco (boolean refresco);

	public abstract boolean getTimerInicializado ();

	public abstract void setTimerInicializado (boolean setTimerInicializado);

	public abstract Timer getTimer ();

	public abstract void setTimer (Timer timer);

	public abstract void cancelTimer ();

	public abstract Timer creaTimer ();

	/**
	 * Programa el refresco periodico si no hay timer inicializado o se ha pedido modificar el refresco
	 */
	private void init ()
		throws N38Excepcion, Exception {

		Timer timer = null;
		long periodoFrescoLong = 0;

		// Guards against re-entry while a timer is being set up. The flag is lowered on both exit
		// paths below.
		if ( getInicializando() ) {
		    log.getCat(0,"init () - inicializando");
		    return;
		}

		// Continues when no timer is flagged yet or a change of refresh was requested. Even then,
		// a new Timer is created only when none exists.
		if ( !getTimerInicializado() || (getTimerInicializado() && getModificarRefresco())) {

		    setInicializando (true);

			// Periodo de refresco
			timer = null;
			periodoFrescoLong = 0;

			try {
				periodoFrescoLong = Long.parseLong(getPeriodicidadRefresco());
			} catch (NumberFormatException e) {
				// Periodo no numerico: se podra programar en el siguiente refresco
				setInicializando (false);
				throw e;
			}

			// Arranco el timer (lo lanzo 1 vez)
			if ( getTimer() == null ) {
			    timer = new Timer ();
	    		// Comienza tras un periodo y luego se repite cada periodo
			    log.getCat(0,"Refresco de "+getNombreClase()+" se establecerá en -> "+new Date (System.currentTimeMillis() + periodoFrescoLong));
	    		System.out.println("Refresco de "+getNombreClase()+" se establecerá en -> "+new Date (System.currentTimeMillis() + periodoFrescoLong));
				// A TimerTask instance can be scheduled only once, so this runs only while
				// getTimer() is null. The first run comes one period after now and then repeats
				// every period, e.g. 600000 ms gives every 10 minutes.
				timer.schedule (this,periodoFrescoLong,periodoFrescoLong);
			    setTimer(timer);
			}

		}

		// Libero recursos
		timer = null;
		periodoFrescoLong = 0;

		setTimerInicializado(true);

		setInicializando (false);

	}

	/**
	 *
	 * @return lista de nombres de parametros que carga la clase de constantes
	 */
	public abstract ArrayList getParametrosConstantes ();

	/**
	 * Devuelve el primer valor del parametro o, si no existe, el valor por defecto
	 */
	public String getValor(String nombreParametro,String defecto){

		String valor = null;

		valor = getValor (hashParametros,nombreParametro);

		// Asigno el valor por defecto
		if ( valor == null && defecto != null)
			valor = defecto;

		// Libero objetos
		defecto = null;

		return valor;

	}

	private String getValor(HashMap hashParametros,String nombreParametro){

		String valor = null;

		try {

			// A null map, a missing key, an empty list or a non-String value all end up as null.
			valor = (String) (((ArrayList) hashParametros.get(nombreParametro)).get(0));

		}catch (Exception e){
			valor = null;
		}

		return valor;

	}

	public String[] getValores (String nombreParametro,String[] defecto){

		String[] lista = null;

		lista = getValores (hashParametros,nombreParametro);

		// Asigno el valor por defecto
		if ( lista == null && defecto != null)
			lista = defecto;

		// Libero objetos
		defecto = null;

		return lista;

	}

	private String [] getValores (HashMap hashParametros,String nombreParametro){

		String[] lista = null;

		try {

			// An empty list gives an empty array, not null, so the default is not applied.
			ArrayList lst = (ArrayList) hashParametros.get(nombreParametro);
			if (lst != null){
				lista = new String[lst.size()];
				for (int i=0; i<lst.size(); i++)
					lista[i] = (String) lst.get(i);

			}

			// Libero objetos
			lst = null;


		}catch (Exception e){
		}

		return lista;

	}

	public String getValorNombrePropertiesEspecifico () {

		String nombreProperties = null;

		// Order: the subclass value first, then the system property named by
		// getVarNombrePropertiesEspecifico, then the common properties name.
		if ( (nombreProperties = getNombrePropertiesEspecifico ()) != null){

		}else {
				// Properties Fisico
				nombreProperties = System.getProperty(getVarNombrePropertiesEspecifico());
				if ( nombreProperties == null )
				    nombreProperties = getNombreProperties ();
		}

		return nombreProperties;

	}

	public String getValorEntornoEspecifico (){

		String entorno = null;

		// Obtengo el fichero de properties
		if ( (entorno = getEntornoEspecifico()) != null) {

		}else {
				// Order: the subclass value first, then the system property named by
				// getNombreEntornoEspecifico, then the one named by
				// getNombreEntornoEspecificoDefecto.
				entorno = System.getProperty(getNombreEntornoEspecifico());
				if ( entorno == null )
				    entorno = System.getProperty(getNombreEntornoEspecificoDefecto());
		}

		return entorno;

	}

	public String getValorEntorno (){

		String entorno = null;
		if ( (entorno = getEntorno()) != null){

		}else {
				// Entorno
				entorno = System.getProperty(getNombreEntorno());
				// Falls back to the same default system property name used for the specific
				// environment.
				if ( entorno == null )
					entorno = System.getProperty(getNombreEntornoEspecificoDefecto());
		}

		return entorno;

	}

}
