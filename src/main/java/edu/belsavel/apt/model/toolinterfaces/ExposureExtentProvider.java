package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.stc.STCShape;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.List;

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


    /**
     * The orient the exposure is displayed at, then the RA and Dec (degrees) of the center of
     * rotation; a slot is null when unknown.
     */
    public String[] getDisplayOrientAndCenterRot(ExposureObjectModel vExposureObject);

    /** The sky coverage of the displayed exposure as STC-S shapes, or null when it is not displayed. */
    public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel vExposureObject);

    /** The orient the visit is displayed at, or null when it is not displayed. */
    public String getDisplayOrient(AladinVisit vVisit);

    /** Whether target positions are moved by their proper motion to the display epoch. */
    public boolean getApplyProperMotion();

    public void setApplyProperMotion(boolean bApplyProperMotion);

    public void addApplyProperMotionListener(PropertyChangeListener vListener);

    public String getPmDisplayEpoch();

} // interface
