package edu.belsavel.hst.apt.model;

import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class is meant to manage time-related values.  It contains both a numeric value
 * and the time units in which that value is specified.  It also has a vector of legal
 * time units (UNITS) and the ratios for converting between them.  It also includes
 * functions that facilitate managing this in coordination with a time-related Field.
 *
 * @see TimeField
 */
public class Time implements HstTime {

    /*********************************************************************
     * Internal data
     *********************************************************************/

    protected static Vector UNITS = null;
    /**
     * Indexed in step with getUnitsVector: Orbits, Days, Hours, Mins, Secs, each as seconds per
     * unit. Reordering either list breaks every conversion.
     */
    protected static final double[] RATIOS = new double[] {
        5750.0, 86400.0, 3600.0, 60.0, 1.0 };



    protected Double fDoubleValue = null;
    protected String fStringValue = null;
    protected String fUnits = "Secs";

    /**
     * @return the vector of time units
     */
    public static Vector getUnitsVector() {
        // Built lazily without synchronization, and callers get the shared Vector itself, so
        // changing it changes the units for all Time objects.
        if (UNITS == null) {
            UNITS = new Vector(5);
            UNITS.add("Orbits");
            UNITS.add("Days");
            UNITS.add("Hours");
            UNITS.add("Mins");
            UNITS.add("Secs");
        }
        return UNITS;
    }


    /*********************************************************************
     * Constructors
     *********************************************************************/

    public Time() {

    }

    /**
     * Constructor assuming value is passed in as Double and not String formatted
     *
     * @param value time value
     * @param units one of the legal time units
     */
    public Time(Double value, String units) {
        setValue(value);
        fUnits = units;
    }

    /**
     * Constructor assuming value is passed in as string and not Double formatted
     *
     * @param value time value
     * @param units one of the legal time units
     */
    public Time(String value, String units) {
        setValue(value);
        fUnits = units;
    }


    /*********************************************************************
     * Public functions
     *********************************************************************/

    /**
     * @return Double representing time value
     */
    public Double getValue() {
        return fDoubleValue;
    }

    /**
     * @return String representing time value
     */
    public String getStringValue() {
        return fStringValue;
    }

    /**
     * @return String representing time units
     */
    public String getUnits() {
        return fUnits;
    }

    /**
     * Compare this Time with a different Time for an exact match.
     * Always returns FALSE if the other Time is null.
     *
     * @param time The value to compare this Time to.
     * @return true if both values are null, or if the values are equal
     * and their units are equal also.
     */
    public boolean equals(Time time)
    {
        // The other Time counts as a match when both values are null, whatever the units.
        if (time == null)
        {
            return false;
        }

        if (this.getValue() == null)
        {
            return (time.getValue() == null);
        }

        // Compares value and units separately, so 1 Hours and 60 Mins are not equal.
        return (this.getValue().equals(time.getValue())
                && this.getUnits().equals(time.getUnits()));

    }

    /**
     *
     * @param units one of the legal time units
     * @return Double object representing time value as expressed in input units
     */
    public Double getValueInUnits(String units) {
        if (fDoubleValue == null) return null;
        // Multiply by the ratio from the current units to the target: 2 Hours in Mins is 2 * 3600
        // / 60 = 120.
        return new Double((fDoubleValue.doubleValue()) * getRatio(fUnits, units));
    }

    protected double getRatio(String units1, String units2) {
        //get indices from the Vector and use it to get corresponding ratio value
        return RATIOS[getUnitsVector().indexOf(units1)] /
               RATIOS[getUnitsVector().indexOf(units2)];
    }

    /**
     * Sets Time value as specified by incoming Double
     *
     * @param value Double object representing the time value
     */
    public void setValue(Double value) {
        fDoubleValue = value;
        if (fDoubleValue == null) fStringValue = null;
        else fStringValue = fDoubleValue.toString();
    }

    /**
     * Sets Time value as specified by incoming String
     *
     * @param string String representing the time value
     */
    public void setValue(String string) {
        fStringValue = string;
        try {
            // Both fields must always describe the same value, so a parse failure clears both
            // rather than leaving a stale double.
            fDoubleValue = (fStringValue == null ? null : new Double(Double.parseDouble(fStringValue)));
        } catch (NumberFormatException e) {
            //If the value in the string isn't a double, no exception is thrown; both
            //representations are cleared so that we know that there is no value.
            fStringValue = null;
            fDoubleValue = null;
        }
    }

