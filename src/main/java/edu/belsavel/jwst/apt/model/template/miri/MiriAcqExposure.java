/*
 * Models the exposure of a MIRI target acquisition, reading its filter and subarray from the
 * owning template instead of holding its own. The constructor exposes six fields, sets the readout
 * pattern to FAST and limits it to the FAST family, and fixes the integration count at 1 as
 * read-only. It then registers two diagnostics before finishing CoSI initialization. The
 * group-count diagnostic checks against a list chosen by subarray, so changing the template's
 * subarray can raise or clear it. Cleanup time is the imager's base cleanup plus a data transfer
 * term.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.miri.MiriAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

public class MiriAcqExposure extends MiriExposureSpecification<MiriTargetAcqTemplate> implements JwstTargetAcqExposure {

    static {
        // The static block runs once when the class loads, so the form builder is registered
        // before any instance is displayed.
        FormFactory.registerFormBuilder(MiriAcqExposure.class, new MiriAcqExposureFormBuilder());
    }

    /**
     * Group counts allowed for any subarray other than FULL; read through getLegalGroups by the
     * GROUPSCHECK diagnostic.
     */
    private static final ImmutableList<Integer> LEGAL_GROUPS = ImmutableList.of(4, 6, 8, 10, 12, 22, 36, 44, 66, 86, 98);
    /**
     * FULL allows only the four smallest counts, 4 through 10.
     */
    private static final ImmutableList<Integer> LEGAL_GROUPS_FULL_SUBARRAY = ImmutableList.of(4, 6, 8, 10);

    /**
     * Readout patterns offered for acquisition; FAST, the first entry, is also the initial value.
     */
    private static final List<MiriInstrument.MiriReadoutPattern> LEGAL_READOUT_PATTERNS_0R = List.of(
            MiriInstrument.MiriReadoutPattern.FAST,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG8,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG16,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG32,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG64);

    MiriAcqExposure(MiriTargetAcqTemplate template) {
        super(template);

        this.setProperties(new TinaField[]{
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId});

        // FAST is in the list applied on the next line, so the initial value stays legal after the
        // restriction.
        readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FAST);
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS_0R);

        numberOfIntegrationsField.set(1);

        // Don't allow the user to set number of integrations
        numberOfIntegrationsField.setEditable(false);

        // The constraints read etcId and numberOfGroupsField, so they are added only after the
        // fields are configured and before initialization completes.
        addDiagnosticConstraints();

        // Kept last, after every field and constraint is in place.
        Cosi.completeInitialization(this, MiriAcqExposure.class);
    }

    @Override
    public MiriInstrument.MiriFilter getPrimaryFilter() {
        return getTemplate().getAcqFilter();
    }

    @Override
    public List<JwstFilter> getFilters() {
        // The raw cast widens List<MiriFilter> to List<JwstFilter>. A null acquisition filter
        // yields an empty list rather than a list holding null.
        return (List) Optional.ofNullable(getPrimaryFilter()).map(ImmutableList::of).orElse(ImmutableList.of());
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    @Override
    protected void addMiriIntegrationTimeConstraint() {
        // No minimum or maximum integration time
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return getTemplate().getAcqSubarray();
    }

    @Override
    public int getOssCompilationTime() {
        return MiriTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    public List<Integer> getLegalGroups() {
        // For example, 12 groups fails the check on FULL but passes on any other subarray.
        return ((getSubarray() == MiriInstrument.MiriSubarray.FULL) ? LEGAL_GROUPS_FULL_SUBARRAY : LEGAL_GROUPS);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    private void addDiagnosticConstraints() {
        // Warns when the ETC id is missing; the message takes no format arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                String etcIdString = etcId.getValueAsString();
                // Both null and the empty string count as missing.
                return (etcIdString == null || "".equals(etcIdString));
            }
        });

        // The legal list itself is passed as the message argument, so the diagnostic can show the
        // allowed counts for the current subarray.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.GROUPSCHECK, numberOfGroupsField) {

            public Object[] getDiagStringArgs() {
                return new Object[]{getLegalGroups()};
            }

            @Override
            public boolean isDiagNeeded() {
                // A null group count is not in the list, so an unset value also raises this
                // diagnostic.
                return !getLegalGroups().contains(numberOfGroupsField.get());
            }
        });
    }

    @Override
    public int getExposureCleanupTime() {
        // Transfer time is the ceiling of groups times DATA_TRANSFER_RATE. For example, 10 groups
        // at a rate of 0.25 gives ceil(2.5) = 3. It is 0 when the data-volume group count is null.
        int dataTransferDuration = (getDataVolumeNumberOfGroups() == null) ? 0
                : (int) Math.ceil(getDataVolumeNumberOfGroups() * DATA_TRANSFER_RATE);
        // The base cleanup is always computed for the IMAGER detector, whatever the subarray.
        return super.getExposureCleanupTime(MiriInstrument.MiriDetector.IMAGER) + dataTransferDuration;
    }
}
