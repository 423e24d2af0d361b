/*
 * Wraps one PCGDuration element, usable-guide-star-duration, as the only child of its type.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * How long a guide star stays usable for a moving target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGMovingTargetGuideStarUsability", propOrder = {
    "usableGuideStarDuration"
})
public class PCGMovingTargetGuideStarUsability {

    // This field is null when its element is absent. The PCGDuration inside holds a boxed Long
    // that may itself be null, so callers must check both levels.
    @XmlElement(name = "usable-guide-star-duration")
    protected PCGDuration usableGuideStarDuration;

    public PCGDuration getUsableGuideStarDuration() {
        return usableGuideStarDuration;
    }

    public void setUsableGuideStarDuration(PCGDuration value) {
        this.usableGuideStarDuration = value;
    }
}
