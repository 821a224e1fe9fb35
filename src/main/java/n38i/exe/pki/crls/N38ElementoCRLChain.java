package n38i.exe.pki.crls;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.pki.N38GeneradorExcepcionCertificado;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 * Almacenamiento de CRL y certificado asociado. De esta forma se contruye
 * una CRL-CHAIN que almacena en memoria las CRLs indexadas por el DN subject del
 * certificado que acredita / asegura el revocador.
 */
public final class N38ElementoCRLChain extends N38GeneradorExcepcionCertificado implements N38ElementoPKI {
	
	//Certificado de la CA
	private X509Certificate certificado=null;
	
	private X509CRL crl=null;
	
	private X509CRL arl=null;
	//DN (subject) del certificado
	private String subject=null;
	//DN (Subject de la CA revocadora)
	private String revocador=null;
	//Fecha de ultima actualizacion del OBJETCLASS almacenado en LDAP
	private long n38UltimaModificacion=0;
	
	private LDAPEntry entradaLDAP=null;
	private N38LogManager  logManager=null;
	private N38InterfaceLog miLog=null;

	
	//Inicializa el Logging
	public N38ElementoCRLChain(){
		logManager=N38LogManager.getInstancia();
		miLog=N38LogManager.creaLog(this.getClass().getName(),N38Constantes.n38FicheroLog);
		
		miLog.getCat(0,"N38ElementoCRLChain ()");
		
	}
	public N38ElementoCRLChain(LDAPEntry entradaLDAP) throws N38Excepcion, Exception {
		//Inicializa el Logging
		logManager=N38LogManager.getInstancia();
		miLog=N38LogManager.creaLog(this.getClass().getName(),N38Constantes.n38FicheroLog);
		
		miLog.getCat(0,"N38ElementoCRLChain (entradaLDAP)");
		
		cargarElemento(entradaLDAP);
		// The entry is stored only after loading has finished without throwing.
		setEntradaLDAP(entradaLDAP);
	}
	
