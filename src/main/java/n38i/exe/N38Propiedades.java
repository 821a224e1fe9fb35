/*
 * Loads an XML configuration file into a DOM when the object is built, then looks up named entries
 * in it through N38ManejadorDOM. The file stream stays open after parsing until cerrarFicheros,
 * which also drops the document and the handler, so every lookup must happen before that call.
 */
package n38i.exe;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase propiedades de la librería
 */
public class N38Propiedades {
	
	/**
	 * constructor con el fichero de propiedades...
	 * @param nombreXMLConfFichero
	 */
	public N38Propiedades( String nombreXMLConfFichero ) {
		// Any failure here is only printed, which leaves documentoConfiguracion null for later
		// calls.
		try {
			xmlFichero 				= new java.io.FileInputStream( nombreXMLConfFichero );
			DocumentBuilderFactory dbf		= DocumentBuilderFactory.newInstance();
			// No se resuelven entidades externas
			dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			DocumentBuilder db 				= dbf.newDocumentBuilder();
			documentoConfiguracion 		= db.parse( xmlFichero );
 		} 
		catch ( Exception e ) {
			e.printStackTrace();
		}
 	}	
	
	/**
	 * devuelve el registro de el fichero de propiedades.
	 * @param idEntrada
	 * @return
	 */
	public N38Entrada n38GetRegistro( String idEntrada ) {
		N38Entrada entrada=null;
		// The entry list is rebuilt from the document on every call. The first entry whose name
		// equals idEntrada wins, so a later entry with the same name is never returned.
		Vector vEntradas= manipuladorDocumento.n38getEntradas( documentoConfiguracion );
		for( int i = 0; i < vEntradas.size(); i++ ) {
			entrada = ( N38Entrada ) vEntradas.elementAt( i );
			if( entrada.n38getName().equals( idEntrada ) ) {
				return entrada;
			}
		}
		
		// No hay entrada con ese id
		return null;
	}
 
	public void printDocumentoConfig() {
		Element elemento = documentoConfiguracion.getDocumentElement();
		elemento.toString();
		Vector vectorEntradas= manipuladorDocumento.n38getEntradas( documentoConfiguracion );
		for( int i = 0; i < vectorEntradas.size(); i++ ) {
			N38Entrada elem = ( N38Entrada ) vectorEntradas.elementAt( i );
		}
	}
		
		/**
		 * Cierra los diferentes buffers que tengo
		 */
		public void cerrarFicheros() {
			try{
				xmlFichero.close();
				documentoConfiguracion		= null;
				manipuladorDocumento		= null;
				xmlFichero					= null;	
			}
			catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
 	
	
	/**
	 * Field initializers run before the constructor body, so the handler is ready for every lookup
	 * even though these fields are declared last.
	 */
	private N38ManejadorDOM manipuladorDocumento 	= new N38ManejadorDOM();
	private Document documentoConfiguracion			= null;
	private java.io.FileInputStream	xmlFichero 			= null;
}
