/*
 * Decides whether an object is a top level and finds an object's enclosing top level.
 */
package sollelix.shared;

public interface TopLevelPredicate
{
	public boolean isTopLevel(Object o);
	public Object getContainingTopLevel(Object o);
}
