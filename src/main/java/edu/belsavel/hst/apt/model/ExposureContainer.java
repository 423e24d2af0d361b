/*
 * Lets any implementing object hand out its exposure specifications as a list.
 */
package edu.belsavel.hst.apt.model;

import java.util.List;

public interface ExposureContainer {

    public List<ExposureSpecification> getExposures();

}
