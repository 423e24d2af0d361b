/*
 * Holds one optional slot for each kind of target description, each bound by JAXB to its own
 * element name, with all binding going through the fields. A document read from XML fills the
 * slots whose elements appear and leaves the rest null. On output, each non-null slot becomes an
 * element in propOrder order, SolarSystem first and Calibration last. Nothing limits how many
 * slots are filled at once, and the accessors store and return references unchanged.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access means the accessor names play no part in the XML mapping. This matters for the ISM
 * slot below, whose field and accessors are spelled differently.
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "TargetDescriptionType", propOrder = {

    "solarSystem",

    "star",

    "extStar",

    "stellarCluster",

    "extCluster",

    "galaxy",

    "clusterOfGalaxies",

    "ism",

    "extMedium",

    "unidentified",

    "calibration"

})

public class JaxbTargetDescriptionType {



    @XmlElement(name = "SolarSystem")

    protected JaxbSolarSystemTargetType solarSystem;

    @XmlElement(name = "Star")

    protected JaxbStarTargetType star;

    @XmlElement(name = "ExtStar")

    protected JaxbExtStarTargetType extStar;

    @XmlElement(name = "StellarCluster")

    protected JaxbStellarClusterTargetType stellarCluster;

    @XmlElement(name = "ExtCluster")

    protected JaxbExtClusterTargetType extCluster;

    @XmlElement(name = "Galaxy")

    protected JaxbGalaxyTargetType galaxy;

    @XmlElement(name = "ClusterOfGalaxies")

    protected JaxbClusterOfGalaxiesTargetType clusterOfGalaxies;

    // The element name is ISM in upper case while the field is ism in lower case. propOrder refers
    // to the field, so the entry there is "ism".
    @XmlElement(name = "ISM")

    protected JaxbISMTargetType ism;

    @XmlElement(name = "ExtMedium")

    protected JaxbExtMediumTargetType extMedium;

    @XmlElement(name = "Unidentified")

    protected JaxbUnidentifiedTargetType unidentified;

    @XmlElement(name = "Calibration")

    protected JaxbCalibrationTargetType calibration;



    public JaxbSolarSystemTargetType getSolarSystem() {

        return solarSystem;

    }



    public void setSolarSystem(JaxbSolarSystemTargetType value) {

        this.solarSystem = value;

    }



    public JaxbStarTargetType getStar() {

        return star;

    }



    public void setStar(JaxbStarTargetType value) {

        this.star = value;

    }



    public JaxbExtStarTargetType getExtStar() {

        return extStar;

    }



    public void setExtStar(JaxbExtStarTargetType value) {

        this.extStar = value;

    }



    public JaxbStellarClusterTargetType getStellarCluster() {

        return stellarCluster;

    }



    public void setStellarCluster(JaxbStellarClusterTargetType value) {

        this.stellarCluster = value;

    }



    public JaxbExtClusterTargetType getExtCluster() {

        return extCluster;

    }



    public void setExtCluster(JaxbExtClusterTargetType value) {

        this.extCluster = value;

    }



    public JaxbGalaxyTargetType getGalaxy() {

        return galaxy;

    }



    public void setGalaxy(JaxbGalaxyTargetType value) {

        this.galaxy = value;

    }



    public JaxbClusterOfGalaxiesTargetType getClusterOfGalaxies() {

        return clusterOfGalaxies;

    }



    public void setClusterOfGalaxies(JaxbClusterOfGalaxiesTargetType value) {

        this.clusterOfGalaxies = value;

    }



    // The accessors are named getISM and setISM rather than getIsm and setIsm. Because binding
    // uses the field, this spelling does not affect reading or writing, and renaming these methods
    // touches only their Java callers.
    public JaxbISMTargetType getISM() {

        return ism;

    }



    public void setISM(JaxbISMTargetType value) {

        this.ism = value;

    }



    public JaxbExtMediumTargetType getExtMedium() {

        return extMedium;

    }



    public void setExtMedium(JaxbExtMediumTargetType value) {

        this.extMedium = value;

    }



    public JaxbUnidentifiedTargetType getUnidentified() {

        return unidentified;

    }



    public void setUnidentified(JaxbUnidentifiedTargetType value) {

        this.unidentified = value;

    }



    public JaxbCalibrationTargetType getCalibration() {

        return calibration;

    }



    // Null clears the slot and omits the Calibration element on output, as with every other setter
    // in this class.
    public void setCalibration(JaxbCalibrationTargetType value) {

        this.calibration = value;

    }

}
