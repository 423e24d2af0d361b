/*
 * A contract for a mutable two-dimensional offset. X and y can be read or set either without a
 * frame or in a named frame. translate shifts the offset in place, and add and subtract combine
 * two offsets into an XYOffsetObjectModel result.
 */
package edu.belsavel.apt.model.toolinterfaces;

/**
 * An XY offset embeddable within an observation
 */
public interface XYOffsetObjectModel {

    public double getX();

    public double getY();

    /**
     * frame names the coordinate frame for the value; the getters without a frame leave the frame
     * to the implementation.
     */
    public double getX(String frame);

    public double getY(String frame);

    public void set(double x, double y);

    public void set(double x, double y, String frame);

    public void translate(double x, double y);

    public XYOffsetObjectModel add(XYOffsetObjectModel b);

    public XYOffsetObjectModel subtract(XYOffsetObjectModel b);


}
