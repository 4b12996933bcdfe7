package sollelix.embedded;

/*
 * Debug switches of the embedded helper. All are off unless the system property
 * sollelix.debug is set to true; the per-class switches follow it.
 */
class Debug {

	private static final boolean ON = Boolean.getBoolean("sollelix.debug");

	// disallow construction
	private Debug() {
	}

	static boolean isOn() {
		return ON;
	}

	static boolean debugHelperSlave() {
		return ON;
	}

	static boolean debugSlaveJREProperties() {
		return ON;
	}

	static boolean debugEmbeddedTargetTracker() {
		return ON;
	}

	static String describe(Object obj) {
		return describeObject(obj);
	}

	/**
	 * Short, null-safe description for debug lines: the class name and identity hash, and the
	 * title of a Frame or Dialog
	 */
	static String describeObject(Object obj) {
		if ( obj == null ) {
			return "null";
		}
		String description = obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
		if ( obj instanceof java.awt.Frame ) {
			description += " \"" + ((java.awt.Frame) obj).getTitle() + "\"";
		}
		else if ( obj instanceof java.awt.Dialog ) {
			description += " \"" + ((java.awt.Dialog) obj).getTitle() + "\"";
		}
		return description;
	}
}
