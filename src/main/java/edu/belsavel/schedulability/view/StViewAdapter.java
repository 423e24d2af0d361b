package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A basic implementation of the StView interface which provides most of the
 * trivial (boilerplate) behaviors to subclasses.
 */
public abstract class StViewAdapter implements StView {

  /**
   * A set containing all those classes which wish to be notified of state
   * changes in the StView.
   */

  private final Set    fListeners   = new HashSet();

  /** Whether this StView has been properly initialized. */

  private boolean      fInitialized = false;

  /** The StData object used to initialize this StView. */

  private StData       fStData      = null;

  /** Constructor. */

  public StViewAdapter() {
  }

  @Override
  public final void addStViewListener(StViewListener aListener) {
    this.fListeners.add(aListener);
  }

  @Override
  public final StData getStData() {
    return this.fStData;
  }

  /**
   * Subclasses set the data used for initialization; getStData returns null until they do.
   */
  protected final void setStData(StData aStData) {
    this.fStData = aStData;
  }

  /**
   * Returns a flag indicating if this StView has been properly initialized.
   * 
   * @return boolean
   */

  @Override
  public final boolean isInitialized() {
    return this.fInitialized;
  }

  /**
   * Notifies all registered StViewListeners of a initialized event.
   * 
   * @param aSuccessFlag
   *          Whether initialization was successful.
   */

  protected void notifyInitialized(boolean aSuccessFlag) {
    // Iterates the live set, so a listener that adds or removes listeners during the callback
    // causes ConcurrentModificationException.
    Iterator iter = this.fListeners.iterator();
    while (iter.hasNext()) {
      StViewListener lListener = (StViewListener) iter.next();
      lListener.initialized(this, aSuccessFlag);
    }
  }

  /**
   * Notifies all registered StViewListeners of an updated event.
   * 
   * @param aSuccessFlag
   *          Whether the update was successful.
   */

  protected final void notifyUpdated(boolean aSuccessFlag) {
    Iterator iter = this.fListeners.iterator();
    while (iter.hasNext()) {
      StViewListener lListener = (StViewListener) iter.next();
      lListener.updated(this, aSuccessFlag);
    }
  }

  /**
   * Notifies all registered StViewListeners of a printDone event.
   * 
   * @param aSuccessFlag
   *          Whether the print job was successful (although this doesn't mean
   *          anything was printed, of course)
   */

  protected final void notifyPrintDone(boolean aSuccessFlag) {
    Iterator iter = this.fListeners.iterator();
    while (iter.hasNext()) {
      StViewListener lListener = (StViewListener) iter.next();
      lListener.printed(this, aSuccessFlag);
    }
  }

  @Override
  public final void removeStViewListener(StViewListener aListener) {
    this.fListeners.remove(aListener);
  }

  /** Calling this method marks the StView as being ready for use. */

  protected final void setInitialized() {
    this.fInitialized = true;
  }

}
