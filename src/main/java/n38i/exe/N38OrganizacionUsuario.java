package n38i.exe;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
*Extrae los valores necesarios del DN de un usuario
*
* <p>Proporciona utilidades básicas para la obtención de parámetros referidos a un usuario en el ndstree,
* principalmente obtiene el n38uidorg de la organización de la que un usuario (DNI) es parte.
*/

public class N38OrganizacionUsuario {
    
    private String raiz=null;
    private LDAPConnection conLDAP=null;
    private N38LogManager log=null;
    
    public N38OrganizacionUsuario(String raiz, LDAPConnection conLDAP) throws Exception{ /*la conexión debe estar ya creada y bindada*/
      this.conLDAP=conLDAP;
      this.raiz=raiz;
    }

    public String obtenerN38OrganizacionDNI(String dni) throws LDAPException,N38Excepcion, Exception{
      LDAPSearchResults rsg=null;
      String[] atributos=new String[]{"objectclass","dn"};
      rsg= this.conLDAP.search(raiz,LDAPConnection.SCOPE_SUB,"(&(objectclass=n38persona)(dni=" + escaparValorFiltro(dni) + "))",atributos,false);
      if(rsg.hasMoreElements()) {//si lo encontramos
        LDAPEntry le = rsg.next ();
        return this.obtenerN38Organizacion(le.getDN());//le pasamos el dn para trabajar con él
      }
      //si no lo encontramos
      N38Excepcion ex=new N38Excepcion("E115");
      ex.setInfo("No se encuentra la persona -> " + dni);
      throw ex;            
    }

    public String obtenerN38Organizacion(String dn) throws LDAPException,N38Excepcion, Exception{
      LDAPEntry le = null;
      LDAPSearchResults rsg=null;
      
      try {
        log=N38LogManager.getInstancia();
        N38LogManager.addLog(getClass().getName());
        String organizacion=null;
        N38LogManager.getCat(getClass().getName(),0,"Entro en obtenerN38Organizacion;");
        N38LogManager.getCat(getClass().getName(),0,"DN recibido -> " + dn);
        organizacion = this.obtenerValorRdnOrganizacion(dn);
        N38LogManager.getCat(getClass().getName(),0,"El 'o' de la organización es -> " + organizacion);
        String[] atributos = new String[] {"objectclass","o","n38uidorg"};
        N38LogManager.getCat(getClass().getName(),0,"Filtro pasado -> " + "(&(objectclass=n38organization)(o=" + organizacion + "))");        
        rsg= this.conLDAP.search(raiz,LDAPConnection.SCOPE_ONE,"(&(objectclass=n38organization)(o=" + escaparValorFiltro(organizacion) + "))",atributos,false);
        /**si se ha encontrado algo*/
        if(rsg.hasMoreElements()) {
          le = rsg.next();
          String n38uidorg=((le.getAttribute("n38uidorg")).getStringValueArray())[0];
          N38LogManager.getCat(getClass().getName(),0,"Encuentra y devuelve n38uidorg -> " + n38uidorg + " como uid de la organización -> " + organizacion);        
          return n38uidorg;
        }/*Si no hay más elementos*/
        N38Excepcion ex=new N38Excepcion("E115");
        ex.setInfo("No se encuentra la Organizacion -> " + organizacion);
        throw ex;   
        
      } catch(LDAPException ldape){
        N38LogManager.getCat(getClass().getName(),3,"En obtenerN38Organizacion se ha producido la LDAPException : " + ldape.toString());
        throw ldape;
      } catch(Exception e){
        N38LogManager.getCat(getClass().getName(),3,"En obtenerN38Organizacion se ha producido la Exception : " + e.toString());
        throw e;            
      }            
    }
    
    private String obtenerValorRdnOrganizacion(String dn){//dn del tipo "dc=...,dc=...,o=..."; la organización es el penúltimo rdn
      N38LogManager.getCat(getClass().getName(),1,"Entro en obtenerValorRdnOrganizacion para DN -> " + dn);
      
      String org=null;
      String [] rdnsArray=LDAPDN.explodeDN(dn,true);
      if(rdnsArray!=null) {
        N38LogManager.getCat(getClass().getName(),1,"Longitud del array de Rdn's -> " + rdnsArray.length);            
        N38LogManager.getCat(getClass().getName(),1,"Organizacion -> " + rdnsArray[rdnsArray.length-2]);
        return rdnsArray[rdnsArray.length-2];
      }
      return null;
    }    
    
    //escapa los caracteres especiales de un valor de filtro LDAP
    private static String escaparValorFiltro(String valor){
      if(valor==null) {
        return null;
      }
      StringBuffer sb=new StringBuffer();
      for(int i=0;i<valor.length();i++) {
        char c=valor.charAt(i);
        switch(c) {
          case '\\': sb.append("\\5c"); break;
          case '*': sb.append("\\2a"); break;
          case '(': sb.append("\\28"); break;
          case ')': sb.append("\\29"); break;
          case '\0': sb.append("\\00"); break;
          default: sb.append(c);
        }
      }
      return sb.toString();
    }
    
}
