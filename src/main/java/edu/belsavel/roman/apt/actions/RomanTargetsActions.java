/*
 * Builds the Roman targets node's actions in a fixed order: the target selector, a new fixed
 * target from the fixed-target folder, a new region target from the region-target folder, and a
 * popup importer for columnar target data.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.io.RomanTargetImporter;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanTargetsActions extends AbstractTinaDocumentElementActions<RomanTargets> {
    @Override
    public List<javax.swing.Action> assembleActions(TinaActionPerformer context) {
        // The importer is fetched once from the delegate and wrapped with the context, so the
        // popup acts on this targets node's own importer.
        final RomanTargetImporter romanTargetImporter = getDelegate().getColumnarDataImporter();
        Action targetImportPopupAction = new FixedTargetImportAction.TargetImporterPopupAction(romanTargetImporter, context);
        return ImmutableList.<javax.swing.Action>builder()
                .add(getDelegate().fTargetSelectorAction)
                .add(convertToAction(getDelegate().getFixedTargetFolder().fNewFixedTargetAction, context))
                .add(convertToAction(getDelegate().getRegionTargetFolder().fNewRegionTargetAction, context))
                .add(targetImportPopupAction)
                .build();
    }
}
