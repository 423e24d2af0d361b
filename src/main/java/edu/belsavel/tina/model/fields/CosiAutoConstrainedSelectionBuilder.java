/*
 * Gathers the settings for an auto-constrained selection field: container, name, required flag and
 * the calculator that yields the legal items, along with an optional item-string generator and
 * sorting comparator. build hands them all to the CosiAutoConstrainedSelectionField constructor.
 * The setters return the builder so calls can be chained.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.TinaDocumentElement;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Comparator;

public class CosiAutoConstrainedSelectionBuilder<T> {

    private final Calculator<Collection<? extends T>> fCalculator;
    protected final TinaDocumentElement fContainer;
    protected final String fName;
    protected final boolean fIsRequired;
    /**
     * Stays DEFAULT_UIDGENERATOR unless setUIdGenerator replaces it.
     */
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    /**
     * null by default, and passed on unchanged to the field.
     */
    protected Comparator<? super T> fComparator = null;

    public CosiAutoConstrainedSelectionBuilder(TinaDocumentElement container, String name, boolean isRequired,
            Calculator<Collection<? extends T>> calculator) {
        // A null calculator throws NullPointerException here, at construction, not later at build.
        Preconditions.checkNotNull(calculator);

        fCalculator = calculator;
        fContainer = container;
        fName = name;
        fIsRequired = isRequired;
    }

    /**
     * @param UIdGenerator the UIdGenerator used to generate strings for items.
     * @return this (for chaining)
     */
    public CosiAutoConstrainedSelectionBuilder<T> setUIdGenerator(UIdGenerator<? super T> UIdGenerator) {
        fUIdGenerator = UIdGenerator;
        return this;
    }

    /**
     * @param comparator the Comparator to be used when sorting items.
     *      May be {@code null}.
     * @return this (for chaining)
     */
    public CosiAutoConstrainedSelectionBuilder<T> setComparator(Comparator<? super T> comparator) {
        fComparator = comparator;
        return this;
    }

    public AutoConstrainedSelection<T> build() {
        // Each call makes a new field from the current settings, so one builder can produce
        // several fields that share one calculator object.
        return new CosiAutoConstrainedSelectionField<T>(fContainer, fName, fIsRequired, fUIdGenerator, fComparator, fCalculator);
    }

}
