/*
 * Loads the program's configuration into public static fields that the rest of the code reads. It
 * uses N38Propiedades to read the registry "ficheroConfiguracion" from a file whose path is
 * prefixed with the N38ENTORNO system property. Each value is fetched through n38GetConstante,
 * which falls back to a per-key default table when the file lacks it. The one-argument constructor
 * fills every field, builds the service-to-servers table and registers security providers once per
 * JVM, while the two-argument constructor reads only the distributed-mode flag. Because the fields
 * are static, each construction overwrites what an earlier one loaded.
 */
package n38i.exe;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import n38i.exe.constantesdist.N38MapeosErrores;
import n38i.exe.constantesdist.N38PathsFileSystemConocidos;

import stec.net.Codecs;

/**
 * Instances hold only the parsed properties and a logger; the loaded values live in static fields
 * shared by every instance.
 */
public class N38Constantes implements N38MapeosErrores,N38PathsFileSystemConocidos{



	/**
	 * Set by both path-taking constructors and used by every n38GetConstante call; the no-argument
	 * constructor leaves it null.
	 */
	public N38Propiedades propiedades;


    public static String[] n38CodigoErrores;


    /**
     * Read with no default, so it stays null when the file has no such list.
     */
    public static String[] n38ListaServidoresCEDE;


    public static String[] n38ListaServidoresSesion;


    /**
     * Set first to the environment-prefixed path, then replaced in the one-argument constructor by
     * the path exactly as the caller passed it.
     */
    public static String n38NombreFicheroPropiedades = "";


    public static String n38PathXmlError = "";


    public static String n38ProveedorURL = "";


    public static String n38InitialContextFactory = "";


    public static String n38TimeOutGestorConexiones;


    public static String n38TimeOutConexion;


    public static String n38CookieFirma;


    /**
     * Full configuration file path built by n38AnteponeEntorno and handed to N38Propiedades.
     */
    public static String n38PathEntorno  = "";


    public static String n38ProtocoloCabecera;


    public static String n38ProtocoloSeparador;


    public static String n38ParserXML;


    public static String n38ComponenteParser;


    public static String n38ComponenteProtocolo;


    public static String n38TimeOutInputStream;


    /**
     * Read from the file; the load summary logs only whether it is set, never its value.
     */
    public static String n38KeyRC4;


    public static String n38LongitudPassword;


//	 Para la criptografía del password
    public final static String n38Zona = "<clave-rc4>";


    public static String n38Estado;


    public static String n38Cabecera = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";


    public static String n38FicheroLog ;


    public static String n38Log;


// Cabeceras XML por defecto
    public static String n38ErrorLecturaCabecera;


    public static final String n38XMLError116 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n38><error "
        + "codigo=\"E116\"><descripcionCA>error numero 116</descripcionCA><descripcionEU>116 zenbaki akatxa" + "</descripcionEU><componente>n38i</componente><motivo>Excepcion debida a fallo en Informacion de " + "</motivo></error></n38>";

    /**
     * The valid and invalid minimal replies differ only in the valor element, true here and false
     * below.
     */
    public static final String n38XMLSesionValidaMinima = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n38><elementos tipo=\"n38APISesionValidaMinima\"><elemento subtipo=\"N38ConfirmacionSesion\"><parametro id=\"n38SesionValida\"><valor>true</valor></parametro></elemento></elementos></n38>";



    public static final String n38XMLSesionNoValidaMinima = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n38><elementos tipo=\"n38APISesionValidaMinima\"><elemento subtipo=\"N38ConfirmacionSesion\"><parametro id=\"n38SesionValida\"><valor>false</valor></parametro></elemento></elementos></n38>";



    public static String n38Componente;



    public final static String XML_ERROR_COMPONENTE = "componente";


    public static String n38tiempoRefrescoCacheDominios = null;


    public static String n38FuncionamientoDistribuido = null;


    public static String n38EJBInterpreteParser = null;


    /**
     * Each entry is a provider class name, optionally followed by "#position".
     */
    public static String[] n38SecurityProviders = null;


    /**
     * Static, so providers are registered at most once per JVM; it becomes TRUE only after every
     * listed entry loaded without an exception.
     */
    private static transient Boolean proveedorSeguridadCargado = Boolean.FALSE;


    /**
     * Indica si se utiliza la API de Izenpe.
     * 
     * Literales: true/false
     */
    public static String n38UsarAPIIzenpe = null;


