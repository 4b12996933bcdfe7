/*
 * RMI interface that accepts a HelperSlaveRemote and declares a fixed RMI name string.
 */
package sollelix.shared;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SolleLixAppRemote extends Remote
{
	public final String HELPER_RMI_NAME = "sollelix.controller";
	public void setSlave(HelperSlaveRemote slave) throws RemoteException;
}
