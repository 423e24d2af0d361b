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

public class HSTProposalSpecificationActions extends AbstractTinaDocumentActions<HstProposalSpecification> {
    /**
     * Labels name the direction the toggle would switch; PHASE_ONE_TO_TWO is also the name before
     * any delegate is set.
     */
    private static final String PHASE_ONE_TO_TWO = "Phase I->II";
    private static final String PHASE_TWO_TO_ONE = "Phase II->I";

    /**
     * Clicking asks the current delegate to switch phases; the label changes only through
     * updatePhase.
     */
    public final Action fSwitchPhase = new SwitchAction(PHASE_ONE_TO_TWO, new ImageIcon(HstProposalSpecification.class.getResource("/resources/images/PhaseIcon.gif")), "Switch between Phase I and Phase II") {
        @Override
        public void actionPerformed(ActionEvent anActionEvent) {
            getDelegate().switchProposalPhase();
        }
    };


    private void updatePhase(HstProposalPhase aProposalPhase) {
        // Change this action's name based on the desired phase argument.
        if (HstProposalPhase.PHASE2MODE == aProposalPhase) {
            fSwitchPhase.putValue(Action.NAME, PHASE_TWO_TO_ONE);
        } else {
            fSwitchPhase.putValue(Action.NAME, PHASE_ONE_TO_TWO);
        }
        fireImportListChanged();
    }

    @Override
    public void setDelegate(HstProposalSpecification aDelegate) {
        // aDelegate must not be null. The listener is registered before the initial update and
        // before super.setDelegate.
        aDelegate.addPropertyChangeListener("PHASE_CHANGED", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent anEvent) {
                updatePhase((HstProposalPhase) anEvent.getNewValue());
            }
        });
        // Sets the label for the phase the proposal starts in, since no event arrives for it.
        if (aDelegate.isPhaseOne()) {
            updatePhase(HstProposalPhase.PHASE1MODE);
        } else {
            updatePhase(HstProposalPhase.PHASE2MODE);
        }
        super.setDelegate(aDelegate);
    }

    /**
     * Only the phase toggle is offered here; the performer argument is not used.
     */
    public List<Action> assembleActions(TinaActionPerformer aPerformer) {
        return ImmutableList.of(fSwitchPhase);
    }

    public List<Action> getImportActions(TinaActionPerformer aTinaActionPerformer) {
        // Before a delegate is set there is nothing to import into, so an empty list is returned.
        if (getDelegate() == null) {
            return Collections.<Action>emptyList();
        }

        // The target importer is offered in both phases.
        Action moving = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), aTinaActionPerformer);

        List <Action> setOfActions;

        if (getDelegate().isPhaseOne()) {
            setOfActions = Lists.newArrayList(moving);
        } else {
            setOfActions = Lists.newArrayList(moving, new ImportOpportunitiesAction(getDelegate().getProposalCycle()));
        }


        return setOfActions ;
    }

    /**
     * Imports a CSV file of opportunities for the proposal cycle given at construction.
     */
    public static class ImportOpportunitiesAction extends AbstractAction {

        private final FileExtensionFilter fOpportunityFilter = new FileExtensionFilter(false, true);

        protected static final long serialVersionUID = 1L;
        /**
         * Cycle kept as text and converted only when importing.
         */
        private final String fCycle;

        public ImportOpportunitiesAction(String aCycle) {
            super("Import Opportunities...");
            fOpportunityFilter.addExtension("csv");
            fCycle = aCycle;
        }

        @Override
        public void actionPerformed(ActionEvent anActionEvent) {
            TinaFileChooser.setDialogTitle("Import Opportunities");
            // Any result other than approval, such as cancelling the dialog, does nothing.
            int retVal = TinaFileChooser.showOpenDialog(new FileFilter[] {fOpportunityFilter});
            if (retVal == JFileChooser.APPROVE_OPTION){
                File file = TinaFileChooser.getSelectedFile();
                // new Integer parses the cycle, so a cycle string that is not a decimal integer
                // throws NumberFormatException here.
                OpportunityIO.importOpportunities(file, new Integer(fCycle));

            }
        }
    }
}
