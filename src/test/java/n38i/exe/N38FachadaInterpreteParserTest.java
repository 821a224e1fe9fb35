/*
 * Drives N38FachadaInterpreteParser and N38APIInterpreteParser against the ServidorXLNetS started
 * by N38Entorno, both in process and through the EJB used when n38EJBInterpreteParser is "true".
 * It also calls the protocol EJB n38i.brisaLor through its home, and checks N38GestorDominios
 * caching by counting the requests the server has received. The last parameter of each interpreter
 * request is the service type key that chooses the server list.
 */
package n38i.exe;

import static n38i.exe.N38Entorno.parametros;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;
import xlnets.ServidorXLNetS;

/** Fachada del interprete, local y por el EJB n38i.quaviVex, hasta el EJB de protocolo n38i.brisaLor. */
public class N38FachadaInterpreteParserTest {

	static ServidorXLNetS servidor;

	@BeforeClass
	public static void arrancar() throws Exception {
		servidor = N38Entorno.arrancar();
	}

	/**
	 * Returns the first value of the named parameter in a simple reply document.
	 */
	static String valor(Document doc, String parametro) {
		return (String) new N38ManejoXML().obtenerAtributoDeXMLSimple(doc, parametro).get(0);
	}

	@Test
	public void peticionLocalYPorElEjb() throws Exception {
		for (String ejb : new String[] {"false", "true"}) {
			// Each pass switches the flag, and finally resets it so later tests run in process.
			N38Constantes.n38EJBInterpreteParser = ejb;
			try {
				Document doc = new N38FachadaInterpreteParser().n38Peticion(parametros("n38APISesionValida", "S-" + ejb, "GS"));
				assertEquals("n38APISesionValida", new N38ManejadorDOM().n38obtenerTipoElementos(doc));
				// The test server derives n38personauid from the session value, so "S-true" must
				// come back as "usuario-S-true".
				assertEquals("usuario-S-" + ejb, valor(doc, "n38personauid"));
			} finally {
				N38Constantes.n38EJBInterpreteParser = "false";
			}
		}
	}

	@Test
	public void peticionSinParserYErrores() throws Exception {
		// n38PeticionSinParser returns the raw reply text instead of a Document, so the check is
		// on text.
		String respuesta = new N38APIInterpreteParser().n38PeticionSinParser(parametros("n38itemseguridad", "S-2", "I-2", "GS"));
		assertTrue(respuesta, respuesta.contains("<valor>I-2</valor>"));
		N38Constantes.setItemHashServidores("MUDO", new String[] {"127.0.0.1:" + N38Entorno.puertoLibre() + ":100"});
		// When no server answers, n38Peticion returns an I000 error document.
		Document sinServidor = new N38APIInterpreteParser().n38Peticion(parametros("n38itemseguridad", "S", "I", "MUDO"));
		assertEquals("I000", new N38ManejadorDOM().n38getError(sinServidor).n38getCodigo());

		File plantillas = Files.createTempDirectory("plantillas").toFile();
		// A second server is built on a directory holding only this file, so its reply to
		// n38textoPlano is not XML, and parsing that reply gives an E115 document.
		Files.write(new File(plantillas, "n38textoPlano.xml").toPath(), "esto no es XML".getBytes());
		ServidorXLNetS texto = new ServidorXLNetS(0, plantillas).arrancar();
		try {
			N38Constantes.setItemHashServidores("TEXTO", new String[] {"127.0.0.1:" + texto.getPuerto() + ":100"});
			Document noXml = new N38FachadaInterpreteParser().n38Peticion(parametros("n38textoPlano", "TEXTO"));
			assertEquals("E115", new N38ManejadorDOM().n38getError(noXml).n38getCodigo());
		} finally {
			// Stopped in finally so the extra server never outlives the test.
			texto.parar();
		}
	}

	@Test
	public void ejbDeProtocoloPorSuHome() throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
		// The home is found through JNDI with the configured initial context factory.
		n38iAPIProtocoloHome home = (n38iAPIProtocoloHome) new InitialContext(p).lookup("n38i.brisaLor");
		n38iAPIProtocolo protocolo = home.create();
		String mensaje = N38Entorno.mensaje("n38APISesionCrearToken", "TK-5");
		String respuesta = protocolo.peticionProtocolo(mensaje, "GS");
		assertTrue(respuesta, respuesta.contains("<valor>sesion-TK-5</valor>"));
	}

	@Test
	public void gestorDeDominiosResuelveYCachea() throws Exception {
		N38GestorDominios gestor = N38GestorDominios.getInstancia();
		// The cache is emptied first so that the first lookup must go to the server.
		gestor.refrescaCache();
		// peticiones counts the requests the server has received; the test compares it before and
		// after lookups.
		int antes = servidor.peticiones.get();
		Document dominio = gestor.getN38Dominio(null, "10.1.2.3");
		assertEquals("10.1.2.3", gestor.getParametroDominio(dominio, "n38ipdominio")[0]);
		assertEquals("D1IntranetLocal", ((String[]) gestor.getParametroDominio(null, "10.1.2.3", "n38uiddominio"))[0]);
		// A lookup by the uid of a cached domain returns the same Document, so after the three
		// lookups above the count has risen by just one.
		assertEquals(dominio, gestor.getN38Dominio("D1IntranetLocal", "10.9.9.9"));
		assertEquals(antes + 1, servidor.peticiones.get());
		assertFalse(N38GestorDominios.isEmptyCache());

		// An empty IP gives an E116 document without contacting the server, while a null IP throws
		// N38ParameterException.
		Document error = gestor.getN38Dominio(null, "");
		assertEquals("E116", new N38ManejadorDOM().n38getError(error).n38getCodigo());
		assertEquals(antes + 1, servidor.peticiones.get());
		try {
			gestor.getN38Dominio(null, null);
			fail();
		} catch (N38ParameterException e) {
			// ip nula
		}
		// Starting the timeout empties the cache; the loop polls every 50 ms, up to 100 times, for
		// that to happen.
		gestor.iniciarTimeOut(10);
		for (int i = 0; i < 100 && !N38GestorDominios.isEmptyCache(); i++) Thread.sleep(50);
		assertTrue(N38GestorDominios.isEmptyCache());
		gestor.getN38Dominio(null, "10.1.2.3");
		// Once the cache is empty, the same IP costs a second request.
		assertEquals(antes + 2, servidor.peticiones.get());
		// Un uid sin cachear se resuelve por el uid (el sustituto devuelve en n38ipdominio lo que recibe)
		Document pedido = gestor.getN38Dominio("D-PEDIDO", "10.7.7.7");
		assertEquals("D-PEDIDO", gestor.getParametroDominio(pedido, "n38ipdominio")[0]);
	}
}
