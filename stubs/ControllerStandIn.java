/*
 * Stand-in for the helper's controller, which is not part of this project: creates an RMI
 * registry on the port given on the command line, binds itself there as sollelix.controller, and,
 * when the slave registers, calls it back from another thread and prints what comes back.
 */

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import sollelix.shared.HelperSlaveRemote;
import sollelix.shared.SolleLixAppRemote;

public class ControllerStandIn extends UnicastRemoteObject implements SolleLixAppRemote {

	// held, so that the slave stays referenced from here and exported in the target
	private HelperSlaveRemote slave = null;


	ControllerStandIn() throws RemoteException {
		super();
	}


	public void setSlave(HelperSlaveRemote slave) {
		System.out.println("controller: slave registered");
		this.slave = slave;
		new Thread(() -> {
			try {
				slave.getJREProperties().getProperties().forEach(
					(key, value) -> System.out.println("controller: " + key + " = " + value));
				slave.setExecutionerClass(ExecutionerStandIn.class);
				System.out.println("controller: executioner: " + slave.getExecutioner());
			}
			catch (RemoteException e) {
				e.printStackTrace(System.err);
			}
		}).start();
	}


	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		LocateRegistry.createRegistry(port).bind(HELPER_RMI_NAME, new ControllerStandIn());
		System.out.println("controller: waiting on port " + port);
	}
}