    /**
     * URL del responder OCSP de Izenpe
     */
    public static String n38UrlOcspIzenpe = null;


    /**
     * Ruta del almacén de certificados de Izenpe
     */
    public static String n38PathKSIzenpe = null;

    /**
     * Created only when n38Log is "true", and each use of it is guarded by the same check.
     */
    private Log logN38Constantes = null;


    public static String n38SeparadorFichero;


    public static String n38Root;


    public static String n38FileEncoding;


    /**
     * Does not read the file or build the default table; propiedades stays null.
     */
    public N38Constantes(){

    }

    /**
     * Maps a service type (GS or CEDE) to its server list; null until the one-argument constructor
     * runs.
     */
    public static Hashtable n38HashServidores;


    public static final String n38TipoServicioGS = "GS";


    public static final String n38TipoServicioCEDE = "CEDE";

    /**
     * Parameter name to an array of default values. It is static, rebuilt by each path-taking
     * constructor, and consulted by n38GetConstante when the file lacks a parameter.
     */
    private static Hashtable n38HashConstantesPorDefecto;


    /**
     * Putting a key that is already present replaces its earlier default.
     */
    public void addConstantePorDefecto(String clave, String[] valor){
    	n38HashConstantesPorDefecto.put(clave, valor);
    }



    private void inicializarHashConstantesPorDefecto(){

    	// Constructors use only element 0 of each array except n38CodigoErrores, which is taken
    	// whole. Keys missing here, such as n38FicheroLog or n38KeyRC4, fall back to the single
    	// value "1" in n38GetConstante.
    	String n38CodigoErrores[]                = {"W009","E115","I001","E000","E004"};

    	String n38Log[]                          = {"false",""};
    	String n38PathXmlError[]                 = {"",""};
   	    String n38ErrorLecturaCabecera[]         = {"E004",""};
   	    String n38TimeOutGestorConexiones[]      = {"50000",""};
   	    String n38TimeOutConexion[]              = {"50000"};
   	    String n38ProveedorURL[]                 = {"t3://localhost:7001",""};
   	    String n38InitialContextFactory[]        = {"com.beasys.com.jndi.WLEInitialContextFactory",""};
   	    String n38ProtocoloCabecera[]            = {"pn38",""};
   	    String n38ProtocoloSeparador[]           = {"@",""};
   	    String n38ParserXML[]                    = {"javax.xml.parsers.SAXParser",""};
   	    String n38ComponenteParser[]             = {"cp",""};
   	    String n38TimeOutInputStream[]           = {"50000",""};
   	    String n38LongitudPassword[]             = {"8",""};
   	    String n38FileEncoding[]                 = {"UTF8",""};
   	    String n38Componente[]                   = {"Componente por defecto",""};
   	    String n38Cabecera[]                     = {"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>",""};
   	    String n38tiempoRefrescoCacheDominios[]  = {"90000",""};
   	    String n38FuncionamientoDistribuido[]    = {"false",""};
   	    String n38EJBInterpreteParser[]          = {"false",""};
   	    String n38UsarAPIIzenpe[]                = {"false",null};
   	    String n38PathKSIzenpe[]                 = {"/datos/n38/keystore/",null};
   	    String n38UrlOcspIzenpe[]                = {"http://ocsp.izenpe.com:8094",null};
   	    String n38Cache[]                		 = {"false",null};


    	addConstantePorDefecto("n38CodigoErrores",n38CodigoErrores);
    	addConstantePorDefecto("n38Log",n38Log);
    	addConstantePorDefecto("n38PathXmlError",n38PathXmlError);
    	addConstantePorDefecto("n38ErrorLecturaCabecera",n38ErrorLecturaCabecera);
    	addConstantePorDefecto("n38TimeOutGestorConexiones",n38TimeOutGestorConexiones);
    	addConstantePorDefecto("n38TimeOutConexion",n38TimeOutConexion);
    	addConstantePorDefecto("n38ProveedorURL",n38ProveedorURL);
    	addConstantePorDefecto("n38InitialContextFactory",n38InitialContextFactory);
    	addConstantePorDefecto("n38ProtocoloCabecera",n38ProtocoloCabecera);
    	addConstantePorDefecto("n38ProtocoloSeparador",n38ProtocoloSeparador);
    	addConstantePorDefecto("n38ParserXML",n38ParserXML);
    	addConstantePorDefecto("n38ComponenteParser",n38ComponenteParser);
    	addConstantePorDefecto("n38TimeOutInputStream",n38TimeOutInputStream);
    	addConstantePorDefecto("n38LongitudPassword",n38LongitudPassword);
       	addConstantePorDefecto("n38Cabecera",n38Cabecera);
    	addConstantePorDefecto("n38FileEncoding",n38FileEncoding);
    	addConstantePorDefecto("n38Componente",n38Componente);
    	addConstantePorDefecto("n38tiempoRefrescoCacheDominios",n38tiempoRefrescoCacheDominios);
    	addConstantePorDefecto("n38FuncionamientoDistribuido",n38FuncionamientoDistribuido);
    	addConstantePorDefecto("n38EJBInterpreteParser",n38EJBInterpreteParser);
    	addConstantePorDefecto("n38UsarAPIIzenpe",n38UsarAPIIzenpe);
    	addConstantePorDefecto("n38PathKSIzenpe",n38PathKSIzenpe);
    	addConstantePorDefecto("n38UrlOcspIzenpe",n38UrlOcspIzenpe);
    	addConstantePorDefecto("n38Cache",n38Cache);

    }


