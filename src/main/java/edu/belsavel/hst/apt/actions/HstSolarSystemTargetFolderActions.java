/*
 * Supplies the context actions for a solar-system target folder: an immutable list holding only
 * the folder's new-solar-system-target creation action, converted for the given performer.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.HstSolarSystemTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

/**
 * This class implements the actions available to the {@link HstSolarSystemTargetFolder} model element.
 */
public class HstSolarSystemTargetFolderActions extends AbstractTinaDocumentElementActions<HstSolarSystemTargetFolder> {

    public List<Action> assembleActions(TinaActionPerformer target) {

        // The returned list is immutable and has exactly one entry, so callers cannot add to it.
        return new ImmutableList.Builder<Action>().add(convertToAction(getDelegate().fNewSolarSystemTargetAction, target)).build();
    }

}
