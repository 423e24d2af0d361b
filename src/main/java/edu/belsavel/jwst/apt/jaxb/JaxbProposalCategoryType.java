package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalCategoryType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProposalCategoryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element name="GO" type="{}GOType"/>
 *         &lt;element name="AR" type="{}ARType"/>
 *         &lt;element name="DD" type="{}DDType"/>
 *         &lt;element name="GTO" type="{}GTOType"/>
 *         &lt;element name="CAL" type="{}CALType"/>
 *         &lt;element name="ENG" type="{}ENGType"/>
 *         &lt;element name="NASA" type="{}NASAType"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalCategoryType", propOrder = {
        "go",
        "ar",
        "dd",
        "gto",
        "cal",
        "eng",
        "nasa"
})
public class JaxbProposalCategoryType {

    // The schema allows exactly one of these seven elements, but nothing here enforces it; each
    // setter leaves the other fields untouched, so several can be non-null at once.
    @XmlElement(name = "GO")
    protected JaxbGOType go;
    @XmlElement(name = "AR")
    protected JaxbARType ar;
    @XmlElement(name = "DD")
    protected JaxbDDType dd;
    @XmlElement(name = "GTO")
    protected JaxbGTOType gto;
    @XmlElement(name = "CAL")
    protected JaxbCALType cal;
    @XmlElement(name = "ENG")
    protected JaxbENGType eng;
    @XmlElement(name = "NASA")
    protected JaxbNASAType nasa;

    /**
     * Gets the value of the go property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGOType }
     *     
     */
    public JaxbGOType getGO() {
        // Null unless the GO choice was present; test each getter to find which category was
        // chosen.
        return go;
    }

    /**
     * Sets the value of the go property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGOType }
     *     
     */
    public void setGO(JaxbGOType value) {
        // Setting this does not clear any other category already set, so a caller switching
        // categories must null the previous one.
        this.go = value;
    }

    /**
     * Gets the value of the ar property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbARType }
     *     
     */
    public JaxbARType getAR() {
        // Null unless the AR choice was present in the XML or set here.
        return ar;
    }

    /**
     * Sets the value of the ar property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbARType }
     *     
     */
    public void setAR(JaxbARType value) {
        // Leaves the other six category fields as they were.
        this.ar = value;
    }

    /**
     * Gets the value of the dd property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbDDType }
     *     
     */
    public JaxbDDType getDD() {
        // Null unless the DD choice was present in the XML or set here.
        return dd;
    }

    /**
     * Sets the value of the dd property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbDDType }
     *     
     */
    public void setDD(JaxbDDType value) {
        // Leaves the other six category fields as they were.
        this.dd = value;
    }

    /**
     * Gets the value of the gto property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGTOType }
     *     
     */
    public JaxbGTOType getGTO() {
        // Null unless the GTO choice was present in the XML or set here.
        return gto;
    }

    /**
     * Sets the value of the gto property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGTOType }
     *     
     */
    public void setGTO(JaxbGTOType value) {
        // Leaves the other six category fields as they were.
        this.gto = value;
    }

    /**
     * Gets the value of the cal property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbCALType }
     *     
     */
    public JaxbCALType getCAL() {
        // Null unless the CAL choice was present in the XML or set here.
        return cal;
    }

    /**
     * Sets the value of the cal property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbCALType }
     *     
     */
    public void setCAL(JaxbCALType value) {
        // Leaves the other six category fields as they were.
        this.cal = value;
    }

    /**
     * Gets the value of the eng property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbENGType }
     *     
     */
    public JaxbENGType getENG() {
        // Null unless the ENG choice was present in the XML or set here.
        return eng;
    }

    /**
     * Sets the value of the eng property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbENGType }
     *     
     */
    public void setENG(JaxbENGType value) {
        // Leaves the other six category fields as they were.
        this.eng = value;
    }

    /**
     * Gets the value of the nasa property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbNASAType }
     *     
     */
    public JaxbNASAType getNASA() {
        // Null unless the NASA choice was present in the XML or set here.
        return nasa;
    }

    /**
     * Sets the value of the nasa property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbNASAType }
     *     
     */
    public void setNASA(JaxbNASAType value) {
        // Leaves the other six category fields as they were.
        this.nasa = value;
    }

}
