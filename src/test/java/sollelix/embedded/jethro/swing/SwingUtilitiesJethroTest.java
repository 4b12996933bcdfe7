/*
 * Checks how SwingUtilitiesJethro calls an Action. invoke passes an ActionEvent on unchanged,
 * turns an input event or a plain source into a new ActionEvent, and runs the action on the
 * calling thread. invokeAndWait and invokeLater run the action on the event thread.
 * RecordingAction keeps the last event and whether it ran on the event thread.
 */
package sollelix.embedded.jethro.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingUtilitiesJethroTest {

	static class RecordingAction extends AbstractAction {
		ActionEvent received;
		boolean onEventThread;

		RecordingAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			received = e;
			onEventThread = SwingUtilities.isEventDispatchThread();
		}
	}

	private final JButton source = new JButton();

	@Test
	public void anActionEventIsPassedOnUnchanged() {
		RecordingAction action = new RecordingAction("named");
		ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "original");
		SwingUtilitiesJethro.invoke(action, event);
		assertSame(event, action.received);
		// The tests run on the JUnit thread, so this shows that invoke does not move the call to
		// the event thread.
		assertFalse(action.onEventThread);
	}

	@Test
	public void anInputEventKeepsItsSourceAndModifiers() {
		RecordingAction action = new RecordingAction("named");
		KeyEvent event = new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_A, 'A');
		SwingUtilitiesJethro.invoke(action, event);
		assertSame(source, action.received.getSource());
		assertEquals(event.getModifiers(), action.received.getModifiers());
		// The command of the built event is the action's name.
		assertEquals("named", action.received.getActionCommand());
	}

	@Test
	public void withoutAStringNameTheCommandIsActionPerformed() {
		RecordingAction action = new RecordingAction(null);
		// The cast selects the overload that takes any object as the source; with a null name, the
		// command falls back to ACTION_PERFORMED.
		SwingUtilitiesJethro.invoke(action, (Object) source);
		assertSame(source, action.received.getSource());
		assertEquals("ACTION_PERFORMED", action.received.getActionCommand());
	}

	@Test
	public void invokeAndWaitRunsTheActionOnTheEventThread() throws Exception {
		RecordingAction action = new RecordingAction("named");
		SwingUtilitiesJethro.invokeAndWait(action, (Object) source);
		assertTrue(action.onEventThread);
	}

	@Test
	public void invokeLaterRunsTheActionAfterTheCallReturns() throws Exception {
		RecordingAction action = new RecordingAction("named");
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilitiesJethro.invokeLater(action, (Object) source);
			// Still inside the event-thread task, so the queued action cannot have run yet.
			assertNull(action.received);
		});
		// Returns after the action queued by invokeLater has run.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(action.onEventThread);
	}
}
