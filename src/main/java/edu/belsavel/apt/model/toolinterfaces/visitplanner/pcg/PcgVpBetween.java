package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import java.util.Date;

/**
 * The PcgVpBetween class defines an interval of time over which a target may be
 * scheduled, or "observable."
 *
 */
public interface PcgVpBetween {

    /**
     * One observable window; a visit holds a list of these, returned by getBetweens.
     */
    public Date getAfter();

    public Date getBefore();

}
