/*
 * Models a NIRSpec science exposure that can carry automatic calibrations: the autocal selection
 * drives three flags, and those flags decide which of three pre-built calibration exposures (flat,
 * wavelength reference, line-lamp wavelength) are active. The active list feeds both the
 * calibration overhead total and the extra implicit pointings generated next to each science
 * pointing. Mechanism move time adds grating and filter moves, and routes the filter through
 * OPAQUE when the MSA configuration changes. Each non-verification move also reports elapsed
 * setup, compile and data time to the template's lamp-off tracking, which getInitialMechMoveTime
 * resets first. CoSI constraints keep the legal autocal values, the flags, the MSA-required state
 * and the warnings current.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class NirSpecScienceExposureSpec<T extends NirSpecTemplate> extends NirSpecExposureSpecification<T> implements MsaConfigurationExposure
{

    /**
     * Its legal values depend on the template type; setAutocalLegalValues recomputes them.
     */
    protected final CosiConstrainedSelection<NirSpecAutocal> autocal =
            NirSpecTemplateFieldFactory.makeAutocalField(this);
    /**
     * Written only by activateAutocals; read by getActiveAutocalExposures and the line-lamp wait
     * warning.
     */
    private final CosiBoolean fRequiresAutocalFlat = CosiBoolean.make(false);
    private final CosiBoolean fRequiresAutocalWaveRef = CosiBoolean.make(false);
    private final CosiBoolean fRequiresAutocalWaveLine = CosiBoolean.make(false);
    
    /**
     * All three calibration exposures are built up front and each is given this exposure; only
     * those whose flag is set are ever returned as active.
     */
    private final NirSpecAutocalExposureSpecification fAutocalFlat = new NirSpecAutocalExposureSpecification(fTemplate, NirSpecAutocal.FLAT, this);
    private final NirSpecAutocalExposureSpecification fAutocalWaveLine = new NirSpecLineLampWavecalExposureSpecification(fTemplate, this);
    private final NirSpecAutocalExposureSpecification fAutocalWaveRef = new NirSpecAutocalExposureSpecification(fTemplate, NirSpecAutocal.WAVECAL, this);

    /**
     * Starts at 0 in the constructor and changes through setLineLampWaitTime; a positive value can
     * raise the line-lamp wait warning.
     */
    private final CosiConstrainedInt fLampWaitTime = new CosiConstrainedInt(this, "Lamp Wait Time", false, null, null);

    public NirSpecScienceExposureSpec(T template)
    {
        super(template);

        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);

        // Fields listed here, in this order, form this exposure's property set; autocal is
        // included, unlike the target-acquisition exposure.
        setProperties(new TinaField[]{gratingFilter, readoutPatternField, (TinaField) numberOfGroupsField,
                (TinaField) numberOfIntegrationsField, autocal, (TinaField) totalDithersField,
                (TinaField) totalIntegrationsField, (TinaField) totalExposureTimeField, (TinaField) etcId});

        fLampWaitTime.setValue(0);
        // The warning constraint is registered before completeInitialization, which is called last
        // once every field exists.
        addLampWaitWarning();

        Cosi.completeInitialization(this, NirSpecScienceExposureSpec.class);
    }

    @Override
    public DitherSpecification getDither()
    {
        // Without a template there is no dither, so callers must handle null.
        if (getTemplate() == null)
        {
            return null;
        }
        return getTemplate().getDither();
    }

    @Override
    public boolean hasDithering() {
        // For MOS, dithering means more than one primary dither or a dither type other than NONE;
        // a missing dither counts as none, so one primary dither with type NONE gives false.
        if (getTemplate() instanceof NirSpecMosTemplate) {
            return Optional.ofNullable((NirSpecMosDither)getDither())
                    .map(dither -> dither.getNumPrimaryDithers() > 1 || dither.getDitherType() != NirSpecMosDither.NirspecMosDitherType.NONE)
                    .orElse(false);
        } else {
            return super.hasDithering();
        }
    }

    @Override
    public int getInitialMechMoveTime()
    {
        // Clears the template's lamp-off accumulation so the timing recorded by later
        // getMechMoveTime calls starts fresh.
        getTemplate().resetLampOffTimes();
        return super.getInitialMechMoveTime();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification fBefore)
    {
        // The first exposure has nothing to move from, so it costs nothing here.
        if (fBefore == null)
        {
            return 0;
        }
        else
        {
            int moveTimeDueToGrating = getGratingMoveDuration(fBefore);

            final NirSpecExposureSpecification prevExposure = (NirSpecExposureSpecification)fBefore;
            final MsaConfigModel.MsaConfigChangeType msaConfigChange = MsaConfigModel.getMsaConfigurationChange(prevExposure, this);

            int moveTime;

            // With the MSA unchanged the filter moves straight to the new one; otherwise it goes
            // old filter to OPAQUE to new filter, so two filter moves are paid.
            if (msaConfigChange == MsaConfigModel.MsaConfigChangeType.NONE)
            {
                moveTime = moveTimeDueToGrating + getFilterMoveDuration(fBefore.getPrimaryFilter(), getPrimaryFilter());
            }
            else
            {
                moveTime = moveTimeDueToGrating
                        + getFilterMoveDuration(fBefore.getPrimaryFilter(), NirSpecInstrument.NirSpecFilter.OPAQUE)
                        + getFilterMoveDuration(NirSpecInstrument.NirSpecFilter.OPAQUE, getPrimaryFilter());
            }

            // Record the mech move in case lamp off time affected.
            // Ignore pointing verification.
            if (getExposureType() != ExposureType.POINTING_VERIFICATION)
            {
                // Need to account for all elements of setup, compilation, data, mech moves etc. since
                // if there is a subsequent lamp on, it will have to wait for all of this to be completed.
                final int setupCompileAndData = getOssCompilationTime() + moveTime + msaConfigChange.getMsaChangeTime() + getFirstExposureDurationAsInteger();
                // The pointing-verification check above keeps those exposures out of the lamp-off
                // tally.
                getTemplate().updateLampOffTimes(setupCompileAndData);
            }

            return moveTime;
        }
    }

    public NirSpecAutocal getAutocal()
    {
        return autocal.get();
    }

    public String getAutocalAsString()
    {
        return autocal.getValueAsString();
    }

    public void setAutocal(NirSpecAutocal autocal)
    {
        this.autocal.set(autocal);
    }

    public void setAutocalFromString(String sAutocal) {
        // "DEFAULT" is stored as "NONE"; any other string is passed to the field as is.
        this.autocal.setValueFromString("DEFAULT".equals(sAutocal) ? "NONE" : sAutocal);
    }

    /**
     * Drives the line-lamp wait warning built in addLampWaitWarning.
     */
    void setLineLampWaitTime(Integer waitTime)
    {
        fLampWaitTime.setValue(waitTime);
    }

    @Override
    public int getCalibrationOverheads()
    {
        // Includes both internal flats and wavelength calibrations

        int overheads = 0;

        // Sums the first-exposure duration of each active calibration; with BOTH and a non-PRISM
        // grating that is the flat plus the wavelength reference.
        for (NirSpecAutocalExposureSpecification currAutocal : getActiveAutocalExposures())
        {
            overheads += currAutocal.getFirstExposureDurationAsInteger();
        }

        return overheads;
    }

    List<NirSpecAutocalExposureSpecification> getActiveAutocalExposures()
    {
        final ImmutableList.Builder<NirSpecAutocalExposureSpecification> builder = ImmutableList.builder();

        // The flat is independent, while the else-if makes the reference and line-lamp wavelength
        // calibrations mutually exclusive, with the reference taking precedence.
        if (fRequiresAutocalFlat.get())
        {
            builder.add(fAutocalFlat);
        }
        if (fRequiresAutocalWaveRef.get())
        {
            builder.add(fAutocalWaveRef);
        }
        else if (fRequiresAutocalWaveLine.get())
        {
            builder.add(fAutocalWaveLine);
        }

        return builder.build();
    }

    public List<JwstPointing> getAutocalPointings(JwstPointing pointingSci)
    {
        final Point2D.Double offsetBase = pointingSci.getBaseOffset();
        final Point2D.Double offsetDither = pointingSci.getDitherOffset();
        final SiafEntry aperture = pointingSci.getAperture();

        final ImmutableList.Builder<JwstPointing> builder = ImmutableList.builder();

        // One pointing per active calibration, copying the science pointing's target, tile,
        // exposure and dither indices, aperture and offsets, typed SCIENCE but marked IMPLICIT.
        for (NirSpecAutocalExposureSpecification currAutocal : getActiveAutocalExposures())
        {
            builder.add(new JwstPointing(currAutocal, pointingSci.getTargetOrderNumber(), pointingSci.getTileNumber(), pointingSci.getExposureOrderNumber(),
                    pointingSci.getDitherIndexNumber(), aperture, pointingSci.getTarget(), offsetBase, offsetDither, pointingSci.getVisitBreakingLevel(), JwstPointing.PointingType.SCIENCE,
                    JwstPointing.PointingVisibility.IMPLICIT));
        }

        return builder.build();

    }

    String getAutocalBand(final NirSpecAutocal autocal)
    {
        // Returns "None" when no grating/filter pair is set.
        return Optional.ofNullable(getGratingFilter()).map(filter -> filter.getAutocalBand(autocal)).orElse("None");
    }

    protected void addLampWaitWarning()
    {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.LINE_LAMP_WAIT, this, Severity.WARNING)
        {
            public Object[] getDiagStringArgs()
            {
                return new Object[]{fLampWaitTime.getValue()};
            }

            @Override
            public boolean isDiagNeeded()
            {
                // Warns only when a positive wait exists, WAVECAL or BOTH is chosen, and the line
                // lamp was selected (PRISM grating per activateAutocals).
                if(fLampWaitTime.getValue() > 0
                        && (getAutocal() == NirSpecAutocal.WAVECAL || getAutocal() == NirSpecAutocal.BOTH)
                        && fRequiresAutocalWaveLine.get())
                {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Produces the index followed by grating and filter in parentheses, e.g. index 3 gives "3
     * (grating/filter)" using each value's string form.
     */
    public static String toUID(int index, NirSpecInstrument.NirSpecGrating grating, NirSpecInstrument.NirSpecFilter filter)
    {
        return String.format("%d (%s/%s)", index, grating, filter);
    }

    @Override
    public String toString()
    {
        return toUID(getIndexNumber(), getGrating(), getPrimaryFilter());
    }

    @CosiConstraint
    private void setAutocalLegalValues()
    {
        // MOS templates allow every autocal value; all others allow only NONE and WAVECAL.
        if (getTemplate() instanceof NirSpecMosTemplate) {
            autocal.setLegalValues(Arrays.asList(NirSpecAutocal.values()));
        } else {
            final List<NirSpecAutocal> legal = new ArrayList<>();
            legal.add(NirSpecAutocal.NONE);
            legal.add(NirSpecAutocal.WAVECAL);
            autocal.setLegalValues(legal);
        }
    }

    @CosiConstraint
    private void activateAutocals()
    {
        final NirSpecAutocal autocalEval = getAutocal();

        // Clearing all flags first means a changed selection never leaves a stale flag set.
        fRequiresAutocalFlat.set(false);
        fRequiresAutocalWaveRef.set(false);
        fRequiresAutocalWaveLine.set(false);

        fRequiresAutocalFlat.set(autocalEval == NirSpecAutocal.FLAT || autocalEval == NirSpecAutocal.BOTH);

        if (autocalEval == NirSpecAutocal.WAVECAL || autocalEval == NirSpecAutocal.BOTH)
        {
            // PRISM takes the line-lamp wavelength calibration; any other grating takes the
            // reference one.
            if (getGrating() == NirSpecInstrument.NirSpecGrating.PRISM)
            {
                fRequiresAutocalWaveLine.set(true);
            }
            else
            {
                fRequiresAutocalWaveRef.set(true);
            }
        }
    }

    @CosiConstraint
    protected void cosiSetMSARequired() {
        // Shutters are required only for a MOS template whose exposure belongs to an observation.
        msaShutters.setRequired(getTemplate() instanceof NirSpecMosTemplate && getObservation() != null);
    }

    @CosiConstraint(priority = 20)
    protected void cosiWarnOnUnusualConfigSelection() {
        // Priority 20 orders this among the constraints; the warning is raised only for MOS using
        // the ALLOPEN or ALLCLOSED predefined configuration.
        boolean overLimit = getTemplate() instanceof NirSpecMosTemplate && (getMsaConfiguration() == PredefinedConfiguration.ALLOPEN || getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED);
        DiagnosticManager.ensureDiagnostic(msaShutters, JwstDiagnosticText.NIRSPEC_MOS_ALLOPEN_ALLCLOSED, this, Severity.WARNING, overLimit);
    }
}
