package sollelix.embedded;

import sollelix.shared.IdleTimer;

/*
 * Idle timer of the target: runs from its creation, and the target tracker restarts it on
 * user and window events while tracking
 */
class EmbeddedIdleTimer implements IdleTimer {

	private long idleStartTime = System.currentTimeMillis();

	private boolean running = true;


	public synchronized void stop() {
		running = false;
	}


	public synchronized boolean isRunning() {
		return running;
	}


	public synchronized void restart() {
		idleStartTime = System.currentTimeMillis();
		running = true;
	}


	public synchronized void setIdleStartTime(long idleStartTime) {
		this.idleStartTime = idleStartTime;
	}


	/**
	 * Milliseconds since the idle start while running, 0 when stopped
	 */
	public synchronized long getIdleTime() {
		return running ? System.currentTimeMillis() - idleStartTime : 0;
	}
}
