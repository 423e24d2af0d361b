/*
 * Adds minimum and maximum bounds to a field of comparable values and reports when the current
 * value falls outside them. Two derived Boolean properties recompute whether each bound is
 * violated, and isOutOfRange combines them. An error-level diagnostic constraint, added in
 * addDiagnosticConstraints, uses these properties to choose its text and arguments. Subclasses
 * supply the Cosi holders for the bounds and the string conversions used in messages.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

public abstract class CosiConstrainedComparable<T extends Comparable<T>> extends TinaCosiField<T> {

    protected final CosiObject<T> fMax;
    protected final CosiObject<T> fMin;
    private CosiDerivedProperty<Boolean> fMinBad;
    private CosiDerivedProperty<Boolean> fMaxBad;
    /**
     * A strict bound also rejects a value equal to the bound itself.
     */
    private boolean fStrictMin = false;
    private boolean fStrictMax = false;

    public CosiConstrainedComparable(CosiObject<T> min, CosiObject<T> max, TinaDocumentElement parent, String name, boolean required, T minimum, T maximum) {
        super(parent, name, required);
        fMin = min;
        fMax = max;
        fMinBad = CosiDerivedProperty.createUninitializedProperty("Is Min Bad on " + name, this, false, new Calculator<Boolean>() {
            @Override
            public Boolean calculate() {
                // An unset bound or an unspecified value never violates. For example, min 0 with
                // value -1 compares as positive and is bad, while value 0 is bad only when
                // fStrictMin is set.
                if ((getMin() != null) && isSpecified()) {
                    int result = getMin().compareTo(CosiConstrainedComparable.this.get());
                    return (result > 0) || (fStrictMin && (result == 0));
                }
                return false;
            }
        });
        fMaxBad = CosiDerivedProperty.createUninitializedProperty("Is Max Bad on " + name, this, false, new Calculator<Boolean>() {
            @Override
            public Boolean calculate() {
                // Mirrors the min check: max 10 with value 11 compares as negative and is bad.
                if ((getMax() != null) && isSpecified()) {
                    int result = getMax().compareTo(CosiConstrainedComparable.this.get());
                    return (result < 0) || (fStrictMax && (result == 0));
                }
                return false;
            }
        });
        // Runs after both properties exist, so the initial bounds pass through the same
        // max-not-below-min check as later setter calls.
        setRange(minimum, maximum);
    }

    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        Cosi.delayInitialization(getOutOfRangeDiagnosticConstraint());
    }

    protected enum IllegalRange {
        MAX_EXCEEDED, MIN_EXCEEDED
    }

    protected class OutOfRangeDiagnosticConstraint extends MultiTextDiagnosticConstraint {

        public OutOfRangeDiagnosticConstraint(Diagnosable diagnosable, Severity severity) {
            super(diagnosable, severity);
            Cosi.completeInitialization(this, OutOfRangeDiagnosticConstraint.class);
        }

        @Override
        public Object[] getDiagStringArgs() {
            // The message arguments are the name, the current text, the min and the max. A strict
            // bound gets > or < prefixed, e.g. ">0" for a strict minimum of 0.
            return new Object[]{CosiConstrainedComparable.this.getName(), getValueAsString(), (fStrictMin ? ">" : "") + valueToString(getMin()),
                (fStrictMax ? "<" : "") + valueToString(getMax())
            };
        }

        @Override
        public boolean isDiagNeeded() {
            return isOutOfRange();
        }

        @Override
        public DiagnosticConstraintTextSource getCurrentTextSource() {
            // Chooses among four texts by whether both bounds are set and whether the minimum is
            // the broken bound. When the minimum is not the broken bound, the maximum text is
            // used.
            return getOutOfRangeTextSource((fMax.get() != null) && (fMin.get() != null), fMinBad.get());
        }

    }

    protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean hasMinAndMax, boolean minBad) {
        if (hasMinAndMax) {
            if (minBad) {
                return CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD;
            }
        } else {
            if (minBad) {
                return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.RANGECHECK_NORANGE_MAXBAD;
            }
        }
    }

    /**
     * Subclasses can override this factory to supply a different constraint; the default severity
     * is ERROR.
     */
    protected OutOfRangeDiagnosticConstraint getOutOfRangeDiagnosticConstraint() {
        return new OutOfRangeDiagnosticConstraint(this, Diagnostic.ERROR);
    }

    public final void setMin(T min) {
        // Keeps the current max and goes through setRange, so the ordering check still applies.
        setRange(min, fMax.getWithoutDependencies());
    }

    public final T getMin() {
        return fMin.get();
    }

    public final T getMax() {
        return fMax.get();
    }

    public final void setMax(T max) {
        setRange(fMin.getWithoutDependencies(), max);
    }

    public final void setStrictMin(boolean strict) {
        fStrictMin = strict;
    }

    public final void setStrictMax(boolean strict) {
        fStrictMax = strict;
    }

    public final void setRange(T min, T max) {
        // Equal bounds are allowed, and a null on either side skips the check. Min 5 with max 3
        // throws before either holder is changed.
        if (!(max == null) && !(min == null) && (max.compareTo(min) < 0)) {
            throw new IllegalArgumentException("The Max (" + max + ") must be greater then the Min (" + min + ").");
        }

        fMin.set(min);
        fMax.set(max);
    }

    public final boolean isOutOfRange() {
        return fMinBad.get() || fMaxBad.get();
    }
}
