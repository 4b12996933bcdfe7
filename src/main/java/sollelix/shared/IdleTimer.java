package sollelix.shared;

// an IdleTimer itself is a service used by others
// to indicate that the target app has been idle for some period of time

public interface IdleTimer
{
	public void stop();
	public boolean isRunning();
	public void restart();
	/**
	 * Sets the moment the idle period began, which getIdleTime is expected to count from.
	 */
	public void setIdleStartTime(long idleStartTime);
	public long getIdleTime();	
}
