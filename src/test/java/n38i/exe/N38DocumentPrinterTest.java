/*
 * Checks that N38DocumentPrinter prints without indenting, with or without the XML declaration, to
 * strings and writers, and through a compiled XSL template with parameters. The exact string
 * comparisons rely on the printer adding no whitespace. A final case writes to a stream that
 * always fails and passes only if print returns without throwing.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;

public class N38DocumentPrinterTest {

	static final String XML = "<n38><elementos tipo=\"t\"><elemento subtipo=\"s\"><parametro id=\"p\"><valor>v</valor></parametro></elemento></elementos></n38>";

	@Test
	public void imprimeEnStringConYSinCabeceraYEnPrintWriter() throws Exception {
		Document doc = N38StringToDocument.toDocument(XML, false);
		// Printing the root element without the declaration gives back exactly the source text.
		assertEquals(XML, N38DocumentPrinter.print(doc.getDocumentElement(), false));
		// The one-argument overload includes the declaration, so the output is the declaration
		// followed directly by the XML.
		String conCabecera = N38DocumentPrinter.print(doc);
		assertTrue(conCabecera, conCabecera.startsWith("<?xml") && conCabecera.endsWith("?>" + XML));

		StringWriter salida = new StringWriter();
		N38DocumentPrinter.print(doc, new PrintWriter(salida), false);
		assertTrue(salida.toString(), salida.toString().endsWith(XML));

		// una salida que ya no se puede escribir: se informa del error y se vuelve
		N38DocumentPrinter.print(doc, new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("cliente desconectado");
			}
		}, false);
	}

	@Test
	public void imprimeAtravesDeXslConParametro() throws Exception {
		// A text-output stylesheet that prints the saludo parameter, a dash, then the first valor,
		// so "kaixo" and "v" give "kaixo-v".
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:param name=\"saludo\"/>"
				+ "<xsl:template match=\"/\"><xsl:value-of select=\"$saludo\"/>-<xsl:value-of select=\"//valor\"/></xsl:template>"
				+ "</xsl:stylesheet>";
		// The stylesheet is compiled once into Templates and reused by both overloads below.
		Templates plantilla = TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xsl)));
		HashMap parametros = new HashMap();
		parametros.put("saludo", "kaixo");
		Document doc = N38StringToDocument.toDocument(XML, false);
		assertEquals("kaixo-v", N38DocumentPrinter.print(doc, plantilla, parametros, false).toString());

		StringWriter salida = new StringWriter();
		// The PrintWriter overload must write the same text that the StringBuffer overload
		// returns.
		N38DocumentPrinter.print(doc, new PrintWriter(salida), plantilla, parametros, false);
		assertEquals("kaixo-v", salida.toString());
	}
}
