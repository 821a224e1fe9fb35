package n38i.exe;

import java.util.Properties;
import java.util.Random;
import java.util.Stack;

import javax.naming.Context;
import javax.naming.InitialContext;

import n38i.exe.constantesdist.N38NombresJNDIejb;

import quaviVex.n38iAPIInterpreteParser;
import quaviVex.n38iAPIInterpreteParserHome;

import org.w3c.dom.Document;

/** Clase que actua como fachada entre las peticiones y el interprete / parser que las procesa.
 * Usa el EJB del interprete parser si esta habilitado y, si no, la implementacion local.
 */
public class N38FachadaInterpreteParser implements N38NombresJNDIejb {
	private n38iAPIInterpreteParser interpreteParser = null;
    private static n38iAPIInterpreteParserHome interpreteParserHome = null;
	private Context n38APISesionCtx = null;
	private N38LogManager log = null;
	
	/**
	 * Inicializador del constructor de la clase. Se obtiene una instancia del log. 
	 * Se configura el log del sistema  y se apunta a la clase n38iAPIInterpreteParser.
	 */
	public N38FachadaInterpreteParser() {
		log = N38LogManager.getInstancia();
		N38LogManager.addLog(getClass().getName());
		N38LogManager.getCat(getClass().getName(), 0, "-->>N38FachadaInterpreteParser");
		interpreteParser = getInterpreteParser();		
	}
	
	/**
	 * Obtiene el interprete parser: el EJB si esta habilitado (repitiendo el lookup una vez si falla)
	 * o, en otro caso o si vuelve a fallar, la implementacion local.
	 */
	private n38iAPIInterpreteParser getInterpreteParser() {

		if("true".equals(N38Constantes.n38EJBInterpreteParser)){
			try{
				if(interpreteParserHome==null){
					N38LogManager.getCat(getClass().getName(), 0, "$$$$$$ interpreteParserHome no existe !!!");
					System.out.println("$$$$$$ interpreteParserHome no existe !!!");
					interpreteParserHome = (n38iAPIInterpreteParserHome)getSesionContext().lookup("n38i.quaviVex");
				}else{
					N38LogManager.getCat(getClass().getName(), 0, "$$$$$$ interpreteParserHome existe !!!");
					System.out.println("$$$$$$ interpreteParserHome existe !!!");
				}
				return interpreteParserHome.create();
			}catch(Exception ee){	
				try{
					ee.printStackTrace();
					if(N38Constantes.n38Log.equals("true")){
				 		N38LogManager.getCat(getClass().getName(), 3, "Problema con el home -> "+ee.toString() );	
				 		N38LogManager.getCat(getClass().getName(), 3, "Lo reconstruye");							
					}
					interpreteParserHome = (n38iAPIInterpreteParserHome)getSesionContext().lookup("n38i.quaviVex");
					return interpreteParserHome.create();
				}catch(Exception e){					
						e.printStackTrace();
						N38LogManager.getCat(getClass().getName(), 3, "-->>N38FachadaInterpreteParser !!!Excepcion "+e);
				}
			}
		}
		
		return new N38APIInterpreteParser();
	}
	
	/**
	 * Metodo principal. Procesará la peticion redireccionada por la factoria que le facilite la peticion necesaria.
	 * @param interprete Parámetros del interprete necesarios para el procesado de la peticion.
	 * @return Devolverá el DOM con el mensaje o error resultante de la petición.
	 */
	public Document n38Peticion(N38ParametrosInterprete interprete) throws javax.ejb.EJBException, java.rmi.RemoteException {
		
		if (N38Constantes.n38Log.equalsIgnoreCase("true")) {
			Stack stack = org.apache.log4j.NDC.cloneStack();
			//Hereda el NDC del hilo actual o, si no hay, crea uno nuevo
			if (stack != null) {
				org.apache.log4j.NDC.inherit(stack);
			} else {
				org.apache.log4j.NDC.push(Long.toString(new Random(System.currentTimeMillis()).nextLong()));
			}
		}
		N38LogManager.getCat(getClass().getName(), 0, "-->>N38FachadaInterpreteParser n38Peticion:"+ interprete);

		Document documento = interpreteParser.n38Peticion(interprete);

		try {
			interpreteParser.remove();
		} catch (javax.ejb.RemoveException re) {
			re.printStackTrace();
		
		} finally {
			if (N38Constantes.n38Log.equalsIgnoreCase("true")) {
				org.apache.log4j.NDC.remove();
			}
		}

		return documento;
	}

	/**
	 * Devuelve el contexto JNDI de cliente
	 */
	private Context getSesionContext() throws javax.naming.NamingException {
		if (n38APISesionCtx == null) {
			Properties jndiProps = new Properties();
			jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
			jndiProps.put(Context.PROVIDER_URL, N38Constantes.n38ProveedorURL);
			n38APISesionCtx = new InitialContext(jndiProps);
		}

		return n38APISesionCtx;
	}
}
