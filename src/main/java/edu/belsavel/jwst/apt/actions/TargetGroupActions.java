/*
 * Builds the actions for a target group backed by JwstTargets: the target selector, then the base
 * class's actions, then an import popup over the targets' columnar importer. Unlike
 * JwstTargetsActions it adds no MSA catalog folder actions. The Guava builder rejects nulls, so
 * each part must be non-null.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.io.JwstTargetImporter;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class TargetGroupActions extends AbstractTinaDocumentElementActions<JwstTargets> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer actionPerformer) {
        final JwstTargetImporter targetFieldImporter = getDelegate().getColumnarDataImporter();
        final Action importerPopupAction = new FixedTargetImportAction.TargetImporterPopupAction(targetFieldImporter, actionPerformer);

        return ImmutableList.<Action>builder()
                .add(getDelegate().fTargetSelectorAction)
                .addAll(super.assembleActions(actionPerformer))
                .add(importerPopupAction)
                .build();
    }
}
