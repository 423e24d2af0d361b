package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.util.siaf.SiafEntry;

/**
 * A TargetAcqTemplate has a target acquisition exposure, with its acquisition target,
 * filter and aperture.
 */
public interface TargetAcqTemplate {
    public JwstObservation getParent();

    public NumberedTarget getAcqTarget();

    public void setAcqTarget(NumberedTarget iTarget);

    /**
     * Says whether the acquisition uses its own target rather than the primary target of the
     * observation.
     */
    public boolean hasSeparateAcqTarget();

    /**
     * Gives the target acquisition exposure that uses the target, filter and aperture below.
     */
    public JwstTargetAcqExposure getAcqExposure();

    /**
     * Get the appropriate filter for use with target acquisition exposures from this Template
     *
     * @return the JwstFilter to use for TA exposures during this template.
     */
    public JwstFilter getAcqFilter();

    /**
     * Gives the SIAF aperture used for the target acquisition exposure.
     */
    public SiafEntry getAcqAperture();

}
