/*
 * Lists an observation group's actions as the actions its parent assembles, followed by the
 * group's own base-class actions. The parent's entries are found by adapting the parent through
 * TinaActions.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

public class JwstObservationGroupActions extends AbstractTinaDocumentElementActions<JwstObservationGroup> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        // This returns a mutable list that callers may extend. Parent entries come first, then the
        // group's own entries.
        final List<Action> result = Lists.newArrayList();
        result.addAll(TinaActions.adapt(getDelegate().getParent()).assembleActions(performer));
        result.addAll(super.assembleActions(performer));
        return result;
    }

}
