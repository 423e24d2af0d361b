/*
 * Defines a MIRI anneal template whose only property is the detector, limited to five choices. It
 * is not pointed and cannot have a mosaic. It expects a parallel special requirement, requires a
 * no-parallel-attachments one, and marks slew-only parallel usage as required. Its extra overhead
 * combines anneal durations from sPrd, with only warming and cooling scaled by the number of SCAs.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.miri.MiriAnnealTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;

/**
 * Templates for MIRI anneal
 */
public class MiriAnnealTemplate extends MiriTemplate {

    static {
        FormFactory.registerFormBuilder(MiriAnnealTemplate.class, new MiriAnnealTemplateFormBuilder<>());
    }

    /**
     * The detector choices for an anneal, applied as the legal values in the constructor.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTORS = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER, MiriInstrument.MiriDetector.MRSLONG, MiriInstrument.MiriDetector.MRSSHORT, MiriInstrument.MiriDetector.MRS, MiriInstrument.MiriDetector.ALL};

    public MiriAnnealTemplate(String label) {
        super(label);

        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));

        // The detector is the only field exposed on this template's form.
        setProperties(new TinaField[]{detector});

        Cosi.completeInitialization(this, MiriAnnealTemplate.class);
    }

    @Override
    public void setDetector(MiriInstrument.MiriDetector detector) {
        this.detector.set(detector);
    }

    @Override
    public boolean isParallelSrExpected() {
        return true;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        return JwstSpecialRequirement.Usage.REQUIRED;
    }

    /**
     * Overhead computed from the MIRI anneal specific durations
     */
    @Override
    public Integer getTemplateSpecificOverhead() {
        int miriAllDetectorConfigDuration = sPrd.getMiriAllDetectorConfigDuration();

        // Only warming and cooling repeat per SCA. For example, warming 100, cooling 50, 2 SCAs,
        // heat exchange 30, overhead 20 and configuration 10 give (100 + 50) * 2 + 30 + 20 + 10 =
        // 360.
        int duration = (sPrd.getMiriAnnealWarmingDuration() + sPrd.getMiriAnnealCoolingDuration()) * getNumberOfScas() + sPrd.getMiriAnnealMaxHeatExchangeDuration() + sPrd.getMiriAnnealOverheadDuration() + miriAllDetectorConfigDuration;

        return duration;
    }
}
