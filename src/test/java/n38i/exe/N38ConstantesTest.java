/*
 * Checks what loading /config/n38a/n38a.properties puts into N38Constantes' static fields, and the
 * decryption, logging and error documents that depend on it. Every constructor call reloads those
 * statics, so a test that loads another file or changes a field restores FICHERO or the value in a
 * finally block, leaving the shared state as the other tests expect.
 */
package n38i.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.Test;
import org.w3c.dom.Document;

import stec.net.Codecs;

/** Configuracion, log y documentos de error con el entorno que se entrega. */
public class N38ConstantesTest {

	static final String FICHERO = "/config/n38a/n38a.properties";

	@Test
	public void cargaFicheroValoresPorDefectoServidoresYProveedores() throws Exception {
		// Loading through N38ConstantesEJBs marks the state as "cargado", fills the defaults and
		// the GS list, and registers the Cryptix security provider, which the following assertions
		// check one by one.
		new N38ConstantesEJBs(N38ConstantesEJBs.n38FicheroPropiedades);
		assertEquals("cargado", N38Constantes.n38Estado);
		assertEquals("pn38", N38Constantes.n38ProtocoloCabecera);
		assertEquals("org.apache.openejb.core.LocalInitialContextFactory", N38Constantes.n38InitialContextFactory);
		assertEquals("/datos/n38/keystore/", N38Constantes.n38PathKSIzenpe);
		assertArrayEquals(new String[] {"127.0.0.1:38038:10000"}, (String[]) N38Constantes.n38HashServidores.get("GS"));
		assertTrue(N38Constantes.contieneKEY(N38Constantes.n38TipoServicioCEDE));
		assertNotNull(Security.getProvider("Cryptix"));
		// Loading through N38ConstantesGestorDominios leaves the component set to n38i.
		new N38ConstantesGestorDominios(FICHERO);
		assertEquals("n38i", N38Constantes.n38Componente);
	}

	@Test
	public void sinListasDeServidoresNoRegistraNinguno() throws Exception {
		// The file is read and written as ISO-8859-1, so every byte survives the round trip
		// unchanged.
		String contenido = new String(Files.readAllBytes(new File("src/main/entorno" + FICHERO).toPath()), "ISO-8859-1");
		// Removes every n38ListaServidores parameter, so neither GS nor CEDE should end up in the
		// server hash.
		contenido = contenido.replaceAll("<parametro id=\"n38ListaServidores[A-Za-z]+\"><valor>[^<]*</valor></parametro>", "");
		Files.write(new File("target/n38a-sin-servidores.properties").toPath(), contenido.getBytes("ISO-8859-1"));
		try {
			// The path climbs out of the configuration root to reach the edited copy under target.
			new N38Constantes("/../../../target/n38a-sin-servidores.properties");
			assertFalse(N38Constantes.contieneKEY(N38Constantes.n38TipoServicioGS));
			assertFalse(N38Constantes.contieneKEY(N38Constantes.n38TipoServicioCEDE));
		} finally {
			new N38Constantes(FICHERO);
		}
		// A registry name that the file does not hold gives null.
		assertNull(new N38Propiedades("src/main/entorno" + FICHERO).n38GetRegistro("otroRegistro"));
	}

	@Test
	public void gestorConstantesCargaSuFichero() throws Exception {
		try {
			// Creating the N38GestorConstantes instance reloads the constants with component n38p,
			// hence the reload in finally.
			assertNotNull(N38GestorConstantes.getInstancia());
			assertEquals("n38p", N38Constantes.n38Componente);
		} finally {
			new N38Constantes(FICHERO);
		}
	}

