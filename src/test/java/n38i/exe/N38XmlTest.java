/*
 * Exercises the XML helpers built around the n38/elementos/elemento/parametro/valor layout. It
 * covers reading parameter values as flat lists or as maps per value or per element, building and
 * editing such documents, parsing strings and streams, an insertion-ordered map, helpers for cache
 * requests, and an XSL transform. The shared XML has two elemento nodes, each with uid and nombre;
 * the first nombre holds two valor nodes, so tests can tell results that keep every value from
 * results that keep one. Settings are loaded once before the tests.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import n38i.exe.cache.N38UtilsCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** Herramientas XML y transformador XSL. */
public class N38XmlTest {

	/**
	 * Elements of subtipo A and B: A has uid 1 and nombre uno and bat, B has uid 2 and nombre dos.
	 */
	static final String XML = "<n38><elementos tipo=\"n38itemorganizacion\"><elemento subtipo=\"A\">"
			+ "<parametro id=\"uid\"><valor>1</valor></parametro><parametro id=\"nombre\"><valor>uno</valor><valor>bat</valor></parametro></elemento>"
			+ "<elemento subtipo=\"B\"><parametro id=\"uid\"><valor>2</valor></parametro><parametro id=\"nombre\"><valor>dos</valor></parametro></elemento>"
			+ "</elementos></n38>";

	@BeforeClass
	public static void cargar() throws Exception {
		new N38Constantes(N38Entorno.FICHERO);
	}

	/**
	 * The result is a mutable ArrayList, so assertEquals compares it element by element with the
	 * lists the helpers return.
	 */
	static ArrayList lista(String... valores) {
		return new ArrayList(Arrays.asList(valores));
	}

	@Test
	public void manejoXml() throws Exception {
		N38ManejoXML m = new N38ManejoXML();
		Document doc = N38StringToDocument.toDocument(XML, false);
		// Searching the whole document collects uid values from every elemento in document order.
		assertEquals(lista("1", "2"), m.obtenerAtributoDeXMLSimple(doc, "uid"));
		Element segundo = (Element) doc.getElementsByTagName("elemento").item(1);
		// Passing an Element limits the search to that subtree, so only B's nombre is found.
		assertEquals(lista("dos"), m.obtenerAtributoDeXMLSimple(segundo, "nombre"));
		// With the extra argument 1, the test expects only the first elemento's values, uno and
		// bat, and not dos.
		assertEquals(lista("uno", "bat"), m.obtenerAtributoDeXMLSimple(doc, "nombre", 1));
		assertEquals(2, m.obtenerAtributosDeXMLSimple(doc, lista("uid", "nombre")).size());
		// ejemplo del Javadoc: parametros 1, 2 y 3 con 3, 1 y 2 valores
		ArrayList ejemplo = m.obtenerAtributosDeXMLSimple(N38StringToDocument.toDocument("<n38><elementos><elemento>"
				+ "<parametro id=\"1\"><valor>1aaa</valor><valor>1bbb</valor><valor>1ccc</valor></parametro><parametro id=\"2\"><valor>2A</valor></parametro>"
				+ "<parametro id=\"3\"><valor>3A</valor><valor>3B</valor></parametro></elemento></elementos></n38>", false), lista("1", "2", "3"));
		// This is the Javadoc case: parameters 1, 2 and 3 hold 3, 1 and 2 values, and one map is
		// built per value position. The first map has all three keys, the second has 1bbb and 3B,
		// and the third has only key 1, since only parameter 1 has a third value.
		assertEquals(lista("1", "2", "3"), ((N38HashMap) ejemplo.get(0)).dameKeysEnOrdenInsercion());
		assertEquals(lista("1"), ((N38HashMap) ejemplo.get(2)).dameKeysEnOrdenInsercion());
		assertEquals("1bbb", ((N38HashMap) ejemplo.get(1)).get("1"));
		assertEquals("3B", ((N38HashMap) ejemplo.get(1)).get("3"));
		// The compound form gives one map per elemento, with each requested parameter mapped to
		// its full value list. Parameters that were not requested, such as uid, are absent.
		ArrayList compuesto = m.obtenerAtributosDeXMLCompuesto(doc, lista("nombre"));
		assertEquals(lista("uno", "bat"), ((N38HashMap) compuesto.get(0)).get("nombre"));
		assertEquals(lista("dos"), ((N38HashMap) compuesto.get(1)).get("nombre"));
		assertNull(((N38HashMap) compuesto.get(1)).get("uid"));
		// A null name list is expected to return every parameter, in document order.
		assertEquals(lista("uid", "nombre"), ((N38HashMap) m.obtenerAtributosDeXMLCompuesto(doc, null).get(1)).dameKeysEnOrdenInsercion());
		// A name that is not present ("falta") does not cause a failure; uid still maps to its
		// values across the document.
		assertEquals(lista("1", "2"), m.obtenerHashAtributosDeXMLSimple(doc, lista("uid", "falta")).get("uid"));
		assertTrue(m.docToString(doc).contains("<valor>bat</valor>"));
		File fichero = File.createTempFile("n38", ".xml");
		Files.write(fichero.toPath(), XML.getBytes());
		assertEquals(lista("1", "2"), m.obtenerAtributoDeXMLSimple(m.fileTOdocument(fichero.getPath()), "uid"));
		// A missing file is expected to give null, not an exception.
		assertNull(m.fileTOdocument("no/existe.xml"));
	}

