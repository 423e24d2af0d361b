/*
 * Lets VTT code set an exposure's instrument setup, spectral elements, aperture, position offset
 * and same-position link. It also returns the exposure's sub-exposures as a raw, untyped list.
 */
package edu.belsavel.apt.model.toolinterfaces.vtt;

import java.util.List;

public interface VTTExposureSpecification extends ExposureObjectModel {

	public void setAperture(String aSelectedAperture);

	public void setConfig(String aConfig);

	public void setSpectralElement(String aSpectralElement);

	public void setSpectralElement2(String aSpectralElement);

	public void setSamePosAs(Integer aValidId);

	public void setPosTarg(double aDouble, double aDouble2);

	public List getSubExposures();

}
