/*
 * Implements N38InterfaceLog with a getCat that ignores both level and message.
 */
package n38i.exe;

public class N38LeloLog implements N38InterfaceLog {

	public void getCat(int nivel,String mens){
		//no hace nada
	}

    public N38LeloLog() {

    }

	public static void main(String[] args) {

	}

}
