/*
 * Supplies document-level actions for a JWST proposal specification and hosts a phase override
 * control. The override action and its checkbox menu item are static, so every specification
 * shares one instance, and its state outlives any delegate. The action asks the user for a value
 * through an option dialog and publishes the choice to JwstProposalInformation. It then refreshes
 * its name, accelerator and check state.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalPhase;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class JwstProposalSpecificationActions extends AbstractTinaDocumentActions<JwstProposalSpecification> {

    /**
     * Created when the class loads, so the starting override is read from the system property
     * once, at that moment.
     */
    public final static OverridePhaseAction sOverridePhaseAction = new OverridePhaseAction();
    /**
     * This is the same object as the action's fMenuItem, so any menu that adds it stays in sync
     * through updateMenuItem.
     */
    public final static JMenuItem sOverridePhaseMenuItem = sOverridePhaseAction.getMenuItem();

    @Override
    public void setDelegate(JwstProposalSpecification newDelegate) {
        assert newDelegate != null;
        super.setDelegate(newDelegate);
        Cosi.completeInitialization(this, JwstProposalSpecificationActions.class);
    }

    public List<Action> getImportActions(TinaActionPerformer actionPerformer) {
        // Before a delegate is set there are no targets to take an importer from, so an empty
        // immutable list is returned.
        if (getDelegate() == null) {
            return Collections.emptyList();
        }
        Action importerPopupAction = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), actionPerformer);
        return Lists.newArrayList(importerPopupAction);
    }

    public List<Action> assembleActions(TinaActionPerformer actionPerformer) {
        // The builder receives no action in either mode, so the result is an empty immutable list.
        ImmutableList.Builder<Action> listBuilder = ImmutableList.<Action>builder();

        if (SystemProperties.isDeveloperMode()) {
        }

        return listBuilder.build();
    }

    /**
     * Lets the user override the proposal phase.
     */
    public static class OverridePhaseAction extends AbstractAction {

        private static final String REMOVE_OVERRIDE = "Remove Override";

        /**
         * Dialog choices by index: 0 removes the override and 1 to 3 are phases. getUserSelection
         * relies on this order.
         */
        private final Object[] OPTIONS = {
                REMOVE_OVERRIDE,
                JwstProposalPhase.APPROVED,
                JwstProposalPhase.SUBMITTED,
                JwstProposalPhase.DRAFT
        };

        @SuppressWarnings("all")
        public final JCheckBoxMenuItem fMenuItem = new JCheckBoxMenuItem();

        private JwstProposalPhase fPhaseOverrideValue;

        public OverridePhaseAction() {
            fPhaseOverrideValue = JwstProposalInformation.getPhaseOverrideFromSystemProperty();

            // Set the name of the action so it has an appropriate tool tip
            final String actionName = getActionName(fPhaseOverrideValue);
            this.putValue(Action.NAME, actionName);

            // Initialize menu item and set state iaw to the current state.
            // The menu item must receive the action before its state is updated.
            fMenuItem.setAction(this);
            updateMenuItem(actionName);
        }

        public JMenuItem getMenuItem() {
            return fMenuItem;
        }

        /**
         * Stores the value in JwstProposalInformation first, then renames the action and syncs the
         * menu item, so the label and the check mark match the value just stored.
         */
        private void update() {
            // Update the interface
            JwstProposalPhase phase = fPhaseOverrideValue;
            JwstProposalInformation.setProposalPhaseOverride(phase);
            final String actionName = getActionName(phase);
            this.putValue(Action.NAME, actionName);
            updateMenuItem(actionName);
        }

        private void updateMenuItem(String actionName) {
            // Component.setName sets only the internal component name. The visible text comes from
            // Action.NAME through the action binding.
            fMenuItem.setName(actionName);
            fMenuItem.setSelected(isOverriding());
        }

        public boolean isOverriding() {
            return fPhaseOverrideValue != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            assert SwingUtilities.isEventDispatchThread();

            // Ask the user
            int selection = TinaOptionPane.showOptionDialog(
                    null,
                    "Choose a value to override proposal phase.",
                    "Proposal Phase Override",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    OPTIONS,
                    null);

            // Bail if no selection was made
            if (selection == -1) {
                // A result of -1 means the dialog closed without a choice, and the override, name
                // and menu state stay as they were.
                return;
            }

            fPhaseOverrideValue = getUserSelection(selection);
            // Set the keyboard accelerator if entering override mode
            if (null != fPhaseOverrideValue) {
                // The accelerator is added only here and is never removed in this class, so after
                // the first override shift+alt+O stays bound even once the override is cleared.
                enableAccelerator();
            }

            update();
        }

        private void enableAccelerator() {
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift alt O"));
        }

        private JwstProposalPhase getUserSelection(int selection) {
            JwstProposalPhase value = null;
            // Example: selection 2 returns OPTIONS[2], SUBMITTED, while selection 0 returns null
            // and clears the override.
            if (selection != 0) {
                // The first option is the "Remove Override" option, which leaves the value null.
                assert selection < OPTIONS.length;
                value = (JwstProposalPhase) OPTIONS[selection];
            }

            return value;
        }

        private String getActionName(JwstProposalPhase phase) {
            final StringBuilder builder = new StringBuilder("JWST Phase Override");

            // With no override the name is the bare base text. Otherwise, for APPROVED, it becomes
            // the base text plus " (", APPROVED's getName(), and ")".
            if (null == phase) {
                return builder.toString();
            }

            return builder.append(" (")
                    .append(phase.getName())
                    .append(")")
                    .toString();
        }

        @Override
        public void setEnabled(boolean value) {
            super.setEnabled(value);
            fMenuItem.setEnabled(value);
        }
    }
}
