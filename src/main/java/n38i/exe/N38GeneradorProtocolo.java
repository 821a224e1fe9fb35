package n38i.exe;

import java.text.DecimalFormat;

import org.w3c.dom.Document;

/**
 * Clase que mantiene los métodos necesarios para preparar el protocolo
 * que se precisa para comunicarse con el CSeguridad.
 * El protocolo se define con una cabecera (Constantes) seguida de la
 * longitud del mensaje y a continuación el mensaje.
 * 
 */
public class N38GeneradorProtocolo {

	private Log miLog 	= null; 
	private boolean logear= false;
	
	/**
	 * Constructor por defecto.
	 */
	public N38GeneradorProtocolo() {
	}

	/**
	 * Constructor con Log. De utilidad para poder controlar los Logs cuando se 
	 * encuentre en un Servlet.
	 * @param log	Log ya instanciado al que le mandamos información controlando la configuración de log
	 */
	public N38GeneradorProtocolo(Log log) {
		// With a null log, logging stays off.
		if (log!=null){
			miLog = log;
			logear=true;
		}
	} 
	/**
	 * Método que crea una cabecera para añadir al mensaje y así poder 
	 * controlar desde el CS que no llega incompleto.
	 * La cabecera empieza con los caracteres definidos en la variable de constantes,
	 * el resto de caracteres es la longitud del mensaje a enviar con un formato definido
	 * @param mensaje El mensaje que enviaremos al CS para pedir la autenticación
	 * @return String El mensaje que hay que enviar para que lo reciba el CS 
	 */
	public String setDatos (String mensaje) {
		String mensajePreparado = null;
		
		// The frame is the header constant, then the length as exactly 10 zero-padded digits, then
		// the message. Example: a 42-char message gets "0000000042".
		mensajePreparado = N38Constantes.n38ProtocoloCabecera ;
		
		DecimalFormat formatoEnteroDiezDigitos = new DecimalFormat();
		formatoEnteroDiezDigitos.applyPattern("0000000000");

		// The length counts Java chars, not encoded bytes. Any String length fits in 10 digits,
		// because the int maximum has 10. A null message throws NullPointerException.
		long longitudMensaje = mensaje.length();
		
		mensajePreparado += formatoEnteroDiezDigitos.format(longitudMensaje);
		mensajePreparado += mensaje;
		return mensajePreparado;
	}
	
	/**
	 * Método que crea una cabecera para añadir al mensaje y así poder 
	 * controlar desde el CS que no llega incompleto.
	 * La cabecera empieza con los caracteres definidos en la variable de constantes,
	 * el resto de caracteres es la longitud del mensaje a enviar con un formato definido.
	 * @param  mensaje 	- El mensaje que enviaremos al CS para pedir la autenticación
	 * @return String El mensaje que hay que enviar para que lo reciba el CS 
	 */
	public String setDatos (Document mensaje) {
		String mensajePreparado = null;
		mensajePreparado = N38Constantes.n38ProtocoloCabecera ;
		
		// The length is taken from the printed text, so it matches exactly what is appended after
		// it.
		String mensajeDoc = N38DocumentPrinter.print(mensaje, true);
		
		DecimalFormat formatoEnteroDiezDigitos = new DecimalFormat();
		formatoEnteroDiezDigitos.applyPattern("0000000000");

		long longitudMensaje = mensajeDoc.length();
		
		mensajePreparado += formatoEnteroDiezDigitos.format(longitudMensaje);
		
		mensajePreparado += mensajeDoc;
		
		return mensajePreparado;
	}
}
