/*
 * Binds an XML FixedTarget element, adding its own child elements to those mapped by
 * JaxbAbstractSelectedTargetType. Scalar values are nullable wrappers or strings with plain
 * accessors, and the two repeated string elements, Keywords and BackgroundTargets, are held in
 * lazily created lists with no setters. JAXB works on the fields directly, so accessor names do
 * not affect the XML.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the elements declared in this class; each one must appear here for JAXB to
 * accept the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTarget", propOrder = {
    "targetOfOpportunitySampleTarget",
    "category",
    "keywords",
    "equatorialCoordinates",
    "backgroundTargetReq",
    "backgroundTargets",
    "etcRunNumber",
    "targetConfirmationRun"
})
public class JaxbFixedTarget
    extends JaxbAbstractSelectedTargetType
{

    // Boolean wrappers keep three states: true, false, or null when the element is absent.
    @XmlElement(name = "TargetOfOpportunitySampleTarget")
    protected Boolean targetOfOpportunitySampleTarget;
    @XmlElement(name = "Category")
    protected String category;
    // Each entry becomes one Keywords element, so three keywords produce three sibling Keywords
    // elements.
    @XmlElement(name = "Keywords")
    protected List<String> keywords;
    @XmlElement(name = "EquatorialCoordinates")
    protected JaxbEquatorialCoordinates equatorialCoordinates;
    @XmlElement(name = "BackgroundTargetReq")
    protected Boolean backgroundTargetReq;
    @XmlElement(name = "BackgroundTargets")
    protected List<String> backgroundTargets;
    // Kept as text; no numeric parsing happens here.
    @XmlElement(name = "EtcRunNumber")
    protected String etcRunNumber;
    @XmlElement(name = "TargetConfirmationRun")
    protected String targetConfirmationRun;

    // Uses the is prefix although it returns a Boolean that can be null, so callers must check for
    // null before unboxing.
    public Boolean isTargetOfOpportunitySampleTarget() {
        return targetOfOpportunitySampleTarget;
    }

    public void setTargetOfOpportunitySampleTarget(Boolean value) {
        this.targetOfOpportunitySampleTarget = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public List<String> getKeywords() {
        if (keywords == null) {
            keywords = new ArrayList<String>();
        }
        return this.keywords;
    }

    public JaxbEquatorialCoordinates getEquatorialCoordinates() {
        return equatorialCoordinates;
    }

    public void setEquatorialCoordinates(JaxbEquatorialCoordinates value) {
        this.equatorialCoordinates = value;
    }

    public Boolean isBackgroundTargetReq() {
        return backgroundTargetReq;
    }

    public void setBackgroundTargetReq(Boolean value) {
        this.backgroundTargetReq = value;
    }

    public List<String> getBackgroundTargets() {
        if (backgroundTargets == null) {
            backgroundTargets = new ArrayList<String>();
        }
        return this.backgroundTargets;
    }

    public String getEtcRunNumber() {
        return etcRunNumber;
    }

    public void setEtcRunNumber(String value) {
        this.etcRunNumber = value;
    }

    public String getTargetConfirmationRun() {
        return targetConfirmationRun;
    }

    public void setTargetConfirmationRun(String value) {
        this.targetConfirmationRun = value;
    }

}
