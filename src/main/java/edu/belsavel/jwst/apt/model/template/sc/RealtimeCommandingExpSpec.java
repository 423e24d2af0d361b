package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

/**
 * Placeholder exposure for realtime commanding. It has no filter or readout pattern, and all of
 * its times are zero, so the timing comes from the template's own duration fields.
 */
public class RealtimeCommandingExpSpec extends JwstExposureSpecification {

    private RealtimeCommandingTemplate fParentTemplate;

    public RealtimeCommandingExpSpec(RealtimeCommandingTemplate p) {
        super();
        // The parent is assigned before CoSI initialization so getTemplate returns it while
        // constraints run.
        fParentTemplate = p;
        Cosi.completeInitialization(this, RealtimeCommandingExpSpec.class);
    }

    @Override
    public JwstTemplate getTemplate() {
        return fParentTemplate;
    }

    @Override
    public JwstFilter getPrimaryFilter() {
        return null;
    }

    @Override
    public String getPrimaryFilterAsString() {
        return null;
    }

    @Override
    public JwstReadoutPattern getReadoutPattern() {
        return null;
    }

    @Override
    public String getReadoutPatternAsString() {
        return null;
    }

    @Override
    public Double getCalculatedPhotonCollectDuration() {
        return 0.0;
    }

    @Override
    public Double getExposureDuration(boolean unused) {
        return 0.0;
    }

    @Override
    public int getFirstExposureSetupTime() {
        return 0;
    }

    @Override
    public int getExposureCleanupTime() {
        return 0;
    }

    @Override
    public int getInitialMechMoveTime() {
        return 0;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification unused) {
        return 0;
    }
}
