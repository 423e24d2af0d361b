/*
 * Binds the NirspecMSAShortDetect root element to a response choice, a list of quadrant values and
 * a region-check string. Each field stays null when its element is absent, except the list, which
 * is built empty on first read.
 */
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder, not field position, decides the output order, so regionCheck is written last even
 * though it is declared after the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "eResponse",
    "quadrantList",
    "regionCheck"
})
@XmlRootElement(name = "NirspecMSAShortDetect")
public class JaxbNirspecMSAShortDetect {

    @XmlElement(name = "EResponse")
    protected JaxbEResponseType eResponse;
    // nillable writes null list entries as xsi:nil elements rather than leaving them out.
    @XmlElement(name = "QuadrantList", nillable = true)
    protected List<JaxbQuadrantType> quadrantList;

    public JaxbEResponseType getEResponse() {
        return eResponse;
    }

    public void setEResponse(JaxbEResponseType value) {
        this.eResponse = value;
    }

    public List<JaxbQuadrantType> getQuadrantList() {
        // Creating the list here lets callers add to the returned live list without a setter.
        if (quadrantList == null) {
            quadrantList = new ArrayList<JaxbQuadrantType>();
        }
        return this.quadrantList;
    }

    public void setQuadrantList(List<JaxbQuadrantType> quadrantList) {
        this.quadrantList = quadrantList;
    }


    @XmlElement(name = "RegionCheck")
    protected String regionCheck;

    public String getRegionCheck() {
        return regionCheck;
    }

    public void setRegionCheck(String value) {
        this.regionCheck = value;
    }
}
