/*
 * Remote EJB interface that takes interpreter parameters and returns the result as a DOM Document.
 */
package quaviVex;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

import n38i.exe.N38ParametrosInterprete;

import org.w3c.dom.Document;

public interface n38iAPIInterpreteParser extends EJBObject {

	public abstract Document n38Peticion(N38ParametrosInterprete parametrosInterprete)
			throws EJBException, RemoteException;

}
