/*
 * Keeps a process-wide map from class name to logger, filled by addLog and creaLog and read by
 * getCat. The map is static but is created only in the private constructor, so getInstancia must
 * run before any other static method, or they meet a null map. Registration is first-wins: a
 * repeated class name keeps its existing entry and ignores the new file. The n38Log switch,
 * compared to "true" ignoring case, gates getCat and both creaLog methods but not addLog.
 */
package n38i.exe;

import java.util.HashMap;

public class N38LogManager {

	private static HashMap instanciasLog = null;

    private static N38LogManager instancia = null;

    /** Creates a new instance of N38LogManager */
    private N38LogManager(){
        instanciasLog = new HashMap();
    }

    public static N38LogManager getInstancia(){
        if (instancia == null){
            instancia = new N38LogManager();
        }
        return instancia;
    }

    public static void addLog(String classname){
        if (!instanciasLog.containsKey(classname)){
          instanciasLog.put(classname, new Log(classname, N38Constantes.n38FicheroLog));
        }
    }

    public static void addLog(String classname, String fichero){
        if (!instanciasLog.containsKey(classname)){
          instanciasLog.put(classname, new Log(classname, fichero));
        }
    }

    /**
     *
     * @param classname
     * @param niv
     * @param msn
     */
    public static void getCat(String classname,int niv, String msn){
    	Log log = null;
   	    try {
        // With logging off, or for an unregistered class name, the message is dropped silently.
        if ("true".equalsIgnoreCase(N38Constantes.n38Log)){
                if (instanciasLog.containsKey(classname)){
                    log = (Log)instanciasLog.get(classname);
                    if (log != null){
                    	log.getCat(niv, msn);
                    }else{
                    	// Reached only when a class name was put in the map with a null value.
                    	System.out.println("Problema de Log para -> " + classname);
                    	System.out.println("log -> " + msn);
                    }
                }
        }
      }
   	  catch (Exception e){
 	    // Failures from the lookup or the logger are printed, never rethrown to the caller.
 	    e.printStackTrace();
      }

    }

    public static void creaLog(String classname){
        if ("true".equalsIgnoreCase(N38Constantes.n38Log)){
            if (!instanciasLog.containsKey(classname)){
              instanciasLog.put(classname, new Log(classname, N38Constantes.n38FicheroLog));
            }
        }
    }

    public static N38InterfaceLog creaLog(String classname, String fichero){
        N38InterfaceLog log = null;
        if ("true".equalsIgnoreCase(N38Constantes.n38Log)){
            if (!instanciasLog.containsKey(classname)){
              log = new N38ListoLog(classname, fichero);
              instanciasLog.put(classname, log);
            }else{
              // The stored logger is returned as is, so a different fichero on a later call has no
              // effect.
              log = (N38InterfaceLog)instanciasLog.get(classname);
            }
        }else{
        	// When logging is off, each call returns a new N38LeloLog that is not stored in the
        	// map.
        	log = new N38LeloLog();
        }
        return log;
    }

}
