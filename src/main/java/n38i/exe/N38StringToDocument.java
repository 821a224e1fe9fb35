package n38i.exe;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * N38StringToDocument - Clase para convertir un String en Document.
 */
public final class N38StringToDocument {
    DocumentBuilder dBuilder   = null;
	DocumentBuilderFactory dBuilderF = null;
	N38ConversionAInputStream n38ConversionAInputStream = null;

	/**
	 * N38StringToDocument - Metodo contructor
	 */
	public N38StringToDocument() throws Exception {
		try{
		   dBuilderF = DocumentBuilderFactory.newInstance();
		   // The hardening runs before newDocumentBuilder, so the first builder already has
		   // external entities and DTD loading switched off.
		   protegeFactory(dBuilderF);
		   dBuilder  = dBuilderF.newDocumentBuilder();
		}catch(Exception e){
	               System.out.println("N38StringToDocument constructor - Error en crear documentBuilder -> " + e.getMessage());
	               // After logging, the exception is rethrown, so the object is never handed back
	               // without a builder.
	               throw e;
        }                        
	    n38ConversionAInputStream = new N38ConversionAInputStream();
	}

	// Desactiva la carga de entidades y DTD externas.
	private static void protegeFactory(DocumentBuilderFactory factory) {
		desactiva(factory, "http://xml.org/sax/features/external-general-entities");
		desactiva(factory, "http://xml.org/sax/features/external-parameter-entities");
		desactiva(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
	}

	/**
	 * Each feature is set on its own and a refusal is swallowed. A parser that lacks one of the
	 * three features still gets the others switched off.
	 */
	private static void desactiva(DocumentBuilderFactory factory, String caracteristica) {
		try {
			factory.setFeature(caracteristica, false);
		} catch (Exception e) {
			// el parser no soporta la caracteristica
		}
	}

	public Document parseaDocument(String xmlString , boolean cabecera) throws Exception {
	    return parseaDocument(xmlString,cabecera, false);
    }

    public Document parseaDocument(String xmlString, boolean cabecera, boolean awarenessNamespace) throws Exception {
		Document document  =  null;
		// The factory and builder belong to the instance. A later call that asks for the other
		// namespace setting switches the factory back and builds yet another builder.
		if (dBuilderF.isNamespaceAware() != awarenessNamespace) {
			dBuilderF.setNamespaceAware(awarenessNamespace);
			// El builder toma la configuracion de la factoria al crearse: solo se rehace si esta cambia
			dBuilder  = dBuilderF.newDocumentBuilder();
		}
	    if(cabecera == true)
		   xmlString = N38Constantes.n38Cabecera + xmlString;
	    try{
	             long inicio = System.currentTimeMillis();
	    		 document  = dBuilder.parse(n38ConversionAInputStream.getInputStream(xmlString));
                          System.out.println(" ---- TIEMPO CREAR Document nuevo -----> " + (System.currentTimeMillis() - inicio));
	    }catch(Exception e){
	           System.out.println("Error en pasar un string a document: " + e.getMessage());
		       if (xmlString == null)
		              System.out.println("El String es NULO");
               else{
                      System.out.println("String a convertir -> " + xmlString);
               }	   
	   	       throw e;
	    }finally{
	         // The finally block closes the shared converter after every parse, whether it
	         // succeeded or failed. The next call reuses that same converter object.
	         if (n38ConversionAInputStream != null) {
                n38ConversionAInputStream.cerrar();
             }
	    }
	    return document;
	}

	public static Document toDocument(String xmlString, boolean cabecera) throws Exception {
	    return toDocument(xmlString,cabecera, false);
    }
    
    public static Document toDocument(String xmlString, boolean cabecera, boolean awarenessNamespace) throws Exception {
	    Document document = null;	   
	    InputStream inputStream = null;	    	
	    DocumentBuilder documentBuilder = null;
	    try{
	        // The header is added only when the text lacks "<?xml version". If xmlString is null
	        // and cabecera is true, indexOf throws here, and the catch block logs "El String es
	        // NULO" before rethrowing.
	        if ( cabecera && xmlString.indexOf("<?xml version") == -1 )
		       xmlString = N38Constantes.n38Cabecera + xmlString;
		    inputStream = new N38ConversionAInputStream (xmlString).getInputStream();
			DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
			protegeFactory(documentBuilderFactory);
		    documentBuilderFactory.setNamespaceAware(awarenessNamespace);
    		documentBuilder=documentBuilderFactory.newDocumentBuilder();
	    	document=documentBuilder.parse(inputStream);
       	    documentBuilderFactory = null;
	    	documentBuilder = null;
	   }catch(Exception e){
	           System.out.println("Error en pasar un string a document: " + e.getMessage());
	   	       if (xmlString == null)
	              System.out.println("El String es NULO");
              else{
                 System.out.println("String a convertir -> " + xmlString);
              }	   
	   	      throw e;
	   	   
	   }finally{	           
	             // The stream is closed in finally, so it is released even when parsing throws.
	             if (inputStream!=null)
	      	 	    inputStream.close();
	      	 	inputStream = null;
	   } 
		return document;
	}
}
