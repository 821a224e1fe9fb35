/*
 * Sends an XML request over a socket to a server chosen by a connection manager and returns the
 * single reply line. peticionProtocolo loads configuration if needed, asks
 * N38GestorConexionesFactory for a connection manager keyed by the service type, takes a socket
 * from it, writes the request in the configured encoding and reads one line back through
 * N38InputStreamReader. Exceptions inside the main block become a serialized error XML document,
 * using the N38Excepcion code or "E115", so the caller receives a string. The finally block closes
 * the streams, socket and reader and, with logging on, records the request, any problematic
 * received data and the reply.
 */
package n38i.exe;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.ejb.EJBException;

public class N38APIProtocolo  {

	/**
	 * Reassigned by newInstance on every call, so it holds the factory of the latest request.
	 */
	private N38GestorConexionesFactory gcf;

/**
	 * Envia el XML al servidor que proporciona el gestor de conexiones y devuelve su respuesta
	 *
	 * @param np_Xml 	 Input al protocolo
     * @param np_ServicioTipo tipo de servicio
	 * @return Protocolo Respuesta del Protocolo.
	 */
	public String peticionProtocolo ( String np_Xml, String np_ServicioTipo )
      throws EJBException, IOException {

		Socket socket = null;
		InputStream 	n38In 	= null;
		OutputStream 	n38Out 	= null;
		String n38Respuesta = null;

		Log log = null;
        N38InputStreamReader     n38InputStream  = null;

    try{

        // Same lazy loading as in the interpreter parser, but here N38Constantes itself is
        // constructed with the fixed properties path.
        if(N38Constantes.n38Estado==null || !N38Constantes.n38Estado.equalsIgnoreCase("cargado")){
          new N38Constantes ("/config/n38a/n38a.properties");
        }
        if(N38ConstantesEJBs.n38Log.equals("true")){
		    log  = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
        }
		N38GestorConexiones n38Gconexiones;

		if(N38Constantes.n38Log.equals("true")){
		  log.getCat(Log.DEBUG,"Llamamos al Gestor de Conexiones que nos devuelve un servidor valido");
		  log.getCat(Log.DEBUG,"********************N38GestorConexionesFactory************************");
		  log.getCat(Log.DEBUG,"*************************************************************************");
		  log.getCat(Log.DEBUG,"====>Vamos a obtener un Gestor Conexion");
		  log.getCat(Log.DEBUG,"==>Key "+ np_ServicioTipo);
		}

		gcf=N38GestorConexionesFactory.newInstance();
		// The service type is the key that selects which connection manager, and so which servers,
		// will be used.
		n38Gconexiones = gcf.getInstanceGestorConexiones(np_ServicioTipo);



		if (N38Constantes.n38Log.equals("true")) {
		    log.getCat(Log.DEBUG,"\n\n********************** GESTOR DE CONEXIONES***********************************");
		}

		socket = n38Gconexiones.n38ObtenerConexion();

        if(N38Constantes.n38Log.equals("true")){
		    log.getCat(Log.DEBUG,"Me voy a "+socket.getInetAddress().getHostAddress());
            log.getCat(Log.DEBUG, socket.getInetAddress().getHostAddress());
            log.getCat(Log.DEBUG, String.valueOf(socket.getPort()));
         }
		// A null socket means the manager hit an exception or time-out; this branch only logs it.
		if (socket == null)  {
			if (N38Constantes.n38Log.equals("true")) {
			  log.getCat(Log.DEBUG,"\nExcepcion o Time-out en el Gestor de Conexiones");
			  log.getCat(Log.WARN,"Excepcion o Time-out en el Gestor de Conexiones");
			}
		} else {
			if (N38Constantes.n38Log.equals("true")) {
			  log.getCat(Log.DEBUG,"\nEl gestor de conexiones nos devolvio un host valido");
			  log.getCat(Log.DEBUG,"El gestor de conexiones nos devolvio un host valido:"+socket.getInetAddress());
			}
		}
		if (N38Constantes.n38Log.equals("true")) {
		    log.getCat(Log.DEBUG,"\n\n********************** END GESTOR DE CONEXIONES*******************************\n\n");
		}




		// With a null socket this call throws NullPointerException, which the generic handler
		// turns into an E115 error reply.
		n38Out = socket.getOutputStream();
		n38In = socket.getInputStream();




        if(N38Constantes.n38Log.equals("true")){
		    log.getCat(Log.DEBUG,"*******envio"+np_Xml);
		  log.getCat(Log.DEBUG," VA A ENVIAR");
        }

		/**
		 * Se envia por el socket al servidor remoto.
		 */

		OutputStreamWriter n38OutWriter = new OutputStreamWriter(n38Out, N38Constantes.n38FileEncoding);
		// The buffer is sized to the socket's send buffer; the flush below pushes the request
		// through both writers onto the socket before the reply is read.
		BufferedWriter bWriter = new BufferedWriter(n38OutWriter,socket.getSendBufferSize());
		PrintWriter pEvents = new PrintWriter(bWriter);
		

		// The request goes out as one line ended by the platform line separator.
		pEvents.println(np_Xml);
		pEvents.flush();

        InputStreamReader reader;
        if(N38Constantes.n38Log.equals("true")){
		    log.getCat(Log.DEBUG," VA A RECIBIR");
        }
        reader = new InputStreamReader(n38In, N38Constantes.n38FileEncoding);
        n38InputStream = new N38InputStreamReader(reader, socket.getReceiveBufferSize());
        // The reply is what one readLine of N38InputStreamReader returns, read with the socket's
        // receive buffer size and the same encoding as the request.
        n38Respuesta=n38InputStream.readLine();
	

		if(N38Constantes.n38Log.equals("true")){
		  log.getCat(Log.DEBUG," HA RECIBIDO Y VA A CERRAR CONEXION");
        }

    }catch(N38Excepcion n38Excepcion){
        // The error document is serialized so the method keeps returning text instead of throwing.
        N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        n38Respuesta = N38DocumentPrinter.print(genXMLError.n38getXMLError(n38Excepcion.getCodigo()));
      }catch ( Exception e ) {
        N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        n38Respuesta = N38DocumentPrinter.print(genXMLError.n38getXMLError("E115",e));
    }finally{
        // Output, input and socket are closed in that order, each checked for null because any of
        // them may never have been opened.
        if(n38Out!=null){
          n38Out.close();
          n38Out=null;
        }

        if(n38In!=null){
          n38In.close();
          n38In=null;
        }
        if(socket!=null){
            socket.close();
            socket=null;
        }

        if(n38InputStream!=null){
          // When the reader reports problematic received data, the log line joins request, that
          // data and reply between the markers ##1## to ##4##.
          if(n38InputStream.getRecibidoProblematico()!=null && N38Constantes.n38Log.equals("true")){

			 log.getCat(Log.DEBUG,"##1##"+np_Xml+"##2##"+n38InputStream.getRecibidoProblematico()+
					                      "##3##"+n38Respuesta+"##4##");
          }
          n38InputStream.n38Close();
          n38InputStream=null;

        }else{
          if(N38Constantes.n38Log.equals("true")){
    		 log.getCat(Log.DEBUG,"##1##"+np_Xml+"##3##"+n38Respuesta+"##4##");
          }
        }
    }
	// Logs whatever is returned, whether the server reply or a serialized error document.
	if(N38Constantes.n38Log.equals("true")){
    	log.getCat(Log.DEBUG,"\n\r********************+++Salida ejb protocolo:"+n38Respuesta);

    }
   return n38Respuesta;
  }

    /**
     * Nuestro metodo activate
     * @exception javax.ejb.EJBException
     */
    public void ejbActivate() throws EJBException {
    }

    /**
     * Nuestro metodo passivate
     * @exception javax.ejb.EJBException
     */
    public void ejbPassivate() throws EJBException {
    }

    /**
     * Nuestro metodo remove
     * @exception javax.ejb.EJBException
     */
    public void ejbRemove() throws EJBException {
    }
}
