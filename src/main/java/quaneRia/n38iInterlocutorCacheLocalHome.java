/*
 * Local EJB home whose create call returns the local view and declares only CreateException.
 */
package quaneRia;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface n38iInterlocutorCacheLocalHome extends EJBLocalHome {

	n38iInterlocutorCacheLocal create() throws CreateException;
}
