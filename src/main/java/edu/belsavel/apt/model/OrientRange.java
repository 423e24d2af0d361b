/*
 * Declares a range of spacecraft orientation angles in a reference frame. It gives the minimum and
 * maximum as degrees, Angle objects and text, and normalized values. It also provides range tests
 * such as zero crossing, overlap and membership, and reads and writes the range as an XML element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;

import org.jdom2.Element;

public interface OrientRange extends TinaDocumentElement {
    /**
     * The reference frame that getReferenceFrame reports for the orient values.
     */
    public static enum Frame {V_FRAME, U_FRAME};

    /**
     * Names for the minimum and maximum orient fields.
     */
    public final static String MIN_SPACECRAFT_ORIENT_FIELD = "MinOrient";
    public final static String MAX_SPACECRAFT_ORIENT_FIELD = "MaxOrient";

    public Frame getReferenceFrame();

    public boolean isSpecified();

    public double getMinSpacecraftOrientDegrees();

    public double getMaxSpacecraftOrientDegrees();

    public Angle getMinSpacecraftOrientAngle();

    public Angle getMaxSpacecraftOrientAngle();

    public String getMinSpacecraftOrientAsString();

    public String getMaxSpacecraftOrientAsString();

    public String getMinSpacecraftOrientAsStringNoUnits();

    public String getMaxSpacecraftOrientAsStringNoUnits();

    public double getNormalizedMinSpacecraftOrient();

    public double getNormalizedMaxSpacecraftOrient();

    public void initializeFromDom(Element element);

    /**
     * Builds the element under a root name supplied by the caller, unlike the no-argument
     * getDomElement below.
     */
    public Element getDomElement(String rootName);

    public boolean crossesZero();

    public boolean overlaps(OrientRange range);

    public boolean inNormalRange();

    public boolean inRange(Angle value);

    public boolean inRange(double value);

    public boolean fullRangeSpecified();

    public double getOrientCentralAngle();

    public double getOrientRangeHalfSpan();

    public String getTypeName();

    @Override
    public Element getDomElement();

    public boolean valueEquals(Object other);
}
