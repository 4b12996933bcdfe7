/*
 * Drives an EmbeddedTargetTracker with real Swing windows and checks, through Recorder, what it
 * reports to its listeners. Each test gets a tracker built on the event thread. Windows go through
 * show(), which keeps them so that disposeAll can dispose them. Changes are made on the event
 * thread through onEventThread or dispatch. Window, focus and tracker work reaches the event queue
 * later, so every step ends in idle(), and focus-driven outcomes are polled with waitFor. Teardown
 * disposes the windows and lets their events be handled before the tracker itself is disposed.
 */
package sollelix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sollelix.shared.DirtyTopLevelListener;
import sollelix.shared.IdleTimer;
import sollelix.shared.TargetTrackerAdapter;
import sollelix.shared.TopLevelPredicate;

public class EmbeddedTargetTrackerTest {

	/** Records what the tracker reports to its listeners. */
	static class Recorder extends TargetTrackerAdapter implements DirtyTopLevelListener {
		/**
		 * Holds the last list received, while topLevelUpdates counts the calls, so a test can tell
		 * that exactly one update followed a change.
		 */
		List topLevels;
		int topLevelUpdates;
		/**
		 * Appends every report, nulls included, so the frame, null, dialog order of a focus change
		 * can be checked.
		 */
		List<Window> activeWindows = new ArrayList<>();
		List contents;
		IdleTimer idleTimer;
		TopLevelPredicate predicate;
		int predicateUpdates;
		/**
		 * Stays null until the tracker answers, which tells no answer apart from false.
		 */
		Boolean disposed;
		/**
		 * Gets one entry per dirty report, in order, and keeps duplicates, so the number of
		 * reports can be asserted.
		 */
		List<Object> dirty = new ArrayList<>();

		public void trackerTopLevelListUpdate(List topLevelList) {
			topLevels = topLevelList;
			topLevelUpdates++;
		}

		public void trackerActiveWindowUpdate(Window activeTopLevel, boolean isRemote) {
			activeWindows.add(activeTopLevel);
		}

		public void trackerTopLevelContentsUpdate(Object topLevel, List contentsList) {
			contents = contentsList;
		}

		public void trackerIdleTimerUpdate(IdleTimer timer) {
			idleTimer = timer;
		}

		public void trackerTopLevelPredicateUpdate(TopLevelPredicate topLevelPredicate) {
			predicate = topLevelPredicate;
			predicateUpdates++;
		}

		public void trackerIsDisposedUpdate(boolean isDisposed) {
			disposed = isDisposed;
		}

		public void topLevelIsDirtyUpdate(Object topLevel, boolean isDirty) {
			dirty.add(topLevel);
		}
	}

	/**
	 * JUnit creates a new test instance for each test, so each test starts with an empty recorder
	 * and window list.
	 */
	private final Recorder recorder = new Recorder();
	private final List<Window> windows = new ArrayList<>();
	private Robot robot;
	private EmbeddedTargetTracker tracker;

	@Before
	public void createTracker() throws Exception {
		robot = new Robot();
		// invokeAndWait returns only once the tracker exists, so no window of the test is shown
		// before it.
		SwingUtilities.invokeAndWait(() -> tracker = new EmbeddedTargetTracker());
	}

