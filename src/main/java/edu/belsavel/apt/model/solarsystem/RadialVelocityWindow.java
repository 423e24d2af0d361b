/*
 * Describes an observing window defined by the radial velocity between two solar-system objects,
 * with a condition and a velocity value. Both constructors append the two object choosers, the
 * condition and the velocity to the inherited property list; the five-argument constructor also
 * fills them from text. initializeFromDom and initializeDomElement move the same four values to
 * and from XML attributes. getFormattedCommand renders them as a command with placeholders for
 * missing parts, and isWindowSimilar decides whether two such windows pair up.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class RadialVelocityWindow extends ObservingWindowSpecWithCondition {

    public RadialVelocityWindow(String[] legalValues) {
        super(legalValues);
        // Field initializers run after super() returns and before this line, so the fields
        // declared below already exist here. They are appended after the inherited properties, and
        // fCondition comes from the superclass.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fVelocity}}));
        Cosi.completeInitialization(this, RadialVelocityWindow.class);
    }

    /**
     * Both objects are required choosers; getObject1 and getObject2 return null until they are
     * specified.
     */
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
    protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
    /**
     * Required velocity with no lower or upper limit given (both null).
     */
    protected CosiConstrainedDouble fVelocity = new CosiConstrainedDouble(this, "Velocity (km/sec)", true, null, null);

    public RadialVelocityWindow(String object1, String object2, String condition, String velocity, String[] legalValues) {
        // The condition text goes to the superclass; the other three values are parsed only after
        // the property list has been set.
        super(legalValues, condition);
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fCondition, fVelocity}}));

        fObject1.setValueFromString(object1);
        fObject2.setValueFromString(object2);
        fVelocity.setValueFromString(velocity);

        Cosi.completeInitialization(this, RadialVelocityWindow.class);
    }

    /*****************************************************************************/
    /*
    /*  Type related
    /*
    /*****************************************************************************/

    public String getType() {
        return "RadialVelocity";
    }

    /*****************************************************************************/
    /*
    /*  Getters and setters.
    /*
    /*****************************************************************************/

    public String getObject1(boolean forMoss) {
        // forMoss selects the Moss target name over the plain target name. An unspecified chooser
        // yields null, not a placeholder.
        if (!fObject1.isSpecified()) {
            return (null);
        } else {
            return (forMoss) ? fObject1.getMossTargetName() : fObject1.getTargetName();
        }
    }

    public String getObject2(boolean forMoss) {
        if (!fObject2.isSpecified()) {
            return (null);
        } else {
            return (forMoss) ? fObject2.getMossTargetName() : fObject2.getTargetName();
        }
    }

    public Double getRadialVelocity() {
        return (Double) fVelocity.get();
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String o1) {
        fObject1.setValueFromString(o1);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String o2) {
        fObject2.setValueFromString(o2);
    }

    public String getVelocityAsString() {
        return fVelocity.getValueAsString();
    }

    public void setVelocityFromString(String v) {
        fVelocity.setValueFromString(v);
    }
    
    /*****************************************************************************/
    /*
    /*  Overriden from ObservingWindowSpecWithCondition
    /*
    /*****************************************************************************/

    public void initializeFromDom(Element element) {
        // Each attribute is optional, and a missing one leaves its field unchanged. The condition
        // is assigned the raw attribute text with setValue, while the other fields parse their
        // text.
        super.initializeFromDom(element);

        Attribute attr = element.getAttribute("Object1");
        if (attr != null) {
            fObject1.setValueFromString(attr.getValue());
        }

        attr = element.getAttribute("Object2");
        if (attr != null) {
            fObject2.setValueFromString(attr.getValue());
        }

        attr = element.getAttribute("Condition");
        if (attr != null) {
            fCondition.setValue(attr.getValue());
        }

        attr = element.getAttribute("Velocity");
        if (attr != null) {
            fVelocity.setValueFromString(attr.getValue());
        }
    }

    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // All four attributes are written every time, using each field's string form whether or
        // not it is set.
        element.setAttribute("Object1", fObject1.getValueAsString());
        element.setAttribute("Object2", fObject2.getValueAsString());
        element.setAttribute("Condition", fCondition.getValueAsString());
        element.setAttribute("Velocity", fVelocity.getValueAsString());
    }

    /**
     * Builds the prefix plus the operation, then object 1, object 2, the condition and the
     * velocity, separated by single spaces. Unset parts appear as placeholders; for example, no
     * velocity puts <Velocity> at the end. With userString false, a velocity of 5 is written as
     * 5.0 through Double.toString.
     */
    protected String getFormattedCommand(String operation, boolean userString) {
        StringBuffer result = new StringBuffer(getCommandPrefix() + operation);

        result.append(" ");
        result.append(getObjectName(fObject1, "<Object 1>"));
        result.append(" ");
        result.append(getObjectName(fObject2, "<Object 2>"));
        result.append(" ");
        result.append((fCondition.getValue() == null) ? "<Condition>" : fCondition.getValueAsString());
        result.append(" ");
        result.append((fVelocity.getValue() == null) ? "<Velocity>" : (userString ? fVelocity.getValueAsString() : ((Double) fVelocity.getValue()).toString()));

        return result.toString();
    }

    public boolean isWindowSimilar(ObservingWindowSpec window) {
        if (!(window instanceof RadialVelocityWindow)) {
            return false;
        }

        RadialVelocityWindow other = (RadialVelocityWindow) window;

        // Similar only if both objects are set and equal by Moss name, the two conditions pass
        // isMinMaxPair (with the other window's condition first), and both windows have a
        // velocity. The velocity values themselves are not compared.
        return ((getObject1(true) != null) &&
                getObject1(true).equals(other.getObject1(true)) &&
                (getObject2(true) != null) &&
                getObject2(true).equals(other.getObject2(true)) &&
                isMinMaxPair(other.getCondition(), getCondition()) &&
                (getRadialVelocity() != null) &&
                (other.getRadialVelocity() != null));

    }

}
