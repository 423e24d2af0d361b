/*
 * Models one internal-lamp exposure of a NIRSpec internal lamp template. The filter is fixed to
 * OPAQUE, and CoSI constraint methods set the grating, MSA shutter, lamp, readout and
 * group/integration fields from the chosen op mode. For timing, getInitialMechMoveTime resets the
 * parent template's per-lamp off-time bookkeeping for the first exposure. getMechMoveTime, for
 * each later exposure, advances that shared bookkeeping and works out how long a line lamp must
 * wait before use. That wait is stored in fLampWaitTime, which drives a warning diagnostic, so
 * move times must be computed in exposure order to keep the shared off times right.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NirSpecInternalLampExpSpec extends AbstractNirSpecInternalLampExpSpec<NirSpecInternalLampTemplate> {
    final CosiConstrainedInt fLampWaitTime;

    {
        // Created in an instance initializer, which runs after the superclass constructor and
        // before the constructor body, so the field exists when the body sets it and registers the
        // warning on it.
        fLampWaitTime = new CosiConstrainedInt(this, "Lamp Wait Time", false, null, null);
    }

    public NirSpecInternalLampExpSpec(NirSpecInternalLampTemplate template) {
        super(template);
        // Starting at 0 keeps the LINE_LAMP_WAIT warning hidden, because it shows only for a value
        // above 0, until getMechMoveTime records a real wait.
        fLampWaitTime.setValue(0);
        addLampWaitWarning();

        lamp.setLegalValues(Lists.newArrayList(NirSpecInstrument.NirSpecLamp.values()));
        opmode.setLegalValues(Lists.newArrayList(NirSpecInstrument.NirSpecOpMode.values()));
        // The filter is locked to OPAQUE, which matches isFilterHardcoded returning true and
        // getFilters returning an empty list.
        filter.set(NirSpecInstrument.NirSpecFilter.OPAQUE);
        filter.setEditable(false);

        Cosi.completeInitialization(this, NirSpecInternalLampExpSpec.class);
    }

    void setLineLampWaitTime(Integer lampWaitTime) {
        fLampWaitTime.setValue(lampWaitTime);
    }

    @Override
    public List<String> getOpticalElementsAsStrings() {
        List<String> result = new ArrayList<>();

        // In IMAGE mode cosiSetLegalGratings locks the grating to MIRROR, so it is not reported,
        // and the list is empty. In any other mode the list holds just the grating.
        if (getOpMode() != NirSpecInstrument.NirSpecOpMode.IMAGE) {
            result.add(getGratingAsString());
        }

        return result;
    }

    @Override
    public boolean isGratingHardcoded() {
        // Reports true exactly in the mode where cosiSetLegalGratings pins the grating to MIRROR
        // and makes it non-editable.
        if (getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFilterHardcoded() {
        return true;
    }

    @Override
    public boolean isNoFileMsaConfig() {
        // These are the two modes for which cosiSetMSARequired locks the shutters and applies the
        // ALLCLOSED predefined configuration instead of a user file.
        return getOpMode() == NirSpecInstrument.NirSpecOpMode.FIXEDSLIT
                || getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ;
    }

    @Override
    public List<JwstFilter> getFilters() {
        return Collections.<JwstFilter>emptyList();
    }

    @Override
    public int getInitialMechMoveTime() {
        // Used for the first exposure. The template's lamp-off times are reset, and this
        // exposure's lamp, if tracked, is marked as just switched off. A null lamp skips the
        // zeroing but is not NONE, so it still adds LAMP_ON_OFF_TIME.
        final NirSpecInternalLampTemplate parent = getTemplate();
        final NirSpecInstrument.NirSpecLamp thislamp = getLamp();
        parent.resetLampOffTimes();
        if (thislamp != null && parent.fLampOffTimes.containsKey(thislamp)) {
            parent.setLampOffTimeToZero(thislamp);
        }
        int moveTime = GRATING_TELEMETRY_CHECK_TIME + GRATING_MOVE_TIME;
        moveTime += (thislamp == NirSpecInstrument.NirSpecLamp.NONE ? 0 : LAMP_ON_OFF_TIME);
        return moveTime;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification prev) {
        // prev is cast to this class, so a previous exposure of another type raises
        // ClassCastException. With a null lamp the superclass time is returned unchanged and
        // fLampWaitTime keeps its old value.
        int moveTime = super.getMechMoveTime(prev);
        final NirSpecInstrument.NirSpecLamp thislamp = getLamp();
        if (thislamp != null) {
            final NirSpecInternalLampTemplate parent = getTemplate();
            final NirSpecInternalLampExpSpec prevMe = (NirSpecInternalLampExpSpec) prev;

            // Time that passes before this exposure starts: OSS compilation, the mechanism moves
            // so far (before any lamp wait is added), the MSA change from prev, and first-exposure
            // setup. Every tracked lamp's off time is advanced by this amount.
            final int elapsedTime = getOssCompilationTime() + moveTime + MsaConfigModel.getMsaConfigurationChange(prevMe, this).getMsaChangeTime() + getFirstExposureSetupTime();
            parent.updateLampOffTimes(elapsedTime);

            if (thislamp.isLineLamp()) {
                // Example: if MIN_LAMP_OFF_TIME were 600 and the lamp had been off for 450, the
                // wait is 150 and is added to the move time. If it had been off for 700, max
                // clamps the wait to 0.
                int waitTime = Math.max(0, NirSpecTemplate.MIN_LAMP_OFF_TIME - parent.getLampOffTime(thislamp));
                setLineLampWaitTime(waitTime);
                moveTime += waitTime;
            } else {
                setLineLampWaitTime(0);
            }

            int lampSetupTimeInc = 0;
            if (thislamp != NirSpecInstrument.NirSpecLamp.NONE) {
                // The lamp on/off cost is added both to the move time and to the off-time
                // increment below, so other lamps age through it too.
                moveTime += LAMP_ON_OFF_TIME;
                lampSetupTimeInc += LAMP_ON_OFF_TIME;
            }
            // Advances the off times through the end of this exposure: lamp switching, exposing
            // and cleanup. A line lamp used here is then reset to 0, so the next exposure's wait
            // counts from when this one finished.
            parent.updateLampOffTimes(lampSetupTimeInc + getExposingDurationAsInteger() + getExposureCleanupTime());
            if (thislamp.isLineLamp()) {
                parent.setLampOffTimeToZero(thislamp);
            }
        }

        return moveTime;
    }

    private void addLampWaitWarning() {
        // Warning whose text receives the current wait time. It appears only while the stored wait
        // is positive.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.LINE_LAMP_WAIT, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{fLampWaitTime.getValue()};
            }

            @Override
            public boolean isDiagNeeded() {
                return fLampWaitTime.getValue() > 0;
            }
        });
    }

    @CosiConstraint
    @Override
    protected void cosiSetLegalGratings() {
        // In IMAGE mode MIRROR is the only legal grating and it is locked. In other modes every
        // grating is offered except that BRIGHTOBJ drops MIRROR, and a grating becomes required.
        if (getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
            final List<NirSpecInstrument.NirSpecGrating> possibleValues = new ArrayList<>();
            possibleValues.add(NirSpecInstrument.NirSpecGrating.MIRROR);

            grating.setLegalValues(possibleValues);
            grating.setEditable(false);
            grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);
        } else {
            final List<NirSpecInstrument.NirSpecGrating> possibleValues = new ArrayList<>(Arrays.asList(NirSpecInstrument.NirSpecGrating.values()));
            if (getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ) {
                possibleValues.remove(NirSpecInstrument.NirSpecGrating.MIRROR);
            }
            grating.setEditable(true);
            grating.setLegalValues(possibleValues);
            grating.setRequired(true);
        }
    }

    @Override
    @CosiConstraint
    protected void cosiSetMSARequired() {
        // Set MSA configuration required if OpMode==MSASPEC.
        if (opmode.isSpecified()) {
            switch (getOpMode()) {
                // MSASPEC needs a shutter configuration. IFU and GRATING_ONLY clear and lock it.
                // IMAGE makes it optional but editable. Any op mode not listed makes the
                // constraint throw.
                case MSASPEC:
                    msaShutters.setRequired(true);
                    msaShutters.setEditable(true);
                    break;
                case IFU:
                case GRATING_ONLY:
                    msaShutters.get();
                    msaShutters.setRequired(false);
                    msaShutters.set(null);
                    msaShutters.setEditable(false);
                    break;
                case IMAGE:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(true);
                    break;
                case FIXEDSLIT:
                case BRIGHTOBJ:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(false);
                    setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);
                    break;
                default:
                    throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
            }
        } else {
            // We haven't set the opmode value yet.
            msaShutters.setRequired(false);
            // Before an op mode is chosen, the shutters stay optional and are editable only if a
            // value is already present.
            msaShutters.setEditable(msaShutters.isSpecified());
        }
    }

    @CosiConstraint
    protected void cosiSetGratingOnlyDefaults() {
        if (opmode.isSpecified()) {
            // GRATING_ONLY exposes nothing. The lamp is forced to NONE, the readout to NRS, and
            // groups and integrations to 0, with their minimum lowered to 0 so that 0 is accepted,
            // and all of these are locked.
            if (getOpMode().equals(NirSpecInstrument.NirSpecOpMode.GRATING_ONLY)) {
                lamp.setRequired(false);
                lamp.set(NirSpecInstrument.NirSpecLamp.NONE);
                lamp.setEditable(false);
                readoutPatternField.setRequired(false);
                readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
                readoutPatternField.setEditable(false);
                numberOfGroupsField.setMin(0);
                numberOfGroupsField.set(0);
                numberOfGroupsField.setEditable(false);
                numberOfIntegrationsField.setMin(0);
                numberOfIntegrationsField.set(0);
                numberOfIntegrationsField.setEditable(false);
            } else {
                fSubarray.setEditable(true);
                lamp.setRequired(true);
                lamp.setEditable(true);
                readoutPatternField.setRequired(true);
                readoutPatternField.setEditable(true);
                // Groups and integrations that are unset or below 1 (such as the 0 left by
                // GRATING_ONLY) are reset to 1 after the minimum is restored. They are read without
                // dependencies, so later edits of them do not re-run this constraint.
                numberOfGroupsField.setMin(1);
                if (numberOfGroupsField.getWithoutDependencies() == null || numberOfGroupsField.getWithoutDependencies() < 1) {
                    numberOfGroupsField.set(1);
                }
                numberOfGroupsField.setEditable(true);
                numberOfIntegrationsField.setMin(1);
                if (numberOfIntegrationsField.getWithoutDependencies() == null || numberOfIntegrationsField.getWithoutDependencies() < 1) {
                    numberOfIntegrationsField.set(1);
                }
                numberOfIntegrationsField.setEditable(true);
            }
        }


    }
}
