package sollelix.shared;

// very simple: if the value is true, the given top-level is dirty
public interface DirtyTopLevelListener
{
	/**
	 * Receives the dirty flag for one top-level, which arrives typed only as Object.
	 */
	public void topLevelIsDirtyUpdate(Object topLevel, boolean isDirty);	
}
