/*
 * Builds the NIRSpec bright-object time-series template: one embedded science exposure spec, a
 * WATA target-acquisition exposure on SUB32, and a subarray selection. The subarray's legal list
 * grows from five entries to nine, adding the four _PRM subarrays, once OSS reaches "12.2". The
 * constructor starts the selection with the short list, and the subarray constraint later swaps in
 * the version-dependent one. Before OSS "12.0", getExposures returns the single spec repeated once
 * per exposure, which matches the spec's self-merging; afterwards it returns the spec children.
 * The template also sets a warning-level visit-duration limit, disallows mosaics, and throws on
 * any aperture PA request.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecBrightObjectTimeSeriesTemplateFormBuilder;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.S128M4_PRM;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.S256M2_PRM;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.S32M16_PRM;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.S64M8_PRM;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024A;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024B;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB2048;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB32;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512S;

public class NirSpecBrightObjectTimeSeriesTemplate extends NirSpecTargetAcqTemplate implements MaxVisitDurationOverride {

    /**
     * Pre-12.2 subarray list, also used to seed the selection in the constructor.
     */
    private static final List<NirSpecSubarray> fLegalSubarrays;

    /**
     * Field initializers run before the constructor body, so the exposure spec is built before
     * fSubarray is assigned.
     */
    private final NirSpecBrightObjectTimeSeriesExpSpec fExposure = new NirSpecBrightObjectTimeSeriesExpSpec(this);
    private final CosiConstrainedSelection<NirSpecSubarray> fSubarray;

    static {
        FormFactory.registerFormBuilder(NirSpecBrightObjectTimeSeriesTemplate.class, new NirSpecBrightObjectTimeSeriesTemplateFormBuilder());
        fLegalSubarrays = Arrays.asList(SUB512, SUB512S, SUB1024A, SUB1024B, SUB2048);
    }

    /**
     * Returns a fresh list on each call from 12.2 on. For example, OSS 12.1 gives the five SUB*
     * entries, while 12.2 adds S256M2_PRM, S128M4_PRM, S64M8_PRM and S32M16_PRM.
     */
    private List<NirSpecSubarray> getSubarrays() {
        if(getOss().before("12.2")) {
            return fLegalSubarrays;
        }

        return Arrays.asList(SUB512, SUB512S, SUB1024A, SUB1024B, SUB2048, S256M2_PRM, S128M4_PRM, S64M8_PRM, S32M16_PRM);
    }

    public NirSpecBrightObjectTimeSeriesTemplate(String name) {
        super(name);
        fExposure.setEmbedded(true);

        // Starts with the pre-12.2 list whatever the OSS version. updateLegalAndDefaultSubarrays
        // replaces it with the version-dependent list.
        fSubarray = CosiConstrainedSelection.builder(this, "Subarray", true)
                .setLegalValues(fLegalSubarrays)
                .build();
        fSubarray.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_SUBARRAY);

        setProperties(fTaMethod, fSubarray);
        // The exposure is added only after it is marked embedded and before its help info is
        // changed.
        add(fExposure, true);

        fExposure.gratingFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_FILTER);

        // Target acquisition uses SUB32.
        getAcqExposure().setSubarray(SUB32);


        // Limits target acquisition to the NONE_WATA_VALUES set returned by getTaMethods.
        fTaMethod.setLegalValues(getTaMethods());
        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_ACQ_TIME);

        // Called last, after every field is built and registered.
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesTemplate.class);
    }

    public NirSpecBrightObjectTimeSeriesExpSpec getExposure() {
        return fExposure;
    }

    @Override
    public NirSpecWataExposure getAcqExposure() {
        // Returns the inherited WATA exposure. The constructor relies on this when it sets the
        // acquisition subarray to SUB32.
        return fWataExposure;
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return fSubarray.getValue();
    }

    @Override
    CosiConstrainedSelection<NirSpecSubarray> getSubarrayField() {
        return fSubarray;
    }

    public void setSubarray(NirSpecSubarray subarray) {
        fSubarray.setValue(subarray);
    }

    @Override
    List<NirSpecTaMethod> getTaMethods() {
        return NirSpecTaMethod.NONE_WATA_VALUES;
    }

    @Override
    public double getMaxVisitDurationInSeconds() {
        // The limit comes from the current TSO maximum, not a fixed number. Together with the
        // reason text and WARNING severity below, it describes an overrun as a warning.
        return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
    }

    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for sustaining a single pointing";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        return Severity.WARNING;
    }

    @Override
    public NirSpecTargetAcqExposure makeAcqExposure() {
        return new NirSpecTargetAcqExposure(this, true);
    }

    @Override
    public List<NirSpecBrightObjectTimeSeriesExpSpec> getExposures() {
        // Returns the same fExposure reference repeated. For example, numExps = 3 gives a
        // three-element list of one object. If the spec or its numExps value is null, the Optional
        // yields 1 copy.
        if (getOss().before("12.0")) {
            return Collections.nCopies(Optional.ofNullable(getExposure())
                    .map(NirSpecBrightObjectTimeSeriesExpSpec::getNumberOfExposureSpecs)
                    .orElse(1),
                    fExposure);
        } else {
            // From 12.0 on, only the spec children are listed, and the count lives inside the
            // spec.
            return getChildren(NirSpecBrightObjectTimeSeriesExpSpec.class);
        }
    }

    @Override
    public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck() {
        // An empty list means this template takes part in no duplicate-autocal check.
        return Collections.emptyList();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT");
    }

    @Override
    public int getMechMoveOverhead(JwstPointing previous, JwstPointing current) {
        // Both pointings must be non-null with exposures. The overhead is whatever the current
        // exposure reports relative to the previous one.
        JwstExposureSpecification previousExposureSpecification = previous.getExposure();
        JwstExposureSpecification currentExposureSpecification = current.getExposure();
        return currentExposureSpecification.getMechMoveTime(previousExposureSpecification);
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // The science exposure always comes first. The acquisition exposure is appended only while
        // target acquisition is enabled, and the returned list is immutable.
        ImmutableList.Builder<JwstExposureSpecification> builder = new ImmutableList.Builder<>();
        builder.add(fExposure);

        if (hasTargetAcqEnabled()) {
            builder.add(getAcqExposure());
        }

        return builder.build();
    }

    @Override
    public AperturePA getAperturePA() {
        // Callers must not ask this template for an aperture PA, because doing so always throws.
        throw new IllegalStateException("AperturePA is unsupported with NIRSpec BOTS");
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    @CosiConstraint(priority = 10)
    protected void cosiAngleAvailabilityService() {
        // do nothing.
    }

    /**
     * Re-applies the OSS-dependent subarray list each time the constraint runs.
     */
    @CosiConstraint
    private void updateLegalAndDefaultSubarrays() {
        fSubarray.setLegalValues(getSubarrays());
    }
}
