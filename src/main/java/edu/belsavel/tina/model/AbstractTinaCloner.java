package edu.belsavel.tina.model;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;

/**
 * Utility implementation of {@link Cloner} for use when there is one
 * and only one element type that is cloned for some base type T.
 */
public abstract class AbstractTinaCloner<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> implements Cloner {

    @Override
    public final TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
        // Unchecked cast: an element of the wrong type fails with ClassCastException inside the
        // subclass's doClone, not here.
        return doClone((T) iElement);
    }

    public abstract TinaDocumentElement doClone(T iElement);

}
