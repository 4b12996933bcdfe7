package sollelix.embedded;

import java.security.Permission;

/*
 * Security manager installed by the helper slave: it permits everything, so the target program
 * and the helper go on doing all that they did before it was installed
 */
class EmbeddedHelperSecurityManager extends SecurityManager {

	public void checkPermission(Permission perm) {
	}


	public void checkPermission(Permission perm, Object context) {
	}
}