	@Test
	public void crearYEditarXml() throws Exception {
		N38CrearXML c = new N38CrearXML();
		N38ManejoXML m = new N38ManejoXML();
		// The first argument becomes the tipo of elementos, which N38ManejadorDOM reads back.
		Document doc = c.crearXMLAbstracto("n38APISesionValida", "N38Sesion");
		assertEquals("n38APISesionValida", new N38ManejadorDOM().n38obtenerTipoElementos(doc));
		doc = c.insertarParametro(doc, "a", "1");
		// insertarValorEnParametro appends a valor to an existing parameter, and
		// modificarParametros then replaces all of its values.
		doc = c.insertarValorEnParametro(doc, "a", "2");
		assertEquals(lista("1", "2"), m.obtenerAtributoDeXMLSimple(doc, "a"));
		doc = c.modificarParametros(doc, "a", "3");
		assertEquals(lista("3"), m.obtenerAtributoDeXMLSimple(doc, "a"));
		ArrayList b = new ArrayList();
		b.add("b");
		b.add(lista("x", "y"));
		// insertarParametros takes a list of [name, list of values] pairs.
		doc = c.insertarParametros(doc, new ArrayList(Arrays.asList(b)));
		assertEquals(lista("x", "y"), m.obtenerAtributoDeXMLSimple(doc, "b"));
		doc = c.borrarValor(doc, "b", "x");
		assertEquals(lista("y"), m.obtenerAtributoDeXMLSimple(doc, "b"));
		// The parameter here has whitespace text nodes and an empty valor between x and y. After
		// removing x, only y is expected, so neither whitespace nor the empty valor counts as a
		// value.
		Document identado = c.StringToDocument("<n38><elementos><elemento><parametro id=\"b\">\n <valor>x</valor>\n <valor/>\n <valor>y</valor>\n</parametro></elemento></elementos></n38>");
		assertEquals(lista("y"), m.obtenerAtributoDeXMLSimple(c.borrarValor(identado, "b", "x"), "b"));
		// un parametro repetido no agota la cuenta: el que le sigue tambien se modifica o se borra
		Document repetido = c.insertarParametro(c.insertarParametro(c.insertarParametro(c.crearXMLAbstracto("t", "s"), "a", "1"), "a", "2"), "z", "3");
		N38HashMap cambios = new N38HashMap();
		cambios.put("a", lista("x"));
		cambios.put("z", lista("y"));
		assertEquals(lista("y"), m.obtenerAtributoDeXMLSimple(c.modificarParametros(repetido, cambios), "z"));
		assertEquals(0, m.obtenerAtributoDeXMLSimple(c.borrarParametros(repetido, lista("a", "z")), "z").size());
		HashMap valores = new HashMap();
		valores.put("c", lista("k"));
		// insertarParametrosValores adds new parameters from a map of name to list, and
		// insertarValoresEnParametros appends to existing ones, so c ends with k then l.
		doc = c.insertarParametrosValores(doc, valores);
		N38HashMap nuevos = new N38HashMap();
		nuevos.put("c", lista("l"));
		doc = c.insertarValoresEnParametros(doc, nuevos);
		assertEquals(lista("k", "l"), m.obtenerAtributoDeXMLSimple(doc, "c"));
		doc = c.borrarParametro(doc, "a");
		doc = c.borrarParametros(doc, lista("b"));
		assertEquals(0, m.obtenerAtributoDeXMLSimple(doc, "a").size() + m.obtenerAtributoDeXMLSimple(doc, "b").size());
		// parametroValores wraps a name and an array into one [name, list] pair, the same shape
		// insertarParametros takes.
		assertEquals(Arrays.asList(Arrays.asList("p", lista("v"))), c.parametroValores("p", new String[] {"v"}));
		// subList(1, 2) picks the second uid from the parsed copy of the shared XML.
		assertEquals(lista("2"), m.obtenerAtributoDeXMLSimple(c.StringToDocument(XML), "uid").subList(1, 2));
		assertEquals("n38APISesionValida", new N38ManejadorDOM().n38obtenerTipoElementos(c.crearXMLSesionVacio()));
	}

