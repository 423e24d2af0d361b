/*
 * An exposure specification that has no filter and no readout pattern and takes no time. Each
 * getter returns null or zero, and the only real state is the parent template passed in at
 * construction.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

public class PointingOnlyExpSpec extends JwstExposureSpecification {

    /**
     * Set once in the constructor and returned as the template.
     */
    private PointingOnlyTemplate parent;

    public PointingOnlyExpSpec(PointingOnlyTemplate p) {
        parent = p;
        // Runs after the parent is assigned, so the parent is already set once initialization
        // completes.
        Cosi.completeInitialization(this, PointingOnlyExpSpec.class);
    }

    @Override
    public JwstTemplate getTemplate() {
        return parent;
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

    /**
     * Every duration and setup, cleanup or mechanism time below is a fixed zero, whatever the
     * argument.
     */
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
