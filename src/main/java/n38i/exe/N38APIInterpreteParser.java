/*
 * Forwards an interpreter request to a remote protocol bean and returns its reply, either parsed
 * into a DOM Document by n38Peticion or as raw text by n38PeticionSinParser. Both entry points
 * delegate to prepararPeticion, which loads configuration when needed, takes the service type out
 * of the parameters, builds the message with the toolkit, gets a protocol bean from a JNDI-located
 * home, calls peticionProtocolo and removes the bean. The home is cached in a static field shared
 * by every instance. Exceptions reaching the public methods become an error XML document, using
 * the N38Excepcion code or "E115" for anything else.
 */
package n38i.exe;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import n38i.exe.constantesdist.N38NombresJNDIejb;

import quaviVex.n38iAPIInterpreteParser;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;

import org.w3c.dom.Document;

/**
 * Esta clase envia el mensaje del interprete al EJB de protocolo y
 * devuelve su respuesta
 * 
 */

public class N38APIInterpreteParser implements n38iAPIInterpreteParser, N38NombresJNDIejb
{
	private SessionContext n38APIInterpreteParserSessionCtx;	
	/**
	 * Static, so one home lookup is reused by all instances and calls; null means it has not been
	 * looked up yet, and it is replaced whenever creating a bean from it fails.
	 */
	private static n38iAPIProtocoloHome n38ProtocoloHome = null;
	
	/**
	 * otro constructor sin argumentos
	 */
	public N38APIInterpreteParser()
	{
		super();
	}


	/**
	 * Envia la peticion al protocolo y devuelve la respuesta como documento XML.
	 * Si falla, devuelve el documento XML de error correspondiente.
	 */
	public Document n38Peticion(N38ParametrosInterprete n38ParamInterprete) throws
		EJBException, RemoteException
	{
		String n38Respuesta = null;
		Document n38XMLDoc = null;
		try
		{
			// Preparamos la peticion y la enviamos al siguiente nodo de la red
			// que estara siendo controlado por el protocolo
			n38Respuesta = prepararPeticion(n38ParamInterprete);
			
			// A failure while converting the reply lands in the generic handler below and yields
			// an E115 error document.
			n38XMLDoc = N38StringToDocument.toDocument(n38Respuesta,false);
		}
		catch (N38Excepcion n38Excepcion)
		{
			n38Excepcion.printStackTrace();
			// The error generator reads the same constants class and properties file in every
			// handler, and the code carried by the N38Excepcion selects which error document is
			// built.
			N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
			n38XMLDoc = genXMLError.n38getXMLError(n38Excepcion.getCodigo());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
			// Any other exception, parsing errors included, maps to the fixed code E115, with the
			// exception passed along to the generator.
			n38XMLDoc = genXMLError.n38getXMLError("E115",e);
		}

		return n38XMLDoc;
	}

