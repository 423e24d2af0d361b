/*
 * Stores the selected planner sources as an immutable set inside a CosiObject. ContextTracker
 * reports each change in that selection to a listener, passing the prior and current selections
 * and then remembering the current one.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.util.Collection;

/**
 * Holds the currently selected planner sources so that linked MSA views can share the selection.
 */
@SuppressWarnings("unchecked")
public class MsaSourceContext {

    public static String SOURCE_KEY = "PlannerSource";

    /**
     * Starts as an empty immutable set, so getSelection returns an empty set rather than null
     * before any setSelection call.
     */
    final CosiObject<Collection<PlannerSource>> fSelectedSources = new CosiObject(ImmutableSet.of());

    public MsaSourceContext() {
        Cosi.completeInitialization(this, MsaSourceContext.class);
    }

    public void setSelection(PlannerSource... sources) {
        // A null varargs array, as from setSelection((PlannerSource[]) null), clears the
        // selection; duplicate sources collapse into one entry.
        if (sources == null) {
            fSelectedSources.set(ImmutableSet.of());
        } else {
            fSelectedSources.set(ImmutableSet.copyOf(sources));
        }
    }

    /**
     * Stores a Guava copy, so later changes to the caller's collection do not reach the selection;
     * a null collection or element makes copyOf throw NullPointerException.
     */
    public void setSelection(Collection<PlannerSource> collection) {
        fSelectedSources.set(ImmutableSet.copyOf(collection));
    }

    public Collection<PlannerSource> getSelection() {
        return fSelectedSources.get();
    }

    public interface ContextListener {

        void updateContext(Collection<PlannerSource> previous, Collection<PlannerSource> current);

    }

    public static class ContextTracker {

        private final MsaSourceContext fContext;
        private final ContextListener fListener;
        /**
         * Empty at first, so the first update reports an empty previous selection.
         */
        private Collection<PlannerSource> fPreviousSelection = ImmutableSet.of();

        public ContextTracker(MsaSourceContext context, ContextListener listener) {
            fContext = Preconditions.checkNotNull(context);
            fListener = Preconditions.checkNotNull(listener);
            Cosi.completeInitialization(this, ContextTracker.class);
        }

        @CosiConstraint(priority = 0)
        private void updateContextConstraint() {
            Collection<PlannerSource> selection = fContext.getSelection();
            fListener.updateContext(fPreviousSelection, selection);
            fPreviousSelection = selection;
        }

    }

}