	@Test
	public void descifraLoCifradoConRc4() throws Exception {
		N38Constantes ctes = new N38Constantes(FICHERO);
		byte[] claro = "secreto-de-prueba".getBytes();
		byte[] cifrado = new byte[claro.length];
		// Text encrypted with the n38Zona key and then base64-encoded is what n38Decrypt turns
		// back into plain text.
		new Rc4Cipher(N38Constantes.n38Zona).encrypt(claro, 0, cifrado, 0, claro.length);
		assertFalse(new String(cifrado).equals("secreto-de-prueba"));
		assertEquals("secreto-de-prueba", ctes.n38Decrypt(new String(Codecs.base64Encode(cifrado))));
		// A key longer than sixteen bytes still decrypts what it encrypted.
		Rc4Cipher larga = new Rc4Cipher("clave-de-mas-de-dieciseis-bytes");
		larga.encrypt(claro, 0, cifrado, 0, claro.length);
		byte[] descifrado = new byte[claro.length];
		larga.decrypt(cifrado, 0, descifrado, 0, cifrado.length);
		assertEquals("secreto-de-prueba", new String(descifrado));
		try {
			// A cipher built without a key throws a RuntimeException on encrypt.
			new Rc4Cipher().encrypt(claro, 0, cifrado, 0, claro.length);
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void escribeEnElLogSoloSiEstaActivo() throws Exception {
		new N38Constantes(FICHERO);
		// The log manager is set up before creaLog; both lines below are expected in
		// target/log/n38.log.
		N38LogManager.getInstancia();
		File fichero = new File("target/log/n38.log");
		N38InterfaceLog log = N38LogManager.creaLog("prueba.activo", N38Constantes.n38FicheroLog);
		// With n38Log "true", creaLog returns an N38ListoLog that writes; the Audit line must land
		// in the same file.
		assertTrue(log instanceof N38ListoLog);
		log.getCat(Log.INFO, "linea-registrada-123");
		new Audit("prueba.audit", N38Constantes.n38FicheroLog, "localhost:4560").getCat(Audit.WARN, "linea-auditada-123");
		String texto = new String(Files.readAllBytes(fichero.toPath()));
		assertTrue(texto.contains("prueba.activo - linea-registrada-123"));
		assertTrue(texto.contains("linea-auditada-123"));
		try {
			N38Constantes.n38Log = "false";
			N38InterfaceLog apagado = N38LogManager.creaLog("prueba.apagado", N38Constantes.n38FicheroLog);
			// With n38Log "false", creaLog returns an N38LeloLog and its line never reaches the
			// file.
			assertTrue(apagado instanceof N38LeloLog);
			apagado.getCat(Log.INFO, "linea-no-registrada-123");
			assertFalse(new String(Files.readAllBytes(fichero.toPath())).contains("linea-no-registrada-123"));
		} finally {
			N38Constantes.n38Log = "true";
		}
	}

	@Test
	public void documentosDeErrorPorCodigo() throws Exception {
		new N38Constantes(FICHERO);
		N38GeneradorXMLError generador = new N38GeneradorXMLError();
		// The I000 document takes its descripcionCA and component from the configuration, and its
		// motivo from the exception's class name and message.
		Document error = generador.n38getXMLError("I000", new Exception("motivo-de-prueba"));
		N38Error n38Error = new N38ManejadorDOM().n38getError(error);
		assertEquals("I000", n38Error.n38getCodigo());
		assertEquals("servidorNoContesta", n38Error.n38getDescripcionCA());
		assertEquals("n38i", n38Error.n38getComponente());
		assertEquals("Excepcion debida a fallo en Informacion de java.lang.Exception: motivo-de-prueba",
				error.getElementsByTagName("motivo").item(0).getTextContent());
		// An unknown code such as X999 becomes an E116 document.
		assertEquals("E116", new N38ManejadorDOM().n38getError(generador.n38getXMLError("X999")).n38getCodigo());
		N38Error sinDescripcion = new N38ManejadorDOM().n38getError(N38StringToDocument.toDocument(
				"<n38><error codigo=\"E999\"><descripcionCA></descripcionCA><descripcionEU>x</descripcionEU></error></n38>", false));
		assertEquals("E999", sinDescripcion.n38getCodigo());
		// An empty descripcionCA element is read as null, not as an empty string.
		assertNull(sinDescripcion.n38getDescripcionCA());
	}
}
