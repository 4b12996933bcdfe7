package sollelix.embedded;

import java.rmi.RemoteException;

/**
 * Start of the embedded helper. AWT creates it through this public no-argument constructor when
 * the target program names it in the system property javax.accessibility.assistive_technologies;
 * the RMI registry port of the helper's controller comes from the system property
 * sollelix.helper.port.
 */
public class EmbeddedHelper {

	public static final String PORT_PROPERTY = "sollelix.helper.port";


	public EmbeddedHelper() throws RemoteException {
		new HelperSlave(System.getProperty(PORT_PROPERTY));
	}
}
