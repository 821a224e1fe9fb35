package n38i.exe;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.TreeMap;

import stec.net.Codecs;

/**
 * Signs form fields or verifies their signature with java.security.Signature. The public-key
 * constructor is for verifying and the private-key constructor is for signing. The no-argument
 * constructor sets neither key nor algorithm.
 */
public class N38ProcesadorFirma {
	//Atributos
	PrivateKey n38ClavePrivada	 = null;
	PublicKey n38ClavePublica	= null;
	
	String	n38AlgoritmoFirma	= null;
	String	n38AlgoritmoHash	= null;
	
	//Instanciación del log
	private N38LogManager  logManager 	= null;
	private N38InterfaceLog logger 		= null;
		
	
	/**
	 * Constructor Público
	 */
	public N38ProcesadorFirma(){
		super();
		//Instanciación del log
		this.instanciarLog( );
	}
		
	/**
	 * Constructor Público
	 * @param clavePublica
	 * @param algoritmoFirma
	 */
	public N38ProcesadorFirma( PublicKey clavePublica, String algoritmoFirma ){
		super();
		
		//Carga de los parámetros suministrados
		this.n38ClavePublica = clavePublica;
		this.n38AlgoritmoFirma = algoritmoFirma;
		
		//Instanciación del log
		this.instanciarLog( );
		
		logger.getCat( 0, "N38ProcesadorFirma (clavePublica, algoritmoFirma)" );
	}

