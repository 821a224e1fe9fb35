/*
 * Remote EJB home whose create call returns the remote n38iInterlocutorCache bean interface.
 */
package quaneRia;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface n38iInterlocutorCacheHome extends EJBHome {

	n38iInterlocutorCache create() throws CreateException, RemoteException;
}
