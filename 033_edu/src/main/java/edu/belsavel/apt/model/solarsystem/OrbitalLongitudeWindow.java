/*
 * Describes a window that selects the times when an object's orbital longitude lies between a
 * start angle and an end angle, optionally as seen from an observer. An object chooser, an
 * observer chooser and two degree-only angle fields are appended to the inherited properties. The
 * two targets are stored as XML attributes and the angles as child elements. getFormattedCommand
 * joins them into "object [FROM observer] BETWEEN angle1 angle2".
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class OrbitalLongitudeWindow extends ObservingWindowSpec {

    protected SolarSystemTargetChooser fObject = SolarSystemTargetChooser.builder(this, "Object", true).build();
    /**
     * The observer's label marks it optional, and getFormattedCommand adds its FROM clause only
     * when the observer has a non-empty value.
     */
    protected SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer (optional)", false).build();
    /**
     * Both angle fields pass a unit array holding only DEGREES.
     */
    protected CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});
    protected CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});

    //=================================================================================
    //Constructors

    public OrbitalLongitudeWindow() {
        // The four fields are appended to the inherited properties so the base class handles them
        // with its own.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}));
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }

    /**
     * Sets each field from its string form; the field registration above is repeated here because
     * this constructor does not chain to the no-argument one.
     */
    public OrbitalLongitudeWindow(String object, String observer, String angle1, String angle2) {
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}));
        fObject.setValueFromString(object);
        fObserver.setValueFromString(observer);
        fAngle1.setValueFromString(angle1);
        fAngle2.setValueFromString(angle2);

        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }

    @Override
    public String getType() {
        return "OrbitalLongitude";
    }

    /**
     * Returns null when the object is unspecified; otherwise mossFormat chooses the target name
     * format.
     */
    public String getObject1(boolean mossFormat) {
        if (!fObject.isSpecified()) {
            return null;
        }
        return (mossFormat) ? fObject.getMossTargetName() : fObject.getTargetName();
    }

    public String getObserver(boolean mossFormat) {
        String obs = null;

        if (fObserver.isSpecified()) {
            obs = (mossFormat) ? fObserver.getMossTargetName() : fObserver.getTargetName();
        }

        return obs;
    }

    public Angle getAngle1() {
        // The raw field value is cast to Angle and is null when no angle has been set.
        return (Angle) fAngle1.get();
    }

    public Angle getAngle2() {
        return (Angle) fAngle2.get();
    }

    //=================================================================================
    // Accessors

    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObjectAsString() {
        return fObject.getValueAsString();
    }

    public void setObjectFromString(String object) {
        fObject.setValueFromString(object);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String observer) {
        fObserver.setValueFromString(observer);
    }

    public String getAngle1AsString() {
        return fAngle1.getValueAsString();
    }

    public void setAngle1FromString(String angle) {
        fAngle1.setValueFromString(angle);
    }

    public String getAngle2AsString() {
        return fAngle2.getValueAsString();
    }

    public void setAngle2FromString(String angle) {
        fAngle2.setValueFromString(angle);
    }

    //=================================================================================
    // Xml Input

    @Override
    public void initializeFromDom(Element root) {
        super.initializeFromDom(root);

        Attribute attribute;
        // The object is read from attribute "Object1" and the observer from "Object2", matching
        // the names written in initializeDomElement.
        attribute = root.getAttribute("Object1");
        if (attribute != null) {
            fObject.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("Object2");
        if (attribute != null) {
            fObserver.setValueFromString(attribute.getValue());
        }

        Element element;
        // The angles are child elements parsed by Angles.initializeFromDom, and a missing child
        // leaves that angle unchanged.
        element = root.getChild("Angle1");
        if (element != null) {
            Angles.initializeFromDom(fAngle1, element);
        }
        element = root.getChild("Angle2");
        if (element != null) {
            Angles.initializeFromDom(fAngle2, element);
        }
    }

    @Override
    public void initializeDomElement(Element root) {
        super.initializeDomElement(root);

        // Both target attributes are always written, and the observer goes under "Object2".
        root.setAttribute("Object1", fObject.getValueAsString());
        root.setAttribute("Object2", fObserver.getValueAsString());

        // An angle child is written only when that angle is set, so on reading a missing child
        // simply keeps the field's current value.
        if (fAngle1.getValue() != null) {
            root.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            root.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }

    //=================================================================================
    // Miscellaneous

    protected String getFormattedCommand(String requestText, boolean mossFormat) {
        StringBuffer buf = new StringBuffer(getCommandPrefix() + requestText);
        buf.append(" ");
        buf.append(getObjectName(fObject, "<Object>"));
        // The FROM clause needs both a non-null value and a non-empty string form; an observer
        // whose string form is "" is left out, for example giving "prefix+request Mars BETWEEN a1
        // a2".
        if (fObserver.getValue() != null && !"".equals(fObserver.getValueAsString())) {
            buf.append(" FROM ");
            buf.append(getObjectName(fObserver, "!!!ERROR"));
        }
        buf.append(" BETWEEN ");
        // An unset angle is shown as "<Angle>"; a set angle is formatted by Angles.toWindowString
        // according to mossFormat.
        buf.append(fAngle1.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle1, false, mossFormat));
        buf.append(" ");
        buf.append(fAngle2.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle2, false, mossFormat));

        return buf.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec win) {
        // Always false, so no orbital longitude window is ever treated as similar to another
        // window.
        return false;
    }
}
