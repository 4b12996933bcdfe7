/*
 * Gives every TargetTrackerListener callback an empty body, so a subclass overrides only the
 * updates it cares about and silently ignores the rest.
 */
package sollelix.shared;

import java.awt.Window;
import java.util.List;

public class TargetTrackerAdapter implements TargetTrackerListener
{
	public void trackerActiveWindowUpdate(Window activeTopLevel, boolean isRemote) {
	}
	
	public void trackerIsDisposedUpdate(boolean isDisposed) {
	}
	
	public void trackerTopLevelListUpdate(List topLevelList) {
	}
	
	public void trackerTopLevelContentsUpdate(Object topLevel, List contentsList) {
	}
	
	public void trackerIdleTimerUpdate(IdleTimer idleTimer) {
	}

	public void trackerTopLevelPredicateUpdate(TopLevelPredicate topLevelPredicate)
	{	
	}
}
