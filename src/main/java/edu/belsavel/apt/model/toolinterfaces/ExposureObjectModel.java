/*
 * A read-only view of an exposure that also dispatches property changes. It gives the instrument
 * settings, the pattern and parallel status, and links to a primary exposure, parallel exposures
 * and a same-position exposure. Offsets come back as XYOffsetObjectModel values. No setters are
 * declared, so this view cannot change the exposure.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.util.List;

public interface ExposureObjectModel extends PropertyChangeDispatcher {

    public String getAperture();

    public String getConfig();

    public String getSpectralElement();

    public String getSpectralElement2();

    public Object getOptionalParameterByName(String attributeName);

    public ExposureObjectModel getPrimaryExposure();

    /**
     * This is a raw List, like getOrientRanges; callers must cast its elements.
     */
    public List getParallelExposures();

    public ExposureObjectModel getSamePosAs();

    public XYOffsetObjectModel getPosTargObjectModel();

    public XYOffsetObjectModel getComputedPosTargObjectModel();

    public List getOrientRanges();

    public boolean hasRelativeOrient();

    public boolean isPattern();

    public boolean isParallel();

    public boolean isPointed();

    public String getNICFocus();
}
