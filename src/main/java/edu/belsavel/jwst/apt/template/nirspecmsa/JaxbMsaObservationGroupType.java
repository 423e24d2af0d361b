package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Catalogs is the only required element, and selectedPlanName is an attribute, so it is not in
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaObservationGroupType", propOrder = {
    "catalogs",
    "planner",
    "simplePlanner"
})

public class JaxbMsaObservationGroupType {

   	// Marked required in the schema sense, but the field can still be null in memory and that is
   	// not checked here.
   	@XmlElement(name = "Catalogs", required = true)
    protected JaxbCatalogsType catalogs;
    
    // Several Planner elements may repeat, while SimplePlanner appears at most once.
    @XmlElement(name = "Planner")
    protected List<JaxbPlannerType> planner;

    @XmlElement(name = "SimplePlanner")
    protected JaxbSimplePlannerType simplePlanner;
    
    // Written as an attribute on the group element, not as a child element.
    @XmlAttribute(name = "SelectedPlanName")
    protected String selectedPlanName;

    /**
     * Gets the value of the catalogs property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCatalogsType }
     *
     */
    public JaxbCatalogsType getCatalogs() {
        return catalogs;
    }

    /**
     * Sets the value of the catalogs property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCatalogsType }
     *
     */
    public void setCatalogs(JaxbCatalogsType value) {
        this.catalogs = value;
    }

    /**
     * Gets the value of the planner property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlanner().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlannerType }
     *
     *
     */
    public List<JaxbPlannerType> getPlanner() {
        // Creates the list on first access, so callers can add planners without a null check.
        if (planner == null) {
            planner = new ArrayList<JaxbPlannerType> ();
        }
        return this.planner;
    }

    /**
     * Gets the value of the simplePlanner property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSimplePlannerType }
     *
     */
    public JaxbSimplePlannerType getSimplePlanner() {
        return simplePlanner;
    }

    /**
     * Sets the value of the simplePlanner property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSimplePlannerType }
     *
     */
    public void setSimplePlanner(JaxbSimplePlannerType value) {
        this.simplePlanner = value;
    }

    /**
     * Gets the value of the selectedPlanName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSelectedPlanName() {
        return selectedPlanName;
    }

    /**
     * Sets the value of the selectedPlanName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSelectedPlanName(String value) {
        this.selectedPlanName = value;
    }

    /**
     * @param planner the planner to set
     */
    public void setPlanner(List<JaxbPlannerType> planner) {
        this.planner = planner;
    }

}
