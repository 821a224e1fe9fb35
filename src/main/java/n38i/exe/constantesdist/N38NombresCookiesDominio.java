package n38i.exe.constantesdist;

/**
 * Definición de los nombres de las cookies de dominio (acceso a múltiples sistemas en un dominio)
 */
public interface N38NombresCookiesDominio {
	
	public static final String NOMBRE_COOKIE_SESION_GLOBAL = "n38UidSesionGlobal";
	public static final String NOMBRE_COOKIE_SISTEMAS_XLNETS = "n38UidSistemasXLNetS";
	public static final String N38SEPARADOR_UIDS_SISTEMAS = "#";

}
