package edu.belsavel.schedulability.view;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A <code>ViewControllerAdapter</code> is a convenience implementation of the
 * <code>ViewController</code> interface.
 * @see ViewController
 * @see ViewControllerListener
 */
public class ViewControllerAdapter implements ViewController {
	/**
	 * Tracks command names in a list and enabled/active state in sets. Listeners are notified only
	 * on real state changes, ViewControllerView listeners first.
	 */
	private final Set fActiveCommands = new HashSet();
	private final Set fEnabledCommands = new HashSet();
	/**
	 * A list, so adding a name twice keeps both entries. enableAll and disableAll then visit it
	 * twice, but the set checks keep it to one notification.
	 */
	private final List fCommands = new Vector();
	private JComponent fControlledView = null;
	private String fMessage = null;
	private final Map fCommandLabels = new HashMap();
	/**
	 * A set: registering a listener twice has no effect, and order within each notification group
	 * is unspecified.
	 */
	private final Set fListeners = new HashSet();

	public ViewControllerAdapter(JComponent iControlledView, String iMessage) {
		super();
		fControlledView = iControlledView;
		// The controlled view is never null; null is replaced by an empty JPanel.
		if (fControlledView == null) {
			fControlledView = new JPanel();
		}
		fMessage = iMessage;
	}

	public boolean activate(String iCommandName) {
		return activateCommandInternal(iCommandName);
	}

	/**
	 * Activates only enabled commands. Whether the name was ever added with addCommand is not
	 * checked.
	 */
	private final boolean activateCommandInternal(String iCommandName) {
		boolean result = false;

		if (isEnabled(iCommandName)) {
			forceActivate(iCommandName); // don't
			// (necessarily)
			// disable the
			// command first

			result = true;
		}

		return result;
	}

	/**
	 * Activates regardless of enabled state and notifies only on the inactive-to-active
	 * transition. Always returns true.
	 */
	protected boolean forceActivate(String iCommandName) {
		boolean registeredBefore = fActiveCommands.contains(iCommandName);

		fActiveCommands.add(iCommandName);

		if (!registeredBefore) {
			notifyActivated(iCommandName);
		}

		return true;
	}

	public final String getMessage() {
		return fMessage;
	}

	public final JComponent getControlledView() {
		return fControlledView;
	}

	public final void setControlledView(JComponent iControlledView) {
		// Do nothing if the view will not change
		if (iControlledView != fControlledView) {
			// The comparison is by identity. Passing null always creates a fresh JPanel and
			// notifies, since the current view is never null.
			JComponent old = fControlledView;

			fControlledView = iControlledView;
			if (fControlledView == null) {
				fControlledView = new JPanel();
			}

			// Finally, notify listeners
			notifyViewUpdated(old);
		}
	}

	/**
	 * Sets this view controller's default message and notifies listeners.
	 * Registered listeners will be notified of the message change via the
	 * {@link ViewControllerListener#messageUpdated}
	 * method, but only if the new message is different from the old one.
	 * @param iMessage The new message.
	 * @see #getMessage()
	 */
	public final void setMessage(String iMessage) {
		// Do nothing if the message will not change
		if (!iMessage.equals(fMessage)) {
			String old = fMessage;

			fMessage = iMessage;

			// Finally, notify listeners
			notifyMessageUpdated(old);
		}
	}

	public final JComponent getCommandView() {
		return fControlledView;
	}

	public boolean disableAndActivate(String iCommandName) {
		return disableAndActivateCommandInternal(iCommandName);
	}

	/**
	 * Listeners see commandDisabled before commandActivated because the disable step runs first.
	 */
	public boolean disableAndActivateCommandInternal(String iCommandName) {
		boolean result = false;

		if (isEnabled(iCommandName)) {
			disableCommandInternal(iCommandName);
			forceActivate(iCommandName); // don't (necessarily) disable the
			// command first

			result = true;
		}

		return result;
	}

	/**
	 * Sets the label associated with a particular command and notifies
	 * listeners. Registered listeners will be notified of a label change via
	 * the {@link ViewControllerListener#commandLabelUpdated}
	 * method, but only if the new label is different from the old one.
	 * @param iCommandName The name of the command whose label should be
	 * changed.
	 * @param iLabel The new label.
	 */
	public final void setCommandLabel(String iCommandName, String iLabel) {
		// Do nothing if the label will not change
		if (!fCommandLabels.get(iCommandName).equals(iLabel)) {
			fCommandLabels.put(iCommandName, iLabel);

			// Finally, notify listeners
			notifyCommandLabelUpdated(iCommandName, iLabel);
		}
	}

