package n38i.exe;

import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Clase para la conexion al CSNA, que nos asegura que ya tengamos
 * una conexion establecida en caliente para realizar la llamada.
 * Utiliza el algoritmo de Round Robin.
 * 
 */
public class N38GestorConexiones {

	private String[] nombreServidores;

	public N38ColaElementos colaServicios = null;

	// Hora de la llamada de cada hilo: mientras uno espera para reintentar, otros usan el gestor
	private ThreadLocal<Long> horaLLamada = ThreadLocal.withInitial(() -> 0L);
	
	private N38GestorConexiones instancia;

	private Log miLog = null;
	
	/** Variable que controla si existe un solo servidor o más de uno */
	private boolean servidorUnico = false;

	/**
	 * Constructor por defecto
	 * 
	 * @param modo		String Modo de acceso del gestor de conexiones (N38 o N39)
	 */
	public N38GestorConexiones(String modo) throws N38Excepcion, Exception {
		// An unknown modo has no server list and ends in N38Excepcion I000. Each entry must have
		// the form server:port:quantum.
		String[] servidores = (String[]) N38Constantes.n38HashServidores.get(modo);
		if (servidores != null) {
			colaServicios = crearColaElementos (servidores);
		} else {
			N38Excepcion e = new N38Excepcion("I000");
			e.setInfo("No se ha podido conectar con el Servidor de Seguridad pedido");
			throw e;
		}
		
	}
	
	/**
	 * Crea una nueva instancia del gestor de conexiones.
	 * 
	 * @param modo		String Modo de acceso del gestor de conexiones (N38 o N39)
	 */
	public N38GestorConexiones newInstance (String modo) throws N38Excepcion, Exception {

		/**
		 * comprobar si viene log=off o log=on
		 */
		if (N38Constantes.n38Log.equals ("true"))
			miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
		
		//Inicializamos la variable para controlar que no existe un servidor 
		servidorUnico = false;
		return new N38GestorConexiones(modo);
	}
	
	/**
	 * Metodo que controla si el timeout de la conexion ha saltado
	 * 
	 * @param timeout		Milisegundos permitidos
	 * @param horaActual	Milisegundos a comparar con el timeout
	 * @return
	 */
	private static boolean tiempoEsMayor(long timeout, long horaActual) {
		// The comparison is strict: elapsed time equal to the timeout still allows another
		// attempt.
		if (horaActual > timeout)
			return true;
		else
			return false;
	}

	/**
	 * Metodo que nos devuelve el tiempo que ha pasado desde que se
	 * establecio la conexion con el CSNA hasta la llamada al mismo
	 * 
	 * @param horaActual 	Milisegundos de la hora actual del sistema
	 * @param horaLLamada 	Milisegundos de la hora del sistema cuando se realizo la llamada
	 * @return				Milisegundos de diferencia
	 */
	private long getDiferenciaTiempo(long horaActual, long horaLLamada) {
		return horaActual - horaLLamada;
	}
	
	/**
	 * 
	 * @param CSServidor	Servidor del Generador con el siguiente formato <server:port:quantum>
	 * @return				Instancia del servicio, contiene el server y el port
	 */
	private N38Servicio getInstanceN38Servicio (String CSServidor){
		StringTokenizer tokens = new StringTokenizer(CSServidor, ":", false);
		String[] serv = new String[3];
		int i = 0;
		// Example: "host:5000:3000" gives host "host" and port "5000". More than three tokens
		// overflow the array. Fewer than two leave the port null.
		while (tokens.hasMoreTokens()) {
			serv[i] = tokens.nextToken();
			i++;
		}
		return new N38Servicio (serv[0], serv[1]);
	}

