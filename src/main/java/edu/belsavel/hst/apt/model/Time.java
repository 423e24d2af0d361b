/*
 * Keeps a duration as a number plus one of five unit names, and converts it between units using
 * seconds-per-unit ratios. Each setValue overload keeps the Double and String forms in step, and
 * each path that reads or converts the value goes through one of them. getValueInUnits and
 * convertUnitsTo rely on getRatio, which looks up a unit's position in the shared unit list. The
 * value can be read from or written to XML attributes, and unit names can be mapped to and from
 * short property-file codes.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.hst.hst.rps2.transdescriptions.TransDescriptionFile;

import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Time implements HstTime {
	/**
	 * Built lazily by getUnitsVector; its order must match RATIOS index for index.
	 */
	protected static Vector<String>	UNITS			= null;
    /**
     * Seconds per unit, in the same order as UNITS: orbit duration, day, hour, minute, second.
     */
    protected static final double[] RATIOS        = { TransDescriptionFile.HST_ORBIT_DURATION, 24.0 * 3600.0, 3600.0, 60.0, 1.0 };
	
    protected Double          		fDoubleValue	= null;
	protected String           		fStringValue	= null;

	protected String	       		fUnits			= "Secs";

	/**
	 * Initialised after RATIOS; the call to getUnitsVector builds UNITS on first use. The result
	 * is RATIOS[0] / RATIOS[4], which is the orbit duration in seconds.
	 */
	private static final double sSecondsPerOrbit = new Time(1.0, "Orbits").getValueInUnits("Secs");
	
	
	public static Vector<String> getUnitsVector() {
		if (UNITS == null) {
			UNITS = new Vector<String>(5);
            UNITS.add("Orbits");
			UNITS.add("Days");
			UNITS.add("Hours");
			UNITS.add("Mins");
			UNITS.add("Secs");
		}
		return UNITS;
	}
	
	public Time() {
	}

	public Time(Double value, String units) {
		setValue(value);
		fUnits = units;
	}

	public Time(String value, String units) {
		setValue(value);
		fUnits = units;
	}

	public boolean isSpecified() {
		// True only when there is a parsed value and the unit is one of the five names.
		return (((getValue() != null) && (getUnitsVector().contains(getUnits()))));
	}
	
	private Double getValue() {
		return fDoubleValue;
	}

	public String getStringValue() {
		return fStringValue;
	}

	public String getUnits() {
		return fUnits;
	}

	/**
	 * When this value is null, units are ignored and equality holds only if the other value is
	 * null too.
	 */
	private boolean equalsTime(Time t) {
		if (t == null) {
			return false;
		} else if (getValue() == null) {
			return (t.getValue() == null);
		}
		return ((getValue().equals(t.getValue())) && (getUnits().equals(t.getUnits())));
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Time) return equalsTime((Time) o);
		return super.equals(o);
	}

	public Double getValueInUnits(String units) {
		if (fDoubleValue == null) {
			return null;
		} else {
			return (fDoubleValue) * (getRatio(fUnits, units));
		}
	}

	/**
	 * Both names must be in the unit list, or indexOf returns -1 and the array lookup throws.
	 * Example: Hours to Mins gives 3600 / 60 = 60, so 2 Hours becomes 120.
	 */
	protected double getRatio(String units1, String units2) {
		return (RATIOS[getUnitsVector().indexOf(units1)] / RATIOS[getUnitsVector().indexOf(units2)]);
	}

	public void setValue(Double value) {
		fDoubleValue = value;
		fStringValue = (fDoubleValue == null) ? null : fDoubleValue.toString();
	}

	/**
	 * Unparsable text clears both forms rather than keeping the text alone.
	 */
	public void setValue(String value) {
		fStringValue = value;
		try {
			fDoubleValue = (fStringValue == null) ? null : Double.parseDouble(fStringValue);
		} catch (NumberFormatException e) {
			fStringValue = null;
			fDoubleValue = null;
		}
	}
	
	public void setUnits(String units) {
		fUnits = units;
	}
	
	public void convertUnitsTo(String units) {
		if (units == null) return;
		// When the unit is unchanged, the stored string is left as it was.
		if (!units.equals(fUnits)) {
			setValue(getValueInUnits(units));
			setUnits(units);
		}
	}

    public String toString()
    {
    	return getStringValue() + " " +  getUnits();
    }
    
    /**
     * Attributes are checked in order, so the last one present wins. Hrs is used instead of Hours
     * when both exist, and likewise for Mins and Secs. With no match, the fields are unchanged.
     */
    public void initializeFromDom(Element timeEl) {
		try {
			Attribute attr = timeEl.getAttribute("Orbits");
			if (attr != null) {
				setValue(attr.getValue());
				fUnits = "Orbits";
			}
			attr = timeEl.getAttribute("Days");
			if (attr != null) {
				setValue(attr.getValue());
				fUnits = "Days";
			}
			attr = timeEl.getAttribute("Hrs");
			if (attr != null) {
				setValue(attr.getValue());
				fUnits = "Hours";
			}
			else {
				attr = timeEl.getAttribute("Hours");
				if (attr != null) {
					setValue(attr.getValue());
					fUnits = "Hours";
				}
			}
			attr = timeEl.getAttribute("Mins");
			if (attr != null) {
				setValue(attr.getValue());
				fUnits = "Mins";
			}
			else {
				attr = timeEl.getAttribute("Minutes");
				if (attr != null) {
					setValue(attr.getValue());
					fUnits = "Mins";
				}
			}
			attr = timeEl.getAttribute("Secs");
			if (attr != null) {
				setValue(attr.getValue());
				fUnits = "Secs";
			}
			else {
				attr = timeEl.getAttribute("Seconds");
				if (attr != null) {
					setValue(attr.getValue());
					fUnits = "Secs";
				}
			}			
		}
		catch (Exception e) {			
			e.printStackTrace();
		}
		
    }
	
	public Element getDomElement(String name) {
		Element timeEl = new Element(name);
		
		if (fStringValue != null) {
			// Units are compared by content; other units give no attribute.
			if ("Orbits".equals(this.getUnits())) {
				timeEl.setAttribute("Orbits", fStringValue);
			}
			else if ("Days".equals(this.getUnits())) {
				timeEl.setAttribute("Days", fStringValue);
			}
			else if ("Hours".equals(this.getUnits())) {
				// Hours are written as Hrs, which initializeFromDom reads back first.
				timeEl.setAttribute("Hrs", fStringValue);
			}
			else if ("Mins".equals(this.getUnits())) {
				timeEl.setAttribute("Mins", fStringValue);
			}
			else if ("Secs".equals(this.getUnits())) {
				timeEl.setAttribute("Secs", fStringValue);
			}
		}
		return timeEl;
	}

	public String propFileUnits() {
		return propFileUnits(getUnits());
	}

	
	/**
	 * Also compares by content; unmatched units give an empty string.
	 */
	public static String propFileUnits(String units) {
		if ("Orbits".equals(units)) {
			return " Orbits";
		}
		else if ("Days".equals(units)) {
			return "D";
		}
		else if ("Hours".equals(units)) {
			return "H";
		}
		else if ("Mins".equals(units)) {
			return "M";
		}
		else if ("Secs".equals(units)) {
			return "S";
		}

		return "";
	}

	/**
	 * Unmatched codes, including null, give an empty unit name.
	 */
	public static String timeUnitsFromPropFile(String time_units)
	{	String units = "";
    	if ("Orbits".equals(time_units))
		{
			units = "Orbits";
		}
		else if ("D".equals(time_units))
		{
			units = "Days";
		}
		else if ("H".equals(time_units))
		{
			units = "Hours";
		}
		else if ("M".equals(time_units))
		{
			units = "Mins";
		}
		else if ("S".equals(time_units))
		{
			units = "Secs";
		}
		return units;

	}

	public static double getSecondsPerOrbit()
	{
		return sSecondsPerOrbit;
	}
    
}
