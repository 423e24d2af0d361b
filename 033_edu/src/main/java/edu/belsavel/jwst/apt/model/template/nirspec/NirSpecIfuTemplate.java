/*
 * Extends the target-acquisition NIRSpec template with an embedded IFU dither element, whose
 * slitlet and subpixel offsets are reached through delegating accessors. Dithering counts as
 * present only when both offsets are set and at least one is not NONE. Exposures are the
 * NirSpecScienceExposureSpec children of the inherited exposure container. The data volume
 * calculator gathers per-exposure group, integration, grating and autocal lists. It adds the
 * pointing exposure's group count and the target-acquisition method string. The preferred aperture
 * list holds one SIAF entry looked up by name.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecIfuSpectroscopyDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public class NirSpecIfuTemplate extends NirSpecTargetAcqTemplate {

    /**
     * Created once per template and added as an embedded child in the constructor; every offset
     * getter and setter below goes through it.
     */
    private final NirSpecIfuDither dither = new NirSpecIfuDither();

    static {
        // Register NirSpecIfuTemplate form builder
        FormFactory.registerFormBuilder(NirSpecIfuTemplate.class, new NirSpecIfuTemplateFormBuilder());
    }

    public NirSpecIfuTemplate(String aLabel) {
    	super(aLabel);

        // Add the embedded dither IncludedElementContainer
        add(dither, true);
        dither.setEmbedded(true);
        Cosi.completeInitialization(this, NirSpecIfuTemplate.class);
    }

    public NirSpecIfuDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // Both offsets must be non-null before equals is reached. Slitlet NONE with subpixel NONE
        // gives false, slitlet NONE with any other subpixel value gives true, and a null in either
        // gives false.
        return getDither().getSlitletOffset() != null
                && getDither().getSubpixelOffset() != null
                && (!getDither().getSlitletOffset().equals(NirSpecIfuDither.NirSpecIfuSlitletOffset.NONE)
                        || !getDither().getSubpixelOffset().equals(NirSpecIfuDither.NirSpecIfuSubPixelOffset.NONE));
    }

    // ---------- Slitlet Ofset - property ----------

    public NirSpecIfuDither.NirSpecIfuSlitletOffset getSlitletOffset() {
        return this.dither.getSlitletOffset();
    }

    public String getSlitletOffsetAsString() {
        return this.dither.getSlitletOffsetAsString();
    }

    public void setSlitletOffset(NirSpecIfuDither.NirSpecIfuSlitletOffset slitletOffset) {
        this.dither.setSlitletOffset(slitletOffset);
    }

    // ---------- Subpixel Ofset - property ----------

    public NirSpecIfuDither.NirSpecIfuSubPixelOffset getSubpixelOffset() {
        return this.dither.getSubpixelOffset();
    }

    public String getSubpixelOffsetAsString() {
        return this.dither.getSubpixelOffsetAsString();
    }

    public void setSubpixelOffset(NirSpecIfuDither.NirSpecIfuSubPixelOffset subpixelOffset) {
        this.dither.setSubpixelOffset(subpixelOffset);
    }

    @Override
    public List<NirSpecScienceExposureSpec> getExposures() {
        // Filtering on the raw NirSpecScienceExposureSpec class returns every science exposure
        // child in container order.
        return getExposureContainer().getChildren(NirSpecScienceExposureSpec.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecIfuTemplate> exposure) {
        getExposureContainer().add(exposure, true);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {

        DataVolumeCalcUtil tool = new DataVolumeCalcUtil(this);
        // Both transforms are views over getExposures that apply on each read, so the outer lists
        // match the exposures in count and order, holding one inner list per exposure.
        List<List<Boolean>> autocals = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.AUTOCAL.NIRSPEC_AUTOCAL);
        List<List<NirSpecInstrument.NirSpecGrating>> gratings = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.GRATING.NIRSPEC_GRATING);
        // The inherited pointingExposure's group count is passed to the calculator as stepCount,
        // next to the string form of the inherited fTaMethod selection.
        Integer stepCount = pointingExposure.getNumberOfGroups();
        String taMethod = fTaMethod.getValueAsString();

        return new NirSpecIfuSpectroscopyDvc(tool.numGroupsByExp,
                                             tool.numIntegrationsByExp,
                                             gratings,
                                             autocals,
                                             stepCount, taMethod);
    }
    
    @Override
    public List<SiafEntry> getPreferredApertures() {
        // Looked up by name on every call from the shared SIAF; ImmutableList.of throws
        // NullPointerException if getByName returns null.
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_IFU_IFUCNTR"));
    }
}