    /**
     * Returns false rather than failing when the server table has not been built yet.
     */
    public static boolean contieneKEY(String key){

    	if(n38HashServidores!=null)
    		return n38HashServidores.containsKey(key);

    	System.out.println("NO ESTA INICIALIZADA LA CLASE DE CONSTANTES");

    	return false;



    }


    /**
     * Lighter setup: builds the reader and defaults but loads only n38FuncionamientoDistribuido,
     * printing any exception and leaving that field unchanged.
     */
    public N38Constantes(String strPathfichero,int opcion){


        n38DependeDelEntorno(strPathfichero);
        n38HashConstantesPorDefecto = new Hashtable();
        inicializarHashConstantesPorDefecto();
        // Depends on n38PathEntorno, which n38DependeDelEntorno set two steps earlier.
        propiedades = new N38Propiedades(n38PathEntorno );
        n38NombreFicheroPropiedades = n38PathEntorno;


        try {
			n38FuncionamientoDistribuido=((String[]) n38GetConstante("n38FuncionamientoDistribuido"))[0];
		} catch (N38Excepcion e) {

			e.printStackTrace();
		}


    }


    public N38Constantes(String strPathfichero) throws N38Excepcion{



    	    n38DependeDelEntorno(strPathfichero);
    	    n38HashConstantesPorDefecto = new Hashtable();
    	    inicializarHashConstantesPorDefecto();
            propiedades = new N38Propiedades(n38PathEntorno );
            n38NombreFicheroPropiedades = n38PathEntorno;
     		// n38Log is read first so the logger exists before cargaProveedores and the summary
     		// below use it.
     		n38Log                      = ((String[]) n38GetConstante("n38Log"))[0];
    		n38FicheroLog               = ((String[]) n38GetConstante("n38FicheroLog"))[0];

    		// equalsIgnoreCase, so "TRUE" or "True" also enables logging.
    		if (n38Log.equalsIgnoreCase( "true" )) logN38Constantes = new Log(getClass().getName(),n38FicheroLog);

    		n38FileEncoding            = ((String[]) n38GetConstante("n38FileEncoding"))[0];


            // Kept as the whole array, unlike the single-value fields around it.
            n38CodigoErrores          = ((String[]) n38GetConstante("n38CodigoErrores"));
            // Sin lista en el fichero no se registra ningun servidor (nada de un "1" por defecto)
            n38ListaServidoresCEDE    = ((String[]) n38GetConstante("n38ListaServidoresCEDE", false, null));
            // With usarValorPorDefecto false and defecto null, a missing key yields null instead
            // of a default or an exception.
            n38ListaServidoresSesion  = ((String[]) n38GetConstante("n38ListaServidoresSesion", false, null));

            n38PathXmlError            = ((String[]) n38GetConstante("n38PathXmlError"))[0];
    		n38ErrorLecturaCabecera    = ((String[]) n38GetConstante("n38ErrorLecturaCabecera"))[0];
    		n38TimeOutGestorConexiones = ((String[]) n38GetConstante("n38TimeOutGestorConexiones"))[0];
    		n38TimeOutConexion         = ((String[]) n38GetConstante("n38TimeOutConexion"))[0];
            n38CookieFirma             = ((String[]) n38GetConstante("n38CookieFirma"))[0];
            n38ProveedorURL            = ((String[]) n38GetConstante("n38ProveedorURL"))[0];
    		n38InitialContextFactory   = ((String[]) n38GetConstante("n38InitialContextFactory"))[0];
    		n38ProtocoloCabecera       = ((String[]) n38GetConstante("n38ProtocoloCabecera"))[0];
    		n38ProtocoloSeparador      = ((String[]) n38GetConstante("n38ProtocoloSeparador"))[0];
    		n38ParserXML               = ((String[]) n38GetConstante("n38ParserXML"))[0];
    		n38ComponenteParser        = ((String[]) n38GetConstante("n38ComponenteParser"))[0];
    		n38ComponenteProtocolo     = ((String[]) n38GetConstante("n38ComponenteProtocolo"))[0];
    		n38TimeOutInputStream      = ((String[]) n38GetConstante("n38TimeOutInputStream"))[0];
    		n38KeyRC4                  = ((String[]) n38GetConstante("n38KeyRC4"))[0];
    		n38LongitudPassword        = ((String[]) n38GetConstante("n38LongitudPassword"))[0];
            n38Cabecera                = ((String[]) n38GetConstante("n38Cabecera"))[0];
            n38Componente              = ((String[]) n38GetConstante("n38Componente"))[0];


    		// Replaces the prefixed path assigned earlier, so the summary shows the caller's path.
    		n38NombreFicheroPropiedades = strPathfichero;



    		n38Estado = ((String[]) n38GetConstante("n38Estado"))[0];

    		// Rebuilt on every construction; a service is added only when its list is non-empty,
    		// so contieneKEY reports false for a service with no servers.
    		n38HashServidores = new Hashtable();

    		if(null!=n38ListaServidoresSesion && n38ListaServidoresSesion.length>0)
    			n38HashServidores.put(n38TipoServicioGS, n38ListaServidoresSesion);

    		if(null!=n38ListaServidoresCEDE && n38ListaServidoresCEDE.length>0)
    			n38HashServidores.put(n38TipoServicioCEDE, n38ListaServidoresCEDE);



    		n38tiempoRefrescoCacheDominios = ((String[]) n38GetConstante("n38tiempoRefrescoCacheDominios"))[0];

    		n38FuncionamientoDistribuido = ((String[]) n38GetConstante("n38FuncionamientoDistribuido"))[0];



    		n38EJBInterpreteParser = ((String[]) n38GetConstante("n38EJBInterpreteParser"))[0];



//		  Nombre de clase que implementa el proveedor de seguridad
		    n38SecurityProviders = (String[]) n38GetConstante("n38SecurityProviders",false,null);


		    // Skips the load when the list is absent or an earlier construction already registered
		    // the providers.
		    if(n38SecurityProviders != null && ! proveedorSeguridadCargado)
		    	cargaProveedores(n38SecurityProviders);


		    n38UsarAPIIzenpe = ((String[]) n38GetConstante("n38UsarAPIIzenpe"))[0];

    		n38PathKSIzenpe = ((String[]) n38GetConstante("n38PathKSIzenpe"))[0];

    		n38UrlOcspIzenpe = ((String[]) n38GetConstante("n38UrlOcspIzenpe"))[0];


    	// Summary of the loaded values, written only when logging is enabled.
    	if (n38Log.equalsIgnoreCase( "true" )){

    		logN38Constantes.getCat(0,"------------------------------------------------------");
    		logN38Constantes.getCat(0,"---------------- Clase N38Constantes -----------------");
    		logN38Constantes.getCat(0,"-------   CONSTANTES CARGADAS   ----------------------");
    		logN38Constantes.getCat(0,"------------------------------------------------------");





    		logN38Constantes.getCat(0,"----   n38FileEncoding -> "+n38FileEncoding);
    		logN38Constantes.getCat(0,"----   n38Log -> "+n38Log);
    		logN38Constantes.getCat(0,"----   n38FicheroLog  -> "+n38FicheroLog);

    		logN38Constantes.getCat(0,"----   n38PathXmlError -> "+n38PathXmlError);
    		logN38Constantes.getCat(0,"----   n38ErrorLecturaCabecera -> "+n38ErrorLecturaCabecera);
    		logN38Constantes.getCat(0,"----   n38TimeOutGestorConexiones -> "+n38TimeOutGestorConexiones);
    		logN38Constantes.getCat(0,"----   n38TimeOutConexion -> "+n38TimeOutConexion);
    		logN38Constantes.getCat(0,"----   n38CookieFirma  -> "+n38CookieFirma);
    		logN38Constantes.getCat(0,"----   n38ProveedorURL -> "+n38ProveedorURL);
    		logN38Constantes.getCat(0,"----   n38InitialContextFactory -> "+n38InitialContextFactory);
    		logN38Constantes.getCat(0,"----   n38ProtocoloCabecera -> "+n38ProtocoloCabecera);
    		logN38Constantes.getCat(0,"----   n38ProtocoloSeparador -> "+n38ProtocoloSeparador);
    		logN38Constantes.getCat(0,"----   n38ParserXML -> "+n38ParserXML);
    		logN38Constantes.getCat(0,"----   n38ComponenteParser -> "+n38ComponenteParser);
    		logN38Constantes.getCat(0,"----   n38ComponenteProtocolo -> "+n38ComponenteProtocolo);
    		logN38Constantes.getCat(0,"----   n38TimeOutInputStream -> "+n38TimeOutInputStream);
    		// La clave no se escribe en el log
    		logN38Constantes.getCat(0,"----   n38KeyRC4 -> "+(n38KeyRC4 != null ? "******" : "null"));
    		logN38Constantes.getCat(0,"----   n38LongitudPassword -> "+n38LongitudPassword);
    		logN38Constantes.getCat(0,"----   n38Cabecera  -> "+n38Cabecera);

    		logN38Constantes.getCat(0,"----   n38Componente  -> "+n38Componente);

    		logN38Constantes.getCat(0,"----   n38NombreFicheroPropiedades  -> "+n38NombreFicheroPropiedades);

    		logN38Constantes.getCat(0,"----   n38Estado  -> "+n38Estado);
    		}
    }

