/*
 * Describes an observing window set by an eclipse type and two solar-system bodies, the eclipsed
 * one and the eclipsing one. Each constructor appends the three fields to the inherited property
 * list before completing initialization. initializeFromDom and initializeDomElement map them to
 * the Type, EclipsedObject and EclipsingObject attributes. getFormattedCommand renders them after
 * a command word supplied by the caller.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class EclipseWindow extends ObservingWindowSpec {

    /**
     * Legal values come from SolarSystemConstants.sECLIPSE_TYPES; the one-letter forms "U" and "P"
     * are expanded when read from XML.
     */
    private final CosiConstrainedSelection<String> fEclType = CosiConstrainedSelection.<String>builder(this, "Type (Penumbra/Umbra)", true)
                                                                                      .setLegalValues(SolarSystemConstants.sECLIPSE_TYPES)
                                                                                      .build();

    /**
     * fObject1 is the eclipsed body and fObject2 the eclipsing one, both required.
     */
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Eclipsed Object", true).build();
    protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Eclipsing Object", true).build();

    /**
     * Default Constructor
     */
    public EclipseWindow() {
        // Appends to the list the superclass constructor already registered, so the inherited
        // fields come first.
        this.setProperties((TinaField[])ArrayUtils.addArrays(getProperties(), new TinaField[][] {{fEclType, fObject1, fObject2}}));
        Cosi.completeInitialization(this, EclipseWindow.class);
    }

    /**
     * Constructor
     *
     * @param UmbralType
     *            the eclipse type
     * @param eclipsedBody
     *            the name of the body being eclipsed
     * @param eclipsingBody
     *            the name of the body causing the eclipse
     */
    public EclipseWindow(final String UmbralType, final String eclipsedBody, final String eclipsingBody) {
        this.setProperties((TinaField[])ArrayUtils.addArrays(getProperties(), new TinaField[][] {{fEclType, fObject1, fObject2}}));
        // The type is stored with setValue as given, while the two bodies are parsed from text;
        // all three are set before completeInitialization.
        fEclType.setValue(UmbralType);
        fObject1.setValueFromString(eclipsedBody);
        fObject2.setValueFromString(eclipsingBody);
        Cosi.completeInitialization(this, EclipseWindow.class);
    }

    /**
     * Get the type of the ObservingWindow
     *
     * @return Eclipse
     */
    @Override
    public String getType() {
        return "Eclipse";
    }

    public String getEclType() {
        return fEclType.getValue();
    }

    /**
     * Returns null when no body is chosen; the flag selects the Moss target name instead of the
     * plain target name.
     */
    public String getObject1(final boolean getMossTargetName) {
        if (!fObject1.isSpecified()) {
            return null;
        } else {
            return getMossTargetName ? fObject1.getMossTargetName() : fObject1.getTargetName();
        }
    }

    public String getObject2(final boolean getMossTargetName) {
        if (!fObject2.isSpecified()) {
            return null;
        } else {
            return getMossTargetName ? fObject2.getMossTargetName() : fObject2.getTargetName();
        }
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String object1) {
        fObject1.setValueFromString(object1);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String object2) {
        fObject2.setValueFromString(object2);
    }

    public String getEclipseTypeAsString() {
        return fEclType.getValueAsString();
    }

    public void setEclipseTypeFromString(String ecltype) {
        fEclType.setValueFromString(ecltype);
    }

    /**
     * Initializes this eclipse window from a DOM element
     */
    @Override
    public void initializeFromDom(Element pDomElement) {
        super.initializeFromDom(pDomElement);

        Attribute thisAttr;

        thisAttr = pDomElement.getAttribute("Type");
        // An empty Type, as initializeDomElement writes for no type, leaves the type unset.
        if (thisAttr != null && !thisAttr.getValue().isEmpty()) {
            // Matching ignores case: "u" or "UMBRA" becomes "Umbra", "p" or "penumbra" becomes
            // "Penumbra", and any other text, such as "Partial", is stored unchanged.
            if (thisAttr.getValue().toUpperCase().equals("U")
                    || thisAttr.getValue().toUpperCase().equals("Umbra".toUpperCase())) {
                fEclType.setValue("Umbra");
            }
            else if (thisAttr.getValue().toUpperCase().equals("P")
                    || thisAttr.getValue().toUpperCase().equals("Penumbra".toUpperCase())) {
                fEclType.setValue("Penumbra");
            }
            else {
                fEclType.setValue(thisAttr.getValue());
            }
        }

        // Missing object attributes leave the chosen bodies as they were.
        thisAttr = pDomElement.getAttribute("EclipsedObject");
        if (thisAttr != null) {
            fObject1.setValueFromString(thisAttr.getValue());
        }

        thisAttr = pDomElement.getAttribute("EclipsingObject");
        if (thisAttr != null) {
            fObject2.setValueFromString(thisAttr.getValue());
        }
    }

    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // All three attributes are always written, as text, even for unset fields.
        element.setAttribute("Type", fEclType.getValueAsString());
        element.setAttribute("EclipsedObject", fObject1.getValueAsString());
        element.setAttribute("EclipsingObject", fObject2.getValueAsString());
    }

    // formatting, to String

    protected String getFormattedCommand(final String command, boolean preview) {
        // Only the first letter of the type is printed. For example, type "Umbra" gives prefix +
        // command + " U OF " + eclipsed + " BY " + eclipsing; a null type prints "<Type>", and
        // getObjectName is given "<Eclipsed>" and "<Eclipsing>" as placeholders.
        StringBuffer sb = new StringBuffer(getCommandPrefix() + command);
        sb.append(" ");
        sb.append((fEclType.getValue() == null) ? "<Type>" : fEclType.getValue().substring(0, 1));
        sb.append(" OF ");
        sb.append(getObjectName(fObject1, "<Eclipsed>"));
        sb.append(" BY ");
        sb.append(getObjectName(fObject2, "<Eclipsing>"));
        return sb.toString();
    }

    /**
     * Eclipse windows are never considered similar.
     */
    @Override
    public boolean isWindowSimilar(ObservingWindowSpec otherObservingWindow) {
        // Returns false even when a window is compared with itself or with an identical copy.
        return false;
    }
}
