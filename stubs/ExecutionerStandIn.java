/*
 * Stand-in for the executioner, the class that the helper's controller supplies and the helper
 * creates inside the target: it starts tracking with the target tracker it is given and prints
 * each update that comes back.
 */

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.Serializable;
import java.util.List;

import javax.swing.SwingUtilities;

import sollelix.shared.DirtyTopLevelListener;
import sollelix.shared.IdleTimer;
import sollelix.shared.TargetTracker;
import sollelix.shared.TargetTrackerAdapter;

public class ExecutionerStandIn extends TargetTrackerAdapter implements DirtyTopLevelListener, Serializable {

	private transient TargetTracker tracker = null;


	public void setTargetTracker(TargetTracker tracker) {
		this.tracker = tracker;
		System.out.println("executioner: received " + tracker.getClass().getName());
		SwingUtilities.invokeLater(() -> {
			tracker.addTargetTrackerListener(this);
			tracker.addDirtyTopLevelListener(this);
			tracker.startTracking();
		});
	}


	public void trackerTopLevelListUpdate(List topLevelList) {
		System.out.print("executioner: top-levels:");
		for ( Object topLevel : topLevelList ) {
			System.out.print(" \"" + title(topLevel) + "\"");
		}
		System.out.println();
		for ( Object topLevel : topLevelList ) {
			tracker.getTargetTopLevelContents(topLevel, this);
		}
	}


	public void trackerTopLevelContentsUpdate(Object topLevel, List contentsList) {
		System.out.println("executioner: \"" + title(topLevel) + "\" holds "
			+ (contentsList == null ? "nothing known (not tracking)" : contentsList.size() + " components"));
	}


	public void trackerActiveWindowUpdate(Window activeTopLevel, boolean isRemote) {
		System.out.println("executioner: active window: \"" + title(activeTopLevel) + "\"");
	}


	public void trackerIdleTimerUpdate(IdleTimer idleTimer) {
		System.out.println("executioner: idle for " + idleTimer.getIdleTime() + " ms");
	}


	public void topLevelIsDirtyUpdate(Object topLevel, boolean isDirty) {
		System.out.println("executioner: dirty: \"" + title(topLevel) + "\"");
		tracker.getTargetTopLevelContents(topLevel, this);
		tracker.getIdleTimer(this);
	}


	private static String title(Object window) {
		if ( window instanceof Frame ) {
			return ((Frame) window).getTitle();
		}
		if ( window instanceof Dialog ) {
			return ((Dialog) window).getTitle();
		}
		return String.valueOf(window);
	}


	public String toString() {
		return "ExecutionerStandIn";
	}
}
