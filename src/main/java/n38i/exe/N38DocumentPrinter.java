package n38i.exe;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.transform.Templates;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Propósito General<BR>
 * <P>
 * Clase que imprime un documento en formato String o lo dirige a un objeto de salida.
 */

public class N38DocumentPrinter
{


	/**
	* Método Público print (Node, boolean)</BR>
	* $desc Imprime un documento como String para que este pueda ser tratado.</BR>
	* $par Node documento - Documento que se quiere imprimir.</BR>
	* $ret String - String con el documento impreso.</BR>
	**/
	public static String print(Node documento, boolean formato)
	{
		// Never throws from the printer. On failure the generic error XML is returned in place of
		// the document, or null if even that cannot be printed.
		N38Printer printer=null;
		String generado=null;
		try
		{
			printer= new N38Printer();
			generado=printer.print(documento,formato);
			printer = null;
			return generado;
		}	
		catch(Exception excepcion)
		{
			System.out.println("Error en N38DocumentPrinter. String print (Node documento, boolean cabecera)");
			excepcion.printStackTrace();
			return stringErrorGenerico(excepcion);//devuelve el string del error genérico del proceso ejecutado.
		}
	}

	public static String print(Document documento)
	{
		// Prints from the root element with formatting on. A null document throws here, outside
		// any catch.
		return print(documento.getDocumentElement(),true);
	}


	/**
	* Método Público print (Object, boolean)</BR>
	* $desc Imprime un documento como Object para que este pueda ser tratado.</BR>
	* $par Document documento - Documento que se quiere imprimir.</BR>
	* $par Object out - Objeto en el que se quiere que se imprima el documento.</BR>
	**/
    public static void print(Document documento, Object out, boolean formato)
	{
		 // On failure the generic error XML is written to the same out, so callers see no
		 // exception.
		 N38Printer printer=null;
		 try
		 {
		 	printer= new N38Printer();
	     	printer.print(documento,out, formato);
	     	printer= null;
	     	out= null;
		 }	
		 catch(Exception excepcion)
		 {
		 	System.out.println("Error en N38DocumentPrinter. void print (Node documento, Object out, boolean cabecera)");
		 	excepcion.printStackTrace();
		 	imprimirErrorGenerico(excepcion,out);//imprime el error genérico del proceso ejecutado.
		 }

	}


    /**
     * Versión sin parámetros de formato
     */
	public static void print(Document documento, Object out)
	{
		// Formatting defaults to on.
		print(documento, out,true);
	}


	
	/**
	* Método Público print (Object, Templates)</BR>
	* $desc Imprime un documento como Object para que este pueda ser tratado.</BR>
	* $par Document documento - Documento que se quiere imprimir.</BR>
	* $par Object out - Objeto en el que se quiere que se imprima el documento.</BR>
	**/
	public static void print(Document documento, Object out, javax.xml.transform.Templates plantilla)
	{       N38Printer printer=null;
	  // The template is applied as given, and there is no formatting flag. Failures go to out as
	  // the generic error XML.
	  try
	  {
	     printer= new N38Printer();
	     printer.print(documento,out,plantilla);
	     printer=null;
	     out=null;
	     plantilla=null;
	  }	
	  catch(Exception excepcion)
	  {
	     System.out.println("Error en N38DocumentPrinter. void print (Document documento, Object out, Templates templates)");
	     excepcion.printStackTrace();
	     imprimirErrorGenerico(excepcion,out);//imprime el error genérico del proceso ejecutado.
	  }
	}

    
 



	/**
	* Método Público print (PrintWriter, String, boolean)</BR>
	* $desc Imprime un documento en el writer indicado.</BR>
	* $par Document documento - Documento que se quiere imprimir.</BR>
	* $par PrintWriter writer - Salida en la que se imprime el documento.</BR>
	* $par String nombre - Cadena que se pasa a la impresión.
	* $par boolean formato - Flag que indica si ha de imprimir el documento con formato o sin él
	**/
	public static void print(Document documento, PrintWriter writer, String nombre, boolean formato) throws Exception
	{	 N38Printer printer=null;
    	// Unlike the Object and String variants, the PrintWriter variants print the error and
    	// rethrow it instead of writing error XML.
    	try
		{
		    printer= new N38Printer();
	        printer.print(documento,writer, nombre, formato);
    	    printer=null;
	        writer=null;
  	        nombre= null;
		}	
		catch(Exception excepcion)
		{
			System.out.println("Error al Imprimir el Documento como String e intentar enviarlo a una salida predeterminada");
			excepcion.printStackTrace();
			throw excepcion;
		}
	}



	/**
	* Método Público print (PrintWriter, String, HashMap, boolean)</BR>
	* $desc Imprime un documento en el writer indicado.</BR>
	* $par Document documento - Documento que se quiere imprimir.</BR>
	* $par PrintWriter writer - Salida en la que se imprime el documento.</BR>
	* $par String valor - Cadena que se pasa a la impresión.
	* $par HashMap parametros - Parametros que se pasan a la impresión.
	* $par boolean formato - Flag que indica si ha de imprimir el documento con formato o sin él
	**/
	public static void print(Document documento, PrintWriter writer, String valor, HashMap parametros, boolean formato) throws Exception
	{	 N38Printer printer=null;
    	try
		{
		    printer= new N38Printer();
	        printer.print(documento,writer, valor, parametros, formato);
    	    printer=null;
	        writer=null;
  	        parametros= null;
  	        valor = null;
		}	
		catch(Exception excepcion)
		{
			System.out.println("Error al Imprimir el Documento como String e intentar enviarlo a una salida predeterminada");
			excepcion.printStackTrace();
			throw excepcion;
		}
	}


