/*
 * Models the FGS exposure inside a WFSC GA template, with groups, integrations, totals and ETC id
 * as its only properties. The readout (FGSRAPID), subarray (FULL) and SCA count (1) are fixed, and
 * there is no filter. Setup and cleanup times are constants and mechanism moves cost nothing. OSS
 * compilation time, dither offsets and the integrations factor come from the owning template.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaFgsExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.List;

public class WfscGaFgsExposureSpecification extends JwstExposureSpecification {
    static {
        FormFactory.registerFormBuilder(WfscGaFgsExposureSpecification.class, new WfscGaFgsExposureSpecificationFormBuilder());
    }

    /**
     * Owning GA template; the constructor rejects null.
     */
    private final WfscGaTemplate fTemplate;

    public WfscGaFgsExposureSpecification(WfscGaTemplate template) {
        setProperties(new TinaField[] { numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField, etcId});
        if (template == null)throw new NullPointerException();
        fTemplate = template;

        Cosi.completeInitialization(this, WfscGaFgsExposureSpecification.class);
    }

    @Override public int getOssCompilationTime() { return getTemplate().getFgsOssCompilationTime(); }

    @Override public FgsInstrument.FgsReadoutPattern getReadoutPattern() { return FgsInstrument.FgsReadoutPattern.FGSRAPID; }
    @Override public final WfscGaTemplate getTemplate() { return fTemplate; }

    @Override public JwstFilter getPrimaryFilter() { return null; }
    @Override public FgsInstrument.FgsSubarray getSubarray() { return FgsInstrument.FgsSubarray.FULL; }
    @Override public String getPrimaryFilterAsString() { return null; }
    @Override public String getReadoutPatternAsString() { return getReadoutPattern().toString(); }
    /**
     * Uses only the last offset of the template's dither, so that dither's offset list needs at
     * least one entry.
     */
    @Override public List<Point2D.Double> getDitherOffsets() { List<Point2D.Double> offsets = getTemplate().getDither().getOffsets(null); return ImmutableList.of(offsets.get(offsets.size()-1)); }

    /** @return 2 for ADJUST2 and CORRECT_ADJUST iterations, otherwise 1. */
    @Override
    public Double getExpSpecSpecificIntsFactor() {
        // For example, an ADJUST2 iteration doubles the integrations factor to 2, while any other
        // iteration type keeps it at 1.
        switch (getTemplate().getGaIterationType()) {
            case ADJUST2:
            case CORRECT_ADJUST:
                return 2.;
            default:
                return 1.;
        }
    }

    /**
     * Fixed first-exposure setup and cleanup times, independent of the template's settings.
     */
    @Override public int getFirstExposureSetupTime() { return 14; }
    @Override public int getExposureCleanupTime() { return 9; }

    /** GA FGS exposures have no mechanism move times. */
    @Override public int getInitialMechMoveTime() { return 0; }
    @Override public int getMechMoveTime(JwstExposureSpecification previousSpecification) { return 0; }
    /**
     * An FGS exposure always reads a single detector, so this returns 1 whatever the template
     * holds.
     */
    @Override public Integer getNumberOfScas(){
        return 1;
    }
}
