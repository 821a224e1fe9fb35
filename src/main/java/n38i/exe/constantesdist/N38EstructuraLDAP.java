package n38i.exe.constantesdist;

/**
 * Definición de las constantes con la estructura de ramas del LDAP
 *
 */
public interface N38EstructuraLDAP {

	public final static String NOMBRE_SUBRAMA_PUESTOS = "ou=Puestos";

	public final static String NOMBRE_SUBRAMA_PERSONAS = "ou=Personas";

	public final static String BASE_RELACIONES_CONFIANZA = "ou=RelacionesConfianza, o=Repositorios, o=Administracion Vasca";

}
