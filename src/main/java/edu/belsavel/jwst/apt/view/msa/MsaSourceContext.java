/*
 * Holds the selected sources in a CoSI value that the source table writes and ContextTracker
 * reads. Every setter stores an immutable copy of its input. ContextTracker's constraint reads the
 * selection and passes the listener the last collection it saw together with the current one, then
 * remembers the current one. Its first run therefore reports an empty previous selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.Source;

import java.util.Collection;

public class MsaSourceContext {

    public static String SOURCE_KEY = "PlannerSource";

    final CosiObject<Collection<Source>> fSelectedSources = new CosiObject<Collection<Source>>(ImmutableSet.<Source>of());

    public MsaSourceContext() {
        Cosi.completeInitialization(this, MsaSourceContext.class);
    }

    /**
     * A null array clears the selection; duplicates collapse, since the values are copied into a
     * set.
     */
    public void setSelection(Source... selectedSources) {
        if (selectedSources == null) {
            fSelectedSources.set(ImmutableSet.of());
            return;
        }
        fSelectedSources.set(ImmutableSet.<Source>copyOf(selectedSources));
    }

    /**
     * Unlike the varargs overload there is no null check here, and ImmutableSet.copyOf throws
     * NullPointerException on null.
     */
    public void setSelection(Collection<Source> selectedSources) {
        fSelectedSources.set(ImmutableSet.copyOf(selectedSources));
    }

    public Collection<Source> getSelection() {
        return fSelectedSources.get();
    }

    public static interface ContextListener {

        public void updateContext(Collection<Source> previous, Collection<Source> selected);
    }

    public static class ContextTracker {

        private Collection<Source> fPreviousSelection = ImmutableSet.of();
        private final MsaSourceContext fContext;
        private final ContextListener fListener;

        public ContextTracker(MsaSourceContext context, ContextListener listener) {
            fContext = Preconditions.checkNotNull(context);
            fListener = Preconditions.checkNotNull(listener);
            Cosi.completeInitialization(this, ContextTracker.class);
        }

        @CosiConstraint(priority = 0)
        private void updateContextConstraint() {
            Collection<Source> selection = fContext.getSelection();
            fListener.updateContext(fPreviousSelection, selection);
            // The order matters: the listener must see the old value before it is replaced.
            fPreviousSelection = selection;
        }

    }

}
