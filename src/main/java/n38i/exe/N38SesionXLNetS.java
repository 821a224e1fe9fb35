package n38i.exe;

import java.util.ArrayList;
import java.util.HashMap;

import n38i.exe.constantesdist.N38NombresEtiquetasN38XML;
import n38i.exe.constantesdist.N38NombresFunciones;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;
import n38i.exe.constantesdist.N38ValoresSubTipo;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

import org.w3c.dom.Document;

/**
 * N38SesionXLNetS - Clase que para acceder al directorio XLNetS y recoger los
 * datos de la sesion.
 */
public class N38SesionXLNetS extends N38DocumentoSesion implements
		N38NombresFunciones, N38NombresEtiquetasN38XML, N38ValoresSubTipo,
		N38NombresParametrosSesionLDAP {

	private static final long serialVersionUID = 6569153757125158716L;
	private HashMap  			 hashN38sesion = null;
	private String				 tipo      =  "n38APISesionValida";
	private String				 subTipo   =  "N38Sesion";
	private LDAPConnection		 conLDAP   =   null;	
	private LDAPEntry          entrada   =  null;
    private String             uid       =  null;
    private String             ip        =  null; 
    private String             hash      =  null;
    private String             nombreUid =  "n38uidsesion";
    private String             nombreIP  =  "iphostnumber";
    private String             nombreHash=  "n38valorhash";
    private String             ubicacion = null;
    private boolean            controlIP =  false;   // SI controlIP = true recuperaSesion realiza el control de la ip. 

	protected N38SesionXLNetS(String xTipo, String xSubtipo, LDAPEntry certificadoLDAPEntry) {
	    tipo    = xTipo;
	    subTipo = xSubtipo;
		entrada = certificadoLDAPEntry;
	}

	protected N38SesionXLNetS(LDAPEntry certificadoLDAPEntry) {
		entrada = certificadoLDAPEntry;
	}
	
	public N38SesionXLNetS(String strSesion) {
		super(strSesion);
	}

	public N38SesionXLNetS(LDAPConnection conLDAP, String uid, String ip, String ubicacion, boolean conIP) throws LDAPException {
	    this.uid       = uid;
	    this.ip        = ip;
	    this.ubicacion = ubicacion;
	    this.controlIP = conIP;
		this.conLDAP   = conLDAP;
		getHashSesionXLNetS();
	}

	public String getGstrDNSesion() {
		return this.entrada.getDN();
	}	
		
	public String getIp() throws LDAPException {
	    if (this.ip == null)
		    this.ip = (String) getValorHM(nombreIP).get(0);
		return ip;
	}	
	
	public String getUid() throws LDAPException {
	    if (this.uid == null)
		    this.uid = (String) getValorHM(nombreUid).get(0);
		return uid;
	}	

	public String getHash() throws LDAPException {
	    if (this.hash == null)
		    this.hash = (String) getValorHM(nombreHash).get(0);
		return hash;
	}	

	public String[] getAtributo (String nomAtributo){
	   LDAPAttribute    atr = null;
	   String[] retorno     = null;
	   atr = entrada.getAttribute(nomAtributo.toLowerCase());
	   if(atr != null)
	   {
	   	retorno = atr.getStringValueArray();
	   }
	   return retorno;
	}

	private ArrayList getValorHM(String clave) throws LDAPException {
		if(hashN38sesion == null)
		   getHashSesionXLNetS();
		return (ArrayList)hashN38sesion.get(clave.toLowerCase());
	}

    private void getHashSesionXLNetS() throws LDAPException {	    
  		if(hashN38sesion != null)
			return; 	    
		else if(entrada == null)
		   recuperaSesion();	  // Si no existe la entrada la recuperamos.
       		
	    N38Marshaller     miMarshaller =  new N38Marshaller();
	    this.hashN38sesion = miMarshaller.ldapEntryToHashMap(entrada);
	}

	public Document getDocSesionXLNetS() throws LDAPException {
	    super.getDomN38Sesion();
		if(domN38sesion == null)
	       docSesionXLNetSFromHash();
		return domN38sesion;
	}

	private void  docSesionXLNetSFromHash() throws LDAPException {
        if(hashN38sesion == null)
    	    getHashSesionXLNetS();
	    N38CrearXML objxml = new N38CrearXML();	
	    domN38sesion = objxml.crearXMLAbstracto(tipo, subTipo);
	    domN38sesion = objxml.insertarParametrosValores(domN38sesion, hashN38sesion);  
	}

	/**
	 * Busca en el directorio la entrada de la sesion por uid (y por ip si controlIP).
	 */	
	protected void recuperaSesion() throws LDAPException  {	 		 
		String    strFiltro   = "";
	    String[]  carAtributos= null;
	    LDAPSearchResults loXLNetSBusqueda;
    
	    if (this.controlIP)
            strFiltro =  "(&(n38uidSesion=" + escapaFiltro(uid) + ")(ipHostNumber=" + escapaFiltro(ip) + "))";
	    else
	         strFiltro =  "(n38uidSesion=" + escapaFiltro(uid) + ")";
        loXLNetSBusqueda = conLDAP.search(ubicacion, 
                                      LDAPConnection.SCOPE_SUB, 
                                      strFiltro,  
                                      carAtributos, 
                                      false);  
        if  (loXLNetSBusqueda.hasMoreElements()) { 	        
     	    entrada = loXLNetSBusqueda.next();
     	}
        else
            throw new LDAPException("No existe la sesion " + uid, LDAPException.NO_SUCH_OBJECT);
	}

	// Escapa los caracteres especiales de un valor dentro de un filtro LDAP.
	private static String escapaFiltro(String valor) {
		if (valor == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*':  sb.append("\\2a"); break;
			case '(':  sb.append("\\28"); break;
			case ')':  sb.append("\\29"); break;
			case '\u0000': sb.append("\\00"); break;
			default:   sb.append(c);
			}
		}
		return sb.toString();
	}

    public void replace(String clave, String valor) {
		// Sesion creada desde su XML: todavia no tiene hash
		if (hashN38sesion == null)
			hashN38sesion = new HashMap();
		ArrayList lista = new ArrayList();
		lista.add(valor);
		hashN38sesion.put(clave,lista);
		
    }
	public void destruye(){
	    domN38sesion = null;   	    
		if (hashN38sesion != null)
			hashN38sesion.clear();
		hashN38sesion = null;
	}

    public String toString(){
       return N38HashMapToString.hashMapToString(hashN38sesion);
    }

	public static void main(String[] args) {
	}
}
