/*
 * Cache entry subtype that adds no state or behaviour of its own.
 */
package n38i.exe.cache;

public class N38ResultadoNoCache extends N38ResultadoCache {

	public N38ResultadoNoCache() {

	}

	public static void main(String[] args) {

	}

}
