/*
 * Defines a filter on one numeric catalog column of MSA sources, bounded by an optional minimum
 * and maximum. The column choices come from the catalog of the parent builder's source set. A
 * diagnostic constraint keeps the definition invalid until at least one bound is set and the
 * minimum does not exceed the maximum. createFilter checks that no diagnostics remain, finds the
 * column's position among the catalog's number names, and fixes the bounds, name and index in a
 * NumberFilter. That filter reads each source's number at the stored index and keeps the source
 * when the value lies within the bounds, inclusive.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;

public class MsaNumberFilterDefinition extends MsaFilterDefinition {

    /**
     * The calculator rebuilds the choices from the catalog's number names. With no parent builder,
     * or no source set to filter, it returns an empty list, so no column can be chosen yet.
     */
    AutoConstrainedSelection<String> fColumns = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<String>builder(this, "Column", true).buildAuto(new Calculator<Collection<? extends String>>() {
        @Override
        public Collection<? extends String> calculate() {
            if (getParent() == null) {
                return Collections.emptyList();
            }
            MsaCandidateSet sourceSetToFilter = getParent().getSourceSetToFilter();
            // Need to be able to deal with the Filter's Parent being null
            if (sourceSetToFilter == null) {
                return Collections.emptyList();
            }
            return sourceSetToFilter.getCatalog().getNumberNames();
        }
    });
    /**
     * Either bound may stay null; a null bound is left out of the description and imposes no limit
     * in NumberFilter.apply.
     */
    private final CosiConstrainedDouble fMinAllowed = new CosiConstrainedDouble(this, "Minimum", false, null, null);
    private final CosiConstrainedDouble fMaxAllowed = new CosiConstrainedDouble(this, "Maximum", false, null, null);

    // The description reads: Value for 'Column Name' between a and b
    private static String constructFilterDescription(Double min, Double max, String column) {
        if ((min != null) && (max != null)) {
            return "Value for '" + column + "' between " + min + " and " + max;
        } else if (min == null) {
            return "Value for '" + column + "' less than " + max;
        } else if (max == null) {
            return "Value for '" + column + "' more than " + min;
        } else {
            assert false;
            return "Undefined value filter";
        }
    }

    public MsaNumberFilterDefinition() {
        this(null);
    }

    /**
     * The properties are added before the optional column is set, and the diagnostic is registered
     * before completeInitialization is called last. A null column leaves the selection unset.
     */
    public MsaNumberFilterDefinition(String column) {
        super();

        addProperty(fColumns);
        addProperty(fMinAllowed);
        addProperty(fMaxAllowed);

        if (column != null) {
            fColumns.set(column);
        }

        // Fires when neither bound is specified, or when both are and min is greater than max. Min
        // 5.0 with max 2.0 fires it, while min 3.0 with max 3.0 does not.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_VALUE, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean atLeastOneSpecified = (fMinAllowed.isSpecified() || fMaxAllowed.isSpecified());
                boolean bothSpecified = (fMinAllowed.isSpecified() && fMaxAllowed.isSpecified());
                return (atLeastOneSpecified == false) || (bothSpecified && (fMinAllowed.get().compareTo(fMaxAllowed.get()) > 0));
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaNumberFilterDefinition.class);
    }

    public void setColumnFromString(String id) {
        fColumns.setValueFromString(id);
    }

    public void setMinimumFromString(String string) {
        fMinAllowed.setValueFromString(string);
    }

    public void setMaximumFromString(String string) {
        fMaxAllowed.setValueFromString(string);

    }

    @Override
    public String getTypeName() {
        return "Definition of a value based filter for Msa Sources";
    }

    public String getColumn() {
        return fColumns.get();
    }

    // The filter needs the position of the column among the catalog's number names.
    private int getColumnIndex() {
        return getParent().getSourceSetToFilter().getCatalog().getNumberNames().indexOf(fColumns.get());
    }

    @Override
    public MsaSourceFilter createFilter() {

        // Can only create the filter if this Filter Definition is valid,
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }

        // The index is computed here, so the filter keeps this position even if the catalog's
        // number names change afterwards.
        return new NumberFilter(fMinAllowed.get(), fMaxAllowed.get(), fColumns.get(), getColumnIndex());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return constructFilterDescription(fMinAllowed.get(), fMaxAllowed.get(), fColumns.get());
    }

    /**
     * Holds fixed bounds, a column name and a column index. Guava Preconditions require a non-null
     * column and at least one non-null bound, and otherwise throw.
     */
    public static class NumberFilter implements MsaSourceFilter {

        private final Double fMin;
        private final Double fMax;
        private final String fColumn;
        private final int fColumnIndex;

        public NumberFilter(Double min, Double max, String column, int columnIndex) {
            Preconditions.checkArgument((min != null) || (max != null), "Both Arguments can't be null");

            this.fColumn = Preconditions.checkNotNull(column);
            this.fMin = min;
            this.fMax = max;
            this.fColumnIndex = columnIndex;
        }

        public String getColumnAsString() {
            return fColumn;
        }

        public String getMinimumAsString() {
            // Gives an empty string for a missing bound instead of the text "null".
            return fMin == null ? "" : ("" + fMin);
        }

        public String getMaximumAsString() {
            return fMax == null ? "" : ("" + fMax);
        }

        /**
         * Both bounds are inclusive because the comparisons are strict. With min 2.0 and max 5.0,
         * the values 2.0 and 5.0 pass, while 1.9 and 5.1 fail.
         */
        @Override
        public boolean apply(MsaSource source) {
            Double sourceValue = source.getNumbers().get(fColumnIndex);

            if ((fMin != null && sourceValue < fMin)
                    || (fMax != null && sourceValue > fMax)) {
                return false;
            }
            return true;
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fMin, fMax, fColumn);
        }

        @Override
        public Class<MsaNumberFilterDefinition> getDefinitionClass() {
            return MsaNumberFilterDefinition.class;
        }

    }

}
