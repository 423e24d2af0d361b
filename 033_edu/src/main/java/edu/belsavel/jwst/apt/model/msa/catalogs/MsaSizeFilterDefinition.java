/*
 * Keeps an optional minimum and maximum source size as document properties, and raises a
 * diagnostic when there is no bound or when the minimum is above the maximum. Once the definition
 * is valid, createFilter freezes the two bounds into a SizeFilter. Its apply keeps each MsaSource
 * whose size lies in the closed range, and an unset bound leaves that side open. mimickFiter goes
 * the other way and loads the bounds of an existing SizeFilter into the properties. Filter
 * descriptions and the definition's toString come from one helper, so both read alike for the same
 * bounds.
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

public class MsaSizeFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

    /**
     * Closed-range test on the source size. Its fields are final, so a filter never follows later
     * edits to the definition that built it.
     */
    public static class SizeFilter implements MsaSourceFilter {
        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public SizeFilter(Double minAllowed, Double maxAllowed) {
            // At least one bound is required; with none, the range test would pass every source.
            Preconditions.checkArgument(minAllowed != null || maxAllowed != null, "Both Arguments can't be null");
            fMinAllowed = minAllowed;
            fMaxAllowed = maxAllowed;
        }

        public String getMinimumAsString() {
            return fMinAllowed == null ? "" : fMinAllowed.toString();

        }

        public String getMaximumAsString() {
            return fMaxAllowed == null ? "" : fMaxAllowed.toString();

        }

        /**
         * A size equal to the minimum is kept, and with a null minimum nothing counts as too
         * small.
         */
        private boolean isTooSmall(Double value) {
            return (fMinAllowed != null) && value < fMinAllowed;
        }

        private boolean isTooLarge(Double value) {
            return (fMaxAllowed != null) && value > fMaxAllowed;
        }

        @Override
        public boolean apply(MsaSource source) {
            // Because one bound is always set, a null size always meets an unboxing comparison and
            // throws NullPointerException. For example, bounds 0.2 and 1.5 reject a size of 0.1
            // and keep a size of 1.5.
            Double testValue = source.getSize();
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
        public Class<MsaSizeFilterDefinition> getDefinitionClass() {
            return MsaSizeFilterDefinition.class;
        }
    }

    private final CosiConstrainedDouble fMinSize = new CosiConstrainedDouble(this, "Minimum Size", false, 0.0, 100.0);
    private final CosiConstrainedDouble fMaxSize = new CosiConstrainedDouble(this, "Maximum Size", false, 0.0, 100.0);

    /**
     * For example, a null minimum and a maximum of 4.0 give "Size less than 4.0". The final branch
     * serves only toString on a definition with no bound, since a SizeFilter always has one.
     */
    private static String constructFilterDescription(Double minimum, Double maximum) {
        if (minimum != null && maximum != null) {
            return "Size between " + minimum + " and " + maximum;
        } else if (minimum != null) {
            return "Size greater than " + minimum;
        } else if (maximum != null) {
            return "Size less than " + maximum;
        } else {
            return "Undefined size filter";
        }
    }

    public MsaSizeFilterDefinition() {
        addProperty(fMinSize);
        addProperty(fMaxSize);

        // A diagnostic is needed when no bound is specified, or when both are and the minimum is
        // greater than the maximum, as with 5.0 and 2.0. A minimum of 2.0 with a maximum of 2.0 is
        // accepted.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {
            public boolean isDiagNeeded() {
                boolean eitherSpecified = fMinSize.isSpecified() || fMaxSize.isSpecified();
                boolean bothSpecified = fMinSize.isSpecified() && fMaxSize.isSpecified();
                if (!eitherSpecified) {
                    return true;
                }

                if (bothSpecified && (fMinSize.get().doubleValue() > fMaxSize.get().doubleValue())) {
                    return true;
                }
                return false;
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaSizeFilterDefinition.class);
    }

    public void setMinimumFromString(String value) {
        fMinSize.setValueFromString(value);
    }

    public void setMaximumFromString(String value) {
        fMaxSize.setValueFromString(value);
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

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
        // Building is refused while any diagnostic stands, and the exception message lists them.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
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

    @Override
    public void mimickFiter(MsaSourceFilter filter) {
        // Rejects any filter that is not a SizeFilter, quoting its description.
        if (!(filter instanceof MsaSizeFilterDefinition.SizeFilter)) {
            throw new IllegalArgumentException("Can not mimick filter '" + filter.getDescription() + "'");
        }

        SizeFilter sizeFilter = (SizeFilter) filter;
        // Absent bounds arrive as empty strings from getMaximumAsString and getMinimumAsString.
        fMaxSize.setValueFromSerializationString(sizeFilter.getMaximumAsString());
        fMinSize.setValueFromSerializationString(sizeFilter.getMinimumAsString());
    }

}
