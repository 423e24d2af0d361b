package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

/**
 * Holds a target's RA and Dec proper motion, each as a value plus its own units, or a flag marking
 * it as negligible; the fields are constrained against the owning target.
 */
public class ProperMotion {

    /**
     * Units an RA proper motion may be entered in; toString gives the label shown to the user.
     */
    public enum RaUnits {
        MAS_PER_YEAR("mas/yr"),
        ARCSEC_PER_YEAR("arcsec/yr"),
        SEC_OF_TIME_PER_YEAR("sec of time/yr");

        private final String fLabel;

        private RaUnits(String label) {
            fLabel = label;
        }

        public String toString() {
            return fLabel;
        }

    }

    /**
     * Dec has no seconds-of-time unit, so only angular rates are offered.
     */
    public enum DecUnits {
        MAS_PER_YEAR("mas/yr"),
        ARCSEC_PER_YEAR("arcsec/yr");

        private final String fLabel;

        private DecUnits(String label) {
            fLabel = label;
        }

        public String toString() {
            return fLabel;
        }

    }

    public static final String RAPMValue = "RA PM";
    public static final String DecPMValue = "Dec PM";
    public static final String RAPMUnits = "RA PM units";
    public static final String DecPMUnits = "Dec PM units";
    public static final String NOT_APPLICABLE = "Negligible or Not Applicable";

    public final CosiConstrainedDouble fRAPMValue;
    public final CosiConstrainedSelection<RaUnits> fRAPMUnits;
    public final CosiConstrainedDouble fDecPMValue;
    public final CosiConstrainedSelection<DecUnits> fDecPMUnits;
    public final CosiBooleanField fNotApplicable;

    /** This proper motion's target. */
    private final FixedTarget fTarget;

    public ProperMotion(FixedTarget target) {
        fTarget = target;

        fRAPMValue = new CosiConstrainedDouble(target, RAPMValue, false, null, null);
        fDecPMValue = new CosiConstrainedDouble(target, DecPMValue, false, null, null);

        // The null entry lets the units selection be left empty; getRAPM then returns null instead
        // of converting.
        List<RaUnits> raUnitsLegalValues = new Vector<>(Arrays.asList(RaUnits.values()));
        raUnitsLegalValues.add(null);
        fRAPMUnits = CosiConstrainedSelection.<RaUnits>builder(target, RAPMUnits, false)
                .setLegalValues(raUnitsLegalValues)
                .setComparator(null)
                .build();

        List<DecUnits> decUnitsLegalValues = new Vector<>(Arrays.asList(DecUnits.values()));
        decUnitsLegalValues.add(null);
        fDecPMUnits = CosiConstrainedSelection.<DecUnits>builder(target, DecPMUnits, false)
                .setLegalValues(decUnitsLegalValues)
                .setComparator(null)
                .build();


        fNotApplicable = new CosiBooleanField(target, NOT_APPLICABLE, false);

        // Must run last, after every field exists, so the constraint methods below see fully built
        // fields.
        Cosi.completeInitialization(this, ProperMotion.class);
    }

