/*
 * Document-level actions: supplies Swing import actions bound to a performer and notifies
 * listeners when the set of imports changes.
 */
package edu.belsavel.tina.form.actions;

import java.util.List;

import javax.swing.Action;

public interface TinaDocumentActions {
    List<Action> getImportActions(TinaActionPerformer iPerformer);

    void addImportListListener(ImportListListener iListener);
    void removeImportListListener(ImportListListener iListener);

    public static interface ImportListListener {
        public void importListChanged();
    }
}
