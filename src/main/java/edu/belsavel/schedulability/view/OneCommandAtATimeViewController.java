package edu.belsavel.schedulability.view;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

/**
 * A helper class to allow only one command active at a time.
 *
 * It will disable all commands except the current one.  Commands
 * enabled while a command is active are saved and enabled again
 * once it is deactivated.
 */
public class OneCommandAtATimeViewController extends ViewControllerAdapter {

    /**
     * Enabled commands prior to the active one.
     */
    private final Set fSavedEnabled = new HashSet();

    /**
     * The command currently being activated.
     */
    private String fActivating = null;
    /**
     * The command currently being deactivated.
     */
    private String fDeactivating = null;
    /**
     * The command waiting to be deactivated.
     */
    private String fDeactivatingWaiting = null;

    public OneCommandAtATimeViewController(JComponent viewComponent,
    	String message) {
	super(viewComponent, message);
    }

    /**
     * Activate the command if it is enabled and not active; enabled commands are saved.
     */
    public final synchronized boolean activate(String command) {
	boolean success = false;
	if ( !isActive(command) && isEnabled(command)) {
	    success = forceActivate(command);
	}
	return success;
    }

    /**
     * Every other enabled command is disabled and remembered before activating. If activation
     * fails, they are all re-enabled. Nothing happens while the same command is in the middle of
     * being deactivated.
     */
    protected boolean forceActivate(String command) {
	boolean success = false;
	if (!command.equals(fDeactivating)) {
	    String[] enabled = getEnabledCommands();
	    fSavedEnabled.clear();
	    fSavedEnabled.addAll(Arrays.asList(enabled));
	    for (int i=0; i < enabled.length; i++) {
		if (!enabled[i].equals(command))
		    super.disable(enabled[i]);
	    }
	    // fActivating marks the command during super.forceActivate. A deactivate that arrives then
	    // is deferred, not run.
	    fActivating = command;
	    success = super.forceActivate(command);
	    fActivating = null;
	    if (!success) {
		for (Iterator i=fSavedEnabled.iterator(); i.hasNext();)
		    super.enable((String)i.next());
		fSavedEnabled.clear();
	    }
	    if (command.equals(fDeactivatingWaiting))
		//command was faster than deactivator
		deactivate(command);
	}
	return success;
    }

    /**
     * This may be called before this controller is done with initialization
     * because its data is ready and the controller will not return control
     * to the user until it is deactivated.
     */
    public void deactivate(String command) {
	deactivateInternal(command);
    }

    /**
     * Deactivating the command that is still being activated only records it in
     * fDeactivatingWaiting. forceActivate replays it afterwards.
     */
    private final synchronized void deactivateInternal(String command) {
	if (isActive(command)) {
	    if (!command.equals(fActivating)) {
		fDeactivating = command;
		super.deactivate(command);
		fDeactivating = null;
		fDeactivatingWaiting = null;
		// This calls this class's enable. With no command left active, each saved command is
		// enabled directly.
		for (Iterator i=fSavedEnabled.iterator(); i.hasNext();)
		    enable((String)i.next());
	    } else
		fDeactivatingWaiting = command;
	}
    }

    /**
     * Dropping the command from the saved set stops a later deactivate from re-enabling a command
     * disabled in the meantime.
     */
    public final void disable(String command) {
	fSavedEnabled.remove(command);
	super.disable(command);
    }

    /**
     * If there is an active command, save it for later, otherwise enable.
     */
    public final void enable(String command) {
	// While any command is active, enabling is deferred until deactivation.
	if (getActiveCommands().length == 0)
	    super.enable(command);
	else
	    fSavedEnabled.add(command);
    }
}
