package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

/**
 * This class models an exposure which is part of a NirCamTargetAcqTemplate.
 * Mostly the presentation is different.
 */

public class NirCamAcqExposure extends NirCamExposureSpecification implements JwstTargetAcqExposure {

    static {
        // Registered at class load, so any form built for this class uses the acquisition builder.
        FormFactory.registerFormBuilder(NirCamAcqExposure.class, new NirCamAcqExposureFormBuilder());
    }

    // Hooks to parent
    private final TargetAcqTemplate fTemplate;


    /**
     * Only a subset of the inherited fields is exposed. Groups start unset, and integrations is
     * fixed at 1 and locked. The template is checked only after this field setup, so a null
     * template fails with a NullPointerException.
     */
    protected NirCamAcqExposure(TargetAcqTemplate template) {

        // Add fields from super, but leave out some fields that aren't viewed on this form.
        setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField, etcId);

        // Set up some fields to work with this form.
        setNumberOfGroups(null);
        numberOfIntegrationsField.set(1); // Int type
        numberOfIntegrationsField.setEditable(false); // User must not change

        // Readout patterns are limited to the ones legal for the acquisition subarray.
        readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_SUB_FULL1_PATTERNS);

        // Set up the hook back to the parent.
        if (template == null) {
            throw new NullPointerException();
        }

        fTemplate = template;

        addDiagnosticConstraints();
        
        Cosi.completeInitialization(this, NirCamAcqExposure.class);
    }

    @Override
    public int getOssCompilationTime() {
        return NirCamTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    // Model relationships

    @Override
    public JwstTemplate<?> getTemplate() {
        // The parent must be a JwstTemplate, or this cast fails.
        return (JwstTemplate<?>) fTemplate;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    // "Number of SCAs = 1" for all Acq exposures.
    @Override
    public Integer getNumberOfScas() { return 1; }

    // Subarray and filter come from the parent acquisition template.

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        // Subarray and filter are read from the parent. The parent must be a
        // NirCamTargetAcqTemplate, or these casts throw.
        return ((NirCamTargetAcqTemplate) getTemplate()).getAcqSubarray();
    }
    
    @Override
    public NirCamInstrument.NirCamFilter getPrimaryFilter() {
        return ((NirCamTargetAcqTemplate) getTemplate()).getAcqFilter();
    }

    @Override
    protected boolean hasSingleWheelMoves() { return true; }

    protected void addDiagnosticConstraints() {
        // Number of groups must be one of NirCamTargetAcqTemplate.LEGAL_GROUPS, and the list is
        // shown in the message.
        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.GROUPSCHECK, numberOfGroupsField) {
            public Object[] getDiagStringArgs() {
                return new Object[]{ NirCamTargetAcqTemplate.LEGAL_GROUPS };
            }

            @Override
            public boolean isDiagNeeded() {
                // The warning will only show if we are active. Inherited, numberOfGroups is allowed to be
                // any value when we are not active.
                return NirCamAcqExposure.this.isActive() && !NirCamTargetAcqTemplate.LEGAL_GROUPS.contains(getNumberOfGroups());
            }
        });

        // ETC Id field diagnostic.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                String eid = etcId.getValueAsString();
                // A null or empty ETC id produces only a warning.
                return (eid == null) || eid.isEmpty();
            }
        });

    }

    /**
     * Groups and readout pattern are required only while this exposure is active. This runs as a
     * constraint, so the required state follows isActive.
     */
    @CosiConstraint
    private void activeFields() {
        boolean active = isActive();
        numberOfGroupsField.setRequired(active);
        readoutPatternField.setRequired(active);
    }

}
