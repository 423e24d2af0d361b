/*
 * Base Swing action whose name, tooltip and icon come from a plain string, another Action or a
 * creation action; subclasses supply actionPerformed.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.CreationAction;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that copies its name, tooltip and icon from another action or a creation action.
 */
public abstract class ActionWrapper extends AbstractAction {

    /**
     * Creates a wrapped action
     */
    public ActionWrapper(String iName) {
        // Given only a name, the tooltip repeats the name and no icon is set.
        putValue(Action.SHORT_DESCRIPTION, iName);
        putValue(Action.NAME, iName);
    }

    public ActionWrapper(Action iAction) {
        updateFromAction(iAction);
    }

    protected void updateFromAction(Action iAction) {
        Preconditions.checkNotNull(iAction, "Action must exist.");
        // The values are copied, not linked, so later changes to the source action show here only
        // when this method runs again.
        putValue(Action.SHORT_DESCRIPTION, iAction.getValue(Action.SHORT_DESCRIPTION));
        putValue(Action.SMALL_ICON, iAction.getValue(Action.SMALL_ICON));
        putValue(Action.NAME, iAction.getValue(Action.NAME));
    }

    protected void updateFromCreationAction (CreationAction iAction) {
        putValue(Action.SHORT_DESCRIPTION, iAction.getToolTip());
        putValue(Action.SMALL_ICON, iAction.getIcon());
        putValue(Action.NAME, iAction.getName());
    }
}
