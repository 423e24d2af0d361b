/*
 * Contract for supplying a list of subpixel offsets and how many positions it covers.
 */
package edu.belsavel.jwst.apt.model.dithers;

import java.awt.geom.Point2D;
import java.util.List;

public interface SubpixelOffsets {
    List<Point2D.Double> getOffsets();

    int numberOfPositions();
}
