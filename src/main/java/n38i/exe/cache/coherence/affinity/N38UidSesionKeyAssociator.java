package n38i.exe.cache.coherence.affinity;

import com.tangosol.net.PartitionedService;
import com.tangosol.net.partition.KeyAssociator;

import n38i.exe.cache.N38KeyResultadoCacheable;
import n38i.exe.cache.N38ResultadoCacheable;
import n38i.exe.cache.N38UtilsCache;

public class N38UidSesionKeyAssociator implements KeyAssociator
{

	@Override
	/**
	 * Obtiene clave asociada a la que venga como entrada
	 * Tipos de clave -> 
	 * 			N38ResultadoCacheable
	 * 			N38KeyResultadoCacheable
	 */
	public Object getAssociatedKey (Object oKey)
	{
		Object oClaveAsociada = null;

		// si clave de entrada de tipo N38ResultadoCacheable
		if ((oKey != null) && (oKey instanceof N38ResultadoCacheable))
		{
			oClaveAsociada = ((N38ResultadoCacheable) oKey).getSesion();
		}
		// si clave de entrada de tipo N38KeyResultadoCacheable
		else if (oKey != null && oKey instanceof N38KeyResultadoCacheable)
		{
			N38UtilsCache utilsCache = null;
			try
			{
				utilsCache = new N38UtilsCache(true);
				oClaveAsociada = utilsCache.getUidSesionPeticion(((N38KeyResultadoCacheable) oKey).getPeticion());
			}
			catch (Exception ex)
			{
				System.out.println("N38UidSesionKeyAssociator.getAssociatedKey - Exception al crear N38UtilsCache para -> " + ((N38KeyResultadoCacheable) oKey).getPeticion());
				ex.printStackTrace();
			}
		}
		return oClaveAsociada;
	}

	@Override
	public void init (PartitionedService service)
	{

	}

}
