package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.fov.stc.STCShape;

import java.util.List;

public interface VisitCoverageProvider {

    /**
     * lastPointing plays the same role as in getDisplayOrientAndCenterRot, serving as the
     * reference for orientation when a visit has several pointings.
     */
    public List<STCShape> getSTCSCoverageShapes(VisitMarker visitMarker, PointingProvider lastPointing);

    /**
     * @param lastPointing - when multiple pointings are allowed within a visit, the user of this method must provide a reference point for determining the orientation.
     * This is expected to be null in the non-visit-rep multiple-pointing case.
     *
     * @param visitMarker - VisitMarker object
     * @return An array of strings representing the spacecraft orientation and rotation from north angles.
     */
    public String[] getDisplayOrientAndCenterRot(VisitMarker visitMarker, PointingProvider lastPointing);

    /**
     * Get the maximum radius of the coverage within this visit.
     * @return null if there is no coverage.
     */
    public Double getMaxRadius(VisitMarker visitMarker);

}
