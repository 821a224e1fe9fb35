/*
 * Holds one shared N38Constantes, either a supplied instance or one loaded from the fixed
 * properties path. Whichever getInstancia overload runs first picks the constructor, and every
 * later call returns that same object.
 */
package n38i.exe;

public class N38GestorConstantes{
	
	private static N38GestorConstantes instancia = null;
	private static N38Constantes n38Constantes = null;
	private static String n38PathN38p = "config/n38p/n38p.properties";
	
	protected N38GestorConstantes(N38Constantes n38Constantes){
		super();
		// The field is static, so the constants given here replace any previously held ones for
		// all users of the class.
		N38GestorConstantes.n38Constantes = n38Constantes;		
	}	
	protected N38GestorConstantes(){
		super();
		try {
			// If loading fails, the trace is printed and n38Constantes stays null, while the
			// instance is still created.
			n38Constantes = new N38Constantes(getNombreFicheroPropiedades());
		} catch (N38Excepcion e) {
			e.printStackTrace();
		}
	}	

	public static N38GestorConstantes getInstancia(N38Constantes n38Constantes) {
		if(instancia == null){
			instancia = new N38GestorConstantes(n38Constantes);
		}
		return instancia;
	}
	
	public static N38GestorConstantes getInstancia() {
		if(instancia == null){
			instancia = new N38GestorConstantes();
		}
		return instancia;
	}
	
	public String getNombreFicheroPropiedades(){
		return n38PathN38p;
	}

	public static void main(String[] str){

	}
}
