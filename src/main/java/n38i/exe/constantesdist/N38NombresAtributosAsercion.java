package n38i.exe.constantesdist;

/**
 * Definición de constantes utilizadas por la asercion y los atributos LDAP que se
 * definen para la gestión de las sesiones LDAP (que contendran aserciones).
 * Es una extension de la interfaz {@link N38NombresParametrosSesionLDAP}.
 * @see N38NombresParametrosSesionLDAP
 */
public interface N38NombresAtributosAsercion extends N38NombresParametrosSesionLDAP {

	public final static String NOMBRE_N38UIDSISTEMA = "n38sistemaxlnetsuid";
	public final static String NOMBRE_N38UIDSESIONGLOBAL = "n38sesionglobaluid";
	public final static String NOMBRE_N38UIDSESION = "n38sesionuid";
	public final static String NOMBRE_N38UIDASERCION = "n38uidasercion";
	public final static String NOMBRE_N38FIRMA_ASERCION = "n38firmaasercion";
	public final static String NOMBRE_N38FECHA_CREACION_ASERCION = "n38fechacreacionasercion";
	public final static String NOMBRE_N38TIME_OUT_ASERCION = "n38timeoutasercion";
	public final static String NOMBRE_N38SECUENCIA_ASERCION = "n38secuenciaasercion";
	public final static String NOMBRE_N38XMLASERCION = "n38xmlasercion";
	
}
