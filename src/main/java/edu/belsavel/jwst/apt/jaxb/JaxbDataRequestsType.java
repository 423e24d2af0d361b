package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaObservationGroupType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of what should be observed and how.
 *
 * <p>Java class for DataRequestsType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataRequestsType", propOrder = {
    "observationGroup",
    "msaObservationGroup"
})
public class JaxbDataRequestsType {

    // propOrder puts every ObservationGroup element before any MsaObservationGroup element on
    // output, whatever order they were added in.
    @XmlElement(name = "ObservationGroup")
    protected List<JaxbObservationGroupType> observationGroup;
    @XmlElement(name = "MsaObservationGroup")
    protected List<JaxbMsaObservationGroupType> msaObservationGroup;

    /**
     * Gets the value of the observationGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getObservationGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbObservationGroupType }
     *
     *
     */
    public List<JaxbObservationGroupType> getObservationGroup() {
        // Lazily creating the list means callers never see null and can add to the result
        // directly.
        if (observationGroup == null) {
            observationGroup = new ArrayList<JaxbObservationGroupType>();
        }
        // The live field is returned, not a copy, so changes made through it are marshalled.
        return observationGroup;
    }

    /**
     * Gets the value of the msaObservationGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getMsaObservationGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMsaObservationGroupType }
     *
     *
     */
    public List<JaxbMsaObservationGroupType> getMsaObservationGroup() {
        if (msaObservationGroup == null) {
            msaObservationGroup = new ArrayList<JaxbMsaObservationGroupType>();
        }
        return msaObservationGroup;
    }

    // Storing null here is allowed; the next get call replaces it with a fresh empty list. The
    // given list is kept by reference.
    public void setObservationGroup(List<JaxbObservationGroupType> observationGroup) {
        this.observationGroup = observationGroup;
    }

    public void setMsaObservationGroup(List<JaxbMsaObservationGroupType> msaObservationGroup) {
        this.msaObservationGroup = msaObservationGroup;
    }

}
