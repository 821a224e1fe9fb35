/*
 * Checks that N38ConstantesCache, created after N38Constantes loads the n38a properties, reads its
 * cache settings into static fields and sorts function names into cacheable and security ones. It
 * also checks that run() and initCtes() reload those statics, and that a failed load does not
 * block a later one.
 */
package n38i.exe.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import n38i.exe.N38Constantes;

import org.junit.Test;

public class N38ConstantesCacheTest {

	@Test
	public void cargaElFicheroDeCacheYClasificaFunciones() throws Exception {
		new N38Constantes("/config/n38a/n38a.properties");
		N38ConstantesCache ctes = new N38ConstantesCache();
		assertTrue(N38ConstantesCache.getCargado());
		assertEquals("sesiones-cluster-weblogic", N38ConstantesCache.nombreCacheCoherence);
		assertTrue(N38ConstantesCache.n38Cachear && N38ConstantesCache.n38Consultar);
		assertTrue(ctes.funcionCacheable("n38APISesionValida"));
		assertFalse(ctes.funcionCacheable("n38itemdiccionario"));
		assertFalse(ctes.funcionCacheable("n38APIResolverDominio"));
		assertTrue(ctes.funcionSeguridad("n38itemseguridad"));
		assertFalse(ctes.funcionSeguridad("n38itemorganizacion"));
		assertEquals("300000", ctes.getPeriodicidadRefresco());
		// Overwriting the static name shows that run() reads the file again, because the value
		// afterwards is back to sesiones-cluster-weblogic.
		N38ConstantesCache.nombreCacheCoherence = "otra";
		ctes.run();
		assertEquals("sesiones-cluster-weblogic", N38ConstantesCache.nombreCacheCoherence);
	}

	@Test
	public void unaCargaFallidaNoImpideLasSiguientes() throws Exception {
		new N38Constantes("/config/n38a/n38a.properties");
		N38ConstantesCache ctes = new N38ConstantesCache();
		File dir = new File("target/entorno-cache-erroneo");
		dir.mkdirs();
		String contenido = new String(Files.readAllBytes(new File("src/main/entorno/n38CacheCoherence.properties").toPath()), "ISO-8859-1");
		// The copy turns the refresh period into non-numeric text and renames the cache, so
		// parsing fails after the name is already read.
		Files.write(new File(dir, "n38CacheCoherence.properties").toPath(), contenido.replace("<valor>300000</valor>", "<valor>cinco minutos</valor>")
				.replace("sesiones-cluster-weblogic", "otra-cache").getBytes("ISO-8859-1"));
		Field entornoEspecifico = N38ConstantesCache.class.getDeclaredField("entornoEspecifico");
		entornoEspecifico.setAccessible(true);
		Object original = entornoEspecifico.get(null);
		entornoEspecifico.set(null, dir.getPath());
		// Clearing the flag lets the later successful initCtes be shown to set it to true again.
		ctes.setTimerInicializado(false);
		try {
			ctes.initCtes();
			fail();
		} catch (NumberFormatException e) {
			assertEquals("otra-cache", N38ConstantesCache.nombreCacheCoherence);
		} finally {
			// Restoring the directory in finally keeps the second load reading the real file even
			// when the assertion fails.
			entornoEspecifico.set(null, original);
		}
		ctes.initCtes();
		assertEquals("sesiones-cluster-weblogic", N38ConstantesCache.nombreCacheCoherence);
		assertEquals("300000", ctes.getPeriodicidadRefresco());
		assertTrue(ctes.getTimerInicializado());
	}
}
