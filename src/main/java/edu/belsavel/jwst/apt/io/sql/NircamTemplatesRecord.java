/*
 * Writes a row of the NIRCam templates table. The plain constructor writes only what
 * TemplatesRecord writes. The WFSC constructor may also add the template's expected wavefront
 * command count.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;

class NircamTemplatesRecord extends TemplatesRecord {

    public NircamTemplatesRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    NircamTemplatesRecord(JwstVisit visit, int program, WfscTemplate template) {
        super(visit, program);

        // The expected wavefront commands are written for sensing and control,
        // or for routine sensing when a positive number of commands is expected.
        final WavefrontSensingRequirement wavefrontSensing = visit.getObservation().getRequirements().getWavefrontSensing();
        // For example, a sensing-and-control observation writes the count even when it is 0, while
        // a routine one with 0 expected commands writes nothing; any other type, or a missing
        // requirement, also writes nothing.
        if (wavefrontSensing != null
                && (wavefrontSensing.getWavefrontSensing() == WfscTemplate.WavefrontSensingType.SENSING_CONTROL 
                    || (wavefrontSensing.getWavefrontSensing() == WfscTemplate.WavefrontSensingType.ROUTINE
                        && template.getExpectedWfscCommands() > 0) ) )
        {
            put("wfsc_expected_commands", template.getExpectedWfscCommands());
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRCAM_TEMPLATES;
    }

}
