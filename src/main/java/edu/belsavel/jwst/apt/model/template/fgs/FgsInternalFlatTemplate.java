/*
 * Models the FGS internal flat template: a detector and a calibration-type selection, plus a
 * dither and an exposure specification added as children. When the calibration type asks for
 * subarrays, implicitPointingsFor expands one primary pointing into one extra pointing per
 * subarray aperture of the chosen guider. Each extra pointing copies the primary and changes only
 * its aperture and its visibility. The apertures are looked up in the shared SIAF by name.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsCalibrationType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.view.template.fgs.FgsInternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * FGS internal flat: a flat field of the chosen guider with its internal lamp, full frame only or
 * followed by the same flat in each subarray.
 */
public class FgsInternalFlatTemplate extends FgsTemplate {

    /**
     * Public so other code can refer to this property by the same label it is registered under.
     */
    public static final String CALIBRATION_TYPE = "Calibration Type";

    /**
     * The legal values are every FgsCalibrationType constant, so no calibration type is excluded
     * here.
     */
    private final CosiConstrainedSelection<FgsCalibrationType> calibrationType =
            CosiConstrainedSelection.<FgsCalibrationType>builder(this, CALIBRATION_TYPE, true).setLegalValues(FgsCalibrationType.values()).build();
    private final FgsInternalFlatDither dither = new FgsInternalFlatDither();
    private final FgsExposureSpecification<FgsInternalFlatTemplate> exposure = new FgsExposureSpecification<>(this);

    static {
        FormFactory.registerFormBuilder(FgsInternalFlatTemplate.class, new FgsInternalFlatTemplateFormBuilder());
    }

    public FgsInternalFlatTemplate(String templateName) {
        super(templateName);
        // Unlike imaging, the calibration type is a second direct property next to the detector.
        setProperties(detector, calibrationType);
        add(dither, true);
        add(exposure, true);
        // The dither is edited within the template's form.
        dither.setEmbedded(true);
        Cosi.completeInitialization(this, FgsInternalFlatTemplate.class);
    }

    public FgsCalibrationType getCalibrationType() {
        return calibrationType.get();
    }

    public String getCalibrationTypeAsString() {
        return calibrationType.getValueAsString();
    }

    public void setCalibrationType(FgsCalibrationType type) {
        calibrationType.set(type);
    }

    @Override
    public FgsInternalFlatDither getDither() {
        return dither;
    }

    /**
     * Always true, whatever the dither holds, unlike imaging, which checks the dither counts.
     */
    @Override
    public boolean hasDithering() {
        return true;
    }

    public FgsExposureSpecification<FgsInternalFlatTemplate> getExposure() {
        return exposure;
    }

    /**
     * The pointings taken besides the primary one: with subarrays, the same flat in each subarray
     * of the guider, in the order of {@link FgsSubarray}; none for a full frame only flat.
     */
    public List<JwstPointing> implicitPointingsFor(JwstPointing primary) {
        // Fresh list per call; it is returned empty when the type is not WITHSUBARRAYS or no
        // detector is set.
        List<JwstPointing> pointings = new ArrayList<>();
        if (getCalibrationType() == FgsCalibrationType.WITHSUBARRAYS && getDetector() != null) {
            // Any detector other than GUIDER1 gets the FGS2_ prefix; the prefix plus the
            // subarray's constant name forms the aperture name, e.g. GUIDER1 and a constant named
            // X give "FGS1_X".
            String guider = getDetector() == FgsInstrument.FgsDetector.GUIDER1 ? "FGS1_" : "FGS2_";
            for (FgsSubarray subarray : FgsSubarray.values()) {
                // FULL never gets an aperture, since the primary pointing already covers the full
                // frame. Other names go to the SIAF lookup.
                SiafEntry aperture = subarray == FgsSubarray.FULL ? null
                        : JwstSiafManager.getInstance().getSiaf().getByName(guider + subarray.name());
                // A null aperture adds nothing, so FULL and any name the SIAF lookup does not
                // resolve are skipped. The list can then hold fewer entries than there are
                // subarrays.
                if (aperture != null) {
                    // Every field is taken from the primary except the aperture and the
                    // visibility. The visibility is set to IMPLICIT, marking these pointings as
                    // derived rather than entered directly.
                    pointings.add(new JwstPointing(primary.getExposure(), primary.getTargetOrderNumber(), primary.getTileNumber(),
                            primary.getExposureOrderNumber(), primary.getDitherIndexNumber(), aperture, primary.getTarget(),
                            primary.getBaseOffset(), primary.getDitherOffset(), primary.getVisitBreakingLevel(),
                            primary.getPointingType(), JwstPointing.PointingVisibility.IMPLICIT));
                }
            }
        }
        return pointings;
    }
}
