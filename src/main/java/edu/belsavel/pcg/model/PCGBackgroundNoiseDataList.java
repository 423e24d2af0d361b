/*
 * Gathers the repeated noise-data elements into one list of PCGBackgroundNoiseData samples, kept
 * in the order they appear in the document.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGBackgroundNoiseDataList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBackgroundNoiseDataList", propOrder = {
    "noiseData"
})
public class PCGBackgroundNoiseDataList {

    @XmlElement(name = "noise-data")
    protected List<PCGBackgroundNoiseData> noiseData;

    /**
     * The live list of noise-data entries; add to it to add entries.
     */
    public List<PCGBackgroundNoiseData> getNoiseData() {
        // The list is created lazily, so the getter never returns null. There is no setter, so
        // samples are added by appending to the returned list.
        if (noiseData == null) {
            noiseData = new ArrayList<PCGBackgroundNoiseData>();
        }
        return this.noiseData;
    }
}
