package n38i.exe.cache.coherence.utils;

import com.tangosol.util.ValueExtractor;
import com.tangosol.util.extractor.ReflectionExtractor;

/**
 *	Proporciona el extractor del uid de sesión de las entradas de la cache.
 *
 */
public class N38ValueExtractor {
    
    /** Extractor que obtiene el valor de getSesion. */
    public ValueExtractor getUidSesionExtractor () {
        return new ReflectionExtractor ("getSesion");
    }

}
