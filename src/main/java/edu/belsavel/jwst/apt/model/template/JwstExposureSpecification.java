/*
 * Models one exposure inside a JWST observing template. User-entered counts (groups, integrations,
 * exposures, dithers) live in constrained fields, and Cosi calculators and @CosiConstraint methods
 * derive from them the dither and integration totals, frame count, photon-collect time, exposing
 * and exposure durations, and total exposure time. Subclasses supply the readout pattern, filters,
 * setup and cleanup times and mechanism moves, while the subarray, apertures and OSS project come
 * from the owning template and proposal document. In coordinated parallel sets, exposures are
 * paired with their counterparts by position in each template's science exposure list, and that
 * pairing drives dither borrowing, duration limits and data-rate limits. Diagnostics for ETC IDs,
 * maximum durations, parallel exposure counts, dithers, frame counts, data rates and subarray
 * availability are attached in the constructor.
 */
package edu.belsavel.jwst.apt.model.template;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.IdealFrameSelector;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcInterface;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.COORDINATED_PARALLEL_EXPOSURE_DURATION;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.COORDINATED_PARALLEL_MAX_COMBINED_DATA_RATE_EXCEEDED;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.ETC_ID_INVALID;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.EXPTIME_MAXDUR_ERROR;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.EXPTIME_MAXDUR_WARNING;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MAX_EXP_FRAME;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MAX_SSR_DATA_RATE_EXCEEDED;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NEXP_NO_PARALLEL;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NGROUPS_ONE_WARNING;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NINTS_TIME_SERIES;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.SUBARRAY_UNAVAILABLE_IN_OSS_VERSION;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.TOO_FEW_DITHERS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.TSO_EXPTIME_MAXDUR_ERROR;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;

/**
 * Concrete subclasses need a public constructor whose only argument is their template, because
 * clone builds the copy reflectively through such a constructor.
 */
public abstract class JwstExposureSpecification extends AbstractTinaDocumentElement {

    /**
     * Fixed per-configuration overhead that getDataAcqConfigOverheadTime returns by default;
     * getDataAcqConfigTime adds it once per data-acquisition configuration.
     */
    static final int DATA_ACQ_CONFIG_OVERHEAD_TIME;
    /**
     * Per-configuration repeat time; getDataAcqRepeatTime multiplies it by the configuration
     * count.
     */
    protected static final int DATA_ACQ_REPEAT_TIME;

    /**
     * Extra time that getFgsHgaDuration adds only for moving-target observations.
     */
    static final int MT_TLM_DURATION;

    /**
     * Divisor that turns a frames-times-SCAs count into whole seconds in getDataAcqConfigTime,
     * e.g. 6400 frames on one SCA gives round(6400 / 3200) = 2.
     */
    protected static final double DATA_ACQ_FPI_PER_SECOND = 3200.;

    /**
     * Guiding data rates used by getGuidingSsrDataRate; unlike the other constants they are fixed
     * in the static block rather than read from the PRD.
     */
    protected static final Double FINEGUIDE_DATA_RATE_MBPERSEC;
    protected static final Double TRACK_DATA_RATE_MBPERSEC;

    static {
        // Registering the form builder at class load lets the form factory build editors for this
        // class and its subclasses; the PRD-derived constants are read once here and never change
        // afterwards.
        FormFactory.registerFormBuilder(JwstExposureSpecification.class, new JwstExposureSpecificationFormBuilder());
        DATA_ACQ_CONFIG_OVERHEAD_TIME = PrdManager.getInstance().getNirCamDataAcqConfigDuration();
        DATA_ACQ_REPEAT_TIME = PrdManager.getInstance().getDataAcqRepeatDuration();
        MT_TLM_DURATION = PrdManager.getInstance().getMovingTargetTlmDuration();
        FINEGUIDE_DATA_RATE_MBPERSEC = 0.018;
        TRACK_DATA_RATE_MBPERSEC = 0.077;
    };

    // Values from the PRD.
    private static final PrdManager sPRD = PrdManager.getInstance();
    /**
     * Duration of one background row reset; getBackgroundResetsTime multiplies it by the
     * subarray's reset count.
     */
    private static final double BACKGROUND_ROW_RESET_DURATION = sPRD.getBackgroundRowResetDuration();
    /**
     * Ceiling for prime plus same-index parallel data rates, checked in
     * checkMaxCombinedDataRatePrimeParallelNotExceeded.
     */
    private static final Double MAX_COMBINED_DATA_RATE_MBPERSEC = sPRD.getMaxCombinedDataRateInMbPerSec();
    /**
     * Ceiling for a single exposure's SSR data rate, checked in checkMaxSsrDataRateNotExceeded.
     */
    private static final Double MAX_PRIME_DATA_RATE_MBPERSEC = sPRD.getMaxPrimeDataRateInMbPerSec();

    /**
     * Backing flag for isSetup; when true, getExposureType reports SETUP instead of SCIENCE.
     */
    private final CosiBoolean fSetup = CosiBoolean.make(false);

    public final CosiConstrainedInt numberOfGroupsField;
    public final CosiConstrainedInt numberOfIntegrationsField;
    public final CosiConstrainedInt numExps;
    /**
     * Displayed field that mirrors the derived totalDithers property through the cosiTotalDithers
     * constraint.
     */
    public final CosiConstrainedInt totalDithersField;
    public final CosiConstrainedInt totalIntegrationsField;
        /**
         * Derived by TotalDithersCalculator and copied into totalDithersField, so code that reads
         * the count goes through the field.
         */
        protected final CosiDerivedProperty<Integer> totalDithers;
        /**
         * Derived by TotalIntegrationsCalculator and copied into totalIntegrationsField by
         * cosiTotalIntegrations.
         */
        protected final CosiDerivedProperty<Integer> totalIntegrations;

    /**
     * Mirrors calculatedPhotonCollectDur through cosiCalculateExpDuration.
     */
    public final CosiConstrainedDouble calculatedExpDurField;
        /**
         * Photon-collect time for a single pointing and exposure, computed by
         * PhotonCollectingTimeCalculator.
         */
        protected final CosiDerivedProperty<Double> calculatedPhotonCollectDur;
    /**
     * Total photon time across pointings and exposures, computed by getTotalPhotonCollectDuration.
     */
    public final TinaCosiDerivedField<Double> photonTimeField ;
    /**
     * Photon-collect time plus readout resets, from ExposingDurationCalculator.
     */
    public final CosiDerivedProperty<Double> exposingDurationField;
        /**
         * Photon-collect time plus first-exposure overheads; getExposureDuration(false) derives
         * later-exposure durations from it.
         */
        public final CosiDerivedProperty<Double> exposureDurationField;
    /**
     * Mirrors totalExposureTime through cosiTotalExposureTime; the maximum-duration diagnostics
     * are attached to this field.
     */
    public final CosiConstrainedDouble totalExposureTimeField;
        public final CosiDerivedProperty<Double> totalExposureTime;

    public final TinaCosiStringField etcId;

    /**
     * Frame total computed by calculateNumberOfFrames; it feeds data-acquisition timing and the
     * maximum-frames diagnostic.
     */
    public final TinaCosiDerivedValue<Integer> fNumberOfFrames;

