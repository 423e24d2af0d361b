/*
 * Fits a visits container's actions to its mode. In pure-parallel mode the creation actions come
 * from the delegate's pure-parallel set and no renumber action is offered. Otherwise the base
 * class's creation actions are used and a renumber action is appended after them.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.VisitRenumberAction;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

import javax.swing.Action;

public class VisitsActions extends AbstractTinaDocumentElementActions<Visits> {

    private VisitRenumberAction fRenumberAction;

    public VisitsActions() {}

    @Override
    public void setDelegate(Visits delegate) {
        // The renumber action is rebuilt for each delegate, so it acts on the same visits that
        // assembleActions checks.
        fRenumberAction = new VisitRenumberAction(delegate);
        super.setDelegate(delegate);
    }

    @Override
    protected List<CreationAction> getCreationActionsToAdapt() {
        // Overrides which creation actions the base class adapts, so pure-parallel visits get
        // their own creation set.
        if (getDelegate().isPureParallel()) {
            return getDelegate().getPureParallelCreationActions();
        } else {
            return super.getCreationActionsToAdapt();
        }
    }

    public List<Action> assembleActions(TinaActionPerformer target) {
        ImmutableList.Builder<Action> builder = new ImmutableList.Builder<Action>()
                .addAll(super.assembleActions(target));

        if (!getDelegate().isPureParallel()) {
            // The renumber action goes last, after all the base actions.
            builder.add(fRenumberAction);
        }

        return builder.build();
    }
}
