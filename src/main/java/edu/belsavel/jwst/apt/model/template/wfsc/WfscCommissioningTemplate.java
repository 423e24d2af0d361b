/*
 * Models the NIRCam WFSC commissioning template, holding the module, reacquisition choice,
 * expected WFSC group count and expected command count. It owns one embedded commissioning
 * exposure built with a back-reference to it. That exposure reads the expected count through
 * getExpectedWsfcExposures to set its number of exposures. getMirrorMoveOverhead combines the same
 * count with the reacquisition choice. The module drives both the SCA count and the aperture,
 * while the subarray is fixed at FULL.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommissioningTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class WfscCommissioningTemplate extends WfscTemplate {
    /**
     * Filled in the static block below. The constructor and the reacquisition field initializer
     * turn these arrays into legal-value lists.
     */
    public static NirCamInstrument.NirCamModule[] LEGAL_MODULES;
    public static NirCamInstrument.NirCamReacquisition[] LEGAL_REACQUISITIONS;

    // Attributes.
    private final WfscCommissioningExposureSpecification exposure;
    /**
     * The static block has already run before any instance exists, so LEGAL_REACQUISITIONS is
     * populated when this initializer reads it.
     */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamReacquisition> reacquisition = NirCamTemplateFieldFactory.makeReacquisitionField(this, Arrays.asList(LEGAL_REACQUISITIONS));

    private final CosiConstrainedInt expectedWsfcGroups;

    static {
        FormFactory.registerFormBuilder(WfscCommissioningTemplate.class, new WfscCommissioningTemplateFormBuilder());
        // A, B and ALL are the only modules the constructor allows, matching the cases handled by
        // getNumberOfScas.
        LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL };
        LEGAL_REACQUISITIONS = new NirCamInstrument.NirCamReacquisition[]{NirCamInstrument.NirCamReacquisition.REACQ, NirCamInstrument.NirCamReacquisition.NOREACQ };
    }

    public WfscCommissioningTemplate(String label) {
        super(label);

        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Assigned before the exposure is built, because the exposure's exposure-count constraint
        // reads this field through getExpectedWsfcExposures.
        expectedWsfcGroups = WfscTemplateFieldFactory.makeExpectedWfscGroupsField(this);

        setProperties(new TinaField[]{fModule, reacquisition, expectedWsfcGroups, fExpectedWfscCommands});

        // Built only after every template field is assigned. This template's own
        // completeInitialization comes last, once the exposure is attached.
        exposure = new WfscCommissioningExposureSpecification(this);
        add(exposure, true);
        exposure.setEmbedded(true);
        Cosi.completeInitialization(this, WfscCommissioningTemplate.class);
    }

    /**
     * @return The number of SCAs used by the selected module, or null if no module is specified.
     */
    @Override
    public Integer getNumberOfScas() {
        // Modules A and B each use 5 SCAs and ALL uses 10. An unspecified module gives null, and
        // any other module value throws.
        if (!fModule.isSpecified()) return null;
        else if (getModule() == NirCamInstrument.NirCamModule.A) return 5;
        else if (getModule() == NirCamInstrument.NirCamModule.B) return 5;
        else if (getModule() == NirCamInstrument.NirCamModule.ALL) return 10;
        throw new IllegalArgumentException("This function does not support the module value: \"" + getModuleAsString() + "\". If it is a legal value, getNumberOfScas() needs to be updated.");
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no module chosen, the aperture falls back to NRCALL_FULL, the same one used for
        // ALL.
        if (getModule() == null)
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        switch (getModule()) {
            case A:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL")); // NIRCam module A full aperture.
            case B:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL")); // NIRCam module B full aperture.
            case ALL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL")); // NIRCam on both modules A and B.
            default:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL")); // NIRCam on both modules A and B.
        }
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() { return NirCamInstrument.NirCamSubarray.FULL; }

    public WfscCommissioningExposureSpecification getExposure() {
        return exposure;
    }

    public NirCamInstrument.NirCamReacquisition getReacquisition() {
        return reacquisition.get();
    }

    public String getReacquisitionAsString() {
        return reacquisition.getValueAsString();
    }

    public void setReacquisition(NirCamInstrument.NirCamReacquisition value) {
        reacquisition.set(value);
    }

    public Optional<Integer> getExpectedWsfcExposures() {
        // Reads the expected groups field, which is null when unset, so callers pick a default
        // through orElse.
        return Optional.ofNullable(expectedWsfcGroups.get());
    }

    public String getExpectedWsfcExposuresAsString() {
        return expectedWsfcGroups.getValueAsString();
    }

    public void setExpectedWsfcGroupsFromString(String value) {
        // A null string is ignored and the current value is kept.
        if (value != null) expectedWsfcGroups.setValueFromString(value);
    }

        /**
         * Return the mirror move overhead: the mirror move time for each expected WFSC command plus, when REACQ is
         * selected, the long reacquisition overhead for each expected reference exposure.
         */
    @Override
    public int getMirrorMoveOverhead() {
        // Without wavefront control there are no mirror moves and no reacquisition overhead.
        if (!hasWavefrontControl()) return 0;

        // The long reacquisition overhead applies only when REACQ is selected. NOREACQ or an unset
        // choice contributes 0.
        double reacquisitionTime = NirCamInstrument.NirCamReacquisition.REACQ.equals(getReacquisition()) ? sPRD.getGSLongReacqOverhead() : 0;
        int numRefExps = getExpectedWsfcExposures().orElse(1);
        // The ceiling is taken on the total, not per exposure: 3 reference exposures at an
        // overhead of 12.5 add ceil(37.5) = 38 on top of the mirror move time. An unset expected
        // count counts as 1.
        return T_MIRROR_MOVE * getExpectedWfscCommands() + (int) Math.ceil(numRefExps * reacquisitionTime);
    }

    @Override
    public Severity getMovingTargetDisallowedSeverity() { return Severity.ERROR; }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

}
