/*
 * Runs when its timer fires: it logs that the timeout has ended, then, unless the shared domain
 * cache is empty, refreshes that cache through the singleton manager, showing it before and after
 * the refresh.
 */
package n38i.exe;

import java.util.TimerTask;

public class N38GestorDominiosTimerTask extends TimerTask{

    private N38GestorDominios n38GestorDominios = null;
	private N38LogManager log = null;
   
    public N38GestorDominiosTimerTask(N38GestorDominios n38GestorDominiosP){
        super();

		// Each constructor registers a log under this class's name before writing its marker entry
		// to that log.
		log = N38LogManager.getInstancia();
		N38LogManager.addLog(this.getClass().getName());
		N38LogManager.getCat(this.getClass().getName(),0,"\n\r\n\r-->>N38GestorDominiosTimerTask");
        this.n38GestorDominios = n38GestorDominiosP;
    }
    
    public N38GestorDominiosTimerTask(){
        super();

		log = N38LogManager.getInstancia();
		N38LogManager.addLog(this.getClass().getName());
		N38LogManager.getCat(this.getClass().getName(),0,"\n\r\n\r-->>N38GestorDominiosTimerTask");
    }

    public void run(){

		System.out.println("N38GestorDominiosTimerTask -- TIMEOUT FINALIZADO");
		N38LogManager.getCat(this.getClass().getName(),0,"-->>N38GestorDominiosTimerTask--" + "run");
		N38LogManager.getCat(this.getClass().getName(),0,"\n\r\n\r" + "N38GestorDominiosTimerTask -- TIMEOUT FINALIZADO");


		// An empty cache ends the run early, so nothing is shown or refreshed.
		if( N38GestorDominios.isEmptyCache() ){
			return;
		}  else {
			N38GestorDominios gestor = N38GestorDominios.getInstancia();
			gestor.muestraCache();
			gestor.refrescaCache();
			gestor.muestraCache();
		}
    }
    
    public static void main(String[] arg){
    }
}
