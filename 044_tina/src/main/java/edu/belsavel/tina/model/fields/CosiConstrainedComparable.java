/*
 * Base for fields whose Comparable value must lie within an optional min and max, held in two Cosi
 * objects supplied by the subclass. Two derived Boolean properties work out whether the value is
 * below the min or above the max, and isOutOfRange joins them. A delayed error diagnostic
 * constraint reports when isOutOfRange holds and picks its text from whether both bounds are set
 * and which bound failed. setRange checks that the bounds are in order before storing them, and
 * setMin and setMax go through it, keeping the other bound.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;

public abstract class CosiConstrainedComparable<T extends Comparable<T>> extends TinaCosiField<T> {

    protected final CosiObject<T> fMax;
    protected final CosiObject<T> fMin;

    /**
     * False when there is no min or the value is unspecified; with min 0 and value -1, compareTo
     * is positive, so the result is true.
     */
    private CosiDerivedProperty<Boolean> fMinBad = CosiDerivedProperty.createUninitializedProperty(this, false, new Calculator<Boolean>() {
        @Override
        public Boolean calculate() {
            return (getMin() != null) && isSpecified() && (getMin().compareTo(get()) > 0);
        }
    });

    /**
     * With max 10 and value 11, compareTo is negative, so the result is true; a value equal to a
     * bound is within range.
     */
    private CosiDerivedProperty<Boolean> fMaxBad = CosiDerivedProperty.createUninitializedProperty(this, false, new Calculator<Boolean>() {
        @Override
        public Boolean calculate() {
            return (getMax() != null) && isSpecified() && (getMax().compareTo(get()) < 0);
        }
    });

    public CosiConstrainedComparable(CosiObject<T> min, CosiObject<T> max,
                                             TinaDocumentElement container,
                                             String name,
                                             boolean reqd,
                                             T minValue, T maxValue) {
        // setRange comes after both holders are assigned, because it writes into them.
        super(container, name, reqd);
        fMin = min;
        fMax = max;
        setRange(minValue, maxValue);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adds an error diagnostic if the value is outside the range.
     */
    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();

        Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this, Diagnostic.ERROR) {

            @Override
            public Object[] getDiagStringArgs() {
                // Both bounds are formatted with the subclass's valueToString, so a missing bound
                // shows as whatever that method gives for null.
                return new Object[]{getName(),
                                    getValueAsString(),
                                    valueToString(getMin()),
                                    valueToString(getMax())};
            }

            @Override
            public boolean isDiagNeeded() {
                return isOutOfRange();
            }

            @Override
            public DiagnosticConstraintTextSource getCurrentTextSource() {
                // The range is limited only when both bounds are non-null. If the min is not
                // missed, the max text is used: with no min, max 10 and value 11, the result is
                // RANGECHECK_NORANGE_MAXBAD.
                return getOutOfRangeTextSource(!((fMax.get() == null) || (fMin.get() == null)), fMinBad.get());
            }
        });
    }

    /**
     * @param rangeLimited whether both a min and a max are set.
     * @param minRangeMissed whether the value is below the min (otherwise it is above the max).
     *
     * @return a diagnostic text source for an error diagnostic about the
     *          field value not meeting the range required by the min and max.
     */
    protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean rangeLimited, boolean minRangeMissed) {
        if (rangeLimited) {
            if (minRangeMissed) {
                return CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD;
            }
        } else {
            if (minRangeMissed) {
                return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MAXBAD;
            }
        }
    }

    public final void setMin(T newMin) {
        // Keeps the current max, read through getWithoutDependencies, so that setRange checks the
        // new pair.
        setRange(newMin, fMax.getWithoutDependencies());
    }

    public final T getMin() {
        return fMin.get();
    }

    public final T getMax() {
        return fMax.get();
    }

    public final void setMax(T newMax) {
        setRange(fMin.getWithoutDependencies(), newMax);
    }

    public final void setRange(T newMinValue, T newMaxValue) {
        // The order is checked only when both bounds are given, since a null bound leaves that
        // side open. With min 100 and max 10 the method throws before anything is stored, so the
        // old range stays.
        if ((newMaxValue != null) && (newMinValue != null)) {
            if (newMaxValue.compareTo(newMinValue) < 0) {
                throw new IllegalArgumentException("The Max (" + newMaxValue + ") must be greater then the Min (" + newMinValue + ").");
            }
        }

        fMin.set(newMinValue);
        fMax.set(newMaxValue);
    }

    public final boolean isOutOfRange() {
        return fMinBad.get() || fMaxBad.get();
    }

    protected static enum IllegalRange {

        MAX_EXCEEDED, MIN_EXCEEDED;
    }

}
