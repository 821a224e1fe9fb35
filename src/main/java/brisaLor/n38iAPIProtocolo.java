/*
 * Remote EJB interface with one method that takes a request string and a server service type and
 * returns a string reply.
 */
package brisaLor;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

public interface n38iAPIProtocolo extends EJBObject {

	public abstract String peticionProtocolo(String peticion, String tipoServicioServidor)
			throws EJBException, RemoteException, IOException;

}
