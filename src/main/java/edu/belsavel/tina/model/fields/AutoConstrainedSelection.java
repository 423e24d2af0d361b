/*
 * Declares a single-value field of T whose allowed values come from a Calculator given to setCalc.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;

import java.util.Collection;

public interface AutoConstrainedSelection<T> extends CosiTinaField<T> {

    public void setCalc(Calculator<Collection<? extends T>> calcDelegate);

    public Collection<T> getLegalValues();

}
