/*
 * Describes one NIRISS internal-flat exposure, which adds a lamp name and a lamp power to the
 * usual filter and readout settings. Mechanism time for each exposure includes five lamp-off times
 * and one lamp-on time on top of the wheel time. A CoSI constraint caps groups per readout
 * pattern. A diagnostic flags an exposure whose lamp is not off while its first exposure duration
 * reaches the lamp limit.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampName;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampPower;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

public class NirissInternalFlatExposureSpecification extends NirissExposureSpecification<NirissInternalFlatTemplate> {

    /**
     * Both durations are read once from sPrd when the class initializes, and both move-time
     * methods use them.
     */
    static final int LAMP_ON_TIME = sPrd.getNirissLampOnDuration();    // Time for a lamp turn on.
    static final int LAMP_OFF_TIME = sPrd.getNirissLampOffDuration();   // Time for a lamp turn off.

    protected final CosiConstrainedSelection<NirissLampName> fLampName;
    protected final CosiConstrainedSelection<NirissLampPower> fLampPower;

    public NirissInternalFlatExposureSpecification(NirissInternalFlatTemplate aParent) {
        super(aParent);

        // The lamp fields are built before setProperties so that the property list receives them
        // rather than nulls.
        this.fLampName = NirissTemplateFieldFactory.makeLampNameField(this);
        this.fLampPower = NirissTemplateFieldFactory.makeLampPowerField(this);

        numberOfIntegrationsField.setMax(90);

        setProperties(
                filter,
                fLampName,
                fLampPower,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissInternalFlatExposureSpecification.class);
    }

    public NirissLampName getLampName() {
        return (NirissLampName) fLampName.get();
    }

    public String getLampNameAsString() {
        return fLampName.getValueAsString();
    }

    public void setLampName(NirissLampName aLampName) {
        fLampName.set(aLampName);
    }

    public void setLampNameFromString(String aLampNameString) {
        fLampName.setValueFromString(aLampNameString);
    }

    public NirissLampPower getLampPower() {
        return (NirissLampPower) fLampPower.get();
    }

    public String getLampPowerAsString() {
        return fLampPower.getValueAsString();
    }

    public void setLampPower(NirissLampPower aLampPower) {
        fLampPower.set(aLampPower);
    }

    public void setLampPowerFromString(String aLampPowerString) {
        fLampPower.setValueFromString(aLampPowerString);
    }

    @Override
    public int getInitialMechMoveTime() {
        // Adds five lamp-off times and one lamp-on time to the inherited initial time; with off
        // time F and on time N, that is 5F + N extra.
        return super.getInitialMechMoveTime() + (5 * LAMP_OFF_TIME) + LAMP_ON_TIME;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification anotherExposure) {
        int moves = 0;

        // Lamp cycling is charged on every call, before any filter comparison. The filter part
        // then follows the imaging wheel rule: nothing for the same filter, one move when both
        // filters or neither are on the filter wheel, and two when exactly one is.
        moves += (2 * WHEEL_BASE_TIME) + (5 * LAMP_OFF_TIME) + LAMP_ON_TIME;

        NirissFilter previousFilterWheel = getPrimaryFilter();
        NirissFilter currentFilterWheel = (NirissFilter) anotherExposure.getPrimaryFilter();
        if (currentFilterWheel != previousFilterWheel) {
            if (NirissInstrument.isElementOnFilterWheel(previousFilterWheel) ^ NirissInstrument.isElementOnFilterWheel(currentFilterWheel)) {
                moves += 2 * WHEEL_MOVE_TIME;
            } else {
                moves += WHEEL_MOVE_TIME;
            }
        }

        return moves;
    }

    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // No cap is set until a readout pattern is chosen. NIS allows at most 45 groups and
        // NISRAPID 64, and any other pattern throws.
        if (getReadoutPattern() != null) {
            switch ((NirissReadoutPattern) readoutPatternField.get()) {
                case NIS:
                    numberOfGroupsField.setMax(45);
                    break;
                case NISRAPID:
                    numberOfGroupsField.setMax(64);
                    break;
                default:
                    throw new IllegalArgumentException(getReadoutPattern() + " is not a legal readout pattern.");
            }
        }
    }

    protected void addDiagnosticConstraints() {

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAXIMUM_LAMP_EXPOSURE_DURATION, this) {

            // Exposure duration limit. The check uses >=, so a duration of exactly 2000 with the
            // lamp on is already flagged, while 1999 is not.
            private final int fMaxLampDuration = 2000;

            public Object[] getDiagStringArgs() {
                return new Object[]{fMaxLampDuration};
            }

            @Override
            public boolean isDiagNeeded() {
                // A null lamp power is not OFF, so it counts as a lit lamp here.
                return (getLampPower() != NirissLampPower.OFF && getFirstExposureDurationAsInteger() >= fMaxLampDuration);
            }
        });
    }
}
