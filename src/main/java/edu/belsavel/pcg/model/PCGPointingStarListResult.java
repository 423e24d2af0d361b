/*
 * Holds either a PointingStars block or a PCGDiagnostic, written stars first, then diagnostic.
 * Nothing here requires that only one is set. Inside PointingStars, the pointings and the star
 * lists are two separate lists; this code does not join them, so any match between them comes from
 * the data.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The guide stars found for a list of pointings, or the diagnostic saying why none were searched.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingStarListResult", propOrder = {
    "stars",
    "diagnostic"
})
public class PCGPointingStarListResult {

    protected PointingStars stars;
    protected PCGDiagnostic diagnostic;

    public PointingStars getStars() {
        return stars;
    }

    public void setStars(PointingStars value) {
        this.stars = value;
    }

    public PCGDiagnostic getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(PCGDiagnostic value) {
        this.diagnostic = value;
    }

    /**
     * The pointings searched and, by each pointing's sequence number, its list of stars.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PCGPointingStars", propOrder = {
        "pointing",
        "stars"
    })
    public static class PointingStars {

        // Unannotated, so each element is named pointing. Both lists are created on first access,
        // so their getters never return null.
        protected List<PCGPointing> pointing;
        // The Java field is named stars but each element is star-list. The propOrder names the
        // field.
        @XmlElement(name = "star-list")
        protected List<PCGStarList> stars;

        public List<PCGPointing> getPointing() {
            if (pointing == null) {
                pointing = new ArrayList<PCGPointing>();
            }
            return this.pointing;
        }

        public List<PCGStarList> getStars() {
            if (stars == null) {
                stars = new ArrayList<PCGStarList>();
            }
            return this.stars;
        }
    }
}
