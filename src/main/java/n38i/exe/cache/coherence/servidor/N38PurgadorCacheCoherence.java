/*
 * Removes the key borrable from a shared HashMap when run as a timer task, locking on the map so
 * the removal does not interleave with other code that locks the same map.
 */
package n38i.exe.cache.coherence.servidor;

import java.util.HashMap;
import java.util.TimerTask;

public class N38PurgadorCacheCoherence extends TimerTask {
	String borrable = null;
	HashMap cache = null;
	
	public N38PurgadorCacheCoherence (HashMap cache, String borrable){
		this.borrable = borrable;
		this.cache = cache;
	}
	
	private String borrarCacheado() {
		String ret = null;		

		synchronized (cache){
			ret = (String) cache.remove(borrable);
		}
		
		return "Borrado el Key -> " + borrable + " -- con valor -> " + ret;
	}
	
	public void run() {
		borrarCacheado ();
	}
	
	public static void main (String[] args){
		
	}
}
