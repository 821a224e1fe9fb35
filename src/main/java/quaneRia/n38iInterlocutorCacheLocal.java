/*
 * Local EJB view with two calls, each taking a request string, that may also throw N38Excepcion.
 */
package quaneRia;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

import n38i.exe.N38Excepcion;

public interface n38iInterlocutorCacheLocal extends EJBLocalObject {

	public abstract String consultar(String peticion)
			throws EJBException, RemoteException, N38Excepcion;

	/**
	 * Takes a request and a response string and returns nothing.
	 */
	public abstract void cachear(String peticion, String respuesta)
			throws EJBException, RemoteException, N38Excepcion;

}
