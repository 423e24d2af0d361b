/*
 * Holds the position of a torus or magnetosphere as eight numeric fields, and moves them between
 * three forms: typed accessors, XML attributes and an RPS2 keyword string. The constructor
 * registers the fields, takes both the XML and the RPS2 type name from one argument, and picks the
 * help tag; subclasses supply that name. initializeFromDom reads the attributes into the fields
 * through the string setters, and initializeDomElement writes them back under the same attribute
 * names. toRPS2StringFormat builds the keyword form. Longitude, latitude and radius are required;
 * the five pole and origin fields are optional and are left out of the XML and RPS2 output while
 * unset.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.util.HelpSets;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Base class for TORUS or MAGNETOSPHERE.  Longitude, latitude and radius are
 * required.  All other properties are OPTIONAL.
 * 
 * Supported RPS2 structure:
 * TYPE=TORUS,LONG=nnn,LAT=nnn,RAD=nnn,POLE_LONG=nnn,POLE_LAT=nnn,O_LONG=nnn,O_LAT=nnn,O_RAD=nnn
 * 
 * @see MovingTargetSpecification
 */
public abstract class MagnetoOrTorusSpecification extends MovingTargetSpecification {
    
    /** Torus or Magneto element names in XML */
    public String XMLNAME; // either Magneto or Torus

    /** Name of this element type, uppercase to use in RPS2 strings: MAGNETO or TORUS */
    public String TYPENAME;
            
    // Values specifed by the user.
    protected final CosiConstrainedDouble fLongitude    = new CosiConstrainedDouble(this, "Longitude (degrees)", true, -360.0, 360.0);
    /**
     * Latitudes are limited to -90..90 degrees, while the longitudes accept -360..360, so a
     * longitude of 350 and one of -10 both fall in range.
     */
    protected final CosiConstrainedDouble fLatitude     = new CosiConstrainedDouble(this, "Latitude (degrees)", true, -90.0, 90.0);
    /**
     * Radius has a lower bound of 0 km and no upper bound (null maximum); fOriginRadius below uses
     * the same range.
     */
    protected final CosiConstrainedDouble fRadius       = new CosiConstrainedDouble(this, "Radius (km)", true, 0.0, null);

