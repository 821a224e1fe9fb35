/*
 * Runs LDAP subtree searches on a connection the caller supplies and reads string attribute values
 * from the first matching entry only, using the netscape.ldap API.
 */
package n38i.exe;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class N38ConsultasLDAP 
{
	
	/**
	 * valor is the search filter and nombreBase the search base. Returns the values of atributo,
	 * or null when nothing matches or the first entry lacks the attribute. Search errors are
	 * rethrown unchanged.
	 */
	public String[] consultaSimple(String valor, String nombreBase, String atributo, LDAPConnection ld) throws LDAPException, N38Excepcion
	{
		LDAPSearchResults results = null;
		try
		{		
			results = ld.search(nombreBase, LDAPConnection.SCOPE_SUB, valor, new String [] { "objectclass", atributo  }, false);
		}
		catch (LDAPException lde)
		{ 
			results = null;
			throw lde;
		}
		
		if (!results.hasMoreElements()) 
		{			
			return null;
		}
		else 
		{ 
			LDAPAttribute attribute=null;
			String[] attributeValues = null;
			try
			{
				LDAPEntry entry = results.next();
				attribute = entry.getAttribute(atributo);
				// Entrada sin el atributo: se devuelve null
				if (attribute != null)
					attributeValues = attribute.getStringValueArray();
			}
			finally{
				results = null;
			}
			return attributeValues;
		}
	}
	
	/**
	 * Returns null when nothing matches. Otherwise maps each requested attribute present on the
	 * first entry to its values, so the map can be empty.
	 */
	public N38HashMap consultaMultiple(String valor, String nombreBase, String[] atributos, LDAPConnection ld) throws LDAPException, N38Excepcion
	{
		N38HashMap hm = new N38HashMap();
		LDAPSearchResults results = null;
		
		try
		{
			results = ld.search(nombreBase, LDAPConnection.SCOPE_SUB, valor, atributos, false);
		}
		catch (LDAPException lde) 
		{
			results = null;
			throw lde;
		}
		
		if (!results.hasMoreElements()) 
		{
			return null;
		}
		else 
		{ 
			LDAPAttribute attribute=null;
			String[] attributeValues = null;
			
		try	{
			LDAPEntry entry = results.next();
			// Entries after the first are never read.
			for(int i=0;i < atributos.length; i++)
			{   
				attribute = entry.getAttribute(atributos[i]);
				// Los atributos que la entrada no tiene no se incluyen
				if (attribute == null)
					continue;
		    	attributeValues = attribute.getStringValueArray();
			     
			    hm.put(atributos[i], attributeValues);
		    }
			}
			finally
			{
				results = null;
			}
			return hm;
		}
	}
}
