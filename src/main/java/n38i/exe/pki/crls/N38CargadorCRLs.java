package n38i.exe.pki.crls;

import java.util.HashMap;

import n38i.exe.N38ConectaLdap;
import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class N38CargadorCRLs {
	
	String baseDNcrls=null;
		
	LDAPConnection conexionLdap=null;
	
	private N38LogManager  logManager=null;
	private N38InterfaceLog log=null;
	
	public N38CargadorCRLs(String dnLocal){
		logManager=N38LogManager.getInstancia();
		log=N38LogManager.creaLog(this.getClass().getName(),N38Constantes.n38FicheroLog);

		log.getCat(0,"N38CargadorCRLs (baseDN)");
		baseDNcrls=dnLocal;
		log.getCat(0,"baseDNcrls -> "+baseDNcrls);
		
		
	}
	/**
	 * Este metodo carga las CRLs disponibles para el subject de los certificados,
	 * de la cadena de certificados para validar el mismo.
	 * @return Devuelve un HashMap de objetos del tipo N38ElementoCRLChain indexados por subject. Cada uno de estos elementos se compone de 
	 * una CRL y un certificado asociado al subject de la misma.
	 * 
	 * @throws LDAPException Excepcion de operacion con el LDAP.
	 * @throws N38Excepcion  Soltando envoltura de cualquier otra excepcion producida.
	 * @throws Exception  Soltando excepcion grave o no recuperada de la operativa.
	 */
	public HashMap obtenerCRLs(LDAPConnection pConexion) throws LDAPException,N38Excepcion,Exception {
		
		try {
			
			conexionLdap=pConexion;
						
			String[] atributos = {	"cacertificate;binary","certificaterevocationlist;binary","cacertificate","certificaterevocationlist","authorityrevocationlist;binary","authorityrevocationlist", "modifytimestamp"};
		    // Subtree search for CA entries. The ";binary" and plain names of each attribute are
		    // both requested because each element falls back from one to the other.
		    // "modifytimestamp" must stay in the list because every element reads it.
		    LDAPSearchResults res = conexionLdap.search(baseDNcrls,LDAPConnection.SCOPE_SUB,"(objectclass=certificationAuthority)",atributos,false);
		    HashMap lista = new HashMap();
			int contador=0;
			while (res.hasMoreElements()) {
				
				LDAPEntry entradaLdap = res.next();
				
				// An entry that cannot be parsed throws here and aborts the whole load, so no
				// partial map is returned.
				N38ElementoCRLChain elemento = new N38ElementoCRLChain(entradaLdap);
				
				log.getCat(0,"Revocador en N38CargadorCRLs -> "+elemento.getRevocador());
				log.getCat(0,"Va a imprimir Revocador");
				log.getCat(0,"Revocador en N38CargadorCRLs -> "+elemento.getRevocador());

				
				// Keyed by the certificate subject. A later entry with the same subject replaces
				// the earlier one.
				lista.put(elemento.getSubject(),elemento);
				log.getCat(0,"Ha cargado Elemento en la lista -> "+contador++);
				
				elemento=null;
				entradaLdap=null;
			}
			
			return lista;
			
		}
		catch(Throwable e) {
			// Rethrows unchanged, Errors included. Nothing is wrapped at this level.
			throw e;
		}
		
	}
	
	
	public static void main(String args[]) {
		N38ConectaLdap conexionLdap=new N38ConectaLdap("ldap.example","590",null,null);
		N38CargadorCRLs cargador = new N38CargadorCRLs("");
		try {
			cargador.obtenerCRLs(conexionLdap.getConexionLdap());
		} catch (Exception e) {
			cargador.log.getCat(0,"EXCEPCION -> "+e.getMessage());
			e.printStackTrace();
		}
		
		
	}
	
}
