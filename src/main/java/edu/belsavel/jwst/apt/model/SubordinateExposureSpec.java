package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * For exposures that belong to a parent science exposure, which this method returns.
 */
public interface SubordinateExposureSpec {
    /**
     * Returns a reference to the parent science exposure.
     *
     * @return The parent science exposure.
     */
    JwstExposureSpecification getParentScienceExposure();
}
