package edu.belsavel.tina.adapter;

/**
 * Base class for adapters that wrap a single delegate.
 */
public abstract class AbstractTinaAdapter<T> implements TinaAdapter<T> {

    private T fDelegate = null;

    /**
     * Sets the delegate. It may be set only once and never to null.
     */
    @Override
    public void setDelegate(T pDelegate) {
        // A second call throws even when it passes the same delegate.
        if ((pDelegate == null) || (fDelegate != null)) {
            throw new IllegalArgumentException("TinaAdapter.fDelegate is final and may not be null");
        }
        fDelegate = pDelegate;
    }

    @Override
    public T getDelegate() {
        // Null until setDelegate succeeds.
        return fDelegate;
    }

}