    /**
     * Para añadir un elemento a la lista de servidores.
     * En el caso de que se llame a esta método con una primera clave ya existente, no guardará el valor.
     *
     * @param servicio nombre del servicio
     * @param valor conjunto de servidores que posee el servicio
     */
    public static void setItemHashServidores(String servicio,String [] valor){

    	// Ignores null or empty arrays and keeps the first list stored for a service. It needs
    	// n38HashServidores built by the one-argument constructor.
    	if(null!=valor && valor.length>0)
    		if(! n38HashServidores.containsKey(servicio))
    			n38HashServidores.put(servicio, valor);

    }






    /**
     * Lookup with defaults: the file value, else the default table, else {"1"}.
     */
    public Object n38GetConstante(String nombreParametro) throws N38Excepcion

    {

    	return n38GetConstante(nombreParametro,true,"1");
    }

    /**
     * Same as the three-argument form with defecto "1".
     */
    public Object n38GetConstante(String nombreParametro, boolean usarValorPorDefecto) throws N38Excepcion{

    	return n38GetConstante(nombreParametro,usarValorPorDefecto,"1");
    }

    /**
     * Returns a String[] of the parameter's values from the file. On any failure it uses the
     * default table or {defecto} when usarValorPorDefecto is true. Otherwise it returns null when
     * defecto is null, or throws.
     */
    public Object n38GetConstante(String nombreParametro,boolean usarValorPorDefecto,  String defecto) throws N38Excepcion

