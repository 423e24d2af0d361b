/*
 * Defines a size range filter for MSA sources, with an optional minimum and maximum property. A
 * diagnostic constraint keeps the definition invalid until at least one bound is set and the
 * minimum does not exceed the maximum. createFilter throws while any diagnostic remains, and
 * otherwise captures the bounds in a SizeFilter that tests each source's size against them,
 * inclusive. The same description text serves toString on the definition and getDescription on the
 * filter.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

/**
 * @findbugs.suppress EI_EXPOSE_REP2
 */
public class MsaSizeFilterDefinition extends MsaFilterDefinition {

    private final CosiConstrainedDouble fMinSize = new CosiConstrainedDouble(this, "Minimum Size", false, 0d, 100d);
    private final CosiConstrainedDouble fMaxSize = new CosiConstrainedDouble(this, "Maximum Size", false, 0d, 100d);

    // The description reads: Size between a and b
    private static String constructFilterDescription(Double min, Double max) {
        if ((min != null) && (max != null)) {
            return "Size between " + min + " and " + max;
        } else if (min != null) {
            return "Size greater than " + min;
        } else if (max != null) {
            return "Size less than " + max;
        } else {
            return "Undefined size filter";
        }
    }

    public MsaSizeFilterDefinition() {
        super();

        addProperty(fMinSize);
        addProperty(fMaxSize);

        // Fires when neither bound is specified, or when both are and min is larger. Min 6.0 with
        // max 2.0 fires it, but equal bounds do not. The unboxing comparison is reached only when
        // both bounds are specified.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean atLeastOneSpecified = (fMinSize.isSpecified() || fMaxSize.isSpecified());
                boolean bothSpecified = (fMinSize.isSpecified() && fMaxSize.isSpecified());
                return (atLeastOneSpecified == false) || (bothSpecified && (fMinSize.get() > fMaxSize.get()));
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaSizeFilterDefinition.class);
    }

    public void setMinimumFromString(String string) {
        fMinSize.setValueFromString(string);
    }

    public void setMaximumFromString(String string) {
        fMaxSize.setValueFromString(string);
    }

    @Override
    public String getTypeName() {
        return "Definition of a size based filter for Msa Sources";
    }

    public Double getMinimumSize() {
        return fMinSize.get();
    }

    public Double getMaximumSize() {
        return fMaxSize.get();
    }

    @Override
    public MsaSourceFilter createFilter() {

        // Can only create the filter if this Filter Definition is valid,
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }

        // The diagnostics check above rules out the case where neither bound is specified, which
        // matches SizeFilter's precondition.
        return new SizeFilter(getMinimumSize(), getMaximumSize());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return constructFilterDescription(getMinimumSize(), getMaximumSize());
    }

    /**
     * Holds fixed bounds. Constructing it with both bounds null fails Preconditions.checkArgument
     * with an IllegalArgumentException.
     */
    public static class SizeFilter implements MsaSourceFilter {

        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public SizeFilter(Double min, Double max) {
            Preconditions.checkArgument((min != null) || (max != null), "Both Arguments can't be null");
            this.fMinAllowed = min;
            this.fMaxAllowed = max;
        }

        public String getMinimumAsString() {
            return fMinAllowed == null ? "" : fMinAllowed.toString();
        }

        public String getMaximumAsString() {
            return fMaxAllowed == null ? "" : fMaxAllowed.toString();
        }

        /**
         * The strict comparisons make the bounds inclusive: a size equal to min or max counts as
         * neither too small nor too large.
         */
        private boolean isTooSmall(Double size) {
            return ((fMinAllowed != null) && (size < fMinAllowed));
        }

        private boolean isTooLarge(Double size) {
            return ((fMaxAllowed != null) && (size > fMaxAllowed));
        }

        /**
         * Keeps a source only when neither check fails. With only min 1.0 set, a size of 1.0
         * passes and 0.9 fails.
         */
        @Override
        public boolean apply(MsaSource source) {
            Double size = source.getSize();
            return (!isTooSmall(size) && !isTooLarge(size));
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fMinAllowed, fMaxAllowed);
        }

        @Override
        public Class<MsaSizeFilterDefinition> getDefinitionClass() {
            return MsaSizeFilterDefinition.class;
        }
    }

}
