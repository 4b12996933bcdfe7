package sollelix.embedded;

import sollelix.embedded.jethro.util.Listable;
import sollelix.embedded.jethro.util.MapLister;
import sollelix.shared.JREProperties;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/*
 * SolleLix subclass for embedded into helper 
 */
class SlaveJREProperties extends Object implements JREProperties, Serializable, Cloneable, Listable {

	final String ROBOT_PROPERTY = "awt.robot.available";

	final String OBJECT_VERSION_PROPERTY = "object.package.version";
	
	final String HELPER_SLAVE_VERSION_PROPERTY = "sollelix.slave.version";
	
	
	boolean debug = Debug.debugSlaveJREProperties();


	Properties properties = null;
	

	/**
	 *  Constructor 
	 **/
	SlaveJREProperties() {
		super();
		if ( debug ) {
			System.out.println("SlaveJREProperties.<init>()");
		}
		try {
			populate();
		}
		catch (RuntimeException e) {
			e.printStackTrace(System.err);
			throw e;
		}
	}
	
	
	SlaveJREProperties(SlaveJREProperties that) {
		super();
		this.properties = that.properties;
		if ( this.properties != null ) {
			this.properties = (Properties) this.properties.clone();
		}
	}
	
	
	/**
	 *  Clone this object
	 **/
	public Object clone() {
		return new SlaveJREProperties(this);
	}


	/**
	 *  Get a copy of the base properties
	 **/
	public java.util.Properties getProperties() {
		return (java.util.Properties) properties.clone();
	}


	public Object getProperty(String key) {
		return properties.get(key);
	}
	
	
	void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}
	

	/**
	 *  Populates the properties with the java.lang package version, the
	 *  availability of java.awt.Robot and the helper slave version
	 **/
        void populate() {
		if ( debug ) {
			System.out.println("SlaveJREProperties.populate()");
		}
		if ( properties == null ) {
			properties = new Properties();
		}

		// find the version of java.lang.Object
		Package pkg = Object.class.getPackage();
		String objectVersion = pkg.getImplementationVersion();
		if ( objectVersion == null ) {
			objectVersion = System.getProperty("java.version");
		}
		// Define one property
		properties.put(OBJECT_VERSION_PROPERTY, objectVersion);

		Class robotClass = null;
		try {
			robotClass = Class.forName("java.awt.Robot");
		}
		catch ( Exception e ) {
		}
		//
		String	valStr = null;
		if ( robotClass == null ) {
			valStr = Boolean.FALSE.toString();
		}
		else {
			valStr = Boolean.TRUE.toString();
		}
		properties.put(ROBOT_PROPERTY, valStr);

		//
		// retrieve version from helper slave
		//
		Class slaveClass = null;
		try {
			slaveClass = Class.forName("sollelix.embedded.HelperSlave");
		} 
		catch ( Exception e ) {
		}
		if ( slaveClass != null ) {
			String slaveVersion = invokeStringVoidMethod("getVersion", slaveClass, null);
			properties.put(HELPER_SLAVE_VERSION_PROPERTY, slaveVersion);
		}	

		//
		// debug
		//
		if ( debug ) {
			list();
		}
		return;
	}

	
	/*
	 * Use reflection to call a no-argument method returning a String
	 * @param methodName name of method to call
	 * @param slaveObject a Class (for a static method) or an instance to call the method on
	 * @param defaultReturnValue value returned when the call fails or gives no String
	 * @return the String returned by the method, or defaultReturnValue
	 */
	String invokeStringVoidMethod(String methodName, Object slaveObject, String defaultReturnValue) {
		String retVal = defaultReturnValue;
		Class clazz = null;
		Object obj = null;
		//
		// first resolve & check class
		//
		if ( slaveObject == null ) {
			throw new NullPointerException("class is null");
		}
		if ( slaveObject instanceof Class ) {
			clazz = (Class) slaveObject;
			obj = null;    // because it is static
		}
		else {
			clazz = slaveObject.getClass();
			obj = slaveObject;
		}
		//
		Method method = null;
		try {
			method = clazz.getMethod(methodName, (Class[]) null);
		}
		catch (NoSuchMethodException e) {
		}
		catch (SecurityException e) {
		}
		if ( method != null ) {
			Object result = null;
			try {
				result = method.invoke(obj, new Class[] {});
			}
			catch ( IllegalAccessException e ) {
			}
			catch ( InvocationTargetException e ) {
			}
			if ( result instanceof String ) {
				retVal = (String) result;
			}
		}
		return retVal;
	}
		
	
	/**
	 *  Lists a brief summary of these properties
	 **/
	public void list() {
		PrintWriter printer = new PrintWriter(System.out);
		list(printer);
		printer.flush();
	}
	
	
	public void list(PrintWriter writer) {
		list(writer, 0);
	}
	
	
	public void list(PrintWriter writer, int indent) {
		final MapLister mapLister = new MapLister(properties);
		mapLister.list(writer, indent);
	}

}
