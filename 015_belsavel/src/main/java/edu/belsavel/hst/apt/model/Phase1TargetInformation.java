package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * <p>
 * Phase1TargetInformation is a TinaDocumentElement that holds Phase 1 data
 * about a target.
 * 
 * Title: Phase1TargetInformation
 * </p>
 * <p>
 * Description: Holds Phase 1 data about a target.
 * </p>
 */

public class Phase1TargetInformation extends AbstractTinaDocumentElement {
    public static final String PROVISIONALRA = "Provisional RA";
    public static final String PROVISIONALDEC = "Provisional Dec";
    public static final String PROVISIONALMAG = "Provisional Magnitude";

    /**
     * Fields are protected and not final, unlike the other Phase 1 elements, so subclasses can
     * reach or replace them.
     */
    protected TinaField fProvisionalRA = new DefaultTinaField(this,
            PROVISIONALRA);
    protected TinaField fProvisionalDec = new DefaultTinaField(this,
            PROVISIONALDEC);
    protected TinaField fProvisionalMagnitude = new DefaultTinaField(this,
            PROVISIONALMAG);

    /**
     * Creates a new, empty Phase1TargetInformation
     */
    public Phase1TargetInformation() {
    }

    /**
     * Creates a Phase1TargetInformation initialized from the passed DOM Element.
     */
    public Phase1TargetInformation(final Element iElement) {
        // Field initializers run before this body, so the three fields exist when
        // initializeFromDom assigns them.
        initializeFromDom(iElement);
    }

    public String getProvisionalRA() {
        // All three values are held as unparsed Strings. The magnitude is not converted to a
        // number anywhere here.
        return (String) getNamedProperty(fProvisionalRA);
    }

    /** Setter method for the provisionalRA field */
    public void setProvisionalRA(final String iRA) {
        setNamedProperty(fProvisionalRA, iRA);
    }

    public String getProvisionalDec() {
        return (String) getNamedProperty(fProvisionalDec);
    }

    /** Setter method for the provisionalDec field */
    public void setProvisionalDec(final String iDec) {
        setNamedProperty(fProvisionalDec, iDec);
    }

    public String getProvisionalMagnitude() {
        return (String) getNamedProperty(fProvisionalMagnitude);
    }

    /** Setter method for the provisionalMagnitude field */
    public void setProvisionalMagnitude(final String iMagnitude) {
        setNamedProperty(fProvisionalMagnitude, iMagnitude);
    }

    /**
     * Initializes this Phase1TargetInformation from the attributes of the
     * passed DOM Element.
     */
    public void initializeFromDom(final Element iRoot) {
        // The display-name constants, with spaces removed, are used as attribute names. A missing attribute
        // leaves its field unchanged. Values are taken verbatim without parsing.
        super.initializeFromDom(iRoot);

        Attribute lAttribute = iRoot.getAttribute(PROVISIONALRA.replace(" ", ""));
        if (lAttribute != null) {
            setProvisionalRA(lAttribute.getValue());
        }
        lAttribute = iRoot.getAttribute(PROVISIONALDEC.replace(" ", ""));
        if (lAttribute != null) {
            setProvisionalDec(lAttribute.getValue());
        }
        lAttribute = iRoot.getAttribute(PROVISIONALMAG.replace(" ", ""));
        if (lAttribute != null) {
            setProvisionalMagnitude(lAttribute.getValue());
        }
    }

    protected void initializeDomElement(final Element iRoot) {
        super.initializeDomElement(iRoot);

        // Null values write no attribute. Attribute names must match the ones read in
        // initializeFromDom for a round trip.
        if (getProvisionalRA() != null) {
            iRoot.setAttribute(PROVISIONALRA.replace(" ", ""), getProvisionalRA());
        }
        if (getProvisionalDec() != null) {
            iRoot.setAttribute(PROVISIONALDEC.replace(" ", ""), getProvisionalDec());
        }
        if (getProvisionalMagnitude() != null) {
            iRoot.setAttribute(PROVISIONALMAG.replace(" ", ""), getProvisionalMagnitude());
        }
    }

    /**
     * Get the DOM Element for this Phase1TargetInformation.
     * 
     * @return The Element representing this Phase1TargetInformation in the XML
     *         DOM
     */
    public Element getDomElement() {
        // The element name is a literal here rather than an XMLNAME constant as in the other Phase
        // 1 classes.
        Element e = new Element("Phase1TargetInformation");
        initializeDomElement(e);
        return e;
    }
}
