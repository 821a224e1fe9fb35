/*
 * EJB home interface whose create() returns a remote n38iAPIInterpreteParser reference or throws
 * CreateException.
 */
package quaviVex;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface n38iAPIInterpreteParserHome extends EJBHome {

	n38iAPIInterpreteParser create() throws CreateException, RemoteException;
}
