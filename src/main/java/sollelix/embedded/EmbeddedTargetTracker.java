package sollelix.embedded;

import sollelix.shared.DirtyTopLevelListener;
import sollelix.shared.IdleTimer;
import sollelix.shared.TargetTracker;
import sollelix.shared.TargetTrackerListener;
import sollelix.shared.TopLevelPredicate;

import java.awt.Window;

/**
 * Tracks the target's top-level windows and their components through a toolkit-wide AWT event
 * listener. While suspended, only window events are received, so top-levels are still recorded.
 * Listener callbacks run on the AWT event dispatch thread, after the event that caused them.
 */
class EmbeddedTargetTracker
		implements TargetTracker, java.awt.event.AWTEventListener, java.awt.event.ContainerListener,
		sollelix.embedded.jethro.util.Listable
{
	// ---------------------------------------------------------------------
	// Special debugging
	// ---------------------------------------------------------------------

	public boolean						debug				= Debug.debugEmbeddedTargetTracker ();

	// ---------------------------------------------------------------------
	// Private fields
	// ---------------------------------------------------------------------

	private Window					activeWindow				= null;
	java.util.Vector				targetTopLevels			= new java.util.Vector ();
	java.awt.Toolkit				toolkit					= null;
	java.util.WeakHashMap			allComponents			= new java.util.WeakHashMap ();

	private java.awt.event.ComponentListener	componentListener		= null;
	private boolean					currentlyTracking		= false;
	private boolean					wasDisposed				= false;

	private long					currentAWTEventMask		= 0;
	private TopLevelPredicate	topLevelPredicate		= null;

	/**
	 * Used while not tracking. It keeps WINDOW_OPENED/ACTIVATED events arriving, so the top-level
	 * list stays current before tracking starts.
	 */
	private static final long		NON_TRACKING_AWT_EVENT_MASK	= java.awt.AWTEvent.WINDOW_EVENT_MASK;
	java.util.Vector				trackerListeners		= null;
	java.util.Vector				dirtyListeners			= null;

	private int						debugNumNullTopLevelErrorsReported
																= 0;

	/**
	 * Holds no COMPONENT_EVENT_MASK, so component events reach eventOccurred only through
	 * componentListener, and only as COMPONENT_SHOWN.
	 */
	private static final long		TRACKING_AWT_EVENT_MASK		= java.awt.AWTEvent.FOCUS_EVENT_MASK | java.awt.AWTEvent.KEY_EVENT_MASK
																	| java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK
																	| java.awt.AWTEvent.WINDOW_EVENT_MASK
																	| java.awt.AWTEvent.ITEM_EVENT_MASK | java.awt.AWTEvent.TEXT_EVENT_MASK
																	| java.awt.AWTEvent.HIERARCHY_EVENT_MASK;

	private IdleTimer				targetIdleTimer			= new EmbeddedIdleTimer ();

	// ---------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------

	EmbeddedTargetTracker ()
	{
		if (debug)
		{
			System.out.println ("DEBUG: EmbeddedTargetTracker.<init>()");
		}
		init (new EmbeddedTargetTracker.DefaultTopLevelPredicate ());
	}

	EmbeddedTargetTracker (TopLevelPredicate predicate)
	{
		init (predicate);
	}

	private void init (TopLevelPredicate predicate)
	{
		topLevelPredicate = predicate;

		toolkit = new java.awt.Container ().getToolkit ();

		// Registers for window events straight away, so top-levels are collected even if tracking
		// is never started.
		setAWTEventMask (NON_TRACKING_AWT_EVENT_MASK);
	}

	public void stopTrackingAndDispose ()
	{
		// Disposing twice is a no-op. Every later call that goes through checkDisposed throws
		// IllegalStateException.
		if (wasDisposed) return;
		suspendTracking ();
		// A mask of 0 removes this listener from the toolkit entirely; it is not re-added.
		setAWTEventMask (0);
		wasDisposed = true;
	}

	public void isDisposed (TargetTrackerListener listener)
	{
		listener.trackerIsDisposedUpdate (wasDisposed);
	}

	/**
	 * Functionally equivalent to resumeTracking(), but added to allow
	 * more stylistic use.
	 */
	public void startTracking ()
	{
		checkDisposed ();
		resumeTracking ();
	}

	/**
	 * Resumes tracking if previously stopped with {@link #suspendTracking suspendTracking()}.
	 * Does nothing if already tracking.
	 */
	public void resumeTracking ()
	{
		checkDisposed ();
		if (currentlyTracking) return;
		currentlyTracking = true;
		setAWTEventMask (TRACKING_AWT_EVENT_MASK);

		// Created once and reused, so that removeComponentListener is passed the same instance
		// that was added.
		if (componentListener == null)
		{
			componentListener = new java.awt.event.ComponentAdapter ()
			{
				public void componentShown (java.awt.event.ComponentEvent cee)
				{
					handleEventLater (cee);
				}
			};
		}

		// Register listeners on the components of the already known top-levels.
		installComponentListeners ();
	}

	/**
	 * Stops tracking until later activated with {@link #resumeTracking()}.
	 * Note that {@link #stopTrackingAndDispose stopTrackingAndDispose()} may
	 * be more appropriate.
	 */
	public void suspendTracking ()
	{
		if (wasDisposed) return;
		if (!currentlyTracking) return;
		currentlyTracking = false;

		setAWTEventMask (NON_TRACKING_AWT_EVENT_MASK);
		uninstallComponentListeners ();
		// Emptied so that on resume every component is seen as new again and gets its listeners
		// re-registered.
		allComponents.clear ();
	}

	/**
	 * Indicates whether or not this object is currently tracking targets.
	 *
	 * @return <code>true</code> if currently tracking targets,
	 * <code>false</code> if not.
	 */
	public boolean isTracking ()
	{
		return currentlyTracking;
	}

	/**
	 * Attaches the specified
	 * listener to receive TargetTracker events.
	 *
	 * @param listener
	 */
	public void addTargetTrackerListener (TargetTrackerListener listener)
	{
		if (trackerListeners == null)
		{
			trackerListeners = new java.util.Vector ();
		}
		if (!trackerListeners.contains (listener))
		{
			trackerListeners.addElement (listener);
			// A newly attached listener is immediately sent the current predicate and top-level
			// list. Both calls throw once disposed.
			getTopLevelPredicate (listener);
			getTargetTopLevels (listener);
		}
	}

	/**
	 * Detaches the listener. Does nothing if the listener is not
	 * attached. Also releases the "trackerListeners" container when
	 * the last member is removed.
	 *
	 * @param listener
	 */
	public void removeTargetTrackerListener (TargetTrackerListener listener)
	{
		if (trackerListeners != null)
		{
			trackerListeners.removeElement (listener);
			if (trackerListeners.size () < 1)
			{
				trackerListeners = null;
			}
		}
	}

	public void addDirtyTopLevelListener (DirtyTopLevelListener listener)
	{
		if (dirtyListeners == null)
		{
			dirtyListeners = new java.util.Vector ();
		}
		if (!dirtyListeners.contains (listener))
		{
			dirtyListeners.addElement (listener);
		}
	}

	public void removeDirtyTopLevelListener (DirtyTopLevelListener listener)
	{
		if (dirtyListeners != null)
		{
			dirtyListeners.removeElement (listener);
			if (dirtyListeners.size () < 1)
			{
				dirtyListeners = null;
			}
		}
	}

	/**
	 * Clears the set of known components.
	 */
	public void reset ()
	{
		checkDisposed ();
		allComponents.clear ();
	}

	/**
	 * Call the trackerTopLevelListUpdate() method of the specified TargetTrackerListener
	 * to provide it with the vector of currently known top-level objects for this
	 * target tracker. Callers should not make any assumptions about whether or
	 * not this is a snapshot copy, and what it's contents mean if it is.
	 *
	 * @param listener
	 */
	public void getTargetTopLevels (TargetTrackerListener listener)
	{
		checkDisposed ();
		// A shallow clone, so listeners cannot alter the tracker's own list.
		listener.trackerTopLevelListUpdate ((java.util.Vector) targetTopLevels.clone ());
	}

	/**
	 * Reports to the listener the known objects whose containing top-level
	 * is the given one. A null list is reported when not tracking or when
	 * the given object is not a top-level.
	 */
	public void getTargetTopLevelContents (Object topLevel, TargetTrackerListener listener)
	{
		// Null means "not tracking, or not a top-level". This also covers the state after dispose,
		// since tracking is off by then. An empty list means no known members.
		java.util.List retval = null;
		if (!currentlyTracking)
		{
			listener.trackerTopLevelContentsUpdate (topLevel, retval);
			return;
		}

		if (topLevelPredicate != null)
		{
			if (!topLevelPredicate.isTopLevel (topLevel))
			{
				listener.trackerTopLevelContentsUpdate (topLevel, retval);
				return;
			}
		}

		java.util.ArrayList contents = new java.util.ArrayList ();
		if (topLevelPredicate != null)
		{
			if (allComponents != null)
			{
				java.util.Map.Entry entry = null;
				Object member = null;
				Object memberTopLevel = null;
				// The map is used as a weak set. Collected components drop out of it, and the
				// values are ignored.
				java.util.Set entries = allComponents.entrySet ();
				for (java.util.Iterator it = entries.iterator (); it.hasNext ();)
				{
					entry = (java.util.Map.Entry) it.next ();
					member = entry.getKey ();
					memberTopLevel = topLevelPredicate.getContainingTopLevel (member);
					// Identity comparison: only members whose containing top-level is this exact
					// object count.
					if (memberTopLevel == topLevel) contents.add (member);
					if (Debug.isOn ())
					{
						if (memberTopLevel == null)
						{
							++debugNumNullTopLevelErrorsReported;
							// The counter is never reset. Occurrences 1 to 9 print the object,
							// occurrences 10 and 11 print the warning, and from 12 on nothing is
							// printed.
							if (debugNumNullTopLevelErrorsReported < 10)
							{
								if (Debug.isOn ())
								{
									System.out.println (
										"INTERNAL ERROR: object with null top-level: " + Debug.describe (member));
								}
							}
							else if (debugNumNullTopLevelErrorsReported < 12)
							{
								if (Debug.isOn ())
								{
									System.out.println ("Too many null topl-level errors. Ignoring remainder");
								}
							}
						}
					}
				}
			}
		}

		listener.trackerTopLevelContentsUpdate (topLevel, contents);
	}

	// ---------------------------------------------------------------------
	// Private field access
	// ---------------------------------------------------------------------

	// Re-registers this listener with the toolkit only when the mask changes.
	private void setAWTEventMask (long newMask)
	{
		if ((currentAWTEventMask != newMask) && (toolkit != null))
		{
			// Removed before being added again, so the toolkit never holds this listener twice.
			// With a null toolkit nothing changes, and the stored mask keeps its old value.
			toolkit.removeAWTEventListener (this);
			if (newMask != 0)
			{
				toolkit.addAWTEventListener (this, newMask);
			}
			currentAWTEventMask = newMask;
		}
	}

	private void installComponentListeners ()
	{
		for (int ni = 0; ni < targetTopLevels.size (); ++ni)
		{
			checkForNewComponents (targetTopLevels.elementAt (ni));
		}
	}

	private void uninstallComponentListeners ()
	{
		for (int ni = 0; ni < targetTopLevels.size (); ++ni)
		{
			uninstallAllComponentListeners (targetTopLevels.elementAt (ni));
		}
		// Also the known components that the walk above misses: those in owned windows, accessible
		// children and components since removed from their container.
		for (java.util.Iterator it = allComponents.keySet ().iterator (); it.hasNext ();)
		{
			unregisterComponentListeners (it.next ());
		}
	}

	/**
	 * Recursively unregister component listeners from container and all the members it contains.
	 *
	 * @param member
	 */
	private void uninstallAllComponentListeners (Object member)
	{
		unregisterComponentListeners (member);
		if (member instanceof java.awt.Container)
		{
			java.awt.Component children[] = ((java.awt.Container) member).getComponents ();
			for (int ni = 0; ni < children.length; ++ni)
			{
				uninstallAllComponentListeners (children[ni]);
			}
		}
	}
	// ---------------------------------------------------------------------
	// Other public methods
	// ---------------------------------------------------------------------

	public void eventDispatched (java.awt.AWTEvent event)
	{
		handleEventLater (event);
	}

	public void componentAdded (java.awt.event.ContainerEvent cee)
	{
		handleEventLater (cee);
	}

	public void componentRemoved (java.awt.event.ContainerEvent cee)
	{
		handleEventLater (cee);
	}

	//=======================================================================
	//
	//=======================================================================
	
	/* Handles the event at the end of the event queue, so that the
	 * events already queued are processed first.
	 */
	void handleEventLater (final java.awt.AWTEvent event)
	{
		java.awt.EventQueue.invokeLater (new Runnable ()
										{
											public void run ()
											{
												eventOccurred (event);
											}
										});
	}


	private void eventOccurred (java.awt.AWTEvent event)
	{
		// Events queued before stopTrackingAndDispose are dropped.
		if (wasDisposed) return;
		int id = event.getID ();
		boolean restartIdleTimer = false;
		boolean fireDirtyEvent = false;
		boolean trackingWindowRelatedEvent = false;
		Object source = event.getSource ();
		Object topLevelItem = null;

		if (debug)
		{
			System.out.print ("-E");
		}
		switch (id)
		{
			// TRACKING_WINDOW_RELATED=true
			case java.awt.event.WindowEvent.WINDOW_OPENED:
			case java.awt.event.WindowEvent.WINDOW_DEICONIFIED:
				trackingWindowRelatedEvent = true;
				if (currentlyTracking)
				{
					restartIdleTimer = true;
				}
				break;
				// TRACKING_WINDOW_RELATED=true
			case java.awt.event.WindowEvent.WINDOW_ACTIVATED:
				if (debug)
				{
					System.out.println ("EmbeddedTargetTracker:WINDOW_ACTIVATED: " + Debug.describe (source));
				}
				trackingWindowRelatedEvent = true;
				if (source instanceof Window)
				{
					setActiveWindow ((Window) source);
				}

				if (currentlyTracking)
				{
					restartIdleTimer = true;
				}
				break;
				// TRACKING_WINDOW_RELATED=true
			case java.awt.event.WindowEvent.WINDOW_DEACTIVATED:
				if (debug)
				{
					System.out.println ("EmbeddedTargetTracker:WINDOW_DEACTIVATED: " + Debug.describe (source));
				}
				trackingWindowRelatedEvent = true;
				// Deactivation clears the active window but does not restart the idle timer.
				setActiveWindow (null);
				break;
				// A disposed top-level leaves the list.
			case java.awt.event.WindowEvent.WINDOW_CLOSED:
				if (targetTopLevels.removeElement (source))
				{
					fireTopLevelListEvent ();
				}
				break;
			default:
				break;
		} //switch (id){
		if (currentlyTracking)
		{
			if (topLevelItem == null)
			{
				topLevelItem = getTopLevel (source);
			}

			// Scans from the source down to depth 3. If anything new is found, the source's
			// top-level is marked dirty. Below a new component, the scan goes to the full depth.
			if (checkForNewComponents (source, 3) > 0)
			{
				fireDirtyEvent = true;
			}

			switch (id)
			{
				// Component events restart the idle timer and mark the top-level dirty
				case java.awt.event.ComponentEvent.COMPONENT_MOVED:
				case java.awt.event.ComponentEvent.COMPONENT_RESIZED:
				case java.awt.event.ComponentEvent.COMPONENT_SHOWN:
				case java.awt.event.ComponentEvent.COMPONENT_HIDDEN:
					restartIdleTimer = true;
					if (topLevelItem == null)
					{
						topLevelItem = getTopLevel (source);
					}
					// Moving, showing or resizing the top-level itself does not mark it dirty;
					// only changes inside it do.
					if (source != topLevelItem)
					{
						fireDirtyEvent = true;
					}
					break;
				// TRIGGERS_IDLE_EVENTS=true
				case java.awt.event.KeyEvent.KEY_TYPED:
				case java.awt.event.KeyEvent.KEY_PRESSED:
				case java.awt.event.KeyEvent.KEY_RELEASED:
				case java.awt.event.MouseEvent.MOUSE_CLICKED:
				case java.awt.event.MouseEvent.MOUSE_PRESSED:
				case java.awt.event.MouseEvent.MOUSE_RELEASED:
				case java.awt.event.MouseEvent.MOUSE_MOVED:
				case java.awt.event.MouseEvent.MOUSE_ENTERED:
				case java.awt.event.MouseEvent.MOUSE_EXITED:
				case java.awt.event.MouseEvent.MOUSE_DRAGGED:
					restartIdleTimer = true;
					break;
				case java.awt.event.FocusEvent.FOCUS_GAINED:
					restartIdleTimer = true;
					break;
				default:
					break;
			}
		} //if (currentlyTracking){
		// Window events record their top-level, whether tracking or not.
		if (trackingWindowRelatedEvent)
		{
			if (debug)
			{
				System.out.print ("T");
			}
			if (topLevelItem == null)
			{
				topLevelItem = getTopLevel (source);
			}
			// topLevelItem is whatever the predicate returns, and may be null when the source has
			// no qualifying ancestor.
			addTopLevel (topLevelItem);
		}

		if (currentlyTracking)
		{
			if (restartIdleTimer)
			{
				if (debug)
				{
					System.out.print ("B");
				}
				targetIdleTimer.restart ();
			}
			if (fireDirtyEvent)
			{
				if (debug)
				{
					System.out.print ("D");
				}
				if (topLevelItem == null)
				{
					topLevelItem = getTopLevel (source);
				}
				fireTopLevelDirty (topLevelItem);
			}
		}
	}

	/* (non-Javadoc)
	 * @see sollelix.shared.TargetTracker#getActiveWindow(sollelix.shared.TargetTrackerListener)
	 */
	public void getActiveWindow (TargetTrackerListener listener)
	{
		listener.trackerActiveWindowUpdate (activeWindow, false);
	}

	private void setActiveWindow (Window window)
	{
		Window oldWindow = activeWindow;
		activeWindow = window;
		boolean changed = false;
		if (activeWindow == null)
		{
			changed = (oldWindow != null);
		} else if (oldWindow == null)
		{
			changed = true;
		}
		else
		{
			// Compared with equals, so re-activating the same window fires nothing.
			changed = !oldWindow.equals (activeWindow);
		}
		if (changed)
		{
			fireActiveWindowEvent (activeWindow, true);
		}
	}

	// This one handles a call from the outside world.
	private int checkForNewComponents (Object thingy)
	{
		return checkForNewComponents (thingy, 0, Integer.MAX_VALUE);
	}
	// This one handles a call from the outside world.
	private int checkForNewComponents (Object thingy, int maxDepth)
	{
		return checkForNewComponents (thingy, 0, maxDepth);
	}

	// This one handles a recursive call, and is not part of the API
	private int checkForNewComponents (Object thingy, int depth, int maxDepth)
	{
		int newComponents = 0;
		// Depth counts from the call's start object. Returns the number of components newly added
		// anywhere in the walked subtree.
		if (depth > maxDepth) return newComponents;
		if (!allComponents.containsKey (thingy))
		{
			addComponent (thingy);
			++newComponents;
			// A component not seen before has its whole subtree scanned, whatever limit the caller
			// gave.
			maxDepth = Integer.MAX_VALUE;
		}

		// Accessible children are walked first, then menu items, then
		// the container's components.
		javax.accessibility.AccessibleContext ac = null;
		if (thingy instanceof javax.accessibility.Accessible)
		{
			ac = ((javax.accessibility.Accessible) thingy).getAccessibleContext ();
			int childCount = 0;
			/* If the next level down the tree has no kids,
			 * maxDepth will not get trimmed.
			 */
			for (int ni = 0; ni < ac.getAccessibleChildrenCount (); ++ni)
			{
				javax.accessibility.Accessible aca = ac.getAccessibleChild (ni);
				if (aca != null)
				{
					++childCount;
					newComponents += checkForNewComponents (aca, depth + 1, maxDepth);
				}
			}
			/* If kids were found, the remaining walk goes only one
			 * level further down, except below new components.
			 */
			if (childCount > 0)
			{
				// The trim applies only to this frame's later menu and container walks. Example:
				// at depth 0 with maxDepth 3 and accessible children present, maxDepth becomes 1.
				// The container's children are checked at depth 1, and their own children, at
				// depth 2, return at once unless the child was new.
				maxDepth = Math.min (maxDepth, depth + 1);
			}
		}

		// java.awt.Menu is not a Container, so its items are walked separately.
		if (thingy instanceof java.awt.Menu)
		{
			java.awt.Menu menu = (java.awt.Menu) thingy;
			int mcmax = menu.getItemCount ();
			for (int mc = 0; mc < mcmax; ++mc)
			{
				newComponents += checkForNewComponents (menu.getItem (mc), depth + 1, maxDepth);
			}
		}

		if (thingy instanceof java.awt.Container)
		{
			java.awt.Component children[] = ((java.awt.Container) thingy).getComponents ();
			for (int ni = 0; ni < children.length; ++ni)
			{
				newComponents += checkForNewComponents (children[ni], depth + 1, maxDepth);
			}
			return newComponents;
		}
		return newComponents;
	}

	private void addComponent (Object target)
	{
		// The value is never read; the map only serves as a weak set of known objects. Listeners
		// are attached only while tracking.
		allComponents.put (target, this);
		if (currentlyTracking)
		{
			registerComponentListeners (target);
		}
	}

	private void registerComponentListeners (Object target)
	{
		// Removing first keeps a component from receiving the same listener twice when it is
		// re-added after a reset or a resume.
		unregisterComponentListeners (target);
		if (target instanceof java.awt.Container)
		{
			((java.awt.Container) target).addContainerListener (this);
		}
		if (target instanceof java.awt.Component)
		{
			((java.awt.Component) target).addComponentListener (componentListener);
		}
	}

	private void unregisterComponentListeners (Object target)
	{
		if (target instanceof java.awt.Container)
		{
			((java.awt.Container) target).removeContainerListener (this);
		}
		if (target instanceof java.awt.Component)
		{
			// Null until tracking has been resumed at least once.
			if (componentListener != null)
			{
				((java.awt.Component) target).removeComponentListener (componentListener);
			}
		}
	}

	private void addTopLevel (Object root)
	{
		// No duplicates, and no window already disposed, whose deactivation can arrive after its
		// WINDOW_CLOSED. Listeners are notified only when something is actually added.
		if (!targetTopLevels.contains (root) && !((root instanceof Window) && !((Window) root).isDisplayable ()))
		{
			targetTopLevels.add (root);
			fireTopLevelListEvent ();
		}
	}

	private Object getTopLevel (Object component)
	{
		checkDisposed ();

		return topLevelPredicate.getContainingTopLevel (component);
	}

	public void getIdleTimer (TargetTrackerListener listener)
	{
		checkDisposed ();
		listener.trackerIdleTimerUpdate (targetIdleTimer);
	}

	public void setTopLevelPredicate (TopLevelPredicate newPredicate)
	{
		checkDisposed ();
		TopLevelPredicate oldValue = topLevelPredicate;
		// Null installs a fresh default predicate rather than leaving none.
		if (newPredicate == null)
		{
			topLevelPredicate = new DefaultTopLevelPredicate ();
		}
		else
		{
			topLevelPredicate = newPredicate;
		}
		// Compares the old value with the argument, not with the stored predicate. Passing null
		// therefore fires unless the old predicate was also null.
		if (oldValue != newPredicate)
		{
			fireTopLevelPredicateEvent ();
		}
	}

	public void getTopLevelPredicate (TargetTrackerListener listener)
	{
		checkDisposed ();
		listener.trackerTopLevelPredicateUpdate (topLevelPredicate);
	}

	/** Notify listeners that the active window changed */
	protected void fireActiveWindowEvent (Window w, boolean b)
	{
		if (debug)
		{
			System.out.println ("EmbeddedTargetTracker.fireActiveWindowEvent()");
		}
		// Firing after dispose throws. Queued events that would call this through setActiveWindow
		// are dropped once disposed.
		checkDisposed ();
		if (trackerListeners == null)
		{
			return;
		}
		for (int ni = 0; ni < trackerListeners.size (); ++ni)
		{
			((TargetTrackerListener) trackerListeners.get (ni)).trackerActiveWindowUpdate (w, b);
		}
	}

	/** Notify listeners that the top level list changed */
	protected void fireTopLevelListEvent ()
	{
		checkDisposed ();
		if (trackerListeners == null)
		{
			return;
		}
		for (int ni = 0; ni < trackerListeners.size (); ++ni)
		{
			((TargetTrackerListener) trackerListeners.get (ni)).trackerTopLevelListUpdate (
				(java.util.Vector) targetTopLevels.clone ());
		}
	}

	/** Notify listeners that the top level predicate changed */
	protected void fireTopLevelPredicateEvent ()
	{
		if (debug)
		{
			System.out.println ("EmbeddedTargetTracker.fireTopLevelPredicateEvent()");
		}
		checkDisposed ();
		if (trackerListeners == null)
		{
			return;
		}
		for (int ni = 0; ni < trackerListeners.size (); ++ni)
		{
			Object callee = trackerListeners.get (ni);
			if (debug)
			{
				System.out.println ("list event target: " + callee);
			}
			((TargetTrackerListener) callee).trackerTopLevelPredicateUpdate (topLevelPredicate);
		}
	}

	/** Notify listeners that this top level needs refreshing */
	protected void fireTopLevelDirty (Object topLevel)
	{
		if (debug)
		{
			System.out.println ("EmbeddedTargetTracker.fireTopLevelDirty(" + Debug.describeObject (topLevel) + ")");
		}
		checkDisposed ();
		if (dirtyListeners == null)
		{
			return;
		}
		for (int ni = 0; ni < dirtyListeners.size (); ++ni)
		{
			Object callee = dirtyListeners.elementAt (ni);
			if (debug)
			{
				System.out.println ("dirty event going to " + callee);
			}
			((DirtyTopLevelListener) callee).topLevelIsDirtyUpdate (topLevel, true);
		}
	}

	/**	Default way of telling if a component is a top level.
	 */
	class DefaultTopLevelPredicate implements TopLevelPredicate
	{
		/**
		 * Only Dialogs and Frames, including their Swing subclasses, count. A plain Window does
		 * not.
		 */
		public boolean isTopLevel (Object component)
		{
			boolean yesNo = false;
			if (component != null)
			{
				if ((component instanceof java.awt.Dialog) || (component instanceof java.awt.Frame))
				{
					yesNo = true;
				}
			}
			return yesNo;
		}

		/**
		 * Returns null for non-Component objects, such as menu items or plain accessible children,
		 * and for components with no Dialog or Frame ancestor. A top-level is its own containing
		 * top-level.
		 */
		public Object getContainingTopLevel (Object component)
		{
			Object retval = null;
			if (component instanceof java.awt.Component)
			{
				java.awt.Component comp = (java.awt.Component) component;
				while (comp != null)
				{
					if (isTopLevel (comp))
					{
						retval = comp;
						break;
					}
					comp = comp.getParent ();
				}
			}
			return retval;
		}
	}

	/** Throws if this tracker has been disposed. */
	private void checkDisposed ()
	{
		if (wasDisposed)
		{
			throw new IllegalStateException ("Attempt to use previously disposed EmbeddedTargetTracker");
		}
	}

	public void list ()
	{
		list (new java.io.PrintWriter (System.out));
	}

	public void list (java.io.PrintWriter writer)
	{
		list (writer, 0);
	}

	public void list (java.io.PrintWriter writer, int depth)
	{
		String prefix = "";
		for (int np = 0; np < depth; ++np) prefix += "    ";

		writer.println (prefix + this.getClass ().getName ());
		final String prefixplus = prefix + "    ";
		{
			writer.print (prefixplus + "Tracking these top-level objects: ");
			if (targetTopLevels.size () >= 1)
			{
				writer.println ();
				String prefixx = prefixplus + "    ";
				for (int na = 0; na < targetTopLevels.size (); ++na)
				{
					Object root = targetTopLevels.elementAt (na);
					writer.println (prefixx + Debug.describeObject (root));
				}
			}
			else
			{
				writer.println ("NONE");
			}
		}
		// Flushed but not closed, so a writer wrapping System.out leaves the stream open.
		writer.flush ();
	}
}
