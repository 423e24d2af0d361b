/*
 * Attaches click-to-help behaviour to AWT components: a HelpClickListener added to a component
 * calls displayHelp on its HelpInfo when the component is clicked. WebHelpInfo records an
 * analytics event and then opens a URL in a browser. JavaHelpInfo records an event and asks
 * HelpManager to show a JavaHelp topic.
 */
package edu.belsavel.tina.util;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.util.BrowserLauncher;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

/*
 * Help that can be displayed for a component. A HelpClickListener displays it when the component is clicked.
 */
public interface HelpInfo {

    void displayHelp();

    /**
     * Removes every HelpClickListener on the component, whichever HelpInfo it belongs to. The
     * stream runs over the array that getMouseListeners returned, so removing listeners during the
     * stream does not disturb it.
     */
    default void removeHelpClickListeners(Component component) {
        Arrays.stream(component.getMouseListeners())
                .filter(listener -> listener instanceof HelpClickListener)
                .forEach(component::removeMouseListener);
    }

    /**
     * Adds nothing if any HelpClickListener is already present, even one for another HelpInfo, so
     * the first one stays. To swap the help shown, call removeHelpClickListeners first.
     */
    default void addHelpClickListener(Component component) {
        // There is not really a need for multiple HelpInfo listeners on a component, but going with
        //  general approach of ignoring duplicate listeners anyway.
        if (Arrays.stream(component.getMouseListeners()).noneMatch(listener -> listener instanceof HelpClickListener)) {
            component.addMouseListener(new HelpClickListener(this));
        }
    }

    class HelpClickListener extends MouseAdapter {

        private final HelpInfo fHelpInfo;

        HelpClickListener(HelpInfo helpInfo) {
            fHelpInfo = helpInfo;
        }

        public HelpInfo getHelpInfo() {
            return fHelpInfo;
        }

        public boolean matches(MouseListener mouseListener) {
            return mouseListener instanceof HelpClickListener &&
                    ((HelpClickListener) mouseListener).getHelpInfo().equals(getHelpInfo());
        }

        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            fHelpInfo.displayHelp();
        }
    }

    /**
     * True only for a HelpClickListener whose HelpInfo equals this one. For a JavaHelpInfo, which
     * does not override equals, that means the same instance.
     */
    default boolean matches(MouseListener mouseListener) {
        return mouseListener instanceof HelpClickListener &&
            ((HelpClickListener) mouseListener).getHelpInfo().equals(this);
    }

    interface WebHelpInfo extends HelpInfo {

        @Override
        default void displayHelp() {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, getAnalyticsTag());
            BrowserLauncher.openURL(makeUrl(), true);
        }

        String makeUrl();

        String getAnalyticsTag();
    }

    class JavaHelpInfo implements HelpInfo {

        private final String fHelpSet;
        private final String fHelpId;

        public JavaHelpInfo(String helpSet, String helpId) {
            fHelpSet = helpSet;
            fHelpId = helpId;
        }

        public final String getSet() {
            return fHelpSet;
        }

        public final String getId() {
            return fHelpId;
        }

        @Override
        public void displayHelp() {
            // The tag joins set and id with a colon, so set "S" and id "TOP" give "S:TOP". Note
            // that displayTopic takes the id first and the set second.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, fHelpSet + ":" + fHelpId);
            HelpManager.getInstance().displayTopic(fHelpId, fHelpSet);
        }
    }
}
