/*
 * Adds an unordered index on the value each cached entry's getSesion method returns, so filters on
 * the session can read the index instead of every entry.
 */
package n38i.exe.cache.coherence.utils;

import com.tangosol.net.NamedCache;
import com.tangosol.util.ValueExtractor;
import com.tangosol.util.extractor.ReflectionExtractor;


public class N38UidSesionIndex{
	
	public void addIndexUidSesion(NamedCache cache){
        cache.addIndex( getUidSesionExtractor (), false, null);
	}
	
	protected ValueExtractor getUidSesionExtractor (){
		return new ReflectionExtractor ("getSesion");
	}

}
