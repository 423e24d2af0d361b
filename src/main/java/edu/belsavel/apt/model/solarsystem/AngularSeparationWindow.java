/*
 * Observing-window spec for the angular separation between two solar-system objects as seen from
 * an observer body, with a condition and an angle in degrees, arcminutes or arcseconds. Each
 * constructor appends the five fields to the inherited properties, then sets values and finishes
 * framework initialization. The fields are written to XML as attributes plus an optional Angle
 * child and read back the same way. They also feed a readable command text and a comparison with
 * another window of this kind, and the observer chooser is returned through the overridden
 * getObserverField.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class AngularSeparationWindow extends ObservingWindowSpecWithCondition {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
    /**
     * Built with a null initial string value, so the observer stays unset until a constructor or
     * setter supplies one.
     */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();
    protected final CosiAngleField fAngle = new CosiAngleField(this, "Angle (deg/arcmin/arcsec)", true, null, null,
            new AngleUnits[] { AngleUnits.DEGREES, AngleUnits.ARCSECS, AngleUnits.ARCMINS });

    /**
     * Fields are registered first; a null observer is then rejected with a NullPointerException
     * before the value is set.
     */
    public AngularSeparationWindow(String aObserver, String[] aPositionRoleNames) {
        super(aPositionRoleNames);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fAngle}}));
        Preconditions.checkNotNull(aObserver, "Observer must be set.");
        fObserver.setValueFromString(aObserver);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    /**
     * Takes every value as a string: the condition goes to the superclass and the rest are parsed
     * into fields after registration. Unlike the first constructor, this one does not reject a
     * null observer.
     */
    public AngularSeparationWindow(String object1, String object2, String observer, String condition, String angle, String[] aPositionRoleNames) {
        super(aPositionRoleNames, condition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fAngle}}));
        fObject1.setValueFromString(object1);
        fObject2.setValueFromString(object2);
        fObserver.setValueFromString(observer);
        fAngle.setValueFromString(angle);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    /**
     * Chains to the observer constructor, so the observer is checked and set, and initialization
     * completed, before this body runs. Object 1 is set from a target object instead of a string,
     * the condition is set directly on the field, and initialization is completed again at the
     * end.
     */
    public AngularSeparationWindow(SolarSystemTarget object1, String object2, String observer, String condition, String angle, String[] aPositionRoleNames) {
        this(observer, aPositionRoleNames);
        fObject1.setValue(object1);
        fObject2.setValueFromString(object2);
        fCondition.setValue(condition);
        fAngle.setValueFromString(angle);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    @Override
    public String getType() {
        return "AngularSeparation";
    }

    /**
     * Each of the three name getters returns null when its chooser is unspecified; otherwise the
     * flag picks between the MOSS name and the plain target name.
     */
    public String getObject1(boolean aUseMOSS) {
        if (!fObject1.isSpecified()) {
            return null;
        }
        return aUseMOSS ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean aUseMOSS) {
        if (!fObject2.isSpecified()) {
            return null;
        }
        return aUseMOSS ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public String getObserver(boolean aUseMOSS) {
        if (!fObserver.isSpecified()) {
            return null;
        }
        return aUseMOSS ? fObserver.getMossTargetName() : fObserver.getTargetName();
    }

    public Angle getAngle() {
        return (Angle) fAngle.getValue();
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    // Methods for manipulating the properties in this class
    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String aValue) {
        fObject1.setValueFromString(aValue);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String aValue) {
        fObject2.setValueFromString(aValue);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String aValue) {
        fObserver.setValueFromString(aValue);
    }

    public String getAngleAsString() {
        return fAngle.getValueAsString();
    }

    public void setAngleFromString(String aValue) {
        fAngle.setValueFromString(aValue);
    }

    @Override
    public void initializeFromDom(Element aDOMElement) {
        // Each attribute and the Angle child are optional, and absent ones leave their field as it
        // was. The condition is stored with setValue rather than parsed from a string.
        super.initializeFromDom(aDOMElement);
        Attribute lObject1Attribute = aDOMElement.getAttribute("Object1");
        if (lObject1Attribute != null) {
            fObject1.setValueFromString(lObject1Attribute.getValue());
        }
        Attribute lObject2Attribute = aDOMElement.getAttribute("Object2");
        if (lObject2Attribute != null) {
            fObject2.setValueFromString(lObject2Attribute.getValue());
        }
        Attribute lObserverAttribute = aDOMElement.getAttribute("Observer");
        if (lObserverAttribute != null) {
            fObserver.setValueFromString(lObserverAttribute.getValue());
        }
        Attribute lConditionAttribute = aDOMElement.getAttribute("Condition");
        if (lConditionAttribute != null) {
            fCondition.setValue(lConditionAttribute.getValue());
        }
        Element lAngleElement = aDOMElement.getChild("Angle");
        if (lAngleElement != null) {
            Angles.initializeFromDom(fAngle, lAngleElement);
        }
    }

    @Override
    public void initializeDomElement(Element aDOMElement) {
        // Writes all four attribute values regardless of whether they are set; the Angle child is
        // added only when an angle value exists.
        super.initializeDomElement(aDOMElement);
        aDOMElement.setAttribute("Object1", fObject1.getValueAsString());
        aDOMElement.setAttribute("Object2", fObject2.getValueAsString());
        aDOMElement.setAttribute("Observer", fObserver.getValueAsString());
        aDOMElement.setAttribute("Condition", fCondition.getValueAsString());
        if (fAngle.getValue() != null) {
            Element lAngleElement = Angles.getDomElement(fAngle, "Angle");
            aDOMElement.addContent(lAngleElement);
        }
    }

    /**
     * Produces text of the form prefix plus type, object 1, object 2, FROM, observer, condition,
     * angle, with a bracketed label for each missing part. Condition and angle count as missing
     * when their fields are unspecified. The angle always goes through toWindowString, with
     * usePrecision passed along.
     */
    protected String getFormattedCommand(String aTypeText, boolean usePrecision) {
        StringBuffer lBuffer = new StringBuffer(getCommandPrefix() + aTypeText);

        lBuffer.append(" ");
        lBuffer.append(getObjectName(fObject1, "<Object 1>"));
        lBuffer.append(" ");

        lBuffer.append(getObjectName(fObject2, "<Object 2>"));

        lBuffer.append(" FROM ");
        lBuffer.append(getObjectName(fObserver, "<Observer>"));

        lBuffer.append(" ");
        lBuffer.append(!fCondition.isSpecified() ? "<Condition>" : fCondition.getValueAsString());
        lBuffer.append(" ");
        lBuffer.append(!fAngle.isSpecified() ? "<Angle>" :
                Angles.toWindowString(fAngle, true, usePrecision));
        return lBuffer.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec aWindow) {
        if (!(aWindow instanceof AngularSeparationWindow)) {
            return false;
        }
        AngularSeparationWindow lWindow = (AngularSeparationWindow) aWindow;
        return getObject1(true) != null &&
                getObject1(true).equals(lWindow.getObject1(true)) &&
                getObject2(true) != null &&
                getObject2(true).equals(lWindow.getObject2(true)) &&
                getObserver(true) != null &&
                getObserver(true).equals(lWindow.getObserver(true)) &&
                isMinMaxPair(getCondition(), lWindow.getCondition()) &&
                Angles.getAngle(getAngle()) != null &&
                Angles.getAngle(lWindow.getAngle()) != null;
    }

}
