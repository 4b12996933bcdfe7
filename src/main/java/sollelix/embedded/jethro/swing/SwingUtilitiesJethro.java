/*
 * Runs a Swing Action in one of three modes: directly on the calling thread, synchronously on the
 * Swing event thread, or queued for later on it. Each public entry point fixes a mode and passes
 * an AWTEvent or a bare source object to invokeActionImpl. That method turns anything that is not
 * already an ActionEvent into one, keeping InputEvent modifiers, then either calls actionPerformed
 * at once or hands off to scheduleAction. Only the waiting mode lets checked exceptions out; the
 * other entry points route them to throwBadException, which raises an InternalError.
 */
package sollelix.embedded.jethro.swing;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SwingUtilitiesJethro {

	// ways to run an Action: on the current thread, or on the Swing event thread
	private static final int INVOKE_HERE = 0;
	private static final int INVOKE_AND_WAIT = 1;
	private static final int INVOKE_LATER = 2;
	
	// disallow construction
	private SwingUtilitiesJethro() {
	}

	/**
	 * Runs on the caller's thread; the checked exceptions come only from
	 * SwingUtilities.invokeAndWait, which this mode never reaches.
	 */
	public static void invoke(Action a, AWTEvent e) {
		int howToInvoke = INVOKE_HERE;
		try {
			invokeActionImpl(a, e, howToInvoke);
		} catch (InterruptedException ie) {
			throwBadException(ie, howToInvoke);
		} catch (InvocationTargetException ite) {
			throwBadException(ite, howToInvoke);
		}
		
	}

	/**
	 * Blocks until the action has run on the event thread. SwingUtilities.invokeAndWait throws an
	 * Error if it is called from the event thread itself.
	 */
	public static void invokeAndWait(Action a, AWTEvent e) throws InterruptedException, InvocationTargetException {
		int howToInvoke = INVOKE_AND_WAIT;
		invokeActionImpl(a, e, howToInvoke);
	}

	/**
	 * Returns at once after queueing; SwingUtilities.invokeLater declares no checked exceptions,
	 * so these catch blocks are not expected to run.
	 */
	public static void invokeLater(Action a, AWTEvent e) {
		int howToInvoke = INVOKE_LATER;
		try {
			invokeActionImpl(a, e, howToInvoke);
		} catch (InterruptedException ie) {
			throwBadException(ie, howToInvoke);
		} catch (InvocationTargetException ite) {
			throwBadException(ite, howToInvoke);
		}
	}

	// can throw InterruptedException, InvocationTargetException
	// based on howToInvoke
	private static void invokeActionImpl(Action actionToInvoke, AWTEvent event, int howToInvoke)
			throws InterruptedException, InvocationTargetException {
				
		// An ActionEvent passes through unchanged, so its own command string and modifiers reach
		// the action.
		if (event instanceof ActionEvent) {
			if (howToInvoke == INVOKE_HERE) {
				actionToInvoke.actionPerformed((ActionEvent)event);
			} else {
				scheduleAction(actionToInvoke, (ActionEvent)event, howToInvoke);				
			}
		} else if (event instanceof InputEvent) {
			// The modifier mask of a key or mouse event, such as Shift being held, is copied into
			// the rebuilt ActionEvent.
			invokeActionImpl(actionToInvoke, event.getSource(), ((InputEvent)event).getModifiers(), howToInvoke);
		} else {
			// Any other event keeps only its source; a null event reaches this line and throws
			// NullPointerException.
			invokeActionImpl(actionToInvoke, event.getSource(), howToInvoke);
		}
	}

	/**
	 * Source-only overloads: the event built for them carries no modifiers.
	 */
	public static void invoke(Action a, Object source) {
		int howToInvoke = INVOKE_HERE;
		try {
			invokeActionImpl(a, source, howToInvoke);
		} catch (InterruptedException ie) {
			throwBadException(ie, howToInvoke);
		} catch (InvocationTargetException ite) {
			throwBadException(ite, howToInvoke);
		}
		
	}

	public static void invokeAndWait(Action a, Object source) throws InterruptedException, InvocationTargetException {
		int howToInvoke = INVOKE_AND_WAIT;
		invokeActionImpl(a, source, howToInvoke);
	}

	public static void invokeLater(Action a, Object source) {
		int howToInvoke = INVOKE_LATER;
		try {
			invokeActionImpl(a, source, howToInvoke);
		} catch (InterruptedException ie) {
			throwBadException(ie, howToInvoke);
		} catch (InvocationTargetException ite) {
			throwBadException(ite, howToInvoke);
		}
	}
	
	// no modifier info
	private static void invokeActionImpl(Action actionToInvoke, Object source, int howToInvoke)
			throws InterruptedException, InvocationTargetException {
		String commandString = null;
		// The command string is the action's NAME value when that is a String; a missing or
		// non-String value falls back to "ACTION_PERFORMED".
		Object commandValue = actionToInvoke.getValue(Action.NAME);
		if (commandValue instanceof String) {
			commandString = (String)commandValue;
		}
		if (commandString == null) {
			commandString = "ACTION_PERFORMED";
		}
		ActionEvent forSource = new ActionEvent(source, ActionEvent.ACTION_PERFORMED,
			commandString);
		
		if (howToInvoke == INVOKE_HERE) {
			actionToInvoke.actionPerformed(forSource);
		} else {
			scheduleAction(actionToInvoke, forSource, howToInvoke);
		}
	}

	/**
	 * Used for InputEvents and the same as the overload above, except that the modifiers go into
	 * the ActionEvent.
	 */
	private static void invokeActionImpl(Action actionToInvoke, Object source, int modifiers, int howToInvoke)
			throws InterruptedException, InvocationTargetException {
		
		String commandString = null; 
		Object commandValue = actionToInvoke.getValue(Action.NAME);
		if (commandValue instanceof String) {
			commandString = (String)commandValue;
		}
		if (commandString == null) {
			commandString = "ACTION_PERFORMED";
		}
		// pass on the modifiers
		ActionEvent forSource = new ActionEvent(source, ActionEvent.ACTION_PERFORMED,
			commandString, modifiers);
		
		if (howToInvoke == INVOKE_HERE) {
			actionToInvoke.actionPerformed(forSource);
		} else {
			scheduleAction(actionToInvoke, forSource, howToInvoke);
		}
	}

	private static void scheduleAction(final Action a, final ActionEvent e, int howToInvoke)
			throws InterruptedException, InvocationTargetException {

		// Every mode other than INVOKE_AND_WAIT takes the invokeLater branch; both run
		// actionPerformed on the event thread.
		if (howToInvoke == INVOKE_AND_WAIT) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					a.actionPerformed(e);
				}
			} );
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					a.actionPerformed(e);
				}
			} );
		}
	}

	/**
	 * Always throws; for example, it yields "Should not throw java.lang.InterruptedException with
	 * INVOKE_LATER". The caught exception is not attached as a cause.
	 */
	private static void throwBadException(Exception e, int howToInvoke) {
		String exceptionName = e.getClass().getName();
		String invokeType = null;
		switch (howToInvoke) {
		case INVOKE_HERE:
			invokeType = "INVOKE_HERE";
			break;
		case INVOKE_AND_WAIT:
			invokeType = "INVOKE_AND_WAIT";
			break;
		case INVOKE_LATER:
			invokeType = "INVOKE_LATER";
			break;
		default:
			invokeType = "(BAD VALUE="+howToInvoke+")";
			break;
		}
		throw new InternalError("Should not throw "+exceptionName+" with "+invokeType);
	}

} // end of class definition
