/*
 * Base class for FGS templates, holding the detector choice and the FGS answers to the JWST
 * template questions. The detector picks the single full-frame aperture, and that aperture is also
 * the default; subarray, number of SCAs, mosaic and dither answers are fixed here, and subclasses
 * override what they need. Every constructor chains to the three-argument one, which finishes Cosi
 * setup.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.FgsDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public abstract class FgsTemplate extends JwstTemplate<FgsInstrument> {

    /** OSS compilation time of an FGS image, from the PRD. */
    public static final int OSS_IMAGE_COMPILATION_TIME = PrdManager.getInstance().getFgsScienceCompilationDuration();

    /**
     * Created by a field initializer, so it exists before any constructor body runs.
     */
    final CosiConstrainedSelection<FgsInstrument.FgsDetector> detector = FgsTemplateFieldFactory.makeDetectorField(this);

    public FgsTemplate(String id) {
        // Defaults to not an acquisition template.
        this(id, false);
    }

    public FgsTemplate(String id, boolean acquisition) {
        // Defaults the third flag to false.
        this(id, acquisition, false);
    }

    public FgsTemplate(String id, boolean acquisition, boolean target) {
        super(id, FgsInstrument.getInstance());
        // Called after the detector field exists.
        Cosi.completeInitialization(this, FgsTemplate.class);
    }

    @Override
    public FgsInstrument.FgsSubarray getSubarray() {
        // Every FGS template reports the full subarray regardless of the detector.
        return FgsInstrument.FgsSubarray.FULL;
    }

    public FgsInstrument.FgsDetector getDetector() {
        return detector.get();
    }

    public String getDetectorAsString() {
        return detector.getValueAsString();
    }

    public void setDetector(FgsInstrument.FgsDetector detector) {
        this.detector.set(detector);
    }

    public void setDetectorFromString(String detector) {
        this.detector.setValueFromString(detector);
    }

    /**
     * The dither of the template; null for templates that do not dither.
     */
    public FgsDitherSpecification getDither() {
        return null;
    }

    @Override
    public Integer getNumberOfScas() {
        // Each FGS exposure reads the one guider detector.
        return 1;
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // The internal list has one entry, so the default is that detector's full-frame aperture.
        return getAperturesInternal().get(0);
    }

    @Override
    public boolean canHaveMosaic() {
        // FGS templates never allow a mosaic.
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // GUIDER1 picks the FGS1 aperture; any other detector, including an unset null one, falls
        // to the FGS2 aperture.
        if (getDetector() == FgsInstrument.FgsDetector.GUIDER1) {
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("FGS1_FULL_CNTR"));
        } else {
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("FGS2_FULL_CNTR"));
        }
    }

}