	/**
	 * Constructor Público
	 * @param clavePrivada
	 * @param algoritmoFirma
	 */
	public N38ProcesadorFirma( PrivateKey clavePrivada, String algoritmoFirma ){
		super();
		
		//Carga de los parámetros suministrados
		this.n38ClavePrivada = clavePrivada;
		this.n38AlgoritmoFirma = algoritmoFirma;
		
		//Instanciación del log
		this.instanciarLog( );
		
		logger.getCat( 0, "N38ProcesadorFirma (clavePrivada, algoritmoFirma)" );
	}

	
	/**
	 * Every constructor calls this first, because logger stays null until it runs.
	 */
	private void instanciarLog( ) {
		//Instanciación del Log de la clase
		this.logManager = N38LogManager.getInstancia();
		this.logger = this.logManager.creaLog( this.getClass().getName(),
				 N38Constantes.n38FicheroLog );

		this.logger.getCat( 0, "N38ProcesadorFirma.instanciarLog ()" );		
	}
	
	
	/**
	 * Valida la Firma proporcionada
	 * @param 	parametrosForm 
	 * @param 	firmaUsuario 
	 * @return 	boolean	firmaValida
	 * @throws 	N38Excepcion
	 */
	public boolean n38ValidarFirma( HashMap parametrosForm, String firmaUsuario) throws N38Excepcion {
		boolean firmaValida = false;
		
		try {
			//  MANEJO DE LA FIRMA

			// Obtener parámetros para firmar
			String parametrosFirma = obtenerParametrosFirma( parametrosForm );
			
			// Obtener el algoritmo suministrado
			Signature sig = Signature.getInstance( n38AlgoritmoFirma );
			
			// obtener la instancia para validar
			sig.initVerify( n38ClavePublica );

			// validamos la firma
			// introducimos el array de bytes de la firma a validar
			// y luego validamos pasando la firma en claro a array de bytes
			sig.update( parametrosFirma.getBytes() );
			parametrosFirma		= null;
			
			//Transformar String a byte[]
			byte[] arrayDeBytesFirmaUsuario = firmaUsuario.getBytes( "UTF8" );  
			firmaUsuario	= null;
			
			//Expandir los datos en byte[]
			arrayDeBytesFirmaUsuario = Codecs.base64Decode( arrayDeBytesFirmaUsuario );
			
			//Obtener la verificación de firma mediante método "verify"
			firmaValida = sig.verify( arrayDeBytesFirmaUsuario );
			sig					= null;
			arrayDeBytesFirmaUsuario		= null;
			
			// Keys and algorithm are cleared after one verification, so a later call on the same
			// instance has no algorithm or key and ends in N38Excepcion.
			limpiarGeneradorFirma(	);
		}
		catch(Exception ex) {
			logger.getCat( 3, "N38ProcesadorFirma.n38ValidarFirma () Exception -> " + ex );
			ex.printStackTrace();
			// Every failure becomes code "E220" with the cause message as info. That covers an
			// unknown algorithm, a bad key, malformed Base64, or a null firmaUsuario or form map.
			N38Excepcion fExc = new N38Excepcion( "E220" );
			fExc.setInfo(  ex.getMessage() );
			throw fExc;
		}
		
		return firmaValida;
	}
	
	
	/**
	 * Genera la Firma 
	 * @param	formValues 
	 * @return	String Firma Generada
	 * @throws	N38Excepcion
	 */
	public String n38GenerarFirma( HashMap formValues ) throws N38Excepcion {
		byte[] arrayFirma = null;
		
		try {
			//Obtener parametros de firma
			String parametrosFirma = obtenerParametrosFirma( formValues );
			
			// Obtener la instancia del mecanismo de generación de firmas
			Signature sig = Signature.getInstance( n38AlgoritmoFirma );
						
			// Inicializar
			sig.initSign( n38ClavePrivada );
						 
			// y luego generar la firma introduciendo los bytes de la firma en claro
			sig.update( parametrosFirma.getBytes() );
			formValues		= null;
			parametrosFirma	= null;

			//Obtenemos el byte[] que forma la firma
			arrayFirma = sig.sign();
			sig = null;
			
			// Base64 output is ASCII, so reading it as UTF8 gives exactly the text that
			// n38ValidarFirma decodes back.
			String firma	= new String( Codecs.base64Encode(arrayFirma), "UTF8" );
			
			// Signing does not clear the keys, so the instance can sign repeatedly.
			return firma;
			}
		catch(Exception ex) {
			logger.getCat( 3, "N38ProcesadorFirma.n38GenerarFirma () Exception -> " + ex );
			ex.printStackTrace();
			// Unlike validation, this exception carries no code.
			N38Excepcion fExc = new N38Excepcion( );
			fExc.setInfo(  ex.getMessage() );
			throw fExc;
		}
	}

	
	/**
	 * Obtener parámetros necesarios para la firma. <br>
	 * Se obtienen combinando los campos que se reciben desde la entrada.
	 * 
	 * @param 	formValues
	 * @return 	String Parámetros para la Firma
	 */
	private String obtenerParametrosFirma( HashMap formValues ){
				
		//General
		String stringValues 	= null;
		String valorInput 		= null;

		
		// With an empty map the result stays null, and the callers' getBytes() then fails.
		if( formValues.size() > 0 ){
			stringValues 	= "";
		}
			

		// Clave y valor codificados y separados, en orden de clave
		for( Object o : new TreeMap( formValues ).keySet() ){
			String key 		= ( String ) o;
			valorInput = ( String ) formValues.get( key );
			// Example: {b=2, a="x y"} becomes "a=x+y&b=2&", trailing '&' included. The encoded
			// text is pure ASCII, so getBytes() gives the same bytes under any ASCII-based default
			// charset.
			stringValues = stringValues + URLEncoder.encode( key, StandardCharsets.UTF_8 ) + "="
					+ URLEncoder.encode( valorInput, StandardCharsets.UTF_8 ) + "&";
			
		}
		
		valorInput 		= null;
		formValues 	= null;
		
		return stringValues;
	}
	
	
	/**
	 * Limpia los valores desde donde se obtuvieron para generar la Firma o Validarla 
	 */
	private void limpiarGeneradorFirma( ){
		n38ClavePrivada	 = null;
		n38ClavePublica	= null;
		
		n38AlgoritmoFirma	= null;
		n38AlgoritmoHash	= null;
		
		logger.getCat( 3, "limpiarGeneradorFirma () - Ha limpiado Parametros" );
	}

	
	
	public static void main( String[] args ) {

	}

}
