/*
 * Exercises N38APIProtocolo's pn38 request path against the ServidorXLNetS that N38Entorno starts
 * once per JVM, and the classes that write and read pn38 frames. Requests are built with
 * N38Entorno.mensaje and sent under a service type key, which selects a server list from
 * N38Constantes. Each test registers its own list under a new key through setItemHashServidores,
 * so tests share the static configuration but not each other's lists. Failures come back as error
 * documents: I000 when no server answers, E000 for a malformed frame, E115 when the stream itself
 * fails.
 */
package n38i.exe;

import static n38i.exe.N38Entorno.mensaje;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import xlnets.ServidorXLNetS;

/** Protocolo pn38 contra el sustituto del servidor XLNetS. */
public class N38APIProtocoloTest {

	static ServidorXLNetS servidor;

	@BeforeClass
	public static void arrancar() throws Exception {
		servidor = N38Entorno.arrancar();
	}

	/**
	 * Parses the reply without validation and returns its error code, or null when N38ManejadorDOM
	 * finds no error, so one helper can check both successful and failed replies.
	 */
	static String codigoError(String xml) throws Exception {
		N38Error error = new N38ManejadorDOM().n38getError(N38StringToDocument.toDocument(xml, false));
		return error == null ? null : error.n38getCodigo();
	}

	@Test
	public void peticionDevuelveLaRespuestaDelServidor() throws Exception {
		// "GS" is the key that N38Entorno.arrancar bound to the running server; the reply must
		// echo both values and must not carry an n38uiddominio parameter.
		String respuesta = new N38APIProtocolo().peticionProtocolo(mensaje("n38itemseguridad", "S-1", "ITEM-9"), "GS");
		assertTrue(respuesta, respuesta.contains("<parametro id=\"n38uiddominio\">") == false
				&& respuesta.contains("<valor>S-1</valor>") && respuesta.contains("<valor>ITEM-9</valor>"));
		// An unknown function still reaches the server, and the reply is an E003 error document
		// rather than an exception.
		assertEquals("E003", codigoError(new N38APIProtocolo().peticionProtocolo(mensaje("n38funcionDesconocida"), "GS")));
	}

	@Test
	public void gestorSaltaAlSegundoServidorSiElPrimeroNoEscucha() throws Exception {
		// The first address is a free port where nothing listens, so each of the three requests
		// can only get its echoed value if the manager falls through to the second, live server.
		N38Constantes.setItemHashServidores("DOS", new String[] {
				"127.0.0.1:" + N38Entorno.puertoLibre() + ":100", "127.0.0.1:" + servidor.getPuerto() + ":100"});
		for (int i = 0; i < 3; i++) {
			String respuesta = new N38APIProtocolo().peticionProtocolo(mensaje("n38APISesionValida", "S-" + i), "DOS");
			assertTrue(respuesta, respuesta.contains("<valor>S-" + i + "</valor>"));
		}
	}

