/*
 * Builds a JTabbedPane one tab at a time while a form is split into sections. Each tab's icon and
 * tooltip reflect the worst displayed diagnostic among the fields added while that tab was
 * current. Each separateComponent call makes an IconManager, whose Cosi constraint computes an
 * icon and tooltip from its diagnosables. It also makes a StoppableConstraint, registered with the
 * Propagator, that copies that icon and tooltip onto the tab. addDiagnosable feeds the newest
 * manager until terminateCurrentSeparator clears it. reset stops every constraint, empties the
 * managers and returns the selected index, which restore applies again to the next pane built.
 */
package edu.belsavel.tina.form;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.swing.CompoundIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A SeperatorProvider which creats a JTabbedPane as the component which will hold the contents of the separators.
 */

public class TabbedPaneSeparatorProvider implements FormSeparatorProvider {

    // The tabbed pane
    private JTabbedPane fTabbedPane = null;
    /**
     * The manager that takes new diagnosables; it is null after terminateCurrentSeparator or
     * reset, so addDiagnosable then drops fields.
     */
    private IconManager fIconManager = null;
    /**
     * Every manager made since the last reset, so reset can clear each one's diagnosables.
     */
    private final List<IconManager> fIcons = new ArrayList<>();
    /**
     * The Propagator still holds these constraints, so reset uses this list to stop each one.
     */
    private final List<StoppableConstraint> fIconUpdateConstraints = Lists.newArrayList();

    /**
     * Separate the given component, returning the new object to use for the form.  If this is the first separation, this method will
     * just return the JTabbedPane, otherwise it will return null.
     */
    @Override
    public JComponent separateComponent(JComponent iComponent, String iTitle, Icon iIcon, boolean iAddSpace) {

        /// Make the tabbed pane
        boolean lIsFirstSeparation = false;
        // Only the first call after a reset creates the pane; later calls add tabs to the same
        // pane.
        if (fTabbedPane == null) {
            fTabbedPane = new JTabbedPane();
            lIsFirstSeparation = true;
        }

        // Each tab gets a fresh manager, which becomes current so that the addDiagnosable calls
        // that follow attach to this tab.
        IconManager lIconManager = new IconManager(iIcon);
        fIconManager = lIconManager;
        fIcons.add(fIconManager);

        // Add the new tab.
        fTabbedPane.addTab(iTitle, fIconManager.getIcon(), iComponent);

        // Looks up the tab index by title on each run instead of keeping the index from when the
        // tab was added.
        StoppableConstraint lIconUpdateConstraint = new StoppableConstraint(this, "Update the icon for tab: " + iTitle) {
            @Override
            public void stoppableRun() {
                int lTabIndex = fTabbedPane.indexOfTab(iTitle);
                fTabbedPane.setIconAt(lTabIndex, lIconManager.getIcon());
                // Tooltip for the tab
                fTabbedPane.setToolTipTextAt(lTabIndex, (String) lIconManager.fIconToolTip.get());
            }

            // Uses the same priority, 40, as updateCompoundIcon.
            protected int getPriority() {
                return 40;
            }
        };
        fIconUpdateConstraints.add(lIconUpdateConstraint);
        // Registered with the Propagator; reset later disables it through fIconUpdateConstraints.
        Propagator.addConstraint(lIconUpdateConstraint);

        /// Finished separating.
        return lIsFirstSeparation ? fTabbedPane : null;
    }

    @Override
    public TabbedPaneState reset() {

        // Saves the selection before the pane is dropped, and -1 when there is no pane; with the
        // third tab selected, the state holds 2.
        TabbedPaneState lCurrentState = new TabbedPaneState(fTabbedPane == null ? -1 : fTabbedPane.getSelectedIndex());

        // Relese all memory
        fTabbedPane = null;
        fIconManager = null;
        // Stopped so these constraints no longer write to the pane that is being discarded.
        for (StoppableConstraint lConstraint : fIconUpdateConstraints) {
            lConstraint.stop();
        }
        fIconUpdateConstraints.clear();
        for (IconManager lIcon : fIcons) {
            lIcon.reset();
        }
        fIcons.clear();

        // Returned the saved state.
        return lCurrentState;
    }


