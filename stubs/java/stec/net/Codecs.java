/*
 * Sustituto de stec.net.Codecs de ServletExec (no disponible en ningun registro).
 * Solo los miembros que usa n38i: base64Encode / base64Decode de String y byte[],
 * delegando en java.util.Base64. Las formas String usan un char (0-255) por byte (ISO-8859-1).
 */
package stec.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Codecs {

	public static byte[] base64Encode(byte[] datos) {
		return Base64.getEncoder().encode(datos);
	}

	public static byte[] base64Decode(byte[] datos) {
		return Base64.getMimeDecoder().decode(datos);
	}

	public static String base64Encode(String datos) {
		return new String(base64Encode(datos.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
	}

	public static String base64Decode(String datos) {
		return new String(base64Decode(datos.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
	}
}
