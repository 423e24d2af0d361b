/*
 * Defines a filter that keeps MSA sources whose magnitude error, in one chosen unit, lies within
 * optional minimum and maximum limits. The unit choices come from the first source of the set that
 * the parent builder filters, and the limits are two optional doubles. createFilter refuses to run
 * while any diagnostic exists. Otherwise it fixes the unit and limits in a MagnitudeErrorFilter
 * record, whose apply tests each source.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class MsaMagnitudeErrorFilterDefinition extends MsaFilterDefinition {

    private final static String MAX = "Maximum";
    private final static String MIN = "Minimum";
    private final CosiConstrainedDouble fMin = new CosiConstrainedDouble(this, MIN, false, null, null);
    private final CosiConstrainedDouble fMax = new CosiConstrainedDouble(this, MAX, false, null, null);

    /**
     * The offered units are recalculated from the parent's source set: they are the units of the
     * first source's magnitude errors. With no parent, no source set or an empty one, the list is
     * empty. Only the first source is read, so the choices reflect that source alone.
     */
    AutoConstrainedSelection<MsaMagnitudeUnit> fUnits =
                               CosiConstrainedSelection.CosiAutoConstrainedSelectionField
                                       .<MsaMagnitudeUnit>builder(this, "Units", true)
                                       .buildAuto(() -> {
                                                      if (getParent() == null) {
                                                          return Lists.newArrayList();
                                                      }
                                                      final MsaCandidateSet sourceSetToFilter = getParent().getSourceSetToFilter();
                                                      if (sourceSetToFilter == null || sourceSetToFilter.getSources().isEmpty()) {
                                                          return Lists.newArrayList();
                                                      }
                                                      return Lists.transform(sourceSetToFilter.getSources().get(0).getMagnitudeErrors(), MsaMagnitude.CONVERT_TO_UNITS);
                                                  });

    public MsaMagnitudeUnit getUnits() {
        return fUnits.get();
    }

    public String getUnitsAsString() {
        return fUnits.getValueAsString();
    }

    public void setUnitsFromString(String value) {
        fUnits.setValueFromString(value);
    }

    public Double getMin() {
        return fMin.get();
    }

    public void setMin(Double min) {
        fMin.set(min);
    }

    public Double getMax() {
        return fMax.get();
    }

    public void setMax(Double max) {
        fMax.set(max);
    }

    /**
     * Narrows the parent type so the unit calculator can reach getSourceSetToFilter; a parent of
     * any other type makes this cast throw ClassCastException.
     */
    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // A diagnostic of any severity blocks creation, so callers must check validity first or
        // handle the IllegalStateException.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new MagnitudeErrorFilter(getUnits(), getMin(), getMax());
    }

    public MsaMagnitudeErrorFilterDefinition() {
        addProperty(fUnits);
        addProperty(fMin);
        addProperty(fMax);
        Cosi.completeInitialization(this, MsaMagnitudeErrorFilterDefinition.class);
    }

    /**
     * The unit is printed after the label. For example, min 0.1 and max 0.5 in unit X give
     * "Magnitude error X between 0.1 and 0.5".
     */
    private static String getDescription(Double min, Double max, MsaMagnitudeUnit units) {
        if ((min != null) && (max != null)) {
            return "Magnitude error " + units + " between " + min + " and " + max;
        }

        if (max != null) {
            return "Magnitude error " + units + " less than " + max;
        }

        if (min != null) {
            return "Magnitude error " + units + " greater than " + min;
        }

        return "Undefined magnitude error filter";
    }

    @Override
    public String toString() {
        return getDescription(getMin(), getMax(), getUnits());
    }

    public static record MagnitudeErrorFilter(MsaMagnitudeUnit units, Double min, Double max) implements MsaSourceFilter {

        @Override
        public boolean apply(MsaSource source) {
            final Number errorMag = source.getMagnitudeError(units).getMagnitude();

            // The limits are inclusive and unset ones are skipped. For example, with min 0.1 and
            // max 0.5, an error of 0.5 passes while 0.6 and 0.05 fail. A source with no error
            // value always fails.
            return (errorMag != null) && ((max == null) || (errorMag.doubleValue() <= max)) &&
                   ((min == null) || (errorMag.doubleValue() >= min));
        }

        @Override
        public String getDescription() {
            return MsaMagnitudeErrorFilterDefinition.getDescription(min, max, units);
        }

        @Override
        public Class<MsaMagnitudeErrorFilterDefinition> getDefinitionClass() {
            return MsaMagnitudeErrorFilterDefinition.class;
        }
    }
}
