/*
 * Models the MIRI LRS observing template, combining a subarray choice, one embedded science
 * exposure, an optional pointing-verification exposure and an LRS dither, and forwards most
 * getters and setters to those children. The subarray drives both the science aperture and the
 * target-acquisition aperture, and slitless-prism subarrays switch on a dedicated two-pointing
 * acquisition sequence. When the verification flag is set, the verification exposure joins the
 * exposure list, is placed as the first pointing of the visit, adds its duration to
 * post-acquisition overheads and shifts science exposure numbering up by one. A Cosi constraint
 * keeps the verification exposure's active state in step with that flag.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsTemplateFormBuilder;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsVerificationExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1000W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1130W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1280W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1500W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1800W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F2100W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F2550W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F560W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F770W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.FND;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.MIRI_LRS_ACQ;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.MIRI_LRS_ACQ_TIME;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.MIRI_LRS_SUBARRAY;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.MIRI_LRS_VERIFICATION;

/**
 * Model element for MIRI LRS Template.
 */
@SuppressWarnings("Duplicates")
public class MiriLrsTemplate extends MiriTargetAcqTemplate implements MaxVisitDurationOverride, VisitLevelExposureTemplate {

    /*===========================================================================*/
    static {
        // Runs once at class load, so the form factory knows how to build the editor for any
        // instance before the first template is shown.
        FormFactory.registerFormBuilder(MiriLrsTemplate.class, new MiriLrsTemplateFormBuilder());
    }
   /*===========================================================================*/

    private static final MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[] {MiriDetector.IMAGER};
    /**
     * These five subarrays replace the factory defaults in the constructor; getAperturesInternal
     * and getAcqAperture both switch over exactly this set.
     */
    private static final MiriSubarray[] LEGAL_SUBARRAY = new MiriSubarray[] {MiriSubarray.FULL, MiriSubarray.SLITLESSPRISM, MiriSubarray.SLITLESSPRISM_IP, MiriSubarray.SLITLESSPRISM_IPS, MiriSubarray.SUBSLIT};

    /**
     * Looked up by name once, when the class is initialized, from the PRD singleton;
     * getTargetAcqPointings uses these three constants, while getAcqAperture fetches the same
     * names again on each call.
     */
    public static final SiafEntry MIRIM_TASLITLESSPRISM = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM");
    public static final SiafEntry MIRIM_TASLITLESSPRISM_IP  = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IP");
    public static final SiafEntry MIRIM_TASLITLESSPRISM_IPS = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IPS");


