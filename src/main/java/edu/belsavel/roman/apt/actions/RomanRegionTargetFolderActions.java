/*
 * Offers a region-target folder's single action: its new-region-target action, converted by
 * convertToAction for the given context and returned in an immutable list.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.RomanRegionTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanRegionTargetFolderActions extends AbstractTinaDocumentElementActions<RomanRegionTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer context) {
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewRegionTargetAction, context))
                .build();
    }
}
