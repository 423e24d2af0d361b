/*
 * Holds one offset of a pattern: an x/y offset, the pattern angle, whether the offset is of
 * POSTARG or CELESTIAL type, and two flags, all fixed at construction and exposed through getters.
 */
package edu.belsavel.fov.model;

import java.awt.geom.Point2D;

public class PatternOffset {
	
	public enum OffsetType {POSTARG, CELESTIAL};
	
	private Point2D.Double fOffset;
	private double fPatternAngle;
	private OffsetType fType;
	
	private boolean fIsFirstPoint;
	private boolean fSupportsIndependentPosTarg;

	public PatternOffset(Point2D.Double pOffset, double pPatternAngle, OffsetType pType,
					 boolean pIsFirstPoint, boolean pSupportsIndependentPosTarg) {
		fOffset = pOffset;
		fPatternAngle = pPatternAngle;
		fType = pType;
		fIsFirstPoint = pIsFirstPoint;
		fSupportsIndependentPosTarg = pSupportsIndependentPosTarg;
	}

	public Point2D.Double getOffset() {
		// Returns the stored point itself, not a copy.
		return fOffset;
	}

	public double getPatternAngle() {
		return fPatternAngle;
	}

	public OffsetType getType() {
		return fType;
	}
	
	public boolean isCelestial() {
		return (fType == OffsetType.CELESTIAL);
	}
	
	public boolean isPosTarg() {
		return (fType == OffsetType.POSTARG);
	}

	public boolean isFirstPoint() {
		return fIsFirstPoint;
	}

	public boolean supportsIndependentPosTarg() {
		return fSupportsIndependentPosTarg;
	}
	
	@Override
	public boolean equals(Object pObject) {
		boolean result = false;
		if (pObject instanceof PatternOffset) {
			PatternOffset fOffSet = (PatternOffset) pObject;
			// Equality covers offset, angle and type only, so two offsets that differ just in the
			// first-point or independent-postarg flags compare equal.
			result = fOffset.equals(fOffSet.fOffset) && (fPatternAngle == fOffSet.fPatternAngle) && fType == fOffSet.fType;
		}
		return result;
	}
	
	
}