	/**
	 * Nos permite actualizar la Hora de Activacion un elemento de la lista
	 * @param horaLLamada			Hora en la que hemos hecho la llamada	
	 * @param colaServicios			Lista de elementos
	 * @param posicionDelElemento	Posicion en la lista del elemento que se quiere actualizar
	 */
	private void setHoraActivacionElemento (long horaLLamada, N38ColaElementos colaServicios, int posicionDelElemento) {

		/**
		 * sacar el elemento 
		 */
		N38ItemRoundRobin item = (N38ItemRoundRobin)colaServicios.elementAt(posicionDelElemento);
		
		/**
		 * actualizar hora de activacion
		 */
		item.setHoraActivacion (horaLLamada);
		
		/**
		 * actualizar el elemento en la cola
		 */
		colaServicios.updateElementAt (posicionDelElemento, item);
	}
	
	/**
	 * Metodo que requiere de quantum del servicio
	 * @param CSServidor	Servidor del Generador con el siguiente formato <server:port:quantum>
	 * @return				Valor(int) del Quantum del servicio
	 */
	public int getQuantumServidor (String CSServidor) {
		StringTokenizer tokens = new StringTokenizer(CSServidor, ":", false);
		String[] serv = new String[3];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			serv[i] = tokens.nextToken();
			i++;
		}
		// The quantum is the time in milliseconds a server stays at the head of the round robin. A
		// missing or non-numeric third token throws here.
		return Integer.parseInt(serv[2]);
	}
	
	/**
	 * Metodo que se encarga de crear las instancias necesarias para rellenar la lista
	 * mediante la cual realizaremos el round robin de llamada en caliente a los CSNAs.
	 * 
	 * @param nombreServidores	Array de direcciones de los CSNAs.
	 * @return					Devuelve una cola de elementos que contiene N38ItemRoundRobin's	
	 */
	private N38ColaElementos crearColaElementos (String[] nombreServidores) {
		int tamCola = nombreServidores.length;
		N38ColaElementos colaServicios = new N38ColaElementos (tamCola);
		for (int i=0; i<tamCola; i++) {
			// Every item starts with its activation time set to now, so its quantum counts from
			// creation.
			long horaActivacion = System.currentTimeMillis();
			N38Servicio servicio = this.getInstanceN38Servicio(nombreServidores[i]);
			long quantum = this.getQuantumServidor(nombreServidores[i]);
			
			N38ItemRoundRobin iRR = new N38ItemRoundRobin (horaActivacion, servicio, quantum);
			colaServicios.encolarElemento(iRR);
		}
		return colaServicios;
	}

	/**
	 * Metodo que devuelve una Direccion a la que podemos realizar la llamada
	 * @return	Direccion del Servicio
	 */
	private synchronized N38Servicio obtenerServicioValido () {
		N38Servicio nServicio = null;
		long quantum = 0;
		long horaDeActivacion = 0;
		N38ItemRoundRobin iRR = (N38ItemRoundRobin) this.colaServicios.obtenerPrimero();
		nServicio = iRR.getServicio();		
		quantum = iRR.getQuantum();
		horaDeActivacion = iRR.gethoraActivacion();

		/**
		 * tiene que comparar diferencia de tiempo 
		 */
		if (	getDiferenciaTiempo ( System.currentTimeMillis(), 
								horaDeActivacion ) > quantum) {
			/**
			 * si la diferencia logica no lo permite debe...
			 */
			if (this.colaServicios.size == 1) {
				/**
				 * actualizar la hora de activacion
				 */
				setHoraActivacionElemento (System.currentTimeMillis(), colaServicios, 0);
			} else {
				/**
				 * actualizar la hora de activacion
				 */
				setHoraActivacionElemento (System.currentTimeMillis(), colaServicios, 1);
				iRR = (N38ItemRoundRobin)this.colaServicios.desencolarPrimero();
				/**
				 * sacarle de la pila
				 */
				this.colaServicios.encolarElemento(iRR);
			}
			nServicio = obtenerServicioValido();
			
			
		}
		return nServicio;
	}

	/**
	 * Metodo de llamada interna, el cual devuelve una direccion a la que podemos conectarnos
	 * @return	Direccion del servicio con el hostname y el puerto.
	 */
	private N38Servicio n38ObtenerDireccionServicio() {		
		N38Servicio nServicio = null;
		nServicio = obtenerServicioValido ();
		return nServicio;
	}

	/**
	 * Metodo que se llama desde la clase N38ServicioCSN que se encarga de
	 * realizar el round robin a los CSNAs
	 * @return Socket 	Socket con la conexion al CSNA
	 * @throws N38Excepcion Excepcion que nos advierte que no hay CSNAs disponibles
	 */
	public synchronized Socket n38ObtenerConexion() throws N38Excepcion {
		Socket conexion = null;

		// The time is stamped only on the first attempt, because retries re-enter this method
		// through tratarSocketException. That way the total retry time is bounded by
		// n38TimeOutGestorConexiones.
		if (this.horaLLamada.get() == 0)
			this.horaLLamada.set(System.currentTimeMillis());
				
		boolean tiempoPosible = 
			tiempoEsMayor( 
					Long.parseLong (N38Constantes.n38TimeOutGestorConexiones),
					this.getDiferenciaTiempo (	System.currentTimeMillis(), 
												this.horaLLamada.get()));
		
		if (tiempoPosible) {
			// The stamp is reset so that the next call from this thread starts a new time window.
			this.horaLLamada.set(0L);
			throw new N38Excepcion ("I000");
		}
		
		try {
			
			N38Servicio serv = n38ObtenerDireccionServicio ();

			String hostName = serv.getHostName();
			int port = Integer.parseInt(serv.getPort());

			InetAddress host = InetAddress.getByName(hostName);
			conexion = new Socket(host,port);
			conexion.setSoTimeout(
					Integer.parseInt(N38Constantes.n38TimeOutInputStream));
			
		} catch (Exception e) {
			// Any failure goes through the one-second wait and retry path: unknown host, refused
			// connection, or a non-numeric port.
			conexion = tratarSocketException ();
		}
		
		// This runs only after a successful connect, so the next call from this thread starts a
		// new time window.
		this.horaLLamada.set(0L);
		return conexion;
	}

	/**
	 * Metodo que recibe la excepcion de getConexion
	 * se encarga de hacer la llamada en "caliente" y segun nos haya devuelto el servidor
	 * o nos haya saltado alguna exception el metodo recomienza el proceso:
	 * 1.- Si la conexion ha sido satisfactoria pues seguimos.
	 * 2.- Si se ha vuelto a contestar la segunda vez entonces desecharemos el 
	 * ultimo servidor al que hemos llamado pues no era valido.
	 * @return Socket 	Socket con la conexion al CSNA
	 */
	private Socket tratarSocketException() throws N38Excepcion {
		Socket conexion = null;

		try {
			// wait y no sleep: mientras espera, libera el gestor para las demas peticiones
			wait(1000);
		} catch (Exception ex) {
			this.horaLLamada.set(0L);
			throw new N38Excepcion ("E115");
		}
	
		if (this.colaServicios.size == 1) {
			/**
			 * Actualizamos la hora de activacion
			 */
			this.servidorUnico = true;
			// With a single server, its time is refreshed and the same server is tried again.
			setHoraActivacionElemento (System.currentTimeMillis(), colaServicios, 0);
		} else {
			/**
			 * Actualizamos la Hora de Activacion al servidor anterior que nos ha devuelto fallo
			 * para que vuelva a entrar en el round robin hasta que se acabe el tiempo.
			 * Segun la propiedad N38Constantes.n38TimeOutGestorConexiones
			 */
			setHoraActivacionElemento (System.currentTimeMillis(), colaServicios, 1);
			N38ItemRoundRobin iRR = (N38ItemRoundRobin)this.colaServicios.desencolarPrimero();
			this.colaServicios.encolarElemento(iRR);
		}
		
		// The retry recurses without resetting horaLLamada. Attempts go on about once a second
		// until the global timeout raises I000.
		conexion = n38ObtenerConexion();
		return conexion;
	}

	/**
	 * Metodo de pruebas
	 *
	 */
	public void imprimirCola () {
	}
}
