package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

/**
 *
 * This interface lets generic pointing components tell their display tools where they are
 * pointed: the base offset, the dither offset, the total offset, and the aperture those
 * offsets apply to.
 *
 */
public interface PointingProvider {

    /**
     * This method returns the base offset for this positional element. A null is returned if
     * no base offset is set.
     *
     * @return The base offset, or null if there is none.
     */
    public Point2D.Double getBaseOffset();

    /**
     * This method returns the dither offset for this positional element. A null is returned if
     * no dither offset is set.
     *
     * @return The dither offset, or null if there is none.
     */
    public Point2D.Double getDitherOffset();

    /**
     * This method returns the total offset for this positional element, combining the base
     * and dither offsets.
     *
     * @return The total offset, or null if there is none.
     */
    public Point2D.Double getTotalOffset();

    /**
     * This method returns the aperture which should be applied to any offsets returned from
     * any of the other methods.
     *
     * @return The aperture for this object.
     */
    SiafEntry getAperture();

}
