package edu.belsavel.apt.model.toolinterfaces;

import java.awt.geom.Point2D;

/**
 * Interface for plugins to provide exposure extent information to the APT core.
 */
public interface ExposureExtentProvider
{

    /**
     * dAdditionalPadding is in arcseconds, as used by setPadding on the extent.
     */
    public ExposureExtent getExposureExtent(
            ExposureObjectModel vExposureObject,
            String strTargetName,
            double dAdditionalPadding
    );


    public ExposureExtent getExposureExtent(
            ExposureObjectModel vExposureObject,
            String strTargetName
    );


    /**
     * Gives the target's offset for the exposure as a 2D point.
     */
    public Point2D.Double getOffsetToTarget(
    		ExposureObjectModel vExposureObject,
            String strTargetName
    );

} // interface
