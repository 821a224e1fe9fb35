/*
 * Forwards one text request to a back-end server over a socket and returns its one-line reply, or
 * answers from a remote cache bean. peticionProtocolo first makes sure the shared N38Constantes
 * are loaded and the log exists. When caching and consulting are both enabled, it asks the cache
 * bean for a stored reply and returns it unless that reply is the marker "nocacheable". Otherwise
 * it gets a socket from the connection manager chosen by the service type, writes the request,
 * reads one line back, and stores that line in the cache when it looks like an element document.
 * The cache bean is created lazily by getInterlocutorCache through the JNDI context from
 * getSesionContext, and it is removed and nulled after every use, so each cache call works on a
 * fresh instance.
 */
package brisaLor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import n38i.exe.N38Constantes;
import n38i.exe.N38DocumentPrinter;
import n38i.exe.N38Excepcion;
import n38i.exe.N38GeneradorXMLError;
import n38i.exe.N38GestorConexiones;
import n38i.exe.N38GestorConexionesFactory;
import n38i.exe.N38InputStreamReader;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.cache.N38ConstantesCache;

import quaneRia.n38iInterlocutorCache;
import quaneRia.n38iInterlocutorCacheHome;

public class n38iAPIProtocoloBean implements SessionBean
{
  SessionContext n38iAPIProtocoloSessionCtx = null;
  /**
   * JNDI context built lazily by getSesionContext from the configured factory and provider URL,
   * then reused for every lookup on this instance.
   */
  Context n38APIProtocoloCtx = null;

  private N38Constantes ctes              = null;
  private N38ConstantesCache ctesCache    = null;
  private N38GestorConexionesFactory gcf; 

  
  /**
   * JNDI name under which getInterlocutorCache looks up the cache bean's home.
   */
  private String nombreQuaneRia = "n38i.quaneRia";
  
  /**
   * Current cache bean. It is null between uses because peticionProtocolo removes it after each
   * consult or store, and getInterlocutorCache creates it again on demand.
   */
  private n38iInterlocutorCache n38InterlocutorCacheBean      = null;
  /**
   * Home for the cache bean, looked up once and kept so that later creations skip the JNDI lookup.
   */
  private n38iInterlocutorCacheHome n38InterlocutorCacheHome  = null;  

  private N38LogManager logManager = null;
  private N38InterfaceLog log = null;

  
  /**
   * A CreateException while getting the cache bean is only printed, so construction still succeeds
   * and peticionProtocolo tries to create the bean again when it needs the cache.
   */
  public n38iAPIProtocoloBean() throws CreateException   //Constructor:
  {
    init();
            try {
              getInterlocutorCache(); 
              log.getCat(0, "Instancia de n38InterlocutorCacheBean creada - o");

            } catch (CreateException ex) {
              System.out.println("n38iAPIProtocoloBean constructor - CreateException al intentar crear n38InterlocutorCacheBean");
              ex.printStackTrace();
            }
            
  }

  private void init()
  {
    // The properties are read only while the shared state flag is missing or not "cargado", so a
    // completed load is not repeated; a failed load is printed and construction continues.
    if ((N38Constantes.n38Estado == null) || (! N38Constantes.n38Estado.equalsIgnoreCase("cargado")))
      {
        try
        {
           new N38Constantes("/config/n38a/n38a.properties");
        }
        catch (N38Excepcion ex)
        {
          System.out.println("n38iAPIProtocoloBean constructor - Exception al intentar cargar constantes");
          ex.printStackTrace();
        } 
      } 
    
       // Runs after the constants step because the log file name comes from
       // N38Constantes.n38FicheroLog.
       inicializaLog();
      
    
     // The cache flags that peticionProtocolo reads are loaded only when they are not already
     // loaded, so creating more bean instances does not reload them.
     if (! N38ConstantesCache.getCargado())
      {
        try
        {
          System.out.println("n38iAPIProtocoloBean constructor - va a cargar constantes de cache");
          ctesCache = new N38ConstantesCache();
        }
        catch (Exception ex)
        {
          System.out.println("n38iAPIProtocoloBean constructor - Exception al intentar cargar constantes de cache");
          ex.printStackTrace();
        }
      }

 
  }

