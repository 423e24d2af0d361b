package edu.belsavel.apt.model;

import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.EnumMap;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Assorted utility routines to support CosiAngleFields.
 */
public class Angles {
    /**
     * Units missing from these maps look up as null; callers either check for that or embed it as
     * text.
     */
    private static final EnumMap<AngleUnits, String> sHstUnitsMap = new EnumMap<AngleUnits, String>(AngleUnits.class);

    static {
        sHstUnitsMap.put(AngleUnits.DEGREES, "Degrees");
        sHstUnitsMap.put(AngleUnits.ARCMINS, "Arcmin");
        sHstUnitsMap.put(AngleUnits.ARCSECS, "Arcsec");
    }

    private static final EnumMap<AngleUnits, String> sMossUnitsMap = new EnumMap<AngleUnits, String>(AngleUnits.class);

    static {
        sMossUnitsMap.put(AngleUnits.DEGREES, "DEGREES");
        sMossUnitsMap.put(AngleUnits.ARCMINS, "ARCMINUTES");
        sMossUnitsMap.put(AngleUnits.ARCSECS, "ARCSECONDS");
    }

    /**
     * Returns a Double representation of the provided angle.
     *
     * @param angle An angle value
     * @return The numeric portion of the provided angle
     */
    public static Double getAngle(Angle angle)
    {
        Double retDouble = null;
        if (angle != null) {
            retDouble = angle.getValue();
        }
        return retDouble;
    }

    /**
     * Returns a String representation of the number portion of the provided angle.
     *
     * @param angle An angle value
     * @return The numeric portion of the provided angle
     */
    public static String getAngleAsString(Angle angle)
    {
        if (angle != null) {
            // Uses Double.toString form, e.g. 1.5 gives "1.5" and 1.0e7 gives "1.0E7".
            return Double.toString(angle.getValue());
        }
        else {
            return null;
        }
    }

    /**
     * Returns the HST string representation of the provided angle's units.
     *
     * @param angle An Angle value
     * @return String representation of angle's units
     */
    public static String getHstUnitsString(Angle angle)
    {
        // Unlike the other helpers, a null angle throws NullPointerException here.
        AngleUnits units = angle.getUnits();
        String hstString = getHstUnitsString(units);
        if (hstString == null) {
            throw new IllegalStateException("Angle Units "+units+" cannot be converted to an Hst Angle Units string.");
        }
        return hstString;
    }

    /**
     * Returns the HST string representation of the provided angle units.
     *
     * @param hstUnits
     * @return String representation of hstUnits.
     */
    public static String getHstUnitsString(AngleUnits hstUnits)
    {
        return(sHstUnitsMap.get(hstUnits));
    }

    /**
     * toMossString
     *
     * @param angle
     * @returnString MOSS representation of the angle
     */
    public static String toMossString(Angle angle)
    {
        if (angle == null) return null;

        double value = angle.getValue();
        AngleUnits units = angle.getUnits();
        // E.g. 30.0 in degrees gives "30.0 DEGREES". A unit missing from the map gives a "null"
        // suffix.
        String result = value + " " + sMossUnitsMap.get(units);
        return result;
    }

    /**
     * Not implemented; always throws UnsupportedOperationException.
     *
     * @param angle object to be converted to a string
     * @param units true if the angle's unit is to be included in the String
     */
    public static String toWindowString(Angle angle, boolean units, boolean sign)
    {
        throw new UnsupportedOperationException("Angles.toWindowString(Angle, boolean, boolean) not implemented.");
    }


    /**
     * Not implemented; always throws UnsupportedOperationException.
     *
     * @param angle The angle being converted to a string
     * @param units Boolean indicated whether or not the returned string will contain the unit character (false to suppress).
     */
    public static String toWindowString(Angle angle, boolean units)
    {
        throw new UnsupportedOperationException("Angles.toWindowString(Angle, boolean) not implemented.");
    }

