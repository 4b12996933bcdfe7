/*
 * Runs inside the target application as an exported RMI object that the helper application drives
 * remotely. The constructor stores the registry port and defers init to the Swing event thread.
 * init builds the target tracker, merges the version properties from bundled resources and
 * installs a security manager. It then looks up the helper application in the local RMI registry
 * and passes itself to it through setSlave. getJREProperties reads the merged properties, and
 * setExecutionerClass hands each new executioner the tracker, so both depend on init having run
 * first.
 */
package sollelix.embedded;

import sollelix.shared.HelperSlaveRemote;
import sollelix.shared.SolleLixAppRemote;
import sollelix.shared.JREProperties;
import sollelix.shared.TargetTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/*
 * sollelix server class as client of Java app that it is helping
 */
class HelperSlave extends UnicastRemoteObject implements HelperSlaveRemote {
	
	/**
	 * Controls only the println tracing; printing stack traces is gated separately by
	 * Debug.isOn().
	 */
	public boolean debug = Debug.debugHelperSlave();
	
	/**
	 * Set only when the registry lookup in findHelperApp returns an object, so it stays null when
	 * the port is invalid or no registry is found.
	 */
	private SolleLixAppRemote app = null;
	
	private EmbeddedTargetTracker targetTracker = null;
	
	/**
	 * A value that is not numeric, or is negative, makes findHelperApp skip the registry and
	 * leaves the slave unregistered.
	 */
	private String helperRegistryPortAsString = null;
	
	/**
	 * Holds the last object that setExecutionerClass managed to create; it stays null until one
	 * succeeds.
	 */
	private Object executioner = null;
	
	/**
	 * Null until loadProperties runs inside init.
	 */
	private Properties properties = null;
	
	
	//
	// property keys
	//
	
	private static final String HELPER_VERSION_PROPERTY = "sollelix.version";

	/**
	 * Both keys are read from the merged resource files and copied under the same names into each
	 * JREProperties result.
	 */
	private static final String HELPER_VERSION_TIMESTAMP_PROPERTY = "sollelix.version.timestamp";


	// CONSTRUCTOR
	
