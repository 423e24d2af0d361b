/*
 * Collects the repeated Position elements, each read as a JaxbLinearActuatorType, into one list
 * kept in document order.
 */
package edu.belsavel.jwst.apt.template.nircamfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The linear actuator positions the focus sweep visits, in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PositionsType", propOrder = {
    "position"
})
public class JaxbPositionsType {

    @XmlElement(name = "Position")
    protected List<JaxbLinearActuatorType> position;

    /**
     * The live list of Position entries; add to it to add entries.
     */
    public List<JaxbLinearActuatorType> getPosition() {
        // Because the list is created here, a sweep with no Position elements still returns an
        // empty list rather than null. Writing an empty list emits nothing.
        if (position == null) {
            position = new ArrayList<JaxbLinearActuatorType>();
        }
        return this.position;
    }
}
