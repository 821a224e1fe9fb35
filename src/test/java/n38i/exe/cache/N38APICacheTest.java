/*
 * Runs N38APICache against a Coherence member started inside the test JVM by N38Entorno.arrancar.
 * It checks which requests are stored, with which lifetime, that expired entries are not returned,
 * that entries can be removed by session, and how the cache is shut down. All tests share one
 * cache instance and use separate session uids so their entries do not collide. Stored entries are
 * read straight from the named cache to check their metadata, and the class teardown releases the
 * cache last.
 */
package n38i.exe.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;

import n38i.exe.N38Entorno;
import n38i.exe.cache.coherence.cliente.N38ClienteCacheCoherence;
import n38i.exe.cache.coherence.modelo.N38KeyResultadoCacheableCoherence;
import n38i.exe.cache.coherence.utils.N38PurgadorCacheCoherence;

import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cache de resultados sobre un miembro Coherence arrancado en la JVM de pruebas. */
public class N38APICacheTest {

	static N38APICache cache;

	@BeforeClass
	public static void arrancar() throws Exception {
		N38Entorno.arrancar();
		cache = new N38APICache(4);
	}

	public static String peticion(String funcion, String... parametros) {
		return N38Entorno.mensaje(funcion, parametros);
	}

	static N38ResultadoCacheable almacenado(String peticion) {
		NamedCache nc = CacheFactory.getCache(N38ConstantesCache.nombreCacheCoherence);
		// The key is the request text without its first 14 characters, the same part that appears
		// in the client's description below.
		return (N38ResultadoCacheable) nc.get(new N38KeyResultadoCacheableCoherence(peticion.substring(14)));
	}

	@Test
	public void cacheaConsultaYCaducidades() throws Exception {
		String seguridad = peticion("n38itemseguridad", "S-A", "I-1");
		cache.cachear(seguridad, "<n38>seguridad</n38>");
		assertEquals("<n38>seguridad</n38>", cache.consultar(seguridad));
		// Security items get timeOutSeguridad, while organization items get timeOutCache.
		assertEquals(N38ConstantesCache.timeOutSeguridad, almacenado(seguridad).getCaducidad());

		String organizacion = peticion("n38itemorganizacion", "S-A", "O-1");
		cache.cachear(organizacion, "<n38>org</n38>");
		assertEquals(N38ConstantesCache.timeOutCache, almacenado(organizacion).getCaducidad());

		String token = peticion("n38APISesionCrearToken", "TK-1");
		cache.cachear(token, "<n38><elementos><elemento><parametro id=\"n38uidsesion\"><valor>S-T</valor></parametro>"
				+ "<parametro id=\"n38sexpiracion\"><valor>3600000</valor></parametro></elemento></elementos></n38>");
		N38ResultadoCacheable sesion = almacenado(token);
		assertEquals("S-T", sesion.getSesion());
		// For a session-creating request, the session uid is taken from n38uidsesion and the
		// lifetime is n38sexpiracion minus correccionTimeOutExpiracion; a correction of 60000, for
		// example, would give 3540000.
		assertEquals(Long.toString(3600000 - Long.parseLong(N38ConstantesCache.correccionTimeOutExpiracion)), sesion.getCaducidad());

		// Some functions are never stored, and asking for them returns the marker "nocacheable"; a
		// storable request that was never cached returns null.
		assertEquals("nocacheable", cache.consultar(peticion("n38APIResolverDominio", "1.2.3.4")));
		assertEquals("nocacheable", cache.consultar(peticion("n38itemdiccionario", "S-A")));
		assertNull(cache.consultar(peticion("n38itemseguridad", "S-A", "I-nunca")));
		String descripcion = new N38ClienteCacheCoherence(1).toString();
		assertTrue(descripcion, descripcion.contains("Consulta -> " + seguridad.substring(14) + "\r\nRespuesta -> <n38>seguridad</n38>"));
	}

	@Test
	public void entradaCaducadaNoSeDevuelve() throws Exception {
		String anterior = N38ConstantesCache.timeOutSeguridad;
		// The lifetime is lowered to 300 and restored in finally. After an 800 ms pause the entry
		// must no longer be returned.
		N38ConstantesCache.timeOutSeguridad = "300";
		try {
			String p = peticion("n38itemrecursos", "S-C", "R-1");
			cache.cachear(p, "<n38>recursos</n38>");
			assertNotNull(cache.consultar(p));
			Thread.sleep(800);
			assertNull(cache.consultar(p));
		} finally {
			N38ConstantesCache.timeOutSeguridad = anterior;
		}
	}

	@Test
	public void cerrarYExpirarSesionBorranSoloSusEntradas() throws Exception {
		String a1 = peticion("n38itemseguridad", "S-X", "I-1");
		String a2 = peticion("n38itemrecursos", "S-X", "R-1");
		String b1 = peticion("n38itemseguridad", "S-Y", "I-1");
		for (String p : new String[] {a1, a2, b1}) cache.cachear(p, "<n38>" + p.length() + "</n38>");
		// cerrarSesion is expected to remove every entry of S-X across functions and leave S-Y
		// alone; expirarSesion then does the same for S-Y.
		cache.cerrarSesion("S-X");
		assertNull(cache.consultar(a1));
		assertNull(cache.consultar(a2));
		assertNotNull(cache.consultar(b1));
		cache.expirarSesion("S-Y");
		assertNull(cache.consultar(b1));
	}

	@AfterClass
	public static void liberarRecursos() throws Exception {
		NamedCache nc = CacheFactory.getCache(N38ConstantesCache.nombreCacheCoherence);
		// After release, the NamedCache handle obtained just before is expected to be inactive.
		cache.liberarRecursosCache(0);
		assertFalse(nc.isActive());
		// el purgador libera la cache tras cada borrado y la vuelve a pedir en el siguiente
		N38PurgadorCacheCoherence purgador = new N38PurgadorCacheCoherence(null, N38ConstantesCache.nombreCacheCoherence);
		purgador.borrarSesion("S-A");
		purgador.borrarSesion("S-A");
	}
}