	@After
	public void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> windows.forEach(Window::dispose));
		// Lets the tracker handle the close events of the disposed windows before it is disposed.
		idle();
		tracker.stopTrackingAndDispose();
	}

	/** Waits until the window events and the tracker's handling of them are done. */
	private void idle() throws Exception {
		// waitForIdle returns once queued native and AWT events are processed; the empty
		// invokeAndWait then also waits for anything that handling put on the event queue.
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Focus changes reach the event queue late: waits until they bring the condition, or 10 s. */
	private void waitFor(BooleanSupplier condition) throws Exception {
		// Reaching the deadline is no failure: the loop just stops and the assertions that follow
		// report the state; idle() runs at least once even when the condition already holds.
		long end = System.currentTimeMillis() + 10000;
		do {
			idle();
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
	}

	private <W extends Window> W show(W window) throws Exception {
		// Recorded before showing, so teardown disposes it even if a later step fails.
		windows.add(window);
		window.setSize(200, 100);
		SwingUtilities.invokeAndWait(() -> window.setVisible(true));
		idle();
		return window;
	}

	private void onEventThread(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
		idle();
	}

	@Test
	public void topLevelsAreRecordedBeforeTrackingAndSentToListenersWhenTheListGrows() throws Exception {
		JFrame frame = show(new JFrame("frame"));
		// The frame was shown before the listener was added, so the list checked next arrives as a
		// result of adding the listener.
		tracker.addTargetTrackerListener(recorder);
		assertTrue(recorder.topLevels.contains(frame));
		// Baseline for counting: showing the dialog must add exactly one update.
		int updates = recorder.topLevelUpdates;

		JDialog dialog = show(new JDialog(frame, "dialog"));
		assertTrue(recorder.topLevels.contains(frame));
		assertTrue(recorder.topLevels.contains(dialog));
		assertEquals(updates + 1, recorder.topLevelUpdates);

		onEventThread(dialog::dispose);
		// A new window grows the list again; the check waits until an update holds it and no
		// longer holds the disposed dialog.
		JDialog next = show(new JDialog((JFrame) null, "next"));
		waitFor(() -> recorder.topLevels.contains(next) && !recorder.topLevels.contains(dialog));
		assertTrue(recorder.topLevels.contains(frame));
		assertTrue("a closed dialog leaves the list", !recorder.topLevels.contains(dialog));
	}

	@Test
	public void activationAndDeactivationUpdateTheActiveWindow() throws Exception {
		tracker.addTargetTrackerListener(recorder);
		JFrame frame = show(new JFrame("frame"));
		assertActiveWindow(frame);

		JDialog dialog = show(new JDialog(frame, "dialog"));
		assertActiveWindow(dialog);
		int size = recorder.activeWindows.size();
		// Activating the dialog first deactivates its owner, which is reported as a null active
		// window, so the last three reports are frame, null, dialog.
		assertEquals("the frame's deactivation, then the dialog's activation", Arrays.asList(frame, null, dialog),
			recorder.activeWindows.subList(size - 3, size));
	}

	/** The tracker answers with the expected window. */
	private void assertActiveWindow(Window expected) throws Exception {
		// A fresh Recorder, so that only the answer to getActiveWindow lands in its list.
		Recorder answer = new Recorder();
		waitFor(() -> {
			answer.activeWindows.clear();
			tracker.getActiveWindow(answer);
			// The answer is read right after the call, so the test expects it to come back
			// synchronously.
			return answer.activeWindows.get(0) == expected;
		});
		// Exactly one report per request.
		assertEquals(Arrays.asList(expected), answer.activeWindows);
	}

	@Test
	public void contentsAreListedWhileTrackingAndTheLifeCycleEndsInDispose() throws Exception {
		JFrame frame = show(new JFrame("frame"));
		JTextField field = new JTextField(10);
		onEventThread(() -> frame.add(field));

		// Outside tracking no contents are reported, so contents stays null.
		tracker.getTargetTopLevelContents(frame, recorder);
		assertNull("not tracking yet", recorder.contents);

		tracker.startTracking();
		tracker.getTargetTopLevelContents(frame, recorder);
		// The list holds the top-level itself as well as its components.
		assertTrue(recorder.contents.contains(frame));
		assertTrue(recorder.contents.contains(field));
		tracker.getTargetTopLevelContents(field, recorder);
		// Asking with a component that is not a top-level gives null.
		assertNull("not a top-level", recorder.contents);

		tracker.suspendTracking();
		tracker.getTargetTopLevelContents(frame, recorder);
		assertNull("suspended", recorder.contents);
		tracker.resumeTracking();
		tracker.getTargetTopLevelContents(frame, recorder);
		assertTrue(recorder.contents.contains(field));

		// After reset the list for a known frame is empty, not null.
		tracker.reset();
		tracker.getTargetTopLevelContents(frame, recorder);
		assertEquals(0, recorder.contents.size());

		List<Throwable> thrown = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on the event thread would reach the default uncaught-exception handler; it
		// is swapped in for the dispose step and restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> thrown.add(throwable));
		try {
			onEventThread(() -> {
				// The event and the dispose run in one event-thread task, so anything the tracker
				// queues for the event runs only after dispose.
				tracker.eventDispatched(new WindowEvent(frame, WindowEvent.WINDOW_OPENED));
				tracker.stopTrackingAndDispose();
			});
		}
		finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals("an event queued before dispose is dropped", Arrays.asList(), thrown);
		tracker.isDisposed(recorder);
		assertEquals(Boolean.TRUE, recorder.disposed);
		try {
			// A disposed tracker refuses startTracking with IllegalStateException.
			tracker.startTracking();
			fail("a disposed tracker must not start");
		}
		catch (IllegalStateException expected) {
		}
		tracker.getTargetTopLevelContents(frame, recorder);
		assertNull(recorder.contents);
	}

	@Test
	public void changesInsideATrackedTopLevelMakeItDirty() throws Exception {
		JFrame frame = show(new JFrame("frame"));
		tracker.addDirtyTopLevelListener(recorder);
		tracker.startTracking();

		JButton button = new JButton("added");
		// Added hidden, so that making it visible later is a separate change.
		button.setVisible(false);
		onEventThread(() -> frame.add(button));
		// Only the presence of the frame is checked after the add; the visibility change below
		// must give exactly one report.
		assertTrue(recorder.dirty.contains(frame));

		recorder.dirty.clear();
		onEventThread(() -> button.setVisible(true));
		assertEquals(Arrays.asList(frame), recorder.dirty);

		recorder.dirty.clear();
		// After removal no further reports arrive, even for new components.
		tracker.removeDirtyTopLevelListener(recorder);
		onEventThread(() -> frame.add(new JButton("unseen")));
		assertEquals(0, recorder.dirty.size());
	}

	@Test
	public void keyAndMouseEventsRestartTheIdleTimerWhileTracking() throws Exception {
		JTextField field = new JTextField(10);
		JFrame frame = new JFrame("frame");
		frame.add(field);
		show(frame);
		tracker.getIdleTimer(recorder);
		// The timer is fetched before tracking starts and is already running.
		IdleTimer timer = recorder.idleTimer;
		assertTrue(timer.isRunning());

		// Back-dates the idle start by 60 s, so a restart shows up as an idle time below 60000 ms.
		timer.setIdleStartTime(System.currentTimeMillis() - 60000);
		dispatch(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		// Without tracking, the key press leaves the timer alone.
		assertTrue("not tracking: no restart", timer.getIdleTime() >= 60000);

		tracker.startTracking();
		dispatch(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		assertTrue(timer.getIdleTime() < 60000);

		timer.setIdleStartTime(System.currentTimeMillis() - 60000);
		// A mouse press at (5, 5) with click count 1 also restarts the timer.
		dispatch(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		assertTrue(timer.getIdleTime() < 60000);

		timer.stop();
		// A stopped timer reports 0 idle time.
		assertEquals(0, timer.getIdleTime());
		timer.restart();
		assertTrue(timer.isRunning());
		assertTrue(timer.getIdleTime() < 60000);
	}

	private void dispatch(java.awt.AWTEvent event) throws Exception {
		// dispatchEvent hands the event straight to the component on the event thread, so no focus
		// or real input is needed.
		onEventThread(() -> ((Component) event.getSource()).dispatchEvent(event));
	}

	@Test
	public void aTopLevelPredicateDecidesWhatIsATopLevel() throws Exception {
		tracker.addTargetTrackerListener(recorder);
		JWindow plain = show(new JWindow());
		// The default predicate leaves out a plain JWindow.
		assertTrue("a plain window is no top-level by default", !recorder.topLevels.contains(plain));

		TopLevelPredicate anyWindow = new TopLevelPredicate() {
			public boolean isTopLevel(Object o) {
				return o instanceof Window;
			}

			public Object getContainingTopLevel(Object o) {
				// Components map to their window ancestor, and windows map to themselves.
				return o instanceof Window ? o : SwingUtilities.getWindowAncestor((Component) o);
			}
		};
		tracker.setTopLevelPredicate(anyWindow);
		assertSame(anyWindow, recorder.predicate);
		JWindow other = show(new JWindow());
		// Only windows shown after the change are checked; plain is not checked again.
		assertTrue(recorder.topLevels.contains(other));

		tracker.setTopLevelPredicate(null);
		assertTrue(recorder.predicate instanceof EmbeddedTargetTracker.DefaultTopLevelPredicate);
		// One update came when the listener was added and one came with each setTopLevelPredicate
		// call: 1 + 1 + 1 = 3.
		assertEquals(3, recorder.predicateUpdates);
		Recorder answer = new Recorder();
		tracker.getTopLevelPredicate(answer);
		// getTopLevelPredicate answers with the instance last sent to listeners.
		assertSame(recorder.predicate, answer.predicate);
	}

	@Test
	public void listNamesTheKnownTopLevels() throws Exception {
		StringWriter none = new StringWriter();
		tracker.list(new PrintWriter(none), 1);
		assertEquals("    sollelix.embedded.EmbeddedTargetTracker\n"
			+ "        Tracking these top-level objects: NONE\n", none.toString());

		show(new JFrame("listed"));
		StringWriter one = new StringWriter();
		tracker.list(new PrintWriter(one));
		// With a frame known, the summary line ends after the colon, and each top-level follows on
		// its own line as class@hash and quoted title.
		assertTrue(one.toString().contains("Tracking these top-level objects: \n"));
		assertTrue(one.toString().contains("        javax.swing.JFrame@"));
		assertTrue(one.toString().contains("\"listed\""));
	}
}