    /**
     * A field initializer, so it already exists when the constructor body sets its help text and
     * legal values.
     */
    private final CosiConstrainedSelection<MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);
    private final MiriLrsDither dither;
    protected final MiriLrsExposureSpecification exposure;

    // Verification image
    private final CosiBooleanField fVerificationImageDesired;
    /**
     * Built for every template whether or not it is wanted; whether it counts is decided by
     * fVerificationImageDesired in getAllExposures, expandVisitPointings, the overhead methods and
     * the Cosi constraint.
     */
    private final MiriLrsVerificationExposure fVerification;


    /*===========================================================================*/
    public MiriLrsTemplate(String name) {
        // The superclass sets up the detector, acquisition fields and default properties first;
        // LRS then narrows them, adds its own children and calls Cosi.completeInitialization last,
        // after every field and child is in place.
        super(name);
        this.subarray.setHelpInfo(MIRI_LRS_SUBARRAY);
        this.dither = new MiriLrsDither();
        this.exposure = new MiriLrsExposureSpecification(this);

        this.fVerificationImageDesired = MiriTemplateFieldFactory.makeVerificationImageField(this);
        this.fVerificationImageDesired.setHelpInfo(MIRI_LRS_VERIFICATION);
        this.fVerification = new MiriLrsVerificationExposure(this);

        // override default detector and subarray for LRS
        this.detector.set(MiriDetector.IMAGER);
        // Limits the detector to IMAGER, the single entry of LEGAL_DETECTOR, after the value is
        // set, overriding what the superclass allowed.
        this.detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        this.subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));    // override subarray legal values

        // Appends one property row holding the subarray and the verification checkbox after the
        // inherited rows.
        this.setProperties(ArrayUtils.addArrays(this.getProperties(), new TinaField[][] { {subarray, fVerificationImageDesired}  }));
        // Each child is added and then marked embedded, so it belongs to this template rather than
        // standing on its own.
        this.add(this.exposure, true);
        this.exposure.setEmbedded(true);

        add(this.fVerification, true);
        this.fVerification.setEmbedded(true);

        this.add(this.dither, true);
        this.dither.setEmbedded(true);

        // Must follow super(name), because it sets help text on acqTargetChooser and fAcqExposure,
        // which come from the superclass.
        setupHelpTags();

        Cosi.completeInitialization(this, MiriLrsTemplate.class);
    }


    /*===========================================================================*/
    @Override
    public List<MiriExposureSpecification<?>> getExposures() {
        // Holds only the science exposure; the verification exposure is added in getAllExposures
        // instead.
        return ImmutableList.of(exposure);
    }


    /*===========================================================================*/
    // VERIFICATION IMAGE
    public boolean isVerification() {
        return fVerificationImageDesired.get();
    }

    public String isVerificationAsString() {
        return fVerificationImageDesired.getValueAsString();
    }

    public void setVerificationFromString(String stringValue)  {
        fVerificationImageDesired.setValueFromString(stringValue);
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Starts from the superclass list and appends the verification exposure at the end only
        // when the flag is set; with the flag off the result matches the superclass list.
        ImmutableList.Builder<JwstExposureSpecification> builder = ImmutableList.builder();
        builder.addAll(super.getAllExposures());
        if (isVerification()) {
            builder.add(fVerification);
        }
        return builder.build();
    }


    /*===========================================================================*/
    // NUMBER OF EXPOSURES
    public String getNumberOfExposuresAsString() {
        // Forwards to the science exposure only; the verification exposure's values are reached
        // through the getVerification and setVerification methods.
        return exposure.getNumberOfExposuresAsString();
    }
    public void setNumberOfExposuresFromString(String stringValue) {
        exposure.setNumberOfExposuresFromString(stringValue);
    }


    /**
     * Sugar method to Verification Exposure
     */
    public String getVerificationFilterAsString() {
        // Reads the verification exposure's primary filter, which is limited to
        // LEGAL_VERIFICATION_FILTERS.
        return fVerification.getPrimaryFilterAsString();
    }
    public void setVerificationFilterFromString (String stringValue) {
        fVerification.setFilterFromString(stringValue);
    }


    /*===========================================================================*/
    public Integer getNumberOfGroups() { return exposure.getNumberOfGroups(); }
    /**
     * Group and integration accessors change the science exposure only and leave the verification
     * exposure alone.
     */
    public void setNumberOfGroups(Integer numberOfGroups) { exposure.setNumberOfGroups(numberOfGroups); }

    public String getNumberOfGroupsAsString() { return exposure.getNumberOfGroupsAsString(); }
    public void setNumberOfGroupsFromString(String stringValue) { exposure.setNumberOfGroupsFromString(stringValue); }

    public String getVerificationGroupsAsString() {
        return fVerification.getNumberOfGroupsAsString();
    }
    public void setVerificationGroupsFromString(String stringValue) { fVerification.setNumberOfGroupsFromString(stringValue); }


    public Integer getNumberOfIntegrations() { return exposure.getNumberOfIntegrations(); }
    public String getNumberOfIntegrationsAsString() { return exposure.getNumberOfIntegrationsAsString(); }
    public void setNumberOfIntegrations(Integer numberOfIntegrations) { exposure.setNumberOfIntegrations(numberOfIntegrations); }
    public void setNumberOfIntegrationsFromString(String stringValue) { exposure.setNumberOfIntegrationsFromString(stringValue); }

    public String getVerificationIntegrationsAsString() {
        return fVerification.getNumberOfIntegrationsAsString();
    }
    public void setVerificationIntegrationsFromString(String stringValue) { fVerification.setNumberOfIntegrationsFromString(stringValue);
    }


    // ETC_ID
    public String getEtcId() { return exposure.getEtcId(); }
    public void setEtcId(String string) { exposure.setEtcId(string); }


    // READOUT PATTERN

    public MiriReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(MiriReadoutPattern newValue) {
        exposure.setReadoutPattern(newValue);
    }

    public void setReadoutPatternFromString(String readoutPattern) {
        exposure.setReadoutPatternFromString(readoutPattern);
    }

    public String getVerificationReadoutPatternAsString() {
        return fVerification.getReadoutPatternAsString();
    }

    public void setVerificationReadoutPatternFromString(String strValue) {
        fVerification.setReadoutPatternFromString(strValue);
    }

    public MiriLrsExposureSpecification getExposure() {
        return exposure;
    }


    //////////////////////////////////////////////

    @Override
    public double getMaxVisitDurationInSeconds() {
        // Time-series observations get the TSO visit limit from the PRD; all others get the
        // general maximum visit time.
        return (isTimeSeriesObservation()) ?
                    PrdManager.getInstance().getCurrentTsoMaxVisitDuration() :
                    PrdManager.getInstance().getCurrentMaxVisitTime();
    }

    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for sustaining a single pointing";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        return Severity.WARNING;
    }


    //////////////////////////////////////////////


    // SUBARRAY
    public boolean isSlitless() {
        // Null-guarded, so a template with no subarray chosen counts as not slitless.
        return getSubarray() != null && getSubarray().isSlitlessPrism();
    }

    @Override
    public MiriSubarray getSubarray() {
        // Cast from the selection's generic value; only MiriSubarray values are expected here.
        return (MiriSubarray) subarray.getValue();
    }

    public void setSubarray(MiriSubarray newValue) {
        this.subarray.set(newValue);
    }

    @Override
    public String getSubarrayAsString() {
        return this.subarray.getValueAsString();
    }

    public void setSubarrayFromString(String stringValue) {
        this.subarray.setValueFromString(stringValue);
    }


    // DITHER
    @Override
    public boolean hasDithering() {
        // A null dither type and NONE both mean no dithering.
        return getDither().getDitherType() != null && getDither().getDitherType() != MiriLrsDither.MiriLrsDitherType.NONE;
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

    public void setDitherType(MiriLrsDither.MiriLrsDitherType value) {
        dither.setDitherType(value);
    }

    public void setDitherTypeFromString(String stringValue) {
        dither.setDitherTypeFromString(stringValue);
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

    public void setNumberOfSpectralStepsFromString(String stringValue) {
        dither.setNumberOfSpectralStepsFromString(stringValue);
    }

    public double getSpectralStepOffset() {
        return dither.getSpectralStepOffset();
    }

    public String getSpectralStepOffsetAsString() {
        return dither.getSpectralStepOffsetAsString();
    }

    public void setSpectralStepOffset(double value) {
        dither.setSpectralStepOffset(value);
    }

    public void setSpectralStepOffsetFromString(String stringValue) {
        dither.setSpectralStepOffsetFromString(stringValue);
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

    public void setNumberOfSpatialStepsFromString(String stringValue) {
        dither.setNumberOfSpatialStepsFromString(stringValue);
    }

    public double getSpatialStepOffset() {
        return dither.getSpatialStepOffset();
    }

    public String getSpatialStepOffsetAsString() {
        return dither.getSpatialStepOffsetAsString();
    }

    public void setSpatialStepOffset(double value) {
        dither.setSpatialStepOffset(value);
    }

    public void setSpatialStepOffsetFromString(String stringValue) {
        dither.setSpatialStepOffsetFromString(stringValue);
    }

    // Mosaics are not available for slitless prism subarrays
    @Override
    public boolean canHaveMosaic() {
        // A null subarray still allows a mosaic; only subarrays reporting isSlitlessPrism forbid
        // it, so FULL or SUBSLIT return true.
        return getSubarray() == null || !getSubarray().isSlitlessPrism();
    }




    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }


    /*===========================================================================*/
    // APERTURE
    // Allow user to select different apertures for Slitless Prism
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no subarray chosen, the default aperture is used; each of the five legal subarrays
        // maps to its own named SIAF entry, and any other value falls back to the default.
        if (subarray.get() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        switch (subarray.get()) {
            case FULL:                  return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLIT"));
            case SLITLESSPRISM:         return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
            case SLITLESSPRISM_IP:      return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
            case SLITLESSPRISM_IPS:     return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
            case SUBSLIT:               return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
            default:                    return ImmutableList.of(getDefaultAperture());
        }
    }


    /*===========================================================================*/
    // Target acquisition methods

    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> pointings) {
        // The custom sequence applies only when the subarray is a slitless prism, acquisition is
        // enabled and the pointing list is not empty; the list's contents are not otherwise used.
        if (isSlitlessPrismTA()) {
            if (!pointings.isEmpty()) {
                // Each slitless case yields two pointings: the TA block pointing shared with the
                // coronagraph template, then an implicit acquisition pointing on the matching TA
                // aperture with no science pointing attached; an unlisted slitless value falls
                // through to the superclass.
                switch (getSubarray()) {
                    case SLITLESSPRISM_IP:
                        return ImmutableList.of(
                                createTABlockPointing(MiriCoronTemplate.TABLOCK),
                                createAcqPointing(null, MIRIM_TASLITLESSPRISM_IP, JwstPointing.PointingVisibility.IMPLICIT));

                    case SLITLESSPRISM:
                        return ImmutableList.of(
                                createTABlockPointing(MiriCoronTemplate.TABLOCK),
                                createAcqPointing(null, MIRIM_TASLITLESSPRISM, JwstPointing.PointingVisibility.IMPLICIT));
                     
                    case SLITLESSPRISM_IPS:
                        return ImmutableList.of(
                                createTABlockPointing(MiriCoronTemplate.TABLOCK),
                                createAcqPointing(null, MIRIM_TASLITLESSPRISM_IPS, JwstPointing.PointingVisibility.IMPLICIT));
                }
            }
        }
        return super.getTargetAcqPointings(pointings);
    }

    /**
     * The local exposure is the acquisition exposure and shadows the field, so this.exposure is
     * written out where the science aperture is needed; offset must be non-null because its x and
     * y are read.
     */
    @Override
    public JwstPointing createAcqPointing(JwstPointing scipoint, SiafEntry aperture, Point2D.Double offset, JwstPointing.PointingVisibility visibility) {
        MiriAcqExposure exposure = getAcqExposure();
        NumberedTarget acqTarget = getActualAcqTarget();
        Point2D.Double boresightOffset = new Point2D.Double(0, 0);

        // Apply boresight correction only when an acquisition filter and a subarray are set
        Point2D.Double boresight;
        // With both an acquisition filter and a subarray set, the boresight is computed from the
        // TA aperture to the science aperture at F770W; otherwise the template's stored
        // acquisition offset is used.
        if (getAcqFilter() != null && getSubarray() != null) {
            boresight = calculateBoresightCorrection(aperture, this.exposure.getAperture(), MiriFilter.F770W);
        } else {
            boresight = getAcqOffset();
        }

        // boresightOffset is zero, so this copies the caller's offset; for example an offset of
        // (1.5, -0.5) gives an exposure offset of (1.5, -0.5).
        Point2D.Double exposureOffset = new Point2D.Double(boresightOffset.x + offset.x, boresightOffset.y + offset.y);

        return new JwstPointing(exposure, 0, 0, 0, 0, aperture, acqTarget, boresight, exposureOffset,
                JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, visibility);
    }

    /*===========================================================================*/
    @Override
    public boolean hasVisitLevelExposure() {
        // The verification exposure is the only visit-level exposure, so both methods follow the
        // flag; getVisitLevelExposure returns null when it is off.
        return isVerification();
    }

    @Override
    public JwstExposureSpecification getVisitLevelExposure() {
        return getVerificationExposure().orElse(null);
    }

    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> visitPointings) {
        // Place verification image before the rest of pointings in visit, if one is required
        if (isVerification() && !visitPointings.isEmpty()) {
            // The verification pointing is cloned from the first visit pointing, so it shares that
            // pointing's target and aperture but carries the verification exposure.
            JwstPointing original = visitPointings.get(0);

            JwstPointing.BuilderFromPointing builder = new JwstPointing.BuilderFromPointing(original);
            builder.exposure(fVerification);
            // When a setup exposure is required it takes order number 1, so verification becomes
            // 2; otherwise verification is 1.
            builder.exposureOrderNumber(this.requiresSetup() ? 2 : 1);
            builder.pointingVisibility(JwstPointing.PointingVisibility.EXPLICIT);

            // The verification pointing is placed ahead of the superclass's expansion of the whole
            // list; an empty list gets no verification pointing.
            return ImmutableList.<JwstPointing>builder()
                    .add(builder.build())
                    .addAll(super.expandVisitPointings(visitPointings))
                    .build();
        }
        return super.expandVisitPointings(visitPointings);
    }

    public Optional<MiriExposureSpecification> getVerificationExposure() {
        // The Optional is empty whenever the checkbox is off, which lets callers map over it
        // without checking the flag.
        return (isVerification()) ? Optional.of(fVerification) : Optional.empty();
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        // The verification's first exposure duration is added to the superclass overhead, or 0
        // when verification is off; for example 300 plus a 120-second verification gives 420.
        int verificationOverhead = getVerificationExposure()
                .map(exposure -> exposure.getFirstExposureDurationAsInteger().intValue())
                .orElse(0);

        return super.getVisitPostTargetAcqOverheads() + verificationOverhead;
    }

    @Override
    public int getInitialScienceExposureOrderNumber() {
        // With verification on, science numbering starts one later to leave room for the
        // verification pointing; for example a superclass value of 1 becomes 2.
        int scienceExposureOrderNumber = super.getInitialScienceExposureOrderNumber();
        if (isVerification()) {
            scienceExposureOrderNumber++;
        }
        return scienceExposureOrderNumber;
    }

    private boolean isSlitlessPrismTA() {
        // Null-guarded first, so a template with no subarray never takes the slitless acquisition
        // path.
        return
                (subarray.get() != null)
                        && subarray.get().isSlitlessPrism()
                        && hasTargetAcqEnabled();
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing pointing) {
        // FULL and SUBSLIT share the LRS TA aperture; each slitless subarray gets its own TA
        // aperture, and a null or unlisted subarray falls back to the default aperture.
        if (subarray.get() != null) {
            switch (subarray.get()) {

                case FULL:
                case SUBSLIT:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TALRS");

                case SLITLESSPRISM:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM");

                case SLITLESSPRISM_IP:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IP");

                case SLITLESSPRISM_IPS:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IPS");

            }
        }
        return getDefaultAperture();
    }

    /*===========================================================================*/
    protected void setupHelpTags() {
        acqTargetChooser.setHelpInfo(MIRI_LRS_ACQ);
        fAcqExposure.readoutPatternField.setHelpInfo(MIRI_LRS_ACQ_TIME);
    }


    @Override
    public boolean supportsMtShadow() {
        // Slitless subarrays turn off MT shadow support; a null subarray counts as not slitless,
        // so it stays supported.
        return !isSlitless();
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Returns a new LRS exposure bound to this template, separate from the science exposure
        // held in the exposure field.
        return new MiriLrsExposureSpecification(this);
    }


    /*===========================================================================*/
    @CosiConstraint
    private void cosiConfigureVerificationExposure() {
        // Keeps the verification exposure active only while the checkbox is set, so turning it off
        // also deactivates the embedded exposure.
        this.fVerification.setActive(this.isVerification());
    }



    /*===========================================================================*/
    /*===========================================================================*/
    /**
     * Pointing verification exposure of the LRS template. Its filter, groups,
     * integrations and readout pattern are set separately from the science exposure.
     */
    public static class MiriLrsVerificationExposure extends MiriLrsExposureSpecification {

        /*===========================================================================*/
        static {
            // Registers its own form builder, so the verification exposure gets a different editor
            // from the science exposure it extends.
            FormFactory.registerFormBuilder(MiriLrsVerificationExposure.class, new MiriLrsVerificationExposureFormBuilder());
        }
        /*===========================================================================*/

        static final List<MiriFilter> LEGAL_VERIFICATION_FILTERS = List.of(F560W, F770W, F1000W, F1130W, F1280W, FND, F1500W, F1800W, F2100W, F2550W);

        /*===========================================================================*/
        MiriLrsVerificationExposure(MiriLrsTemplate instrumentTemplate) {
            // Shows the filter menu, which the science exposure does not add, restricts it to the
            // verification filters and completes Cosi setup last.
            super(instrumentTemplate);

            filter.setHelpInfo(MIRI_LRS_VERIFICATION);
            readoutPatternField.setHelpInfo(MIRI_LRS_VERIFICATION);

            addProperty(filter); // Display filter menu
            filter.setLegalValues(LEGAL_VERIFICATION_FILTERS);

            Cosi.completeInitialization(this, MiriLrsVerificationExposure.class);
        }

        /*===========================================================================*/
        @Override
        public JwstExposureSpecification.ExposureType getExposureType() {
            // Tagged as pointing verification so it is set apart from science exposures of the
            // same class.
            return JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
        }

        @Override
        public int getOssCompilationTime() {
            // Reports the main MIRI OSS compilation time instead of whatever the parent exposure
            // class would give.
            return MiriTemplate.OSS_MAIN_COMPILATION_TIME;
        }

        @Override
        public Integer getNumber() {
            // Fixed at 1 regardless of how many verification exposures exist.
            return 1;
        }

        @Override
        public MiriLrsDither getDither() {
            // Returns null instead of the template's LRS dither, so callers asking this exposure
            // for a dither must handle null.
            return null;
        }
    }
}