    /**
     * Return the proper motion in RA in the given units.
     * Return null for invalid units.
     * Return null if items needed for conversion are not yet specified (eg units).
     * The parameter declination (in degrees) is optional and only used for conversions to or from sec of time/yr.  It may be null.
     *
     * @return proper motion in RA in the given units
     */
    public Double getRAPM(RaUnits units, Double declination) {
        // Returns null rather than throwing whenever units, the stored value or a needed
        // declination is missing; only an unlisted pair of units throws.
        RaUnits sourceUnits = fRAPMUnits.getValue();

        // Can't convert unless we know source and destination, and source value
        if ((units == null) || (sourceUnits == null)) return null;
        if (fRAPMValue.getValue() == null) return null;

        if (units == sourceUnits)
            return fRAPMValue.getValue();

        // Angular rates differ by a factor of 1000, e.g. 0.25 arcsec/yr is 250 mas/yr; no
        // declination is needed for this.
        if ((sourceUnits == RaUnits.ARCSEC_PER_YEAR) && (units == RaUnits.MAS_PER_YEAR))
            return fRAPMValue.getValue() * 1e3;
        if ((sourceUnits == RaUnits.MAS_PER_YEAR) && (units == RaUnits.ARCSEC_PER_YEAR))
            return fRAPMValue.getValue() / 1e3;

        // Declination is checked only here, so arcsec and mas conversions work without it.
        if (declination == null) return null;

        // Converting to/from s/yr requires trig operations
        if ((sourceUnits == RaUnits.ARCSEC_PER_YEAR) && (units == RaUnits.SEC_OF_TIME_PER_YEAR))
            return fRAPMValue.getValue() / 15.0 / Math.cos(Math.toRadians(declination));
        // Same as above with a further /1e3 for mas: 150 mas/yr at dec 60 gives 0.02 s/yr.
        if ((sourceUnits == RaUnits.MAS_PER_YEAR) && (units == RaUnits.SEC_OF_TIME_PER_YEAR))
            return fRAPMValue.getValue() / 15.0 / Math.cos(Math.toRadians(declination)) / 1e3;
        // Inverse of the s/yr conversion: 0.02 s/yr at dec 60 gives 0.02*15*0.5 = 0.15 arcsec/yr.
        if ((sourceUnits == RaUnits.SEC_OF_TIME_PER_YEAR) && (units == RaUnits.ARCSEC_PER_YEAR))
            return fRAPMValue.getValue() * 15.0 * Math.cos(Math.toRadians(declination));
        if ((sourceUnits == RaUnits.SEC_OF_TIME_PER_YEAR) && (units == RaUnits.MAS_PER_YEAR))
            return fRAPMValue.getValue() * 15.0 * Math.cos(Math.toRadians(declination)) * 1e3;

        throw new UnsupportedOperationException("Unexpected conversion of units: [" + sourceUnits + "] to [" + units + "]");
    }


    /**
     * Return the proper motion in RA as a string, with the given units.
     * Return an empty string for invalid units.
     * Return an empty string if items needed for conversion are not yet specified (eg units).
     * The parameter declination (in degrees) is optional and only used for conversions to or from sec of time/yr.  It may be null.
     *
     * @return proper motion in RA in the given units, or an empty string
     */
    public String getRAPMString(RaUnits units, Double declination) {
        // With no target units, or the stored units, the value is shown as stored rather than
        // passed through a Double, keeping its entered form.
        if ((units == null) || (units == fRAPMUnits.get())) {
            if (fRAPMValue.get() == null) return "";
            return fRAPMValue.getValueAsString();
        }

        Double result = getRAPM(units, declination);
        if (result == null) return "";
        return result.toString();
    }


    /**
     * Return the proper motion in Dec in the given units.
     * Return null for invalid units.
     * Return null if items needed for conversion are not yet specified (eg units).
     *
     * @return proper motion in Dec in the given units
     */
    public Double getDecPM(DecUnits units) {
        DecUnits sourceUnits = fDecPMUnits.getValue();

        // Can't convert unless we know source and destination, and source value
        if ((units == null) || (sourceUnits == null)) return null;
        if (fDecPMValue.getValue() == null) return null;

        // Same unit means no conversion, so the stored value is returned unchanged.
        if (units == fDecPMUnits.getValue()) return fDecPMValue.getValue();

        if ((sourceUnits == DecUnits.ARCSEC_PER_YEAR) && (units == DecUnits.MAS_PER_YEAR))
            return fDecPMValue.getValue() * 1e3;
        if ((sourceUnits == DecUnits.MAS_PER_YEAR) && (units == DecUnits.ARCSEC_PER_YEAR))
            return fDecPMValue.getValue() / 1e3;

        throw new UnsupportedOperationException("Unexpected conversion of units: [" + sourceUnits + "] to [" + units + "]");
    }


