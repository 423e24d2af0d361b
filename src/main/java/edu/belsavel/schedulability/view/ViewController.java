package edu.belsavel.schedulability.view;

import javax.swing.JComponent;

/**
 * A view controller is the controller used by a view to send command messages 
 * to a "GUI logic manager."
 */

public interface ViewController {
	/**
	 * Adds a listener that will be notified of changes to the state of this
	 * controller.
	 * 
	 * @param	iListener			A listener representing a "GUI logic manager."
	 */
	public void addViewControllerListener(ViewControllerListener iListener);

	/**
	 * Informs a view controller that a command should be executed.
	 * 
	 * @param	iCommandName		The command's name.
	 * 
	 * @return	<code>true</code> if the command was activated.
	 */
	public boolean activate(String iCommandName);

	/**
	 * Informs a view controller that a command should be disabled and executed.
	 * If the command is not enabled, nothing will be done.
	 * 
	 * @param	iCommandName		The command's name.
	 * 
	 * @return	<code>true</code> if the command was disabled and activated.
	 */
	public boolean disableAndActivate(String iCommandName);

	/**
	 * Deactivates a logically-active command. If the command is not active,
	 * this method does nothing.
	 * 
	 * @param	iCommandName	The name of the command to deactivate.
	 */
	public void deactivate(String iCommandName);

	/**
	 * Disables a logically-enabled command. If the command is already disabled,
	 * this method does nothing.
	 * 
	 * @param	iCommandName	The name of the command to disable.
	 */
	public void disable(String iCommandName);

	/**
	 * Disables all of the view controller's commands.
	 */
	public void disableAll();

	/**
	 * Enables a logically-disabled command. If the command is already enabled,
	 * this method does nothing.
	 * 
	 * @param	iCommandName	The name of the command to enable.
	 */
	public void enable(String iCommandName);

	/**
	 * Enables all of the view controller's commands.
	 */
	public void enableAll();

	/**
	 * Returns an array of strings representing all of the commands that this
	 * view controller recognizes.
	 * 
	 * @return	An array of strings representing the commands that this view
	 * 			controller recognizes. If this view does not have any commands,
	 * 			the array will be empty (but not <code>null</code>).
	 */
	public String[] getAllCommands();

	/**
	 * Tests to see whether a command is active/a the command is in execution.
	 * 
	 * @param	iCommandName	The name of the command to check.
	 * 
	 * @return	<code>true</code> if the command is active; <code>false</code>
	 * 			if the command is not active.
	 */
	public boolean isActive(String iCommandName);

	/**
	 * Tests to see whether a command is enabled.
	 * 
	 * @param	iCommandName	The name of the command to check.
	 * 
	 * @return	<code>true</code> if the command is enabled; <code>false</code>
	 * 			if the command is not enabled.
	 */
	public boolean isEnabled(String iCommandName);

	/**
	 * Removes a ViewControllerListener.
	 * 
	 * @param	iListener		The ViewControllerListener to remove.
	 */
	public void removeViewControllerListener(ViewControllerListener iListener);

	/**
	 * Returns the message associated with this view controller.
	 * 
	 * @return	The message associated with this view controller (possibly
	 * 			<code>null</code>).
	 */
	public String getMessage();

	/**
	 * Returns the container of this view controller's command view.
	 * 
	 * @return	The container of this view controller's command view.
	 */
	public JComponent getControlledView();

	/**
	 * Sets a view controller's command view. Changing the command view does not
	 * automatically remove the old component.
	 * 
	 * @param	iView			The new command view (<code>null</code> means
	 * 							the view will be set to an empty <code>JPanel</code>).
	 */
	public void setControlledView(JComponent iView);

	/**
	 * Sets this view controller's default message.
	 * 
	 * @param	iMessage		The new message.
	 */
	public void setMessage(String iMessage);
}
