package n38i.exe;

/**
 * Clase que se encarga de abstraer la información de un servicio
 * (nombre del nodo y puerto donde están disponibles)
 *
 */
public class N38Servicio {

	private String hostName;	
	private String port;
	
	/**
	 * Constructor de la clase
	 * 
	 * @param hostName: Representa el nombre del nodo de un servicio dado
	 * @param port: Representa el puerto número por donde están disponibles los servicios
	 */
	public N38Servicio( String hostName, String port) {
		this.hostName	= hostName;
		this.port		= port;
	}
	
	/**
	 * Devuelve el puerto
	 * 
	 * @return puerto del Servicio
	 */
	public String getPort() {
		return port;
	}
	
	/**
	 * 
	 * @return nombre de Host del Servicio
	 */
	public String getHostName(){
		return hostName;
	}
	
	/**
	 * Cadena que combina nodo + puerto
	 * 
	 * @return nodo y puerto separados por " - "
	 */
	public String toString(){
		return hostName + " - " + port;
	}
		
}//class
