/*
 * Checks the cache paths reached through the EJBs. The interlocutor EJB stores and reads results,
 * and the protocol EJB is expected to skip the backend server when an answer is cached; each
 * backend call is counted in ServidorXLNetS.peticiones. It also checks that the observer expires a
 * session's items once its session entry expires, the session-uid index and purger, and the
 * command-line utility. The server and a JNDI context built from the configured factory are set up
 * once, and static flags in N38ConstantesCache are switched per test and restored in finally
 * because every test shares them.
 */
package n38i.exe.cache;

import static n38i.exe.cache.N38APICacheTest.peticion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;
import com.tangosol.util.filter.EqualsFilter;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;
import n38i.exe.N38Constantes;
import n38i.exe.N38Entorno;
import n38i.exe.cache.coherence.servidor.N38PurgadorCacheCoherence;
import n38i.exe.cache.coherence.utils.N38UidSesionIndex;
import n38i.exe.cache.coherence.utils.N38UtilsCacheCoherence;
import n38i.exe.cache.coherence.utils.N38ValueExtractor;
import quaneRia.n38iInterlocutorCache;
import quaneRia.n38iInterlocutorCacheHome;
import xlnets.ServidorXLNetS;

import org.junit.BeforeClass;
import org.junit.Test;

/** Camino de cache de los EJB, observador, indice y herramientas de la cache Coherence. */
public class N38CacheEjbTest {

	static ServidorXLNetS servidor;
	static Context contexto;

	@BeforeClass
	public static void arrancar() throws Exception {
		servidor = N38Entorno.arrancar();
		// The instance is discarded; it is built only to load the cache settings.
		new N38ConstantesCache();
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
		contexto = new InitialContext(p);
	}

	@Test
	public void interlocutorCacheaYConsultaPorSuHome() throws Exception {
		n38iInterlocutorCache interlocutor = ((n38iInterlocutorCacheHome) contexto.lookup("n38i.quaneRia")).create();
		String p = peticion("n38itempuestogrupos", "S-E", "P-1");
		interlocutor.cachear(p, "<n38>grupos</n38>");
		assertEquals("<n38>grupos</n38>", interlocutor.consultar(p));
		assertEquals("nocacheable", interlocutor.consultar(peticion("n38APIResolverDominio", "1.1.1.1")));
	}

	/**
	 * The same request is sent twice and the number of calls that reached the backend is returned.
	 * A result of 1 means the second answer came from the cache, and 2 means the cache was not
	 * used.
	 */
	int peticionesPara(n38iAPIProtocolo protocolo, String p) throws Exception {
		int antes = servidor.peticiones.get();
		protocolo.peticionProtocolo(p, "GS");
		protocolo.peticionProtocolo(p, "GS");
		return servidor.peticiones.get() - antes;
	}

	@Test
	public void ejbDeProtocoloUsaLaCache() throws Exception {
		n38iAPIProtocolo protocolo = ((n38iAPIProtocoloHome) contexto.lookup("n38i.brisaLor")).create();
		N38ConstantesCache.n38Cache = true;
		try {
			String p = peticion("n38itemseguridad", "S-P", "I-1");
			assertEquals(1, peticionesPara(protocolo, p));
			assertTrue(protocolo.peticionProtocolo(p, "GS").contains("<valor>I-1</valor>"));
			// Domain resolution and n38itemobtenerpuestos are never stored, so both calls reach
			// the backend.
			assertEquals(2, peticionesPara(protocolo, peticion("n38APIResolverDominio", "10.0.0.1")));
			assertEquals(2, peticionesPara(protocolo, peticion("n38itemobtenerpuestos", "S-P")));
			// With n38Consultar off, results may be stored but are never read. With n38Cachear
			// off, nothing is stored. Each case uses a fresh item uid so that an earlier entry
			// cannot hide the result.
			N38ConstantesCache.n38Consultar = false;
			assertEquals(2, peticionesPara(protocolo, peticion("n38itemseguridad", "S-P", "I-2")));
			N38ConstantesCache.n38Consultar = true;
			N38ConstantesCache.n38Cachear = false;
			assertEquals(2, peticionesPara(protocolo, peticion("n38itemseguridad", "S-P", "I-3")));
		} finally {
			N38ConstantesCache.n38Cache = false;
			N38ConstantesCache.n38Consultar = true;
			N38ConstantesCache.n38Cachear = true;
		}
	}

	@Test
	public void observadorExpiraLaSesionAlCaducarSuEntrada() throws Exception {
		// The observer flag is set before the cache is built.
		N38ConstantesCache.observer = true;
		N38APICache cache = new N38APICache(6);
		String valida = peticion("n38APISesionValida", "S-O");
		String item = peticion("n38itemseguridad", "S-O", "I-1");
		// Adding the correction means the stored session lifetime works out to 500 ms. After a 1 s
		// pause the session entry is gone, and the item of the same session is then polled for up
		// to 50 × 100 ms, since its removal may come later.
		long vida = 500 + Long.parseLong(N38ConstantesCache.correccionTimeOutExpiracion);
		cache.cachear(valida, "<?xml version=\"1.0\"?><n38><elementos><elemento><parametro id=\"n38uidsesion\"><valor>S-O</valor></parametro>"
				+ "<parametro id=\"n38sexpiracion\"><valor>" + vida + "</valor></parametro></elemento></elementos></n38>");
		cache.cachear(item, "<n38>item</n38>");
		assertNotNull(cache.consultar(item));
		Thread.sleep(1000);
		assertNull(cache.consultar(valida));
		for (int i = 0; i < 50 && cache.consultar(item) != null; i++) Thread.sleep(100);
		assertNull(cache.consultar(item));
	}

	@Test
	public void indiceDeSesionYPurgador() throws Exception {
		NamedCache nc = CacheFactory.getCache(N38ConstantesCache.nombreCacheCoherence);
		// With the index on the session uid, an EqualsFilter using the uid extractor is expected
		// to find exactly the one entry cached for S-I.
		new N38UidSesionIndex().addIndexUidSesion(nc);
		String p = peticion("n38itemrecursos", "S-I", "R-1");
		new N38APICache(4).cachear(p, "<n38>r</n38>");
		assertEquals(1, nc.keySet(new EqualsFilter(new N38ValueExtractor().getUidSesionExtractor(), "S-I")).size());

		HashMap mapa = new HashMap();
		mapa.put("clave", "valor");
		mapa.put("otra", "valor");
		// Run on a plain map, the server-side purger removes only the given key.
		new N38PurgadorCacheCoherence(mapa, "clave").run();
		assertFalse(mapa.containsKey("clave"));
		assertTrue(mapa.containsKey("otra"));
	}

	@Test
	public void herramientaCacheaYBorraLaSesion1111() throws Exception {
		N38UtilsCacheCoherence utils = new N38UtilsCacheCoherence();
		utils.addIndexUidSesion();
		InputStream entrada = System.in;
		// pruebaObjetoCacheo waits for a line on standard input, so a single newline lets it go
		// on; the original stream is set back in finally. Afterwards no entry for session 1111 may
		// remain.
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		try {
			utils.pruebaObjetoCacheo();
		} finally {
			System.setIn(entrada);
		}
		NamedCache nc = CacheFactory.getCache(N38ConstantesCache.nombreCacheCoherence);
		assertEquals(0, nc.keySet(new EqualsFilter(new N38ValueExtractor().getUidSesionExtractor(), "1111")).size());
	}
}
