package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.fov.stc.STCShape;

import java.util.List;

public interface VisitCoverageProvider {

	/**
	 * Return a List of STCShapes that describe the Visit Coverage.
	 */
	List<STCShape> getSTCSCoverageShapes(VisitMarker visitMarker, PointingProvider pointingProvider);


	/**
	 * Returns orient and center-rotation values as display strings for the visit at the given
	 * pointing.
	 */
	String[] getDisplayOrientAndCenterRot(VisitMarker visitMarker, PointingProvider pointingProvider);
}
