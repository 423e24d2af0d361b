/*
 * Collects a selection's container, name and required flag in the constructor, plus optional legal
 * values, UID generator, comparator and initial value through chainable setters that each return
 * this. build() hands the stored settings to CosiConstrainedSelection's static builder and then
 * sets the initial value on the new field.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

public class CosiConstrainedSelectionBuilder<T> {
    protected final TinaDocumentElement fContainer;
    protected final String fName;
    protected final boolean fIsRequired;
    protected Collection<? extends T> fLegalValues = new ArrayList<>();
    /**
     * With these defaults (an empty legal-value list, the default UID generator, no comparator and
     * a null initial value), build() works after only the constructor has been called.
     */
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    protected Comparator<? super T> fComparator = null;
    protected T fInitialValue = null;
    
    
    public CosiConstrainedSelectionBuilder(TinaDocumentElement aContainer, 
                                           String aName,
                                           boolean aRequired) {
        fContainer = aContainer;
        fName = aName;
        fIsRequired = aRequired;
    }

    public CosiConstrainedSelectionBuilder<T> setLegalValues(T[] aValues) {
        // Arrays.asList wraps the array in a fixed-size list backed by it, and that list is stored
        // as given.
        return setLegalValues(Arrays.asList(aValues));
    }
    
    public CosiConstrainedSelectionBuilder<T> setLegalValues(Collection<? extends T> aLegalValues) {
        fLegalValues = aLegalValues;
        return this;
    }
    
    public CosiConstrainedSelectionBuilder<T> setUIdGenerator(UIdGenerator<? super T> aUIdGenerator) {
        fUIdGenerator = aUIdGenerator;
        return this;
    }

    public CosiConstrainedSelectionBuilder<T> setComparator(Comparator<? super T> aComparator) {
        fComparator = aComparator;
        return this;
    }
    
    public CosiConstrainedSelectionBuilder<T> setInitialValue(T aInitialValue) {
        fInitialValue = aInitialValue;
        return this;
    }
    
    public CosiConstrainedSelection<T> build() {
        CosiConstrainedSelection<T> select = CosiConstrainedSelection.<T>builder(fContainer, fName, fIsRequired)
                .setLegalValues(fLegalValues).setUIdGenerator(fUIdGenerator).setComparator(fComparator).build();
        // The initial value is applied after construction; with the null default, the field is set
        // to null.
        select.set(fInitialValue);
        return select;
    }
    
}
