package n38i.exe.constantesdist;

/**
 * Nombres de los parametros de la sesion en LDAP
 */
public interface N38NombresParametrosSesionLDAP {
}
