/*
 * Builds the popup actions for a fixed-target folder in a fixed order: the parent's target
 * selector, the folder's new-fixed-target action bound to the performer, then an import popup
 * driven by the parent's columnar data importer. The Guava builder rejects null entries, so each
 * of the three must be non-null.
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

    @Override
    public List<Action> assembleActions(TinaActionPerformer actionPerformer) {
        return ImmutableList.<Action>builder()
                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(convertToAction(getDelegate().fNewFixedTargetAction, actionPerformer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getParent().getColumnarDataImporter(), actionPerformer))
                .build();
    }

}
