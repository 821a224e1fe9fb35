/*
 * Sustituto (stand-in) del servidor de seguridad XLNetS ("CS"), servicio de inicio de sesion
 * que no se puede tener aqui. No lo reconstruye: solo habla el protocolo pn38 para que el
 * codigo de n38i funcione. Por cada conexion lee una peticion "pn38" + longitud (10 digitos)
 * + "funcion@param1@param2..." y contesta con una trama igual cuyo cuerpo sale de la plantilla
 * plantillas/<funcion>.xml, con los parametros colocados por posicion ({1}, {2}, ...).
 * Sin plantilla, contesta el documento de error E003 (parametrosErroneos).
 *
 * Uso: java stubs/xlnets/ServidorXLNetS.java PUERTO [CARPETA_PLANTILLAS]
 */
package xlnets;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorXLNetS implements Runnable {

	private static final String CABECERA = "pn38";
	private static final String SEPARADOR = "@";

	private final ServerSocket servidor;
	private final File plantillas;
	/** Peticiones atendidas */
	public final AtomicInteger peticiones = new AtomicInteger();

	public ServidorXLNetS(int puerto, File plantillas) throws Exception {
		this.servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
		this.plantillas = plantillas;
	}

	public int getPuerto() {
		return servidor.getLocalPort();
	}

	/** Arranca la escucha en un hilo propio. */
	public ServidorXLNetS arrancar() {
		Thread hilo = new Thread(this, "ServidorXLNetS-" + getPuerto());
		hilo.setDaemon(true);
		hilo.start();
		return this;
	}

	public void parar() throws Exception {
		servidor.close();
	}

	public void run() {
		while (!servidor.isClosed()) {
			try (Socket socket = servidor.accept()) {
				atender(socket);
			} catch (Exception e) {
				if (!servidor.isClosed()) e.printStackTrace();
			}
		}
	}

	private void atender(Socket socket) throws Exception {
		Reader entrada = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		String cabecera = leer(entrada, CABECERA.length() + 10);
		if (!cabecera.startsWith(CABECERA)) return;
		String peticion = leer(entrada, Integer.parseInt(cabecera.substring(CABECERA.length())));
		peticiones.incrementAndGet();
		String cuerpo = responder(peticion.split(SEPARADOR, -1));
		Writer salida = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		salida.write(CABECERA + String.format("%010d", cuerpo.length()) + cuerpo);
		salida.flush();
	}

	private String leer(Reader entrada, int longitud) throws Exception {
		StringBuilder texto = new StringBuilder();
		int c;
		while (texto.length() < longitud && (c = entrada.read()) != -1) texto.append((char) c);
		return texto.toString();
	}

	/** Cuerpo de la respuesta: la plantilla de la funcion con sus parametros, o el error E003. */
	private String responder(String[] partes) throws Exception {
		File plantilla = new File(plantillas, partes[0] + ".xml");
		if (!plantilla.isFile()) {
			return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n38><error codigo=\"E003\"><descripcionCA>parametrosErroneos</descripcionCA>"
					+ "<descripcionEU>parametrosErroneos</descripcionEU><componente>XLNetS</componente><motivo>" + partes[0] + "</motivo></error></n38>";
		}
		String cuerpo = new String(Files.readAllBytes(plantilla.toPath()), StandardCharsets.UTF_8).trim();
		for (int i = 1; i < partes.length; i++) {
			cuerpo = cuerpo.replace("{" + i + "}", partes[i]);
		}
		return cuerpo;
	}

	public static void main(String[] args) throws Exception {
		File plantillas = new File(args.length > 1 ? args[1] : "stubs/xlnets/plantillas");
		ServidorXLNetS servidor = new ServidorXLNetS(Integer.parseInt(args[0]), plantillas);
		System.out.println("ServidorXLNetS (sustituto) escuchando en 127.0.0.1:" + servidor.getPuerto());
		servidor.run();
	}
}
