/*
 * Binds a LinkedSurveyStep element, putting its text content into value and its Role attribute
 * into role.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkedSurveyStep", propOrder = {
    "value"
})
public class JaxbLinkedSurveyStep {

    // XmlValue maps the element text, so a SurveyStep with Role First and text 7 unmarshals to
    // value "7" and role FIRST; the class may hold no element fields beside it.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "Role")
    protected JaxbLinkSurveyStepRole role;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JaxbLinkSurveyStepRole getRole() {
        return role;
    }

    public void setRole(JaxbLinkSurveyStepRole value) {
        this.role = value;
    }

}
