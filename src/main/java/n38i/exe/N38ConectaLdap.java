/*
 * Opens and releases one LDAP connection built from host, port, user and password strings, logging
 * each step. Callers call getConexionLdap, which returns the cached connection while it is still
 * connected and otherwise builds a new one. Calling destruirN38ConectaLdap disconnects and clears
 * every field.
 */
package n38i.exe;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class N38ConectaLdap {

	private String maquinaLdap;
	private String puertoLdap;
	private String usuarioLdap;
	private String passwordLdap = null;

	private LDAPConnection conexionLDAP = null;

	private N38LogManager logManager = null;
	private N38InterfaceLog miLog = null;

	public N38ConectaLdap (String maquinaLdap,String puertoLdap,String usuarioLdap,String passwordLdap) {

		logManager = N38LogManager.getInstancia();
		miLog = N38LogManager.creaLog(getClass().getName(),N38Constantes.n38FicheroLog);
		miLog.getCat(0,"N38ConectaLdap ()");

		this.maquinaLdap = maquinaLdap;
		this.puertoLdap = puertoLdap;
		// The literal text "null", in any case, becomes a real null, so connect gets no
		// credentials, as main does with "null","null".
		if ( "null".equalsIgnoreCase(usuarioLdap))
			this.usuarioLdap = null;
		else
			this.usuarioLdap = usuarioLdap;
		if ( "null".equalsIgnoreCase(passwordLdap))
			this.passwordLdap = null;
		else
			this.passwordLdap = passwordLdap;

	}

	public LDAPConnection getConexionLdap () throws NumberFormatException, LDAPException {

		// A cached connection that has dropped is not reused; a fresh LDAPConnection replaces it.
		if ( conexionLDAP != null && conexionLDAP.isConnected())
			return conexionLDAP;

		miLog.getCat(0,"Intenta conectar a -> "+maquinaLdap+":"+puertoLdap+" con -> "+"xxxxxxxx"+","+"xxxxxxxx");
		conexionLDAP = new LDAPConnection ();
		// The port is parsed on each new connect, so "590" gives 590 and a non-numeric port throws
		// NumberFormatException.
		conexionLDAP.connect (maquinaLdap,Integer.parseInt(puertoLdap),usuarioLdap,passwordLdap);

		return conexionLDAP;

	}

	public void destruirN38ConectaLdap () {

		miLog.getCat(0,"Libera Conexion LDAP");

		try {
	        if ( conexionLDAP != null && conexionLDAP.isConnected())
	        	conexionLDAP.disconnect();
	        // El disconnect () lo hace pero lo digo explicitamente, lo prudente hacer el finalize ()
	        if ( conexionLDAP != null )
	        	conexionLDAP.finalize ();
        } catch (LDAPException e) {
        	miLog.getCat(0,"EXCEPTION en N38ConectaLdap.destruirN38ConectaLdap () -> "+e.getMessage());
	        e.printStackTrace();
        }finally {
        // Libero recursos
        	maquinaLdap = null;
        	puertoLdap = null;
        	usuarioLdap = null;
        	passwordLdap = null;
        	conexionLDAP = null;
        }

	}

	public static void main (String[] args) {

    	N38ConectaLdap prueba = null;

    	// Runs one connect-then-release cycle against port 590 without credentials.
    	prueba = new N38ConectaLdap ("ldap-pruebas.example","590","null","null");
    	try {
    		prueba.getConexionLdap ();
    		prueba.miLog.getCat(0,"conecta");
    		prueba.destruirN38ConectaLdap ();
    		prueba.miLog.getCat(0,"desconecta");
        } catch (Exception e) {
    		prueba.miLog.getCat(0,"N38Excepcion - N38ConectaLdap () - mensaje -> "+e.getMessage());
	        e.printStackTrace();
        }

    	// Libero objetos
        prueba = null;

	}

}
