/*
 * RMI interface that reports JRE properties, accepts an executioner class and returns an
 * executioner object.
 */
package sollelix.shared;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface HelperSlaveRemote extends Remote
{
	public JREProperties getJREProperties() throws RemoteException;
	public void setExecutionerClass(Class executionerClz) throws RemoteException;
	public Object getExecutioner() throws RemoteException;
}
