package edu.belsavel.pcg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for passTargetPositions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "passTargetPositions", propOrder = {
    "posRA",
    "posDEC",
    "pmRA",
    "pmDEC",
    "uncRA",
    "uncDEC"
})
public class PassTargetPositions {

    // These are primitive fields, so an absent element leaves 0.0, which cannot be told apart from
    // an explicit zero. The declaration order follows propOrder and the operation's parameter
    // order. No unit or range is enforced here.
    protected double posRA;
    protected double posDEC;
    protected double pmRA;
    protected double pmDEC;
    protected double uncRA;
    protected double uncDEC;

    /**
     * Gets the value of the posRA property.
     * 
     */
    public double getPosRA() {
        return posRA;
    }

    /**
     * Sets the value of the posRA property.
     * 
     */
    public void setPosRA(double value) {
        this.posRA = value;
    }

    /**
     * Gets the value of the posDEC property.
     * 
     */
    public double getPosDEC() {
        return posDEC;
    }

    /**
     * Sets the value of the posDEC property.
     * 
     */
    public void setPosDEC(double value) {
        this.posDEC = value;
    }

    /**
     * Gets the value of the pmRA property.
     * 
     */
    public double getPmRA() {
        return pmRA;
    }

    /**
     * Sets the value of the pmRA property.
     * 
     */
    public void setPmRA(double value) {
        this.pmRA = value;
    }

    /**
     * Gets the value of the pmDEC property.
     * 
     */
    public double getPmDEC() {
        return pmDEC;
    }

    /**
     * Sets the value of the pmDEC property.
     * 
     */
    public void setPmDEC(double value) {
        this.pmDEC = value;
    }

    /**
     * Gets the value of the uncRA property.
     * 
     */
    public double getUncRA() {
        return uncRA;
    }

    /**
     * Sets the value of the uncRA property.
     * 
     */
    public void setUncRA(double value) {
        this.uncRA = value;
    }

    /**
     * Gets the value of the uncDEC property.
     * 
     */
    public double getUncDEC() {
        return uncDEC;
    }

    /**
     * Sets the value of the uncDEC property.
     * 
     */
    public void setUncDEC(double value) {
        this.uncDEC = value;
    }

}
