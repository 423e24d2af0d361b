/*
 * Collects the settings for a constrained selection field (container, name, required flag, legal
 * values, UId generator, comparator and initial value) through chained setters. build() then hands
 * them to HstCosiConstrainedSelection's own builder and applies the initial value to the result.
 * Setters may be called in any order and repeated; the last call wins, and options never set keep
 * the field defaults.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

public class HstCosiConstrainedSelectionBuilder<T> {
    
    protected final TinaDocumentElement fContainer;
    protected final String fName;
    protected final boolean fIsRequired;

    /**
     * Starts as an empty list, so a field built without setLegalValues has no legal values; this
     * builder keeps the given collection itself rather than a copy.
     */
    protected Collection<? extends T> fLegalValues = new ArrayList<>();
    /**
     * Used unless setUIdGenerator replaces it.
     */
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    /**
     * Stays null unless setComparator is called, and is passed on as null in that case.
     */
    protected Comparator<? super T> fComparator = null;
    protected T fInitialValue = null;

    public HstCosiConstrainedSelectionBuilder(final TinaDocumentElement container, final String name, final boolean isRequired) {
        fContainer = container;
        fName = name;
        fIsRequired = isRequired;
    }

    public HstCosiConstrainedSelectionBuilder<T> setLegalValues(T[] legalValues) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show in
        // the legal values; a null array throws NullPointerException.
        return setLegalValues(Arrays.asList(legalValues));
    }

    public HstCosiConstrainedSelectionBuilder<T> setLegalValues(final Collection<? extends T> legalValues) {
        fLegalValues = legalValues;
        return this;
    }

    public HstCosiConstrainedSelectionBuilder<T> setUIdGenerator(final UIdGenerator<? super T> generator) {
        fUIdGenerator = generator;
        return this;
    }

    public HstCosiConstrainedSelectionBuilder<T> setComparator(final Comparator<? super T> comparator) {
        fComparator = comparator;
        return this;
    }

    public HstCosiConstrainedSelectionBuilder<T> setInitialValue(final T value) {
        fInitialValue = value;
        return this;
    }

    public HstCosiConstrainedSelection<T> build() {
        final HstCosiConstrainedSelection<T> selection = HstCosiConstrainedSelection.<T>builder(fContainer, fName, fIsRequired)
                .setLegalValues(fLegalValues).setUIdGenerator(fUIdGenerator).setComparator(fComparator).build();
        // Runs after the inner build, so with no initial value set the new field receives
        // set(null).
        selection.set(fInitialValue);
        return selection;
    }
}
