/*
 * Models the MIRI low-resolution spectroscopy template, which owns exactly one embedded exposure
 * and one embedded dither rather than containers of them. Most public methods pass reads and
 * writes straight to that exposure or dither. The template is therefore the single editing surface
 * for groups, integrations, readout pattern, dither type, and spectral and spatial steps. The
 * subarray field, limited to FULL and SUBPRISM, picks the preferred aperture, while target
 * acquisition always uses one fixed aperture. The data volume calculator combines the exposure
 * settings, the subarray and the number of dither offsets.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriLowResSpectDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class MiriLrsTemplate extends MiriTargetAcqTemplate {

    static {
        FormFactory.registerFormBuilder(MiriLrsTemplate.class, new MiriLrsTemplateFormBuilder());
    }

    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = {MiriInstrument.MiriDetector.IMAGER};

    /**
     * Only these two subarrays are legal, and each has an aperture case in getPreferredApertures.
     */
    private static final MiriInstrument.MiriSubarray[] LEGAL_SUBARRAY = {MiriInstrument.MiriSubarray.FULL, MiriInstrument.MiriSubarray.SUBPRISM};

    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    /**
     * One dither per template, added as an embedded child in the constructor.
     */
    private final MiriLrsDither dither = new MiriLrsDither();

    /**
     * Created with this template as its parent; every exposure accessor below delegates to this
     * one object.
     */
    protected final MiriLrsExposureSpecification exposure = new MiriLrsExposureSpecification(this);

    public MiriLrsTemplate(String name) {
        super(name);
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));
        // Appends the subarray field to the inherited property list instead of replacing that
        // list.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{subarray}));
        // The exposure and the dither are each added as children and flagged embedded before
        // initialization completes.
        add(exposure, true);
        exposure.setEmbedded(true);
        add(dither, true);
        dither.setEmbedded(true);
        // Called last, after the detector, subarray, property list and children are set up.
        Cosi.completeInitialization(this, MiriLrsTemplate.class);
    }

    public Integer getNumberOfDithers() {
        // Counts the offsets the dither yields for the single exposure; the data volume calculator
        // receives this count as the dither number.
        return dither.getOffsets(exposure).size();
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public void setNumberOfGroups(Integer numberOfGroups) {
        exposure.setNumberOfGroups(numberOfGroups);
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String groups) {
        exposure.setNumberOfGroupsFromString(groups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer numberOfIntegrations) {
        exposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String ints) {
        exposure.setNumberOfIntegrationsFromString(ints);
    }

    public MiriInstrument.MiriReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(MiriInstrument.MiriReadoutPattern readoutPattern) {
        exposure.setReadoutPattern(readoutPattern);
    }

    public MiriExposureSpecification getExposure() {
        return exposure;
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return subarray.getValue();
    }

    public void setSubarray(MiriInstrument.MiriSubarray subarray) {
        this.subarray.set(subarray);
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarrayFromString(String subarrayString) {
        subarray.setValueFromString(subarrayString);
    }

    @Override
    public boolean hasDithering() {
        // True only for a dither type that is set and is not NONE; a null type counts as no
        // dithering.
        return (getDither().getDitherType() != null) && (getDither().getDitherType() != MiriLrsDither.MiriLrsDitherType.NONE);
    }

    public MiriLrsDither getDither() {
        return dither;
    }

    public MiriLrsDither.MiriLrsDitherType getDitherType() {
        return dither.getDitherType();
    }

    public String getDitherTypeAsString() {
        return dither.getDitherTypeAsString();
    }

    public void setDitherType(MiriLrsDither.MiriLrsDitherType ditherType) {
        dither.setDitherType(ditherType);
    }

    public void setDitherTypeFromString(String lrsDither) {
        dither.setDitherTypeFromString(lrsDither);
    }

    public int getNumberOfSpectralSteps() {
        return dither.getNumberOfSpectralSteps();
    }

    public String getNumberOfSpectralStepsAsString() {
        return dither.getNumberOfSpectralStepsAsString();
    }

    public void setNumberOfSpectralSteps(int numberOfSpectralSteps) {
        dither.setNumberOfSpectralSteps(numberOfSpectralSteps);
    }

    public void setNumberOfSpectralStepsFromString(String numberOfSpecSteps) {
        dither.setNumberOfSpectralStepsFromString(numberOfSpecSteps);
    }

    public double getSpectralStepOffset() {
        return dither.getSpectralStepOffset();
    }

    public String getSpectralStepOffsetAsString() {
        return dither.getSpectralStepOffsetAsString();
    }

    public void setSpectralStepOffset(double spectralStepOffset) {
        dither.setSpectralStepOffset(spectralStepOffset);
    }

    public void setSpectralStepOffsetFromString(String offset) {
        dither.setSpectralStepOffsetFromString(offset);
    }

    public int getNumberOfSpatialSteps() {
        return dither.getNumberOfSpatialSteps();
    }

    public String getNumberOfSpatialStepsAsString() {
        return dither.getNumberOfSpatialStepsAsString();
    }

    public void setNumberOfSpatialSteps(int numberOfSpatialSteps) {
        dither.setNumberOfSpatialSteps(numberOfSpatialSteps);
    }

    public void setNumberOfSpatialStepsFromString(String numberOfSpatialSteps) {
        dither.setNumberOfSpatialStepsFromString(numberOfSpatialSteps);
    }

    public double getSpatialStepOffset() {
        return dither.getSpatialStepOffset();
    }

    public String getSpatialStepOffsetAsString() {
        return dither.getSpatialStepOffsetAsString();
    }

    public void setSpatialStepOffset(double spatialStepOffset) {
        dither.setSpatialStepOffset(spatialStepOffset);
    }

    public void setSpatialStepOffsetFromString(String spatialStepOffset) {
        dither.setSpatialStepOffsetFromString(spatialStepOffset);
    }


    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Every value comes from the one exposure, the subarray and the dither. For example, 5
        // groups, 2 integrations and 4 dither offsets reach the calculator as 5, 2 and 4, together
        // with the readout pattern and subarray names.
        Integer numberOfGroups = getNumberOfGroups();
        Integer numberOfIntegrations = getNumberOfIntegrations();
        String readoutPattern = getReadoutPatternAsString();
        String subarray = getSubarrayAsString();
        return new MiriLowResSpectDvc(numberOfGroups, numberOfIntegrations, subarray, readoutPattern, getNumberOfDithers());
    }


    @Override
    public boolean isThermalSensitive() {
        return true;
    }

    /**
     * Returns the preferred aperture for the selected subarray.
     */
    @Override
    public List<SiafEntry> getPreferredApertures() {
        SiafEntry firstApt = null;
        // With no subarray chosen yet, the parent class picks the apertures.
        if (subarray.get() == null) {
            return super.getPreferredApertures();
        }
        // FULL and SUBPRISM each map to one named SIAF aperture, returned as a one-element
        // immutable list.
        switch (subarray.get()) {
            case FULL:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_SLITCNTR");
                break;
            case SUBPRISM:
                firstApt = JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_SUBPRISM_64CNTR");
                break;
            // Any other subarray falls back to the parent class's apertures.
            default:
                return super.getPreferredApertures();
        }
        return ImmutableList.of(firstApt);
    }

    @Override
    public SiafEntry getAcqAperture() {
        // The acquisition aperture is the same named entry whatever subarray is chosen.
        return JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_TALRSCNTR");
    }
}
