package edu.belsavel.jwst.apt.jaxb;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ARType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ARType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Budget"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}BudgetExplanation"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Theory"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Legacy"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ARType", propOrder = {
    "budget",
    "budgetExplanation",
    "theory",
    "legacy"
})
public class JaxbARType {

    // BigDecimal keeps the budget's decimal digits exactly, unlike a floating-point type.
    @XmlElement(name = "Budget")
    protected BigDecimal budget;
    @XmlElement(name = "BudgetExplanation")
    protected String budgetExplanation;
    // Boxed Boolean types let an absent element stay null, which differs from an explicit false.
    @XmlElement(name = "Theory")
    protected Boolean theory;
    @XmlElement(name = "Legacy")
    protected Boolean legacy;

    /**
     * Gets the value of the budget property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getBudget() {
        // Null when Budget was missing or never set, even though the schema lists it as required.
        return budget;
    }

    /**
     * Sets the value of the budget property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setBudget(BigDecimal value) {
        this.budget = value;
    }

    /**
     * Gets the value of the budgetExplanation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBudgetExplanation() {
        return budgetExplanation;
    }

    /**
     * Sets the value of the budgetExplanation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBudgetExplanation(String value) {
        this.budgetExplanation = value;
    }

    /**
     * Gets the value of the theory property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isTheory() {
        // The result can be null, so unboxing it straight into a boolean throws
        // NullPointerException.
        return theory;
    }

    /**
     * Sets the value of the theory property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTheory(Boolean value) {
        this.theory = value;
    }

    /**
     * Gets the value of the legacy property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLegacy() {
        // The result can be null when Legacy was absent; check for null before unboxing.
        return legacy;
    }

    /**
     * Sets the value of the legacy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLegacy(Boolean value) {
        this.legacy = value;
    }

}
