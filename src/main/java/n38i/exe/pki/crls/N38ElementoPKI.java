/*
 * Contract for objects exposing a subject string alongside their LDAP directory entry.
 */
package n38i.exe.pki.crls;

import netscape.ldap.LDAPEntry;

public interface N38ElementoPKI {
	public String getSubject();
	public LDAPEntry getEntradaLDAP();
}
