/*
 * Binds one survey plan step. Its child elements, in propOrder order, are the pass plan it names,
 * an optional repeat count, a date window, optional special requirements and tool data; a uid
 * attribute sits alongside them. Every field is a plain reference or wrapper with a matching
 * getter and setter, so any unset value is null.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyPlanStep", propOrder = {
    "passPlan",
    "repeat",
    "afterDate",
    "beforeDate",
    "specialRequirements",
    "toolData"
})
public class JaxbSurveyPlanStep {

    // PassPlan is a plain string, not an object reference, and nothing here resolves it against
    // the program's PassPlans section.
    @XmlElement(name = "PassPlan")
    protected String passPlan;

    // An Integer wrapper, so an absent Repeat element is null, which is distinct from an explicit
    // 0.
    @XmlElement(name = "Repeat")
    protected Integer repeat;

    // AfterDate and BeforeDate are kept as raw text. Nothing here parses them or checks that one
    // comes before the other.
    @XmlElement(name = "AfterDate")
    protected String afterDate;

    @XmlElement(name = "BeforeDate")
    protected String beforeDate;

    @XmlElement(name = "SpecialRequirements")
    protected JaxbSpecialRequirements specialRequirements;

    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;

    // uid is an attribute rather than a child element, which is why it does not appear in
    // propOrder.
    @XmlAttribute(name = "uid")
    protected String uid;

    public String getPassPlan() {
        return passPlan;
    }

    public void setPassPlan(String value) {
        this.passPlan = value;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer value) {
        this.repeat = value;
    }

    public String getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(String value) {
        this.afterDate = value;
    }

    public String getBeforeDate() {
        return beforeDate;
    }

    public void setBeforeDate(String value) {
        this.beforeDate = value;
    }

    public JaxbSpecialRequirements getSpecialRequirements() {
        return specialRequirements;
    }

    public void setSpecialRequirements(JaxbSpecialRequirements value) {
        this.specialRequirements = value;
    }

    public JaxbToolDataType getToolData() {
        return toolData;
    }

    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

}
