package n38i.exe.constantesdist;

/**
 * Nombres de los estados de los threads.
 *
 */
public interface N38NombresEstadosThreads {

	public static final String NOMBRE_ETH_INICIADO = "INICIADO";
	public static final String NOMBRE_ETH_FINALIZADO = "FINALIZADO";
	public static final String NOMBRE_ETH_ERROR = "ERROR";

}