	/**
	 * Adds a command to this view controller. Calling this method is
	 * equivalent to
	 * <code>addCommand(iCommandName, iCommandName)</code> (i.e.,
	 * the command's internal name will be used as the label).
	 * @param iCommandName The name of the new command (must be non-
	 * <code>null</code>).
	 */
	protected boolean addCommand(String iCommandName) {
		return addCommandInternal(iCommandName, null);
	}

	/**
	 * Adds a command to this view controller with the given label.
	 * @param iCommandName The name of the new command (must be non-
	 * <code>null</code>).
	 * @param iLabel The label to associate with the new command (if
	 * <code>null</code>, the command name will be used).
	 */
	protected boolean addCommand(String iCommandName, String iLabel) {
		return addCommandInternal(iCommandName, iLabel);
	}

	// This method ultimately gets called by every other method that wants to
	// actually register a command.
	private final boolean addCommandInternal(String iCommandName, String iLabel) {
		if (iCommandName == null) {
			throw new NullPointerException("Command names may not be null.");
		}

		// Duplicates are accepted and a later add overwrites the label. New commands start
		// disabled and inactive, so enable must be called before activate succeeds.
		fCommands.add(iCommandName);
		if (iLabel != null) {
			fCommandLabels.put(iCommandName, iLabel);
		} else {
			fCommandLabels.put(iCommandName, iCommandName);
		}

		return true;
	}

	public final void addViewControllerListener(ViewControllerListener iListener) {
		fListeners.add(iListener);
	}

	public void deactivate(String iCommandName) {
		deactivateCommandInternal(iCommandName);
	}

	private final void deactivateCommandInternal(String iCommandName) {
		boolean wasActive = fActiveCommands.contains(iCommandName);

		fActiveCommands.remove(iCommandName);
		if (wasActive) {
			notifyDeactivated(iCommandName);
		}
	}

	/**
	 * Returns an iterator over a copy. Listeners may add or remove listeners while being notified
	 * without disturbing fListeners iteration.
	 */
	private final Iterator getViewControllerViewListeners() {
		Set subset = new HashSet();

		// Build a subset consisting of listeners associated with
		// View Controller Views (i.e., {@link ViewControllerView}s).
		Iterator listeners = fListeners.iterator();

		while (listeners.hasNext()) {
			Object listener = listeners.next();

			if (listener instanceof ViewControllerView) {
				subset.add(listener);
			}
		}

		return subset.iterator();
	}