    /**
     * Restore the given state to the form.
     */
    @Override
    public void restore(SeparatorState iState) {

        // If there is nothing separated, then move on.
        if (fTabbedPane == null) {
            // With no pane built since the reset, there is nothing to select.
            return;
        }

        // Decide which tab should be selected.
        int lIndexToSelect = 0;
        // Falls back to tab 0 for a null state, another state type or a saved -1. A saved 2 on a
        // pane with only 2 tabs fails the count check below, so the selection is left as it is.
        if (iState != null && iState instanceof TabbedPaneState && ((TabbedPaneState) iState).fSelectedTab != -1) {
            lIndexToSelect = ((TabbedPaneState) iState).fSelectedTab;
        }

        /// Set the selection.
        if (fTabbedPane.getTabCount() > lIndexToSelect) {
            fTabbedPane.setSelectedIndex(lIndexToSelect);
        }

    }

    @Override
    public void addDiagnosable(Diagnosable iField) {
        // Fields added before the first separation or after terminateCurrentSeparator are ignored.
        if (fIconManager != null) {
            fIconManager.addDiagnosable(iField);
        }
    }

    /**
     * Terminate the current separator.  This will prevent any more Diagnostics from being added to it, but will allow for more to be
     * added to future separators.
     */
    @Override
    public void terminateCurrentSeparator() {
        // Only clears the current pointer: the manager stays in fIcons, and its tab keeps
        // updating.
        fIconManager = null;
    }

    /**
     * Carries the selected tab index from reset to restore; -1 means no pane existed.
     */
    private static class TabbedPaneState implements SeparatorState {
        private final int fSelectedTab;

        public TabbedPaneState(int iSelectedTab) {
            fSelectedTab = iSelectedTab;
        }

    }

    /**
     * Computes one tab's icon and tooltip from the diagnostics of the fields attached to it, and
     * draws the severity icon over the optional base icon.
     */
    private static class IconManager {

        private final CosiObject<Icon> fIconDelegate = new CosiObject<Icon>();
        private final CosiString fIconToolTip = new CosiString();
        private final Icon fBottomIcon;
        private final List<Diagnosable> fDiagnosables = CosiList.<Diagnosable>arrayList("Diagnosibles for IconManager");

        public IconManager(Icon iBottomIcon) {
            fBottomIcon = iBottomIcon;
            // Runs after fBottomIcon is assigned, because updateCompoundIcon reads that field.
            Cosi.completeInitialization(this, IconManager.class);
        }


        public void addDiagnosable(Diagnosable field) {
            fDiagnosables.add(field);
        }

        public void reset() {
            // Clears only the diagnosables; the icon and tooltip holders keep their last values.
            fDiagnosables.clear();
        }

        public Icon getIcon() {
            return fIconDelegate.get();
        }

        @CosiConstraint(priority = 40)
        private void updateCompoundIcon() {
            // The icon follows the highest severity among the displayed diagnostics.
            Collection<Diagnostic> lDiags = DiagnosticViews.getDiagsToDisplay(fDiagnosables);
            Severity lSeverity = Severities.getMaximumDisplayedSeverity(lDiags);

            Icon lSeverityIcon = TinaConstants.getDiagnosticIcon(lSeverity);

            // Tooltip for the tab
            StringBuffer lToolTip = new StringBuffer("<html>");
            String lDiagsAsToolTip = DiagnosticViews.asToolTip(lDiags, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
            // If asToolTip returns null, the tooltip holds only the closing hint inside the html
            // tags.
            if (lDiagsAsToolTip != null) {
                lToolTip.append(lDiagsAsToolTip);
            }
            lToolTip.append("Click to show the contents of this tab</html>");
            fIconToolTip.set(lToolTip.toString());

            // With no base icon the severity icon is used alone; otherwise the two are stacked on
            // the Z axis, base first, both centered with 0.5 alignment.
            if (fBottomIcon == null) {
                fIconDelegate.set(lSeverityIcon);
            } else {
                fIconDelegate.set(new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.5f, 0.5f, new Icon[]{fBottomIcon, lSeverityIcon}));
            }
        }

    }

    /**
     * A Constraint whose run does nothing once stop is called; the enabled flag is a CosiBoolean.
     */
    private static abstract class StoppableConstraint extends Constraint {
        private CosiBoolean fIsEnabled = new CosiBoolean(true);

        public StoppableConstraint(Object iParent, String iName) {
            super(iParent, iName);
        }

        public void stop() {
            fIsEnabled.set(false);
        }

        /**
         * Final so that subclasses put their work in stoppableRun and cannot skip the enabled
         * check.
         */
        public final void run() {
            if (fIsEnabled.get()) {
                stoppableRun();
            }
        }

        protected abstract void stoppableRun();
    }

}
