package edu.belsavel.fov.model;

import java.awt.geom.Point2D;

/**
 * Contains all the properties of a pattern offset. The pattern offsets determine where the aperture
 * will be positioned for a pattern that uses pattern offsets.
 */
public class PatternOffset
{

    private Point2D.Double fOffset;
    private double fPatternAngle;
    private OffsetType fType;
    private boolean fIsFirstPoint;
    private boolean fSupportsIndependentPosTarg;

    public PatternOffset(Point2D.Double offset, double patternAngle, OffsetType type, boolean isFirstPoint, boolean supportsIndependentPosTarg)
    {
        // The offset object is stored, not copied, and getOffset returns the same object, so
        // changing it changes this PatternOffset.
        fOffset = offset;
        fPatternAngle = patternAngle;
        fType = type;
        fIsFirstPoint = isFirstPoint;
        fSupportsIndependentPosTarg = supportsIndependentPosTarg;
    }

    /**
     * Offset - used to determine where the aperture will be positioned if the instrument
     * supports pattern offsets. Its interpretation depends on the value of type.
     *
     * @return x-offset and y-offset relative to aperture segment [POSTARG] or absolute sky offset [CELESTIAL] (as double)
     */
    public Point2D.Double getOffset()
    {
        return fOffset;
    }

    /**
     * Pattern Angle - used to determine where the aperture will be positioned if the instrument
     * supports pattern offsets.
     *
     * @return the pattern angle
     */
    public double getPatternAngle()
    {
        return fPatternAngle;
    }

    /**
     * Offset Type - used to determine the interpretation of offset.
     *
     * @return offset type - POSTARG or CELESTIAL
     */
    public OffsetType getType()
    {
        return fType;
    }

    /**
     * False when the type is null.
     */
    public boolean isCelestial()
    {
        return fType == OffsetType.CELESTIAL;
    }

    public boolean isPosTarg()
    {
        return fType == OffsetType.POSTARG;
    }

    /**
     * isFirstPoint identifies whether this is the first point in a pattern.
     *
     * @return true if this is the first point, false otherwise.
     */
    public boolean isFirstPoint()
    {
        return fIsFirstPoint;
    }

    /**
     * Whether the aperture referenced by this pattern offset allows a position target to be independent
     * of the pattern.
     *
     * @return true if an independent position target is supported, false otherwise.
     */
    public boolean supportsIndependentPosTarg()
    {
        return fSupportsIndependentPosTarg;
    }

    /**
     * Only the offset, angle and type are compared; isFirstPoint and supportsIndependentPosTarg
     * are ignored. The offset must be non-null. Angles are compared with ==, so NaN never matches
     * and 0.0 matches -0.0.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean result = false;

        if (object instanceof PatternOffset)
        {
            PatternOffset patternOffset = (PatternOffset) object;

            result =
                    (fOffset.equals(patternOffset.fOffset)
                            && (fPatternAngle == patternOffset.fPatternAngle)
                            && (fType == patternOffset.fType)
                    );
        }

        return result;
    }

    /******************************************************************
     ** Defines the two possible offset types: POSTARG (an aperture
     ** segment) and CELESTIAL (an absolute sky offset).
     ******************************************************************/
    public enum OffsetType
    {
        POSTARG,
        CELESTIAL;
    }

}
