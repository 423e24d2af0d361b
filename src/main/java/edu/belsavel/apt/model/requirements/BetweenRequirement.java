package edu.belsavel.apt.model.requirements;

import java.util.Date;

/**
 * Represents requirements for (absolute) times before and/or after which the
 * observation must be made.
 */
public interface BetweenRequirement {

    public Date getStart();
    public Date getEnd();

    /**
     * Both dates must be set, and start must be strictly before end; equal dates are invalid.
     */
    public default boolean isValid() {
        Date lStart = getStart();
        Date lEnd = getEnd();
        return ((lStart != null) && (lEnd != null) && lStart.before(lEnd));
    }

    /**
     * Ranges that only touch at an endpoint do not overlap. An invalid range on either side gives
     * false.
     */
    public default boolean overlaps(BetweenRequirement other) {
        return this.isValid()
                && other.isValid()
                && this.getStart().before(other.getEnd())
                && this.getEnd().after(other.getStart());
    }

}
