/*
 * Supplies the actions for a proposal specification: a single phase-switch action whose label
 * follows the delegate's current phase, and a separate list of import actions. The label is set in
 * updatePhase, which is marked as a Cosi constraint. setDelegate calls Cosi.completeInitialization
 * only after the delegate is stored, so getDelegate() already returns it when that call runs.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.SwitchAction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class JwstProposalSpecificationActions extends AbstractTinaDocumentActions<JwstProposalSpecification> {

    private static final String PHASE_ONE_TO_TWO = "Phase I->II";
    private static final String PHASE_TWO_TO_ONE = "Phase II->I";

    /**
     * The starting name assumes Phase I, and updatePhase replaces it to match the delegate.
     * Clicking only asks the delegate to switch phases; this handler does not change the label
     * itself.
     */
    public final Action fSwitchPhase = new SwitchAction(PHASE_ONE_TO_TWO, new ImageIcon(JwstProposalSpecification.class.getResource("/resources/images/PhaseIcon.gif")), "Switch between Phase I and Phase II") {
        @Override
        public void actionPerformed(ActionEvent ev) {
            getDelegate().switchProposalPhase();
        }
    };

    /**
     * Picks the label by direction: "Phase I->II" while the delegate is in Phase I, and "Phase
     * II->I" otherwise. It then fires the import-list-changed notice so listeners can ask for the
     * import actions again.
     */
    @CosiConstraint
    private void updatePhase() {
        if (getDelegate().isPhaseOne()) {
            fSwitchPhase.putValue(Action.NAME, PHASE_ONE_TO_TWO);
        } else {
            fSwitchPhase.putValue(Action.NAME, PHASE_TWO_TO_ONE);
        }
        fireImportListChanged();
    }

    @Override
    public void setDelegate(JwstProposalSpecification delegate) {
        // A null delegate is a precondition failure when assertions are enabled. Without them, the
        // null is passed on to super.setDelegate.
        assert delegate != null;
        super.setDelegate(delegate);
        Cosi.completeInitialization(this, JwstProposalSpecificationActions.class);
    }

    public List<Action> getImportActions(TinaActionPerformer performer) {
        // Returns an empty list when no delegate is set yet. Otherwise it returns a new mutable
        // list holding one popup that imports columnar data into the proposal's targets element.
        if (getDelegate() == null) return Collections.emptyList();
        final Action action = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), performer);
        return Lists.newArrayList(action);
    }

    public List<Action> assembleActions(TinaActionPerformer performer) {
        // Only the phase switch is assembled here, since the import actions are served separately
        // by getImportActions.
        return ImmutableList.of(fSwitchPhase);
    }
}
