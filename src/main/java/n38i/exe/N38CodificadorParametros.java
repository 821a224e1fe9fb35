package n38i.exe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * N38CodificadorParametros
 * <p>
 * Codifica parametros nombre=valor (URLEncoder, ISO-8859-1) separados por "&".
 * <p>
 *
 */
public class N38CodificadorParametros {

	/**
	<p>
	Propiedad que contiene los parametros codificados.
	</p>
	*/
	private StringBuffer bufferParametrosCodificados = null;

	/**
	<p>
	Constructor simple de N38CodificadorParametros.
	</p>
	*/
	public N38CodificadorParametros () {

		// Inicializo bufferParametrosCodificados.
		bufferParametrosCodificados = new StringBuffer ();

	}

	/**
	<p>
	Constructor simple de N38CodificadorParametros, ambos parametros son obligatorios.
	</p>
	*/
	public N38CodificadorParametros (String nombreUrlCodificar ,String valorUrlCodificar) {

		// Inicializo bufferParametrosCodificados.
		bufferParametrosCodificados = new StringBuffer ();

		setBufferParametrosCodificados (obtenerParametroCodificado (nombreUrlCodificar,valorUrlCodificar));

	}

	/**
	<p>
	Metodo get de bufferParametrosCodificados.
	</p>
	@return StringBuffer: Devuelve bufferParametrosCodificados.
	*/
	private StringBuffer getBufferParametrosCodificados () {
		return bufferParametrosCodificados;
	}

	/**
	<p>
	Metodo set de bufferParametrosCodificados.
	</p>
	@param aux nuevo bufferParametrosCodificados
	*/
	private void setBufferParametrosCodificados (StringBuffer aux) {
	    bufferParametrosCodificados = aux;
	}

	/**
	<p>
	Metodo que devuelve la codificación de bufferParametrosCodificados, encoding indicado.
	</p>
	@param charsetName
	@return sParametrosCodificados
	@throws Exception
	*/
	public byte[] obtenerParametrosCodificados (String charsetName)
		throws Exception {

		byte[] sParametrosCodificados;

		sParametrosCodificados = getBufferParametrosCodificados ().toString().getBytes(charsetName);

		return sParametrosCodificados;

	}

	/**
	<p>
	Metodo que devuelve la codificación de bufferParametrosCodificados, encoding "ISO-8859-1".
	</p>
	@return sParametrosCodificados
	@throws Exception
	*/
	public byte[] obtenerParametrosCodificados ()
		throws Exception {

		byte[] sParametrosCodificados = null;
		sParametrosCodificados = obtenerParametrosCodificados ("ISO-8859-1");
		return sParametrosCodificados;
	}

	/**
	<p>
	Metodo que codifica los parametros en nombreUrlCodificar/valor
	</p>
	*/
	public void addParametro (String nombreUrlCodificar ,String valorUrlCodificar) {

		StringBuffer sBufferParametros = null;
		StringBuffer sBufferParametrosCodificado = null;

		sBufferParametros = getBufferParametrosCodificados ();
		sBufferParametrosCodificado = obtenerParametroCodificado (nombreUrlCodificar,valorUrlCodificar);

		// Genero los delimitadores
		if (sBufferParametros.length() > 0)
			sBufferParametros.append("&");

		// Concateno el parametro generado y codificado
		sBufferParametros.append(sBufferParametrosCodificado);

		// Libero Objeto
		sBufferParametrosCodificado = null;

		setBufferParametrosCodificados (sBufferParametros);

		// Libero objetos
		sBufferParametros = null;
		sBufferParametrosCodificado = null;

	}

	/**
	<p>
	Metodo que codifica un parametro en nombreUrlCodificar/valor
	</p>
	*/
	private StringBuffer obtenerParametroCodificado (String nombreUrlCodificar ,String valorUrlCodificar) {

		StringBuffer sBufferParametrosCodificados = null;

		sBufferParametrosCodificados = new StringBuffer();
		try {
			sBufferParametrosCodificados.append(java.net.URLEncoder.encode(nombreUrlCodificar, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
		sBufferParametrosCodificados.append("=");
		try {
			sBufferParametrosCodificados.append(java.net.URLEncoder.encode(valorUrlCodificar, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }

		// Libero objetos
		nombreUrlCodificar = null;
		valorUrlCodificar = null;

		return sBufferParametrosCodificados;

	}

}
