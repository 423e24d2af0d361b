package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of background conditions used in an ETC run.
 *
 * <p>Java class for BackgroundNoiseType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundNoiseType")
public class JaxbBackgroundNoiseType {

    /**
     * Time is a boxed Long so an absent attribute reads back as null rather than zero.
     */
    @XmlAttribute(name = "Time")
    protected Long time;
    /**
     * The orient angles are boxed Doubles; null means the attribute was absent. Nothing enforces
     * min <= normal <= max.
     */
    @XmlAttribute(name = "MinOrientAngle")
    protected Double minOrientAngle;
    @XmlAttribute(name = "NormalOrientAngle")
    protected Double normalOrientAngle;
    @XmlAttribute(name = "MaxOrientAngle")
    protected Double maxOrientAngle;
    /**
     * The noise values are nullable like the angles and are likewise not checked for order or
     * sign.
     */
    @XmlAttribute(name = "MinNoise")
    protected Double minNoise;
    @XmlAttribute(name = "NormalNoise")
    protected Double normalNoise;
    @XmlAttribute(name = "MaxNoise")
    protected Double maxNoise;

    /**
     * Gets the value of the time property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getTime() {
        // Unboxing this result without a null check throws NullPointerException when Time was
        // missing.
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value
     *        allowed object is {@link Long }
     *
     */
    public void setTime(Long value) {
        this.time = value;
    }

    /**
     * Gets the value of the minOrientAngle property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMinOrientAngle() {
        // Returns null when MinOrientAngle was absent; compare with care before unboxing.
        return minOrientAngle;
    }

    /**
     * Sets the value of the minOrientAngle property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setMinOrientAngle(Double value) {
        this.minOrientAngle = value;
    }

    /**
     * Gets the value of the normalOrientAngle property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getNormalOrientAngle() {
        return normalOrientAngle;
    }

    /**
     * Sets the value of the normalOrientAngle property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setNormalOrientAngle(Double value) {
        this.normalOrientAngle = value;
    }

    /**
     * Gets the value of the maxOrientAngle property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMaxOrientAngle() {
        return maxOrientAngle;
    }

    /**
     * Sets the value of the maxOrientAngle property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setMaxOrientAngle(Double value) {
        this.maxOrientAngle = value;
    }

    /**
     * Gets the value of the minNoise property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMinNoise() {
        return minNoise;
    }

    /**
     * Sets the value of the minNoise property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setMinNoise(Double value) {
        this.minNoise = value;
    }

    /**
     * Gets the value of the normalNoise property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getNormalNoise() {
        return normalNoise;
    }

    /**
     * Sets the value of the normalNoise property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setNormalNoise(Double value) {
        this.normalNoise = value;
    }

    /**
     * Gets the value of the maxNoise property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMaxNoise() {
        return maxNoise;
    }

    /**
     * Sets the value of the maxNoise property.
     *
     * @param value
     *        allowed object is {@link Double }
     *
     */
    public void setMaxNoise(Double value) {
        this.maxNoise = value;
    }

}