	@Test
	public void sinServidorQueConteste() throws Exception {
		// The only address is dead, so after the manager gives up the reply is an I000 document
		// and no exception is thrown.
		N38Constantes.setItemHashServidores("NADIE", new String[] {"127.0.0.1:" + N38Entorno.puertoLibre() + ":100"});
		long inicio = System.currentTimeMillis();
		assertEquals("I000", codigoError(new N38APIProtocolo().peticionProtocolo(mensaje("n38APISesionValida", "S"), "NADIE")));
		// The elapsed time must be at least n38TimeOutGestorConexiones, so the manager waits the
		// full timeout before answering I000.
		assertTrue(System.currentTimeMillis() - inicio >= Long.parseLong(N38Constantes.n38TimeOutGestorConexiones));
		// A key with no registered list also gives I000.
		assertEquals("I000", codigoError(new N38APIProtocolo().peticionProtocolo(mensaje("n38APISesionValida", "S"), "SINLISTA")));

		// mientras un hilo espera para reintentar, el gestor atiende a los demas: ambos acaban en el mismo plazo
		N38Constantes.setItemHashServidores("NADIE2", new String[] {"127.0.0.1:" + N38Entorno.puertoLibre() + ":100"});
		// The configured timeout in milliseconds, used below to bound how long two concurrent
		// failing requests may take.
		long plazo = Long.parseLong(N38Constantes.n38TimeOutGestorConexiones);
		Thread primero = new Thread(() -> {
			try {
				new N38APIProtocolo().peticionProtocolo(mensaje("n38APISesionValida", "S"), "NADIE2");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		inicio = System.currentTimeMillis();
		primero.start();
		// The pause lets the first thread start waiting on the dead server before the second
		// request is sent.
		Thread.sleep(300);
		assertEquals("I000", codigoError(new N38APIProtocolo().peticionProtocolo(mensaje("n38APISesionValida", "S"), "NADIE2")));
		primero.join();
		// If the second request queued behind the first one's wait, the total would approach two
		// timeouts; with a 2000 ms timeout the bound is 2000 + 1000 + 1000 = 4000 ms, so the two
		// waits must overlap.
		assertTrue(System.currentTimeMillis() - inicio < plazo + plazo / 2 + 1000);
	}

	/**
	 * Wraps text in a UTF-8 reader so frames can be fed to the readers without a socket.
	 */
	static InputStreamReader flujo(String texto) throws Exception {
		return new InputStreamReader(new ByteArrayInputStream(texto.getBytes("UTF-8")), "UTF-8");
	}

	@Test
	public void lecturaDeTramas() throws Exception {
		String cuerpo = "<n38><elementos tipo=\"x\"/></n38>";
		// A frame is the pn38 header, the body length from intToStr, then the body, as the next
		// assertion spells out.
		String trama = new N38GeneradorProtocolo().setDatos(cuerpo);
		assertEquals("pn38" + N38InterpreteToolkit.intToStr(cuerpo.length()) + cuerpo, trama);
		// The same body must come back from readLine, from read with a 64-character buffer, and
		// from the byte-based N38InputStream.
		assertEquals(cuerpo, new N38InputStreamReader(flujo(trama)).readLine());
		assertEquals(cuerpo, new N38InputStreamReader(flujo(trama), 64).read());
		assertEquals(cuerpo, new N38InputStream(new ByteArrayInputStream(trama.getBytes("UTF-8"))).readLine());
		String otro = "<n38><elementos tipo=\"y\"/></n38>";
		// Two frames on one stream: each readLine must return exactly one body in order, so the
		// reader consumes only the declared length.
		N38InputStream dosTramas = new N38InputStream(new ByteArrayInputStream((trama + new N38GeneradorProtocolo().setDatos(otro)).getBytes("UTF-8")));
		assertEquals(cuerpo, dosTramas.readLine());
		assertEquals(otro, dosTramas.readLine());
		// A stream whose read always throws gives an E115 error document, and the IOException does
		// not reach the caller.
		assertEquals("E115", codigoError(new N38InputStream(new InputStream() {
			public int read() throws IOException {
				throw new IOException("conexion cortada");
			}
		}).readLine()));

		// cuerpo de dos lineas que llega en dos trozos
		String dosLineas = "<n38>\n<elementos tipo=\"x\"/></n38>";
		// The frame is written in two parts, the first 20 characters and then the rest 300 ms
		// later, so the reader must keep reading until the declared length has arrived.
		String tramaDosLineas = new N38GeneradorProtocolo().setDatos(dosLineas);
		PipedOutputStream emisor = new PipedOutputStream();
		PipedInputStream receptor = new PipedInputStream(emisor);
		new Thread(() -> {
			try {
				emisor.write(tramaDosLineas.substring(0, 20).getBytes("UTF-8"));
				emisor.flush();
				Thread.sleep(300);
				emisor.write(tramaDosLineas.substring(20).getBytes("UTF-8"));
				emisor.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// The expected text has the newline removed: readLine returns the body's lines joined
		// without line breaks.
		assertEquals(dosLineas.replace("\n", ""), new N38InputStreamReader(new InputStreamReader(receptor, "UTF-8")).readLine());

		// When a Document is framed, it is printed with the XML declaration and the length counts
		// that printed text.
		String documento = N38DocumentPrinter.print(N38StringToDocument.toDocument(cuerpo, false), true);
		assertEquals("pn38" + N38InterpreteToolkit.intToStr(documento.length()) + documento,
				new N38GeneradorProtocolo().setDatos(N38StringToDocument.toDocument(cuerpo, false)));

		// A wrong header gives E000.
		assertEquals("E000", codigoError(new N38InputStreamReader(flujo("xx38" + trama.substring(4))).readLine()));
		// A frame cut short by three characters, and on the next line by one, also gives E000, so
		// a body shorter than its declared length is never accepted.
		assertEquals("E000", codigoError(new N38InputStreamReader(flujo(trama.substring(0, trama.length() - 3))).read()));
		assertEquals("E000", codigoError(new N38InputStreamReader(flujo(trama.substring(0, trama.length() - 1))).read()));
		try {
			// N38InputStream reports a bad header by throwing N38Excepcion with E000 rather than
			// returning an error document.
			new N38InputStream(new ByteArrayInputStream(("zz38" + trama.substring(4)).getBytes("UTF-8"))).readLine();
			throw new AssertionError("sin excepcion");
		} catch (N38Excepcion e) {
			assertEquals("E000", e.getCodigo());
		}
	}

	@Test
	public void temporizadorCierraElLector() throws Exception {
		// A pipe whose writer never writes, so a read would block forever unless something closes
		// it.
		PipedInputStream tuberia = new PipedInputStream(new PipedOutputStream());
		InputStreamReader lector = new InputStreamReader(tuberia);
		// N38Timer runs in its own thread with 200; the join waits up to five seconds for it to
		// finish.
		Thread hilo = new Thread(new N38Timer(200, new N38InputStreamReader(lector)));
		hilo.start();
		hilo.join(5000);
		try {
			// The read must fail with IOException, which shows the timer closed the reader it was
			// given.
			lector.read();
			throw new AssertionError("el lector sigue abierto");
		} catch (IOException e) {
			// cerrado por N38Timer
		}
	}
}
