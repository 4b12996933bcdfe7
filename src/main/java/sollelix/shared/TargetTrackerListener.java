package sollelix.shared;

import java.awt.Window;
import java.util.List;

// a TargetTrackerListener is an agent that listens to broadcasts
// from a TargetTracker

public interface TargetTrackerListener
{
	/**
	 * Each callback carries the answer to one TargetTracker request. For example, getActiveWindow
	 * answers through trackerActiveWindowUpdate.
	 */
	public void trackerActiveWindowUpdate(Window activeTopLevel, boolean isRemote);
	public void trackerIsDisposedUpdate(boolean isDisposed);
	public void trackerTopLevelListUpdate(List topLevelList);
	public void trackerTopLevelContentsUpdate(Object topLevel, List contentsList);
	public void trackerIdleTimerUpdate(IdleTimer idleTimer);
	public void trackerTopLevelPredicateUpdate(TopLevelPredicate topLevelPredicate);
}
