/*
 * Models the NIRISS target-acquisition exposure. The filter is fixed at F480M, integrations are
 * fixed at one, and the pupil, subarray and legal readout patterns come from the owning
 * NirissTargetAcqTemplate's acquisition mode and subarray. The constructor lists the exposed
 * fields, sets the defaults, registers two diagnostics and then calls Cosi.completeInitialization.
 * The cosiLegalReadoutPatterns constraint later widens or narrows the readout choices that the
 * constructor first limits to NISRAPID.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public class NirissAcqExposure extends NirissExposureSpecification<NirissTargetAcqTemplate> implements JwstTargetAcqExposure {

    static {
        // Runs once when the class is loaded, so every instance shares the same form builder
        // registered with FormFactory.
        FormFactory.registerFormBuilder(NirissAcqExposure.class, new NirissAcqExposureFormBuilder());
    }

    public NirissAcqExposure(NirissTargetAcqTemplate template) {
        super(template);

        // There is no filter field here, because the filter is not a user choice for acquisitions
        // (see getPrimaryFilter).
        setProperties(new TinaField[]{
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });

        // Starts with NISRAPID as the only legal pattern. The cosiLegalReadoutPatterns constraint
        // also allows NIS for the faint modes.
        readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        readoutPatternField.set(NirissInstrument.NirissReadoutPattern.NISRAPID);
        // Acquisitions always take exactly one integration, so the value is set and then locked
        // against editing.
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);

        addDiagnosticConstraints();

        // Called last, after the fields, defaults and diagnostics above are in place.
        Cosi.completeInitialization(this, NirissAcqExposure.class);
    }

    @Override
    public int getOssCompilationTime() {
        return NirissTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    @Override
    public NirissInstrument.NirissFilter getPrimaryFilter() {
        // Always returns F480M, whatever the template holds; getFilters returns the same single
        // filter so the two stay consistent.
        return NirissInstrument.NirissFilter.F480M;
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        NirissInstrument.NirissAcqMode acqMode = getTemplate().getAcqMode();
        // AMIBRIGHT or SOSSBRIGHT give NRM; every other mode, including a null mode, gives CLEARP.
        return (acqMode == NirissInstrument.NirissAcqMode.AMIBRIGHT || acqMode == NirissInstrument.NirissAcqMode.SOSSBRIGHT)
                ? NirissInstrument.NirissPupilWheelElement.NRM : NirissInstrument.NirissPupilWheelElement.CLEARP;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return getTemplate().getAcqSubarray();
    }

    @Override
    public List<JwstFilter> getFilters() {
        return ImmutableList.of(NirissInstrument.NirissFilter.F480M);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    /**
     * Registers two diagnostics with the Propagator: a groups check on numberOfGroupsField and a
     * missing-ETC-id warning on etcId.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.GROUPSCHECK, numberOfGroupsField) {
            public Object[] getDiagStringArgs() {
                // Passes the legal group set so the message can list the allowed values.
                return new Object[]{NirissTargetAcqTemplate.LEGAL_GROUPS};
            }

            @Override
            public boolean isDiagNeeded() {
                // With no acquisition target selected, the group count is not checked at all.
                if (getTemplate().getUserAcqTarget() == PredefinedTarget.NONE) {
                    return false;
                }
                // For example, if the group count is not a member of LEGAL_GROUPS, the diagnostic
                // is raised.
                return !NirissTargetAcqTemplate.LEGAL_GROUPS.contains(getNumberOfGroups());
            }
        });

        // Uses WARNING severity, and the message takes no arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            /**
             * Warns when no ETC id has been entered.
             *
             * @return true if the diagnostic should be displayed.
             */
            @Override
            public boolean isDiagNeeded() {
                // The qualified this reaches the outer exposure's etcId field from inside the
                // anonymous constraint; both null and "" count as missing.
                String etcID = NirissAcqExposure.this.etcId.getValueAsString();
                return (etcID == null || etcID.isEmpty());
            }
        });

    }

    /**
     * AMIFAINT and SOSSFAINT allow NISRAPID or NIS. Any other mode, including null
     * (ImmutableSet.contains returns false for it), allows only NISRAPID.
     */
    @CosiConstraint
    private void cosiLegalReadoutPatterns() {
        if (ImmutableSet.of(NirissInstrument.NirissAcqMode.AMIFAINT, NirissInstrument.NirissAcqMode.SOSSFAINT)
                .contains(getTemplate().getAcqMode())) {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID,
                    NirissInstrument.NirissReadoutPattern.NIS));
        }
        else {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        }
    }
}