    {

        try {

            // Any failure in this chain, such as a missing registry or parameter, lands in the
            // catch below and is treated like a missing value.
            ArrayList lista = propiedades.n38GetRegistro("ficheroConfiguracion").getParametro(nombreParametro).n38getValores();
        	String valores[] = null;

        	// An empty list is turned into W014 so it reaches the same fallback.
        	if(lista == null || lista.isEmpty()) {
        		N38Excepcion e =   new N38Excepcion("W014");
        		e.setInfo("parametro -> " + nombreParametro);
             throw e;
            }

        	valores = new String[lista.size()];

        	for(int i = 0 ; i < lista.size() ; i++) {

            valores[i] = (String) lista.get(i);

             }
            return valores;
        }
        catch (Exception ex) {
          // Excepción o no se encontró parámetro o valor
          if(usarValorPorDefecto){

            String[] valorPorDefecto  = (String[])n38HashConstantesPorDefecto.get(nombreParametro);
          	 String[] sDefecto = {defecto};

          // Example: a missing "n38Log" yields {"false",""}, while a missing "n38Estado", which
          // has no default entry, yields {"1"}.
          return (valorPorDefecto==null)?sDefecto:valorPorDefecto;

          }else{
            	// A null defecto marks the parameter as optional. Otherwise an N38Excepcion such
            	// as W014 is rethrown as is, and any other exception is wrapped as E115 with the
            	// parameter name.
            	if(defecto==null)
            		return null;
            	else{
		          if(ex instanceof N38Excepcion)
		          {throw (N38Excepcion)ex;}
		          else
		          {
		        	  N38Excepcion e = new N38Excepcion("E115");
		        	  e.setInfo("parametro -> " + nombreParametro);
		             throw e;
		          }
            	}
          }
        }
    }





