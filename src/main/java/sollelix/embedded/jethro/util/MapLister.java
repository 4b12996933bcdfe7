/*
 * Prints a Map's entries to a PrintWriter as "key = value" lines, one per key, with a dashed ruler
 * above and below when the map is non-empty. list() targets System.out, and list(pw) uses indent
 * zero. Both funnel into list(pw, indentLevel), which flushes the writer.
 */
package sollelix.embedded.jethro.util;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapLister
implements Listable {

   /**
    * May be null; listing then prints a notice instead of entries.
    */
   Map map = null;
   
   public MapLister(Map aMap) {
      super();
      map = aMap;
   }
   
   public void list() {
      PrintWriter pw = new PrintWriter(System.out);
      list(pw);
      pw.flush();
   }
   
   public void list(PrintWriter pw) {
      list(pw, 0);
   }
   
   public void list(PrintWriter pw, int indentLevel) {
      // make indent string
      String indentString = "";
      // Each level adds four spaces, so level 2 gives an eight-space prefix on every printed line.
      for (int i = 0; i < indentLevel; i++) {
         indentString += "    ";
      }
      
      if (map == null) {
         pw.println(indentString+"NO MAP LOADED, CANNOT LIST");
      } else {
         String dashes = "----------------------------------------";
         Set s = map.keySet();
         boolean isEmpty = s.isEmpty();
         if (!isEmpty) {
            pw.println(indentString+dashes);
         }
         pw.print(indentString+map.getClass().getName()+":");
         // An empty map prints its class name followed by " [Empty]" on one line, with no rulers.
         if (s==null || s.isEmpty()) {
            pw.println(" [Empty]");
         } else {
            pw.println();
            Object theKey = null;
            for (Iterator iter = s.iterator(); iter.hasNext(); ) {
               theKey = iter.next();
               Object theValue = map.get(theKey);
               // A null key or value is printed as "null".
               pw.println(indentString+theKey+" = "+theValue);
            }
         }
         if (!isEmpty) {
            pw.println(indentString+dashes);
         }
      }
      pw.flush();
   }
}
