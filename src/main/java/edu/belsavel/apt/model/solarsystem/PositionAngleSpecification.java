/*
 * Models a moving-target position as a radius and position angle from a reference axis, with
 * optional rates of change that depend on an epoch, and converts it between fields, XML and RPS2
 * text. The constructors register the fields and two shared validators, then optionally load
 * values from a DOM element through initializeFromDom. initializeDomElement and getDomElement
 * write the same attribute names back, and toRPS2StringFormat builds the comma-separated KEY=VALUE
 * command text. The epoch and epoch time scale come from MovingTargetSpecification and are read
 * and written alongside this class's own fields.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PositionAngleSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PositionAngleSpecification extends MovingTargetSpecification {

    public static final String XMLNAME = "PosAngle";

    /**
     * Required radius with a lower bound of 0.0 and no upper bound (null), so any non-negative
     * value satisfies the constraint.
     */
    protected final CosiConstrainedDouble fRadius = new CosiConstrainedDouble(this, "Radius (arcsec)", true, 0.0, null);
    /**
     * Required angle limited to -360..360, so both signed and full-circle forms such as -90 or 270
     * are accepted.
     */
    protected final CosiConstrainedDouble fPosAngle = new CosiConstrainedDouble(this, "Position Angle (degrees)", true, -360.0, 360.0);
    private final String[] sReferenceChoices = new String[]{"NORTH", "SUN"};
    /**
     * Required selection whose only legal values are NORTH and SUN.
     */
    protected final CosiConstrainedSelection<String> fRefAxisChooser = CosiConstrainedSelection.<String>builder(this, "Reference Axis (NORTH, SUN)", true).setLegalValues(sReferenceChoices).build();
    /**
     * Optional, unbounded rates; setting either one makes an epoch mandatory through
     * sPosAngleCheck.
     */
    protected final CosiConstrainedDouble fRadiusRate = new CosiConstrainedDouble(this, "Radius Rate Of Change (arcsec/day)", false, null, null);
    protected final CosiConstrainedDouble fPosAngleRate = new CosiConstrainedDouble(this, "Angle Rate Of Change (degrees/day)", false, null, null);

    /**
     * Static, so both checks exist once the class has loaded and before any constructor calls
     * addValidater; one instance of each serves every specification.
     */
    protected static Validater sPosAngleCheck;

    protected static Validater sPosAngleEpochCheck;

    static {
        // Runs once at class load and links this class to its form builder before any instance
        // exists.
        FormFactory.registerFormBuilder(PositionAngleSpecification.class, new PositionAngleSpecificationFormBuilder<>());

        // Error when a radius rate or angle rate is set but no epoch is set; for example, RRad=0.5
        // with no Epoch fails. objectForDiagnostic attaches the message to the epoch field rather
        // than to the rate fields.
        sPosAngleCheck =
                new Validater(new String[]{"Radius Rate Of Change (arcsec/day)", "Angle Rate Of Change (degrees/day)", "Epoch (Osculation Time)"},
                        "EPOCH is required when ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE is specified.",
                        Validater.ERROR) {
                    public boolean requiresDiagnostic(Diagnosable element) {
                        PositionAngleSpecification spec = (PositionAngleSpecification) element;

                        return (((spec.getRadiusRate() != null) || (spec.getPosAngleRate() != null)) && (spec.getEpoch() == null));
                    }

                    public Diagnosable objectForDiagnostic(Diagnosable element) {
                        return ((PositionAngleSpecification) element).fEpoch;
                    }
                };


        // Warning for the reverse case, where an epoch is set while both rates are null; like the
        // error check, it reports against fEpoch.
        sPosAngleEpochCheck =
                new Validater(new String[]{"Radius Rate Of Change (arcsec/day)", "Angle Rate Of Change (degrees/day)", "Epoch (Osculation Time)"},
                        "ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE should be specified when EPOCH is specified.",
                        Validater.WARNING) {
                    public boolean requiresDiagnostic(Diagnosable element) {
                        PositionAngleSpecification spec = (PositionAngleSpecification) element;

                        return ((spec.getRadiusRate() == null) && (spec.getPosAngleRate() == null) && (spec.getEpoch() != null));
                    }

                    public Diagnosable objectForDiagnostic(Diagnosable element) {
                        return ((PositionAngleSpecification) element).fEpoch;
                    }
                };
    }

    /*****************************************************************************/
    /*
    /*  Constructors
    /*
    /*****************************************************************************/

    private PositionAngleSpecification() {
        // Lists the fields this specification exposes, in this order, including the epoch and
        // time-scale fields inherited from MovingTargetSpecification.
        setProperties(new TinaField[]{fRadius,
                fPosAngle,
                fRefAxisChooser,
                fRadiusRate,
                fPosAngleRate,
                fEpoch,
                fEpochTimeScale});

        // The shared validators only read field values through the passed element, so every
        // instance can reuse the same two objects.
        addValidater(sPosAngleCheck);
        addValidater(sPosAngleEpochCheck);

        Cosi.completeInitialization(this, PositionAngleSpecification.class);
    }

    protected PositionAngleSpecification(int level) {
        // Chains to the private constructor so that fields and validators exist before the level
        // is set.
        this();
        setLevel(level);
    }

    protected PositionAngleSpecification(int level, Element element) {
        this(level);
        // Values are loaded only after the whole constructor chain has set up the fields,
        // validators and level.
        initializeFromDom(element);
    }

    /*****************************************************************************/
    /*
    /*  Getters and setters
    /*
    /*****************************************************************************/

    public Double getRadius() {
        // A null result means no radius is set; initializeDomElement and toRPS2StringFormat test
        // for exactly that.
        return (Double) fRadius.getValue();
    }

    public String getRadiusAsString() {
        return fRadius.getValueAsString();
    }

    public void setRadius(Double r) {
        fRadius.setValue(r);
    }

    public void setRadius(String r) {
        // The String overloads let the field parse the text, which is how initializeFromDom
        // applies attribute values.
        fRadius.setValueFromString(r);
    }

    public Double getPosAngle() {
        return (Double) fPosAngle.getValue();
    }

    public String getPosAngleAsString() {
        return fPosAngle.getValueAsString();
    }

    public void setPosAngle(Double pa) {
        fPosAngle.setValue(pa);
    }

    public void setPosAngle(String pa) {
        fPosAngle.setValueFromString(pa);
    }

    public String getRefAxis() {
        // Returns the selection as text, which is what both writers emit for Ref and REF.
        return fRefAxisChooser.getValueAsString();
    }

    public void setRefAxis(String ra) {
        fRefAxisChooser.setValue(ra);
    }

    public Double getRadiusRate() {
        return (Double) fRadiusRate.getValue();
    }

    public String getRadiusRateAsString() {
        return fRadiusRate.getValueAsString();
    }

    public void setRadiusRate(Double rr) {
        fRadiusRate.setValue(rr);
    }

    public void setRadiusRate(String rr) {
        fRadiusRate.setValueFromString(rr);
    }

    public Double getPosAngleRate() {
        return (Double) fPosAngleRate.getValue();
    }

    public String getPosAngleRateAsString() {
        return fPosAngleRate.getValueAsString();
    }

    public void setPosAngleRate(Double ar) {
        fPosAngleRate.setValue(ar);
    }

    public void setPosAngleRate(String ar) {
        fPosAngleRate.setValueFromString(ar);
    }

    public String getTypeName() {
        return "Position Angle";
    }


    /*****************************************************************************/
    /*
    /*  Overriden from MovingTargetSpecification
    /*
    /*****************************************************************************/

    public void initializeFromDom(Element element) {
        // The superclass reads its part of the element first, then this method reads its own
        // attributes.
        super.initializeFromDom(element);

        try {
            // A null element leaves every field as it is, including the time scale. A missing
            // attribute likewise leaves its field untouched.
            if (element != null) {

                Attribute attr = element.getAttribute("Rad");
                if (attr != null) {
                    setRadius(attr.getValue());
                }

                attr = element.getAttribute("Ang");
                if (attr != null) {
                    setPosAngle(attr.getValue());
                }

                attr = element.getAttribute("Ref");
                if (attr != null) {
                    setRefAxis(attr.getValue());
                }

                attr = element.getAttribute("RRad");
                if (attr != null) {
                    setRadiusRate(attr.getValue());
                }

                attr = element.getAttribute("RAng");
                if (attr != null) {
                    setPosAngleRate(attr.getValue());
                }

                Element epochElement = element.getChild("Epoch");
                if (epochElement != null) {
                    // A nested Epoch element takes precedence over an Epoch attribute. If the
                    // element does not yield a Date, the epoch keeps its current value.
                    Object obj = JdomUtilities.getDateFromElement(epochElement);
                    if (obj instanceof Date) {
                       setEpoch((Date)obj);
                    }
                } else {
                   // Without a child element, the attribute text is used; when the attribute is
                   // absent, JDOM returns null and that null is passed to setEpoch.
                   setEpoch(element.getAttributeValue("Epoch"));
                }

                attr = element.getAttribute("EpochTimeScale");
                if (attr != null) {
                    setEpochTimeScale(attr.getValue());
                } else {
                    // An absent time scale defaults to UTC, so an element without the attribute
                    // still ends up with a scale.
                    setEpochTimeScale("UTC");
                }
            }
        } catch (Exception e) {
            // Any exception stops reading of the remaining attributes and is printed, not
            // rethrown, so the caller keeps a partly loaded object.
            e.printStackTrace();
        }
    }

    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        // Optional values are written only when set, which matches initializeFromDom skipping
        // absent attributes; Ref is tested with isSpecified instead of a null check.
        if (getRadius() != null) {
            element.setAttribute("Rad", getRadiusAsString());
        }

        if (getPosAngle() != null) {
            element.setAttribute("Ang", getPosAngleAsString());
        }

        if (fRefAxisChooser.isSpecified()) {
            element.setAttribute("Ref", getRefAxis());
        }

        if (getRadiusRate() != null) {
            element.setAttribute("RRad", getRadiusRateAsString());
        }

        if (getPosAngleRate() != null) {
            element.setAttribute("RAng", getPosAngleRateAsString());
        }

        // Epoch and EpochTimeScale are written unconditionally, unlike the fields above.
        element.setAttribute("Epoch", getEpochAsString());

        element.setAttribute("EpochTimeScale", getEpochTimeScale());
    }

    public Element getDomElement() {
        // Builds a fresh PosAngle root and fills it through initializeDomElement, so the
        // superclass attributes are included.
        Element rootElement = new Element(PositionAngleSpecification.XMLNAME);
        initializeDomElement(rootElement);
        return rootElement;
    }

    public String toRPS2StringFormat(boolean userString) {
        // RAD and ANG are always emitted. userString selects the field's display text; otherwise
        // the Double itself is concatenated. Example: radius 12.5, angle 45, reference NORTH, no
        // rates and no epoch, with userString false, gives
        // TYPE=POS_ANGLE,RAD=12.5,ANG=45.0,REF=NORTH.
        String ret = "TYPE=POS_ANGLE,RAD=" + (userString ? getRadiusAsString() : getRadius()) +
                ",ANG=" + (userString ? getPosAngleAsString() : getPosAngle());

        if (fRefAxisChooser.isSpecified()) {
            ret += ",REF=" + getRefAxis();
        }
        if (getRadiusRate() != null) {
            ret += ",R_RAD=" + (userString ? getRadiusRateAsString() : getRadiusRate());
        }
        if (getPosAngleRate() != null) {
            ret += ",R_ANG=" + (userString ? getPosAngleRateAsString() : getPosAngleRate());
        }
        // EPOCH and EpochTimeScale are emitted together and only when an epoch is set; non-user
        // output formats the date with toRPS2StringFromDate instead of the display string.
        if (getEpoch() != null) {
            ret += ",EPOCH=" + (userString ? getEpochAsString() : toRPS2StringFromDate(getEpoch()))
                    + ",EpochTimeScale=" + getEpochTimeScale();
        }
        return ret;
    }

    public String toString() {
        return "PosAngle " + super.toString();
    }
}
