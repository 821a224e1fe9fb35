/*
 * Turns an object into a base64 text form and back using Java serialization, and copies LDAP entry
 * attributes into Java lists and maps. marshalToString serializes the instance it is called on,
 * and unmarshalFromString reads back whatever object such a string holds; the two match only
 * because both sides use ISO-8859-1 for the byte-to-text step.
 */
package n38i.exe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

import stec.net.Codecs;

/**
 *
 * Define el comportamiento marshal/unmarshal de una clase
 *
 */

public class N38Marshaller
{
  
  protected String marshalToString() throws IOException
  {
    ByteArrayOutputStream baos = null;
    ObjectOutputStream oos = null;
    
    baos = new ByteArrayOutputStream();
    oos = new ObjectOutputStream(baos);
    // Serializes this whole object, so the runtime class must implement Serializable or a
    // NotSerializableException is thrown.
    oos.writeObject ( this );
    // Flush pushes the stream's buffered data into baos; reading baos before this would miss
    // bytes.
    oos.flush ();
    
    // Un caracter por byte: la forma String de Codecs es ISO-8859-1
    String st=baos.toString("ISO-8859-1");
    baos.close ();
    oos.close ();
    baos = null;
    oos = null;
    
    return Codecs.base64Encode(st);
  }
  
  public Object unmarshalFromString(String s) throws IOException, ClassNotFoundException
  {        
    // Reverses marshalToString: the decoded text is turned back into bytes with ISO-8859-1, one
    // byte per character, before the object is read.
    ByteArrayInputStream bais = new ByteArrayInputStream(Codecs.base64Decode(s).getBytes("ISO-8859-1"));
    ObjectInputStream ois = null;
    ois = new ObjectInputStream(bais);
    Object o = ois.readObject ();
    bais.close ();
    ois.close ();
    bais = null;
    ois = null;
    return o;
  }  
  
  public ArrayList unmarshalAttributeFromLdapEntry(LDAPEntry le, String nombreAtributo) {
    ArrayList array=new ArrayList(Arrays.asList(le.getAttribute(nombreAtributo).getStringValueArray()));        
    return array;
    
  }
  
  public HashMap ldapEntryToHashMap(LDAPEntry le) {
    LDAPAttributeSet lap=null;
    ArrayList arrayValores=null;
    LDAPAttribute la=null;
    String nombreAtributo=null;
    HashMap hm=null;
    lap=le.getAttributeSet ();
    hm=new HashMap (lap.size ());
    Enumeration enumAtributos=lap.getAttributes();
    lap=null;           
    while(enumAtributos.hasMoreElements()){
      la = (LDAPAttribute) enumAtributos.nextElement();
      nombreAtributo=la.getName();
      arrayValores=new ArrayList(Arrays.asList(la.getStringValueArray()));
      la=null;
      // Keys are lower-cased, so attributes whose names differ only in case share one key and the
      // later one replaces the earlier.
      nombreAtributo=nombreAtributo.toLowerCase ();
      hm.put(nombreAtributo,arrayValores);
      arrayValores=null;
      nombreAtributo=null;
    }
    enumAtributos=null;
    
    return hm;
  }


    public static void main(String[] args) {

    }

}