    /**
     * Creates a string representation of the provided CosiAngleField.  If units is true, then the string
     * will include a character that denotes the angle's units.
     *
     * @param comp The angle field to be converted to a string
     * @param units Boolean indicated whether or not the returned string will contain the unit character (false to suppress).
     * @param sign Unused.
     * @return The number portion (and units if called for) of the field's angle
     */
    public static String toWindowString(CosiAngleField comp, boolean units, boolean sign) {
        // TODO: Create Strings.properties and add angle.unset

        Angle angle = (Angle) comp.get();
        // Used when the field has no angle or no string value; the unit marker then stays empty.
        String value = "<Angle> ";
        String entry = "";
        if ((angle != null) && (comp.getValueAsString() != null)) {
            String[] bar = CosiAngleField.splitCosiStringValue(comp.getValueAsString());
            // Only the first element is kept, as the number text.
            value = bar[0];
            AngleUnits unit = angle.getUnits();
            // Degrees get "D", arcminutes a single quote and arcseconds a double quote. Any other
            // unit gets no marker.
            if (unit == AngleUnits.DEGREES) {
                entry = "D";
            } else if (unit == AngleUnits.ARCMINS) {
                entry = "'";
            } else if (unit == AngleUnits.ARCSECS) {
                entry = "\"";
            }
        }
        // sign has no effect on the result.
        if (units) {
            return value + entry;
        } else {
            return value;
        }
    }

    /**
     * toWindowString
     *
     * @param comp
     * @param units
     * @returnString representation of the provided CosiAngleField.
     */
    public static String toWindowString(CosiAngleField comp, boolean units) {
        // Passes sign = true, which the three-argument form ignores.
        return Angles.toWindowString(comp, units, true);
    }

    /**
     * Not implemented; always throws UnsupportedOperationException.
     *
     * @param angle
     * @param domElement
     */
    public static void initializeFromDom(Angle angle, org.jdom2.Element domElement) {
        throw new UnsupportedOperationException("Angles.initializeFromDom(Angle, Element) not implemented.");
    }


    /**
     * initializeFromDom
     *
     * @param comp
     * @param domElement
     */
    public static void initializeFromDom(CosiAngleField comp, org.jdom2.Element domElement) {
        try {
            if (domElement != null) {
                String degreeValue = null;
                // TODO: verify order of reads
                Attribute degAttr = domElement.getAttribute(getHstUnitsString(AngleUnits.DEGREES));
                if (degAttr != null) {
                    degreeValue = degAttr.getValue() + " " + AngleUnits.DEGREES; // Instead of using an Angle object use
                }

                Attribute minAttr = domElement.getAttribute(getHstUnitsString(AngleUnits.ARCMINS));
                if (minAttr != null) {
                    degreeValue = minAttr.getValue() + " " + AngleUnits.ARCMINS; // a string builder.
                }

                Attribute secAttr = domElement.getAttribute(getHstUnitsString(AngleUnits.ARCSECS));
                if (secAttr != null) {
                    degreeValue = secAttr.getValue() + " " + AngleUnits.ARCSECS;
                }
                // With none of the three attributes present, null is passed.
                comp.setValueFromString(degreeValue);
            }
        } catch (Exception ex) {
            // Every failure is only printed, so the caller cannot tell that the value was not set.
            ex.printStackTrace();
        }
    }

    /**
     * Returns a DOM Element representing the provided Field.
     */
    public static Element getDomElement(CosiAngleField comp, String tagName) {
        // An element is always returned; it has no attribute when the field has no angle.
        Element domElement = new Element(tagName);
        Angle angle = (Angle) comp.get();
        //Hst Real only Takes one value. Do something with the three.
        String[] bar = CosiAngleField.splitCosiStringValue(comp.getValueAsString());
        if ( (angle != null) && (bar != null) ) {
            // The unit is carried by the attribute name and only the number is stored, e.g. 2.5
            // arcminutes gives Arcmin="2.5". An unmapped unit throws IllegalStateException.
            domElement.setAttribute(getHstUnitsString(angle), bar[0]);
        }
        return domElement;
    }
}
