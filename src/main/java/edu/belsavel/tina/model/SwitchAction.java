/*
 * Swing action base taking a name and icon, storing the description as its SHORT_DESCRIPTION
 * tooltip value.
 */
package edu.belsavel.tina.model;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class SwitchAction extends AbstractAction {

    public SwitchAction(String iName, Icon iIcon, String iDescription) {
        super (iName, iIcon);
        putValue(AbstractAction.SHORT_DESCRIPTION, iDescription);
    }
}