  /**
   * Creates this instance's log on the first call and does nothing afterwards, which lets
   * peticionProtocolo and getInterlocutorCache call it every time.
   */
  private void inicializaLog () 
	{ 
		if (this.log == null) {
		
		this.logManager = N38LogManager.getInstancia ();             

		this.log = N38LogManager.creaLog (this.getClass ().getName (),
																				N38Constantes.n38FicheroLog);
		log.getCat (0, "n38iAPIProtocoloBean.inicializaLog ()");
			
		}
		
	}

  
  /**
   * Sets n38InterlocutorCacheBean if it is null, looking up the home through getSesionContext only
   * when none is held and then calling create. Naming and remote failures are printed and leave
   * the bean null, so callers test for null afterwards; only CreateException is rethrown.
   */
  private void getInterlocutorCache() throws CreateException {

    if (n38InterlocutorCacheBean == null){
	
    	  inicializaLog();
					try {
					  if (n38InterlocutorCacheBean == null) {
					    if (n38InterlocutorCacheHome == null) {

							log.getCat (0,"n38InterlocutorCacheHome == null");
					    
					      n38InterlocutorCacheHome  = 
						 (n38iInterlocutorCacheHome)getSesionContext().lookup(nombreQuaneRia);
					    }
							log.getCat (0,"n38InterlocutorCacheBean == null");
					  
					    n38InterlocutorCacheBean = n38InterlocutorCacheHome.create();
					  }//fin si n38InterlocutorCacheBean == null
					} //try
					catch (NamingException ex) 
					{      
					  System.out.println("n38iAPIProtocoloBean - NamingException al intentar crear n38InterlocutorCacheBean");
					  ex.printStackTrace();
						} //catch
					  catch (RemoteException ex) 
					  {
					    System.out.println("n38iAPIProtocoloBean - RemoteException al intentar crear n38InterlocutorCacheBean");
					    ex.printStackTrace();
					  } //catch
					  catch (javax.ejb.CreateException ex) {
					    System.out.println("n38iAPIProtocoloBean - CreateException al intentar crear n38InterlocutorCacheBean");
						    ex.printStackTrace();
					    throw ex;
					  } //catch
					} //if
  } //getInterlocutorCache
    