	/**
	 * Notifies listeners that a command has been activated. The strategy
	 * implemented by this method is to notify {@link ViewControllerView}
	 * listeners before other kinds of listeners.
	 */
	protected final void notifyActivated(String iCommandName) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandActivated(this,
					iCommandName);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandActivated(this,
					iCommandName);
		}
	}

	/**
	 * Notifies listeners that a command has been deactivated. The strategy
	 * implemented by this method is to notify {@link ViewControllerView}
	 * listeners before other kinds of listeners.
	 */
	protected final void notifyDeactivated(String iCommandName) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandDeactivated(
					this, iCommandName);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandDeactivated(
					this, iCommandName);
		}
	}

	/**
	 * Notifies listeners that a command has been disabled. The strategy
	 * implemented by this method is to notify ViewControllerView listeners
	 * before other kinds of listeners.
	 */
	protected final void notifyDisabled(String iCommandName) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandDisabled(this,
					iCommandName);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandDisabled(this,
					iCommandName);
		}
	}

	/**
	 * Notifies listeners that a command has been enabled. The strategy
	 * implemented by this method is to notify ViewControllerView listeners
	 * before other kinds of listeners.
	 */
	protected final void notifyEnabled(String iCommandName) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandEnabled(this,
					iCommandName);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandEnabled(this,
					iCommandName);
		}
	}

	/**
	 * Should be called by {@link #setControlledView(JComponent)} to notify
	 * listeners that the command view has changed. The strategy implemented by
	 * this method is to notify {@link ViewControllerView} listeners before
	 * other kinds of listeners.
	 */
	protected final void notifyViewUpdated(JComponent iOld) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandViewUpdated(
					this, iOld);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandViewUpdated(
					this, iOld);
		}
	}

	/**
	 * Should be called by {@link #setMessage(String)} to notify listeners that
	 * the message has changed. The strategy implemented by this method is to
	 * notify {@link ViewControllerView} listeners before other kinds of
	 * listeners.
	 */
	protected final void notifyMessageUpdated(String iOld) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).messageUpdated(this,
					iOld);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).messageUpdated(this,
					iOld);
		}
	}

	private final Iterator getNonViewControllerViewListeners() {
		Set subset = new HashSet();

		// Build a subset consisting of listeners not associated with
		// View Controller Views (i.e., {@link ViewControllerView}s).
		Iterator listeners = fListeners.iterator();

		while (listeners.hasNext()) {
			Object listener = listeners.next();

			if (!(listener instanceof ViewControllerView)) {
				subset.add(listener);
			}
		}

		return subset.iterator();
	}

	/** Shows the control of the given command. */
	public final void show(String iCommandName) {
		notifyCommandVisibilityUpdated(iCommandName, true);
	}

	/** Hides the control of the given command; the command keeps its state. */
	public final void hide(String iCommandName) {
		notifyCommandVisibilityUpdated(iCommandName, false);
	}

	private final void notifyCommandVisibilityUpdated(String iCommandName, boolean iVisible) {
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandVisibilityUpdated(
					this, iCommandName, iVisible);
		}
	}

	private final void notifyCommandLabelUpdated(String iCommandName,
			String iLabel) {
		// First notify Controller View listeners
		Iterator listeners = getViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandLabelUpdated(
					this, iCommandName, iLabel);
		}

		// Then notify the rest of the listeners
		listeners = getNonViewControllerViewListeners();

		while (listeners.hasNext()) {
			((ViewControllerListener) listeners.next()).commandLabelUpdated(
					this, iCommandName, iLabel);
		}
	}

	public void disableAll() {
		Iterator commands = fCommands.iterator();

		while (commands.hasNext()) {
			disable((String) commands.next());
		}
	}

	public void disable(String iCommandName) {
		disableCommandInternal(iCommandName);
	}

	/**
	 * Disabling does not deactivate an active command. Notification happens only on the
	 * enabled-to-disabled transition.
	 */
	private final void disableCommandInternal(String iCommandName) {
		boolean enabledBefore = isEnabled(iCommandName);

		fEnabledCommands.remove(iCommandName);
		if (enabledBefore) {
			notifyDisabled(iCommandName);
		}
	}

	public void enableAll() {
		Iterator commands = fCommands.iterator();

		while (commands.hasNext()) {
			enable((String) commands.next());
		}
	}

	public void enable(String iCommandName) {
		enableCommandInternal(iCommandName);
	}

	private final void enableCommandInternal(String iCommandName) {
		// Enabling notifies only on the disabled-to-enabled transition, so repeated calls are
		// silent.
		boolean enabledBefore = isEnabled(iCommandName);

		fEnabledCommands.add(iCommandName);
		if (!enabledBefore) {
			notifyEnabled(iCommandName);
		}
	}

	/**
	 * Returns an array of the currently active (e.g. executing) view commands.
	 * @return An array of the currently active (e.g. executing) view commands.
	 */
	public final String[] getActiveCommands() {
		// Order is unspecified because the source is a HashSet. getAllCommands, by contrast, keeps
		// insertion order and duplicates.
		return (String[]) fActiveCommands.toArray(new String[0]);
	}

	public final String[] getAllCommands() {
		return (String[]) fCommands.toArray(new String[0]);
	}

	/**
	 * Returns an array of the currently enabled commands. An enabled command is
	 * one that can be executed if called.
	 * @return An array of the currently enabled commands (empty if none
	 * exists).
	 */
	public final String[] getEnabledCommands() {
		return (String[]) fEnabledCommands.toArray(new String[0]);
	}

	public final boolean isActive(String iCommandName) {
		return fActiveCommands.contains(iCommandName);
	}

	/**
	 * Returns <code>true</code> if the given command is currently
	 * activatable (i.e., currently enabled).
	 * @param iCommandName The name of the command being checked.
	 * @return <code>true</code> if the given command is currently
	 *         activatable (i.e., enabled); <code>false</code>
	 *         otherwise.
	 */
	public final boolean isActivatable(String iCommandName) {
		return isEnabled(iCommandName);
	}

	public final boolean isEnabled(String iCommandName) {
		return fEnabledCommands.contains(iCommandName);
	}

	/**
	 * Removes a command from this view controller.
	 * @param iCommandName The name of the command to remove.
	 * @return <code>true</code> if the command was not active;
	 *         <code>false</code> otherwise.
	 */
	protected boolean removeCommand(String iCommandName) {
		return removeCommandInternal(iCommandName);
	}

	// This method ultimately gets called by every other method that wants to
	// actually remove a command.
	private final boolean removeCommandInternal(String iCommandName) {
		boolean result = false;

		if (!isActive(iCommandName)) {
			while (fCommands.remove(iCommandName)) {
				// remove every occurrence, since duplicates are accepted
			}
			fEnabledCommands.remove(iCommandName);
			fCommandLabels.remove(iCommandName);
			result = true;
		}

		return result;
	}

	public final void removeViewControllerListener(ViewControllerListener iListener) {
		fListeners.remove(iListener);
	}
}
