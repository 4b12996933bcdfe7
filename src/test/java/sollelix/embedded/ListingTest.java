/*
 * Checks the text that SlaveJREProperties and MapLister write into a StringWriter: a frame of
 * dashes around the map's class name and its key = value lines, with special forms for empty and
 * absent maps.
 */
package sollelix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import sollelix.embedded.jethro.util.MapLister;

public class ListingTest {

	private static String list(MapLister lister, int indent) {
		StringWriter out = new StringWriter();
		lister.list(new PrintWriter(out), indent);
		return out.toString();
	}

	@Test
	public void slaveJREPropertiesListTheirProperties() {
		StringWriter out = new StringWriter();
		new SlaveJREProperties().list(new PrintWriter(out));
		String listing = out.toString();
		// The properties are listed under the class name java.util.Properties.
		assertTrue(listing.contains("java.util.Properties:\n"));
		assertTrue(listing.contains("object.package.version = " + System.getProperty("java.version") + "\n"));
		assertTrue(listing.contains("sollelix.slave.version = 1.0\n"));
	}

	@Test
	public void mapListerFramesEntriesAndIndents() {
		Map<String, String> map = new HashMap<>();
		map.put("key", "value");
		String dashes = "----------------------------------------";
		// Indent 1 prefixes every line with 4 spaces; the frame is 40 dashes.
		assertEquals("    " + dashes + "\n    java.util.HashMap:\n    key = value\n    " + dashes + "\n",
			list(new MapLister(map), 1));
		map.put("key", null);
		assertEquals(dashes + "\njava.util.HashMap:\nkey = null\n" + dashes + "\n", list(new MapLister(map), 0));
		// An empty map gives a single line with no frame; a null map gives a message, here at
		// indent 2, so 8 spaces in.
		assertEquals("java.util.HashMap: [Empty]\n", list(new MapLister(new HashMap()), 0));
		assertEquals("        NO MAP LOADED, CANNOT LIST\n", list(new MapLister(null), 2));
	}
}
