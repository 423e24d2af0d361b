/*
 * Sets up a NIRCam time-series observation template on NIRCam module B. The constructor fixes or
 * limits the inherited module, acquisition filter and acquisition subarray fields, and attaches
 * one embedded time-series exposure specification. The @CosiConstraint methods keep three things
 * in step: the acquisition exposure's long filter follows acqFilter, a stored FULL subarray
 * becomes FULLP, and the legal subarray list depends on the OSS version. getAperturesInternal maps
 * the selected subarray to a named SIAF aperture. The visit-duration overrides take their limit
 * from PrdManager and report it as a warning.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamTimeSeriesTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS008P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS024P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS120P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS510P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLP;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB160P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB32TATS;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB400P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64MS02P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64SP08P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB64SP32P;

/**
 * NIRCam Time Series Template
 *
 */
public class NirCamTimeSeriesTemplate extends NirCamTargetAcqTemplate implements MaxVisitDurationOverride {

    static {
        // The static block runs once, when the class loads, so FormFactory has a builder for every
        // instance of this template.
        FormFactory.registerFormBuilder(NirCamTimeSeriesTemplate.class, new NirCamTimeSeriesTemplateFormBuilder<NirCamTimeSeriesTemplate>());
    }

    /**
     * FULL is not on this list, yet getAperturesInternal still handles it and cosiConvertSubarray
     * rewrites it to FULLP. cosiSetLegalSubarrays starts from a copy of this list.
     */
    private static final List<NirCamSubarray> LEGAL_SUBARRAYS = List.of(FULLP, FULLMS510P, FULLMS120P, FULLMS024P, FULLMS008P, SUB400P,
            SUB160P, SUB64P, SUB64SP32P, SUB64SP08P, SUB64MS02P);

    /**
     * Module B is the only legal value. The constructor also sets it and makes the field
     * read-only.
     */
    private static final NirCamModule[] LEGAL_MODULES = new NirCamModule[]{B};

    private static final List<NirCamFilter> LEGAL_ACQ_FILTERS =
            Arrays.asList(new NirCamFilter[]{NirCamFilter.F335M, NirCamFilter.F405N_F444W});

    /**
     * This initializer runs after super(name) returns and before the constructor body, so the body
     * can configure the field.
     */
    private final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Assigned once in the constructor, and it is the only element that getExposures returns.
     */
    private final NirCamTimeSeriesExposureSpecification fExposureSpecification;

    public NirCamTimeSeriesTemplate(String name) {
        super(name);

        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_TS_SUBARRAY);

        // Science Exposure
        fExposureSpecification = new NirCamTimeSeriesExposureSpecification(this);
        fExposureSpecification.setEmbedded(true);
        fExposureSpecification.setHelpInfo(JwstHelpInfo.NIRCAM_TS_TIME);
        add(fExposureSpecification, true);

        fSubarray.setLegalValues(LEGAL_SUBARRAYS);

        // The module is restricted, preset and locked, so users cannot move the observation off
        // module B.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_TS_MODULE);
        fModule.set(B);
        fModule.setEditable(false);

        // Users must choose one of the two listed filters, and F335M is the default.
        acqFilter.setLegalValues(LEGAL_ACQ_FILTERS);
        acqFilter.setRequired(true);
        acqFilter.set(NirCamFilter.F335M);
        acqFilter.setEditable(true);
        acqFilter.setHelpInfo(JwstHelpInfo.NIRCAM_TS_ACQ);

        // The acquisition subarray is fixed at SUB32TATS. getAcqAperture returns NRCB5_TAPSIMG32
        // without reading this field.
        acqSubarray.set(SUB32TATS);
        acqSubarray.setEditable(false);

        tacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_TS_ACQ_TIME);
        tacqExposure.setLongPupil(NirCamInstrument.NirCamPupil.CLEAR);

        // These are the template's exposed properties. The acquisition fields come first and
        // fSubarray is last.
        setProperties(new TinaField[]{acqTargetChooser, acqFilter, acqSubarray, tacqExposure.readoutPatternField, tacqExposure.numberOfGroupsField,
                tacqExposure.numberOfIntegrationsField, fModule, fSubarray});

        // Called last, after every field has its legal values and defaults.
        Cosi.completeInitialization(this, NirCamTimeSeriesTemplate.class);
    }

    @Override
    protected boolean isTaOptional() {
        // Acquisition may be turned off, and getAcqProperties changes its output when the
        // acquisition exposure is inactive.
        return true;
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // With an inactive acquisition exposure, only the target chooser is returned. Note that
        // acqSubarray comes before acqFilter here, which is a different order from setProperties.
        return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, acqSubarray, acqFilter, tacqExposure.readoutPatternField,
                tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField) : ImmutableList.of(acqTargetChooser);
    }

    public NirCamTimeSeriesExposureSpecification getExposureSpecification() {
        return fExposureSpecification;
    }

    @Override
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirCamSubarray subarray) {
        fSubarray.setValue(subarray);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public List<NirCamTimeSeriesExposureSpecification> getExposures() {
        // An immutable single-element list, so callers cannot add exposures through it.
        return ImmutableList.of(fExposureSpecification);
    }

    /**
     * Generate the list of apertures for a tso exposure.
     *
     * @return A list with the aperture for the selected subarray.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // If the module or the subarray is null, the result is the default aperture.
        if (getModule() != null && fSubarray.get() != null) {
            return switch (fSubarray.get()) {
                // Every full-frame variant, including the legacy FULL, resolves to NRCB5_FULLP.
                // Likewise each SUB64 stripe variant resolves to NRCB5_SUB64P; for example,
                // SUB64SP08P gives NRCB5_SUB64P.
                case FULL, FULLP, FULLMS510P, FULLMS120P, FULLMS024P, FULLMS008P -> List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_FULLP"));
                case SUB400P -> List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB400P"));
                case SUB160P -> List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160P"));
                case SUB64P, SUB64SP32P, SUB64SP08P, SUB64MS02P -> List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB64P"));
                // Any subarray not listed above, such as SUB32TATS, falls back to the default
                // aperture.
                default -> List.of(getDefaultAperture());
            };
        }
        return List.of(getDefaultAperture());
    }

    @Override
    public NirCamSubarray getAcqSubarray() {
        return acqSubarray.get();
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing pointing) {
        // The pointing argument is ignored, so every pointing gets the same acquisition aperture.
        return PrdManager.getInstance().getSiaf().getByName("NRCB5_TAPSIMG32");
    }


    /**
     * @return Returns the maximum visit duration in seconds for this TSO observation.
     */
    @Override
    public double getMaxVisitDurationInSeconds() {
        // The limit comes from the PRD's current TSO setting rather than from a constant in this
        // class.
        return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
    }

    /**
     * @return An explanation of the maximum duration, to give the user more information.
     */
    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for sustaining a single pointing";
    }

    /**
     * @return The severity to use for this diagnostic.
     */
    @Override
    public Severity getSeverityForMaxDuration() {
        // Going over the limit produces a warning, not an error.
        return Severity.WARNING;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }
    /**
     * Creates a new NirCamTimeSeriesExposureSpecification rather than a core NirCamExposureSpecification.
     *
     * @return tso exposure spec
     */
    @Override
    public NirCamExposureSpecification createSetupExposure() {
        // Exposures created for setup get time-series behaviour instead of the plain NIRCam
        // exposure type.
        return new NirCamTimeSeriesExposureSpecification(this);
    }

    @CosiConstraint
    private void cosiSetAcqFilter() {
        // Copies the selected acquisition filter into the acquisition exposure's long filter, so
        // changing acqFilter updates that exposure.
        tacqExposure.setLongFilter(getAcqFilter());
    }

    // Converts the old FULL subarray to FULLP.
    @CosiConstraint
    private void cosiConvertSubarray() {
        // The check compares the stored subarray's name as a string against "FULL". When it
        // matches, the value is replaced by the legal FULLP.
        if (FULL.name().equals(getSubarrayAsString())) {
            setSubarray(FULLP);
        }
    }

    // Superstripe subarrays are only legal for OSS 12.0 and newer.
    @CosiConstraint
    private void cosiSetLegalSubarrays() {
        // The list must be copied first, because LEGAL_SUBARRAYS comes from List.of and is
        // immutable, so removeAll on it would throw UnsupportedOperationException.
        final List<NirCamSubarray> list = new ArrayList<>(LEGAL_SUBARRAYS);
        if (getOss().before("12.0")) {
            list.removeAll(SUPERSTRIPE_SUBARRAYS);
        }
        // Replaces the legal values that the constructor set from LEGAL_SUBARRAYS.
        fSubarray.setLegalValues(list);
    }
}
