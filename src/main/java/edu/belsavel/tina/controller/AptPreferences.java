/*
 * Stores the application's user preferences in two ways. Flags such as number-first labels,
 * force-test and warn-when-test, plus the orbit-planner display units, are read and written
 * through getPreferences() with a per-key default. Efficiency overrides are kept as text through
 * the inherited getPreference/setPreference and getBooleanPreference/setBooleanPreference. The
 * typed getters then parse that text only when the override flag is on. initializeFromDom copies a
 * few settings from legacy XML attributes into the preference store and marks the store as
 * converted.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Both constructors finish with Cosi.completeInitialization so the call runs whichever superclass
 * constructor was used.
 */
public class AptPreferences extends DefaultTinaPreferences {
    private static final String NUMBER_FIRST = "NumberFirst";
    private static final String OTHER_TIME_UNITS = "OtherTimeUnits";
    private static final String FORCE_TEST = "ForceTest";
    private static final String WARN_WHEN_TEST = "WarnWhenTest";
    private static final String OP_DISPLAY_UNITS = "OrbitPlannerDisplayUnits";
    private static final String HIGH_PRECISION_POINTINGS_REPORTS = "HighPrecisionPointingsReports";
    private static final String ORDER_OBSERVATIONS_PDF = "OrderObservationsPdf";
    public static final String EMAIL_ADDRESS = "EmailAddress";

    /**
     * These keys are full display labels, and the text after each name is part of the key itself,
     * so changing the wording changes where the value is stored.
     */
    public static final String OVERRIDE_EFFICIENCY = "Override Default Efficiency Parameters";
    public static final String SPLITTING_DISTANCE = "Splitting Distance (Default 20 Arcsec)";
    public static final String OBSERVATION_SLEW_TIME = "Observation Slew Time (Default 1800 Sec)";
    public static final String GS_ACQ_TIME = "GS Acq Time (Default 282 Sec)";
    public static final String OVERHEAD_FACTOR = "Overhead Factor (Default 0.16)";

    public AptPreferences() {
        Cosi.completeInitialization(this, AptPreferences.class);
    }

    public AptPreferences(final String iTinaPrefs) {
        super(iTinaPrefs);
        Cosi.completeInitialization(this, AptPreferences.class);
    }

    public void setNumberFirstLabels(final boolean iNumFirst) {
        getPreferences().putBoolean(NUMBER_FIRST, iNumFirst);
    }

    public boolean getNumberFirstLabels() {
        return getPreferences().getBoolean(NUMBER_FIRST, false);
    }

    public void setAllowOtherTimeUnits(final boolean iNumFirst) {
        getPreferences().putBoolean(OTHER_TIME_UNITS, iNumFirst);
    }

    public boolean getAllowOtherTimeUnits() {
        return getPreferences().getBoolean(OTHER_TIME_UNITS, false);
    }

    public void setForceTest(final boolean iForceTest) {
        getPreferences().putBoolean(FORCE_TEST, iForceTest);
    }

    public boolean getForceTest() {
        return getPreferences().getBoolean(FORCE_TEST, false);
    }

    public void setWarnWhenTest(final boolean iWarnWhenTest) {
        getPreferences().putBoolean(WARN_WHEN_TEST, iWarnWhenTest);
    }

    public boolean getWarnWhenTest() {
        // Unlike the other flags here, this one defaults to true when nothing has been stored.
        return getPreferences().getBoolean(WARN_WHEN_TEST, true);
    }

    public boolean getHighPrecisionPointingsReports() {
        return getPreferences().getBoolean(HIGH_PRECISION_POINTINGS_REPORTS, false);
    }

    public boolean getOrderObservationsPdf() {
        return getPreferences().getBoolean(ORDER_OBSERVATIONS_PDF, false);
    }

    public void setOrbitPlannerDisplayUnits(final String orbitPlannerDisplayUnits) {
        getPreferences().put(OP_DISPLAY_UNITS, orbitPlannerDisplayUnits);
    }

    public String getOrbitPlannerDisplayUnits() {
        // Returns null when no unit has been stored, so callers must supply their own fallback.
        return getPreferences().get(OP_DISPLAY_UNITS, null);
    }

    public boolean getOverrideEfficiency() {
        return getBooleanPreference(OVERRIDE_EFFICIENCY);
    }

    public void setOverrideEfficicency(final boolean iOverride) {
        setBooleanPreference(OVERRIDE_EFFICIENCY, iOverride);
    }

    public String getSplittingDistance() {
        return getPreference(SPLITTING_DISTANCE);
    }

    public void setSplittingDistance(final String iText) {
        setPreference(SPLITTING_DISTANCE, iText);
    }

    /**
     * Returns null both when overriding is off and when the stored text is not an integer. For
     * example, "25" gives 25, while "20.5", an empty string or a missing value gives null because
     * the parse exception is caught.
     */
    public Integer getSplittingDistanceInt() {
        if (getOverrideEfficiency()) {
            try {
                return Integer.valueOf(getSplittingDistance());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getObservationSlewTime() {
        return getPreference(OBSERVATION_SLEW_TIME);
    }

    public void setObservationSlewTime(final String iText) {
        setPreference(OBSERVATION_SLEW_TIME, iText);
    }

    /**
     * Same rule as getSplittingDistanceInt: null unless the override flag is on and the text
     * parses as an integer.
     */
    public Integer getObservationSlewTimeInt() {
        if (getOverrideEfficiency()) {
            try {
                return Integer.valueOf(getObservationSlewTime());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getGsAcqTime() {
        return getPreference(GS_ACQ_TIME);
    }

    public void setGSAcqTime(final String iText) {
        setPreference(GS_ACQ_TIME, iText);
    }

    /**
     * Same rule as getSplittingDistanceInt: null unless the override flag is on and the text
     * parses as an integer.
     */
    public Integer getGsAcqTimeInt() {
        if (getOverrideEfficiency()) {
            try {
                return Integer.valueOf(getGsAcqTime());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getOverheadFactor() {
        return getPreference(OVERHEAD_FACTOR);
    }

    public void setOverheadFactor(final String iText) {
        setPreference(OVERHEAD_FACTOR, iText);
    }

    /**
     * Parses as a double, so "0.2" gives 0.2. A missing or malformed value, which makes
     * Double.valueOf throw, yields null, as does overriding being off.
     */
    public Double getOverheadFactorDouble() {
        if (getOverrideEfficiency()) {
            try {
                return Double.valueOf(getOverheadFactor());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public void initializeFromDom(final Element iElement) {
        // The superclass reads its own attributes first; the application-specific attributes below
        // are layered on top.
        super.initializeFromDom(iElement);

        Attribute lAttribute = iElement.getAttribute(FORCE_TEST);
        if (lAttribute != null) {
            try {
                // A value that is not a boolean raises DataConversionException, which is ignored,
                // leaving the stored preference unchanged.
                setForceTest(lAttribute.getBooleanValue());
            } catch (DataConversionException e) {
            }
        }

        lAttribute = iElement.getAttribute(WARN_WHEN_TEST);
        if (lAttribute != null) {
            try {
                setWarnWhenTest(lAttribute.getBooleanValue());
            } catch (DataConversionException e) {
            }
        }

        lAttribute = iElement.getAttribute(OP_DISPLAY_UNITS);
        if (lAttribute != null) {
            // The display units are copied verbatim with no validation.
            setOrbitPlannerDisplayUnits(lAttribute.getValue());
        }

        // Marks the preference store as having been migrated from XML; this is written even if
        // none of the attributes above was present.
        getPreferences().putBoolean("Converted", true);
    }
}