  /**
   * Returns the back-end reply for one request, a cached reply, or an XML error document string
   * when a step fails. tipoServicioServidor selects the connection manager that supplies the
   * socket. The ok and cacheado flags only choose the wording of the final log line.
   */
  public String peticionProtocolo(String peticion, String tipoServicioServidor) throws EJBException, IOException
  {
    Socket sock          = null;
    OutputStream send    = null;
    InputStream recibir  = null;
    BufferedWriter bw    = null;
    PrintWriter pw       = null;
    String resultado     = null;
    InputStreamReader isr = null;
    N38InputStreamReader n38isr = null;

    boolean aCache = false;
    
    int ok              = 0;
    int cacheado        = 0;
    boolean cacheable   = true;


     try          
     {
       // Same lazy constants load as init, but here a failure raises N38Excepcion and is turned
       // into an error document by the first catch.
       if ((N38Constantes.n38Estado == null) || (! N38Constantes.n38Estado.equalsIgnoreCase("cargado")))
      {
           new N38Constantes("/config/n38a/n38a.properties");
      }
      
       inicializaLog();

       // Master cache switch; both the consult step and the store step require it.
       aCache = N38ConstantesCache.n38Cache;
       
      // Antes de llamar al servidor comprobaremos si está o no en cache
      if (aCache && N38ConstantesCache.n38Consultar)
      {
            // The bean can be null because creation failed earlier or because an earlier call
            // removed it.
            if (n38InterlocutorCacheBean == null) 
            {
              try {
                getInterlocutorCache();
                log.getCat (0, "Instancia de n38InterlocutorCacheBean creada - oo");

              } catch (CreateException ex) {
                System.out.println("n38iAPIProtocoloBean peticionProtocolo - CreateException al intentar crear n38InterlocutorCacheBean para consultar");
                ex.printStackTrace();
              }
            }
           
            if (n38InterlocutorCacheBean != null) {
                 resultado = n38InterlocutorCacheBean.consultar(peticion);
                 // Removing the bean after each call means it is never reused across requests; the
                 // store step below creates a new one if it needs it.
                 n38InterlocutorCacheBean.remove();
                 n38InterlocutorCacheBean = null; // eliminado: se vuelve a crear para cachear
              }
            
          if (resultado != null) {
                // Comprobar si el resultado del servicio habrá que evitar guardarlo en caché
                cacheable = !((resultado.length() == "nocacheable".length()) && resultado.equalsIgnoreCase("nocacheable"));
          }
          if (cacheable == false){
              log.getCat (0, "Petición no cacheable");
          }
          // A real cache hit returns here. The finally block still runs, but no socket or stream
          // has been opened yet.
          if ((resultado != null) && cacheable) {         
              ok = 1;
              return resultado;
          }
        
      }
  
                   log.getCat (0, "Llamamos al Gestor de Conexiones que nos va a devolver un servidor valido");
                   log.getCat(0,"********************N38GestorConexionesFactory************************");
                   log.getCat(0,"*************************************************************************");
        
                   log.getCat(0,"====>Vamos a obtener un Gestor Conexion");
                   log.getCat(0,"==>Key "+tipoServicioServidor);
                   // A factory is fetched on every request, and the manager it returns is picked
                   // by the service-type key.
                   gcf = N38GestorConexionesFactory.newInstance();
                   //Mediante el instanciador Factory lo primero sera obtener la instancia
                   N38GestorConexiones gestor = gcf.getInstanceGestorConexiones(tipoServicioServidor);
                   
                    log.getCat(0,"\n\n********************** GESTOR DE CONEXIONES***********************************");

                   //Procedemos a la obtencion de la conexion mediante ese gestor de conexiones
                   sock=gestor.n38ObtenerConexion();
                   
                   log.getCat(0,"Me voy a "+sock.getInetAddress().getHostAddress());
                   log.getCat(0,sock.getInetAddress().getHostAddress());
                   log.getCat(0,  String.valueOf(sock.getPort()) );
                   
                    if (sock==null)
                    {
                      log.getCat(0,"\nExcepcion o Time-out en el Gestor de Conexiones");
                      log.getCat(2,"Excepcion o Time-out en el Gestor de Conexiones");                    
                    }
                    else
                    {
                      log.getCat(0,"\nEl gestor de conexiones nos devolvio un host valido");
                      log.getCat(0,"El gestor de conexiones nos devolvio un host valido:"+sock.getInetAddress());
                    }
                   
                    log.getCat(0,"\n\n********************** END GESTOR DE CONEXIONES*******************************\n\n");

                   send = sock.getOutputStream();
                   recibir = sock.getInputStream();

                    log.getCat(0,"*******envio"+peticion);

                    //Con el servidor creado enviamos el mensaje por el flujo de salida
                    log.getCat(0," VA A ENVIAR");

                    // Request and reply both use the configured file encoding, and the buffer
                    // sizes follow the socket's send and receive buffer sizes.
                    OutputStreamWriter osw = new OutputStreamWriter(send,N38Constantes.n38FileEncoding);
                    bw = new BufferedWriter(osw,sock.getSendBufferSize());
                    pw = new PrintWriter(bw);
                    // The request goes out as a single line and is flushed so that it is sent
                    // before the blocking read below.
                    pw.println(peticion);
                    pw.flush();

                    log.getCat(0," VA A RECIBIR");

                    isr=new InputStreamReader(recibir,N38Constantes.n38FileEncoding);

                    n38isr=new N38InputStreamReader(isr,sock.getReceiveBufferSize());
                  
                    // Only the first line of the reply is read. A null result means the stream
                    // ended before any line arrived; such a result is not cached and is returned
                    // as is.
                    resultado = n38isr.readLine();
                                        
                    // The reply is stored only when caching and storing are enabled, the consult
                    // step did not mark it as not cacheable, and "<n38><elementos" appears after
                    // the first character. For example, "<?xml ...?><n38><elementos ..." gives a
                    // positive index and is cached, while a reply without that tag, such as an
                    // error document, or one that starts exactly with it, is not.
                    if (aCache && cacheable && N38ConstantesCache.n38Cachear && (resultado != null) && (resultado.indexOf("<n38><elementos") > 0))
                    {
                      log.getCat (0, "No se trata de un documento de error => cachea");
                                
                      if (n38InterlocutorCacheBean == null) 
                      {
                        try 
                        {
                           getInterlocutorCache();
                           log.getCat (0, "Instancia de n38InterlocutorCacheBean creada - oo");

                        } //try
                        catch (javax.ejb.CreateException ex) 
                        {
                          System.out.println("n38iAPIProtocoloBean peticionProtocolo - CreateException al intentar crear n38InterlocutorCacheBean para cachear");
                          ex.printStackTrace();
                        }
                      }
                      if (n38InterlocutorCacheBean != null) {
                           n38InterlocutorCacheBean.cachear(peticion, resultado);
                           // Removed right after storing, as in the consult step.
                           n38InterlocutorCacheBean.remove();
                           n38InterlocutorCacheBean = null;
                           cacheado = 1;
                      }
                    }
                    else
                    {
                      log.getCat (0, "n38iAPIProtocoloBean peticionProtocolo no cachea");
                    }

                    log.getCat(0," HA RECIBIDO Y VA A CERRAR CONEXION");
            
    }
    catch (N38Excepcion ex)
    {
        // A configuration error carries its own code, and that code selects the error document
        // that replaces any reply.
        N38GeneradorXMLError generador = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
        resultado = N38DocumentPrinter.print(generador.n38getXMLError(ex.getCodigo()));
    }  
    catch (Exception ex)
    {
        N38GeneradorXMLError generador = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
        // Any other failure, including socket and remote errors, is reported under code E115 with
        // the exception attached.
        resultado = N38DocumentPrinter.print(generador.n38getXMLError("E115", ex));
    }
    finally
    {
      // Streams and socket are closed in finally, so they are released whether the exchange
      // succeeded or failed; an IOException from close leaves the method instead of the result.
      if (send != null) send.close();      
      if (recibir != null) recibir.close();            
      if (sock != null) sock.close();      
      if (n38isr != null)
      {
         // When the reader recorded problematic received data, the request, that data and the
         // final result are logged together between ##n## markers.
         if (n38isr.getRecibidoProblematico() != null) 
         {
            log.getCat(0,
                       "##1##"+peticion+"##2##"+n38isr.getRecibidoProblematico()+"##3##"+resultado+"##4##");
         }
         
         n38isr.n38Close();
      }
    }
         
  // The final log line tells a cache hit, a stored reply and a plain server reply apart.
  if ((ok == 1)) {
    log.getCat(0,"\n\r********************+++Salida ejb protocolo hit cache -> " + resultado);

  } else if (cacheado == 1) {
    log.getCat(0,"\n\r********************+++Salida ejb protocolo " +
              ((cacheado == 1) ? "ha cacheado" : "") + " -> " + resultado);
  } else {
    
    log.getCat(0,"\n\r********************+++Salida ejb protocolo -> "+resultado);
  }

    return resultado;
  }

  /**
   * Builds the JNDI context once from the configured factory and provider URL instead of the
   * container default, then reuses it.
   */
  public Context getSesionContext() throws NamingException
  {
	        if (n38APIProtocoloCtx == null)
	        {
	        	Properties p = new Properties();
                        p.put(Context.INITIAL_CONTEXT_FACTORY,N38Constantes.n38InitialContextFactory);
                        p.put(Context.PROVIDER_URL,N38Constantes.n38ProveedorURL);
                        n38APIProtocoloCtx = new InitialContext(p);
                          
	        }  
		  return n38APIProtocoloCtx;
  }

   public void setSessionContext(SessionContext sessionCtx) throws EJBException
   {
        n38iAPIProtocoloSessionCtx = sessionCtx;
   }

  public void ejbActivate() throws EJBException {}
	
  public void ejbPassivate() throws EJBException {}

   public void ejbRemove() throws EJBException {}
  
  public void ejbCreate() throws CreateException{}
}
