/*
 * Observing-window spec tied to one solar-system object's angular diameter, holding the object,
 * the inherited condition and an angle in arcseconds. Both constructors append these three fields
 * to the inherited property list before finishing framework initialization, and the second also
 * fills them from strings. In XML the object and condition are written as attributes and the angle
 * as an optional child element, and they are read back the same way. The same fields feed a
 * command text and a similarity check against another window.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class AngularDiameterWindow extends ObservingWindowSpecWithCondition {
    
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object", true).build();
    /**
     * The angle field offers arcseconds as its only unit.
     */
    protected CosiAngleField fAngle = new CosiAngleField(this, "Angle (arcsec)", true, null, null, new AngleUnits[]{AngleUnits.ARCSECS});
    
    public AngularDiameterWindow(String[] aPositionRoleNames) {
        super(aPositionRoleNames);
        // The three fields are appended after whatever properties the superclass already
        // registered, in the order object, condition, angle.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(),
                              new TinaField[][]{{fObject1, fCondition, fAngle}}));
        Cosi.completeInitialization(this, AngularDiameterWindow.class);
    }
    
    public AngularDiameterWindow(String object1, String condition, String angle, String[] aPositionRoleNames) {
        // The condition string goes to the superclass; object and angle are parsed here, after the
        // fields are registered.
        super(aPositionRoleNames, condition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(),
                new TinaField[][]{{fObject1, fCondition, fAngle}}));
        fObject1.setValueFromString(object1);
        fAngle.setValueFromString(angle);
        Cosi.completeInitialization(this, AngularDiameterWindow.class);
    }
    
    @Override
    public String getType() {
        return "AngularDiameter";
    }
        
    /**
     * Returns null when no object is chosen; otherwise the flag picks between the MOSS name and
     * the plain target name.
     */
    public String getObject1(boolean aUseMOSS) {
        if (!fObject1.isSpecified()) return null;
        return aUseMOSS ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }
    
    public Angle getAngle() {
        return (Angle)fAngle.getValue();
    }
    
    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }
    
    public void setObject1FromString(String aValue) {
        fObject1.setValueFromString(aValue);
    }
    
    public String getAngleAsString() {
        return fAngle.getValueAsString();
    }
    
    public void setAngleFromString(String aValue) {
        fAngle.setValueFromString(aValue);
    }
    
    @Override
    public void initializeFromDom(Element aDOMElement) {
        // Missing attributes or a missing Angle child leave the current field values untouched, so
        // values set earlier survive a partial element.
        super.initializeFromDom(aDOMElement);
        Attribute lObject1Attribute = aDOMElement.getAttribute("Object1");
        if (lObject1Attribute != null)
            fObject1.setValueFromString(lObject1Attribute.getValue());
        Attribute lConditionAttribute = aDOMElement.getAttribute("Condition");
        if (lConditionAttribute != null)
            fCondition.setValue(lConditionAttribute.getValue());
        Element lAngleElement = aDOMElement.getChild("Angle");
        if (lAngleElement != null)
            Angles.initializeFromDom(fAngle, lAngleElement);
    }
    
    @Override
    public void initializeDomElement(Element aDOMElement) {
        super.initializeDomElement(aDOMElement);
        // Object and condition are always written, while the Angle child is added only when an
        // angle is set; initializeFromDom likewise treats that child as optional.
        aDOMElement.setAttribute("Object1", fObject1.getValueAsString());
        aDOMElement.setAttribute("Condition", fCondition.getValueAsString());
        if (fAngle.getValue() != null) {
            Element lAngleElement = Angles.getDomElement(fAngle, "Angle");
            aDOMElement.addContent(lAngleElement);
        }
    }
    
    /**
     * Builds prefix and type text followed by object, condition and angle, separated by spaces,
     * with a bracketed label for each missing part. With usePrecision the angle goes through
     * toWindowString; otherwise it goes through Angles.getAngle.
     */
    protected String getFormattedCommand(String aTypeText, boolean usePrecision) {
        StringBuffer lBuffer = new StringBuffer(getCommandPrefix() + aTypeText);
        lBuffer.append(" ");
        lBuffer.append(getObjectName(fObject1, "<Object>"));
        lBuffer.append(" ");
        lBuffer.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        lBuffer.append(" ");
        lBuffer.append(     fAngle.getValue() == null ? "<Angle>"
                            : usePrecision ? (Object) Angles.toWindowString(fAngle, false)
                                           : (Object) Angles.getAngle((Angle)fAngle.getValue()));
        return lBuffer.toString();
    }
    
    @Override
    public boolean isWindowSimilar(ObservingWindowSpec aWindow) {
        if (!(aWindow instanceof AngularDiameterWindow)) return false;
        AngularDiameterWindow lWindow = (AngularDiameterWindow)aWindow;
        return getObject1(true) != null &&
               getObject1(true).equals(lWindow.getObject1(true)) &&
               isMinMaxPair(lWindow.getCondition(), getCondition()) &&
               Angles.getAngle(getAngle()) != null &&
               Angles.getAngle(lWindow.getAngle()) != null;
    }
    
}