    /**
     * Every field and derived property must exist before the diagnostic helpers run, because the
     * anonymous constraints capture those fields. Cosi.completeInitialization comes last, after
     * all of them are in place. The protected add methods are overridable, so a subclass override
     * runs before the subclass's own field initializers have executed.
     */
    public JwstExposureSpecification() {

        numberOfGroupsField = JwstTemplateFieldFactory.makeNumberOfGroupsField(this);
        numberOfIntegrationsField = JwstTemplateFieldFactory.makeNumberOfIntsField(this);
        numExps = JwstTemplateFieldFactory.makeNumberOfExpsField(this);
        totalDithersField = JwstTemplateFieldFactory.makeTotalDithersField(this);
        // Derived properties start uninitialized with default 0 (or 0.0) and take their real
        // values from their calculators.
        totalDithers = CosiDerivedProperty.createUninitializedProperty("Total Dithers", this, 0, new TotalDithersCalculator());
        totalIntegrationsField = JwstTemplateFieldFactory.makeTotalIntegrationsField(this);
        totalIntegrations = CosiDerivedProperty.createUninitializedProperty("Total Integrations", this, 0, new TotalIntegrationsCalculator());
        calculatedExpDurField = JwstTemplateFieldFactory.makeCalculatedExpDurField(this);
        calculatedPhotonCollectDur = CosiDerivedProperty.createUninitializedProperty("Photon Collect Duration", this, 0., new PhotonCollectingTimeCalculator());
        photonTimeField = JwstTemplateFieldFactory.makePhotonCollectingTimeField(this,new TotalPhotonCollectingTimeCalculator());
        exposingDurationField = JwstTemplateFieldFactory.makeExposingDurationField(this,new ExposingDurationCalculator());
        exposureDurationField = JwstTemplateFieldFactory.makeExposureDurationField(this,new ExposureDurationCalculator());
        totalExposureTimeField = JwstTemplateFieldFactory.makeTotalExposureTimeField(this);
        totalExposureTime = CosiDerivedProperty.createUninitializedProperty("Total Exposure Time", this, 0., new TotalExposureTimeCalculator());
        etcId = JwstTemplateFieldFactory.makeEtcIdField(this);
        fNumberOfFrames = new TinaCosiDerivedValue<>(
                this, "Total Frames", 0, this::calculateNumberOfFrames, 0, true);

        // addOneGroupsDiagnosticConstraint is not registered here; it is left for subclasses to
        // call.
        addEtcIdDiagnosticConstraints();
        addExpTimeDiagnosticConstraints();
        addNexpParallelDiagnosticConstraint();
        addMinDithersDiagnosticConstraint();
        addOssSubarrayVersionDiagnosticConstraint();
        setEmbedded(true);

        Cosi.completeInitialization(this, JwstExposureSpecification.class);
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Assumes the owning document is a JwstProposalSpecification; any other document type
        // makes the cast throw ClassCastException.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    public abstract JwstTemplate<?> getTemplate();

    public JwstObservation getObservation() {
        // Returns null when there is no template or the template has no parent.
        return Optional.ofNullable(getTemplate()).map(JwstTemplate::getParent).orElse(null);
    }

    /**
     * Returns the 1-based position of this exposure among the template's science exposures, so the
     * first one is 1. It returns null when there is no template or this exposure is not in that
     * list.
     */
    public Integer getNumber() {
        final JwstTemplate<?> template = getTemplate();
        if (template == null) {
            return null;
        }

        final int exposureIndex = template.getScienceExposures().indexOf(this);
        if (exposureIndex == -1) {
            return null;
        }

        return exposureIndex + 1;
    }

    /**
     * Uses -1 as the "not positioned" sentinel both when there is no template and when the
     * exposure is absent from the list.
     */
    private int getExposureIndex() {
        return Optional.ofNullable(getTemplate())
            .map(JwstTemplate::getScienceExposures)
            .map(exposures -> exposures.indexOf(this))
            .orElse(-1);
    }

    /**
     * Get a list of exposures belonging to other templates that are part of the same parallel set.  If we are part of
     * a prime+parallels set, then list contains all exposures belonging to the parallels that have the same index in
     * the overall job sequence of exposures.  This list is always empty if the template does not belong to a
     * parallel set.
     *
     * @return A list of Optional elements corresponding to the exposures in the parallel set that have the same
     * position in the job sequence as this exposure.  Missing exposures are given as empty optionals.  The returned
     * list will be empty if the parallel set contains only one exposure.
     */
    public List<Optional<JwstExposureSpecification>> getParallelExposures() {
        // Works only for the prime template of a coordinated parallel with a valid index. For each
        // parallel template it takes the exposure at the same index, or an empty Optional when
        // that template is shorter. For example, index 2 against parallels holding 4 and 2
        // exposures gives [Optional.of(fourth list's item 2), empty].
        final int exposureIndex = getExposureIndex();
        // This can (oddly enough) return false in cases where we are an orphaned non-prime COP exposure
        if (getTemplate().isCoordinatedParallelAndPrime() && exposureIndex >= 0) {
            return getTemplate().getObservation().getOnlyParallelTemplates().stream()
                .map(JwstTemplate::getScienceExposures)
                .map(list -> list.size() > exposureIndex ? Optional.of(list.get(exposureIndex)) : Optional.<JwstExposureSpecification>empty())
                .collect(Collectors.toList());
        } else {
            return ImmutableList.of();
        }
    }

    /**
     *
     * @return the same-index exposure from the prime template, if there is one
     */
    public Optional<JwstExposureSpecification> getPrimeExposure() {
        // The index test is evaluated first, so the template is known to be non-null by the time
        // the non-prime check runs. Example: a parallel exposure at index 1 maps to the prime
        // template's exposure at index 1, or to empty when the prime has fewer than 2 science
        // exposures.
        final int exposureIndex = getExposureIndex();
        if (exposureIndex >= 0 && getTemplate().isCoordinatedParallelAndNonPrime()) {
            return Optional.ofNullable(getTemplate().getObservation().getTemplate())
                    .map(JwstTemplate::getScienceExposures)
                    .flatMap(list -> list.size() > exposureIndex ? Optional.of(list.get(exposureIndex)) : Optional.empty());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Determine if this exposure is part of a pure parallel observation
     *
     * @return
     *  true if this exposure is part of an pure parallel observation
     *  false if it is not
     */
    public boolean isPureParallelExposure() {
        // Returns false when the exposure has no observation.
        return Optional.ofNullable(getObservation()).map(JwstObservation::isPureParallel).orElse(false);
    }

    /**
     * Determine is this exposure is either pure parallel or coordinated parallel
     *
     * @return
     *  true for pure parallel
     *  true for coordinated parallel
     *  false otherwise
     */
    public boolean isParallelExposure()
    {
        // Prime exposures of a coordinated parallel count as not parallel here; only non-prime
        // ones do.
        return isPureParallelExposure() || Optional.ofNullable(getTemplate()).map(JwstTemplate::isCoordinatedParallelAndNonPrime).orElse(false);
    }

    /**
     * Determine if this exposure is part of a parallel set
     *
     * @return true for all parallel exposures (i.e. pure parallel, coordinated parallel)
     * and their prime counterparts
     */
    public boolean isInParallelSet()
    {
        // Extends isParallelExposure to include the prime side of a coordinated parallel set.
        return isParallelExposure() || Optional.ofNullable(getTemplate()).map(JwstTemplate::isCoordinatedParallelAndPrime).orElse(false);
    }

    /**
     * @return true unless prevented by a template's allowsParallels method
     */
    public boolean allowsParallels()
    {
        return true;
    }

    /**
     * Retrieve the "primary" filter, i.e., an instrument-specific selection of a representative
     * filter.  Where a single exposure allows more filters, those will be explicitly
     * modeled separately.
     */
    public abstract JwstFilter getPrimaryFilter();

    public abstract String getPrimaryFilterAsString();

    /**
     * Builds a new mutable list on each call; the list is empty when there is no primary filter.
     */
    public List<JwstFilter> getFilters() {
        // most templates don't have other filters, so make it the default
        ArrayList<JwstFilter> filters = new ArrayList<>();
        if (getPrimaryFilter() != null) {
            filters.add(getPrimaryFilter());
        }
        return filters;
    }

    /**
     * Return a list of PSF Reference Specs that represent this exposure.
     * TODO: Should PsfReferenceSpecs be saved inside exposure,
     * TODO: And how should they be serialized to XML?
     *
     * @return a stream of PSF Reference Specs to be used for this exposure
     */
    public Stream<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceSpecs() {
        // Produces one single-filter PSF spec for each filter returned by getFilters, so
        // subclasses that add filters get more specs without changes here.
        return getFilters()
                .stream()
                .map(PsfReferences.PsfSingleFilterSpec::new);
    }

    public List<String> getOpticalElementsAsStrings() {
        // In this base class the list always holds exactly one entry, the primary filter string,
        // which may itself be null.
        final List<String> optionalElements = new ArrayList<>();
        optionalElements.add(getPrimaryFilterAsString());
        return optionalElements;
    }

    public void setNumberOfExposures(Integer value) {
        // A null value is ignored, so the field keeps its previous count rather than being
        // cleared.
        if (value != null) {
            numExps.set(value);
        }
    }

    public void setNumberOfExposuresFromString(String value) {
        // Null or empty strings are ignored, leaving the current value in place.
        if ((value != null) && (value.length() > 0)) {
            numExps.setValueFromString(value);
        }
    }

    public Integer getNumberOfExposures() {
        return numExps.get();
    }

    public String getNumberOfExposuresAsString() {
        return numExps.getValueAsString();
    }

    public Integer getNumberOfGroups()
    {
        return numberOfGroupsField.get();
    }

    public String getNumberOfGroupsAsString()
    {
        return numberOfGroupsField.getValueAsString();
    }

    /**
     * Counts the frames read within one integration: each group reads nFrame frames, and groupGap
     * frames fall between consecutive groups. Example: 5 groups, nFrame 4, gap 1 gives 5*4 + 4*1 =
     * 24. With no readout pattern, both nFrame and gap are 0, so the result is 0.
     */
    public int getGroupFrameReads() {
        final Optional<JwstReadoutPattern> readoutPattern = Optional.ofNullable(getReadoutPattern());
        final int groups = Optional.ofNullable(getNumberOfGroups()).orElse(0);
        final int nFrame = readoutPattern.map(JwstReadoutPattern::getNFrame).orElse(0);
        final int groupGap = readoutPattern.map(JwstReadoutPattern::getGroupGap).orElse(0);
        return groups * nFrame + (groups - 1) * groupGap;
    }

    public Integer getNumberOfScas()
    {
        final JwstTemplate<?> template = getTemplate();
        return template == null ? null : template.getNumberOfScas();
    }

    public Integer getNumberOfIntegrations()
    {
        return numberOfIntegrationsField.get();
    }

    /**
     * Subclasses override this when an exposure expands into more integrations than entered;
     * calculateNumberOfFrames uses it.
     */
    public Integer getNumberOfExpandedIntegrations() {
        return getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString()
    {
        return numberOfIntegrationsField.getValueAsString();
    }

    public Integer getTotalDithers()
    {
        return totalDithersField.get();
    }

    public String getTotalDithersAsString()
    {
        return totalDithersField.getValueAsString();
    }

    public Integer getTotalIntegrations()
    {
        return totalIntegrationsField.get();
    }

    public String getTotalIntegrationsAsString()
    {
        return totalIntegrationsField.getValueAsString();
    }

    public abstract JwstReadoutPattern getReadoutPattern();

    public abstract String getReadoutPatternAsString();

    public Double getCalculatedPhotonCollectDuration()
    {
        return calculatedPhotonCollectDur.get();
    }

    /**
     * Multiplies the per-pointing photon time by pointings and exposures. Without a template,
     * pointings count as 1. Example: 100.5 s × 4 pointings × 2 exposures = 804 s. A null photon
     * time yields 0.
     */
    public Double getTotalPhotonCollectDuration() {
        if (getCalculatedPhotonCollectDuration() == null) {
            return 0.0;
        }
        else if (getTemplate() == null) {
            return (getCalculatedPhotonCollectDuration()) * 1d * getNumberOfExposures();
        }
        else {
            return (getCalculatedPhotonCollectDuration() * getNumberOfPointings() * getNumberOfExposures());
        }
    }

    /**
     * For a later exposure in a series, the first-exposure setup time inside the stored duration
     * is replaced by the reduced setup time. Example: 1000 s with first setup 300 and reduced
     * setup 100 gives 800 s.
     */
    public Double getExposureDuration(final boolean first) {
        Double duration = exposureDurationField.get();
        // If the caller specifies that this is not the first exposure duration, then we must normalize the contribution
        // of the TAP overheads
        if (duration != null && !first) {
                duration = duration - getFirstExposureSetupTime() + getReducedExposureSetupTime();
        }
        return duration;
    }

    public Double getFirstExposureDuration() {
        return getExposureDuration(true);
    }

    public Integer getExposureDurationAsInteger(final boolean first) {
        // Rounds up to whole seconds, so 800.2 becomes 801; the duration must be non-null for the
        // unboxing to succeed.
        return (int)Math.ceil(getExposureDuration(first));
    }

    public Integer getFirstExposureDurationAsInteger() {
        return getExposureDurationAsInteger(true);
    }

    public Double getExposingDuration()
    {
        return exposingDurationField.get();
    }

    public Integer getExposingDurationAsInteger()
    {
        // Requires a non-null exposing duration and rounds it up to whole seconds.
        return (int)Math.ceil(exposingDurationField.get());
    }

    public Double getTotalExposureTime() {
        return totalExposureTimeField.get();
    }

    public Integer getTotalExposureTimeAsInteger() {
        // Requires a non-null total exposure time and rounds it up to whole seconds.
        return (int)Math.ceil(totalExposureTimeField.get());
    }

    public String getEtcId() {
        return etcId.getValueAsString();
    }

    public void setNumberOfGroups(Integer value)
    {
        numberOfGroupsField.set(value);
    }

    public void setNumberOfGroupsFromString(String value)
    {
        numberOfGroupsField.setValueFromString(value);
    }

    public void setNumberOfIntegrations(Integer value)
    {
        numberOfIntegrationsField.set(value);
    }

    public void setNumberOfIntegrationsFromString(String value)
    {
        numberOfIntegrationsField.setValueFromString(value);
    }

    public void setTotalDithers(Integer value)
    {
        totalDithersField.set(value);
    }

    public void setTotalDithersFromString(String value)
    {
        totalDithersField.setValueFromString(value);
    }

    public void setTotalIntegrations(Integer value)
    {
        totalIntegrationsField.set(value);
    }

    public void setTotalIntegrationsFromString(String value)
    {
        totalIntegrationsField.setValueFromString(value);
    }

    public Integer getNumberOfFrames() {
        return fNumberOfFrames.get();
    }

    public void setEtcId(String value) {
        etcId.setValueFromString(value);
    }

    /**
     * Extra multiplier applied in TotalIntegrationsCalculator; it is 1 in this base class, so
     * totals equal integrations × exposures × dithers.
     */
    public Double getExpSpecSpecificIntsFactor() {
        return 1d;
    }

    /**
     * Return the dither template
     */
    public DitherSpecification getDither()
    {
        // No dither in this base class; subclasses that support dithering override it, which also
        // turns on hasDithering and multi-point offsets.
        return null;
    }

    /**
     * Returns true if there is valid dithering otherwise false
     *
     * A return value of true does not imply that Total Dithers >=2, however.
     * This will be the case when null internal dithering is specified.
     *
     * @return
     *  true if there is valid dithering
     *  false if there is no dithering or invalid dithering
     */
    public boolean hasDithering()
    {
        // Dithering needs both a dither specification here and the template's own confirmation.
        if (getDither() == null || getTemplate() == null) {
            return false;
        }
        else {
            return getTemplate().hasDithering();
        }
    }

    /**
     * Exposure specs will override this if they support Internal Dithering
     * @return boolean indicating if this exposure specifies internal dithering
     */
    public boolean hasInternalDithering(){
        return false;
    }

    /**
     * Get the dither offsets, works for parallel dithers too
     * @return list of dither points
     */
    public List<Point2D.Double> getDitherOffsets()
    {
        // Without a dither the result is a single (0,0) offset, so getNumberOfPointings returns 1
        // rather than 0.
        final DitherSpecification dither = getDither();

        if (dither != null) {
            return dither.getOffsets(this);
        } else {
            Vector<Point2D.Double> zeroPoint = new Vector<Point2D.Double>();
            zeroPoint.add(new Point2D.Double(0,0));
            return zeroPoint;
        }
    }

    /**
     * A non-prime exposure in a coordinated parallel uses the prime template's same-index exposure
     * offsets, so parallels follow the prime's pointings. This happens only when both templates
     * have the same non-zero number of science exposures; otherwise the exposure's own offsets are
     * counted.
     */
    public int getNumberOfPointings() {

        if (getObservation() != null && getObservation().isCoordinatedParallel()
                && getObservation().getParallelTemplateSet() != null
                && getObservation().getTemplate() != null
                && getObservation().getTemplate() != getTemplate()) {
            int index = getTemplate().getScienceExposures().indexOf(this);
            if (index != -1 && !getObservation().getTemplate().getScienceExposures().isEmpty()
                    && getObservation().getTemplate().getScienceExposures().size() == getTemplate().getScienceExposures().size()) {
                return ((JwstExposureSpecification)getObservation().getTemplate().getScienceExposures().get(index)).getDitherOffsets().size();
            }
        }

        return getDitherOffsets().size();
    }

    public long getDataVolume(JwstVisit visit) {
        // Sums the data volume of every pointing in the given visit that contains this exposure.
        return visit.getAllPointings().stream()
            .filter(p -> p.containsExposure(this))
            .mapToLong(JwstPointing::getDataVolume)
            .sum();
    }

    /**
     * Bytes per pointing are groups × integrations × pixels × SCAs × 2 bytes per pixel, and the
     * result is 0 if any input is missing. Casting the first factor to long makes the whole
     * product long. Example: 100 groups × 2 integrations × 4,194,304 pixels × 4 SCAs × 2 =
     * 6,710,886,400 bytes, which is beyond the int range.
     */
    public long getPointingDataVolume() {
        Integer dataVolumeGroups = getDataVolumeNumberOfGroups();
        Integer integrations = getNumberOfIntegrations();
        Integer scas = getNumberOfScas();
        JwstSubarray subarray = getSubarray();
        JwstReadoutPattern pattern = getReadoutPattern();

        if (dataVolumeGroups != null && integrations != null
                && scas != null  && subarray != null
                && pattern != null) {
            int numberOfPixels = getNumberOfPixels();
            // 2 bytes of data per pixel
            return (long) dataVolumeGroups * integrations * numberOfPixels * scas * 2;
        }
        else {
            return 0L;
        }

    }

    /**
     * Pixel count depends on the readout pattern and OSS version as well as the subarray; it is 0
     * when either the subarray or the pattern is missing.
     */
    public int getNumberOfPixels() {
        JwstSubarray subarray = getSubarray();
        JwstReadoutPattern pattern = getReadoutPattern();
        if (subarray != null && pattern != null) {
            return subarray.getNumberOfPixels(pattern, getOss());
        }
        else {
            return 0;
        }
    }

    /**
     * Falls back to the default JwstCompatibility.OSS project when the exposure is not attached to
     * a document.
     */
    public Project getOss() {
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getOss)
                .orElse(JwstCompatibility.OSS);
    }

    /**
     * Hook so subclasses can count a different number of groups for data volume than for timing.
     */
    public Integer getDataVolumeNumberOfGroups() {
        return getNumberOfGroups();
    }

    /**
     * Returns the observation's visits that contain this exposure in at least one pointing, and an
     * empty list when there is no observation.
     */
    public List<JwstVisit> getVisits() {
        final JwstObservation observation = getObservation();
        if (observation == null) {
            return Collections.emptyList();
        }

        return observation.getVisits().stream()
                .filter(v -> v.getAllPointings().stream().anyMatch(p -> p.containsExposure(this)))
                .collect(Collectors.toList());
    }

    @Override
    public String getTypeName() {
        return "JWST Exposure";
    }

    public ExposureType getExposureType() {
        return isSetup() ? ExposureType.SETUP : ExposureType.SCIENCE;
    }

    public DmsNote getDmsNote() {
        return null;
    }

    /**
     * The template's fiducial point override applies only to exposures that are neither
     * acquisitions nor parallel; otherwise the default aperture is used. orElse evaluates its
     * argument every time, so getDefaultAperture always runs and needs the template to have at
     * least one aperture.
     */
    public final SiafEntry getAperture() {
        final Optional<SiafEntry> fpOverride = getTemplate().getFiducialPointOverride();

        return fpOverride
                .filter(entry -> ExposureType.ACQUISITION != getExposureType())
                .filter(entry -> !isParallelExposure())
                .orElse(getDefaultAperture());
    }

    public List<SiafEntry> getAperturesToDraw() {
        return ImmutableList.of(getAperture());
    }

    protected SiafEntry getDefaultAperture() {
        // Uses the template's first aperture; an empty aperture list makes get(0) throw.
        return getTemplate().getApertures().get(0);
    }

    /**
     * Return the default aperture converted into the ideal frame aperture
     */
    public SiafEntry getOssAperture() {
        return IdealFrameSelector.idealFrameForPointing(getDefaultAperture().InstrName, getDefaultAperture().AperName, getTemplate());
    }

    public int getOssCompilationTime() {
        // Parallel exposures take the PRD parallel compilation time instead of the template's own.
        if (isParallelExposure()) {
            return sPRD.getParallelCompilationDuration();
        }

        return getTemplate().getOssCompilationTime();
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    public Integer getNumberOfDetectorOutputs() {
        // With no subarray, a single output is assumed.
        if (getSubarray() == null) {
            return 1;
        }
        return getSubarray().getNumberOfOutputs(getReadoutPattern(), getOss());
    }

    /**
     * @return The time for the instrument to move to its initial physical state.
     */
    public abstract int getInitialMechMoveTime();

    /**
     * Return the mechanism move time required to set up or reconfigure, if two exposures are backbacks
     * @return time for reconfiguring the backbacks in between.
     */
    public abstract int getMechMoveTime(JwstExposureSpecification previousExposure);

    public JwstSubarray getSubarray() {
        if (getTemplate() != null) {
            return getTemplate().getSubarray();
        } else {
            return null;
        }
    }

    public double getFrameReadTime() {
        if (getSubarray() == null || getReadoutPattern() == null) {
            return 0.;
        } else {
            return getSubarray().getFrameReadTime(getReadoutPattern(), getOss());
        }
    }

    /**
     * Whether this exposure is marked as a "setup only exposure".
     */
    public boolean isSetup() {
        return fSetup.get();
    }

    public void setSetup(boolean flag) {
        fSetup.set(flag);
    }

    /**
     * A non-prime parallel borrows the dither count from its prime counterpart, recursively, and
     * falls back to 1 without one. Other exposures use their dither's total, or 1 with no dither.
     */
    public int getTotalNumDithers() {
        return getTemplate().isCoordinatedParallelAndNonPrime() ?
            getPrimeExposure().map(JwstExposureSpecification::getTotalNumDithers).orElse(1) :
            (getDither() != null ? getDither().getTotalDithers() : 1);
    }

    /**
     * @return the base target acquisition (TAP) duration
     */
    protected abstract int getFirstExposureSetupTime();

    /**
     * Return the "extra" time that can be used by parallel observations
     */
    public int getParallelDuration() {
        // Time in the first exposure beyond its setup, which is available to parallels. Example: a
        // first-exposure duration of 1000.3 s rounds up to 1001, minus a 300 s setup, leaves 701
        // s.
        boolean first = true;
        return getExposureDurationAsInteger(first) - getExposureSetupTime(first);
    }

    /**
     * @return the base set-up time for the exposure.
     * @param first - is this the first exposure in the series?
     */
    public final int getExposureSetupTime(final boolean first) {
        if (first) {
            return getFirstExposureSetupTime();
        } else {
            return getReducedExposureSetupTime();
        }
    }

    /**
     * Moving-target observations add MT_TLM_DURATION to the given duration; all others return it
     * unchanged.
     */
    protected final int getFgsHgaDuration(final int duration) {
        return duration +
                ((getObservation() != null && getObservation().isMovingTarget()) ?
                        MT_TLM_DURATION :
                        0);
    }

    /**
     * @return the reduced setup time
     */
    protected int getReducedExposureSetupTime() {
        // By default the reduced setup equals the first setup, so getExposureDuration(false)
        // equals getExposureDuration(true) unless a subclass overrides this.
        return getFirstExposureSetupTime();
    }

    /**
     * @return the number of separate collections of data that may be acquired for an exposure.  These collections typically
     * span different subarrays/detectors.
     */
    protected int getDataAcqNumberOfConfigs() {
        return 1;
    }

    /**
     * @return the time needed to configure and transmit the data generated in all configs
     */
    protected int getDataAcqConfigTime() {
        // With several configurations, each one is charged for a single SCA; with one
        // configuration, every SCA is counted, and a null SCA count becomes 0. Each configuration
        // then pays round(frames × scas / 3200) plus overhead. Example: 1 configuration, 6400
        // frames, 4 SCAs gives round(25600 / 3200) = 8 s plus overhead.
        int scas;
        if (this.getDataAcqNumberOfConfigs() > 1) {
            scas = 1;
        }
        else {
            scas = getNumberOfScas() == null ? 0 : getNumberOfScas();
        }

        return getDataAcqNumberOfConfigs() *
                ((int)Math.round(getNumberOfFrames() * scas / DATA_ACQ_FPI_PER_SECOND)
                + getDataAcqConfigOverheadTime());
    }

    /**
     * @return time needed to transmit the data
     */
    protected int getDataAcqRepeatTime() {
        return getDataAcqNumberOfConfigs() * DATA_ACQ_REPEAT_TIME;
    }

    /**
     * @return time needed to setup the detector(s) to prepare for data transfer
     */
    protected int getDataAcqConfigOverheadTime() {
        return DATA_ACQ_CONFIG_OVERHEAD_TIME;
    }

    public abstract int getExposureCleanupTime();

    /**
     * Return the number of background row resets
     * @return
     *  the number of background row resets
     */
   public int getNumberOfBackgroundRowResets()
   {
        // Both the subarray and the readout pattern must be present, even though only the subarray
        // supplies the count.
        if (getSubarray() != null && getReadoutPattern() != null)
        {
            return(getSubarray().getNumberOfBackgroundRowResets(getOss()));
        }
        else {
            return 0;
        }
   }

   /**
    * Total background reset time per reset, added to the frame read time when reset durations are
    * computed.
    */
   protected double getBackgroundResetsTime() { return getNumberOfBackgroundRowResets() * BACKGROUND_ROW_RESET_DURATION; }

    protected int getNumberOfResets(){
       // The first integration uses numResets1 and each later one uses numResets2. Example: 3
       // integrations with 1 and 1 give 1 + 2*1 = 3. It needs a non-null integration count and
       // readout pattern.
       final int integrations = getNumberOfIntegrations();

        return  getReadoutPattern().getNumResets1()
               + (integrations - 1) * getReadoutPattern().getNumResets2();
    }

    /**
     * Each reset costs one frame read plus background resets, and half a frame read is added
     * before rounding up. Example: 3 resets, a 10.737 s read and no background resets give 32.211
     * + 5.3685 = 37.5795, which rounds up to 38.
     */
    public int getReadoutResetsTime() {
       if (getNumberOfIntegrations() != null && getReadoutPattern() != null) {

           final double readTime = getFrameReadTime();

           return (int)Math.round(Math.ceil(
                   (getNumberOfResets()) * (readTime + getBackgroundResetsTime())
                           + readTime*0.5
                           ));

       }
       return 0;
    }

    /**
     * Scales the per-exposure reset time by repeat = totalIntegrations / integrations, using
     * integer division. Example: 12 total and 3 per exposure give repeat 4, so 3 resets × 10.737 s
     * × 4 = 128.844 s. The nonzero check prevents division by zero.
     */
    public double getResetsTime(){
       if (getNumberOfIntegrations() != null && getNumberOfIntegrations() != 0 && getReadoutPattern() != null) {
           final double readTime = getFrameReadTime();
           final int repeat = getTotalIntegrations()/getNumberOfIntegrations();
           return (readTime + getBackgroundResetsTime()) * getNumberOfResets()* repeat;
       }
       return 0d;
   }

    /**
     * @return the total duration taken by the setup, cleanup and reset overhead
     */
    public final int getExposureOverheads(final boolean first) {
        // Setup for the requested position plus cleanup plus readout resets;
        // ExposureDurationCalculator uses the first-exposure form.
        return getExposureSetupTime(first) + getExposureCleanupTime() + getReadoutResetsTime();
    }

    public final int getFirstExposureOverheads() {
        // Gives the same sum as getExposureOverheads(true).
        boolean first = true;
        return getExposureSetupTime(first) + getExposureCleanupTime() + getReadoutResetsTime();
    }

    /**
     * @return does this exposure specification contribute to the timing computations.
     */
    public boolean countTiming() {
        return true;
    }

    /**
     * @return the value of cal times
     */
    public int getCalibrationOverheads()
    {
        return 0;
    }

    /**
     * Return whether exposure should be included in implicit exposure counting
     *
     * @return
     *  False by default; exposure specifications that support implicit counting override this
     */
    public boolean isImplicit()
    {
        return false;
    }

    /**
     * Return whether an exposure should force break exposures that it is in
     * @return
     *  False by default; exposure specifications that force breaks override this
     */
    public boolean isForceBreakingExposure()
    {
        return false;
    }

    /**
     * This is a check for the BackgroundExposureSpecification to determine if the other exposure
     * is similar enough that it can reasonably be used for computing background.
     * @param other the exposure to compare with
     */
    public boolean isSimilarForBackground(JwstExposureSpecification other) {
        // Two exposures count as similar only when they share the template class, primary filter,
        // subarray and aperture; both templates must be non-null.
        return getTemplate().getClass().equals(other.getTemplate().getClass()) &&
                Objects.equals(getPrimaryFilter(), other.getPrimaryFilter()) &&
                Objects.equals(getSubarray(), other.getSubarray()) &&
                Objects.equals(getAperture(), other.getAperture());
    }

    /**
     * @return
     *  False by default; exposure specifications that must be merged override this
     */
    public boolean mustMergeWith(JwstExposureSpecification other)
    {
        return false;
    }

    /**
     * Return the SSR data rate of this exposure
     * @return
     *  Instrument's exposure data rate
     *  + PCS exposure data rate
     */
    public final Double getExposureSsrDataRate()
    {
        // Observations without a number, or numbered 0, report zero so the data-rate checks stay
        // quiet; otherwise the instrument rate and the guiding rate are added.
        if (getObservation() == null || getObservation().getNumber() == null || getObservation().getNumber() == 0)
        {
            return 0.0;
        }
        else
        {
            return getInstrumentExposureSsrDataRate() + getGuidingSsrDataRate();
        }
    }

    /**
     * Return the exposure data rate for the Instrument
     * @return
     *  0.0 for all exposure specifications besides instruments
     *  Instrument's exposure data rate for all exposure specifications that override this method
     */
    protected Double getInstrumentExposureSsrDataRate()
    {
        return 0.0;
    }

    /**
     * Return the exposure data rate for the PCS
     * @return
     *  0.0 for Pure Parallel or non-prime Coordinated Parallel
     *  0.018 MBytes/sec for Fine Guide
     *  0.077 Mbytes/sec for Tracking or Moving Target
     */
    private final Double getGuidingSsrDataRate()
    {
        // Only called after getExposureSsrDataRate has confirmed an observation exists. Parallels,
        // pure or non-prime coordinated, add no guiding rate, and PCS modes other than the three
        // listed add none either.
        Double guidingSsrDataRate = 0.0;

        if (!getObservation().isPureParallel() && !getTemplate().isCoordinatedParallelAndNonPrime())
        {
            if (getObservation().getPcsMode() == PcsModeRequirement.PcsMode.FINEGUIDE)
            {
                guidingSsrDataRate = FINEGUIDE_DATA_RATE_MBPERSEC;
            }
            else if (getObservation().getPcsMode() == PcsModeRequirement.PcsMode.TRACK
                    || getObservation().getPcsMode() == PcsModeRequirement.PcsMode.MOVING)
            {
                guidingSsrDataRate = TRACK_DATA_RATE_MBPERSEC;
            }
        }

        return guidingSsrDataRate;
    }

    /**
     * Are there enough parameters to perform a valid data rate calculation
     */
    protected Boolean hasValidDataRateParameters()
    {
        // A zero frame read time is treated as invalid, which covers subarray and pattern pairs
        // for which no read time is available.
        return (getReadoutPattern() != null
                && getSubarray() != null
                && getNumberOfGroups() != null && getNumberOfGroups() != 0
                && getNumberOfIntegrations() != null && getNumberOfIntegrations() != 0
                && getNumberOfScas() != null
                && getFrameReadTime() != 0.);
    }

    /**
     * Subclasses return true to silence both the single-group warning and the time-series
     * integrations error.
     */
    protected boolean suppressNumGroupsNumIntsDiagnostic() {
        return false;
    }

    /**
     * Non-prime coordinated parallels always go through getTotalNumDithers so they inherit the
     * prime's count even without a dither of their own; this requires a non-null template.
     */
    final class TotalDithersCalculator implements Calculator<Integer> {
        @Override
        public Integer calculate() {
            int dithers = 1;
            if (getTemplate().isCoordinatedParallelAndNonPrime() || getDither() != null) {
                dithers = getTotalNumDithers();
            }

            return dithers;
        }
    }

    /**
     * Multiplies integrations, exposures, dithers and the subclass factor as doubles, then
     * truncates the result. Example: 2 × 3 × 4 × 1.0 = 24, while a factor of 0.5 on 3 × 1 × 1
     * gives 1.5, which becomes 1. The result is 1 when any input is null.
     */
    final class TotalIntegrationsCalculator implements Calculator<Integer> {
        @Override
        public Integer calculate() {
            Double integrations = 1.;
            if (getNumberOfIntegrations() != null && getNumberOfExposures() != null
                    && getTotalDithers() != null) {
                integrations = (double) getNumberOfIntegrations() *
                    getNumberOfExposures() *
                    getTotalDithers() *
                    getExpSpecSpecificIntsFactor();
            }
            return integrations.intValue();
        }
    }

    /**
     * Photon time for one pointing and exposure is frame read time × frames read per integration ×
     * integrations. Example: 10.73677 × 24 × 2 = 515.36496, stored as 515.365. It stays 0.0 until
     * the subarray, pattern, groups and integrations are all set.
     */
    final class PhotonCollectingTimeCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            Double photonTime = 0.0;
            if (getSubarray() != null && getReadoutPattern() != null
                    && getNumberOfGroups() != null && getNumberOfIntegrations() != null )
            {
                // The photon collect time is rounded to 3 decimals through a format/parse round
                // trip. That keeps the displayed and compared values stable. The formatter uses
                // a fixed locale, so the decimal separator is always a period.
                Double collectTime = getFrameReadTime() * getGroupFrameReads()*getNumberOfIntegrations();
                DecimalFormat formatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                photonTime = Double.parseDouble(formatter.format(collectTime));
            }
            return photonTime;
        }
    }

    final class TotalPhotonCollectingTimeCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            return getTotalPhotonCollectDuration();
        }
    }

