/*
 * Action that logs an analytics event under a fixed category, delegates to the wrapped action,
 * then refreshes its own name, tooltip and icon from it.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.util.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Wrapped Action -- Tracked with analytics
 * 
 */
public class ActionWrapperWithAnalytics extends ActionWrapper{

    final Action fAction;
    final AnalyticsTracker.Category fCategory;

    public ActionWrapperWithAnalytics(Action iAction, AnalyticsTracker.Category iCategory) {
        super (iAction);
        fAction = iAction;
        fCategory = iCategory;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The label is this action's name with HTML stripped, read before delegating, so a rename
        // made by the wrapped action is tracked on the next call.
        AnalyticsTracker.getInstance().trackEvent(fCategory, StringUtils.stripHTML((String)getValue(ActionWrapperWithAnalytics.NAME)));
        fAction.actionPerformed(e);
        updateFromAction(fAction);
    }

}
