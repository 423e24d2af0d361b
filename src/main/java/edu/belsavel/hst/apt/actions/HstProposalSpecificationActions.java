package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.SwitchAction;
import edu.belsavel.util.FileExtensionFilter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * This class defines the actions available to the {@link HstProposalSpecification} model element.
 */
public class HstProposalSpecificationActions extends AbstractTinaDocumentActions<HstProposalSpecification> {

    /**
     * Label used while the proposal is in Phase I, offering the move to Phase II; PHASE_TWO_TO_ONE
     * is used while in Phase II.
     */
    private static final String PHASE_ONE_TO_TWO = "Phase I->II";
    private static final String PHASE_TWO_TO_ONE = "Phase II->I";
    public final Action fSwitchPhase = new SwitchAction(
            PHASE_ONE_TO_TWO,
            new ImageIcon(HstProposalSpecification.class.getResource("/resources/images/PhaseIcon.gif")),
            "Switch between Phase I and Phase II") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only asks the model to switch; the new label arrives through the PHASE_CHANGED
            // listener added in setDelegate.
            getDelegate().switchProposalPhase();
        }
    };

    private void updatePhase(HstProposalPhase phase) {
        if (HstProposalPhase.PHASE2MODE == phase) {
            fSwitchPhase.putValue(Action.NAME, PHASE_TWO_TO_ONE);
        } else {
            fSwitchPhase.putValue(Action.NAME, PHASE_ONE_TO_TWO);
        }
        // getImportActions gives a different list in each phase, so listeners are told the import
        // list changed.
        fireImportListChanged();
    }

    @Override
    public void setDelegate(HstProposalSpecification proposalSpecification) {
        proposalSpecification.addPropertyChangeListener("PHASE_CHANGED", new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // The event's new value is cast to HstProposalPhase, so the model must fire this
                // property with a phase value.
                updatePhase((HstProposalPhase) event.getNewValue());
            }});

        // No event has fired yet, so the starting label is set from the proposal's current phase.
        if (proposalSpecification.isPhaseOne()){
            updatePhase(HstProposalPhase.PHASE1MODE);
        }
        else{
            updatePhase(HstProposalPhase.PHASE2MODE);
        }

        super.setDelegate(proposalSpecification);

    }

    public List<Action> assembleActions(TinaActionPerformer target) {
        return ImmutableList.of(fSwitchPhase);
    }

    /**
     * Get the list of import actions available for {@link HstProposalSpecification} elements.
     *
     * @param target
     * @return
     */
    public List<Action> getImportActions(TinaActionPerformer target) {
        // Returns an empty list when there is no delegate yet.
        if (getDelegate() == null) return Collections.emptyList();
        Action action = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), target);
        if (getDelegate().isPhaseOne()) {
            // Phase I: only the target import
            return Lists.newArrayList(action);
        } else {        // Phase II: target import and opportunities import
            // The opportunities import takes the proposal cycle as a string, which is later
            // converted to an Integer.
            return Lists.newArrayList(action, new ImportOpportunitiesAction(getDelegate().getProposalCycle()));
        }
    }

    /**
     * Action to import opportunities
     */
    public static class ImportOpportunitiesAction
            extends AbstractAction {

        protected static final long serialVersionUID = 1L;

        private final FileExtensionFilter fOpportunityFilter = new FileExtensionFilter(false, true);
        private final String fCycle;

        public ImportOpportunitiesAction(String cycle) {
            super("Import Opportunities...");

            // Only files with the csv extension are offered in the chooser.
            fOpportunityFilter.addExtension("csv"); //$NON-NLS-1$
            fCycle = cycle;
        }

        public void actionPerformed(ActionEvent e) {
            int select = TinaFileChooser.showOpenDialog(
                    new FileFilter[] {fOpportunityFilter}, "Import Opportunities");   //$NON-NLS-1$

            // Nothing is imported if the user cancels or closes the dialog.
            if (select == JFileChooser.APPROVE_OPTION) {
                File file = TinaFileChooser.getSelectedFile();
                // new Integer(fCycle) throws NumberFormatException when the cycle string is not a
                // whole number.
                OpportunityIO.importOpportunities(file, new Integer(fCycle));
            }
        }
    }
}
