/*
 * Common JAXB base for selected-target types: ten optional string elements written first, in
 * propOrder, ahead of a subclass's own elements. Every value is carried as text, so nothing here
 * checks that motions, epoch or parallax are numbers, and a missing element reads as null.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields shared by selected targets. All values are strings kept unparsed; the subclass's own
 * elements follow these in the document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSelectedTargetType", propOrder = {
    "number",
    "targetName",
    "targetArchiveName",
    "comments",
    "raProperMotion",
    "decProperMotion",
    "raProperMotionUnits",
    "decProperMotionUnits",
    "epoch",
    "annualParallax"
})
@XmlSeeAlso({
    // Listing the subclass lets a context built from this type also know JaxbFixedTarget, so a
    // fixed target can be written and read where the abstract type is declared.
    JaxbFixedTarget.class
})
public abstract class JaxbAbstractSelectedTargetType {

    // Kept as a string, so any text round-trips unchanged.
    @XmlElement(name = "Number")
    protected String number;

    @XmlElement(name = "TargetName")
    protected String targetName;

    @XmlElement(name = "TargetArchiveName")
    protected String targetArchiveName;

    @XmlElement(name = "Comments")
    protected String comments;

    // Each proper motion value and its units element are separate; the class does not check that
    // both are present.
    @XmlElement(name = "RAProperMotion")
    protected String raProperMotion;

    @XmlElement(name = "DecProperMotion")
    protected String decProperMotion;

    @XmlElement(name = "RAProperMotionUnits")
    protected String raProperMotionUnits;

    @XmlElement(name = "DecProperMotionUnits")
    protected String decProperMotionUnits;

    @XmlElement(name = "Epoch")
    protected String epoch;

    @XmlElement(name = "AnnualParallax")
    protected String annualParallax;

    public String getNumber() {
        return number;
    }

    public void setNumber(String value) {
        this.number = value;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String value) {
        this.targetName = value;
    }

    public String getTargetArchiveName() {
        return targetArchiveName;
    }

    public void setTargetArchiveName(String value) {
        this.targetArchiveName = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    // Getters use RAProperMotion while the field is raProperMotion; with FIELD access JAXB reads
    // the fields, so renaming getters does not change the XML.
    public String getRAProperMotion() {
        return raProperMotion;
    }

    public void setRAProperMotion(String value) {
        this.raProperMotion = value;
    }

    public String getDecProperMotion() {
        return decProperMotion;
    }

    public void setDecProperMotion(String value) {
        this.decProperMotion = value;
    }

    public String getRAProperMotionUnits() {
        return raProperMotionUnits;
    }

    public void setRAProperMotionUnits(String value) {
        this.raProperMotionUnits = value;
    }

    public String getDecProperMotionUnits() {
        return decProperMotionUnits;
    }

    public void setDecProperMotionUnits(String value) {
        this.decProperMotionUnits = value;
    }

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String value) {
        this.epoch = value;
    }

    public String getAnnualParallax() {
        return annualParallax;
    }

    public void setAnnualParallax(String value) {
        this.annualParallax = value;
    }

}
