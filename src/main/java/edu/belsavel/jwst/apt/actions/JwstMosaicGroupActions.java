/*
 * Combines two action sources for a mosaic group. The actions that the adapter of the group's
 * parent assembles come first, then the actions inherited from the base class, both built with the
 * same performer. The result is a fresh mutable list on every call, so callers may add to it
 * without affecting later calls.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.form.actions.TinaDocumentElementActions;

import java.util.List;

import javax.swing.Action;

/**
 * Offers the Actions of the enclosing parent object followed by the group's own Actions.
 */
public class JwstMosaicGroupActions extends AbstractTinaDocumentElementActions<JwstMosaicGroup> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        List<Action> actions = Lists.newArrayList();
        final TinaDocumentElementActions<?> targetActions = TinaActions.adapt(getDelegate().getParent());
        actions.addAll(targetActions.assembleActions(performer));
        actions.addAll(super.assembleActions(performer));
        return actions;
    }

}
