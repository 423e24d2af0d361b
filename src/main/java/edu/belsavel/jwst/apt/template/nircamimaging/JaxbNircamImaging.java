/*
 * Carries the settings of one NircamImaging template for JAXB. These cover the module, subarray,
 * primary and subpixel dither choices, camera, dither size, filters and target placement, plus two
 * settings named for coordinated parallel and NIRISS WFSS direct images. Only primaryDitherType is
 * bound to an enum. Eight of the thirteen settings are plain strings that JAXB passes through
 * without any check. Every accessor simply stores or returns its field, so consistency between
 * related settings is left to the code that fills this object.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbCameraType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type for the NircamImaging root element, bound by field; propOrder sets output order
 * and must name every field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "subarray",
    "primaryDitherType",
    "fullPrimaryDithers",
    "primaryDithers",
    "camera",
    "ditherSize",
    "subpixelPositions",
    "filters",
    "targetPlacement",
    "subpixelDitherType",
    "coordinatedParallelSubpixelPositions",
    "ditherNirissWfssDirectImages"
})
@XmlRootElement(name = "NircamImaging")
public class JaxbNircamImaging {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // The primary dither mode is an enum, so only the constant names declared in
    // JaxbPrimaryDitherTypeType map to a value. PrimaryDithers below, by contrast, is free text.
    @XmlElement(name = "PrimaryDitherType")
    protected JaxbPrimaryDitherTypeType primaryDitherType;
    // FullPrimaryDithers and PrimaryDithers are separate elements with separate types. Nothing
    // here keeps them consistent with each other or with primaryDitherType, so both may be set, or
    // both left null.
    @XmlElement(name = "FullPrimaryDithers")
    protected JaxbFullPrimaryDithersType fullPrimaryDithers;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "Camera")
    protected JaxbCameraType camera;
    // DitherSize and SubpixelPositions are kept as String without parsing, so JAXB accepts any
    // text and callers do the conversion.
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // Filters is a nested JaxbFiltersType element. In propOrder it comes right after the camera
    // and dither settings, ahead of the four fields declared later in source.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    public JaxbModuleType getModule() {
        return module;
    }

    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public JaxbPrimaryDitherTypeType getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(JaxbPrimaryDitherTypeType value) {
        this.primaryDitherType = value;
    }

    public JaxbFullPrimaryDithersType getFullPrimaryDithers() {
        return fullPrimaryDithers;
    }

    public void setFullPrimaryDithers(JaxbFullPrimaryDithersType value) {
        this.fullPrimaryDithers = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public JaxbCameraType getCamera() {
        return camera;
    }

    public void setCamera(JaxbCameraType value) {
        this.camera = value;
    }

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    public JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }


    // The four fields from here on are declared after the other accessors but keep their propOrder
    // positions at the end of the element. Moving them in source therefore changes nothing in the
    // written XML.
    @XmlElement(name = "TargetPlacement")
    protected String targetPlacement;

    public String getTargetPlacement() {
        return targetPlacement;
    }

    public void setTargetPlacement(String value) {
        this.targetPlacement = value;
    }

    @XmlElement(name = "SubpixelDitherType")
    protected String subpixelDitherType;

    public String getSubpixelDitherType() {
        return subpixelDitherType;
    }

    public void setSubpixelDitherType(String value) {
        this.subpixelDitherType = value;
    }

    // Subpixel positions for coordinated parallel exposures are held in a string separate from
    // subpixelPositions, so setting one leaves the other unchanged.
    @XmlElement(name = "CoordinatedParallelSubpixelPositions")
    protected String coordinatedParallelSubpixelPositions;

    public String getCoordinatedParallelSubpixelPositions() {
        return coordinatedParallelSubpixelPositions;
    }

    public void setCoordinatedParallelSubpixelPositions(String value) {
        this.coordinatedParallelSubpixelPositions = value;
    }

    @XmlElement(name = "DitherNirissWfssDirectImages")
    protected String ditherNirissWfssDirectImages;

    public String getDitherNirissWfssDirectImages() {
        return ditherNirissWfssDirectImages;
    }

    public void setDitherNirissWfssDirectImages(String value) {
        this.ditherNirissWfssDirectImages = value;
    }
}
