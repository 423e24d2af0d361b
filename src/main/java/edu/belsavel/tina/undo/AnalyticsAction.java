package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.util.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Tie analytics action into the button.
 * 
 * Helper methods:
 * 
 * - you can just specify button to be wrapped into the analytics:
 *     AnalyticsAction.addAnalytics(button, AnalyticsTracker.Category.File);
 * 
 * - you can wrap button to have a lister with analytics
 *     AnalyticsAction.addListner(button, AnalyticsTracker.Category.File);
 * 
 * - you can specify your name for the action:
 *     myAction = new AnalyticsAction(AnalyticsTracker.Category.File, "A new action");
 */
public class AnalyticsAction extends AbstractAction {

    /**
     * Only reports an analytics event; it performs no other work, so it is added alongside the
     * button's real listeners.
     */
    final AnalyticsTracker.Category fCategory;
    final String fName;

    /**
     * The event name is the button text at the time of this call. Later text changes are not
     * reflected. A null text fails the name check.
     */
    public static void addListner(AbstractButton iSource, AnalyticsTracker.Category iCategory) {
        iSource.addActionListener(new AnalyticsAction(iCategory, iSource.getText()));
    }

    /**
     * Adds an analytics listener to the button.
     * @param iButton     - what to wrap
     * @param iCategory  - where events goes on the server
     * @param iName       - name of the event
     * @return the given button
     */
    public static JButton addAnalytics(JButton iButton , AnalyticsTracker.Category iCategory, String iName) {
        iButton.addActionListener(new AnalyticsAction(iCategory, iName));
        return iButton;
    }

    public static JButton addAnalytics(JButton iButton , AnalyticsTracker.Category iCategory) {
        iButton.addActionListener(new AnalyticsAction(iCategory, iButton.getText()));
        return iButton;
    }


    public AnalyticsAction(AnalyticsTracker.Category iCategory, String iName) {
        // super must come first in Java, so the null checks run after the name is already stored
        // by AbstractAction.
        super (iName);
        Preconditions.checkNotNull(iName, "Name should be specified");
        Preconditions.checkNotNull(iCategory, "Category should be specified");
        fCategory = iCategory;
        // The stored event name has HTML stripped, so labels using markup report plain text.
        fName = StringUtils.stripHTML(iName);
    }


    /**
     * The action's NAME must be a String, or the cast throws ClassCastException. A null name fails
     * the check in the other constructor.
     */
    public AnalyticsAction(AnalyticsTracker.Category iCategory, Action iAction) {
        this(iCategory, (String)iAction.getValue(NAME));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        trackEvent(e, fCategory, fName);
    }

    public static void trackEvent(ActionEvent e, AnalyticsTracker.Category iCategory, String iName) {
        // Any modifier on the event, e.g. Ctrl from a keyboard shortcut or Shift held on a click,
        // logs the name with "/Accelerator" appended, such as "Save/Accelerator".
        if (e.getModifiers() == 0) {
            AnalyticsTracker.getInstance().trackEvent(iCategory, iName);
        } else {
            AnalyticsTracker.getInstance().trackEvent(iCategory, iName + "/Accelerator");
        }
    }
}
