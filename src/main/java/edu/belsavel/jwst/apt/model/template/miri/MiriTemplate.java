/*
 * Base for MIRI observation templates. It binds the template to the MIRI instrument singleton,
 * adds the shared detector selection, and answers timing questions from durations that PrdManager
 * supplies once, at class load. The default subarray is FULL, and the acquisition subarray follows
 * it. The SCA count comes from the chosen detector, and the default aperture is looked up by name.
 * Each constructor level calls Cosi.completeInitialization for its own class as its last step;
 * MiriTargetAcqTemplate does the same for its fields.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import static edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory.makeDetectorField;

public abstract class MiriTemplate extends JwstTemplate<MiriInstrument> {

    // Used throughout MIRI templates to refer product configuration data
    static final PrdManager sPrd = PrdManager.getInstance();

    ///////////////////////////////////
    // Common compile-time constants //
    ///////////////////////////////////

    // All MIRI observation templates share the same settling time
    public static int SETTLING_DURATION = sPrd.getCurrentMiriReadoutSettlingDuration();

    // MIRI-specific constants
    public static final int OSS_MAIN_COMPILATION_TIME = sPrd.getMiriScienceCompilationDuration();
    /**
     * These durations are read once, when the class is initialized, and held as static finals, so
     * later changes to product data are not seen until reload.
     */
    static final int CCC_MOVE_TIME = sPrd.getMiriCccMoveDuration();
    static final int LAMP_ON_TIME = sPrd.getMiriLampOnDuration();
    static final int LAMP_OFF_TIME = sPrd.getMiriLampOffDuration();
    static final int EOV_LAMP_OFF_TIME = sPrd.getMiriEovLampOffDuration();
    static final int EOV_OSS_COMPILATION_DURATION = sPrd.getMiriEovCompilationDuration();

    //////////////////////////////////////
    // Template fields common to MIRI //
    //////////////////////////////////////

    // Choice of detector
    protected final CosiConstrainedSelection<MiriDetector> detector;

    //////////////////
    // Constructors //
    //////////////////

    public MiriTemplate(String caption) {
        // The instrument singleton goes to the JwstTemplate constructor, which runs before any
        // field of this class is assigned.
        super(caption, MiriInstrument.getInstance());

        // The field offers every MiriDetector value; subclasses may narrow the list later.
        detector = makeDetectorField(this);

        // Comes after the detector field is assigned, so Cosi completes this class with its field
        // in place.
        Cosi.completeInitialization(this, MiriTemplate.class);
    }

    //////////////////////////
    // Compilation protocol //
    //////////////////////////

    //  OSS compilation time
    @Override
    public int getOssCompilationTime() {
        // A fixed load-time value, whatever the template's exposures or settings.
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        // Also fixed; it pairs with getVisitEovOverheads for end-of-visit accounting.
        return EOV_OSS_COMPILATION_DURATION;
    }

    /////////////////////////////////////////////////////
    // Generic accessors for MIRI templates //
    /////////////////////////////////////////////////////

    public MiriDetector getDetector() {
        // May be null while no detector is chosen; getNumberOfScas guards against that.
        return detector.get();
    }

    public void setDetector(MiriDetector detector) {
        this.detector.set(detector);
    }

    public String getDetectorAsString() {
        return this.detector.getValueAsString();
    }

        @Override
        public MiriSubarray getSubarray() {
            // Base templates always report FULL; a subclass that overrides this also changes
            // getSubarrayAsString, getAcqSubarray and usesNonFullSubarray.
            return MiriSubarray.FULL;
        }

        String getSubarrayAsString() {
            return getSubarray().toString();
        }

        public MiriSubarray getAcqSubarray() {
            // Acquisition uses the same subarray as science unless a subclass overrides this
            // method.
            return getSubarray();
        }

        public boolean hasMixedReadoutPatterns() {
            // The default is false; a subclass whose exposures can differ in readout pattern
            // overrides it.
            return false;
        }

    @Override
    public final int getVisitEovOverheads() {
        // Final, so every MIRI template charges only the end-of-visit lamp-off time here.
        return EOV_LAMP_OFF_TIME;
    }

    public final int getEovDetectorFullConfigDuration() {
        // Unlike the class constants, this is read from PrdManager on each call.
        return sPrd.getMiriEovDetectorFullConfigDuration();
    }

    public boolean usesNonFullSubarray() {
        // True if the template subarray isn't FULL, or if any
        // MiriMultiDetectorExposureSpecification in getExposures has a short or long subarray
        // other than FULL. Other exposure types are skipped. Example: template FULL, one
        // multi-detector exposure with short FULL and long not FULL gives true.
        return (getSubarray() != MiriSubarray.FULL) ||
                getExposures().stream()
                        .filter(MiriMultiDetectorExposureSpecification.class::isInstance)
                        .map(MiriMultiDetectorExposureSpecification.class::cast)
                        .anyMatch(spec ->
                                (spec.getSubarrayShort() != MiriSubarray.FULL) ||
                                        (spec.getSubarrayLong() != MiriSubarray.FULL));
    }

    @Override
    public Integer getNumberOfScas() {
        // An unset detector gives 0. IMAGER, MRSLONG and MRSSHORT count 1, MRS counts 2 and ALL
        // counts 3.
        if (getDetector() != null) {
            switch (getDetector()) {
                case IMAGER:
                case MRSLONG:
                case MRSSHORT:
                    return 1;
                case MRS:
                    return 2;
                case ALL:
                    return 3;
                default:
                    // Reached only by a MiriDetector constant that isn't listed above.
                    throw new IllegalArgumentException("\"" + getDetector() + "\" is not a valid Detector value.");
            }
        }
        return 0;
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // Looked up by aperture name in the SIAF on every call.
        return PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM");
    }

    /////////////////////////////////////
    // Exposure Spec creation for MIRI //
    /////////////////////////////////////

    // Copies the filter and readout pattern of the source exposure onto the setup exposure
    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification setupExposure,
            @Nonnull JwstExposureSpecification sourceExposure) {
        // Base setup runs first. The filter and readout pattern are copied only when both
        // exposures are MIRI exposure specifications; otherwise only the base configuration
        // applies.
        super.configureSetupExposure(setupExposure, sourceExposure);
        if (setupExposure instanceof MiriExposureSpecification miriSetup
                && sourceExposure instanceof MiriExposureSpecification miriSource) {
            miriSetup.setPrimaryFilter(miriSource.getPrimaryFilter());
            miriSetup.setReadoutPattern(miriSource.getReadoutPattern());
        }
    }

    public boolean isExposureSubarrayAllowed() {

        // Without a LAP manager, exposure subarrays are refused.
        if (this.getLapManager() == null) {
            return false;
        }

        // Access is keyed on MiriMrsTemplate and the string "MRS Subarray", the same text as
        // MRS_SUBARRAY in MiriTemplateFieldFactory.
        return this.getLapManager().isAccessAllowed(MiriMrsTemplate.class, "MRS Subarray");
    }
}
