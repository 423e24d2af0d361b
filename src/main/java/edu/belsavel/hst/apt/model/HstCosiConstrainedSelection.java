package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;

import java.util.Collection;
import java.util.Comparator;

/**
 * This class does all of the things of a CosiConstrainedSelection and also adds a diagnostic for an illegal selection, with a specific message
 * depending on whether the legal values are empty.
 */
public class HstCosiConstrainedSelection<T> extends CosiConstrainedSelection<T> {

    /**
     * Returns the Hst builder so chained setters keep the subclass type and build gives an
     * HstCosiConstrainedSelection.
     */
    public static <V> HstCosiConstrainedSelectionBuilder<V> builder(TinaDocumentElement field, String suffix, boolean mandatory) {
        return new HstCosiConstrainedSelectionBuilder<V>(field, suffix, mandatory);
    }

    private HstCosiConstrainedSelection(HstCosiConstrainedSelectionBuilder<T> builder) {
        super(builder);
        // Done in this constructor so the subclass's constraints start after super has set up the
        // field.
        Cosi.completeInitialization(this, HstCosiConstrainedSelection.class);
    }

    /**
     * Overrides this protected method to add a diagnostic constraint with its own messages.
     */
    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        // Delayed so the constraint starts only after the field has finished its own setup.
        Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {

            @Override
            public Object[] getDiagStringArgs() {
                // The current value and the legal values fill in the diagnostic message.
                return new Object[]{HstCosiConstrainedSelection.this.getValueAsString(), HstCosiConstrainedSelection.this.getLegalValues()};
            }

            /**
             * The diagnostic is needed only when the selection is illegal.
             */
            @Override
            public boolean isDiagNeeded() {
                return (HstCosiConstrainedSelection.this.isIllegalSelection());
            }

            /**
             * Chooses between the messages for empty and non-empty legal values.
             */
            @Override
            public DiagnosticConstraintTextSource getCurrentTextSource() {
                // An empty legal list gets its own message, since then no choice could be legal.
                return HstCosiConstrainedSelection.this.getLegalValues().isEmpty() ? HstDiagnosticText.ILLEGALSELECTION_EMPTY : HstDiagnosticText.ILLEGALSELECTION;
            }
        });
    }

    /**
     * This implementation of this method never becomes a Broken Link. All invalid user selections are flagged up front as a problem for the user to fix.
     */
    protected boolean shouldBecomeBrokenLink() {
        // An illegal choice stays as a diagnostic rather than turning into a broken link.
        return false;
    }

    public static class HstCosiConstrainedSelectionBuilder<V> extends CosiConstrainedSelection.CosiConstrainedSelectionBuilder<V> {

        private HstCosiConstrainedSelectionBuilder(TinaDocumentElement field, String suffix, boolean mandatory) {
            super(field, suffix, mandatory);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setLegalValues(V[] legalValues) {
            // Each override only narrows the return type so that chained calls stay on this
            // builder.
            return (HstCosiConstrainedSelectionBuilder<V>) super.setLegalValues(legalValues);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setLegalValues(Collection<? extends V> legalValues) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setLegalValues(legalValues);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setUIdGenerator(UIdGenerator<? super V> uIdGenerator) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setUIdGenerator(uIdGenerator);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setComparator(Comparator<? super V> comparator) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setComparator(comparator);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setInitialValue(V initialValue) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setInitialValue(initialValue);
        }

        @Override
        public HstCosiConstrainedSelection<V> build() {
            HstCosiConstrainedSelection field = new HstCosiConstrainedSelection<V>(this);
            // Values go in after the field exists, so its constraints see them.
            initializeValues(field);
            return field;
        }

        public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> legalValuesCalculator, int priority) {
            // Auto-calculated legal values are not offered, and both overloads throw.
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public <W extends V> AutoConstrainedSelection<W> buildAuto(Calculator<Collection<? extends V>> legalValuesCalculator) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }
}
