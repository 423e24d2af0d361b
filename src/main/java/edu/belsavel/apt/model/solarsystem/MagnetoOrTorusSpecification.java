/*
 * Abstract moving-target specification for a position given by longitude, latitude and radius,
 * plus optional pole and origin coordinates, each held in a range-bounded double field. The type
 * string passed to the constructors names the XML element and, upper-cased, fills the TYPE entry
 * of the RPS2 text. Reading from a DOM element and writing one use the same attribute names: Long,
 * Lat, Rad, PoleLong, PoleLat, OLong, OLat and ORad. The constructors chain: the private one
 * registers fields and names, the next sets the level, and the last also loads from an element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class MagnetoOrTorusSpecification extends MovingTargetSpecification {

    /**
     * Element name used by getDomElement and toString and returned by getTypeName. TYPENAME holds
     * its upper-case form. For example, type "Torus" gives XMLNAME "Torus" and TYPENAME "TORUS".
     */
    public String XMLNAME;
    public String TYPENAME;

    /**
     * Longitudes are bounded to -360..360 and latitudes to -90..90. Radii have a lower bound of 0
     * and no upper bound, given as null. The three main fields pass true here, unlike the pole and
     * origin fields.
     */
    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "Longitude (degrees)", true, -360.0, 360.0);
    protected final CosiConstrainedDouble fLatitude = new CosiConstrainedDouble(this, "Latitude (degrees)", true, -90.0, 90.0);
    protected final CosiConstrainedDouble fRadius = new CosiConstrainedDouble(this, "Radius (km)", true, 0.0, null);

    protected final CosiConstrainedDouble fPoleLongitude = new CosiConstrainedDouble(this, "Longitude of Pole (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fPoleLatitude = new CosiConstrainedDouble(this, "Latitude of Pole (degrees)", false, -90.0, 90.0);

    protected final CosiConstrainedDouble fOriginLongitude = new CosiConstrainedDouble(this, "Longitude of Origin (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fOriginLatitude = new CosiConstrainedDouble(this, "Latitude of Origin (degrees)", false, -90.0, 90.0);
    protected final CosiConstrainedDouble fOriginRadius = new CosiConstrainedDouble(this, "Radius of Origin (km)", false, 0.0, null);

    /**
     * Replaces the property list with these eight fields rather than appending to it. A null type
     * throws a NullPointerException at toUpperCase, which uses the default locale.
     */
    private MagnetoOrTorusSpecification(String type) {
        setProperties(new TinaField[]{
                fLongitude,
                fLatitude,
                fRadius,
                fPoleLongitude,
                fPoleLatitude,
                fOriginLongitude,
                fOriginLatitude,
                fOriginRadius});
        TYPENAME = type.toUpperCase();
        XMLNAME = type;

        Cosi.completeInitialization(this, MagnetoOrTorusSpecification.class);
    }

    /**
     * The level is set only after the fields are registered and initialization is complete.
     */
    public MagnetoOrTorusSpecification(String type, int parentLevel) {
        this(type);
        setLevel(parentLevel);
    }

    /**
     * Loads from the element after the level is set. A subclass override of initializeFromDom runs
     * here before the subclass's own field initializers have run.
     */
    public MagnetoOrTorusSpecification(String type, int parentLevel, Element element) {
        this(type, parentLevel);
        initializeFromDom(element);
    }

    public Double getLongitude() {
        return fLongitude.getValue();
    }

    public String getLongitudeAsString() {
        return fLongitude.getValueAsString();
    }

    public void setLongitude(Double longitude) {
        fLongitude.set(longitude);
    }

    public void setLongitude(String longitude) {
        fLongitude.setValueFromString(longitude);
    }

    public Double getLatitude() {
        return fLatitude.get();
    }

    public String getLatitudeAsString() {
        return fLatitude.getValueAsString();
    }

    public void setLatitude(Double latitude) {
        fLatitude.set(latitude);
    }

    public void setLatitude(String latitude) {
        fLatitude.setValueFromString(latitude);
    }

    public Double getRadius() {
        return fRadius.get();
    }

    public String getRadiusAsString() {
        return fRadius.getValueAsString();
    }

    public void setRadius(Double radius) {
        fRadius.set(radius);
    }

    public void setRadius(String radius) {
        fRadius.setValueFromString(radius);
    }

    public Double getPoleLongitude() {
        return fPoleLongitude.get();
    }

    public String getPoleLongitudeAsString() {
        return fPoleLongitude.getValueAsString();
    }

    public void setPoleLongitude(Double poleLongitude) {
        fPoleLongitude.set(poleLongitude);
    }

    public void setPoleLongitude(String poleLongitude) {
        fPoleLongitude.setValueFromString(poleLongitude);
    }

    public Double getPoleLatitude() {
        return fPoleLatitude.get();
    }

    public String getPoleLatitudeAsString() {
        return fPoleLatitude.getValueAsString();
    }

    public void setPoleLatitude(Double poleLatitude) {
        fPoleLatitude.set(poleLatitude);
    }

    public void setPoleLatitude(String poleLatitude) {
        fPoleLatitude.setValueFromString(poleLatitude);
    }

    public Double getOriginLongitude() {
        return fOriginLongitude.get();
    }

    public String getOriginLongitudeAsString() {
        return fOriginLongitude.getValueAsString();
    }

    public void setOriginLongitude(Double originLongitude) {
        fOriginLongitude.set(originLongitude);
    }

    public void setOriginLongitude(String originLongitude) {
        fOriginLongitude.setValueFromString(originLongitude);
    }

    public Double getOriginLatitude() {
        return fOriginLatitude.get();
    }

    public String getOriginLatitudeAsString() {
        return fOriginLatitude.getValueAsString();
    }

    public void setOriginLatitude(Double originLatitude) {
        fOriginLatitude.set(originLatitude);
    }

    public void setOriginLatitude(String originLatitude) {
        fOriginLatitude.setValueFromString(originLatitude);
    }

    public Double getOriginRadius() {
        return fOriginRadius.get();
    }

    public String getOriginRadiusAsString() {
        return fOriginRadius.getValueAsString();
    }

    public void setOriginRadius(Double originRadius) {
        fOriginRadius.set(originRadius);
    }

    public void setOriginRadius(String originRadius) {
        fOriginRadius.setValueFromString(originRadius);
    }

    public String getTypeName() {
        return XMLNAME;
    }

    @Override
    public void initializeFromDom(final Element domElement) {
        super.initializeFromDom(domElement);
        try {
            if (domElement != null) {
                final Attribute longAttr = domElement.getAttribute("Long");
                if (longAttr != null) {
                    setLongitude(longAttr.getValue());
                }
                final Attribute latAttr = domElement.getAttribute("Lat");
                if (latAttr != null) {
                    setLatitude(latAttr.getValue());
                }
                final Attribute radAttr = domElement.getAttribute("Rad");
                if (radAttr != null) {
                    setRadius(radAttr.getValue());
                }
                final Attribute poleLongAttr = domElement.getAttribute("PoleLong");
                if (poleLongAttr != null) {
                    setPoleLongitude(poleLongAttr.getValue());
                }
                final Attribute poleLatAttr = domElement.getAttribute("PoleLat");
                if (poleLatAttr != null) {
                    setPoleLatitude(poleLatAttr.getValue());
                }
                final Attribute oLongAttr = domElement.getAttribute("OLong");
                if (oLongAttr != null) {
                    setOriginLongitude(oLongAttr.getValue());
                }
                final Attribute oLatAttr = domElement.getAttribute("OLat");
                if (oLatAttr != null) {
                    setOriginLatitude(oLatAttr.getValue());
                }
                final Attribute oRadAttr = domElement.getAttribute("ORad");
                if (oRadAttr != null) {
                    setOriginRadius(oRadAttr.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element domElement) {
        super.initializeDomElement(domElement);
        if (getLongitude() != null) {
            domElement.setAttribute("Long", getLongitudeAsString());
        }
        if (getLatitude() != null) {
            domElement.setAttribute("Lat", getLatitudeAsString());
        }
        if (getRadius() != null) {
            domElement.setAttribute("Rad", getRadiusAsString());
        }
        if (getPoleLongitude() != null) {
            domElement.setAttribute("PoleLong", getPoleLongitudeAsString());
        }
        if (getPoleLatitude() != null) {
            domElement.setAttribute("PoleLat", getPoleLatitudeAsString());
        }
        if (getOriginLongitude() != null) {
            domElement.setAttribute("OLong", getOriginLongitudeAsString());
        }
        if (getOriginLatitude() != null) {
            domElement.setAttribute("OLat", getOriginLatitudeAsString());
        }
        if (getOriginRadius() != null) {
            domElement.setAttribute("ORad", getOriginRadiusAsString());
        }
    }

    @Override
    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toRPS2StringFormat(boolean asStrings) {
        String formattedString = "TYPE=" + TYPENAME + ",LONG=" + ((asStrings) ? getLongitudeAsString() : getLongitude()) +
                ",LAT=" + ((asStrings) ? getLatitudeAsString() : getLatitude()) +
                ",RAD=" + ((asStrings) ? getRadiusAsString() : getRadius());
        if (getPoleLongitude() != null) {
            formattedString += ",POLE_LONG=" + ((asStrings) ? getPoleLongitudeAsString() : getPoleLongitude());
        }
        if (getPoleLatitude() != null) {
            formattedString += ",POLE_LAT=" + ((asStrings) ? getPoleLatitudeAsString() : getPoleLatitude());
        }
        if (getOriginLongitude() != null) {
            formattedString += ",O_LONG=" + ((asStrings) ? getOriginLongitudeAsString() : getOriginLongitude());
        }
        if (getOriginLatitude() != null) {
            formattedString += ",O_LAT=" + ((asStrings) ? getOriginLatitudeAsString() : getOriginLatitude());
        }
        if (getOriginRadius() != null) {
            formattedString += ",O_RAD=" + ((asStrings) ? getOriginRadiusAsString() : getOriginRadius());
        }
        return formattedString;
    }

    @Override
    public String toString() {
        return XMLNAME + " " + super.toString();
    }
}
