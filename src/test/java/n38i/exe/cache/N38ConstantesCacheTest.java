package n38i.exe.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		N38ConstantesCache.nombreCacheCoherence = "otra";
		ctes.run();
		assertEquals("sesiones-cluster-weblogic", N38ConstantesCache.nombreCacheCoherence);
	}
}
