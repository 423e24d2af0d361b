/*
 * Defines a brightness filter for MSA sources from optional brightest and faintest magnitude
 * limits that share one unit, chosen from the first source's magnitudes. A delayed CoSI diagnostic
 * requires at least one limit. When both are set, it also rejects a faintest limit that is
 * numerically below the brightest one. createFilter refuses while any diagnostic exists; otherwise
 * it pairs each limit with the selected unit as an MsaMagnitude and passes them to
 * MagnitudeFilter, which rejects sources fainter or brighter than the limits. The definition's
 * toString and the filter's getDescription share one description builder.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBigDecimal;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.math.BigDecimal;
import java.util.Collection;

public class MsaMagnitudeFilterDefinition extends MsaFilterDefinition {


    /**
     * Words the limits that are set. Both limits give a "between" phrase; only the bright limit
     * gives "fainter than" it; only the faint limit gives "brighter than" it. For example, bright
     * 18 and faint 24 in unit U give "Magnitude between U=18 and U=24".
     */
    private static String constructFilterDescription(MsaMagnitude brist, MsaMagnitude faint) {
        if (brist != null && faint != null) {
            return "Magnitude between "
                       + brist.getUnits() + "=" + brist.getMagnitude()
                       + " and "
                       + faint.getUnits() + "=" + faint.getMagnitude();
        }
        if (brist != null) {
            return "Magnitude fainter than "
                       + brist.getUnits() + "=" + brist.getMagnitude();
        }
        if (faint != null) {
            return "Magnitude brighter than "
                       + faint.getUnits() + "=" + faint.getMagnitude();
        }
        return "Undefined magnitude filter";
    }

    /**
     * Returns null when either the value or the unit is missing, so an unset limit or unit counts
     * as no limit.
     */
    private static MsaMagnitude makeMag(BigDecimal value, MsaMagnitudeUnit units) {
        return value != null && units != null ? new MsaMagnitude(value, units) : null;
    }

    /**
     * The unit choices are the units of the first source's magnitudes in the parent's source set.
     * The list is empty when there is no parent, no set or no sources.
     */
    AutoConstrainedSelection<MsaMagnitudeUnit> fUnits =
                               CosiConstrainedSelection.CosiAutoConstrainedSelectionField
                                       .<MsaMagnitudeUnit>builder(this, "Units", true)
                                       .buildAuto(new Calculator<Collection<? extends MsaMagnitudeUnit>>() {
                                           @Override
                                           public Collection<? extends MsaMagnitudeUnit> calculate() {
                                               if (getParent() == null) {
                                                   return Lists.newArrayList();
                                               }
                                               MsaCandidateSet set = getParent().getSourceSetToFilter();
                                               if (set == null || set.getSources().isEmpty()) {
                                                   return Lists.newArrayList();
                                               }
                                               return Lists.transform(set.getSources().get(0).getMagnitudes(), MsaMagnitude.CONVERT_TO_UNITS);
                                           }
                                       });

    /**
     * Both limits are optional. setMinimumFromString writes the faintest limit and
     * setMaximumFromString writes the brightest.
     */
    private final CosiBigDecimal fFaintestMagAllowed = new CosiBigDecimal(this, "Faintest Magnitude", false, null, null);
    private final CosiBigDecimal fBrightestMagAllowed = new CosiBigDecimal(this, "Brightest Magnitude", false, null, null);

    public MsaMagnitudeFilterDefinition() {
        addProperty(fUnits);
        addProperty(fFaintestMagAllowed);
        addProperty(fBrightestMagAllowed);
        // The diagnostic is needed when no limit is set, or when both are set and the faint limit
        // is less than the brightest. For example, faint 20 with brightest 24 raises it, faint 24
        // with brightest 18 does not, and equal limits pass.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_MAG, this) {
            @Override
            public boolean isDiagNeeded() {
                boolean hasMagMax = fFaintestMagAllowed.isSpecified() || fBrightestMagAllowed.isSpecified();
                boolean hasGoodMagRange = fFaintestMagAllowed.isSpecified() && fBrightestMagAllowed.isSpecified();
                if (!hasMagMax) {
                    return true;
                }
                if (hasGoodMagRange) {
                    // Larger magnitudes are fainter, so the faintest limit must not be below the brightest
                    BigDecimal faint = fFaintestMagAllowed.get();
                    BigDecimal brist = fBrightestMagAllowed.get();
                    return faint.compareTo(brist) < 0;
                }
                return false;
            }

            // Returns null, so the message gets no format arguments.
            public Object[] getDiagStringArgs() {
                return null;
            }
        });
        Cosi.completeInitialization(this, MsaMagnitudeFilterDefinition.class);
    }

    public void setUnitsFromString(String s) {
        fUnits.setValueFromString(s);
    }

    public void setMinimumFromString(String s) {
        fFaintestMagAllowed.setValueFromString(s);
    }

    public void setMaximumFromString(String s) {
        fBrightestMagAllowed.setValueFromString(s);
    }

    @Override
    public String getTypeName() {
        return "Definition of a location based filter for Msa Sources";
    }

    /**
     * This getter and getFaintestMagAllowed return null when their limit or the selected unit is
     * unset.
     */
    public MsaMagnitude getBrighestMagAllowed() {
        return makeMag(fBrightestMagAllowed.get(), getUnits());
    }

    public MsaMagnitude getFaintestMagAllowed() {
        return makeMag(fFaintestMagAllowed.get(), getUnits());
    }

    public MsaMagnitudeUnit getUnits() {
        return fUnits.get();
    }

    @Override
    public MsaSourceFilter createFilter() {
        // Blocks creation while any diagnostic remains, including the missing-limit one registered
        // in the constructor.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new MagnitudeFilter(getBrighestMagAllowed(), getFaintestMagAllowed());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return constructFilterDescription(getBrighestMagAllowed(), getFaintestMagAllowed());
    }

    /**
     * An immutable test built from one or two limits that must share a unit; that unit decides
     * which of a source's magnitudes is compared.
     */
    public static class MagnitudeFilter implements MsaSourceFilter {
        private final MsaMagnitude fBrightestAllowed;
        private final MsaMagnitude fFaintestAllowed;
        private final MsaMagnitudeUnit fUnits;

        /**
         * The precondition checks throw IllegalArgumentException when both limits are null or when
         * two given limits have different units. The unit is taken from whichever limit is
         * present.
         */
        public MagnitudeFilter(MsaMagnitude brist, MsaMagnitude faint) {
            Preconditions.checkArgument(brist != null || faint != null, "Both Arguments can't be null");
            if (brist == null) {
                fUnits = faint.getUnits();
            } else if (faint == null) {
                fUnits = brist.getUnits();
            } else {
                Preconditions.checkArgument(brist.getUnits() == faint.getUnits(), "Units have to be the same. Were: " + brist.getUnits() + " " + faint.getUnits());
                fUnits = brist.getUnits();
            }
            fBrightestAllowed = brist;
            fFaintestAllowed = faint;
        }

        public String getUnitsAsString() {
            return fUnits.getUnitName();
        }

        /**
         * Minimum maps to the faintest limit and maximum to the brightest, and an unset limit
         * gives an empty string.
         */
        public String getMinimumAsString() {
            return fFaintestAllowed == null ? "" : fFaintestAllowed.getMagnitude().toEngineeringString();
        }

        public String getMaximumAsString() {
            return fBrightestAllowed == null ? "" : fBrightestAllowed.getMagnitude().toEngineeringString();
        }

        /**
         * Each test is false when its limit is unset, so that side never rejects a source.
         */
        private boolean isTooFaint(MsaMagnitude targetMag) {
            return fFaintestAllowed != null && targetMag.isFainterThan(fFaintestAllowed);
        }

        private boolean isTooBright(MsaMagnitude targetMag) {
            return fBrightestAllowed != null && targetMag.isBrighterThan(fBrightestAllowed);
        }

        @Override
        public boolean apply(MsaSource source) {
            // A source is kept unless it is fainter than the faint limit or brighter than the
            // bright limit. A magnitude equal to a limit passes or fails according to
            // MsaMagnitude's comparisons.
            MsaMagnitude targetMag = source.getMagnitude(fUnits);
            if (isTooFaint(targetMag) || isTooBright(targetMag)) {
                return false;
            }
            return true;
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fBrightestAllowed, fFaintestAllowed);
        }

        @Override
        public Class<MsaMagnitudeFilterDefinition> getDefinitionClass() {
            return MsaMagnitudeFilterDefinition.class;
        }
    }
}
