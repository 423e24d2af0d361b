/*
 * Adds longitude, latitude and their daily rates of change to a moving target specification. The
 * four constrained double fields are exposed as Double values and as strings. In XML they are
 * stored as the attributes Long, Lat, RLong and RLat, next to the epoch and the epoch time scale.
 * Reading leaves absent coordinate attributes untouched and defaults the time scale to UTC;
 * writing skips unset coordinates but always writes the epoch.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Specification for planetary-level moving targets.  Contains
 * parameters common to all planetary level moving targets.
 */
public abstract class PlanetarySpecification extends MovingTargetSpecification {

    //=======================================================================================
    // Fields

    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "Longitude (degrees)", true, -360.0, 360.0);
    /**
     * Longitude is bounded to -360..360 degrees and latitude to -90..90; both pass true where the
     * rate fields pass false.
     */
    protected final CosiConstrainedDouble fLatitude = new CosiConstrainedDouble(this, "Latitude (degrees)", true, -90.0, 90.0);
    /**
     * The rate fields pass null for both bounds instead of numeric limits.
     */
    protected final CosiConstrainedDouble fLongRate = new CosiConstrainedDouble(this, "Longitude Rate Changes (degrees/day)", false, null, null);
    protected final CosiConstrainedDouble fLatRate = new CosiConstrainedDouble(this, "Latitude Rate Changes (degrees/day)", false, null, null);

    //=======================================================================================
    // Accessors

    public Double getLongitude() {
        // The field value is cast to Double and is null when unset, which initializeDomElement
        // relies on to skip the attribute.
        return (Double) fLongitude.getValue();
    }

    public String getLongitudeAsString() {
        return fLongitude.getValueAsString();
    }

    public void setLongitude(Double longitude) {
        fLongitude.setValue(longitude);
    }

    /**
     * The string overload hands parsing to the field instead of converting here.
     */
    public void setLongitude(String longitude) {
        fLongitude.setValueFromString(longitude);
    }

    public Double getLatitude() {
        return (Double) fLatitude.getValue();
    }

    public String getLatitudeAsString() {
        return fLatitude.getValueAsString();
    }

    public void setLatitude(Double latitude) {
        fLatitude.setValue(latitude);
    }

    public void setLatitude(String latitude) {
        fLatitude.setValueFromString(latitude);
    }

    public Double getLongRate() {
        return (Double) fLongRate.getValue();
    }

    public String getLongRateAsString() {
        return fLongRate.getValueAsString();
    }

    public void setLongRate(Double longRate) {
        fLongRate.setValue(longRate);
    }

    public void setLongRate(String longRate) {
        fLongRate.setValueFromString(longRate);
    }

    public Double getLatRate() {
        return (Double) fLatRate.getValue();
    }

    public String getLatRateAsString() {
        return fLatRate.getValueAsString();
    }

    public void setLatRate(Double latRate) {
        fLatRate.setValue(latRate);
    }

    public void setLatRate(String latRate) {
        fLatRate.setValueFromString(latRate);
    }

    //=======================================================================================
    // Others

    public void initializeFromDom(Element root) {
		// The superclass reads the element before the null check, so a null root still reaches
		// super.initializeFromDom and then returns here.
		super.initializeFromDom(root);

		if (root == null) {
			return;
		}

        Attribute attribute;
        attribute = root.getAttribute("Long");
        if (attribute != null) {
            fLongitude.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("Lat");
        if (attribute != null) {
            fLatitude.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("RLong");
        if (attribute != null) {
            fLongRate.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("RLat");
        if (attribute != null) {
            fLatRate.setValueFromString(attribute.getValue());
        }

        // An "Epoch" child element takes precedence, but its value is applied only when
        // JdomUtilities returns a Date; any other result leaves the epoch unchanged.
        Element child = root.getChild("Epoch");
        if (child != null) {
            Object date = JdomUtilities.getDateFromElement(child);
            if (date instanceof Date) {
                setEpoch((Date) date);
            }
        } else {
            // Without an Epoch child, the "Epoch" attribute string is passed to setEpoch even when
            // it is absent and therefore null.
            setEpoch(root.getAttributeValue("Epoch"));
        }

        attribute = root.getAttribute("EpochTimeScale");
        if (attribute != null) {
            setEpochTimeScale(attribute.getValue());
        } else {
            // A missing time scale attribute is read as "UTC".
            setEpochTimeScale("UTC");
        }
	}

	protected void initializeDomElement(Element root) {
		super.initializeDomElement(root);

        // Each coordinate and rate attribute is written only when its value is non-null, mirroring
        // the conditional reads above.
        if (getLongitude() != null) {
            root.setAttribute("Long",fLongitude.getValueAsString());
        }
        if (getLatitude() != null) {
            root.setAttribute("Lat", fLatitude.getValueAsString());
        }
        if (getLongRate() != null) {
            root.setAttribute("RLong", fLongRate.getValueAsString());
        }
        if (getLatRate() != null) {
            root.setAttribute("RLat", fLatRate.getValueAsString());
        }

        // The epoch and the time scale are always written, whether or not any coordinate is set.
        root.setAttribute("Epoch", getEpochAsString());
        root.setAttribute("EpochTimeScale", getEpochTimeScale());
	}
}