    /**
     * Return the proper motion in Dec as a string, with the given units.
     * Return an empty string for invalid units.
     * Return an empty string if items needed for conversion are not yet specified (eg units).
     *
     * @return proper motion in Dec in the given units, or an empty string
     */
    public String getDecPMString(DecUnits units) {
        // Null units or the stored units return the value as stored; other units are converted
        // through getDecPM.
        if ((units == null) || (units == fDecPMUnits.get())) {
            if (fDecPMValue.get() == null) return "";
            return fDecPMValue.toString();
        }

        Double result = getDecPM(units);
        if (result == null) return "";
        return result.toString();
    }


    public boolean isNotApplicable() {
        // An unset flag counts as false.
        return Optional.ofNullable(fNotApplicable.get()).orElse(false);
    }

    /**
     * Either marked not applicable, or both RA and Dec values given; a single value is not enough.
     */
    public boolean isSpecified() {
        return isNotApplicable() || (fRAPMValue.isSpecified() && fDecPMValue.isSpecified());
    }

    public void setRAPM(Double pmRA, RaUnits units) {
        fRAPMValue.setValue(pmRA);
        fRAPMUnits.setValue(units);
    }

    public void setRAPM(String pmRA, RaUnits units) {
        fRAPMValue.setValueFromString(pmRA);
        fRAPMUnits.setValue(units);
    }

    public void setDecPM(Double pmDec, DecUnits units) {
        fDecPMValue.setValue(pmDec);
        fDecPMUnits.setValue(units);
    }

    public void setDecPM(String pmDec, DecUnits units) {
        fDecPMValue.setValueFromString(pmDec);
        fDecPMUnits.setValue(units);
    }

    /**
     * These String-units setters read the serialized form of each field, unlike the setters taking
     * enum units.
     */
    public void setDecPM(String pmDec, String units) {
        fDecPMValue.setValueFromSerializationString(pmDec);
        fDecPMUnits.setValueFromSerializationString(units);
    }

    public void setRAPM(String pmRA, String units) {
        fRAPMValue.setValueFromSerializationString(pmRA);
        fRAPMUnits.setValueFromSerializationString(units);
    }

    public void setEditable(boolean isEditable) {
        fRAPMValue.setEditable(isEditable);
        fRAPMUnits.setEditable(isEditable);
        fDecPMValue.setEditable(isEditable);
        fDecPMUnits.setEditable(isEditable);
    }

    @CosiConstraint(priority = 40)
    private void cosiMutuallyRequire() {
        // Giving either value makes the other required, so RA and Dec are entered as a pair.
        fRAPMValue.setRequired(fDecPMValue.isSpecified());
        fDecPMValue.setRequired(fRAPMValue.isSpecified());
    }

    @CosiConstraint(priority = 40)
    private void cosiSetEditable() {
        // Marking not applicable locks the value and units fields; once a value is entered the
        // flag locks too, unless it is already set, so it can still be cleared.
        boolean isEditable = !this.isNotApplicable();
        boolean isSpecified = fRAPMValue.isSpecified() || fDecPMValue.isSpecified();
        fRAPMValue.setEditable(isEditable);
        fRAPMUnits.setEditable(isEditable);
        fDecPMValue.setEditable(isEditable);
        fDecPMUnits.setEditable(isEditable);
        fNotApplicable.setEditable(!isSpecified || !isEditable);
    }

    /**
     * Runs after the priority-40 constraints above.
     */
    @CosiConstraint(priority = 20)
    private void cosiProperMotionRequiredDiagnostic() {

        // An error appears only when the proper motion is unspecified and some user of the target
        // needs it.
        boolean missingProperMotion = !this.isSpecified();
        boolean isRequired = missingProperMotion &&
                fTarget.getTargetUsers().stream()
                        .anyMatch(targetUser -> targetUser.requiresProperMotion());

        DiagnosticManager.ensureDiagnostic(fRAPMValue, DocumentModelDiagnosticText.PROPER_MOTION_REQUIRED,
                "Form", Severity.ERROR, isRequired);
    }


}
