/*
 * Declares the contract for a cache client that stores and looks up cacheable results, closes or
 * expires sessions named by a string, and releases cache resources by an integer type.
 */
package n38i.exe.cache.cliente;

import n38i.exe.cache.N38ResultadoCacheable;

public interface N38ClienteCache
{

	public abstract void cachear (N38ResultadoCacheable resultadoCacheable)
			throws Exception;

	public abstract N38ResultadoCacheable consultar (
			N38ResultadoCacheable resultadoCacheable) throws Exception;

	public abstract boolean cerrarSesion (String sesion) throws Exception;

	public abstract boolean expirarSesion (String sesion) throws Exception;

	public abstract void liberarRecursosCache (int tipo) throws Exception;
	
	/**
	 * Every implementing class already inherits toString from Object, so this declaration does not
	 * force an override.
	 */
	public abstract String toString();

}