    // Optional fields
    protected final CosiConstrainedDouble fPoleLongitude    = new CosiConstrainedDouble(this, "Longitude of Pole (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fPoleLatitude     = new CosiConstrainedDouble(this, "Latitude of Pole (degrees)", false, -90.0, 90.0);
    protected final CosiConstrainedDouble fOriginLongitude  = new CosiConstrainedDouble(this, "Longitude of Origin (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fOriginLatitude   = new CosiConstrainedDouble(this, "Latitude of Origin (degrees)", false, -90.0, 90.0);
    protected final CosiConstrainedDouble fOriginRadius     = new CosiConstrainedDouble(this, "Radius of Origin (km)", false, 0.0, null);

    /**
     * Creates the specification for the given XML type name (Magneto or Torus).
     */
    private MagnetoOrTorusSpecification(String aTypeName) {
        // Registers all eight fields as this element's properties; getProperties then returns
        // them, so the help-tag loop reaches each one.
        setProperties(new TinaField[]{fLongitude, fLatitude, fRadius, fPoleLongitude, fPoleLatitude, fOriginLongitude, fOriginLatitude, fOriginRadius});
        // Both names come from one argument: "Magneto" gives TYPENAME MAGNETO for RPS2 strings and
        // XMLNAME Magneto for the DOM element.
        TYPENAME = aTypeName.toUpperCase();
        XMLNAME = aTypeName;
        TinaField[] props = getProperties();
        for (int i = 0; i < props.length; i++) {
            // Only the exact XMLNAME "Torus" selects the torus help tag; any other name, including
            // "Magneto" or a lowercase "torus", gets the magnetosphere tag.
            if ("Torus".equals(XMLNAME)) {
                props[i].setHelpSetAndTag("MTARPOS_Torus", HelpSets.PII_INSTR);
            } else {
                props[i].setHelpSetAndTag("MTARPOS_Magneto", HelpSets.PII_INSTR);
            }
        }
        // Runs last, after the fields are registered and tagged; a subclass such as
        // MagnetoSpecification calls it again with its own class once this constructor returns.
        Cosi.completeInitialization(this, MagnetoOrTorusSpecification.class);
    }
    
    public MagnetoOrTorusSpecification(String aName, int aLevel) {
        // The level is set after the fields exist; setLevel switches the tree icon for levels 1 to
        // 3, and for any other number it stores the level but keeps the previous icon.
        this(aName);
        setLevel(aLevel);
    }
    
    public MagnetoOrTorusSpecification(String aName, int aLevel, Element anElement) {
        this(aName, aLevel);
        // Attributes are read only after the fields and level are in place, so values from the
        // element overwrite the initial ones.
        initializeFromDom(anElement);
    }

    //
    // Accessor Methods for the various properties
    //

    /* Longitude */
    public Double getLongitude() {
        return fLongitude.getValue();
    }
    
    public String getLongitudeAsString() {
        return fLongitude.getValueAsString();
    }

    public void setLongitude(Double aLong) {
        fLongitude.set(aLong);
    }       
    
    public void setLongitude(String aLong) {
        fLongitude.setValueFromString(aLong);
    }
    
    /* Latitude */
    public Double getLatitude() {
        return fLatitude.get();
    }

    public String getLatitudeAsString() {
        return fLatitude.getValueAsString();
    }

    public void setLatitude(Double aLatitude) {
        fLatitude.set(aLatitude);
    }
    
    public void setLatitude(String aLatitude) {
        fLatitude.setValueFromString(aLatitude);
    }


    /* Radius */
    public Double getRadius() {
        return (Double) fRadius.get();
    }

    public String getRadiusAsString() {
        return fRadius.getValueAsString();
    }
    
    public void setRadius(Double aRadius) {
        fRadius.set(aRadius);
    }
    
    public void setRadius(String aRadius) {
        fRadius.setValueFromString(aRadius);
    }
    
    /* PoleLongitude */
    public Double getPoleLongitude() {
        return fPoleLongitude.get();
    }
    
    public String getPoleLongitudeAsString() {
        return fPoleLongitude.getValueAsString();
    }

    public void setPoleLongitude(Double aLong) {
        fPoleLongitude.set(aLong);
    }       
    
    public void setPoleLongitude(String aLong) {
        fPoleLongitude.setValueFromString(aLong);
    }
    
    /* PoleLatitude */
    public Double getPoleLatitude() {
        return fPoleLatitude.get();
    }

    public String getPoleLatitudeAsString() {
        return fPoleLatitude.getValueAsString();
    }

    public void setPoleLatitude(Double aLatitude) {
        fPoleLatitude.set(aLatitude);
    }
    
    public void setPoleLatitude(String aLatitude) {
        fPoleLatitude.setValueFromString(aLatitude);
    }
    
    
    /* OriginLongitude */
    public Double getOriginLongitude() {
        return fOriginLongitude.get();
    }
    
    public String getOriginLongitudeAsString() {
        return fOriginLongitude.getValueAsString();
    }

    public void setOriginLongitude(Double aLong) {
        fOriginLongitude.set(aLong);
    }       
    
    public void setOriginLongitude(String aLong) {
        fOriginLongitude.setValueFromString(aLong);
    }
    
    /* OriginLatitude */
    public Double getOriginLatitude() {
        return fOriginLatitude.get();
    }

    public String getOriginLatitudeAsString() {
        return fOriginLatitude.getValueAsString();
    }

    public void setOriginLatitude(Double aLatitude) {
        fOriginLatitude.set(aLatitude);
    }
    
    public void setOriginLatitude(String aLatitude) {
        fOriginLatitude.setValueFromString(aLatitude);
    }
    
    /* OriginRadius */
    public Double getOriginRadius() {
        return fOriginRadius.get();
    }

    public String getOriginRadiusAsString() {
        return fOriginRadius.getValueAsString();
    }

    public void setOriginRadius(Double aRadius) {
        fOriginRadius.set(aRadius);
    }

    public void setOriginRadius(String aRadius) {
        fOriginRadius.setValueFromString(aRadius);
    }

    
    //
    // Other simple utility methods
    //
    
    public String getTypeName() {
        // Returns the mixed-case XML name, such as Torus, not the uppercase TYPENAME used in RPS2
        // strings.
        return XMLNAME;
    }
   
    
    /**
     * Initializes the properties from the attributes of a DOM element.
     */
    @Override
    public void initializeFromDom(Element anElement) {
        // Superclass data is read first; each of the eight attributes is then applied through its
        // string setter only when present, so an absent attribute leaves the current value
        // unchanged.
        super.initializeFromDom(anElement);
        try {
            if (anElement != null) {
                // Initialize properties from attributes
                Attribute att;
                if ((att = anElement.getAttribute("Long")) != null) {
                    this.setLongitude(att.getValue());
                }
                if ((att = anElement.getAttribute("Lat")) != null) {
                    this.setLatitude(att.getValue());
                }
                if ((att = anElement.getAttribute("Rad")) != null) {
                    this.setRadius(att.getValue());
                }
                if ((att = anElement.getAttribute("PoleLong")) != null) {
                    this.setPoleLongitude(att.getValue());
                }
                if ((att = anElement.getAttribute("PoleLat")) != null) {
                    this.setPoleLatitude(att.getValue());
                }
                if ((att = anElement.getAttribute("OLong")) != null) {
                    this.setOriginLongitude(att.getValue());
                }
                if ((att = anElement.getAttribute("OLat")) != null) {
                    this.setOriginLatitude(att.getValue());
                }
                if ((att = anElement.getAttribute("ORad")) != null) {
                    this.setOriginRadius(att.getValue());
                }
            }
        } catch (Exception e) {
            // An exception from any setter stops reading at that attribute: earlier values are
            // kept, later attributes are not applied, and nothing is rethrown to the caller.
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element aDomElement) {
        // The attribute names written here match those read in initializeFromDom, so an element
        // written and then read back restores the same fields; a null field produces no attribute.
        super.initializeDomElement(aDomElement);
        
        if (getLongitude() != null) {
            aDomElement.setAttribute("Long", this.getLongitudeAsString());
        }
        if (getLatitude() != null) {
            aDomElement.setAttribute("Lat", this.getLatitudeAsString());
        }
        if (getRadius() != null) {
            aDomElement.setAttribute("Rad", this.getRadiusAsString());
        }
        if (getPoleLongitude() != null) {
            aDomElement.setAttribute("PoleLong", this.getPoleLongitudeAsString());
        }
        if (getPoleLatitude() != null) {
            aDomElement.setAttribute("PoleLat", this.getPoleLatitudeAsString());
        }
        if (getOriginLongitude() != null) {
            aDomElement.setAttribute("OLong", this.getOriginLongitudeAsString());
        }
        if (getOriginLatitude() != null) {
            aDomElement.setAttribute("OLat", this.getOriginLatitudeAsString());
        }
        if (getOriginRadius() != null) {
            aDomElement.setAttribute("ORad", this.getOriginRadiusAsString());
        }
    }
    
    @Override
    public Element getDomElement() {
        // The element is named by XMLNAME, so a torus is saved as a Torus element and a
        // magnetosphere as a Magneto element.
        Element mySelf = new Element(XMLNAME);
        initializeDomElement(mySelf);
        return (mySelf);
    }
    
    @Override
    public String toRPS2StringFormat(boolean rps2Format) {
        // With rps2Format true each value comes from the field's string form; with false the
        // Double itself is concatenated. LONG, LAT and RAD are always written. For example,
        // longitude 10, latitude 5, radius 100 and only pole longitude 20 set, with rps2Format
        // false, give TYPE=TORUS,LONG=10.0,LAT=5.0,RAD=100.0,POLE_LONG=20.0.
        String result = "TYPE=" + TYPENAME + ",LONG=" + (rps2Format ? getLongitudeAsString() : getLongitude())
                                + ",LAT=" + (rps2Format ? getLatitudeAsString() : getLatitude())
                                + ",RAD=" + (rps2Format ? getRadiusAsString() : getRadius());
        // Optional keys follow in a fixed order (POLE_LONG, POLE_LAT, O_LONG, O_LAT, O_RAD), and
        // each appears only when its value is non-null.
        if (getPoleLongitude() != null) {
            result += ",POLE_LONG=" + (rps2Format ? getPoleLongitudeAsString() : getPoleLongitude());
        }
        if (getPoleLatitude() != null) {
            result += ",POLE_LAT=" + (rps2Format ? getPoleLatitudeAsString() : getPoleLatitude());              
        }
        if (getOriginLongitude() != null) {
            result += ",O_LONG=" + (rps2Format ? getOriginLongitudeAsString() : getOriginLongitude());
        }
        if (getOriginLatitude() != null) {
            result += ",O_LAT=" + (rps2Format ? getOriginLatitudeAsString() : getOriginLatitude());
        }        
        if (getOriginRadius() != null) {
            result += ",O_RAD=" + (rps2Format ? getOriginRadiusAsString() : getOriginRadius());  
        }        
        return result;
    }

    @Override
    public String toString() {
        // Puts the XML name before the superclass's level text; for example, a level 2 torus with
        // no parent prints as Torus Level 2.
        return XMLNAME + " " + super.toString();
    }


}
