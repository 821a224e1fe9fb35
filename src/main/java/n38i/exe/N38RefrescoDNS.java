/*
 * Changes the JVM-wide security property networkaddress.cache.ttl, which sets how many seconds
 * successful InetAddress lookups stay cached, and later restores it. The original value is
 * captured once when the class loads; desactivarCacheo writes "0", and restablecerCacheo writes
 * the captured value back, so the two are meant to run in that order. main runs ten rounds, each
 * resolving a fixed host name, opening a socket to it, writing one line and printing the cache
 * properties, and it waits for console input between rounds.
 */
package n38i.exe;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.Security;

/**
 * Resolver el problema del refresco de DNS.  
 */

public class N38RefrescoDNS {
	
	/**
	 * Read during class initialization, before either static method can change the property. It is
	 * null when the property is not set.
	 */
	public static final String frecuenciaCacheoDNSexistenteJVM = Security.getProperty("networkaddress.cache.ttl");

	/**
	 * Si pongo a 0 se DESACTIVA el caching de DNS en Java.
	 *
	 */
	public static void desactivarCacheo(){
		
		System.out.println( "N38RefrescoDNS.frecuenciaCacheoDNSexistenteJVM -> " + frecuenciaCacheoDNSexistenteJVM );
		
		System.out.println( "N38RefrescoDNS antes de desactivar -> " + Security.getProperty("networkaddress.cache.ttl") );
		// A value of 0 means lookups are not cached, so each getByName call asks the resolver
		// again. The change applies to every thread in the JVM.
		Security.setProperty("networkaddress.cache.ttl" , "0");
		System.out.println( "N38RefrescoDNS despues de desactivar -> " + Security.getProperty("networkaddress.cache.ttl") );
	}
	
	/**
	 * Restablece el valor original del caching de DNS de la JVM.
	 *
	 */
	public static void restablecerCacheo(){
		
		System.out.println( "N38RefrescoDNS.frecuenciaCacheoDNSexistenteJVM -> " + frecuenciaCacheoDNSexistenteJVM );
		
		System.out.println( "N38RefrescoDNS antes de activar -> " + Security.getProperty("networkaddress.cache.ttl") );
		// Sin valor original (JVM por defecto) no hay nada que restablecer: Security no permite quitar la propiedad
		if ( frecuenciaCacheoDNSexistenteJVM != null && !frecuenciaCacheoDNSexistenteJVM.equals( Security.getProperty("networkaddress.cache.ttl") ) )
			Security.setProperty("networkaddress.cache.ttl" , frecuenciaCacheoDNSexistenteJVM );		
		System.out.println( "N38RefrescoDNS despues de activar -> " + Security.getProperty("networkaddress.cache.ttl") );
	}
	
	public Socket obtenerConexion(){
		Socket nSocketDestino = null;
	 	
				String hostDestinoConDominioORuta= "servidor-firma.example";
				int puerto = 47070;
				
				InetAddress newIP =null;
				
				try{
					// If the lookup fails, newIP stays null and the method still goes on to the
					// socket step.
					newIP = InetAddress.getByName(hostDestinoConDominioORuta);
				}catch(UnknownHostException ex){
					System.out.println("UnknownHostException - Excepcion capturando IP a partir de Nombre");
					ex.printStackTrace();								
				}
				
				try {
					System.out.println( "va a abrir socket a   -> " + hostDestinoConDominioORuta );
					System.out.println( "va a abrir socket a IP -> " + newIP );
					System.out.println( "va a abrir socket a puerto -> " + puerto );
					
					// This constructor connects at once and blocks until the connection succeeds
					// or fails. Failures are printed, not thrown, so the caller gets null.
					nSocketDestino = new Socket(newIP, puerto);
				} 			 
				catch (UnknownHostException ex) {
					System.out.println("UnknownHostException - Excepcion creando socket sobre -> " + newIP + ":" + puerto );
					ex.printStackTrace();
					 
				} catch (IOException ex) {
					System.out.println("IOException - Excepcion creando socket sobre -> " + newIP + ":" + puerto );
					ex.printStackTrace();
					 
				} finally {
					newIP = null;
					hostDestinoConDominioORuta	= null;
				}//"catch" finally...
		return nSocketDestino;
	}
	
	
	
	   private void escribeSocket ( String textoAEscribir, Socket socketDestino ) throws IOException {
		   OutputStream oStream					= socketDestino.getOutputStream();		  
		   OutputStreamWriter osWriter			= new OutputStreamWriter( oStream , "UTF8" );
		   // The buffer is sized to match the socket's send buffer.
		   BufferedWriter bWriter				= new BufferedWriter( osWriter, socketDestino.getSendBufferSize() );
		   PrintWriter osalida					= new PrintWriter( bWriter );
		   
		   osalida.println( textoAEscribir );
		   // Closing the writer chain closes the socket's output stream, which also closes the
		   // socket, so each socket carries a single write.
		   osalida.close();		   
	   }//del metodo para escribir el texto en el socket
	
	
	public static void main(String[] args) throws InterruptedException, IOException {		
		
		int i=0;
		
		while( i< 10){
			// A fresh instance each round carries no state. main never changes the cache property
			// itself; it only prints the current values.
			N38RefrescoDNS refresco	= new N38RefrescoDNS();
			
			Socket sk	= refresco.obtenerConexion();
			
			try { 
				refresco.escribeSocket( "hola que tal" , sk);
			} catch (IOException e) {
				e.printStackTrace(); 
			}
			
	      				System.out.println( "networkaddress.cache.ttl ACTUAL -> " + Security.getProperty("networkaddress.cache.ttl") );
	      				System.out.println( "networkaddress.cache.negative.ttl ACTUAL -> " +Security.getProperty("networkaddress.cache.negative.ttl"));
	      				System.out.println( "sun.net.inetaddr.ttl ACTUAL -> " +Security.getProperty("sun.net.inetaddr.ttl"));
	      				System.out.println( "sun.net.inetaddr.negative.ttl ACTUAL -> " +Security.getProperty("sun.net.inetaddr.negative.ttl"));
	      				
	      		i++;
	      		System.out.println("Esperando ...");
	      		// Blocks until a byte arrives on standard input, for example after Enter, so each
	      		// round starts only on user input. With i running from 0 to 9, there are ten
	      		// rounds.
	      		System.in.read();
				
		}

	}//del main
}
