/*
 * Supplies a fixed-target folder's actions in this order: create a fixed target, the parent's
 * target selector, then a popup for importing targets from columnar data.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.model.RomanFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanFixedTargetFolderActions extends AbstractTinaDocumentElementActions<RomanFixedTargetFolder> {

    /**
     * Needs a delegate that has a parent, because both the selector and the importer come from
     * that parent rather than from the folder.
     */
    @Override
    public List<Action> assembleActions(TinaActionPerformer context) {
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewFixedTargetAction, context))
                .add(getDelegate().getParent().fTargetSelectorAction)
                .add(new FixedTargetImportAction.TargetImporterPopupAction(
                        getDelegate().getParent().getColumnarDataImporter(), context))
                .build();
    }
}
