/*
 * Builds the actions for a pure-parallel observation. It joins its parent's actions, found through
 * TinaActions.adapt, with the actions the base class assembles for the observation itself.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.Lists;

import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

/**
 * Class PureParallelObservationActions assembles the actions for a PureParallelObservation:
 * the actions of its parent followed by its own.
 */
public class PureParallelObservationActions extends AbstractTinaDocumentElementActions<PureParallelObservation> {

	@Override
    public List<Action> assembleActions(TinaActionPerformer target) {
        List<Action> actions = Lists.newArrayList();
    	
        // The parent's actions are added first, so they come before this observation's own actions
        // in the returned mutable list.
        List<Action> parentActions = TinaActions.adapt(getDelegate().getParent()).assembleActions(target);
        List<Action> theseActions = super.assembleActions(target);
        
        actions.addAll(parentActions);
        actions.addAll(theseActions);
        
        return actions;
    }
}
