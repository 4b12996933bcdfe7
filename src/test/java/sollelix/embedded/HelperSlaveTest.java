/*
 * Starts an RMI registry with a Controller bound under HELPER_RMI_NAME, creates the helper through
 * its start class, and keeps the slave that registers back, all once per class in
 * startControllerAndHelper. The controller and slave are static and shared by every test, and the
 * tests call the slave remotely as the controller would.
 */
package sollelix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import sollelix.shared.HelperSlaveRemote;
import sollelix.shared.SolleLixAppRemote;
import sollelix.shared.TargetTracker;

public class HelperSlaveTest {

	/** The controller's side of the link: takes each slave that registers. */
	static class Controller extends UnicastRemoteObject implements SolleLixAppRemote {
		/**
		 * setSlave runs on an RMI thread; the queue hands the slave over to the test thread, which
		 * waits with a timeout.
		 */
		final BlockingQueue<HelperSlaveRemote> slaves = new LinkedBlockingQueue<>();

		Controller() throws RemoteException {
		}

		public void setSlave(HelperSlaveRemote slave) {
			slaves.add(slave);
		}
	}

	/** An executioner that keeps the name of the tracker class it received. */
	public static class Executioner implements Serializable {
		/**
		 * Not transient, so it survives the copy that getExecutioner sends back: a Serializable
		 * object that is not remote crosses RMI by value.
		 */
		String trackerClass;

		public void setTargetTracker(TargetTracker tracker) {
			trackerClass = tracker.getClass().getName();
		}
	}

	private static Controller controller;
	private static HelperSlaveRemote slave;

	@BeforeClass
	public static void startControllerAndHelper() throws Exception {
		int port;
		// Port 0 lets the system choose a free port; the socket is closed so that the registry can
		// take the port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		controller = new Controller();
		LocateRegistry.createRegistry(port).bind(SolleLixAppRemote.HELPER_RMI_NAME, controller);
		startHelper(String.valueOf(port));
		// Gives null after 10 s without a registration; the first test checks for that.
		slave = controller.slaves.poll(10, TimeUnit.SECONDS);
	}

	/** Creates the start class as AWT does, then waits for the slave's init on the event thread. */
	private static void startHelper(String port) throws Exception {
		System.setProperty(EmbeddedHelper.PORT_PROPERTY, port);
		// Loaded uninitialised through the system class loader and created by its public
		// no-argument constructor.
		Class.forName("sollelix.embedded.EmbeddedHelper", false, ClassLoader.getSystemClassLoader())
			.getConstructor().newInstance();
		// Returns only after tasks queued earlier on the event thread, such as the slave's init,
		// have run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void theStartClassRegistersTheSlaveWithTheController() {
		assertNotNull(slave);
	}

	@Test
	public void aPortThatIsNotANumberLeavesTheTargetWithoutHelper() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		// Autoflush, so the error line is already in the buffer when it is checked.
		System.setErr(new PrintStream(err, true));
		try {
			startHelper("no-port");
		}
		finally {
			System.setErr(oldErr);
		}
		assertTrue(err.toString().contains("ERROR: Invalid port number for Accessibility Helper RMI: no-port"));
		// The slave from setup was already taken from the queue, so any entry here would be a new
		// registration.
		assertNull(controller.slaves.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void getJREPropertiesReportsTheJavaAndHelperVersions() throws Exception {
		Properties properties = slave.getJREProperties().getProperties();
		// Exactly five entries: the four checked by value, plus the timestamp, which only has to
		// be present.
		assertEquals(5, properties.size());
		assertEquals(System.getProperty("java.version"), properties.get("object.package.version"));
		assertEquals("true", properties.get("awt.robot.available"));
		assertEquals("1.0", properties.get("sollelix.slave.version"));
		assertEquals(System.getProperty("project.version"), properties.get("sollelix.version"));
		assertNotNull(properties.get("sollelix.version.timestamp"));
	}

	@Test
	public void theExecutionerIsCreatedInTheTargetAndReceivesTheTracker() throws Exception {
		// Only the class crosses over; the slave creates the instance in the target.
		slave.setExecutionerClass(Executioner.class);
		Executioner executioner = (Executioner) slave.getExecutioner();
		assertEquals(EmbeddedTargetTracker.class.getName(), executioner.trackerClass);
	}
}
