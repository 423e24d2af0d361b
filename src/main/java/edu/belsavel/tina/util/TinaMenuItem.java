package edu.belsavel.tina.util;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
*
* This class provides an entry in a menu as an object that can be created by
* one tool and then deposited into an arbitrary menu wherever the tool wants
* it to go.
*
* If fAction is null, nothing is added to the menu by addToMenu.
*/

public class TinaMenuItem {

    // ID string that uniquely identifies this menu within a menu and supplies its name:
    String fId = null;

    // The action for this menu item.
    // May include the Action.NAME and
    // Action.ACCELERATOR_KEY (optional).  The constructor without an ID takes the ID from the NAME.
    // The action will be associated with a menu item on an AnalyticsAction
    Action fAction = null;

    public TinaMenuItem(Action iAction, String iId) {
        fAction = iAction;
        fId = iId;
    }

    public TinaMenuItem(Action iAction) {
        // The NAME value must be a String, or this cast throws. A null action throws
        // NullPointerException here.
        this(iAction, (String) iAction.getValue(Action.NAME));
    }

    public TinaMenuItem(String iId) {
        this((Action) null, iId);
    }

    public String getId() {
        return fId;
    }

    public Action getAction() {
        return fAction;
    }

    @Override
    public String toString() {
        // Includes Object.toString so items sharing an ID can be told apart.
        return getClass().getName() + "(" + getId() + "): " + super.toString();
    }

    public void addToMenu(JMenu iMenu) {
        // ID-only items, such as those built from a String, add nothing to the menu.
        if (fAction == null) return;

        JMenuItem lMenuItem = new JMenuItem(fAction);

        KeyStroke lKey = (KeyStroke) fAction.getValue(Action.ACCELERATOR_KEY);
        if (lKey != null) {
            lMenuItem.setAccelerator(lKey);
        }

        // Each selection is also passed to an AnalyticsAction under the APT_MENU category.
        lMenuItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_MENU, fAction));

        // Menu items are shown without icons
        lMenuItem.setIcon(null);

        iMenu.add(lMenuItem);
    }

}
