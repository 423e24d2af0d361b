/*
 * Static helpers that find the actions adapter registered for a document element class through the
 * adapter factory, and turn creation actions into Swing Actions. register binds an adapter class
 * to an element class, and adapt, getActions and getImportActions then ask the factory for that
 * adapter. The nested wrapper lets a creation action sit in Swing menus or buttons. Clicking it
 * runs the creation through the performer inside one undo update. Its name, tooltip, icon, enabled
 * state and property changes all come from the delegate.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

/*
 * This is a peculiar little Object. Despite its name, it is not a
 * TinaDocumentElementActions, or a delegate of such, as one might expect.
 * Rather, it exists primarily as a bookkeeper to contain the management
 * of actions associated with objects on the Tina canvas.
 */
public class TinaActions {

    public static <T extends TinaDocumentElement> void register(
            Class<? extends TinaDocumentElementActions> iActionsClass,
            Class<T> iTdeClass) {
        // Files the registration under the TinaDocumentElementActions interface, the same type the
        // adapt methods request.
        TinaAdapterFactory.registerTinaAdapter(iActionsClass, iTdeClass, TinaDocumentElementActions.class);
    }

    @SuppressWarnings({"unchecked"})
    public static <T extends TinaDocumentElement> TinaDocumentElementActions<T> adapt(T iElement) {
        // The cast is unchecked: the adapter returned for the element is assumed to be typed for
        // that element's class.
        return (TinaDocumentElementActions<T>) TinaAdapterFactory.adaptTo(iElement, TinaDocumentElementActions.class);
    }

    public static <T extends TinaDocumentElement> List<Action> getActions(T iDocumentElement, TinaActionPerformer iPerformer) {
        // List building is left to the element's adapter, which receives the performer so each
        // Action it makes can run through it.
        return adapt(iDocumentElement).assembleActions(iPerformer);
    }

    public static <T extends TinaDocumentElement> Action convertToAction(CreationAction<T> iCreationAction, TinaActionPerformer iPerformer) {
        return new CreationActionToActionAdapter<T>(iCreationAction, iPerformer);
    }

    public static List<Action> getImportActions(TinaDocument iDoc, TinaActionPerformer iPerformer) {
        TinaDocumentActions lDocActions = adapt(iDoc);
        // A document whose adapter lacks document actions yields an empty, unmodifiable list
        // rather than null.
        if (lDocActions == null) {
            return Collections.emptyList();
        }
        return lDocActions.getImportActions(iPerformer);
    }

    public static TinaDocumentActions adapt(TinaDocument iDoc) {
        // Looks the document up as an element; only an adapter that also implements
        // TinaDocumentActions is returned, and any other result, including null, gives null.
        TinaDocumentElementActions<TinaDocumentElement> lDocActions = adapt((TinaDocumentElement)iDoc);
        if (lDocActions instanceof TinaDocumentActions) {
            return (TinaDocumentActions)lDocActions;
        }
        return null;
    }

    /**
     * This class is used to assemble the GUI representations of the actions
     * offered by a particular parent element.  The goal here is to convert an
     * action (from the CreationActions class) into an Action (for insertion
     * into a Swing GUI).
     *
     */
    public static class CreationActionToActionAdapter<T extends TinaDocumentElement> implements Action {

        private final CreationAction<T> fDelegate;
        private final TinaActionPerformer fPerformer;

        public CreationActionToActionAdapter(CreationAction<T> iDelegate, TinaActionPerformer iPerformer) {
            // Both arguments are required; a null performer or delegate throws
            // NullPointerException at construction.
            fPerformer = Preconditions.checkNotNull(iPerformer);
            fDelegate = Preconditions.checkNotNull(iDelegate);

            // Forward the delegate's property changes to the listeners of this Action.
            fDelegate.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Re-fires the delegate's event unchanged to this Action's listeners, so a
                    // Swing component bound to the wrapper sees the delegate's changes.
                    fSupport.firePropertyChange(evt);
                }
            });
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            // The undo update is named after the delegate and closed in finally, so it is ended
            // even when the creation throws.
            TinaUndoManager.getInstance().beginUpdate(this.getDelegate().getName());
            try {
                executeActions();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }

        /**
         * Executes the actions embodied by this instance.
         */
        protected void executeActions() {
            // Runs inside the undo update opened by actionPerformed, so anything an override adds
            // here falls in the same update.
            getDelegate().performCreation(fPerformer);
        }

        public CreationAction<T> getDelegate() {
            return fDelegate;
        }

        public TinaActionPerformer getPerformer() {
            return fPerformer;
        }

        @Override
        public Object getValue(String key) {
            // These keys match Swing's Action.NAME, SHORT_DESCRIPTION and SMALL_ICON; every other
            // key, such as ACCELERATOR_KEY, gives null.
            if ("Name".equals(key)) {
                return fDelegate.getName();
            }
            if ("ShortDescription".equals(key)) {
                return fDelegate.getToolTip();
            }
            if ("SmallIcon".equals(key)) {
                return fDelegate.getIcon();
            }
            return null;
        }

        @Override
        public void putValue(String key, Object value) {
            // Values come only from the delegate, so nothing can be stored on this wrapper.
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            // Enabled state lives in the delegate; this wrapper keeps no copy of it.
            fDelegate.setEnabled(isEnabled);
        }

        @Override
        public boolean isEnabled() {
            return fDelegate.isEnabled();
        }

        /**
         * Field initializers run before the constructor body, so this exists when the constructor
         * registers the forwarding listener above.
         */
        private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            fSupport.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            fSupport.removePropertyChangeListener(listener);
        }

        @Override
        public String toString() {
            return "Wrapper of: " + getDelegate();
        }
    }





}
