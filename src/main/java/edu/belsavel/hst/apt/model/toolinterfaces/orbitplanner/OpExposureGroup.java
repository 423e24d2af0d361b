/*
 * Read-only getters only; nothing here changes the group. Almost every value getter has a partner
 * that returns the name of the document property holding that value, so a caller can read a
 * setting and know which property to watch.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Vector;

/**
 * An exposure group (pattern, sequence, parallel, same alignment/obset/guide stars) as the orbit
 * planner sees it. getType returns one of the value strings; the planner learns them once from
 * getPatternValue, getSequenceValue, ... The primary and secondary (sub-)pattern settings each
 * have a value getter and a property name getter.
 */
public interface OpExposureGroup extends TinaDocumentElement {

	public String getType();

	public String getTypePropertyName();

	public String getPatternValue();

	public String getSequenceValue();

	public String getParallelValue();

	public String getSameAlignmentValue();

	public String getSameObsetValue();

	public String getSameGuideStarsValue();

	/**
	 * Returns a raw Vector, so callers cast each element themselves; it pairs with
	 * getExposuresPropertyName like the other value and name pairs.
	 */
	public Vector getOpExposures();

	public String getExposuresPropertyName();

	public boolean isPatternValid();

	public String getSelectedPatternPropertyName();

	public boolean getHasSubpattern();

	public String getHasSubpatternPropertyName();

	public String getShape();

	public String getShapePropertyName();

	/**
	 * Integer, Double and Boolean results are boxed, so an implementation can return null for an
	 * unset setting; unbox only after a null check.
	 */
	public Integer getNumberOfPoints();

	public String getNumberOfPointsPropertyName();

	public Double getPointSpacing();

	public String getPointSpacingPropertyName();

	public String getPatternType();

	public String getPatternTypePropertyName();

	public String getPurpose();

	public String getPurposePropertyName();

	public String getCoordinateFrame();

	public String getCoordinateFramePropertyName();

	public Double getOrient();

	public String getOrientPropertyName();

	public Boolean getCenterPattern();

	public String getCenterPatternPropertyName();

	public Double getLineSpacing();

	public String getLineSpacingPropertyName();

	public Double getSidesAngle();

	public String getSidesAnglePropertyName();

	/**
	 * The secondary getters mirror the primary ones from getShape to getSidesAngle one for one,
	 * each with its own property name getter.
	 */
	public String getSecondaryShape();

	public String getSecondaryShapePropertyName();

	public Integer getSecondaryNumberOfPoints();

	public String getSecondaryNumberOfPointsPropertyName();

	public Double getSecondaryPointSpacing();

	public String getSecondaryPointSpacingPropertyName();

	public String getSecondaryPatternType();

	public String getSecondaryPatternTypePropertyName();

	public String getSecondaryPurpose();

	public String getSecondaryPurposePropertyName();

	public String getSecondaryCoordinateFrame();

	public String getSecondaryCoordinateFramePropertyName();

	public Double getSecondaryOrient();

	public String getSecondaryOrientPropertyName();

	public Boolean getSecondaryCenterPattern();

	public String getSecondaryCenterPatternPropertyName();

	public Double getSecondaryLineSpacing();

	public String getSecondaryLineSpacingPropertyName();

	public Double getSecondarySidesAngle();

	public String getSecondarySidesAnglePropertyName();
}
