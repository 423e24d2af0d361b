package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.model.HstFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

/**
 * This class implements the actions available to the {@link HstFixedTargetFolder} model element.
 */
public class HstFixedTargetFolderActions extends AbstractTinaDocumentElementActions<HstFixedTargetFolder> {

    /**
     * Create the actions available to {@link HstFixedTargetFolder} elements.
     *
     * @param target The performer the actions apply to.
     * @return The list of actions.
     */
    public List<Action> assembleActions(TinaActionPerformer target) {
        // The target selector, creation and import actions are listed individually, in this order.
        return new ImmutableList.Builder<Action>()

                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(convertToAction(getDelegate().fNewFixedTargetAction, target))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getParent().getColumnarDataImporter(), target))

                .build();
    }

}
