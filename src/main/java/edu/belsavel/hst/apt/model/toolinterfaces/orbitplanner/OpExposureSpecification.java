/*
 * Read-only view of one exposure specification: each setting, from number and configuration
 * through spectral elements, iterations, exposure time and target, has a value getter and a getter
 * for the name of its document property. getOpSubexposure finds one expanded copy by four indices.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * An exposure specification as the orbit planner sees it: instrument setup, time and target, with
 * the names of the document properties that hold them, and the exposure copies it expands into.
 */
public interface OpExposureSpecification extends TinaDocumentElement {

	public String getNumber();

	public String getNumberPropertyName();

	public String getConfig();

	public String getConfigPropertyName();

	public String getOpmode();

	public String getOpmodePropertyName();

	public String getAperture();

	public String getAperturePropertyName();

	public String getSpectralElement();

	public String getSpectralElementPropertyName();

	public String getSpectralElement2();

	public String getSpectralElement2PropertyName();

	public Integer getNumberOfIterations();

	public String getNumberOfIterationsPropertyName();

	public HstTime getExposureTime();

	public String getExposureTimePropertyName();

	/**
	 * The target comes back typed as OpTarget and may be a solar system or generic target subtype;
	 * check with instanceof before casting.
	 */
	public OpTarget getOpTarget();

	public String getTargetPropertyName();

	/**
	 * Returns the exposure copy with these split, copy and pattern position numbers, or null.
	 */
	public OpExposureCopy getOpSubexposure(int splitNumber, int copyNumber, int primaryPatternPosition, int secondaryPatternPosition);
}