    /**
     *
     * Sets units for time value
     *
     * @param units String representing time units
     */
    public void setUnits(String units) {
            fUnits = units;
    }

    /**
     *
     * Converts units to whatever is passed in and recomputes numeric value
     * of time according to the corresponding ratios, and resets the units to
     * the units of the incoming parameter
     *
     * @param units String representing time units
     */
    public void convertUnitsTo(String units) {
        if (units == null)
            return;

        // Value is converted before the units change, because getValueInUnits reads the current
        // units.
        if (!units.equals(fUnits)) {
            setValue(getValueInUnits(units));
            setUnits(units);
        }
    }

    /**
     *
     * @return String representation of the time value and the current units
     */
    @Override
    public String toString() {
        return getStringValue() + " " + getUnits();
    }

    /*********************************************************************
     * Miscellaneous functions
     *********************************************************************/

    /**
     * Read the incoming Dom element content and sets fields accordingly.
     * The incoming Dom can be in either of some different formats that have
     * been used in earlier OPPS versions.
     */
    public void initializeFromDom(Element element) {

        Attribute attribute;

        try
        {
            //Missing attributes are skipped; later units override earlier ones.
            attribute = element.getAttribute("Orbits");
            if (attribute != null)
            {
                setValue(attribute.getValue());
                fUnits = "Orbits";
            }

            attribute = element.getAttribute("Days");
            if (attribute != null)
            {
                setValue(attribute.getValue());
                fUnits = "Days";
            }

            attribute = element.getAttribute("Hrs");
            if (attribute != null)
            {
                setValue(attribute.getValue());
                fUnits = "Hours";
            } else {
                attribute = element.getAttribute("Hours");
                if (attribute != null)
                {
                    setValue(attribute.getValue());
                    fUnits = "Hours";
                }
            }

            attribute = element.getAttribute("Mins");
            if (attribute != null)
            {
                setValue(attribute.getValue());
                fUnits = "Mins";
            } else {
                attribute = element.getAttribute("Minutes");
                if (attribute != null)
                {
                    setValue(attribute.getValue());
                    fUnits = "Mins";
                }
            }

            attribute = element.getAttribute("Secs");
            if (attribute != null)
            {
                setValue(attribute.getValue());
                fUnits = "Secs";
            } else {
                attribute = element.getAttribute("Seconds");
                if (attribute != null)
                {
                    setValue(attribute.getValue());
                    fUnits = "Secs";
                }
            }

        } catch (Exception e) {
            // Any failure is printed and whatever has been set so far is kept.
            e.printStackTrace();
        }
    }

    /**
     *
     * @param name desired name for the Dom element corresponding to this object
     * @return Dom Element corresponding to this object using the specified name.
     */
    public Element getDomElement(String name) {
        Element result = new Element(name);
        if (fStringValue != null) {
            // Units are compared by content; other units, or a null value, give an element with
            // no attribute.
            if ("Orbits".equals(getUnits()))
                result.setAttribute("Orbits", fStringValue);
            else if ("Days".equals(getUnits()))
                result.setAttribute("Days", fStringValue);
            else if ("Hours".equals(getUnits()))
                result.setAttribute("Hrs", fStringValue);
            else if ("Mins".equals(getUnits()))
                result.setAttribute("Mins", fStringValue);
            else if ("Secs".equals(getUnits()))
                result.setAttribute("Secs", fStringValue);
        }
        return result;
    }

    /**
     * @return the units suffix used in the proposal file, or an empty string
     * for unknown units
     */
    public String propFileUnits() {
        String units = getUnits();
        String result = "";
        // Also compares by content, so only unknown units give the empty suffix.
        if ("Orbits".equals(units))
            result = " Orbits";
        else if ("Days".equals(units))
            result = "D";
        else if ("Hours".equals(units))
            result = "H";
        else if ("Mins".equals(units))
            result = "M";
        else if ("Secs".equals(units))
            result = "S";
        return result;
    }

}
