/*
 * A single-valued enumerated field whose value is one element or null. The value is written as
 * text with the UID generator and parsed back by matching against the legal values, optionally
 * taking the first of several matches. The builder collects legal values, an initial value, an
 * initial string and a default calculator, and build applies them right after construction.
 * buildAuto yields a subclass whose legal values come from a calculator through a constraint at a
 * given priority, and that subclass rejects direct setLegalValues calls.
 */
package edu.belsavel.tina.model.fields;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Field backing for a simple Constrained Selection field.
 * <p>
 * The generic type for this field is {@code <T>}, which will commonly be set to {@code <String>}.
 * @param <T> the type of the selectable values
 */
public class CosiConstrainedSelection<T> extends CosiEnumeratedValueField<T,T> implements TinaConstrainedSelection<T>{

    private final UIdGenerator<? super T> fUIdGenerator;
    private Object fUserData = null;
    /**
     * Fixed at construction from the builder. It decides whether parsing takes the first of
     * several matches.
     */
    private final boolean fForceFirstMatch;

    public Object getUserData() {
        return fUserData;
    }

    public static <V> CosiConstrainedSelectionBuilder<V> builder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        return new CosiConstrainedSelectionBuilder<>(iContainer, iName, iIsRequired);
    }

    /**
     * Returns a calculator that yields this selection's legal values each time it runs, so other
     * computed values can follow them.
     */
    public static <T> Calculator<List<T>> legalValuesCalculator(final CosiConstrainedSelection<T> iSelection) {
        return new Calculator<List<T>>() {
            @Override
            public List<T> calculate() {
                return iSelection.getLegalValues();
            }
        };
    }

    protected CosiConstrainedSelection(CosiConstrainedSelectionBuilder<T> iBuilder) {
        super(iBuilder);
        fUIdGenerator = iBuilder.fUIdGenerator;
        // Skipped when the builder's list is empty, which is the builder's default.
        if (iBuilder.fLegalValues != null && !iBuilder.fLegalValues.isEmpty()) {
            setLegalValues(iBuilder.fLegalValues);
        }
        this.fUserData = iBuilder.fUserData;
        fForceFirstMatch = iBuilder.fForceFirstMatch;

        // Called last, after every field has been assigned.
        Cosi.completeInitialization(this, CosiConstrainedSelection.class);
    }

    @Override
    protected T stringToValue(String parseThis) throws TinaCosiField.BrokenLinkException {
        // Text that isEmpty accepts parses to no selection.
        if (isEmpty(parseThis)) {
            return null;
        }
        if (fForceFirstMatch) {
            // Several legal values may share the string; the first of them is taken.
            List<T> lMatches = findMatchesInLegalValues(parseThis, fUIdGenerator);
            if (!lMatches.isEmpty()) {
                return lMatches.get(0);
            }
        }
        // Also reached when force-first finds no match, so that failure comes from the
        // single-match lookup.
        return findMatchInLegalValues(parseThis, fUIdGenerator);
    }

    @Override
    public String valueToString(T convertThis) {
        // A null value becomes the empty string, which stringToValue turns back into null when
        // isEmpty accepts it.
        return (convertThis == null) ? "" : fUIdGenerator.generateUID(convertThis);
    }

    @Deprecated
    @Override
    public T findFirstMatch(String iString) {
        throw new UnsupportedOperationException("This method exists for the view and should therefore exist on the view.");
    }

    @Deprecated
    @Override
    public T getSelectedValue() {
      // Same result as get().
      return get();
    }

    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    @Deprecated
    @Override
    public boolean getAllowsOther() {
        throw new UnsupportedOperationException("This method is undefined for CosiConstrainedSelection. \"Other\" only makes sense if the generic type has been defined (ie. see subclasses).");
    }

    /**
     * Returns {@code true} if a value is specified and it is not one of the legal values.
     */
    @Override
    public boolean isIllegalSelection() {
        // Uses contains on the single value. An unspecified field is never illegal.
        return isSpecified() && !getLegalValues().contains(get());
    }

    /**
     * The legal values follow a calculator: a derived property computes them, and
     * ManageLegalValuesConstraint copies them into the field.
     */
    public static class CosiAutoConstrainedSelectionField<V> extends CosiConstrainedSelection<V> implements AutoConstrainedSelection<V> {

        private final CosiDerivedProperty<Collection<? extends V>> fLegalSelections;
        private final int fPriority;
        private static final long serialVersionUID = 1L;

        protected CosiAutoConstrainedSelectionField(CosiConstrainedSelectionBuilder<V> builder, Calculator<Collection<? extends V>> iCalc, int iPriority) {
            super(builder);

            fPriority = iPriority;

            Preconditions.checkNotNull(iCalc);
            // Starts from an empty list and recomputes with iCalc at fPriority, the same priority
            // the constraint reports.
            fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList<V>(), iCalc, fPriority);
            Cosi.delayInitialization(new ManageLegalValuesConstraint());
            Cosi.completeInitialization(this, CosiAutoConstrainedSelectionField.class);
        }

        @Override
        public void setCalc(Calculator<Collection<? extends V>> newCalc) {
            Preconditions.checkNotNull(newCalc);
            // Swaps the source of the legal values. A null calculator is rejected.
            fLegalSelections.setCalc(newCalc);
        }

        private void _internalSetLegalValues(Collection<? extends V> iLegals) {
            // The super call reaches the base setter, which the public override would block.
            super.setLegalValues(iLegals);
        }

        /** I'm not supposed to be able to called because the values
         * are being calculated from above.
         */
        @Override
        public void setLegalValues(Collection<? extends V> legals) {
            throw new UnsupportedOperationException("Use setCalc() to control legal values.");
        }

        /**
         * Runs at the field's priority and copies the derived legal values into the field each
         * time it runs.
         */
        private class ManageLegalValuesConstraint extends Constraint {

            public ManageLegalValuesConstraint() {
                super(CosiAutoConstrainedSelectionField.this, "Constraint to manage Legal Values");
            }

            @Override
            public void run() {
                _internalSetLegalValues(fLegalSelections.get());
            }

            @Override
            protected int getPriority() {
                return fPriority;
            }
        }
    }

    public static class CosiConstrainedSelectionBuilder<V> extends CosiEnumerateValueFieldBuilder<V> {
        /**
         * Non-null and empty by default, so the field's constructor skips applying legal values
         * unless some are given.
         */
        protected Collection<? extends V> fLegalValues = new ArrayList<>();
        protected UIdGenerator<? super V> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
        protected Comparator<? super V> fComparator = null;
        protected V fInitialValue = null;
        String fDefaultStringValue = null;
        /**
         * Kept apart from the string so that an explicit null string still gets applied.
         */
        boolean fSetDefaultStringValue = false;
        protected Calculator<V> fDefaultValueCalculator = null;
        protected Object fUserData;
        /**
         * Off by default, so by default parsing uses the single-match lookup.
         */
        protected boolean fForceFirstMatch = false;

        protected CosiConstrainedSelectionBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
            super(iContainer, iName, iIsRequired);
        }

        @Override
        protected Comparator<? super V> getComparator() {
            return fComparator;
        }

        /**
         * Set the initial value for the field as a string. It is parsed after
         * any value given to {@link #setInitialValue}.
         *
         * @param iValue
         *            The value to set this field.
         * @return this builder
         */
        public CosiConstrainedSelectionBuilder<V> setInitialStringValue(String iValue) {
            fDefaultStringValue = iValue;
            fSetDefaultStringValue = true;
            return this;
        }

        /**
         * Wraps the array as a list, and the other setLegalValues overload stores that list.
         */
        public CosiConstrainedSelectionBuilder<V> setLegalValues(V... iValues) {
            return setLegalValues(Arrays.asList(iValues));
        }

        /**
         * When set, a string that several legal values match selects the first of them instead of
         * failing.
         */
        public CosiConstrainedSelectionBuilder<V> forceFirstMatch(boolean iForceFirstMatch) {
            fForceFirstMatch = iForceFirstMatch;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setUserData(Object iUserData) {
            fUserData = iUserData;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setLegalValues(Collection<? extends V> iValues) {
            // Keeps a reference to the caller's collection rather than copying it.
            fLegalValues = iValues;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setUIdGenerator(UIdGenerator<? super V> iUIdGenerator) {
            fUIdGenerator = iUIdGenerator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setDefaultCalculator(Calculator<V> iCalculator) {
            fDefaultValueCalculator = iCalculator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setComparator(Comparator<? super V> iComparator) {
            fComparator = iComparator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setInitialValue(V iValue) {
            this.fInitialValue = iValue;
            return this;
        }

        protected void initializeValues(CosiConstrainedSelection<V> iToInitialize) {
            // Example of the order: with setInitialValue(x) and setInitialStringValue("y"), x is
            // set first and then replaced by the parse of "y".
            iToInitialize.set(fInitialValue);
            if (fSetDefaultStringValue) {
                iToInitialize.setValueFromString(fDefaultStringValue);
            }
            iToInitialize.setDefaultCalculator(fDefaultValueCalculator);
            // The default is switched on only when a calculator was given.
            iToInitialize.setUseDefault(fDefaultValueCalculator != null);
        }

        /**
         * The field takes the value type its caller asks for, so a builder made without a type
         * argument (value type Object) still builds a field of the caller's type.
         */
        @SuppressWarnings("unchecked")
        public <W extends V> CosiConstrainedSelection<W> build() {
            // Built first and then initialized, so the initial values are parsed against legal
            // values the constructor has already applied.
            final CosiConstrainedSelection<V> lBuilt = new CosiConstrainedSelection<>(this);
            initializeValues(lBuilt);
            return (CosiConstrainedSelection<W>) lBuilt;
        }

        @Override
        public CosiConstrainedSelectionBuilder<V> setBecomeBrokenLinkWhenMissingLegalValue(boolean iBecomeBrokenLink) {
            // Narrows the return type so that builder chaining keeps this builder's methods.
            return (CosiConstrainedSelectionBuilder<V>) super.setBecomeBrokenLinkWhenMissingLegalValue(iBecomeBrokenLink);
        }

        /**
         * Builds a field whose legal values are computed by {@code iCalc}.
         */
        @SuppressWarnings("unchecked")
        public <W extends V> AutoConstrainedSelection<W> buildAuto(Calculator<Collection<? extends V>> iCalc) {
            // Uses priority 0. The unchecked cast lets the caller choose the value type W.
            return (AutoConstrainedSelection<W>) buildAuto(iCalc, 0);
        }

        public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> iCalc, int iPriority) {
            final CosiAutoConstrainedSelectionField<V> built = new CosiAutoConstrainedSelectionField<>(this, iCalc, iPriority);
            // Applied after the field is constructed, the same way as in build.
            initializeValues(built);
            return built;
        }
    }
}