  /**
   * Follows the n38Peticion flow but returns the reply text unparsed; on failure the error
   * document is serialized, so callers get a string either way.
   */
  public String n38PeticionSinParser(N38ParametrosInterprete n38ParamInterprete)
  {
		String n38Respuesta = null;
		String n38RespuestaFinal = null;
		Document n38XMLDoc = null;
		try
		{
			// Preparamos la peticion y la enviamos al siguiente nodo de la red
			// que estara siendo controlado por el protocolo
			n38Respuesta = prepararPeticion(n38ParamInterprete);
      
			n38RespuestaFinal=  n38Respuesta;

		}
		catch (N38Excepcion n38Excepcion)
		{
			n38Excepcion.printStackTrace();
			N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
			n38XMLDoc = genXMLError.n38getXMLError(n38Excepcion.getCodigo());
			n38RespuestaFinal = N38DocumentPrinter.print(n38XMLDoc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			N38GeneradorXMLError genXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
			n38XMLDoc = genXMLError.n38getXMLError("E115",e);
			n38RespuestaFinal = N38DocumentPrinter.print(n38XMLDoc);
		}

		return n38RespuestaFinal;
  }

	/**
	 * Construye el mensaje a partir de los parametros del interprete y lo
	 * envia al EJB de protocolo; devuelve la respuesta de este.
    *
	 */
	private String prepararPeticion(N38ParametrosInterprete n38ParamInterprete)
		throws N38Excepcion, NamingException, CreateException, EJBException,
		IOException, RemoteException, RemoveException
  {
		N38InterpreteToolkit n38IntToolkit  = new N38InterpreteToolkit();
        String 				 n38Respuesta 	= null;
        String               tipoServicio   = "";
        n38iAPIProtocolo 	 protocolo 	    = null;
		Context 			 contexto = null;
        Log n38Log= null;

        // Carga la configuracion si aun no esta cargada
        if(N38Constantes.n38Estado==null || !N38Constantes.n38Estado.equalsIgnoreCase("cargado")){
          new N38ConstantesEJBs ("/config/n38a/n38a.properties");
        }

        // The logger is created only when this flag is "true", ignoring case; otherwise n38Log
        // stays null.
        if(N38ConstantesEJBs.n38Log.equalsIgnoreCase("true")){
          n38Log   = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
        }

		contexto = getSesionContext();

		// remove() runs before getMensaje, so whatever it takes out of the parameters is not seen
		// by the toolkit; its result is cast to String and used as the service type.
		tipoServicio = (String)n38ParamInterprete.remove();
        String mensaje	= n38IntToolkit.getMensaje(n38ParamInterprete);

		try
		{

            // On the first call the home is looked up under the JNDI name "n38i.brisaLor"; later
            // calls reuse the cached one.
            if(n38ProtocoloHome==null){
                N38LogManager.getCat(this.getClass().getName(), Log.DEBUG, "$$$$$$ n38ProtocoloHome no existe !!!");
                System.out.println("$$$$$$ n38ProtocoloHome no existe !!!");
                n38ProtocoloHome  =(n38iAPIProtocoloHome)contexto.lookup("n38i.brisaLor");
            }else{
                N38LogManager.getCat(this.getClass().getName(), Log.DEBUG, "$$$$$$ n38ProtocoloHome existe !!!");

            }

      protocolo = n38ProtocoloHome.create();

        } catch ( Exception e ) {
            if(N38Constantes.n38Log.equals("true")){
                n38Log.getCat(Log.DEBUG,"Problema con el home -> "+e.toString());
                n38Log.getCat(Log.DEBUG,"Lo reconstruye");
            }

            n38ProtocoloHome  = (n38iAPIProtocoloHome)contexto.lookup("n38i.brisaLor");
            protocolo = n38ProtocoloHome.create();
        }
        if(N38Constantes.n38Log.equals("true")){
            n38Log.getCat(Log.DEBUG,"Hacemos un peticion de Protocolo a N38InterpreteParserBean ,tipo de servicio="+tipoServicio);

        }
        // The bean is removed only after a successful call; if peticionProtocolo throws, remove is
        // skipped and the exception propagates.
        n38Respuesta = protocolo.peticionProtocolo (mensaje, tipoServicio);
        protocolo.remove();
		return n38Respuesta;
  }

    /**
     * <p> Este m&eacute;todo obtiene el contexto JNDI inicial configurado.
     * </p>
     * @return el contexto, o null si no se pudo crear.
     */
    private Context getSesionContext() {
  N38LogManager.getCat(this.getClass().getName(), Log.DEBUG, "-->>N38APIInterpreteParser--getSesionContext");
        Context ctx = null;
        if (ctx == null) {
            Properties p = new Properties();
            // The initial context factory class and the provider URL both come from N38Constantes.
            p.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
            p.put("java.naming.provider.url", N38Constantes.n38ProveedorURL);

            // On NamingException the stack trace is printed and null is returned instead of a
            // context.
            try{
                ctx = new InitialContext(p);
            }catch (NamingException e){
                e.printStackTrace();
            }
        }
        return ctx;
    }

	public void setSessionContext (SessionContext ck) throws EJBException
	{
		// Stores the container-supplied session context in its field.
		n38APIInterpreteParserSessionCtx = ck;
	}

	public void ejbActivate () throws EJBException
	{
		return;
	}

	public void ejbPassivate () throws EJBException
	{
		return;
	}

	public void ejbRemove () throws EJBException
	{
		return;
	}

	/**
	 * These EJBObject methods are stubs that return null or false and hold no state.
	 */
	public EJBHome getEJBHome () throws RemoteException
	{
    return null;
	}

	public Object getPrimaryKey () throws RemoteException
	{
		return null;
	}

	public void remove () throws RemoteException, RemoveException
	{
		return;
	}

	public Handle getHandle () throws RemoteException
	{
		return null;
	}

	public boolean isIdentical (EJBObject eJBObject) throws RemoteException
	{
		return false;
	}
}
