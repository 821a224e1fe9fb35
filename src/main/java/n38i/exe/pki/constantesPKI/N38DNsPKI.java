/*
 * Declares one shared LDAP distinguished-name constant built from two organization (o=)
 * components.
 */
package n38i.exe.pki.constantesPKI;

public interface N38DNsPKI {
	public static final String dnCRLsLocales="o=Configuracion,o=Administracion Vasca";
}
