/*
 * Models the single exposure of a NIRCam target-acquisition template. It narrows the inherited
 * exposure fields to readout pattern, groups, integrations and calculated duration, and fixes
 * integrations at one. It registers a diagnostic that fires when the number of groups is not in
 * the template's legal set. The subarray comes from the coronagraph mask when the owning template
 * is a coronagraphic one with a mask chosen, and from the parent class otherwise. The constructor
 * sets up the fields and registers the constraint, then calls Cosi.completeInitialization last.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

public class NirCamAcqExposure extends NirCamExposureSpecification<NirCamTargetAcqTemplate> implements JwstTargetAcqExposure {

    static {
        // Runs once when the class is initialized, and ties this exposure class to its form
        // builder in the FormFactory registry.
        FormFactory.registerFormBuilder(NirCamAcqExposure.class, new NirCamAcqExposureFormBuilder());
    }

    public NirCamAcqExposure(NirCamTargetAcqTemplate template) {
        super(template);

        // Replace the full set of template fields set up in the super class with the subset that applies here
        setProperties(new TinaField[] { readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField });
        // Groups start unset, so the user has to pick a value that the GROUPSCHECK diagnostic then
        // checks against LEGAL_GROUPS.
        setNumberOfGroups((Integer) null);
        // An acquisition uses exactly one integration, and making the field read-only stops the
        // user from changing it.
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamAcqExposure.class);
    }

    @Override
    public JwstSubarray getSubarray() {

        NirCamTargetAcqTemplate template = getTemplate();
        // The instanceof test guards the casts. A plain target-acquisition template has no mask,
        // so it falls back to the parent's subarray, as does a coronagraphic template whose mask
        // is still null.
        if (template != null && (template instanceof NirCamCoronTemplate) && ((NirCamCoronTemplate) template).getCoronMask() != null) {
            return ((NirCamCoronTemplate) template).getCoronMask().getSubarray();
        } else {
            return super.getSubarray();
        }
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUSITION;
    }

    /**
     * Add all diagnostic constraints for this exposure. This includes all the
     * field constraints, but also any constraints between fields.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.GROUPSCHECK, numberOfGroupsField) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] { NirCamTargetAcqTemplate.LEGAL_GROUPS };
            }

            @Override
            public boolean isDiagNeeded() {
                // The result is negated, so the diagnostic shows only when the current group count
                // is not a member of LEGAL_GROUPS; getDiagStringArgs passes that same set so the
                // message can list the allowed values.
                return !NirCamTargetAcqTemplate.LEGAL_GROUPS.contains(NirCamAcqExposure.this.getNumberOfGroups());
            }
        });
    }

}
