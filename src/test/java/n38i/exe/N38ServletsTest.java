/*
 * Exercises the servlet-side helpers against Spring mock requests and responses. It covers session
 * cookie generation, redirection through the login servlet, auto-submitting HTML forms, rebuilding
 * the request URL, RSA signing and checking, plain HTTP calls to a loopback server, and switching
 * the JVM DNS cache. Settings are loaded once from N38Entorno.FICHERO before any test runs. The
 * tests build their own mocks, so the only state they share is the global security property
 * touched by refrescoDns.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.servlet.http.Cookie;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** Ayudas para servlets, firmas y herramientas HTTP y DNS. */
public class N38ServletsTest {

	@BeforeClass
	public static void cargar() throws Exception {
		// The new instance is discarded; it is built only for the effect of loading the settings
		// file.
		new N38Constantes(N38Entorno.FICHERO);
	}

	@Test
	public void cookiesDeSesion() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The arguments are session uid, domain uid, cookie domain and response. The test expects
		// two cookies on the response, the given domain on them, path "/" and max age -1, which
		// makes them browser-session cookies that are not stored persistently.
		Cookie[] cookies = new N38CookiesManager().n38GenerarCookies("S-1", "D-1", ".ejie.eus", response);
		assertEquals(2, response.getCookies().length);
		assertEquals(".ejie.eus", response.getCookie("n38DominioUid").getDomain());
		assertEquals("/", cookies[0].getPath());
		assertEquals(-1, cookies[0].getMaxAge());
		response = new MockHttpServletResponse();
		new N38CookiesManager().n38GenerarCookies("S-1", "D-1", "FIRMA", "www.ejie.eus", response);
		assertEquals("FIRMA", response.getCookie("n38Firma").getValue());
		assertNull(response.getCookie("n38UidSesion").getDomain());
	}

	/**
	 * An unrelated cookie sits between the two n38 cookies, so the redirect checks prove that only
	 * those two are copied into the URL, and in a fixed order.
	 */
	static Cookie[] cookies() {
		return new Cookie[] {new Cookie("n38UidSesion", "S-1"), new Cookie("otra", "x"), new Cookie("n38DominioUid", "D-1")};
	}

	@Test
	public void redireccionPorRamas() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setProtocol("HTTP/1.1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Targets and cookie domains are passed as arrays. The expected URL is the first target
		// with the cookies, the last domain (.dos) as n38DominioCookies, the second target as URL,
		// then n38InicioLogin and a numeric n38id that may be negative.
		new N38Redireccion().n38Redireccionar(response, request, cookies(), new String[] {"http://a/N38RServlet", "http://b/x"},
				new String[] {".uno", ".dos"}, "/base/");
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		String destino = response.getRedirectedUrl();
		assertTrue(destino, destino.matches("http://a/N38RServlet\\?n38UidSesion=S-1&n38DominioUid=D-1&n38DominioCookies=\\.dos"
				+ "&URL=http://b/x&n38InicioLogin=/base/&n38id=-?\\d+"));

		response = new MockHttpServletResponse();
		// With a single target that is not N38RServlet and no domains, the redirect is expected to
		// be exactly the target, with nothing appended.
		new N38Redireccion().n38Redireccionar(response, request, cookies(), new String[] {"http://a/app"}, null, "/base/");
		assertEquals("http://a/app", response.getRedirectedUrl());

		response = new MockHttpServletResponse();
		// With no cookies at all, only n38InicioLogin and n38id are expected on the servlet URL.
		new N38Redireccion().n38Redireccionar(response, request, new Cookie[0], new String[] {"http://a/N38RServlet"}, null, "/base/");
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().matches("http://a/N38RServlet\\?n38InicioLogin=/base/&n38id=-?\\d+"));

		MockHttpSession sesion = new MockHttpSession();
		// With the session flag comienzoRedireccion set to TRUE, the response is expected to
		// redirect to the local N38LoginInf.jsp. The full target URL is kept in the session under
		// redireccionInicial.
		sesion.setAttribute("comienzoRedireccion", "TRUE");
		request.setSession(sesion);
		request.setProtocol("HTTP/1.0");
		response = new MockHttpServletResponse();
		new N38Redireccion().n38Redireccionar(response, request, cookies(), new String[] {"http://a/indexRedir.asp"}, new String[] {".uno"}, "/base/");
		assertEquals("no-cache", response.getHeader("Pragma"));
		assertTrue(response.getRedirectedUrl().startsWith("/base/N38LoginInf.jsp?n38id="));
		assertTrue((String) sesion.getAttribute("redireccionInicial"), ((String) sesion.getAttribute("redireccionInicial"))
				.startsWith("http://a/indexRedir.asp?n38UidSesion=S-1&n38DominioUid=D-1&n38DominioCookies=.uno&n38InicioLogin=/base/&n38id="));

		response = new MockHttpServletResponse();
		// A null target array also falls back to the login page.
		new N38Redireccion().n38Redireccionar(response, request, cookies(), null, null, "/base/");
		assertTrue(response.getRedirectedUrl().startsWith("/base/N38LoginInf.jsp?n38id="));
	}

	@Test
	public void formulariosAutosubmit() throws Exception {
		// A LinkedHashMap keeps insertion order, so the generated fields come out in a predictable
		// order.
		HashMap datos = new LinkedHashMap();
		datos.put("n38UidSesion", "S<1>");
		// A blank value and the literal text "null" are both expected to be left out of the form
		// entirely, as checked below.
		datos.put("vacio", " ");
		datos.put("nulo", "null");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute("n38Idioma", "eu");
		// The action URL and the field values are expected to be HTML-escaped (& becomes &amp;, a
		// double quote becomes &quot;, < becomes &lt;). The n38Idioma request attribute is
		// expected to be added as an extra field.
		String pagina = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(request, datos, "http://x/?a=1&b=\"2\"");
		assertTrue(pagina, pagina.startsWith("<html>") && pagina.contains("action=\"http://x/?a=1&amp;b=&quot;2&quot;\""));
		assertTrue(pagina.contains("name=\"n38UidSesion\" value=\"S&lt;1&gt;\"") && pagina.contains("name=\"n38Idioma\" value=\"eu\""));
		assertFalse(pagina.contains("vacio") || pagina.contains("nulo"));
		// The overload without a request still yields a full html page.
		assertTrue(N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(datos, "http://x").startsWith("<html>"));

		request = new MockHttpServletRequest();
		// The gestor CS form is expected to take its action from the redireccion attribute and its
		// fields from the N38InformacionRedirecciones attribute. It writes to the response instead
		// of returning a string, and the body is expected to start with " <script".
		request.setAttribute("app-integrada-r01h", "true");
		request.setAttribute("redireccion", "http://cs/gestor");
		HashMap campos = new HashMap();
		campos.put("n38DominioUid", "D-1");
		request.setAttribute("N38InformacionRedirecciones", new N38InformacionRedirecciones(campos));
		MockHttpServletResponse response = new MockHttpServletResponse();
		N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS(request, response);
		String cuerpo = response.getContentAsString();
		assertTrue(cuerpo, cuerpo.startsWith(" <script") && cuerpo.contains("action=\"http://cs/gestor\"")
				&& cuerpo.contains("name=\"n38DominioUid\" value=\"D-1\""));
	}

	@Test
	public void urlDeLaPeticion() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/x");
		// Without headers, the URL is built from the mock's defaults; an N38_URL header replaces
		// it completely.
		assertEquals("http://localhost/app/x", Request2.getRequestURL(request));
		request.addHeader("N38_URL", "https://publica/app/x");
		assertEquals("https://publica/app/x", Request2.getRequestURL(request));
	}

	@Test
	public void firmaYValidacion() throws Exception {
		// A fresh RSA pair is made on each run, so signatures are only ever compared with each
		// other, never with fixed bytes.
		KeyPair claves = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		HashMap valores = new LinkedHashMap();
		valores.put("n38UidSesion", "S-1");
		valores.put("n38DominioUid", "D-1");
		String firma = new N38ProcesadorFirma(claves.getPrivate(), "SHA256withRSA").n38GenerarFirma(valores);
		assertTrue(new N38ProcesadorFirma(claves.getPublic(), "SHA256withRSA").n38ValidarFirma(valores, firma));
		HashMap invertidos = new LinkedHashMap();
		invertidos.put("n38DominioUid", "D-1");
		invertidos.put("n38UidSesion", "S-1");
		// Checking still succeeds when the same pairs are inserted in reverse order, so the signed
		// text does not depend on map iteration order.
		assertTrue(new N38ProcesadorFirma(claves.getPublic(), "SHA256withRSA").n38ValidarFirma(invertidos, firma));
		valores.put("n38DominioUid", "D-2");
		assertFalse(new N38ProcesadorFirma(claves.getPublic(), "SHA256withRSA").n38ValidarFirma(valores, firma));
		// Moving the "D" from one value to the other keeps the joined text "S-1D-1" the same, yet
		// checking is expected to fail. The values are therefore not simply concatenated.
		valores.put("n38UidSesion", "S-1D");
		valores.put("n38DominioUid", "-1");
		assertFalse(new N38ProcesadorFirma(claves.getPublic(), "SHA256withRSA").n38ValidarFirma(valores, firma));
		try {
			// An unknown algorithm name is expected to surface as N38Excepcion with code E220.
			new N38ProcesadorFirma(claves.getPublic(), "NOEXISTE").n38ValidarFirma(valores, firma);
			fail();
		} catch (N38Excepcion e) {
			assertEquals("E220", e.getCodigo());
		}
	}

	@Test
	public void peticionHttpConCookieYPing() throws Exception {
		// Port 0 on loopback lets the system choose a free port. The handler echoes the Cookie
		// header it received and answers 200 only for /ok, 404 otherwise.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", intercambio -> {
			byte[] cuerpo = ("cookie=" + intercambio.getRequestHeaders().getFirst("Cookie")).getBytes();
			intercambio.sendResponseHeaders(intercambio.getRequestURI().getPath().equals("/ok") ? 200 : 404, cuerpo.length);
			try (OutputStream salida = intercambio.getResponseBody()) {
				salida.write(cuerpo);
			}
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			// N38PruebaCookies is expected to send a fixed n38UidSesion cookie and return the
			// response body as text.
			assertEquals("cookie=n38UidSesion=1275561468524", new N38PruebaCookies().peticion(base + "/ok"));
			assertTrue(N38PingURL.isBizi(base + "/ok"));
			// isBizi is expected to be false for a 404 and for a port with no listener; only the
			// 200 case passes.
			assertFalse(N38PingURL.isBizi(base + "/no"));
			assertFalse(N38PingURL.isBizi("http://127.0.0.1:" + N38Entorno.puertoLibre() + "/"));
		} finally {
			// Stopping in finally with no delay frees the port even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void refrescoDns() {
		// The property is given a value so that the restore check below compares against something
		// that is not null.
		if (Security.getProperty("networkaddress.cache.ttl") == null) Security.setProperty("networkaddress.cache.ttl", "30");
		// This is the TTL that N38RefrescoDNS recorded as the JVM's existing one. Disabling is
		// expected to set "0", and restoring must bring back exactly this value.
		String original = N38RefrescoDNS.frecuenciaCacheoDNSexistenteJVM;
		N38RefrescoDNS.desactivarCacheo();
		assertEquals("0", Security.getProperty("networkaddress.cache.ttl"));
		N38RefrescoDNS.restablecerCacheo();
		assertEquals(original, Security.getProperty("networkaddress.cache.ttl"));
	}
}
