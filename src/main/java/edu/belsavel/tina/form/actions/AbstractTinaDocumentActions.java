package edu.belsavel.tina.form.actions;

import com.google.common.collect.Sets;

import edu.belsavel.tina.model.TinaDocument;

import java.util.Set;

/** An extension of the {@link AbstractTinaDocumentElementActions} class for use with
  * {@link TinaDocument} objects which provides listener registration support for 
  * {@link ImportListListener}s*/
public abstract class AbstractTinaDocumentActions<T extends TinaDocument> extends AbstractTinaDocumentElementActions<T> implements TinaDocumentActions {
  /**
   * Hash set, so a listener added twice is kept and notified once, and notification order is not
   * fixed.
   */
  private final Set<ImportListListener> fListeners = Sets.newHashSet();
  /** This method adds an {@link edu.belsavel.tina.form.actions.TinaDocumentActions.ImportListListener} to this documents list of
    * listeners for changes to the startup actions
    * @param iListener the listener to add */
  public final void addImportListListener(final ImportListListener iListener) {
    fListeners.add(iListener);
  }
  /** This method removes a TinaDocumentActions.ImportListListener from this documents list of listeners for changes to the startup actions
    * @param iListener the listener to remove! */
  public final void removeImportListListener(final ImportListListener iListener) {
    fListeners.remove(iListener);
  }

  /** This method notifies all additional {@link TinaDocumentActions.ImportListListener}s that the startup actions of this document have changed */
  protected final void fireImportListChanged() {
    // Iterates the live set, so a listener that adds or removes listeners from inside
    // importListChanged can make this loop throw ConcurrentModificationException.
    for (ImportListListener lListener : fListeners) {
      lListener.importListChanged();
    }
  }
}
