/*
 * Keeps an optional minimum and maximum redshift as document properties, checks that they form a
 * usable range, and turns them into an immutable RedshiftFilter that passes or rejects each
 * MsaSource by its redshift. createFilter takes a snapshot of the two bounds only when the element
 * has no diagnostics. mimickFiter does the reverse and copies the bounds of an existing
 * RedshiftFilter back into the properties. The filter and the definition describe themselves
 * through the same helper, so equal bounds give equal text.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import org.jdom2.Element;

public class MsaRedshiftFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

    /**
     * Immutable range test built by createFilter. Either bound may be null, which leaves that side
     * open, but the constructor rejects the case where both are null.
     */
    public static class RedshiftFilter implements MsaSourceFilter {
        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public RedshiftFilter(Double minAllowed, Double maxAllowed) {
            Preconditions.checkArgument(minAllowed != null || maxAllowed != null, "Both Arguments can't be null");
            fMinAllowed = minAllowed;
            fMaxAllowed = maxAllowed;
        }

        public String getMinimumAsString() {
            // An absent bound becomes an empty string, which is the form mimickFiter passes to the
            // property's serialization setter.
            return fMinAllowed == null ? "" : fMinAllowed.toString();

        }

        public String getMaximumAsString() {
            return fMaxAllowed == null ? "" : fMaxAllowed.toString();

        }

        /**
         * Bounds are inclusive: with a minimum of 0.5 a redshift of exactly 0.5 is not too small,
         * and a null minimum never rejects anything.
         */
        private boolean isTooSmall(Double value) {
            return (fMinAllowed != null) && value < fMinAllowed;
        }

        private boolean isTooLarge(Double value) {
            return (fMaxAllowed != null) && value > fMaxAllowed;
        }

        @Override
        public boolean apply(MsaSource source) {
            // Since at least one bound is always set, a null redshift always reaches an unboxing
            // comparison and throws NullPointerException rather than being filtered out.
            Double testValue = source.getRedshift();
            // With bounds 1.0 and 3.0, a redshift of 3.5 is too large and gives false, while 2.0
            // passes both checks.
            if (isTooSmall(testValue) || isTooLarge(testValue)) {
                return false;
            } else {
                return true;
            }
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

    private final CosiConstrainedDouble fMinRedshift = new CosiConstrainedDouble(this, "Minimum Redshift", false, 0.0, 100.0);
    private final CosiConstrainedDouble fMaxRedshift = new CosiConstrainedDouble(this, "Maximum Redshift", false, 0.0, 100.0);

    /**
     * Picks the wording by which bounds are present, for example a minimum of 1.0 and no maximum
     * gives "Redshift greater than 1.0". The last branch is reached only through toString, because
     * a RedshiftFilter always has a bound.
     */
    private static String constructFilterDescription(Double minimum, Double maximum) {
        if (minimum != null && maximum != null) {
            return "Redshift between " + minimum + " and " + maximum;
        } else if (minimum != null) {
            return "Redshift greater than " + minimum;
        } else if (maximum != null) {
            return "Redshift less than " + maximum;
        } else {
            return "Undefined redshift filter";
        }
    }

    public MsaRedshiftFilterDefinition() {
        addProperty(fMinRedshift);
        addProperty(fMaxRedshift);

        // Needs a diagnostic when neither bound is specified, or when both are and the minimum
        // exceeds the maximum, as with 3.0 and 1.0. Equal bounds such as 2.0 and 2.0 are accepted.
        // The no-bound case is the one the RedshiftFilter constructor rejects.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {
            public boolean isDiagNeeded() {
                boolean eitherSpecified = fMinRedshift.isSpecified() || fMaxRedshift.isSpecified();
                boolean bothSpecified = fMinRedshift.isSpecified() && fMaxRedshift.isSpecified();
                if (!eitherSpecified) {
                    return true;
                }

                if (bothSpecified && (fMinRedshift.get().doubleValue() > fMaxRedshift.get().doubleValue())) {
                    return true;
                }
                return false;
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaRedshiftFilterDefinition.class);
    }

    public void setMinimumFromString(String value) {
        fMinRedshift.setValueFromString(value);
    }

    public void setMaximumFromString(String value) {
        fMaxRedshift.setValueFromString(value);
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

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
        // Refuses to build while any diagnostic is outstanding, and lists those diagnostics in the
        // exception message.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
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

    @Override
    public void mimickFiter(MsaSourceFilter filter) {
        // Only a RedshiftFilter can be copied; any other filter is rejected, and its description
        // is quoted in the message.
        if (!(filter instanceof MsaRedshiftFilterDefinition.RedshiftFilter)) {
            throw new IllegalArgumentException("Can not mimick filter '" + filter.getDescription() + "'");
        }

        RedshiftFilter redshiftFilter = (RedshiftFilter) filter;
        // Each bound is written through its string form, with an empty string standing for an
        // absent bound.
        fMaxRedshift.setValueFromSerializationString(redshiftFilter.getMaximumAsString());
        fMinRedshift.setValueFromSerializationString(redshiftFilter.getMinimumAsString());
    }

}
