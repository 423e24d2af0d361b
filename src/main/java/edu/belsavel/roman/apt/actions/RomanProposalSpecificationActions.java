/*
 * Holds the actions for a Roman proposal specification document, including the target import
 * action that getImportActions offers.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.SystemProperties;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class RomanProposalSpecificationActions extends AbstractTinaDocumentActions<RomanProposalSpecification> {

    /**
     * Rejects null only when assertions are enabled. The delegate is stored through super before
     * Cosi.completeInitialization runs on this object.
     */
    @Override
    public void setDelegate(RomanProposalSpecification delegate) {
        assert delegate != null;
        super.setDelegate(delegate);
        Cosi.completeInitialization(this, RomanProposalSpecificationActions.class);
    }

    /**
     * Without a delegate, returns an immutable empty list. Otherwise returns a new mutable list
     * holding one popup import action, built from the proposal's target importer and the given
     * context.
     */
    public List<Action> getImportActions(TinaActionPerformer context) {
        if (getDelegate() == null) {
            return Collections.emptyList();
        } else {
            Action fixedTargetImportAction;
            fixedTargetImportAction = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), context);

            return Lists.newArrayList(fixedTargetImportAction);
        }
    }

    /**
     * Returns an immutable list which, as built here, holds no actions in either mode.
     */
    @Override
    public List<Action> assembleActions(TinaActionPerformer context) {
        ImmutableList.Builder<Action> listBuilder = ImmutableList.builder();
        if (SystemProperties.isDeveloperMode()) {
        }
        return listBuilder.build();
    }
}
