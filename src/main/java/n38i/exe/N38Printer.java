package n38i.exe;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Impresor de documentos que hay detras de N38DocumentPrinter: imprime un nodo como
 * String o un documento en un objeto de salida (PrintWriter, Writer, PrintStream u
 * OutputStream), directamente o a traves de una plantilla XSL con sus parametros.
 * El flag formato es la "cabecera" de N38DocumentPrinter: con o sin declaracion XML.
 * No se identa: N38ManejadorDOM lee los documentos impresos sin texto entre elementos.
 */
public class N38Printer {

	/** Imprime el nodo como String, con o sin declaracion XML segun formato. */
	public String print(Node documento, boolean formato) throws Exception {
		StringWriter salida = new StringWriter();
		// The identity transformer copies the node unchanged. With formato false the XML
		// declaration is left out, so a bare element prints exactly as its markup.
		imprimir(TransformerFactory.newInstance().newTransformer(), documento, salida, null, formato);
		return salida.toString();
	}

	/** Imprime el documento en el objeto de salida. */
	public void print(Document documento, Object out, boolean formato) throws Exception {
		imprimir(TransformerFactory.newInstance().newTransformer(), documento, out, null, formato);
	}

	/** Imprime el documento en el objeto de salida aplicando la plantilla. */
	public void print(Document documento, Object out, Templates plantilla) throws Exception {
		// This overload always passes false, so the XML declaration is always suppressed, whatever
		// the template's own output settings.
		imprimir(plantilla.newTransformer(), documento, out, null, false);
	}

	/** Imprime el documento en el writer aplicando el xsl de nombre dado (fichero o URL http). */
	public void print(Document documento, PrintWriter writer, String nombre, boolean formato) throws Exception {
		print(documento, writer, nombre, null, formato);
	}

	/** Imprime el documento en el writer aplicando el xsl de nombre dado con sus parametros. */
	public void print(Document documento, PrintWriter writer, String nombre, HashMap parametros, boolean formato) throws Exception {
		// Any name starting with "http" (https included) is opened as a URL stream. Anything else
		// is taken as a file path.
		StreamSource xsl = nombre.startsWith("http") ? new StreamSource(new java.net.URL(nombre).openStream())
				: new StreamSource(new java.io.File(nombre));
		imprimir(TransformerFactory.newInstance().newTransformer(xsl), documento, writer, parametros, formato);
	}

	/** Imprime el documento en el objeto de salida aplicando la plantilla con sus parametros. */
	public void print(Document documento, Object out, Templates plantilla, HashMap listaParametros, boolean formato) throws Exception {
		imprimir(plantilla.newTransformer(), documento, out, listaParametros, formato);
	}

	/** Devuelve el resultado de aplicar la plantilla con sus parametros al nodo. */
	public StringBuffer print(Node documento, Templates plantilla, HashMap listaParametros, boolean formato) throws Exception {
		StringWriter salida = new StringWriter();
		imprimir(plantilla.newTransformer(), documento, salida, listaParametros, formato);
		// Returns the writer's own buffer rather than a new string.
		return salida.getBuffer();
	}

	/**
	 * A null parametros means no parameters. Every key must be a String, or the cast fails before
	 * anything is written.
	 */
	private void imprimir(Transformer transformer, Node documento, Object out, HashMap parametros, boolean formato) throws Exception {
		if (parametros != null) {
			for (Iterator it = parametros.keySet().iterator(); it.hasNext();) {
				String clave = (String) it.next();
				transformer.setParameter(clave, parametros.get(clave));
			}
		}
		// When formato is true the transformer's own declaration setting is left as it is.
		if (!formato) {
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		}
		StreamResult resultado;
		// Anything that is not a Writer must be an OutputStream. A PrintWriter counts as a Writer
		// and a PrintStream as an OutputStream; any other type throws ClassCastException.
		if (out instanceof Writer) {
			resultado = new StreamResult((Writer) out);
		} else {
			resultado = new StreamResult((OutputStream) out);
		}
		transformer.transform(new DOMSource(documento), resultado);
		// Output is flushed but not closed: the caller still owns the stream.
		if (out instanceof Writer) {
			((Writer) out).flush();
		} else {
			((OutputStream) out).flush();
		}
	}
}