	/**
	 * Carga el certificado, la CRL y la ARL disponibles en una entrada del LDAP que
	 * posea certificationAuthority como OBJETCLASS, junto con la fecha de ultima
	 * modificacion de la misma.
	 * 
	 * @throws N38Excepcion Cualquier otra excepcion generada durante el proceso se solta como N38Excepcion
	 * @throws Exception Cualquier excepcion de tipo no recuperable es soltado con Exception
	 */
	private void cargarElemento(LDAPEntry pEntradaLDAP) throws N38Excepcion, Exception {

		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			LDAPAttribute atributo=null;
			
			ByteArrayInputStream  certificadoByte = null;
			
			Enumeration atribs=null;
			
			miLog.getCat(0,"Va a recoger el atributo modifytimestamp"+" ; "+(new Date(System.currentTimeMillis())));
			//Fecha de ultima modificacion de la entrada, sin el sufijo final
			LDAPAttribute attr=pEntradaLDAP.getAttribute("modifytimestamp");
			miLog.getCat(0,"modifytimestamp -> "+attr.getStringValueArray()[0]);
			
			String dato=attr.getStringValueArray()[0];
			miLog.getCat(0,"modifytimestamp -> "+dato);
			// Drops only the last character and parses the rest as one long, so the result is a
			// digit string, not epoch milliseconds. A missing attribute or a value with a fraction
			// or offset throws here.
			n38UltimaModificacion=Long.parseLong(dato.substring(0,dato.length()-1));

			miLog.getCat(0,"Va a recoger el atributo cacertificate;binary"+" ; "+(new Date(System.currentTimeMillis())));
			atributo=pEntradaLDAP.getAttribute("cacertificate;binary");
			if(atributo==null){
				miLog.getCat(0,"cacertificate;binary No existe"+" -> "+"intenta cacertificate");
				atributo=pEntradaLDAP.getAttribute("cacertificate");
			}
			
			//Saca el certificado de LDAP
			atribs=atributo.getByteValues();

			// Only the first value of the attribute is read. If neither attribute name exists, the
			// value access above fails with a null reference.
			certificadoByte=new ByteArrayInputStream((byte[])atribs.nextElement());
			
			// Reads every certificate in the value, and each one overwrites the previous, so the
			// last certificate is kept. An empty value skips the loop and leaves certificado null,
			// which fails on the next use.
			while (certificadoByte.available()>0){
				certificado=(X509Certificate)certFactory.generateCertificate(certificadoByte);
			}
			certificadoByte.close();
			
			// This string is the map key in N38CargadorCRLs, so lookups must use the same toString
			// form of the DN.
			subject=certificado.getSubjectDN().toString();
			miLog.getCat(0,"Ha recogido el Subject"+" -> "+subject+" ; "+(new Date(System.currentTimeMillis())));
			
			// Starts as the certificate issuer. It is replaced by the CRL issuer, then by the ARL
			// issuer, so the last list present decides it.
			revocador=(certificado.getIssuerDN()).getName();
			atributo=null;
		
			miLog.getCat(0,"Va a recoger el atributo certificaterevocationlist;binary"+" ; "+(new Date(System.currentTimeMillis())));
			atributo=pEntradaLDAP.getAttribute("certificaterevocationlist;binary");
			if(atributo==null){
				miLog.getCat(0,"certificaterevocationlist;binary No existe"+" -> "+"intenta certificaterevocationlist");
				atributo=pEntradaLDAP.getAttribute("certificaterevocationlist");
			}
			
			// A missing CRL is not an error, and crl stays null.
			if(atributo==null) {
				miLog.getCat(0,"No tengo CRL para"+" -> "+subject+" ; "+(new Date(System.currentTimeMillis())));
			} 
			else {
				atribs=atributo.getByteValues();
			
				miLog.getCat(0,"Va a recoger la CRL"+" ; "+(new Date(System.currentTimeMillis())));
				byte[] bytesLista= (byte[])atribs.nextElement();
				// An empty value is treated the same as a missing CRL. Only the first value is
				// parsed.
				if(bytesLista.length>0) {
					ByteArrayInputStream is= new ByteArrayInputStream(bytesLista);
					crl=(X509CRL)certFactory.generateCRL(is);
					miLog.getCat(0,"CRL"+" -> "+crl.toString()+" ; "+(new Date(System.currentTimeMillis())));
					is.close();
					revocador=(crl.getIssuerDN()).getName();
				} else {
					miLog.getCat(0,"No Hay CRL"+" ; "+(new Date(System.currentTimeMillis())));
					miLog.getCat(0,"No Hay CRL");
				}
			}	
			atributo=null;
			
			miLog.getCat(0,"Va a recoger el atributo authorityrevocationlist;binary"+" ; "+(new Date(System.currentTimeMillis())));
			atributo=pEntradaLDAP.getAttribute("authorityrevocationlist;binary");
			if(atributo==null){
				miLog.getCat(0,"authorityrevocationlist;binary No existe"+" -> "+"intenta authorityrevocationlist");
				atributo=pEntradaLDAP.getAttribute("authorityrevocationlist");
			}
			
			// A missing ARL is not an error, and arl stays null.
			if(atributo==null) {
				miLog.getCat(0,"No tengo ARL para"+" -> "+subject+" ; "+(new Date(System.currentTimeMillis())));
			} 
			else {
				atribs=atributo.getByteValues();
			
				miLog.getCat(0,"Va a recoger la ARL"+" ; "+(new Date(System.currentTimeMillis())));
				byte[] bytesLista= (byte[])atribs.nextElement();
				// An empty value is treated as no ARL. Only the first value is parsed.
				if(bytesLista.length>0) {
					ByteArrayInputStream is= new ByteArrayInputStream(bytesLista);
					miLog.getCat(0,"va a generarlo"+" -> "+(is!=null));
					arl=(X509CRL)certFactory.generateCRL(is);
					miLog.getCat(0,"consigue generarlo");
					miLog.getCat(0,"ARL"+" -> "+arl.toString()+" ; "+(new Date(System.currentTimeMillis())));
					is.close();
					revocador=(arl.getIssuerDN()).getName();
					miLog.getCat(0,"Revocador"+" -> "+revocador);
				} else {
					miLog.getCat(0,"No Hay ARL"+" ; "+(new Date(System.currentTimeMillis())));
					miLog.getCat(0,"No Hay ARL");
				}
			}
		}catch(Throwable e) {
			// Every failure goes through the inherited generarN38Excepcion, including null
			// attributes and parse errors. Fields assigned before the failure keep their values.
			generarN38Excepcion(e);
		}
	}
	
	/**
	 * Devuelve el subject al que corresponde / asegura cerfiticado
	 * @return String conteniendo un Distinguised Name
	 */
	public String getSubject(){
		return subject;
	}
	
	/**
	 * @return String conteniendo el DN de la CA revocadora
	 */
	public String getRevocador(){
		return revocador;
	}

	/**
	 * @return X509CRL conteniendo CRL almacenada
	 */
	public X509CRL getCrl() {
		return crl;
	}
	/**
	 * @return X509CRL conteniendo ARL almacenada
	 */
	public X509CRL getArl(){
		return arl;
	}
	/**
	 * @return X509Certificate almacenado
	 */
	public X509Certificate getCertificado(){
		return certificado;
	}
	/**
	 * @return long conteniendo el numero de la última modificación
	 */
	public long getN38UltimaModificacion(){
		return n38UltimaModificacion;
	}
	/**
	 * @return LDAPEntry de la que se cargo el elemento
	 */
	public LDAPEntry getEntradaLDAP(){
		return entradaLDAP;
	}
	/**
	 * @param entry LDAPEntry de la que se cargo el elemento
	 */
	public void setEntradaLDAP(LDAPEntry entry){
		entradaLDAP=entry;
	}
}
