package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A variation of {@link CosiConstrainedSelection} that can handle the values used in this application of selecting an exposure.
 *
 * <p>Exposures are identified by unique IDs. The UID of the currently selected exposure is tracked so that the selection
 * can be resolved by UID.</p>
 *
 */
public class ExposureChooserField<T> extends CosiConstrainedSelection<T> {

    /**
     * UID of the selected exposure. It is used to re-find the selection among the legal values, so
     * the link survives a change in how the exposure is shown as a string.
     */
    private CosiInt fUID = new CosiInt();

    /**
     * Create a new exposure chooser field.
     */
    protected ExposureChooserField(CosiConstrainedSelectionBuilder<T> pBuilder) {
        super(pBuilder);
        // Runs only after the superclass constructor has finished, so the constraint below is
        // registered on a fully built field.
        Cosi.completeInitialization(this, ExposureChooserField.class);
    }

    /**
     * The type parameter is bound to TinaDocumentElement because UID matching reads getObjectId()
     * from each legal value.
     */
    public static <V extends TinaDocumentElement> CosiConstrainedSelectionBuilder<V> newbuilder(TinaDocumentElement pParent, String pName, boolean pAboutPage) {
        return new ExposureChooserField.ExposureChooserBuilder<V>(pParent, pName, pAboutPage);
    }

    public void setUid(Integer pUId) {
        fUID.set(pUId);
    }

    public Integer getUid() {
        return fUID.get();
    }

    /**
     * The UID is cleared first. Otherwise stringToValue would prefer a stale UID and ignore the
     * string being set.
     */
    @Override
    public void setValueFromString(String pString) {

        // Clear the target UID.
        fUID.set(null);

        super.setValueFromString(pString);
    }

    /**
     * Resolution order: a saved UID wins, then an empty string gives null, then a numeric string
     * is rejected, and anything else is resolved by the superclass.
     */
    @Override
    protected T stringToValue(String pString) throws TinaCosiField.BrokenLinkException {

        // If there's a saved UID, use it in preference to the string representation of the value.
        if (fUID.get() != null) {

            return resolveBrokenLinkFromUid();
        }

        String vValueAsString = pString;

        if (isEmpty(vValueAsString)) {
            return null;
        }

        // A purely numeric string such as "12" cannot be told apart from a bare number, so it is
        // reported as unfound rather than matched by label.
        try {

            // To avoid the label/value conflict between dereference, which will usually be the case, and
            // label, we make sure that the dereference is not a legitimate Integer value. The value would
            // be ambiguous if it's numeric.
            Integer.valueOf(vValueAsString);

            // Did not throw an exception. That means we have a numeric value, which is bad here.
            throw makeExceptionForUnfoundString(vValueAsString);

        } catch (NumberFormatException e) {
            // Not numeric, so let super resolve it.
            return super.stringToValue(vValueAsString);
        }
    }

    /**
     * Linear search of the legal values by object ID. The first match is returned. If nothing
     * matches, the error names the current value string, not the UID.
     */
    protected T resolveBrokenLinkFromUid() throws TinaCosiField.BrokenLinkException {

        // Casting legal values to TinaDocumentElement: the referenced thing has to be
        // a TinaDocumentElement for identity to be relevant.
        for (T vValue : this.getLegalValues()) {
            assert vValue instanceof TinaDocumentElement;

            // Objects.equal is null-safe, so an element whose object ID is null still compares
            // without throwing.
            if (Objects.equal(((TinaDocumentElement) vValue).getObjectId(), fUID.get())) {
                return vValue;
            }
        }

        // If no match, then link is broken and we're out of luck.
        throw makeExceptionForUnfoundString(getValueAsString());
    }

    /**
     * Re-runs whenever the selection changes and copies its object ID into fUID. A null selection
     * leaves the last UID in place.
     */
    @CosiConstraint
    public void updateUID() {
        if (get() != null) {
            TinaDocumentElement vTinaDocumentElement = (TinaDocumentElement) get();
            fUID.set(vTinaDocumentElement.getObjectId());
        }
    }

