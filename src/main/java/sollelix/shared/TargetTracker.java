package sollelix.shared;

// a TargetTracker is an agent that tracks one or more targets

public interface TargetTracker
{
	public void startTracking();
	public void suspendTracking();
	public void resumeTracking();
	public void stopTrackingAndDispose();
	/**
	 * Returns nothing: the answer arrives through trackerIsDisposedUpdate on the given listener.
	 */
	public void isDisposed(TargetTrackerListener ttl);
	public void reset();

	// results are delivered to the given listener
	public void getTargetTopLevels(TargetTrackerListener ttl);
	/**
	 * Results come back asynchronously through trackerTopLevelContentsUpdate on the given
	 * listener.
	 */
	public void getTargetTopLevelContents(Object topLevel, TargetTrackerListener ttl);

	public void getActiveWindow(TargetTrackerListener ttl);
	public void getIdleTimer(TargetTrackerListener ttl);
	public void setTopLevelPredicate(TopLevelPredicate tlp);
	
	// the subscription part of the pub-sub model:
	// use this to subscribe to updates
	public void addTargetTrackerListener(TargetTrackerListener ttl);
	public void removeTargetTrackerListener(TargetTrackerListener ttl);
	
	// subgroup of targetTrackerListeners for just monitoring the dirty state of things
	public void addDirtyTopLevelListener(DirtyTopLevelListener dtl);
	public void removeDirtyTopLevelListener(DirtyTopLevelListener dtl);
	
	/**
	 * Like the other getters, this answers through the listener, here through
	 * trackerTopLevelPredicateUpdate.
	 */
	public void getTopLevelPredicate(TargetTrackerListener ttl);
}