    final class ExposingDurationCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            // Adds readout-reset time to the per-exposure photon time, leaving out setup and
            // cleanup.
            return getCalculatedPhotonCollectDuration() + getReadoutResetsTime();

        }
    }

    final class ExposureDurationCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            // Always uses the first-exposure overheads; callers needing later-exposure values
            // adjust through getExposureDuration(false).
            return getCalculatedPhotonCollectDuration() + getExposureOverheads(true);

        }
    }

    final class TotalExposureTimeCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            // Uses total integrations across exposures and dithers plus the repeated reset time
            // from getResetsTime, rounded to 3 decimals like the photon time. Example: 10.737 × 24
            // × 12 + 128.844 = 3221.1.
            Double totalTime = 0.0;
            if (getSubarray() != null  && getReadoutPattern() != null
                    && getNumberOfGroups() != null && getTotalIntegrations() != null)
            {
                final double readTime = getFrameReadTime();
                final double resetTime = getResetsTime();

                Double exposureTime = readTime * getGroupFrameReads()*getTotalIntegrations() + resetTime;
                DecimalFormat formatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                totalTime = Double.parseDouble(formatter.format(exposureTime));
            }
            return totalTime;
        }
    }

    /**
     * Each type carries a prefix that getter methods prepend to field labels, and a printable
     * name; ACQUISITION, for example, produces "Acq Subarray".
     */
    public enum ExposureType {
        SCIENCE("", "Science"),
        AUTOCAL("", "Autocal"),
        ACQUISITION("Acq ", "Acquisition"),
        CONFIRMATION("Conf. ", "Confirmation"),
        SHORT("Short ", "Short"),
        LONG("Long ", "Long"),
        DIRECT_IMAGE("", "Direct Image"),
        GRISM("", "Grism (Long Wavelength)"),
        POINTING_VERIFICATION("PV ", "Pointing Verification"),
        OUT_OF_FIELD("", "Out of Field"),
        SETUP("Setup ", "Setup");

        private final String fFieldPrefix;
        private final String fPrintableString;

        private ExposureType(String prefix, String printableString) {
            fFieldPrefix = prefix;
            fPrintableString = printableString;
        }

        public String getPrefix() {
            return fFieldPrefix;
        }

        public String getPrintableString() {
            return fPrintableString;
        }

        /**
         * Base labels that the getters below combine with the type prefix.
         */
        private static final String SUBARRAY = "Subarray";
        private static final String READOUT_PATTERN = "Readout Pattern";
        public static final String NUMBER_OF_EXPS = "Exposures/Dith";
        private static final String NUMBER_OF_GROUPS = "Groups/Int";
        private static final String NUMBER_OF_INTS = "Integrations/Exp";
        private static final String TOTAL_DITHERS = "Total Dithers";
        private static final String TOTAL_INTEGRATIONS = "Total Integrations";
        private static final String AUTOCALFIELD = "Autocal";

        private static final String CALCULATED_PHOTON_COLLECT_DURATION = "Photon Collect Duration";
        private static final String TOTAL_PHOTON_COLLECT_DURATION = "Total Photon Collect Duration";
        private static final String EXPOSING_DURATION = "Exposing Duration";
        private static final String EXPOSURE_DURATION = "Exposure Duration";
        private static final String TOTAL_EXPOSURE_TIME = "Total Exposure Time";

        private static final String ETC_ID = "Optional ETC ID";

        private static final String MSA_CONFIGURATION = "MSA Configuration";

        public String getSubarrayFieldName() {
            return getPrefix() + SUBARRAY;
        }

        public String getReadoutPatternFieldName() {
            return getPrefix() + READOUT_PATTERN;
        }

        public String getNumberOfExposuresFieldName() {
            return getPrefix() + NUMBER_OF_EXPS;
        }

        public String getNumberOfGroupsFieldName() {
            return getPrefix() + NUMBER_OF_GROUPS;
        }

        public String getNumberOfIntegrationsFieldName() {
            return getPrefix() + NUMBER_OF_INTS;
        }

        public String getTotalDithersFieldName() {
            return getPrefix() + TOTAL_DITHERS;
        }

        public String getTotalIntegrationsFieldName() {
            return getPrefix() + TOTAL_INTEGRATIONS;
        }

        public String getAutocalFieldName() {
            return getPrefix() + AUTOCALFIELD;
        }

        public String getCalculatedExpDurationFieldName(){ return getPrefix() + CALCULATED_PHOTON_COLLECT_DURATION;}

        public String getPhotonCollectingTimeFieldName(){ return getPrefix() + TOTAL_PHOTON_COLLECT_DURATION;}

        public String getExposingDurationFieldName(){ return getPrefix() + EXPOSING_DURATION;}

        public String getExposureDurationFieldName(){ return getPrefix() + EXPOSURE_DURATION;}

        public String getTotalExposureTimeFieldName(){ return getPrefix() + TOTAL_EXPOSURE_TIME;}

        /**
         * The ETC ID label is the only one without a type prefix.
         */
        public String getEtcIdFieldName(){ return ETC_ID;}

        public String getMsaConfigurationFieldName(){ return getPrefix() + MSA_CONFIGURATION;}

    }

    public enum DmsNote {
        WFSC_LOS_JITTER,
        WFSC_FINE_PHASING
    }

    @Override
    public String toString() {
        return "Exposure";
    }

    @Override
    @SuppressWarnings("unchecked")
    public JwstExposureSpecification clone() {

        // First looks for a public constructor whose parameter is exactly the template's class; if
        // there is none, it falls back to the first public constructor and passes the template.
        // The order of getConstructors is not specified by Java. Any failure becomes
        // UnsupportedOperationException, and field state is then copied with
        // JwstProposalFile.copyObject.
        JwstExposureSpecification clone = null;
        try {
            try {
                clone = this.getClass().getConstructor(this.getTemplate().getClass()).newInstance(this.getTemplate());
            } catch (NoSuchMethodException e) {
                clone = (JwstExposureSpecification) this.getClass().getConstructors()[0].newInstance(this.getTemplate());
            }
        } catch (Exception e) {
            System.err.println("The JwstExposureSpecification subclass must contain a single-arg constructor that takes its template as a parameter.");
            e.printStackTrace();
            throw new UnsupportedOperationException(e.getMessage());
        }

        JwstProposalFile.copyObject(this, clone);

        return clone;
    }

    /**
     * Frames equal nFrame × groups × expanded integrations, e.g. 4 × 10 × 2 = 80, and the count is
     * 0 when any input is null.
     */
    private Integer calculateNumberOfFrames() {
        if (getReadoutPattern() == null || getNumberOfGroups() == null
                || getNumberOfIntegrations() == null
                || getNumberOfExpandedIntegrations() == null) {
            return 0;
        }
        return getReadoutPattern().getNFrame() * getNumberOfGroups() * getNumberOfExpandedIntegrations();
    }

    /**
     * The constraints below copy each derived property into its displayed field whenever Cosi
     * re-evaluates them.
     */
    @CosiConstraint
    private void cosiTotalDithers() {
            totalDithersField.set(totalDithers.get());
    }

    @CosiConstraint
    private void cosiTotalIntegrations() {
            totalIntegrationsField.set(totalIntegrations.get());
    }

    @CosiConstraint
    private void cosiCalculateExpDuration() {
        calculatedExpDurField.set(calculatedPhotonCollectDur.get());
    }

    @CosiConstraint
    private void cosiTotalExposureTime() {
            totalExposureTimeField.set(totalExposureTime.get());
    }

    /**
     * Reports an error on the integrations field for science exposures of time-series templates
     * that have exactly one integration, unless the subclass suppresses it. A missing count is
     * read as 0, so it does not trigger.
     */
    @CosiConstraint
    protected void cosiTimeSeriesNintDiagnosticConstraint() {
        final boolean timeSeries = Optional.ofNullable(getTemplate()).map(JwstTemplate::isTimeSeriesObservation).orElse(false);

        final boolean isScience = ExposureType.SCIENCE.equals(getExposureType());
        final boolean suppressNumGroupsNumIntsDiagnostic = suppressNumGroupsNumIntsDiagnostic();
        final int ints = Optional.ofNullable(getNumberOfIntegrations()).orElse(0);
        DiagnosticManager.ensureDiagnostic(
                numberOfIntegrationsField,
                NINTS_TIME_SERIES,
                this,
                ERROR,
                timeSeries && isScience && ints == 1 && !suppressNumGroupsNumIntsDiagnostic,
                new Object[0]);
    }

    private void addEtcIdDiagnosticConstraints() {
        // Only a non-null ID that fails EtcInterface.validateEtcId raises the error; the message
        // names the ETC ID field.
        Propagator.addConstraint(new DiagnosticConstraint(ETC_ID_INVALID, etcId) {
            public Object[] getDiagStringArgs() {
                return new Object[]{getExposureType().getEtcIdFieldName()};
            }

            @Override
            public boolean isDiagNeeded() {
                final String id = etcId.get();
                return id != null && !EtcInterface.validateEtcId(id);
            }

            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
    }

    private void addExpTimeDiagnosticConstraints()
    {
        // For AMI or time-series templates, going over the standard maximum is only a warning,
        // while the separate TSO limit further down is an error. All three checks compare the
        // first-exposure duration even though they are attached to the total exposure time field.
        Propagator.addConstraint(new DiagnosticConstraint(EXPTIME_MAXDUR_WARNING, totalExposureTimeField) {
            public Object[] getDiagStringArgs() {
                return new Object[] { getExposureType().getExposureDurationFieldName(),
                        getFirstExposureDurationAsInteger(),
                        null,
                        sPRD.getCurrentMaxExposureTime()};
            }

            @Override
            public boolean isDiagNeeded()
            {
                final double maxTime = sPRD.getCurrentMaxExposureTime();
                final Double duration = exposureDurationField.get();
                final JwstTemplate<?> template = getTemplate();

                return (duration != null && template != null && (template instanceof NirissAmiTemplate || template.isTimeSeriesObservation()) && (duration > maxTime));
            }

            public Severity getSeverity() {
                return WARNING;
            }
        });

        // Non-AMI, non-time-series templates get an error once the exposure duration exceeds the
        // standard maximum.
        Propagator.addConstraint(new DiagnosticConstraint(EXPTIME_MAXDUR_ERROR, totalExposureTimeField) {
            public Object[] getDiagStringArgs() {
                return new Object[] { getExposureType().getExposureDurationFieldName(),
                        getFirstExposureDurationAsInteger(),
                        null,
                        sPRD.getCurrentMaxExposureTime()};
            }

            @Override
            public boolean isDiagNeeded()
            {
                final double maxTime = sPRD.getCurrentMaxExposureTime();
                final Double duration = exposureDurationField.get();
                final JwstTemplate<?> template = getTemplate();

                return (duration != null && template != null && !(template instanceof NirissAmiTemplate) && !(template.isTimeSeriesObservation()) && (duration > maxTime));
            }

            public Severity getSeverity() {
                return ERROR;
            }
        });

        // Applies the TSO-specific maximum to the same AMI and time-series group as the warning
        // above.
        Propagator.addConstraint(new DiagnosticConstraint(TSO_EXPTIME_MAXDUR_ERROR, totalExposureTimeField) {
            public Object[] getDiagStringArgs() {
                return new Object[] { getExposureType().getExposureDurationFieldName(),
                        getFirstExposureDurationAsInteger(),
                        null,
                        sPRD.getCurrentTsoMaxExposureDuration()};
            }

            @Override
            public boolean isDiagNeeded()
            {
                final double maxDuration = sPRD.getCurrentTsoMaxExposureDuration();
                final Double duration = exposureDurationField.get();
                final JwstTemplate<?> template = getTemplate();

                return (duration != null && template != null && (template instanceof NirissAmiTemplate || template.isTimeSeriesObservation()) && duration > maxDuration);
            }

            public Severity getSeverity() {
                return ERROR;
            }
        });
    }

    /**
     *
     * Issue a diagnostic if Nexp is greater than 1 and the observation is a Pure Parallel
     * Issue a diagnostic if Nexp is greater than 1 and the observation is a Coordinated Parallel
     *
     * Sub-class this call to specialize the diagnostic properties
     */
    protected void addNexpParallelDiagnosticConstraint()
    {
        Propagator.addConstraint(new DiagnosticConstraint(NEXP_NO_PARALLEL, numExps, ERROR)
        {
            public Object[] getDiagStringArgs()
            {
                final JwstObservation observation = JwstExposureSpecification.this.getObservation();

                // Since the diagnostic fires only for pure or coordinated parallels, the last
                // message applies to pure parallels that do not pass isSciencePureParallel.
                if (observation.isSciencePureParallel()) {
                    return new Object[]{"is in a Pure Parallel proposal"};
                }
                else if (observation.isCoordinatedParallel()){
                    return new Object[]{"is a Coordinated Parallel"};
                }
                else {
                    return new Object[]{"has the Parallel Special Requirement"};
                }
            }

            @Override
            public boolean isDiagNeeded()
            {
                final Integer nexp = getNumberOfExposures();
                // More than one exposure per dither is an error in pure and coordinated parallel
                // observations.
                return(nexp != null && nexp > 1 && getObservation() != null
                        && (getObservation().isPureParallel() || getObservation().isCoordinatedParallel()));
            }
        });
    }

    protected void addOneGroupsDiagnosticConstraint()
    {
        Propagator.addConstraint(new DiagnosticConstraint(NGROUPS_ONE_WARNING, numberOfGroupsField, WARNING)
        {
            public Object[] getDiagStringArgs()
            {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded()
            {
                final Integer groups = getNumberOfGroups();

                // Warns when exactly one group is set, unless the subclass suppresses the group
                // and integration diagnostics.
                return groups != null && groups == 1 && !suppressNumGroupsNumIntsDiagnostic();
            }
        });
    }

    protected void addMinDithersDiagnosticConstraint()
    {
        Propagator.addConstraint(new DiagnosticConstraint(TOO_FEW_DITHERS, totalDithersField, ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded()
            {
                // Errors when dithering is configured but the derived total is still 1;
                // hasDithering already requires a dither and a template.
                return getTemplate() != null && hasDithering() && getTotalDithers() == 1;
            }
        });
    }

    @CosiConstraint
    private void maxNumFramesPerExposureConstraint() {
        // Errors when the frame count from calculateNumberOfFrames exceeds the PRD per-exposure
        // maximum, reporting both numbers.
        DiagnosticManager.ensureDiagnostic(
                this.numberOfIntegrationsField,
                MAX_EXP_FRAME,
                this,
                ERROR,
                getNumberOfFrames() > sPRD.getMaxNumFramesPerExposure(),
                new Object[]{
                    getNumberOfFrames(),
                    sPRD.getMaxNumFramesPerExposure()
                });
    }

    @CosiConstraint
    private void checkExposureDurationFitsInPrimeDuration() {
        // Compares the time this exposure spends beyond its first setup with the same figure for
        // its prime counterpart. Example: parallel 900 − 200 = 700 against prime 800 − 300 = 500
        // raises the error. Without a prime, nothing is exceeded and 0 is reported.
        final double currentDuration = getFirstExposureDuration() - getFirstExposureSetupTime();
        final Optional<Double> primeDuration = getPrimeExposure().map(e -> e.getFirstExposureDuration() - e.getFirstExposureSetupTime());
        final boolean exceedsDuration = primeDuration.map(d -> currentDuration > d).orElse(false);

        DiagnosticManager.ensureDiagnostic(
                this,
                COORDINATED_PARALLEL_EXPOSURE_DURATION,
                this,
                ERROR,
                exceedsDuration,
                new Object[] { currentDuration, primeDuration.orElse(0.) });
    }

    @CosiConstraint(priority = 20)
    private void checkMaxSsrDataRateNotExceeded() {
        // The rate shown in the message is rounded to 2 decimals with HALF_UP;
        // BigDecimal.valueOf(1.005) becomes 1.01.
        final double exposureDataRate = getExposureSsrDataRate();
        final boolean exceedsMax = exposureDataRate > MAX_PRIME_DATA_RATE_MBPERSEC;

        DiagnosticManager.ensureDiagnostic(
                this,
                MAX_SSR_DATA_RATE_EXCEEDED,
                this,
                ERROR,
                exceedsMax,
                new Object[]{
                        BigDecimal.valueOf(exposureDataRate).setScale(2, RoundingMode.HALF_UP),
                        MAX_PRIME_DATA_RATE_MBPERSEC});
    }

    @CosiConstraint(priority = 20)
    private void checkMaxCombinedDataRatePrimeParallelNotExceeded() {
        // Applies only to exposures with a prime counterpart; otherwise the total stays 0 and no
        // error is raised.
        final double exposureDataRate = getExposureSsrDataRate();
        final Optional<Double> primeDataRate = getPrimeExposure().map(e -> e.getExposureSsrDataRate());
        double totalRate = 0;
        boolean exceeds = false;
        if (primeDataRate.isPresent()) {
            totalRate = exposureDataRate + primeDataRate.get();
            exceeds = primeDataRate.get() + exposureDataRate > MAX_COMBINED_DATA_RATE_MBPERSEC;
        }

        DiagnosticManager.ensureDiagnostic(
                this,
                COORDINATED_PARALLEL_MAX_COMBINED_DATA_RATE_EXCEEDED,
                this,
                ERROR,
                exceeds,
                new Object[] {
                        BigDecimal.valueOf(totalRate).setScale(2, RoundingMode.HALF_UP),
                        MAX_COMBINED_DATA_RATE_MBPERSEC});
    }

    /**
     * Called once from the constructor and again as a priority-20 constraint.
     * NullPointerExceptions from partly built models are swallowed. When the subarray or pattern
     * is missing, it returns before ensureDiagnostic, so any earlier diagnostic state is left
     * unchanged.
     */
    @CosiConstraint(priority = 20)
    private void addOssSubarrayVersionDiagnosticConstraint() {
        // NullPointerExceptions from incompletely configured models are ignored
        try {
            final JwstSubarray subarray = getSubarray();
            final JwstReadoutPattern pattern = getReadoutPattern();
            final Integer outputs = Optional.ofNullable(getNumberOfDetectorOutputs()).orElse(0);
            final String ossVersionName = getOss().getVersion();

            if (subarray == null || pattern == null) {return;}

            // True when the template is one of the four MIRI calibration templates listed.
            final boolean isMiri = ImmutableList.of(MiriAnnealTemplate.class,
                    MiriDarkTemplate.class,
                    MiriExternalFlatTemplate.class,
                    MiriCpcTemplate.class).stream()
                    .anyMatch(c -> c.isInstance(getTemplate()));

            final boolean isTso = isMiri && pattern == MiriInstrument.MiriReadoutPattern.SLOW;

            // exempt these MIRI calibration templates when using the SLOW readout pattern
            final boolean hasDiagnostic =
                    !(isTso) &&
                            !sPRD.isSubarrayAvailableForCurrentOssVersion(
                                    subarray, pattern, outputs, getOss());

            // The OSS versions that support this subarray, pattern and output count, ordered by
            // the current OSS project's comparator; the error is raised only when this list is
            // non-empty.
            final List<String> laterVersionNames = sPRD.subarrayAvailableInOssVersions(
                    subarray, pattern, outputs).stream()
                    .sorted(getOss()::compare)
                    .collect(Collectors.toList());

            DiagnosticManager.ensureDiagnostic(
                    this,
                    SUBARRAY_UNAVAILABLE_IN_OSS_VERSION,
                    this,
                    ERROR,
                    hasDiagnostic && !laterVersionNames.isEmpty(),
                    new Object[]{
                            subarray.getSubarrayName(),
                            pattern,
                            outputs,
                            ossVersionName,
                            laterVersionNames });
        } catch (NullPointerException ignored) {}
    }
}
