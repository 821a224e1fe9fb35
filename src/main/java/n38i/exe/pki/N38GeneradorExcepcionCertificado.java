package n38i.exe.pki;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import n38i.exe.N38Excepcion;
import n38i.exe.constantesdist.N38MapeosErrores;
import n38i.exe.pki.constantesPKI.N38CodigosErroresPKI;

/**
 * Traduce las excepciones producidas al tratar certificados, CRLs y almacenes de
 * claves en N38Excepcion con el codigo de error PKI correspondiente.
 */
public class N38GeneradorExcepcionCertificado implements N38CodigosErroresPKI {

	/**
	 * Lanza siempre una N38Excepcion cuyo codigo depende del tipo de fallo y cuya
	 * informacion es el mensaje de la causa.
	 */
	protected void generarN38Excepcion(Throwable e) throws N38Excepcion {
		String codigo = N38MapeosErrores.NOMBRE_E115;
		if (e instanceof CertificateExpiredException) {
			codigo = errCertificadoCaducado;
		} else if (e instanceof CertificateNotYetValidException) {
			codigo = errCertificadoFechaNoValido;
		} else if (e instanceof CRLException) {
			codigo = errCRL;
		} else if (e instanceof NoSuchProviderException) {
			codigo = errProveedorCertificado;
		} else if (e instanceof NoSuchAlgorithmException) {
			codigo = errAlgoritmoCertificado;
		} else if (e instanceof InvalidKeyException) {
			codigo = errClaveInvalidaCertificado;
		} else if (e instanceof SignatureException) {
			codigo = errFirmaCertificado;
		} else if (e instanceof KeyStoreException) {
			codigo = errKeyStore;
		} else if (e instanceof CertificateException) {
			codigo = errCertificado;
		}
		throw new N38Excepcion(codigo, e.getMessage());
	}
}
