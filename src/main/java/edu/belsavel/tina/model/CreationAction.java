/*
 * Builds a new document element of one declared class through the subclass's makeInstance and
 * attaches it to a container by running a TinaAction on a given performer. Both public entry
 * points with a performer funnel into performAddition, which requires a container and turns batch
 * constraint priorities off around onAddition. onAddition creates and type-checks the element,
 * performs the template's add or insert action, then switches context to it. The container comes
 * from the constructor or from one later setContainer call, and enable changes are broadcast to
 * property change listeners.
 */
package edu.belsavel.tina.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public abstract class CreationAction<T extends TinaDocumentElement> implements TinaFactory<T> {

    /**
     * Guava's copyOf snapshots the varargs, so later writes to the passed array do not show in the
     * list, and a null entry makes it throw.
     */
    public static List<CreationAction> listOf(CreationAction... actions) {
        return ImmutableList.copyOf(Arrays.asList(actions));
    }

    /**
     * Parent for created elements; once non-null it cannot be replaced, because setContainer only
     * accepts a change from null.
     */
    private TinaDocumentElement fContainer = null;
    private final Class<T> typeThatIMake;
    private final String fName;
    private final Icon fIcon;
    private final String fToolTip;
    private boolean fIsEnabled = true;

    public CreationAction(Class<T> iTypeThatIMake, String iName, Icon iIcon, String iToolTip) {
        // Leaves the container null, so setContainer must run before performCreation(performer) or
        // performInsertion, which both check it.
        this(iTypeThatIMake, null, iName, iIcon, iToolTip);
    }

    public CreationAction(Class<T> iTypeThatIMake, TinaDocumentElement iParent, String iName, Icon iIcon, String iToolTip) {
        fToolTip = iToolTip;
        fName = iName;
        fIcon = iIcon;
        typeThatIMake = iTypeThatIMake;
        fContainer = iParent;
    }

    public T performCreation(TinaActionPerformer iPerformer) {
        return performAddition(iPerformer, new AdditionTemplate() {
            @Override
            public TinaAction makeTemplate(T iCreated) {
                // getContainer is read when the template runs, after the container check in
                // performAddition.
                return new AddChildAction(getContainer(), iCreated);
            }
        });
    }

    public T performInsertion(final TinaDocumentElement iSibling, final InsertDocumentElement.Location iWhereToPut, TinaActionPerformer iPerformer) {
        // Checked before the sibling test so a missing container gives its own message rather than
        // a parent mismatch.
        Preconditions.checkNotNull(getContainer(), this + " does not have a container yet. Provide during construction or call setContainer.");
        String lErrorMessage = "Can't insert " + getCreatedClass().getSimpleName() + " into " + iSibling.getParent() + " should be inserting into " + getContainer();
        // Identity comparison: the sibling must share the very same parent object as this action's
        // container, not just an equal one.
        Preconditions.checkArgument(getContainer() == iSibling.getParent(), lErrorMessage);
        return performAddition(iPerformer, new AdditionTemplate() {
            @Override
            public TinaAction makeTemplate(T iCreated) {
                return InsertDocumentElement.relative(iCreated, iSibling, iWhereToPut, true);
            }
        });
    }

    /**
     * Does a creation before it's actually attached to anything.
     * This does NOT disable engine/constraint priorities, so you will have the behaviour you expect
     * when doing this outside of an attach call.
     */
    T performCreation() {
        T lCreated = makeInstance();
        // A null from makeInstance stops here instead of reaching the template and the performer.
        if (lCreated == null) {
            throw new IllegalStateException("Creation Action tried to create " + typeThatIMake + " but did not succeed, check the log for details.");
        }
        // Guards against makeInstance returning an unrelated class, for example a different
        // element type than the one declared.
        if (!typeThatIMake.isInstance(lCreated)) {
            throw new IllegalStateException("Creation Action claims to create " + typeThatIMake + " but created " + lCreated.getClass() + " probably a problem with constructor argument.");
        }
        return lCreated;
    }

    T onAddition(TinaActionPerformer iPerformer, AdditionTemplate iTemplate) {
        T lCreated = performCreation();
        // The add or insert action runs before updateContext, so the element is already placed
        // when its context change is performed.
        iPerformer.performAction(iTemplate.makeTemplate(lCreated));
        updateContext(lCreated, iPerformer);
        return lCreated;
    }

    private T performAddition(TinaActionPerformer iPerformer, AdditionTemplate iTemplate) {
        Preconditions.checkNotNull(getContainer(), this + " does not have a container yet. Provide during construction or call setContainer.");
        T lCreated;
        try {
            // Priorities are turned off for the whole create-add-context sequence; the finally
            // block turns them back on even if creation or an action throws.
            TinaConstraintPriorities.disableBatchPriorities();
            lCreated = onAddition(iPerformer, iTemplate);
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        return lCreated;
    }


    public void updateContext(T iElement, TinaActionPerformer iPerformer) {
        // Embedded elements are added without any context change.
        if (!iElement.isEmbedded()) {
            iPerformer.performAction(new ChangeContextAction(iElement, true));
        }
    }

    /**
     * Must return an instance of the declared class; null or another type makes performCreation
     * throw IllegalStateException.
     */
    public abstract T makeInstance();

    /**
     * Used when the container is not available at Construction time. Set the context to the
     * parent you want created elements added to.
     */
    public final void setContainer(TinaDocumentElement iContainer) {
        // Only the first assignment is allowed; a null argument while still unset passes and
        // leaves the container null.
        if (getContainer() != null) {
            throw new IllegalStateException("Can't set the container on a creation action that already has a container. Had: " + getContainer() + " requested: " + iContainer);
        }
        fContainer = iContainer;
    }

    public TinaDocumentElement getContainer() {
        return fContainer;
    }

    public String toString() {
        return "Action: '" + fName + "' on " + getContainer();
    }

    public Class<T> getCreatedClass() {
        return typeThatIMake;
    }

    public String getName() {
        return fName;
    }

    public String getToolTip() {
        return fToolTip;
    }

    public Icon getIcon() {
        return fIcon;
    }

    public boolean isEnabled() {
        return fIsEnabled;
    }

    /**
     * Use this to determine whether or not you can create things.
     */
    public void setEnabled(boolean iIsEnabled) {
        fIsEnabled = iIsEnabled;
        // The old value passed is always the opposite of the new one, so listeners are notified on
        // every call, even when the flag was already at that value.
        fSupport.firePropertyChange("enabled", !iIsEnabled, iIsEnabled);
    }

    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fSupport.removePropertyChangeListener(listener);
    }

    /**
     * Non-static inner class, so each template can reach the enclosing action's getContainer.
     */
    protected abstract class AdditionTemplate {
        public abstract TinaAction makeTemplate(T iCreated); // Template method pattern
    }

}
