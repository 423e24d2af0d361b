/*
 * Fixed-slit spectroscopy template built on the target-acquisition template. It adds slit and
 * subarray selections and an embedded fixed-slit dither, and exposes science exposures from the
 * inherited exposure container. Subarray is limited to DEFAULT or ALLSLITS; together with the
 * slit, it picks a preferred aperture by name from the SIAF, falling back to the parent's choice
 * otherwise. Dither settings, including fill-wavelength-gap, are forwarded to the dither element.
 * The data volume calculator combines per-exposure groups, integrations, subarray, grating and
 * autocal values.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFixedSlitTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecFixedSlitSpectDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class NirSpecFixedSlitTemplate extends NirSpecTargetAcqTemplate {
    static {
        FormFactory.registerFormBuilder(NirSpecFixedSlitTemplate.class, new NirSpecFixedSlitTemplateFormBuilder<>());
    }

    /**
     * Applied as the legal values of each new template's subarray field. Arrays.asList gives a
     * fixed-size list, so adding to or removing from it throws.
     */
    public static List<NirSpecInstrument.NirSpecSubarray> lLegalSubarrays = Arrays.asList(NirSpecInstrument.NirSpecSubarray.DEFAULT, NirSpecInstrument.NirSpecSubarray.ALLSLITS);

    /**
     * Created with this template as its owner and attached as an embedded child in the
     * constructor.
     */
    private final NirSpecFssDither dither = new NirSpecFssDither(this);

    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSlit> slit = NirSpecTemplateFieldFactory.makeSlitField(this);
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> subarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);

    public NirSpecFixedSlitTemplate(String name) {
        super(name);
        // Restricting the subarray field to DEFAULT and ALLSLITS keeps it to the two values
        // getPreferredApertures resolves directly.
        subarray.setLegalValues(lLegalSubarrays);
        // Appends slit and subarray after the fields the parent constructor registered, so the
        // parent's fields keep their order.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{slit, subarray}));
        // The dither is added as a child first and then marked embedded.
        add(dither, true);
        dither.setEmbedded(true);
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplate.class);
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(NirSpecInstrument.NirSpecSubarray newSubarray) {
        subarray.set(newSubarray);
    }

    public NirSpecInstrument.NirSpecSlit getSlit() {
        return slit.get();
    }

    public String getSlitAsString() {
        return slit.getValueAsString();
    }

    public void setSlit(NirSpecInstrument.NirSpecSlit newSlit) {
        slit.set(newSlit);
    }

    @Override
    public List<NirSpecScienceExposureSpec> getExposures() {
        // Reads from the container inherited from the parent, returning only the
        // NirSpecScienceExposureSpec children.
        return this.getExposureContainer().getChildren(NirSpecScienceExposureSpec.class, TinaDocumentElement.ALL);
    }

    @Override
    public NirSpecFssDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // True only when both dither values are set and at least one is not NONE. For example,
        // primary NONE with subpixel NONE gives false, primary NONE with a non-NONE subpixel gives
        // true, and a null in either gives false.
        return getDither().getPrimaryPositions() != null && getDither().getSubpixelPattern() != null &&
                (getDither().getPrimaryPositions() != NirSpecFssDither.NirSpecFssPrimaryDitherPositions.NONE ||
                        getDither().getSubpixelPattern() != NirSpecFssDither.NirSpecFssSubPixelPattern.NONE);
    }

    public NirSpecFssDither.NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
        return dither.getPrimaryPositions();
    }

    public String getPrimaryPositionsAsString() {
        return dither.getPrimaryPositionsAsString();
    }

    public void setPrimaryPositions(NirSpecFssDither.NirSpecFssPrimaryDitherPositions primaryDitherPositions) {
        dither.setPrimaryPositions(primaryDitherPositions);
    }

    public NirSpecFssDither.NirSpecFssSubPixelPattern getSubpixelPattern() {
        return dither.getSubpixelPattern();
    }

    public String getSubpixelPatternAsString() {
        return dither.getSubpixelPatternAsString();
    }

    public void setSubpixelPattern(NirSpecFssDither.NirSpecFssSubPixelPattern newPattern) {
        dither.setSubpixelPattern(newPattern);
    }

    public boolean isFillWavelengthGapAllowed() {
        // Only the S200A1 slit allows filling the wavelength gap; calling equals on the constant
        // makes a null slit return false.
        return NirSpecInstrument.NirSpecSlit.S200A1.equals(getSlit());
    }

    public Boolean isFillWavelengthGap() {
        return dither.isFillWavelengthGap();
    }

    public String getFillWavelengthGapAsString() {
        return dither.getFillWavelengthGapAsString();
    }

    public void setFillWavelengthGap(Boolean newFillWavelengthGap) {
        dither.setFillWavelengthGap(newFillWavelengthGap);
    }

    public void setFillWavelengthGapFromString(String newValue) {
        dither.setFillWavelengthGapFromString(newValue);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> nirSpecScienceExposureSpec) {
        // Adds to the inherited exposure container, the same container getExposures reads.
        getExposureContainer().add(nirSpecScienceExposureSpec, true);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        SiafEntry fssAperture;
        // ALLSLITS maps to the full MSA-center aperture whatever slit is chosen.
        if (subarray.get() == NirSpecInstrument.NirSpecSubarray.ALLSLITS) {
            fssAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR");
            return ImmutableList.of(fssAperture);
        } else if (subarray.get() == NirSpecInstrument.NirSpecSubarray.DEFAULT) {
            // This guard is needed because switching on a null enum throws NullPointerException;
            // with no slit, the parent's apertures are used.
            if (getSlit() == null) return super.getPreferredApertures();
            // Each of the four named slits maps to its own slit-center aperture; any other slit
            // leaves the switch and falls through to the parent.
            switch (getSlit()) {
                case S200A1:
                    fssAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRS_S200A1_SLITCNTR");
                    return ImmutableList.of(fssAperture);
                case S200A2:
                    fssAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRS_S200A2_SLITCNTR");
                    return ImmutableList.of(fssAperture);
                case S200B1:
                    fssAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRS_S200B1_SLITCNTR");
                    return ImmutableList.of(fssAperture);
                case S400A1:
                    fssAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRS_S400A1_SLITCNTR");
                    return ImmutableList.of(fssAperture);
            }
        }
        // Reached for a null subarray, or for a DEFAULT subarray whose slit is not one of the four
        // cases above.
        return super.getPreferredApertures();
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        DataVolumeCalcUtil dvcu = new DataVolumeCalcUtil(this);
        // Both lists are lazy Guava views over the current exposures, mapped per exposure to
        // grating and autocal strings.
        final List<String> lGratings = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.GRATING.NIRSPEC_GRATING);
        final List<String> lAutocal = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.AUTOCAL.NIRSPEC_AUTOCAL);
        // Groups, integrations and subarray come from the DataVolumeCalcUtil built on this
        // template; gratings and autocal come from the views above.
        DataVolumeCalculator dvc = new NirSpecFixedSlitSpectDvc(dvcu.numGroupsByExp, dvcu.numIntegrationsByExp, dvcu.subarray, lGratings, lAutocal);
        return dvc;
    }

    @Override
    public boolean isThermalSensitive() {
        // Fixed-slit templates always report themselves as thermally sensitive.
        return true;
    }
}
