package n38i.exe;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Genera el XML de error con sus distintos nodos.
 * 
 */
public class N38GeneradorXMLError {
	String pathDocumentosError = N38Constantes.n38PathXmlError ;

	public N38GeneradorXMLError() {
		super();
	}

	/**
	 * @param componente
	 * @param idioma
	 * @param codigo
	 */
	public N38GeneradorXMLError(String componente, String idioma, int codigo) {		
	}
	
	private Document obtenerDocumentoXML(String nodoxml) throws Exception {
		Document resultado = null;
		DocumentBuilder docBuilder = null;
		FileInputStream fis = null;
		try {			
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				
			//Se carga el archivo		
			fis = new FileInputStream(pathDocumentosError + nodoxml +"ERROR"+ ".xml");
			resultado = docBuilder.parse(fis);
			
		} catch (FileNotFoundException e) {
			//Creo el documento xml con un error por defecto
			N38ConversionAInputStream conversor = new N38ConversionAInputStream(N38Constantes.n38XMLError116);
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// A missing file is not an error: the built-in default document n38XMLError116 is
			// parsed instead.
			resultado =  docBuilder.parse(conversor.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if (fis != null)
				fis.close();
		}
		return resultado;
	}
	
	private Document anadeComponente(Document docu) {
		NodeList nodos = docu.getElementsByTagName("componente");
		if ( nodos != null ){
			// Accede nodo
			Node componente = nodos.item( 0 );
			Text nuevaInfo = docu.createTextNode(N38Constantes.n38Componente);
			if (componente.hasChildNodes()) {
		   		// Only the first child is replaced. Any further children of componente remain.
		   		componente.removeChild(componente.getFirstChild());
		   		componente.appendChild(nuevaInfo);
			}
			else {
		    	componente.appendChild(nuevaInfo);
			}
		}
		return docu;
	}

	/**
	 * Devuelve el documento XML con los datos del error num.
	 * @param num	Numero del error
	 * @return	Document	Documento con la estructura del error
	 */
	public Document n38getXMLError(String num) {
		Document document;
		try {
			document = obtenerDocumentoXML(num);
			return anadeComponente(document);
		} catch (Exception e) {
			//Creo el documento xml con un error por defecto
			try {
				N38ConversionAInputStream conversor = new N38ConversionAInputStream(N38Constantes.n38XMLError116);
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				document = docBuilder.parse(conversor.getInputStream());
			} catch (Exception e1) {
				// Null is returned only when even the built-in default document cannot be parsed.
				document=null;
			}
		}
		return document;
	}

	/**
	 * Devuelve el documento XML con los datos del error num.
	 * @param num	Numero del error
	 * @param e		Excepcion cuyo texto se anade al nodo motivo del XML
	 * @return	Document	Documento con la estructura del error
	 */
	public Document n38getXMLError(String num, Exception e) {
		Document document;
		try {
			document = obtenerDocumentoXML(num);
			NodeList datosMotivo = document.getElementsByTagName("motivo");
			Node motivo = datosMotivo.item(0);  
			// The exception text is appended after any existing content of the first motivo
			// element. A null exception or a missing motivo element sends execution to the default
			// document.
			Text nuevaInfo = document.createTextNode(e.toString());
			motivo.appendChild(nuevaInfo);
			return anadeComponente(document);
		} catch (Exception e1) {
			//Creo el documento xml con un error por defecto
			try {
				N38ConversionAInputStream conversor = new N38ConversionAInputStream(N38Constantes.n38XMLError116);
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				document = docBuilder.parse(conversor.getInputStream());
			} catch (Exception e2) {
				document = null;
			}
			// The default document gets neither the motivo text nor the componente value.
			return document;
		}
	}


}
