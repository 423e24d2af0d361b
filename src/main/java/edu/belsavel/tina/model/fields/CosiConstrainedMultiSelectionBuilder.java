/*
 * Gathers the settings for a constrained multi-selection field through chained setters, each
 * returning this same builder, and build hands them to the field's own nested builder. The
 * settings live only in this object's fields until build reads them, so setters can be called in
 * any order or repeated, and the last call wins.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/**
 * Collects the constructor arguments for CosiConstrainedMultiSelection. Min and max selections
 * stay null unless set, which the field treats as no bound. The UID generator defaults to
 * UIdGenerator.DEFAULT_UIDGENERATOR and the comparator to null.
 */
public class CosiConstrainedMultiSelectionBuilder<T> {

    protected final TinaDocumentElement fContainer;
    protected final String fName;
    protected final boolean fIsRequired;
    /**
     * The builder keeps the collection passed to setLegalValues by reference, so changes made to
     * it before build are the ones that get forwarded.
     */
    protected Collection<? extends T> fLegalValues = new ArrayList<T>();
    /**
     * These are boxed Integer values so that null can mark a bound that was never set, which build
     * checks before forwarding it.
     */
    protected Integer fMinSelections;
    protected Integer fMaxSelections;
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    protected Comparator<? super T> fComparator = null;

    public CosiConstrainedMultiSelectionBuilder(TinaDocumentElement container, String name, boolean isRequired) {
        fContainer = container;
        fName = name;
        fIsRequired = isRequired;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array, so later writes to the array show
     * through.
     */
    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(T[] legalValues) {
        return setLegalValues(Arrays.asList(legalValues));
    }

    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(Collection<? extends T> legalValues) {
        fLegalValues = legalValues;
        return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMinSelections(int minSelections) {
        fMinSelections = minSelections;
        return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMaxSelections(int maxSelections) {
        fMaxSelections = maxSelections;
        return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setUIdGenerator(UIdGenerator<? super T> uIdGenerator) {
        fUIdGenerator = uIdGenerator;
        return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setComparator(Comparator<? super T> comparator) {
        fComparator = comparator;
        return this;
    }

    public CosiConstrainedMultiSelection<T> build() {
        // The legal values, the UID generator and the comparator are always forwarded, even a null
        // comparator. The bounds are forwarded only when set, so otherwise the nested builder
        // keeps whatever it starts with.
        CosiConstrainedMultiSelection.CosiConstrainedMultiSelectionBuilder<T> builder = CosiConstrainedMultiSelection.<T>builder(fContainer, fName, fIsRequired)
                .setLegalValues(fLegalValues).setUIdGenerator(fUIdGenerator).setComparator(fComparator);
        if (fMinSelections != null) {
            builder.setMinSelections(fMinSelections);
        }
        if (fMaxSelections != null) {
            builder.setMaxSelections(fMaxSelections);
        }
        // Each call starts a fresh nested builder from the current settings, so calling build
        // twice yields two separate fields.
        return builder.build();
    }
}
