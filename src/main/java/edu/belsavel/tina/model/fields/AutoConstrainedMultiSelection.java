/*
 * Declares a field holding a set of T whose allowed members come from a Calculator given to
 * setCalc. Members can be added or removed one at a time, or the whole set replaced from objects
 * or strings.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;

import java.util.Collection;
import java.util.Set;

public interface AutoConstrainedMultiSelection<T> extends CosiTinaField<Set<T>> {

    public void setCalc(Calculator<Collection<? extends T>> calcDelegate);

    public Collection<T> getLegalValues();

    public String valueToString(Set<T> value);

    public void addValue(T value);

    public void addValueFromString(String value);

    public void removeValue(T value);

    public void setValueFromCollection(Collection<? extends T> value);

    public void setValueFromStrings(Collection<String> value);

}
