package n38i.exe.pki.constantesPKI;

public interface N38CodigosErroresPKI {
	public static final String errKeyStore = "E032";
	
	
	//Errores de validacion de certificados
	public static final String errCertificadoFechaNoValido = "E021";
	public static final String errCertificadoCaducado = "E022";
	public static final String errCertificadoRevocado = "E023";
	public static final String errCertificado = "E025";
	
	//Se especifica si hubo algun error con el JCE (Java Cryptographic Extension).
	public static final String errProveedorCertificado = "E026";
	//Error: no existe el algoritmo utilizado por el certificado
	public static final String errAlgoritmoCertificado = "E027";
	//Error: La clave es invalida
	public static final String errClaveInvalidaCertificado = "E028";
	//Error: El objeto firma tiene algun parametro inadecuado
	public static final String errFirmaCertificado = "E029";
	
	//Error al crl
	public static final String errCRL = "E030";
	
	
}
