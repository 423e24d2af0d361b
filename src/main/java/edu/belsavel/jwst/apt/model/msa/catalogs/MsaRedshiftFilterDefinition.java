/*
 * Defines a redshift range filter for MSA sources, with an optional minimum and maximum property.
 * A diagnostic constraint keeps the definition invalid until at least one bound is set and the
 * minimum does not exceed the maximum. createFilter throws while any diagnostic remains, and
 * otherwise captures the bounds in a RedshiftFilter that tests each source's redshift against
 * them, inclusive. The same description text serves toString on the definition and getDescription
 * on the filter.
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
public class MsaRedshiftFilterDefinition extends MsaFilterDefinition {

    private final CosiConstrainedDouble fMinRedshift = new CosiConstrainedDouble(this, "Minimum Redshift", false, 0d, 100d);
    private final CosiConstrainedDouble fMaxRedshift = new CosiConstrainedDouble(this, "Maximum Redshift", false, 0d, 100d);

    // The description reads: Redshift between a and b
    private static String constructFilterDescription(Double min, Double max) {
        if ((min != null) && (max != null)) {
            return "Redshift between " + min + " and " + max;
        } else if (min != null) {
            return "Redshift greater than " + min;
        } else if (max != null) {
            return "Redshift less than " + max;
        } else {
            return "Undefined redshift filter";
        }
    }

    public MsaRedshiftFilterDefinition() {
        super();

        addProperty(fMinRedshift);
        addProperty(fMaxRedshift);

        // Fires when neither bound is specified, or when both are and min is larger. Min 3.0 with
        // max 1.0 fires it, but equal bounds do not. The unboxing comparison is reached only when
        // both bounds are specified.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean atLeastOneSpecified = (fMinRedshift.isSpecified() || fMaxRedshift.isSpecified());
                boolean bothSpecified = (fMinRedshift.isSpecified() && fMaxRedshift.isSpecified());
                return (atLeastOneSpecified == false) || (bothSpecified && (fMinRedshift.get() > fMaxRedshift.get()));
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaRedshiftFilterDefinition.class);
    }

    public void setMinimumFromString(String string) {
        fMinRedshift.setValueFromString(string);
    }

    public void setMaximumFromString(String string) {
        fMaxRedshift.setValueFromString(string);
    }

    @Override
    public String getTypeName() {
        return "Definition of a redshift based filter for Msa Sources";
    }

    public Double getMinimumRedshift() {
        return fMinRedshift.get();
    }

    public Double getMaximumRedshift() {
        return fMaxRedshift.get();
    }

    @Override
    public MsaSourceFilter createFilter() {

        // Can only create the filter if this Filter Definition is valid,
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }

        // The diagnostics check above rules out the case where neither bound is specified, which
        // matches RedshiftFilter's precondition.
        return new RedshiftFilter(getMinimumRedshift(), getMaximumRedshift());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return constructFilterDescription(getMinimumRedshift(), getMaximumRedshift());
    }

    /**
     * Holds fixed bounds. Constructing it with both bounds null fails Preconditions.checkArgument
     * with an IllegalArgumentException.
     */
    public static class RedshiftFilter implements MsaSourceFilter {

        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public RedshiftFilter(Double min, Double max) {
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
         * The strict comparisons make the bounds inclusive: a redshift equal to min or max counts
         * as neither too small nor too large.
         */
        private boolean isTooSmall(Double redshift) {
            return ((fMinAllowed != null) && (redshift < fMinAllowed));
        }

        private boolean isTooLarge(Double redshift) {
            return ((fMaxAllowed != null) && (redshift > fMaxAllowed));
        }

        /**
         * Keeps a source only when neither check fails. With only max 2.0 set, a redshift of 2.0
         * passes and 2.1 fails.
         */
        @Override
        public boolean apply(MsaSource source) {
            Double redshift = source.getRedshift();
            return (!isTooSmall(redshift) && !isTooLarge(redshift));
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fMinAllowed, fMaxAllowed);
        }

        @Override
        public Class<MsaRedshiftFilterDefinition> getDefinitionClass() {
            return MsaRedshiftFilterDefinition.class;
        }
    }

}
