/*
 * Turns interpreter parameters into a request message, sends it through the protocol bean, and
 * parses the reply into a DOM Document. n38Peticion takes the service type out of the parameters,
 * builds the message with N38InterpreteToolkit, and calls peticionProtocolo on a protocol bean
 * looked up through JNDI. It then removes that bean, so the next call creates a new one. Failures
 * become an XML error Document instead of an exception.
 */
package quaviVex;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import n38i.exe.Log;
import n38i.exe.N38Constantes;
import n38i.exe.N38ConstantesEJBs;
import n38i.exe.N38Excepcion;
import n38i.exe.N38GeneradorXMLError;
import n38i.exe.N38InterpreteToolkit;
import n38i.exe.N38ParametrosInterprete;
import n38i.exe.N38StringToDocument;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;

import org.w3c.dom.Document;

public class n38iAPIInterpreteParserBean implements SessionBean
{
  SessionContext n38APIInterpreteParserSessionCtx = null;
  Context n38APIInterpreteParserCtx = null;
  
  private N38Constantes ctes = null;
  private Log miLog          = null;
  /**
   * JNDI name of the protocol bean's home, looked up through getSesionContext.
   */
  private String nombreBrisaLor = "n38i.brisaLor";

  /**
   * Protocol bean for the next request. It is set in the constructor, removed and nulled after
   * each n38Peticion, and created again at the start of the next one.
   */
  private n38iAPIProtocolo protocoloBean       = null;
  private n38iAPIProtocoloHome n38ProtocoloHome = null;
  N38StringToDocument parseador = null;

  /**
   * Naming and remote failures are only printed and leave protocoloBean null so that n38Peticion
   * can retry; a CreateException from create propagates out of the constructor.
   */
  public n38iAPIInterpreteParserBean () throws CreateException   //Constructor de n38iAPIInterpreteParserBean
  {
    init();
    
    if ((protocoloBean == null) || (n38ProtocoloHome == null))
    {
      try
      {
        n38ProtocoloHome = (n38iAPIProtocoloHome)getSesionContext().lookup(nombreBrisaLor);
        protocoloBean = n38ProtocoloHome.create();
      }
      catch (NamingException ex)
      {
        ex.printStackTrace();
      }
      catch (RemoteException ex)
      {
        ex.printStackTrace();
      }
    }

    try
    {
      if (parseador == null)
      {
        parseador = new N38StringToDocument();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void init()
  {
       if ((N38Constantes.n38Estado == null) || (! N38Constantes.n38Estado.equalsIgnoreCase("cargado")))
      {
        try
        {
          new N38Constantes("/config/n38a/n38a.properties");
        }
        catch (N38Excepcion ex)
        {
          System.out.println("n38iAPIInterpreteParserBean constructor - Exception al intentar cargar constantes");
          ex.printStackTrace();
        }
      }
      try
      {// Trato las excepciones  
      // The log object is built only when the EJB log flag is "true"; otherwise miLog stays null.
      if (N38ConstantesEJBs.n38Log.equalsIgnoreCase("true")) 
           if(miLog == null){
             miLog = new Log(this.getClass().getName(), N38Constantes.n38FicheroLog);}
      }
      catch (Exception e)
      {
          System.out.println("n38iAPIInterpreteParserBean - Exception al intentar cargar log");
          e.printStackTrace(); 
      }
  }


    public Document n38Peticion(N38ParametrosInterprete parametrosInterprete) throws EJBException, RemoteException{
    
        N38InterpreteToolkit interprete = new N38InterpreteToolkit();
        String resultado = null;
        String mensaje = null;
        try
        {
          // Runs on every request, so the constants are loaded again if their state flag is not
          // "cargado".
          init();
          Document documento = null;
          //Lo primero sera obtener el tipo de servicio del codigo..            
          String tipoServicio = (String)parametrosInterprete.remove();
          // The service type has already been taken out of the parameters, so getMensaje builds
          // the message from what the parameter object holds after that removal.
          mensaje = interprete.getMensaje(parametrosInterprete);
          if (N38Constantes.n38Log.equals("true")) 
                miLog.getCat(0,"Hacemos un peticion de Protocolo a N38InterpreteParserBean "+",tipo de servicio="
                +tipoServicio);
          
        // Tras el remove de la peticion anterior (o si fallo en el constructor) se crea de nuevo
        if (protocoloBean == null)
        {
          if (n38ProtocoloHome == null)
            n38ProtocoloHome = (n38iAPIProtocoloHome)getSesionContext().lookup(nombreBrisaLor);
          protocoloBean = n38ProtocoloHome.create();
        }
        // peticionProtocolo already returns its own failures as an XML error string, so resultado
        // is parsed the same way whether it is a reply or an error.
        resultado = protocoloBean.peticionProtocolo(mensaje,tipoServicio);
          
         //Pierdo la referencia al bean
        protocoloBean.remove();
        protocoloBean = null;
        if (parseador != null)
        documento = parseador.parseaDocument(resultado,false);
        else
        documento = N38StringToDocument.toDocument(resultado,false);
        
          return documento;
        }catch(N38Excepcion ee){                                   
                    // An N38Excepcion code selects its own error document; any other exception,
                    // including a RemoteException from the protocol bean, is reported under code
                    // E115.
                    N38GeneradorXMLError generador = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
                    return generador.n38getXMLError(ee.getCodigo());
        }catch(Exception e){
                    N38GeneradorXMLError generador = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
                    return generador.n38getXMLError("E115",e);
        }
    }
    
 
  /**
   * Same lazily built, configured JNDI context as the protocol bean uses, kept for this instance.
   */
  public Context getSesionContext() throws NamingException
  {
	        if (n38APIInterpreteParserCtx == null)
	        {
	        	Properties p = new Properties();
                        p.put(Context.INITIAL_CONTEXT_FACTORY,N38Constantes.n38InitialContextFactory);
                        p.put(Context.PROVIDER_URL,N38Constantes.n38ProveedorURL);
                        n38APIInterpreteParserCtx = new InitialContext(p);                         
	        }  
		  return n38APIInterpreteParserCtx;
	 }
   
  public void setSessionContext(SessionContext sessionCtx) throws EJBException
  {
        n38APIInterpreteParserSessionCtx = sessionCtx;
  }

  public void ejbActivate() throws EJBException
  {
  }
	
  public void ejbPassivate() throws EJBException
  {
  }

   public void ejbRemove() throws EJBException
   {
   }
    
  public void ejbCreate() throws CreateException
  {
  }
}
