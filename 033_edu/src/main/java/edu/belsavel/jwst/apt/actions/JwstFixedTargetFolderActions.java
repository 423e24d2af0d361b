/*
 * Builds the action list for a fixed-target folder. It mixes the folder's own new-target action
 * with entries borrowed from its parent targets element: the parent's target selector, a
 * columnar-data import popup backed by the parent's importer, and the same ETC import request that
 * JwstTargetsActions offers.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class JwstFixedTargetFolderActions extends AbstractTinaDocumentElementActions<JwstFixedTargetFolder> {

    /**
     * Include a mix of actions from the JwstFixedTargetFolder and its parent.
     */
    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        // The returned list keeps this order and cannot be modified. The folder's own creation
        // action goes through convertToAction, so any override of that conversion applies here
        // too.
        return ImmutableList.<Action>builder()
                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(convertToAction(getDelegate().fNewFixedTargetAction, performer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getParent().getColumnarDataImporter(), performer))
                .add(JwstTargetsActions.getEtcTargetImporterAction(getDelegate().getParent(), performer))
                .build();
    }
}