	/**
	* Método Público print (Object, Templates, HashMap, boolean)</BR>
	* $desc Imprime un documento como Object para que este pueda ser tratado pasándole al mismo tiempo
		la plantilla a utilizar y un HashMap de parametros.</BR>
	* $par Document documento - Documento que se quiere imprimir.</BR>
	* $par Object out - Objeto en el que se quiere que se imprima el documento.</BR>
	* $par Templates plantilla - Plantilla XSL con la que se debe imprimir el documento</BR>
	* $par HashMap listaParametros - parametros que se quieren pasar al procesador que alimentara el método de la clase Transformer para esta función.
	**/
	public static void print(Document documento, Object out, javax.xml.transform.Templates plantilla, HashMap listaParametros, boolean formato)
	{
				  // With a null map this delegates to the template-only overload, so formato is
				  // not used.
				  if (listaParametros==null)
				  {
				  	  //sin parametros se imprime solo con la plantilla
					  print(documento,out,plantilla);
					  return;
				  }
				  N38Printer printer=null;
			  	  try
				  {
					 printer= new N38Printer();
					 printer.print(documento,out, plantilla,listaParametros, formato);
					 printer=null;
					 out=null;
					 plantilla=null;
				  }	
				  catch(Exception excepcion)
				  {
					 System.out.println("Error en N38DocumentPrinter. void print (Document documento, Object out, Templates templates)");
					 excepcion.printStackTrace();
					 imprimirErrorGenerico(excepcion,out);//imprime el error genérico del proceso ejecutado.
				  }
				  return;
	}






	/**
	* Método Público print (Node, Templates, HashMap, boolean)</BR>
	* $desc Imprime un documento como String para que este pueda ser tratado.</BR>
	* $par Node documento - Documento que se quiere imprimir.</BR>
	* $par javax.xml.transform.Templates plantilla - Plantilla con la que se debe imprimir el documento.
	* $par HashMap listaParametros - lista de parametros a pasar a la plantilla.
	* $par boolean formato - Flag para imprimir identado o no.
	**/
	public static StringBuffer print(Node documento, javax.xml.transform.Templates plantilla, HashMap listaParametros, boolean formato)
	{
		 // On failure the returned buffer holds the generic error XML instead of the transformed
		 // output.
		 N38Printer printer=null;
		 StringBuffer generado=null;//StringBuffer para el resultado.
		 try
		 {
			 printer= new N38Printer();
			 generado=printer.print(documento,plantilla, listaParametros, formato);//O.K.Si llega aquí
			 printer=null;
			 listaParametros=null;
			 plantilla= null;
			 return generado;
		 }	
		 catch(Exception excepcion)
		 {
			 System.out.println("Error en N38DocumentPrinter. String print (Node documento, boolean cabecera)");
			 excepcion.printStackTrace();
			 return new StringBuffer(stringErrorGenerico(excepcion));//devuelve el string del error genérico del proceso ejecutado.
		 }
	}


	/**Pasa una excepción y obtenemos un String con el XML de error genérico.*/
	 private static String stringErrorGenerico(Exception excepcion)
	 {
		 // Builds the E115 error document from the exception. Returns null if that document cannot
		 // be printed either.
		 N38GeneradorXMLError generadorXMLError= new N38GeneradorXMLError("","",0);
		 Document xmlError=null;//error en formato XML
		 xmlError=generadorXMLError.n38getXMLError("E115", excepcion);
		 excepcion.printStackTrace();
		 String devolver= null;
		 try
		 {
			 //Impresion directa: si tambien falla, no se vuelve a print (recursion sin fin)
			 devolver= new N38Printer().print(xmlError, true);
		 }
		 catch(Exception otra)
		 {
			 otra.printStackTrace();
		 }
		 generadorXMLError=null;
		 xmlError=null;
		 return devolver;//se devuelve el String correspondiente al error genérico.
	 }

	 /**Pasa una excepción y un objeto, al que se imprimirá el xml de error genérico.*/
	 private static void imprimirErrorGenerico(Exception excepcion, Object out)
	 {
		 // Writes the E115 error document to out. If that also fails, only the stack trace
		 // remains.
		 N38GeneradorXMLError generadorXMLError= new N38GeneradorXMLError("","",0);
		 Document xmlError=null;//error en formato XML
		 xmlError=generadorXMLError.n38getXMLError("E115", excepcion);
		 excepcion.printStackTrace();
		 try
		 {
			 //se imprime en el objeto de salida; si tampoco se puede, no se vuelve a print (recursion sin fin)
			 new N38Printer().print(xmlError, out, true);
		 }
		 catch(Exception otra)
		 {
			 otra.printStackTrace();
		 }
		 generadorXMLError=null;
		 xmlError=null;
		 //no devuelve nada, directamente imprime.
	 }

}
