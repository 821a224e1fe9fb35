/*
 * EJB home interface whose create() returns a remote n38iAPIProtocolo reference or throws
 * CreateException.
 */
package brisaLor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface n38iAPIProtocoloHome extends EJBHome {

	n38iAPIProtocolo create() throws CreateException, RemoteException;
}