	@Test
	public void cadenasADocumentoParserYSesion() throws Exception {
		assertEquals("n38", new N38StringToDocument().parseaDocument(XML, true).getDocumentElement().getNodeName());
		// With the third argument true, the prefix a resolves to urn:n38; the static form and the
		// instance form are expected to agree.
		Document ns = N38StringToDocument.toDocument("<a:n38 xmlns:a=\"urn:n38\"/>", false, true);
		assertEquals("urn:n38", ns.getDocumentElement().getNamespaceURI());
		ns = new N38StringToDocument().parseaDocument("<a:n38 xmlns:a=\"urn:n38\"/>", false, true);
		assertEquals("urn:n38", ns.getDocumentElement().getNamespaceURI());
		try {
			// An unclosed element must raise some exception.
			N38StringToDocument.toDocument("<n38><sin-cerrar>", true);
			fail();
		} catch (Exception e) {
			// no es XML
		}
		// N38Parser reads the document from the stream carried by N38ParserParametros, and the
		// expected tipo and two entries come from the shared XML.
		Document parseado = new N38Parser(new N38ParserParametros("doc", new ByteArrayInputStream(XML.getBytes()))).getDocument();
		assertEquals("n38itemorganizacion", new N38ManejadorDOM().n38obtenerTipoElementos(parseado));
		assertEquals(2, new N38ManejadorDOM().n38getEntradas(parseado).size());
		try {
			// This stream fails on its first read, and the test expects that failure to come back
			// as a SAXException.
			new N38Parser(new N38ParserParametros("doc", new InputStream() {
				public int read() throws IOException {
					throw new IOException("lectura cortada");
				}
			})).getDocument();
			fail();
		} catch (SAXException e) {
			// el fallo de lectura llega al llamante
		}
		// The entry name is expected to be the subtipo attribute of the first elemento.
		assertEquals("A", ((N38Entrada) new N38ManejadorDOM().n38getEntradas(parseado).get(0)).n38getName());
		assertEquals("n38", new N38DocumentoSesion(XML).getDomN38Sesion().getDocumentElement().getNodeName());
		// Given a Document, N38DocumentoSesion is expected to hand back that same instance; given
		// a string, it parses it.
		assertEquals(parseado, new N38DocumentoSesion(parseado).getDomN38Sesion());
		StringWriter salida = new StringWriter();
		// Only the tail is checked, so the printer may write anything before the element itself.
		new N38ElementPrinter((Element) parseado.getElementsByTagName("elemento").item(1)).toString(new PrintWriter(salida));
		assertTrue(salida.toString(), salida.toString().endsWith("<elemento subtipo=\"B\"><parametro id=\"uid\"><valor>2</valor></parametro>"
				+ "<parametro id=\"nombre\"><valor>dos</valor></parametro></elemento>"));
	}

