/*
 * Compiles an XSL stylesheet into JAXP Templates with the XSLTC TransformerFactory, which also
 * writes the generated translet class to disk, and applies those Templates to DOM documents. The
 * String constructor runs generarTemplate, which opens the stylesheet through obtenerStylesource.
 * The Templates constructor takes a prebuilt Templates instead, and getTemplate exposes it for
 * reuse. Each transformar call builds a fresh Transformer from the shared Templates, passes it
 * string parameters and returns the output as a new DOM Document.
 */
package n38i.exe;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import n38i.exe.constantesdist.N38PathsFileSystemConocidos;

public class N38DocumentTransformer implements N38PathsFileSystemConocidos  {
  /**
   * Holds the stylesheet source opened by the first generarTemplate call on this instance; it
   * stays null when the Templates constructor is used.
   */
  private StreamSource streamSource = null;
  /**
   * Stays null after the no-argument constructor, so transformar with a document then fails with
   * NullPointerException at newTransformer.
   */
  private javax.xml.transform.Templates templates = null;

public N38DocumentTransformer() {
}
/**
 * Compone el template a partir del xsl indicado
 */
public N38DocumentTransformer(String nombreXsl) throws javax.xml.transform.TransformerConfigurationException, IOException{
	templates = generarTemplate(nombreXsl);
}

public N38DocumentTransformer(javax.xml.transform.Templates templates) throws javax.xml.transform.TransformerConfigurationException, IOException{
	this.templates = templates;
}
/**
* Sin implementar: siempre devuelve null
*/
public org.w3c.dom.Document transformar(){
 return null;
}
/**
* Componemos el template compilando el xsl indicado con XSLTC y generando el translet
*/
private Templates generarTemplate(String nombreXsl) throws IOException, TransformerConfigurationException{
 javax.xml.transform.Templates templates = null;
 Properties properties = System.getProperties();
// Sets the JAXP factory system property for the whole process, so later
// TransformerFactory.newInstance calls in the same JVM that rely on it also get XSLTC.
properties.put("javax.xml.transform.TransformerFactory", "org.apache.xalan.xsltc.trax.TransformerFactoryImpl");
System.setProperties(properties);
TransformerFactory tf = TransformerFactory.newInstance();
// XSLTC attributes: the translet is saved under the directory returned by n38AnteponeEntorno,
// named after nombreXsl as given, and is written to disk rather than only kept in memory.
tf.setAttribute("destination-directory", N38Constantes.n38AnteponeEntorno("/aplic/n38/xsl/"));
tf.setAttribute("translet-name", nombreXsl);
tf.setAttribute("generate-translet", Boolean.TRUE);
StreamSource fuenteXsl  = null;
if(streamSource==null){
 fuenteXsl = obtenerStylesource(nombreXsl);
 streamSource = fuenteXsl;
}
templates=tf.newTemplates(fuenteXsl);
fuenteXsl=null;
tf=null;
return templates;
}
/**
* Abre el xsl desde una URL http o desde un fichero local
*/
private StreamSource obtenerStylesource(String ruta) throws IOException{
    StreamSource streamSourceAux = null;
	// Any path starting with "http", including https, is read as a URL stream; everything else is
	// treated as a local file path.
	if(ruta.startsWith("http")){
    	streamSourceAux = new StreamSource(new java.net.URL(ruta).openStream());
    }else{
       java.io.File file = new java.io.File(ruta);
       streamSourceAux = new StreamSource(file);
       file = null;
    }
return streamSourceAux;
}

public Templates getTemplate(){
return templates;
}
/**
* Transforma el documento con el template, pasando los parametros al xsl
*/
public org.w3c.dom.Document transformar(org.w3c.dom.Document document, HashMap parametros, boolean xmlDeclaracion) throws javax.xml.transform.TransformerException{
    org.w3c.dom.Document documentResultado = null;
	// Templates can be shared, but a Transformer is not thread-safe, so one is created per call.
	Transformer transformer = templates.newTransformer();
	if(parametros!=null && !parametros.isEmpty()){
          // Every key and value must be a String or the casts throw ClassCastException; for
          // example, the entry n38uidasercion=uidasercionPasadoComoParametro sets the XSL
          // parameter n38uidasercion.
          for (java.util.Iterator iterator = parametros.keySet().iterator(); iterator.hasNext();){
        	  String key = (String)iterator.next();
        	transformer.setParameter(key, (String)parametros.get(key));
          }
          parametros = null;
    }else{
          System.out.println("PARAMETROS XSL VACIOS en N38DocumentTransformer.transformar ()");
    }
	if(xmlDeclaracion){
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
	}else {
          transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	}
	org.w3c.dom.Document documentoNuevo=null;
    DOMResult result = null;
    DOMSource domSource = new DOMSource(document);
    result = new DOMResult();
    transformer.transform(domSource, result);
    // A DOMResult created without a node receives a new Document built by the transformer, and
    // that Document is returned.
    documentoNuevo = (org.w3c.dom.Document)result.getNode();
    return documentoNuevo;
}

/**
 * Parses a fixed local XML file; on any failure it prints the stack trace and returns null.
 */
private org.w3c.dom.Document obtenerDocumento(){
String ruta = "c:/aplic/xml/asercion.xml";
org.w3c.dom.Document document=null;
    try {
		FileInputStream streamIn = new FileInputStream(ruta);
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		document = docBuilderFactory.newDocumentBuilder().parse(streamIn);
        return document;
	} catch (Exception e){
    	e.printStackTrace();
    }
return document;
}

/**
 * Manual run: compiles a fixed stylesheet, parses the sample document and transforms it with two
 * parameters and no XML declaration, discarding the result.
 */
public static void main(String[] args) {
  N38DocumentTransformer transformer = null;
  org.w3c.dom.Document documentoAfirmar;
  HashMap parametros;
  try {
    transformer = new N38DocumentTransformer("c:/aplic/n38/xsl/N38GeneracionAsercionSesion_ProbandoTest.xsl");
    documentoAfirmar = transformer.obtenerDocumento();
    parametros = new HashMap();
    parametros.put("n38uidasercion", "uidasercionPasadoComoParametro");
    parametros.put("n38firmaasercion", "DEFECTO");
	transformer.transformar(documentoAfirmar, parametros, false);
  }catch(TransformerConfigurationException e) {
    e.printStackTrace();
  } catch (IOException e) {
    e.printStackTrace();
  }catch (Exception e) {
    e.printStackTrace();
  } 
  
}
}
