/*
 * Parses the input stream held by an N38ParserParametros into a DOM Document and keeps the result
 * in documento.
 */
package n38i.exe;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 *
 * Parser del XML que crea el estado adhoc para la peticion
 *
 */

public class N38Parser {
    
    N38ParserParametros parametros=null;
    
    Document documento=null;
    
    public N38Parser(N38ParserParametros parametros) {
        
        this.parametros=parametros;
        
    }
    
    public Document getDocument() throws SAXException,ParserConfigurationException{
        
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;

            dbf = DocumentBuilderFactory.newInstance();
            // Non-validating, so a DOCTYPE is not checked against its DTD.
            dbf.setValidating(false);
            //sin resolución de entidades externas
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try {
                // Each call builds a new parser, parses again and replaces documento; the stream
                // is not closed here, so its owner closes it.
                db = dbf.newDocumentBuilder();
                this.documento = db.parse(this.parametros.getDocInputStream());
            } catch (IOException e) {
                System.out.println(e);
                // The IOException is wrapped so callers only handle SAXException and
                // ParserConfigurationException.
                throw new SAXException(e);
            }
            
        return this.documento;
        
    }
    
}