    /**
     * Base64-decodes the input and runs the RC4 cipher keyed with n38Zona into a buffer sized to
     * the encoded text. Unused zero bytes at the end are removed by trim.
     */
    public String n38Decrypt(String entrada){

    	    byte[] msg = Codecs.base64Decode(entrada.getBytes());
            Rc4Cipher rc4 = new Rc4Cipher(n38Zona);
            byte[] mensaje = new byte[entrada.length()];
            rc4.decrypt(msg, 0, mensaje, 0, 0);
            String mensajedesencryptado = new String(mensaje);

            return mensajedesencryptado.trim();
    }



    private void  n38DependeDelEntorno(String strPathfichero){

    	n38PathEntorno= n38AnteponeEntorno(strPathfichero);
    	System.out.println("FICHERO DE CONFIGURACION -> "+n38PathEntorno);

    }

    /**
     * Joins N38ENTORNO and the path with exactly one "/" between them, e.g. "/app/" + "/conf.xml"
     * gives "/app/conf.xml", "/app" + "conf.xml" gives "/app/conf.xml", and "/app/" + "conf.xml"
     * gives "/app/conf.xml".
     */
    public static String n38AnteponeEntorno(String strPathfichero){

    	String entornoEtapa = "";

    	// The N38ENTORNO system property must be set before any path-taking constructor runs.
    	entornoEtapa = System.getProperty("N38ENTORNO");

    	if(entornoEtapa.endsWith("/") || strPathfichero.startsWith("/"))
    		if(entornoEtapa.endsWith("/") && strPathfichero.startsWith("/"))
    			entornoEtapa = entornoEtapa.substring(0,entornoEtapa.length()-1)+strPathfichero;
    		else
    			entornoEtapa = entornoEtapa+strPathfichero;
    	else
    		entornoEtapa = entornoEtapa+"/"+strPathfichero;

    	return entornoEtapa;
    }


    /**
     * Se encarga de cargar los proveedores de seguridad y ponerlos en el mismo orden que
     * la lista de constantes. "#posicion" indica la posición de inserción del proveedor
     *
     * Se añade el proveedor de seguridad solo una vez por ciclo de ejecucion de la maquina java
     *
     * @param stringProviders nombres de clase de los proveedores, con "#posicion" opcional
     */
    private void cargaProveedores(String[] stringProviders){

    	try {

    	      // Entries are processed in list order, so entries without a position are appended in
    	      // that order.
    	      for (int i = 0; i < stringProviders.length; i++) {

    	  		Provider pr = null;
    	  		Class pc = null;

    	  		// indexOf > 0 requires "#" after at least one character. Example: "a.B#2" inserts
    	  		// class a.B at position 2 with insertProviderAt, and any text after a second "#"
    	  		// is ignored.
    	  		if (stringProviders[i].indexOf("#") > 0) {// Indica posicion
    	  			int loc = 0;
    	  			StringTokenizer st = new StringTokenizer(stringProviders[i],"#");
    	  			String prString = st.nextToken();
    	  			loc = Integer.parseInt(st.nextToken());
    	  			pc = Class.forName(prString);
    	  			// The provider class needs a public no-argument constructor to be instantiated
    	  			// here.
    	  			pr = (Provider)pc.newInstance();
    	  			Security.insertProviderAt(pr,loc);
    	  			if ( n38Log.equalsIgnoreCase( "true" )) logN38Constantes.getCat(0,"Ha insertado "+prString+" en la posición "+loc);
    	  		}

    	  		else { // no posicion
    	  			String prString1 = stringProviders[i];
    	  			pc = Class.forName(prString1);
    	  			pr = (Provider)pc.newInstance();
    	  			// Without a position the provider goes after those already registered.
    	  			Security.addProvider(pr);
    	  			if ( n38Log.equalsIgnoreCase( "true" )) logN38Constantes.getCat(0,"Ha insertado "+prString1);
    	  		}

    	      }
    	      // Reached only if every entry loaded. An exception stops the loop, leaving the
    	      // earlier providers registered and the flag false, so a later construction tries the
    	      // whole list again.
    	      proveedorSeguridadCargado=Boolean.TRUE;


    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }





}
