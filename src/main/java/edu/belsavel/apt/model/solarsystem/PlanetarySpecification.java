/*
 * Keeps a planet-relative target's angular position and angular drift in CosiConstrainedDouble
 * fields, which the getters and setters read and write either as a Double or as text parsed by the
 * field. initializeFromDom fills these fields, plus the inherited epoch and epoch time scale, from
 * a JDOM element after the superclass has read its own part. initializeDomElement writes them back
 * as attributes in the same layered order. The two subclasses here call both methods through super
 * before handling their own attributes, so this part is processed before theirs.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetarySpecification extends MovingTargetSpecification {
    /**
     * Longitude is built with limits -360.0 and 360.0 and latitude with -90.0 and 90.0; the two
     * rate fields pass null for both limits.
     */
    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "Longitude (degrees)", true, Double.valueOf(-360.0), Double.valueOf(360.0));
    protected final CosiConstrainedDouble fLatitude = new CosiConstrainedDouble(this, "Latitude (degrees)", true, Double.valueOf(-90.0), Double.valueOf(90.0));
    protected final CosiConstrainedDouble fLongRate = new CosiConstrainedDouble(this, "Longitude Rate Of Change (degrees/day)", false, null, null);
    protected final CosiConstrainedDouble fLatRate = new CosiConstrainedDouble(this, "Latitude Rate Of Change (degrees/day)", false, null, null);

    public Double getLongitude() { return (Double) fLongitude.getValue(); }
    public String getLongitudeAsString() { return fLongitude.getValueAsString(); }
    public void setLongitude(Double longitude) { fLongitude.setValue(longitude); }
    public void setLongitude(String inLongitude) { fLongitude.setValueFromString(inLongitude); }

    public Double getLatitude() { return (Double) fLatitude.getValue(); }
    public String getLatitudeAsString() { return fLatitude.getValueAsString(); }
    public void setLatitude(Double latitude) { fLatitude.setValue(latitude); }
    public void setLatitude(String inLatitude) { fLatitude.setValueFromString(inLatitude); }

    public Double getLongRate() { return (Double) fLongRate.getValue(); }
    public String getLongRateAsString() { return fLongRate.getValueAsString(); }
    public void setLongRate(Double longRate) { fLongRate.setValue(longRate); }
    public void setLongRate(String inLongRate) { fLongRate.setValueFromString(inLongRate); }

    public Double getLatRate() { return (Double) fLatRate.getValue(); }
    public String getLatRateAsString() { return fLatRate.getValueAsString(); }
    public void setLatRate(Double LatRate) { fLatRate.setValue(LatRate); }
    public void setLatRate(String inLatRate) { fLatRate.setValueFromString(inLatRate); }

    /**
     * Each attribute is applied only when present, so a missing Long, Lat, RLong or RLat leaves
     * that field's current value in place rather than clearing it. A null element skips everything
     * after the superclass call.
     */
    @Override public void initializeFromDom(Element inElement) {
        super.initializeFromDom(inElement);
        if (inElement != null) {
            Attribute lAttribute = inElement.getAttribute("Long");
            if (lAttribute != null) fLongitude.setValueFromString(lAttribute.getValue());
            lAttribute = inElement.getAttribute("Lat");
            if (lAttribute != null) fLatitude.setValueFromString(lAttribute.getValue());
            lAttribute = inElement.getAttribute("RLong");
            if (lAttribute != null) fLongRate.setValueFromString(lAttribute.getValue());
            lAttribute = inElement.getAttribute("RLat");
            if (lAttribute != null) fLatRate.setValueFromString(lAttribute.getValue());


            // An Epoch child element takes precedence over an Epoch attribute. If the child exists
            // but does not yield a Date, the epoch is left unchanged and the attribute is not
            // read.
            Element lEpoch = inElement.getChild("Epoch");
            if (lEpoch != null) {
                Object lDateAsObject = JdomUtilities.getDateFromElement(lEpoch);
                if (lDateAsObject instanceof Date) {
                    setEpoch((Date)lDateAsObject);
                }
            } else setEpoch(inElement.getAttributeValue("Epoch"));

            lAttribute = inElement.getAttribute("EpochTimeScale");
            if (lAttribute != null) {
                setEpochTimeScale(lAttribute.getValue());
            } else {
               setEpochTimeScale("UTC"); // default time scale when none is given
            }
        }
    }

    /**
     * Coordinates and rates are written only when non-null, but Epoch and EpochTimeScale are
     * always written as attributes. An epoch read from a child element therefore comes back out as
     * an attribute.
     */
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        if (getLongitude() != null) element.setAttribute("Long",fLongitude.getValueAsString());
        if (getLatitude() != null) element.setAttribute("Lat", fLatitude.getValueAsString());
        if (getLongRate() != null) element.setAttribute("RLong", fLongRate.getValueAsString());
        if (getLatRate() != null) element.setAttribute("RLat", fLatRate.getValueAsString());
        element.setAttribute("Epoch", getEpochAsString());
        element.setAttribute("EpochTimeScale", getEpochTimeScale());
    }
}
