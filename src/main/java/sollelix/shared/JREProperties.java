/*
 * Read access to a set of properties, whole or by key.
 */
package sollelix.shared;

import java.util.Properties;

public interface JREProperties
{
	public Properties getProperties();
	public Object getProperty(String key);
}