    /**
     * Subclass that implements AutoConstrainedSelection.
     */
    public static class ExposureChooserAuto<V extends TinaDocumentElement> extends ExposureChooserField<V> implements AutoConstrainedSelection<V> {

        /**
         * Legal values here come only from the calculator. This property holds them, and the
         * constraint below copies them into the field.
         */
        private final CosiDerivedProperty<Collection<? extends V>> fLegalSelections;
        private final int fPriority;
        private static final long serialVersionUID = 1L;

        /**
         * The priority is stored before the derived property is created, because both the property
         * and the constraint use it.
         */
        protected ExposureChooserAuto(ExposureChooserBuilder<V> pBuilder, Calculator<Collection<? extends V>> pCalculator, int pPriority) {
            super(pBuilder);

            fPriority = pPriority;
            Preconditions.checkNotNull(pCalculator);

            // Create the derived field to compute legal values.
            fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList(), pCalculator, fPriority);

            // Create the constraint that sets the final field from the derived field.
            Cosi.delayInitialization(new ManageLegalValuesConstraint());

            // Called last, after fLegalSelections and the delayed constraint both exist.
            Cosi.completeInitialization(this, ExposureChooserAuto.class);
        }

        @Override
        public void setCalc(Calculator<Collection<? extends V>> pCalculator) {
            Preconditions.checkNotNull(pCalculator);

            fLegalSelections.setCalc(pCalculator);

        }

        /**
         * The only route to the superclass setter, because the public setLegalValues below always
         * throws.
         */
        private void _internalSetLegalValues(Collection<? extends V> pValues) {
            super.setLegalValues(pValues);
        }

        /**
         * Legal values are derived, so setting them directly is refused. Change the calculator
         * with setCalc() instead.
         */
        @Override
        public void setLegalValues(Collection<? extends V> pValues) {
            throw new UnsupportedOperationException("Use setCalc() to control legal values.");
        }

        /**
         * Keeps the field's legal values equal to the derived property. It runs at the same
         * priority as that property.
         */
        private class ManageLegalValuesConstraint extends Constraint {

            public ManageLegalValuesConstraint() {
                super(ExposureChooserField.ExposureChooserAuto.this, "Constraint to manage Legal Values");
            }

            /**
             * Run this constraint. The constraint uses the value of the derived field and copies it into the actual field.
             */
            public void run() {
                // The unchecked cast matches the declared type of fLegalSelections.
                _internalSetLegalValues((Collection<? extends V>) fLegalSelections.get());
            }

            /**
             * This is delegated to the derived field, since this constraint exists only to manage that field's value.
             */
            protected int getPriority() {
                return fPriority;
            }
        }
    };

    /**
     * Builder class that builds both {@link ExposureChooserField} and {@link ExposureChooserAuto}.
     *
     */
    public static class ExposureChooserBuilder<V extends TinaDocumentElement> extends CosiConstrainedSelectionBuilder<V> {

        protected ExposureChooserBuilder(TinaDocumentElement pParent, String pName, boolean pAboutPage) {
            super(pParent, pName, pAboutPage);
        }

        /**
         * Build a simple ExposureChooserField.
         */
        @Override
        public ExposureChooserField<V> build() {
            ExposureChooserField<V> vCosiConstrainedSelection = new ExposureChooserField<V>(this);
            initializeValues(vCosiConstrainedSelection);

            return (vCosiConstrainedSelection);
        }

        /**
         * Build an AutoConstrainedSelection that uses the specified calculator and priority 0.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <W extends V> AutoConstrainedSelection<W> buildAuto(Calculator<Collection<? extends V>> pCalculator) {
            // Priority 0 is the default when no priority is given.
            return (AutoConstrainedSelection<W>) buildAuto(pCalculator, 0);
        }

        /**
         * Build an AutoConstrainedSelection that uses the specified calculator and the specified priority
         */
        public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> pCalculator, int pPriority) {
            // initializeValues runs after construction, so the builder's settings are applied on
            // top of the derived legal values.
            ExposureChooserAuto<V> vConstrainedSelectionAuto = new ExposureChooserAuto<V>(this, pCalculator, pPriority);
            initializeValues(vConstrainedSelectionAuto);

            return (vConstrainedSelectionAuto);
        }

    }

}
