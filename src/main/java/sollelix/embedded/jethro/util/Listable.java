/*
 * Contract for objects that print themselves to a writer, optionally indented.
 */
package sollelix.embedded.jethro.util;

import java.io.PrintWriter;

public interface Listable {
   public abstract void list() ;
   public abstract void list(PrintWriter pw) ;
   public abstract void list(PrintWriter pw, int indentLevel) ;
}
