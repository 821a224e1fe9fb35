package ejemplo;

import n38i.exe.N38Constantes;
import n38i.exe.N38DocumentPrinter;
import n38i.exe.N38FachadaInterpreteParser;
import n38i.exe.N38ParametrosInterprete;

/**
 * Ejemplo: envia al servidor de seguridad la peticion de la linea de ordenes
 * (funcion, parametros..., tipo de servicio) por N38FachadaInterpreteParser e imprime el XML.
 */
public class N38Ejemplo {

	public static void main(String[] args) throws Exception {
		// The constants must be loaded before the parameters are built or sent.
		new N38Constantes("/config/n38a/n38a.properties");
		// args[0] is the function name. The rest are added in order, and the last one is the
		// service type.
		N38ParametrosInterprete parametros = new N38ParametrosInterprete(args[0]);
		for (int i = 1; i < args.length; i++) {
			parametros.addParametro(args[i]);
		}
		System.out.println(N38DocumentPrinter.print(new N38FachadaInterpreteParser().n38Peticion(parametros)));
		System.exit(0);
	}
}
