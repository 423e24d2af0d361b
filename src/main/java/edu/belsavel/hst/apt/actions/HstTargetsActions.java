package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

/**
 * This class implements the actions available to the {@link HstTargets} model element.
 */
public class HstTargetsActions extends AbstractTinaDocumentElementActions<HstTargets> {

    /**
     * Create a list of Actions for this element.
     *
     * @param target Performer the actions apply to.
     * @return The list of Actions.
     */
    public List<Action> assembleActions(TinaActionPerformer target) {
        // Selector first, then one creation action per target folder (fixed, solar system,
        // generic), then the columnar import popup; the menu shows them in this order.
        return new ImmutableList.Builder<Action>()
                .add(getDelegate().fTargetSelectorAction)
                .add(convertToAction(getDelegate().getFixedTargetFolder().fNewFixedTargetAction, target))
                .add(convertToAction(getDelegate().getSolarSystemTargetFolder().fNewSolarSystemTargetAction, target))
                .add(convertToAction(getDelegate().getGenericTargetFolder().fNewGenericTargetAction, target))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getColumnarDataImporter(), target))
                .build();
    }


}
