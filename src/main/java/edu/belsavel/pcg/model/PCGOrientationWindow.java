/*
 * Describes one window by two Orientation points, start and end, each pairing a time with an
 * angle. They are written start first, then end. Nothing here requires the start time to precede
 * the end time. Orientation is a static nested type, so it is built without an enclosing window.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A window of orientations: the orientation at its start and at its end.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGOrientationWindow", propOrder = {
    "start",
    "end"
})
public class PCGOrientationWindow {

    // Both fields are unannotated, so their elements are named start and end after the fields.
    protected Orientation start;
    protected Orientation end;

    public Orientation getStart() {
        return start;
    }

    public void setStart(Orientation value) {
        this.start = value;
    }

    public Orientation getEnd() {
        return end;
    }

    public void setEnd(Orientation value) {
        this.end = value;
    }

    /**
     * The orientation at a time: the angle of the target as seen by JWST.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PCGOrientation", propOrder = {
        "time",
        "jwstTargetAngle"
    })
    public static class Orientation {

        // Also unannotated, so its element is named time. The angle below needs @XmlElement
        // because its field name differs from its element name, jwst-target-angle.
        protected PCGTime time;
        @XmlElement(name = "jwst-target-angle")
        protected PCGAngle jwstTargetAngle;

        public PCGTime getTime() {
            return time;
        }

        public void setTime(PCGTime value) {
            this.time = value;
        }

        public PCGAngle getJwstTargetAngle() {
            return jwstTargetAngle;
        }

        public void setJwstTargetAngle(PCGAngle value) {
            this.jwstTargetAngle = value;
        }
    }
}
