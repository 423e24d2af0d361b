package edu.belsavel.apt.model;

import edu.belsavel.util.angle.Angle;

/** An angle marking the min or max end of a range, ordered by its normalized angle.
 */
class RangeAngle implements Comparable<RangeAngle> {

    /**
     * Private type, so code outside this class can name these values only through MIN and MAX.
     */
    private enum MinOrMax {RANGE_MIN, RANGE_MAX};
    private final boolean fIsMin;    // If true this is a min angle.  Max is represented as false.
    private final Angle fAngle;

    public static final MinOrMax MIN = MinOrMax.RANGE_MIN;
    public static final MinOrMax MAX = MinOrMax.RANGE_MAX;

    /**
     * Any value that is not MIN, null included, is treated as a max.
     */
    public RangeAngle(Angle angle, MinOrMax minOrMax) {
        if(angle == null) {
            throw new IllegalArgumentException("RangeAngle created with null Angle");
        }
        fAngle = angle;
        fIsMin = (MIN == minOrMax);

    }

    public boolean isMin() {return fIsMin;}
    public Angle getAngle() {return fAngle;}

    @Override
    // Orders by normalized angle. At equal angles a min sorts before a max,
    // and 0 is returned only when both are min or both are max.
    public int compareTo(RangeAngle theOther) {
        if(theOther == null) {
            throw new NullPointerException("RangeAngle.compareTo() called with null arg");
        }
        int retval;

        // Angles are compared after normalizing to non-negative form, so angles that are the same
        // after normalization count as equal.
        int angleComp = this.getAngle().normalizedNonnegative().compareTo(theOther.getAngle().normalizedNonnegative());
        if( angleComp == 0) {
            if(this.isMin() == theOther.isMin()) {
                // Returning 0 for two mins or two maxes at the same angle lets a sort keep them in
                // either order.
                retval = 0;
            } else if(this.isMin() == true){
                retval = -1;
            } else {
                retval = 1;
            }
        } else {
            retval = angleComp;
        }
        return retval;
    }
}
