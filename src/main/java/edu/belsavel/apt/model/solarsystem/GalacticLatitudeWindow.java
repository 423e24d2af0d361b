/*
 * Models an observing-window condition on the galactic latitude of one solar-system object as seen
 * from an observer, held in object, observer, condition and start/end angle fields that join the
 * base class's property list. Values come in through the constructors, the string setters or
 * initializeFromDom, and go out through initializeDomElement and getFormattedCommand. The end
 * angle only matters when the condition reads "BETWEEN": toggleAngle2 switches its required and
 * editable flags, and the command text and isWindowSimilar use it only in that case.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class GalacticLatitudeWindow extends ObservingWindowSpecWithCondition {
    public static final String sGALACTIC_LATITUDE_PREFIX = "GALACTIC LATITUDE OF ";

    protected final SolarSystemTargetChooser fObject =
            SolarSystemTargetChooser.builder(this, "Object", true).build();

    /**
     * Built with a null initial string value, so the observer stays empty until a constructor or
     * setter supplies one.
     */
    protected final SolarSystemTargetChooser fObserver =
            SolarSystemTargetChooser.builder(this, "Observer", true)
                    .setInitialStringValue(null)
                    .build();

    /**
     * The third argument is true here and false for the end angle, whose required state is later
     * driven by toggleAngle2.
     */
    protected final CosiAngleField fAngle1
            = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});

    protected final CosiAngleField fAngle2
            = new CosiAngleField(this, "End Angle (deg)", false, null, null, new AngleUnits[]{AngleUnits.DEGREES});

    /**
     * Takes only the observer, and passes no condition to the base constructor. A null observer
     * makes checkNotNull throw a NullPointerException with the given message, after the fields are
     * registered but before any value is set.
     */
    public GalacticLatitudeWindow(final String observer, final String[] interval) {
        super("Condition (>, <, Between)", interval);
        // The five fields are appended to the base class's properties as one extra group, in this
        // order.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject, fObserver, fCondition, fAngle1, fAngle2}}));
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        // Runs last, once every field is registered and holds its starting value.
        Cosi.completeInitialization(this, GalacticLatitudeWindow.class);
    }

    /**
     * Fills every field from text; the condition string goes to the base constructor, which owns
     * fCondition.
     */
    public GalacticLatitudeWindow(final String object, final String observer, final String condition,
                                  final String angle1, final String angle2, final String[] interval) {
        super("Condition (>, <, Between)", interval, condition);
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject, fObserver, fCondition, fAngle1, fAngle2}}));
        fObject.setValueFromString(object);
        fObserver.setValueFromString(observer);
        fAngle1.setValueFromString(angle1);
        fAngle2.setValueFromString(angle2);
        Cosi.completeInitialization(this, GalacticLatitudeWindow.class);
    }

    @Override
    public String getType() {
        return "GalacticLatitude";
    }

    /**
     * Returns null when no object is chosen; otherwise the flag picks the Moss name or the plain
     * target name.
     */
    public String getObject(final boolean useMossName) {
        if (!fObject.isSpecified()) {
            return null;
        }
        return useMossName ? fObject.getMossTargetName() : fObject.getTargetName();
    }

    public String getObserver(final boolean useMossName) {
        if (!fObserver.isSpecified()) {
            return null;
        }
        return useMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
    }

    public Angle getAngle1() {
        return fAngle1.get();
    }

    public Angle getAngle2() {
        return fAngle2.get();
    }

    public String getObjectAsString() {
        return fObject.getValueAsString();
    }

    public void setObjectFromString(final String object) {
        fObject.setValueFromString(object);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(final String observer) {
        fObserver.setValueFromString(observer);
    }

    public String getAngle1AsString() {
        return fAngle1.getValueAsString();
    }

    public void setAngle1FromString(final String angle1) {
        fAngle1.setValueFromString(angle1);
    }

    public String getAngle2AsString() {
        return fAngle2.getValueAsString();
    }

    public void setAngle2FromString(final String angle2) {
        fAngle2.setValueFromString(angle2);
    }

    /**
     * The comparison is exact and case-sensitive against "BETWEEN".
     */
    public boolean isBetween() {
        return getConditionAsString().equals("BETWEEN");
    }

    @Override
    public void initializeFromDom(final Element domElement) {
        super.initializeFromDom(domElement);
        final Attribute objectAttribute = domElement.getAttribute("Object");
        if (objectAttribute != null) {
            fObject.setValueFromString(objectAttribute.getValue());
        }
        final Attribute observerAttribute = domElement.getAttribute("Observer");
        if (observerAttribute != null) {
            fObserver.setValueFromString(observerAttribute.getValue());
        }
        final Attribute conditionAttribute = domElement.getAttribute("Condition");
        if (conditionAttribute != null) {
            fCondition.setValueFromString(conditionAttribute.getValue());
        }
        final Element angle1Element = domElement.getChild("Angle1");
        if (angle1Element != null) {
            Angles.initializeFromDom(fAngle1, angle1Element);
        }
        final Element angle2Element = domElement.getChild("Angle2");
        if (angle2Element != null) {
            Angles.initializeFromDom(fAngle2, angle2Element);
        }
    }

    @Override
    public void initializeDomElement(final Element domElement) {
        // Object, observer and condition are always written as attributes, while each angle
        // becomes a child element only when it holds a value. This mirrors what initializeFromDom
        // reads back.
        super.initializeDomElement(domElement);
        domElement.setAttribute("Object", fObject.getValueAsString());
        domElement.setAttribute("Observer", fObserver.getValueAsString());
        domElement.setAttribute("Condition", fCondition.getValueAsString());
        if (fAngle1.getValue() != null) {
            domElement.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            domElement.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }

    /**
     * Builds "prefix + command + object FROM observer condition angle", with a second angle only
     * for BETWEEN. Unset condition or angles become "<Condition>" or "<Angle>". For example, a
     * BETWEEN condition with no angles ends in "BETWEEN <Angle> <Angle>". The forMossSpec flag
     * only reaches the angle formatting.
     */
    protected String getFormattedCommand(final String command, final boolean forMossSpec) {
        final StringBuffer buffer = new StringBuffer(getCommandPrefix() + command);
        buffer.append(getObjectName(fObject, "<Object>"));
        buffer.append(" FROM ");
        buffer.append(getObjectName(fObserver, "<Observer>"));
        buffer.append(" ");
        buffer.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        buffer.append(" ");
        buffer.append(fAngle1.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle1, false, forMossSpec));
        if (isBetween()) {
            buffer.append(" ");
            buffer.append(fAngle2.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle2, false, forMossSpec));
        }
        return buffer.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec other) {
        if (!(other instanceof GalacticLatitudeWindow)) {
            return false;
        }
        GalacticLatitudeWindow otherGalactic = (GalacticLatitudeWindow) other;
        // Every compared value must be non-null on this side, so two windows with the same unset
        // fields do not count as similar; the second angle is compared only when the condition
        // is "BETWEEN".
        return getObject(true) != null && getObject(true).equals(otherGalactic.getObject(true))
                && getObserver(true) != null && getObserver(true).equals(otherGalactic.getObserver(true))
                && getCondition() != null && getCondition().equals(otherGalactic.getCondition())
                && getAngle1() != null && getAngle1().equals(otherGalactic.getAngle1())
                && (!getCondition().equals("BETWEEN") || getAngle2() != null && getAngle2().equals(otherGalactic.getAngle2()));
    }

    @CosiConstraint
    private void toggleAngle2() {
        fAngle2.setRequired(this.isBetween());
        fAngle2.setEditable(this.isBetween());
    }

}
