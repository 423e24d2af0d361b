/*
 * An orientation range is a minimum and maximum angle. Two ranges overlap when both have both
 * bounds and any endpoint of one lies within the other, as judged by Angle.isBetween.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.util.angle.Angle;

/**
 * An Orient Range Requirement represents requirements on the orientation angle
 * of the observation on the sky.
 */
public interface OrientRangeRequirement {

    public Angle getMin();
    public Angle getMax();

    public default boolean overlaps(OrientRangeRequirement other) {
        Angle thisMin = getMin();
        Angle thisMax = getMax();
        // A range missing either bound never overlaps anything.
        boolean thisIsValid = (thisMin != null) && (thisMax != null);

        Angle otherMin = other.getMin();
        Angle otherMax = other.getMax();
        boolean otherIsValid = (otherMin != null) && (otherMax != null);

        return thisIsValid
                && otherIsValid
                && (thisMin.isBetween(otherMin, otherMax)
                        || thisMax.isBetween(otherMin, otherMax)
                        || otherMin.isBetween(thisMin, thisMax)
                        || otherMax.isBetween(thisMin, thisMax));
    }

}
