package n38i.exe;

import java.io.File;
import java.net.ServerSocket;

import xlnets.ServidorXLNetS;

/** Carga el entorno entregado y arranca una vez por JVM el sustituto del servidor XLNetS. */
public class N38Entorno {

	public static final String FICHERO = "/config/n38a/n38a.properties";
	private static ServidorXLNetS servidor;

	/**
	 * The server is started only once per JVM. Every call still reloads the constants and points
	 * GS at it again, because other tests change the server lists.
	 */
	public static synchronized ServidorXLNetS arrancar() throws Exception {
		new N38ConstantesEJBs(FICHERO);
		if (servidor == null) {
			// Port 0 lets the system choose a free port.
			servidor = new ServidorXLNetS(0, new File("stubs/xlnets/plantillas")).arrancar();
		}
		String[] lista = {"127.0.0.1:" + servidor.getPuerto() + ":10000"};
		N38Constantes.n38ListaServidoresSesion = lista;
		N38Constantes.n38HashServidores.put(N38Constantes.n38TipoServicioGS, lista);
		return servidor;
	}

	/** Un puerto de loopback en el que no escucha nadie */
	public static int puertoLibre() throws Exception {
		// The socket is closed on return, so nothing is listening on that port afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Parametros del interprete de una funcion */
	public static N38ParametrosInterprete parametros(String funcion, String... valores) {
		N38ParametrosInterprete p = new N38ParametrosInterprete(funcion);
		for (String valor : valores) p.addParametro(valor);
		return p;
	}

	/** Peticion pn38 de una funcion, enmarcada por N38InterpreteToolkit */
	public static String mensaje(String funcion, String... valores) {
		return new N38InterpreteToolkit().getMensaje(parametros(funcion, valores));
	}
}
