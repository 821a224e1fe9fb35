package n38i.exe.constantesdist;

/**
 * Definición de los nombres de las cookies de sesión de usuario
 */
public interface N38NombresCookiesSesion {
	
	public static final String NOMBRE_COOKIE_SESION = "n38UidSesion";
	public static final String NOMBRE_COOKIE_DOMINIO_UID = "n38DominioUid";
	public static final String NOMBRE_COOKIE_FIRMA = "n38Firma";

}
