package n38i.exe;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n38i.exe.constantesdist.N38NombresEtiquetasN38XML;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class N38ManejoXML implements N38NombresEtiquetasN38XML {
    
    
    /**
     *Clase para el manejo de documentos XML.
     *
     * <p>Métodos de uso general para obtener datos de un xml simple.
     *
     * <p>Los documentos tratados siguen la estructura siguiente; los valores de cada
     * parámetro se devuelven como una ArrayList.
     *
     * <p>Ejemplo
     *
     * <b>
     *
     * <p><xmp>
     <?xml version="1.0" encoding="iso-8859-1" ?> 

     <n38>
       <elementos>
         <elemento>
           <parametro id="1">
             <valor>1aaa</valor>
             <valor>1bbb</valor>
             <valor>1ccc</valor>
           </parametro>
           <parametro id="2">
             <valor>2A</valor>
           </parametro>
           <parametro id="3">
             <valor>3A</valor>
             <valor>3B</valor>
           </parametro>
         </elemento>
       </elementos>
     </n38>
 * 
 * </xmp>
 * </b>
 *
 *
 *Ejemplo de Obtención de la información anterior.
 *
 *
 * <b>                                                          
 * N38ManejoXML mxml=new N38ManejoXML();
 * Document doc = mxml.fileTOdocument(fichero);
 * ArrayList arrE = mxml.obtenerAtributosDeXMLSimple(doc,<br>
  new ArrayList(Arrays.asList(new String[]{"1","2","3"})));
 * </b>
 *
 */
            
    public N38ManejoXML() {
    }
    /**
     * <p>Se obtienen los valores de un parámetro del XML.
     * 
     */    
    public ArrayList obtenerAtributoDeXMLSimple(Document doc,String nombreParametro) {
      // Returns every valor text under the parametro whose id is nombreParametro, across all
      // elemento nodes, in document order. An empty valor has no text node, so it adds nothing and
      // later values shift one index forward. On any XPath error the trace is printed and the list
      // comes back empty, never null.
      ArrayList arrayAtrs = new ArrayList();
      String pathValores = "/n38/elementos/elemento/parametro[@id=\"" + nombreParametro + "\"]/valor/text()"; 
      try {
        NodeList nl = XPathAPI.selectNodeList(doc,pathValores);
        if(nl.getLength()>0) {
          for(int k=0;k<nl.getLength();k++){
            arrayAtrs.add(nl.item(k).getNodeValue());
          }   
        }            
      } catch (Exception e) {
        e.printStackTrace();
      }
      return arrayAtrs;
    }
    
    
    /**
     * Same lookup, but relative to n. Only parametro children directly under n are read, so n is
     * expected to be an elemento node.
     */
    public ArrayList obtenerAtributoDeXMLSimple(Node n,String nombreParametro) {
      ArrayList arrayAtrs = new ArrayList();
      String pathValores = "./parametro[@id=\"" + nombreParametro + "\"]/valor/text()"; 
      try {
        NodeList nl = XPathAPI.selectNodeList(n,pathValores);
        if(nl.getLength()>0) {
          for(int k=0;k<nl.getLength();k++){
            arrayAtrs.add(nl.item(k).getNodeValue());
          }   
        }            
      } catch (Exception e) {
        e.printStackTrace();
      }
      return arrayAtrs;
    }
    
    /**
     * numElemento is the 1-based XPath position: 2 selects the second elemento of its parent. The
     * leading // searches from the root of the document n belongs to, not from n itself.
     */
    public ArrayList obtenerAtributoDeXMLSimple(Node n,String nombreParametro,int numElemento) {
      ArrayList arrayAtrs = new ArrayList();
      String pathValores = "//elemento[position()=" + numElemento + "]/parametro[@id=\"" + nombreParametro + "\"]/valor/text()"; 
      try {
        NodeList nl = XPathAPI.selectNodeList(n,pathValores);
        if(nl.getLength()>0) {
          for(int k=0;k<nl.getLength();k++){
            arrayAtrs.add(nl.item(k).getNodeValue());
          }   
        }            
      } catch (Exception e) {
        e.printStackTrace();
      }
      return arrayAtrs;
    }

    /**
     * Builds one N38HashMap per value index k, mapping each requested id to its k-th value. The
     * number of maps comes from the first id only. With the sample, ids 1, 2 and 3 give three
     * maps, only the first holding "2" and the first two holding "3". Returns an empty list when
     * arrayAtributos is empty or the first id has no values.
     */
    public ArrayList obtenerAtributosDeXMLSimple(Document doc, ArrayList arrayAtributos) {
      ArrayList listaE = new ArrayList();
      ArrayList listaATRsA= new ArrayList();
      for (int s= 0;s< arrayAtributos.size();s++) {
        listaATRsA.add(obtenerAtributoDeXMLSimple(doc, (String)(arrayAtributos.get(s)))); /*Obtenemos la ArrayList con los valores de cada parámetro*/
      }
      if (listaATRsA.size() > 0 && ((ArrayList)listaATRsA.get(0)).size()>0) {
        for (int k= 0;k< ((ArrayList)listaATRsA.get(0)).size();k++){
          N38HashMap hm = new N38HashMap();
          for(int g=0;g<arrayAtributos.size();g++){
            // Ids with fewer values than the first one are left out of the later maps rather than
            // mapped to null.
            if (((ArrayList)listaATRsA.get(g)).size() > k) {
              hm.put ( (String)(arrayAtributos.get(g)), ((ArrayList)(listaATRsA.get(g))).get(k));
            }
          }
          listaE.add(hm);
        }
      }
      return listaE;
    }
    
    /**
     * Returns one N38HashMap per elemento, in document order, where each requested id maps to that
     * elemento's full value list. A null arrayParametrosOriginales returns every parameter of
     * every elemento.
     */
    public ArrayList obtenerAtributosDeXMLCompuesto(Document doc1, ArrayList arrayParametrosOriginales) {
      //devuelve, para cada elemento, un hashmap con los valores de los parámetros pedidos
      ArrayList arrayHashDatosDocumentoPrima = obtenerRelacionesConfianza(doc1); //pares parámetro - valores de cada elemento
      return obtenerRelacionesConfianza(arrayHashDatosDocumentoPrima,arrayParametrosOriginales);
    }
    
    
    /**
     * Every elemento gets a map, possibly empty, so index m keeps matching the elemento order. Ids
     * with a missing or empty list are skipped. A null parametrosOriginales returns datos itself,
     * not a copy.
     */
    private ArrayList obtenerRelacionesConfianza(ArrayList datos,ArrayList parametrosOriginales) {
      ArrayList arrayHashDatosDocumento = new ArrayList(); 
      
      if(parametrosOriginales!=null) {        
        for(int m=0;m<datos.size();m++){//obtenemos para cada hashmap los valores pedidos en parametrosOriginales
          N38HashMap dato = new N38HashMap();
          ArrayList clonParametrosOriginales=(ArrayList)parametrosOriginales.clone();
          for(int j=0;j<clonParametrosOriginales.size();j++) {
            String claveBusq= (String)clonParametrosOriginales.get(j);
            ArrayList valoreshm;
            if((valoreshm= (ArrayList)((N38HashMap)datos.get(m)).get(claveBusq))!=null && !valoreshm.isEmpty()) {              
              dato.put(claveBusq,valoreshm);
            }            
          }
          arrayHashDatosDocumento.add(dato);
        }
      } else {
        arrayHashDatosDocumento=datos;
      }      
      return arrayHashDatosDocumento;
    }
    
    
    private ArrayList obtenerRelacionesConfianza(Document doc1) {
      //obtenemos los valores de cada parametro para cada elemento del documento
      return this.documentoToArrayList(doc1);
    }
    
    private ArrayList documentoToArrayList(Document doc1){//devuelve un hashmap para cada elemento ya en orden
      ArrayList arrayHashDatosDocumento = new ArrayList();
      N38HashMap hm = null;
      NodeList nlElementos = obtenerElementos(doc1);
      for(int i=0;i<nlElementos.getLength();i++){
        Node elemento = obtenerElemento(nlElementos,i);//obtenemos un "elemento"
        // NodeList indices start at 0 and XPath position() starts at 1, so index i is passed as
        // i+1.
        hm = obtenerN38HashMapElemento(elemento,i+1);//obtenemos un hashmap con los pares parámetro - arr(valores) de cada elemento        
        arrayHashDatosDocumento.add(hm);
      }    
      return arrayHashDatosDocumento;
    }
    
    /**
     *<p>Obtiene un N38HashMap de cada elemento
     */
    private N38HashMap obtenerN38HashMapElemento(Node elemento,int posicionElemento){//obtenemos un HashMap con los pares parámetro - arr(valores) de cada elemento 
      // Parameter names come from the whole document. An id that this elemento lacks is still
      // stored, with an empty list, and obtenerRelacionesConfianza drops those.
      N38HashMap dato = new N38HashMap();
      String p = null;
      ArrayList arr = null;      
      ArrayList parametros = this.obtenerNombresParametros(elemento);      
      for (int z= 0; z < parametros.size();z++) {
        p = (String)parametros.get(z);
        arr = obtenerAtributoDeXMLSimple(elemento,p,posicionElemento);
        dato.put(p,arr);
      }
      return dato;
    }


      public Node obtenerElemento(NodeList nlElementos, int i) {
        return nlElementos.item(i);
      }  

    /**
     *<p>Obtiene todos los nodos con tag "elemento".
     *<p>En el documento XML la información que nos encontramos relativa a un conjunto de datos que se quieren tratar aparece siguiendo el siguiente patrón.
<xmp>
     <elementos>
       <elemento>
       </elemento>
       <elemento>
       </elemento>
     </elementos>
</xmp>
     
     * <p>Ese método devuelve una NodeList con los "elemento" que se integran en el XML de dicha NodeList se pueden obtener los
     * parámetros que se quieran con el método subyacente que procese los nodos uno(n38i.exe.N38ManejoXML.obtenerElemento)
     * o más de uno(n38i.exe.N38ManejoXML.obtenerElementos).
     */
    public NodeList obtenerElementos(Document doc1) {
      // Returns null, not an empty list, when the XPath evaluation throws.
      String pathValores = "/n38/elementos/elemento";
      NodeList nl = null;
      try {
        nl =  XPathAPI.selectNodeList(doc1,pathValores);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return nl;
    }    

    /**
     * The // path starts at the document root whatever node is passed in. Ids go in as map keys,
     * so duplicates collapse. The id is read as the first attribute, so parametro elements are
     * expected to carry only id. A failure stops collection and keeps the ids gathered so far.
     */
    private ArrayList obtenerNombresParametros(Node doc1) {
      N38HashMap hm = new N38HashMap();
      String pathValores1 = "//elemento/parametro";
      try {
        NodeList nl = XPathAPI.selectNodeList(doc1,pathValores1);
        if(nl.getLength()>0) {
          for(int p=0;p<nl.getLength();p++) {
            hm.put(nl.item(p).getAttributes().item(0).getNodeValue(),nl.item(p).getAttributes().item(0).getNodeValue());
          }                      
        }            
      } catch (Exception e) {
        e.printStackTrace();
      }
      return hm.dameKeysEnOrdenInsercion();
    }            
    
    /**
     * Maps each requested id to its values across the whole document. Ids with no values are
     * absent rather than mapped to an empty list. HashMap keeps no key order.
     */
    public HashMap obtenerHashAtributosDeXMLSimple(Document doc,ArrayList arrayParametrosOriginales) {
      ArrayList arrayAtributos = null;
      HashMap hm = new HashMap();
      for (int s= 0;s< arrayParametrosOriginales.size();s++) {
        arrayAtributos = this.obtenerAtributoDeXMLSimple(doc, (String)(arrayParametrosOriginales.get(s))); /*Obtenemos la ArrayList con los valores del parámetro*/
        if(arrayAtributos!= null && !arrayAtributos.isEmpty()) {
          hm.put((String)(arrayParametrosOriginales.get(s)), arrayAtributos);          
        }
        arrayAtributos= null;
      }
      return hm;
    }
    
    /**
     * Same as the Document version, but reading only parametro children directly under n.
     */
    public HashMap obtenerHashAtributosDeXMLSimple(Node n,ArrayList arrayParametrosOriginales) {
      ArrayList arrayAtributos = null;
      HashMap hm = new HashMap();
      for (int s= 0;s< arrayParametrosOriginales.size();s++) {
        arrayAtributos = this.obtenerAtributoDeXMLSimple(n, (String)(arrayParametrosOriginales.get(s))); /*Obtenemos la ArrayList con los valores del parámetro*/
        if(arrayAtributos!= null && !arrayAtributos.isEmpty()) {
          hm.put((String)(arrayParametrosOriginales.get(s)), arrayAtributos);          
        }
        arrayAtributos= null;
      }
      return hm;
    }        
    
    
    /**
     * Every parametro in the document becomes an LDAP attribute named by its first attribute.
     * Returns null when the document has no parametro at all.
     */
    public LDAPEntry documentTOldapentry(Document doc,String dn1,String NdsBase) throws Exception{
      /*
        el dn se forma con el valor del parámetro llamado dn1 delante de NdsBase, y
        luego transformamos los parametros del documento al ldapentry
      */
      LDAPEntry r= null;
      String dn = NdsBase;
      NodeList nl = doc.getElementsByTagName("parametro");
      NodeList valores=null;
      String nombre=null;
      NodeList valoresDn= null;
      LDAPAttributeSet lap=new LDAPAttributeSet();
      for(int j=0;j<nl.getLength();j++) {
        //algunos parámetros tienen hijos valor y otros no
        valores=nl.item(j).getChildNodes();
        // Only a parametro with no child nodes at all gets an empty-string value. One holding just
        // whitespace text gets no attribute.
        if (valores.getLength()==0) {
          if(nl.item(j).getAttributes().getLength()>0) { 
            //parámetro sin valor
            lap.add(new LDAPAttribute(nl.item(j).getAttributes().item(0).getNodeValue(),""));
          }
        } else {
          for (int t=0;t<valores.getLength();t++){
            // Whitespace text between valor elements has no children, so it is skipped and only
            // valor elements with content add a value.
            if(valores.item(t).hasChildNodes())
              lap.add(new LDAPAttribute(nl.item(j).getAttributes().item(0).getNodeValue(),valores.item(t).getFirstChild().getNodeValue()));
          }
        }    
        // The id is compared ignoring case. Each match prepends its first valor, e.g. dn1 "cn",
        // value "abc", NdsBase "o=org" gives "cn=abc,o=org".
        if(nl.item(j).getAttributes().item(0).getNodeValue().equalsIgnoreCase(dn1)) {
          //primer elemento valor del parámetro (puede haber texto entre elementos)
          valoresDn= ((Element)nl.item(j)).getElementsByTagName("valor");
          if (valoresDn.getLength()>0)
            dn= dn1 + "=" + valoresDn.item(0).getTextContent() + "," + dn;
        }          
      }
      if(nl.getLength()>0)
        r= new LDAPEntry(dn,lap);
      return r;
    }


    public void verArrayList(ArrayList listaEnt) {
      Iterator itaux=null;
      for (int i= 0; i < listaEnt.size();i++) {
        itaux = ((N38HashMap)listaEnt.get(i)).keySet().iterator();
        while(itaux.hasNext()){
          String clav=(String)itaux.next();
        }
      }
    }
    
    
    /**
     * Serializes with a default Transformer, so the default output properties apply. Errors are
     * printed and then rethrown.
     */
    public String docToString(Node doc) throws Exception {
      DOMSource domSource = null;
      StringWriter swr = null;
      StreamResult streamResult = null;
      TransformerFactory tf = null;
      Transformer serializer = null;
      String result= null;
      try{
        domSource = new DOMSource(doc);
        swr = new StringWriter();
        streamResult = new StreamResult(swr);              
        tf = TransformerFactory.newInstance();
        serializer = tf.newTransformer();
        serializer.transform(domSource, streamResult);
        swr.close();
        // StringWriter.close has no effect, so toString still returns the text. Setting swr to
        // null keeps finally from closing it a second time.
        result=swr.toString();
        swr=null;            
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      } finally {
        try {
          domSource = null;            
          if(swr!=null)
            swr.close();
          streamResult = null;              
          tf = null;
          serializer= null;
        } catch (Exception e) {
          e.printStackTrace();
          throw e;
        }
      }
      return result;
    }


    /**
     * Returns null on any failure, such as a missing file or bad XML, without reporting the cause.
     * The stream is closed on both the success and error paths.
     */
    public Document fileTOdocument(String fileNameAndPath) {      
      InputStream fis =null;
      Document doc=null;
      try {
        fis =new FileInputStream(fileNameAndPath);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //sin resolución de entidades externas
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        doc = db.parse(fis);
        fis.close();
        fis=null;
        db = null;
        dbf = null;
      } catch (Exception e) {
        doc=null;
        try {
          if (fis!=null) fis.close();
        } catch (IOException ex) {}
      } 
      return doc;
    }
    
    public static void main(String[] args){
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        Document doc2 = null;
        dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        InputStream fis=null;
        try {
          //sin resolución de entidades externas
          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          fis =new FileInputStream("C:/aplic/n38/xmlPrueba.xml");
          db = dbf.newDocumentBuilder();
          doc2 = db.parse(fis);
          N38ManejoXML m = new N38ManejoXML();
          ArrayList condiciones= new ArrayList();
          condiciones.add("n38uidrelacionconfianza");
          condiciones.add("n38direccionproxy");
          condiciones.add("n38organizacionesvisibles");
          condiciones.add("n38estado");
          ArrayList el= m.obtenerAtributosDeXMLCompuesto(doc2,condiciones);
        } catch (IOException e) {
          System.out.println(e);
        } catch (ParserConfigurationException e) {
          e.printStackTrace();
        } catch (SAXException e) {
          e.printStackTrace();
        }
    }        

}