	/**
	 *	Object is exported automagically
	 */
	public HelperSlave(String helperRegistryPortAsString) throws RemoteException {
		// UnicastRemoteObject's constructor exports this object, which is why RemoteException can
		// be thrown here.
		super();
		this.helperRegistryPortAsString = helperRegistryPortAsString;
		// Because init runs later on the event thread, the constructor returns before the tracker,
		// the properties and the registration exist.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					init();
				}
			}
		);
		return;
	}
	
	
	// INSTANCE METHODS
	
	/**
	 * Initialize the slave object (this method is scheduled by the constructor to run
	 * in the AWT event dispatch thread)
	 */
	void init() {
		if ( debug ) {
			System.out.println("HelperSlave.init()");
		}
		// The tracker and properties are built before findHelperApp, so both already exist when
		// setSlave tells the app about this slave.
		this.targetTracker = new EmbeddedTargetTracker();
		loadProperties();
		findHelperApp();
		return;
	}
	
	
	/*
	 *	Method defined in HelperSlaveRemote
	 */
	public JREProperties getJREProperties() {
		if ( debug ) {
			System.out.println("HelperSlave.getJREProperties()");
		}
		// A key missing from the resources is simply not copied, and the result then holds only
		// what the SlaveJREProperties constructor fills in.
		String helperVersion = properties.getProperty(HELPER_VERSION_PROPERTY);
		String helperVersionTimestamp = properties.getProperty(HELPER_VERSION_TIMESTAMP_PROPERTY);
		SlaveJREProperties slaveJREProperties = new SlaveJREProperties();
		if ( helperVersion != null ) {
			slaveJREProperties.setProperty(HELPER_VERSION_PROPERTY, helperVersion);
		}
		if ( helperVersionTimestamp != null ) {
			slaveJREProperties.setProperty(HELPER_VERSION_TIMESTAMP_PROPERTY, helperVersionTimestamp);
		}
		return slaveJREProperties;
	}
	
	
	/**
	 * Creates the class through its no-argument constructor; if that fails, the earlier
	 * executioner is kept and nothing is reported unless Debug is on.
	 */
	public void setExecutionerClass(Class executionerClass) {
		if ( debug ) {
			System.out.println("executioner class: " + executionerClass);
		}
		Object obj = null;
		//
		try {
			obj = executionerClass.newInstance();
		}
		catch (InstantiationException e) {
			if ( Debug.isOn() ) {
				e.printStackTrace(System.err);
			} 
		} 
		catch (IllegalAccessException e) {
			if ( Debug.isOn() ) {
				e.printStackTrace(System.err);
			}
		}
		if ( obj != null ) {
			// The object is stored before initializeExecutioner runs, so getExecutioner returns it
			// even if giving it the tracker fails.
			executioner = obj;
			initializeExecutioner(executioner);
		}
		return;
	}
	
	/*
	 * Method defined in HelperSlaveRemote 
	 */
	public Object getExecutioner() {
		// The skeleton serializes the value returned here back to the caller.
		return executioner;
	}

	
	/**
	 * SlaveJREProperties calls this static method by reflection and stores the result as
	 * sollelix.slave.version.
	 */
	public static String getVersion() {
		return "1.0";
	}
	
		
	private void initializeExecutioner(Object obj) {
		Class[] formalArgs = new Class[1];
		formalArgs[0] = TargetTracker.class;
		Method setTargetTrackerMethod = null;
		try {
			// getMethod needs a public setTargetTracker whose parameter type is exactly
			// TargetTracker; any other signature leaves the executioner without a tracker.
			setTargetTrackerMethod = obj.getClass().getMethod("setTargetTracker", formalArgs); 
		}
		catch (NoSuchMethodException e) {
			if ( Debug.isOn() ) {
				e.printStackTrace(System.err);
			} 
		}
		catch (SecurityException e) {
			if ( Debug.isOn() ) {
				e.printStackTrace(System.err);
			}
		}
		if ( debug ) {
			System.out.println("setTargetTrackerMethod = " + setTargetTrackerMethod);
		}			
		if ( setTargetTrackerMethod != null ) {
			if ( debug ) {
				System.out.println("invoking Executioner.setTargetTracker()");
			}
			Throwable t = null;
			Object[] actualArgs = new Object[1];
			actualArgs[0] = targetTracker;
			try {
				// Exceptions thrown by the setter arrive wrapped in InvocationTargetException and,
				// like the other two failures, are only printed when Debug is on.
				setTargetTrackerMethod.invoke(obj, actualArgs);
			}
			catch (IllegalAccessException e) {
				t = e;
			}
			catch (IllegalArgumentException e) {
				t = e;
			}
			catch (InvocationTargetException e) {
				t = e;
			}
			if ( t != null ) {
				if ( Debug.isOn() ) {
					t.printStackTrace(System.err);
				}
			}
		}			
	}


	/**
	 * Locate the helper application through the RMI registry and register
	 * this slave with it
	 */
	private void findHelperApp() {
		if ( debug ) {
			System.out.println("HelperSlave.findHelperApp()");
		}
		//
		// set security manager
		//
		SecurityManager securityManager = System.getSecurityManager();
		if ( debug ) {
			System.out.println("security manager = " + Debug.describe(securityManager));
		}
		// Whatever security manager was present is only logged, then replaced.
		System.setSecurityManager(new EmbeddedHelperSecurityManager());
		//
		// find the RMI registry 
		//
		int port = -1;
		try {
			port = Integer.parseInt(helperRegistryPortAsString);
		}
		catch ( NumberFormatException e ) {
			System.err.println("ERROR: Invalid port number for Accessibility Helper RMI: " + helperRegistryPortAsString);
			System.err.println("Continuing without Accessibility Helper...");
		}
		Registry registry = null;
		if ( port >= 0 ) {
			try {
				// This only builds a reference to a registry on the local host, so an unreachable
				// registry usually shows up at lookup instead.
				registry = LocateRegistry.getRegistry(port);
			}
			catch (RemoteException rex) {
				if ( Debug.isOn() ) {
					rex.printStackTrace(System.err);
				}
				System.err.println("Child could not find registry: " + rex.getMessage());
			}
			if ( debug ) {
				System.out.println("target found registry: " + registry);
			}
		}
		if ( registry != null ) {
			Remote obj = null;
			String name = SolleLixAppRemote.HELPER_RMI_NAME;
			try {
				// Unlike the earlier steps, a missing binding or a remote failure here ends init
				// with a RuntimeException.
				obj = registry.lookup(name);	  
			}
			catch (NotBoundException nbe) {
				if ( Debug.isOn() ) {
					nbe.printStackTrace(System.err);
				}
				throw new RuntimeException("Could not find rmi object '" + name + "': " + nbe.getMessage());
			}
			catch (RemoteException rex) {
				if ( Debug.isOn() ) {
					rex.printStackTrace(System.err);				
				}
				throw new RuntimeException("Error loading RMI object '" + name + "': " + rex.getMessage());
			}
			if ( obj != null ) {
				app = (SolleLixAppRemote) obj;
			}
		}		
		//
		if ( app != null ) { 
			if ( debug ) {
				System.out.println("Calling app.setSlave()...");
			}
			try {
				// Passes this exported object, so the app can call back through HelperSlaveRemote.
				app.setSlave(this);
			}
			catch (RemoteException e) {
				if ( debug ) {
					e.printStackTrace(System.err);
				}
				throw new RuntimeException("Error calling setSlave(): " + e.getMessage());
			}
			if ( debug ) {
				System.out.println("returned from app.setSlave()");
			}
		}
	}
	
	
	/**
	 * load declared and extra properties
	 */
	private void loadProperties() {
		// The version file is added to the list second, so its values override the same keys from
		// the first file, because a later putAll wins.
		this.properties = new Properties();
		List list = new ArrayList(5);
		String PROPERTY_DIR = "/resources/embedded";
		Properties props = null;
		props = loadPropertiesFileFromResources(PROPERTY_DIR + "/sollelix-embedded.properties");
		if ( props != null ) {
			list.add(props);
		}
		props = loadPropertiesFileFromResources(PROPERTY_DIR + "/sollelix-embedded-version.properties");
		if ( props != null ) {
			list.add(props);
		}
		//
		// populate this.properties with all props
		//
		int size = list.size();
		for ( int i = 0; i < size; i++ ) {
			Hashtable h = (Properties) list.get(i);
			properties.putAll(h);
			// Clears only the temporary per-file tables once their entries have been copied.
			h.clear();
		}
		list.clear();
		//
		// debug
		//
		if ( debug ) {
			System.out.println("SLAVE helper version = " + properties.get(HELPER_VERSION_PROPERTY));
			System.out.println("SLAVE helper version timestamp = " + properties.get(HELPER_VERSION_TIMESTAMP_PROPERTY));
		}
	}
	
	
	/**
	 *	load properties file
	 */
	private Properties loadPropertiesFileFromResources(String path) {
		// Always returns a Properties object, empty when the resource is missing, so the null
		// checks in loadProperties always pass.
		Properties props = new Properties();
		URL url = this.getClass().getResource(path);
		if ( url == null ) {
			if ( Debug.isOn() ) {
				System.out.println("DEBUG: WARNING: Could not load file: " + path);
			}
		}
		else {
			try {
				InputStream in = new BufferedInputStream(url.openStream());
				props.load(in);
				in.close();
			}
			catch (IOException e) {
				if ( Debug.isOn() ) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}
	
	
}
