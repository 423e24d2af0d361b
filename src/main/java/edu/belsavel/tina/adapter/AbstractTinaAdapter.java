/*
 * Holds the one object an adapter wraps. The delegate starts as null and may be set once to a
 * non-null value; a null argument or a second set throws IllegalArgumentException.
 */
package edu.belsavel.tina.adapter;

public abstract class AbstractTinaAdapter<T> implements TinaAdapter<T> {

    private T fDelegate;
    
    public AbstractTinaAdapter() {
        super();
        fDelegate = null;
    }

    @Override
    public void setDelegate(T iDelegate) {
        if (iDelegate == null || fDelegate != null) {
           throw new IllegalArgumentException("TinaAdapter.fDelegate is final and may not be null");
           }
        fDelegate = iDelegate;
        }

    @Override
    public T getDelegate() {
        return fDelegate;
        }
}
