package n38i.exe.constantesdist;

/**
 * Definición de constantes con los nombres de los atributos LDAP de puestos,
 * personas y organizaciones.
 * Es una extension de la interfaz {@link N38NombresParametrosSesionLDAP}.
 * @see N38NombresParametrosSesionLDAP
 */
public interface N38NombresAtributosPuestoPersonaOrganizacion extends N38NombresParametrosSesionLDAP {

    public final static String NOMBRE_UID =  "uid";
    public final static String NOMBRE_USERPASSWORD =  "userpassword";
    public final static String NOMBRE_N38ESTADO =  "n38estado";
    public final static String NOMBRE_N38POLITICAACCESO =   "n38politicaacceso";
    public final static String NOMBRE_N38GRUPO_ORGANICO_UID =  "n38grupoorganicouid";		
    public final static String NOMBRE_N38CENTRO_ORGANICO_UID =  "ou";		
    public final static String NOMBRE_N38UIDORG =  "n38uidorg";
    public final static String NOMBRE_N38UIDSISTEMA =   "n38uidsistemaxlnets";

}