	@Test
	public void hashMapOrdenado() {
		// The first put of z fixes its position: putting z again keeps it first, removing a drops
		// a from the order, and clear empties the order.
		N38HashMap hm = new N38HashMap();
		hm.put("z", "1");
		hm.put("a", "2");
		hm.put("m", "3");
		hm.put("z", "4");
		hm.remove("a");
		assertEquals(lista("z", "m"), hm.dameKeysEnOrdenInsercion());
		assertTrue(hm.toString(), hm.toString().indexOf("z") < hm.toString().indexOf("m"));
		hm.clear();
		assertEquals(0, hm.dameKeysEnOrdenInsercion().size());
		HashMap interno = new HashMap();
		interno.put("k", "v");
		HashMap externo = new HashMap();
		externo.put("dentro", interno);
		// The exact expected string pins the format: one tab per nesting level, values in
		// brackets, CRLF line ends and a trailing newline plus carriage return.
		assertEquals("\t[dentro -> \r\n\t\t[k -> [v]\r\n\t]\r\n\n\r", N38HashMapToString.hashMapToString(externo));
	}

	@Test
	public void utilidadesDeCache() throws Exception {
		N38UtilsCache u = new N38UtilsCache();
		// The upper-case function name is accepted as a session function, so matching ignores
		// case. SesionValida is not a session-creating function, while CrearToken is.
		assertTrue(u.funcionSesion("N38APISESIONVALIDA") && !u.funcionCrearSesion("n38APISesionValida"));
		assertTrue(u.funcionCrearSesion("n38APISesionCrearToken"));
		// The session uid is read from the n38uidsesion parameter of the response XML.
		assertEquals("S-9", u.getUidSesion("<n38><elementos><elemento><parametro id=\"n38uidsesion\"><valor>S-9</valor></parametro></elemento></elementos></n38>"));
		// Request keys are split on @, and index 2 gives the third field.
		assertEquals("I-3", u.getElementoPeticion("n38itemseguridad@S-9@I-3", 2));
	}

	@Test
	public void transformadorXslt() throws Exception {
		// The stylesheet copies the n38uidasercion parameter into a uid attribute and counts the
		// elemento nodes, which gives 2 for the shared XML.
		File xsl = new File("target/n38-prueba.xsl");
		Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"n38uidasercion\"/><xsl:template match=\"/\"><asercion uid=\"{$n38uidasercion}\">"
				+ "<xsl:value-of select=\"count(//elemento)\"/></asercion></xsl:template></xsl:stylesheet>").getBytes());
		// N38ENTORNO is pointed at a scratch tree under target, which is expected to hold files in
		// its xsl folder after the transform. The old value is set back in finally.
		String entorno = System.getProperty("N38ENTORNO");
		System.setProperty("N38ENTORNO", "target/entorno-xsl");
		new File("target/entorno-xsl/aplic/n38/xsl").mkdirs();
		try {
			N38DocumentTransformer transformador = new N38DocumentTransformer(xsl.getPath());
			HashMap parametros = new HashMap();
			parametros.put("n38uidasercion", "AS-1");
			Document resultado = transformador.transformar(N38StringToDocument.toDocument(XML, false), parametros, false);
			assertEquals("AS-1", resultado.getDocumentElement().getAttribute("uid"));
			assertEquals("2", resultado.getDocumentElement().getTextContent());
			assertTrue(new File("target/entorno-xsl/aplic/n38/xsl").list().length > 0);
		} finally {
			System.setProperty("N38ENTORNO", entorno);
		}
	}
}
