/*
 * Contract for a cache key that exposes only a readable, writable request string.
 */
package n38i.exe.cache;

public interface N38KeyResultadoCacheable  {

	void setPeticion(String peticion);

	String getPeticion();

}
