/*
 * Defines the contract a logger fulfils: take a level and a message.
 */
package n38i.exe;

public interface N38InterfaceLog {

	public void getCat(int nivel, String mens);

}
