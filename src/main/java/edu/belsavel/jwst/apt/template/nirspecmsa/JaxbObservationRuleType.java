/*
 * JAXB-bound holder for the schema type ObservationRuleType, bound by field with its seventeen
 * elements written in propOrder sequence. Scalar settings use Integer, Double, Boolean and String
 * wrappers so any of them can be absent, read back as null and left out on output; only id is
 * primitive and always present. Two lists, contaminationRules as repeated integers and constraint
 * as repeated nested JaxbMsaConstraint elements, follow the lazy-getter and
 * reference-storing-setter pattern. Nothing here validates values or relates them to each other.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each name here must match a bound field name exactly and every bound field must be listed, or
 * creating the JAXB context fails; renaming a field means renaming it here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservationRuleType", propOrder = {
    "id",
    "timesInTheSameShutter",
    "timesToMitigateBadPixels",
    "coverWavelengthGap",
    "background",
    "timesToImproveDispersionSampling",
    "extendedSourceAreaSampling",
    "maxSecondsInTheSameRow",
    "maxNumberOfExposures",
    "contaminationRules",
    "sweetSpotTolerance",
    "maxDistanceForTargetAcqusitions",
    "slitlet",
    "slitletPattern",
    "name",
    "constraint",
    "shouldNod"
})

public class JaxbObservationRuleType {

    protected int id;
    protected Integer timesInTheSameShutter;
    protected Integer timesToMitigateBadPixels;
    protected Boolean coverWavelengthGap;
    // An Integer, not a nested object; this class does not resolve it to anything else.
    protected Integer background;
    protected Integer timesToImproveDispersionSampling;
    protected Boolean extendedSourceAreaSampling;
    protected Integer maxSecondsInTheSameRow;
    protected Integer maxNumberOfExposures;
    // Holds plain integers, each written as its own contaminationRules element.
    @XmlElement(type = Integer.class)
    protected List<Integer> contaminationRules;
    protected Double sweetSpotTolerance;
    protected Double maxDistanceForTargetAcqusitions;
    protected String slitlet;
    protected String slitletPattern;
    protected String name;
    // Without an @XmlElement annotation the elements are named constraint and their type comes
    // from the list's generic parameter.
    protected List<JaxbMsaConstraint> constraint;
    protected Boolean shouldNod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getTimesInTheSameShutter() {
        return timesInTheSameShutter;
    }

    public void setTimesInTheSameShutter(Integer timesInTheSameShutter) {
        this.timesInTheSameShutter = timesInTheSameShutter;
    }

    public Integer getTimesToMitigateBadPixels() {
        return timesToMitigateBadPixels;
    }

    public void setTimesToMitigateBadPixels(Integer timesToMitigateBadPixels) {
        this.timesToMitigateBadPixels = timesToMitigateBadPixels;
    }

    // Boolean getters named with is return the wrapper and may return null, so unboxing without a
    // check can throw; the same holds for isExtendedSourceAreaSampling and isShouldNod.
    public Boolean isCoverWavelengthGap() {
        return coverWavelengthGap;
    }

    public void setCoverWavelengthGap(Boolean coverWavelengthGap) {
        this.coverWavelengthGap = coverWavelengthGap;
    }

    public Integer getBackground() {
        return background;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }

    public Integer getTimesToImproveDispersionSampling() {
        return timesToImproveDispersionSampling;
    }

    public void setTimesToImproveDispersionSampling(Integer timesToImproveDispersionSampling) {
        this.timesToImproveDispersionSampling = timesToImproveDispersionSampling;
    }

    public Boolean isExtendedSourceAreaSampling() {
        return extendedSourceAreaSampling;
    }

    public void setExtendedSourceAreaSampling(Boolean extendedSourceAreaSampling) {
        this.extendedSourceAreaSampling = extendedSourceAreaSampling;
    }

    public Integer getMaxSecondsInTheSameRow() {
        return maxSecondsInTheSameRow;
    }

    public void setMaxSecondsInTheSameRow(Integer maxSecondsInTheSameRow) {
        this.maxSecondsInTheSameRow = maxSecondsInTheSameRow;
    }

    public Integer getMaxNumberOfExposures() {
        return maxNumberOfExposures;
    }

    public void setMaxNumberOfExposures(Integer maxNumberOfExposures) {
        this.maxNumberOfExposures = maxNumberOfExposures;
    }

    // Never returns null: creates and keeps an empty list on first call, so adding to the returned
    // list changes what is marshalled.
    public List<Integer> getContaminationRules() {
        if (contaminationRules == null) {
            contaminationRules = new ArrayList<Integer>();
        }
        return this.contaminationRules;
    }

    public Double getSweetSpotTolerance() {
        return sweetSpotTolerance;
    }

    public void setSweetSpotTolerance(Double sweetSpotTolerance) {
        this.sweetSpotTolerance = sweetSpotTolerance;
    }

    public Double getMaxDistanceForTargetAcqusitions() {
        return maxDistanceForTargetAcqusitions;
    }

    public void setMaxDistanceForTargetAcqusitions(Double maxDistanceForTargetAcqusitions) {
        this.maxDistanceForTargetAcqusitions = maxDistanceForTargetAcqusitions;
    }

    public String getSlitlet() {
        return slitlet;
    }

    public void setSlitlet(String slitlet) {
        this.slitlet = slitlet;
    }

    public String getSlitletPattern() {
        return slitletPattern;
    }

    public void setSlitletPattern(String slitletPattern) {
        this.slitletPattern = slitletPattern;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<JaxbMsaConstraint> getConstraint() {
        if (constraint == null) {
            constraint = new ArrayList<JaxbMsaConstraint>();
        }
        return this.constraint;
    }

    public Boolean isShouldNod() {
        return shouldNod;
    }

    public void setShouldNod(Boolean shouldNod) {
        this.shouldNod = shouldNod;
    }

    /**
     * @param contaminationRules the contaminationRules to set
     */
    public void setContaminationRules(List<Integer> contaminationRules) {
        // Stores the given list reference, so the caller and this object share it; null sends the
        // next getter call back to lazy creation.
        this.contaminationRules = contaminationRules;
    }

    /**
     * @param constraint the constraint to set
     */
    public void setConstraint(List<JaxbMsaConstraint> constraint) {
        this.constraint = constraint;
    }

}
