/*
 * Base class for NIRCam exposure specifications. It holds the filter, pupil and readout pattern
 * selection fields and derives readout quantities from them: frame read and reset times, reset
 * counts, pixel counts and expanded integrations, each scaled when the subarray is read as super
 * stripes. It also adds NIRCam time-budget pieces for setup, cleanup and filter/pupil wheel moves.
 * Most super-stripe calculations share one gate (1 or 4 outputs, a super-stripe subarray, stripe
 * parameters with a nonzero Num_Superstripes) and otherwise fall back to the superclass or a
 * multiplier of 1. Diagnostic constraints registered with Propagator flag readout pattern, group
 * and integration combinations.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.NirCamExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.prd.FrameTime.StripeParams;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Several methods cast getTemplate() to NirCamTemplate, and getMechMoveTime casts its argument to
 * this class, so exposures must belong to a NirCamTemplate before the cleanup or wheel-move times
 * are asked for.
 */
public abstract class NirCamExposureSpecification extends JwstExposureSpecification {

    /**
     * Read once when the class loads; the duration constants below are taken from it at that time
     * and stay fixed afterwards.
     */
    private static final PrdManager sPrd = PrdManager.getInstance();

    /** Constants that are used when calculating exposure tree time budget  **/
    private static final int FPE_CONFIG_TIME = sPrd.getNirCamFpeConfigDuration();
    private static final int FGS_HGA_TLM_DURATION = sPrd.getNirCamFgsHgaTlmDuration();
    private static final int SPACEWIRE_CONFIG_TIME = sPrd.getNirCamSpaceWireConfigDuration();
    /**
     * Protected so that subclasses can build their own cleanup times from the same completion and
     * correction durations.
     */
    protected static final int DATA_ACQ_EXP_COMPLETION_ALL_TIME =  sPrd.getNirCamDataAcqExpCompleteAllDuration();
    protected static final int DATA_ACQ_EXP_COMPLETION_MODULE_TIME = sPrd.getNirCamDataAcqExpCompleteModDuration();
    protected static final int POST_EXPOSURE_CORRECTION_TIME = sPrd.getNirCamPostExpCorrectionDuration();
    protected static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();

    /**
     * Static and shared by every instance; each constructor call replaces the three entries. The
     * ALL list holds the five module A apertures followed by the five module B apertures, ten
     * entries in all.
     */
    protected static final EnumMap<NirCamModule, List<SiafEntry>> fFullSiafMap = new EnumMap<>(NirCamModule.class);

    // Fields

    protected final CosiConstrainedSelection<NirCamFilter> shortFilter;
    /**
     * The long-channel counterpart of shortFilter; when it is specified it takes precedence as the
     * primary filter.
     */
    protected final CosiConstrainedSelection<NirCamFilter> longFilter;
    protected final CosiConstrainedSelection<NirCamPupil> shortPupil;
    protected final CosiConstrainedSelection<NirCamPupil> longPupil;
    /**
     * Public so that outside code can reach the field directly; its legal values are narrowed by
     * updateLegalReadoutPatterns according to the subarray.
     */
    public final CosiConstrainedSelection<NirCamReadoutPattern> readoutPatternField;

    /**
     * Constructor available only to subclasses.
     */
    public NirCamExposureSpecification() {
        // Full-frame SIAF apertures for each module selection.
        fFullSiafMap.put(NirCamModule.A, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCA1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL")
                ));
        // Same five-detector layout as module A, using the NRCB apertures.
        fFullSiafMap.put(NirCamModule.B, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL")
                ));
        // Both modules together, A first and then B, in the same detector order as the
        // single-module lists.
        fFullSiafMap.put(NirCamModule.ALL, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCA1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL")
                ));

        // The factory receives this instance as the field owner; the fields must be assigned here
        // before setProperties reads them into its array.
        shortFilter = NirCamTemplateFieldFactory.makeShortFilterField(this);
        longFilter = NirCamTemplateFieldFactory.makeLongFilterField(this);
        shortPupil = NirCamTemplateFieldFactory.makeShortPupilField(this);
        longPupil = NirCamTemplateFieldFactory.makeLongPupilField(this);
        readoutPatternField = NirCamTemplateFieldFactory.makeReadoutPatternField(this);

        // The property list mixes these NIRCam fields with inherited group, integration, total and
        // ETC fields; the two pupil fields are not included in it.
        this.setProperties(new TinaField[]{
                this.shortFilter,
                this.longFilter,
                this.readoutPatternField,
                this.numberOfGroupsField,
                this.numberOfIntegrationsField,
                this.totalIntegrationsField,
                this.totalExposureTimeField,
                this.etcId
        });

        // Runs after the inherited calculatedExpDurField exists, so it can change that field's
        // required and editable flags.
        setupFields();
        addOneGroupsDiagnosticConstraint();

        // Called last, after every field is assigned and the one-group diagnostic is added.
        Cosi.completeInitialization(this, NirCamExposureSpecification.class);

    }

    @Override
    public List<String> getOpticalElementsAsStrings() {
        // Order is short filter, long filter, short pupil, long pupil; null selections are
        // dropped, so the list can be empty.
        return Stream.of(getShortFilter(), getLongFilter(), getShortPupil(), getLongPupil())
                .filter(Objects::nonNull)
                .map(Enum::name)
                .filter(n -> !n.isBlank())
                .collect(Collectors.toList());
    }

    @Override
    public NirCamFilter getPrimaryFilter() {
        // Long wins whenever it is specified. If both are specified the long filter is returned;
        // if neither is, the short field's value is returned as is.
        if (hasLongFilter()) {
            return getLongFilter();
        } else {
            return getShortFilter();
        }
    }

    @Override
    public String getPrimaryFilterAsString() {
        if (hasLongFilter()) {
            return getLongFilterAsString();
        } else {
            return getShortFilterAsString();
        }
    }

    // Fields access methods

    public boolean hasShortFilter() {
        // Tests whether the field holds a value rather than reading that value.
        return shortFilter.isSpecified();
    }

    public NirCamFilter getShortFilter() {
        return shortFilter.get();
    }

    public String getShortFilterAsString() {
        return shortFilter.getValueAsString();
    }

    public void setShortFilter(NirCamFilter aNewFilter) {
        this.shortFilter.set(aNewFilter);
    }

    public void setShortFilterFromString(String aNewFilter) {
        this.shortFilter.setValueFromString(aNewFilter);
    }

    public boolean hasLongFilter() {
        return longFilter.isSpecified();
    }

    public NirCamFilter getLongFilter() {
        return longFilter.get();
    }

    public String getLongFilterAsString() {
        return longFilter.getValueAsString();
    }

    public void setLongFilter(NirCamFilter aNewFilter) {
        this.longFilter.set(aNewFilter);
    }

    public void setLongFilterFromString(String aNewFilter) {
        this.longFilter.setValueFromString(aNewFilter);
    }

    @Override
    public List<JwstFilter> getFilters() {
        final ArrayList<JwstFilter> filters = new ArrayList<>();
        // The long filter is added first, so when it is present the first element matches
        // getPrimaryFilter; with neither filter specified the list is empty.
        if (hasLongFilter()) filters.add(getLongFilter());
        if (hasShortFilter()) filters.add(getShortFilter());
        return filters;
    }

    public NirCamPupil getShortPupil() {
        return shortPupil.getValue();
    }

    public String getShortPupilAsString() {
        return shortPupil.getValueAsString();
    }

    public void setShortPupil(NirCamPupil aNewPupil) {
        this.shortPupil.set(aNewPupil);
    }

    public void setShortPupilFromString(String aNewPupil) {
        this.shortPupil.setValueFromString(aNewPupil);
    }

    public NirCamPupil getLongPupil() {
        return longPupil.getValue();
    }

    public String getLongPupilAsString() {
        return longPupil.getValueAsString();
    }

    public void setLongPupil(NirCamPupil aNewPupil) {
        this.longPupil.set(aNewPupil);
    }

    public void setLongPupilFromString(String aNewPupil) {
        this.longPupil.setValueFromString(aNewPupil);
    }

    // Crossed filters are split back into their filter and pupil parts so the
    // mechanical movement times are computed from the real wheel positions.
    protected NirCamFilter getUncrossedShortFilter() {
        NirCamFilter aFilter = getShortFilter();
        // For a crossed filter the filter-wheel part is returned; a null or uncrossed filter is
        // returned unchanged.
        return (aFilter==null || !aFilter.areCrossedFilters()) ? aFilter : aFilter.getFilter();
    }

    protected NirCamFilter getUncrossedLongFilter() {
        NirCamFilter aFilter = getLongFilter();
        return (aFilter==null || !aFilter.areCrossedFilters()) ? aFilter : aFilter.getFilter();
    }

    protected NirCamPupil getUncrossedShortPupil() {
        NirCamFilter otherFilter = getShortFilter();
        // When the short filter is crossed, the pupil comes from that filter and the short pupil
        // field is ignored; otherwise the pupil field's value is used.
        return (otherFilter==null || !otherFilter.areCrossedFilters()) ? getShortPupil() : otherFilter.getPupil();
    }

    protected NirCamPupil getUncrossedLongPupil() {
        NirCamFilter otherFilter = getLongFilter();
        // Same rule as the short channel, driven by the long filter field.
        return (otherFilter==null || !otherFilter.areCrossedFilters()) ? getLongPupil() : otherFilter.getPupil();
    }

    @Override
    public NirCamReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setReadoutPattern(NirCamReadoutPattern pattern) {
        this.readoutPatternField.set(pattern);
    }

    public void setReadoutPatternFromString(String aNewPattern) {
        this.readoutPatternField.setValueFromString(aNewPattern);
    }

    // Calculated quantities

    /**
     * @return the subarray as a NIRCam subarray.
     */
    @Override
    public NirCamSubarray getSubarray() {
        // Narrows the inherited subarray; this relies on the superclass holding a NirCamSubarray.
        return (NirCamSubarray) super.getSubarray();
    }

    @Override
    public Integer getDataVolumeNumberOfGroups() {
        Integer numGroups = getNumberOfGroups();
        if (numGroups == null) {
            return null;
        }

        NirCamReadoutPattern pattern = getReadoutPattern();
        // Patterns with more than one frame per group add one group to the data volume. For
        // example, 10 groups with NFrame 2 give 11, while NFrame 1 or a null pattern leave 10.
        if ((pattern != null) && (pattern.getNFrame() != 1)) {
            numGroups = numGroups + 1;
        }
        return numGroups;
    }

    @Override
    public Integer getNumberOfExpandedIntegrations() {
        // The "expanded number of integrations" is the one that would be used in calculating the
        // time budget (DUR).
        Integer NINTS = getNumberOfIntegrations();
        NirCamSubarray subarray = getSubarray();
        Integer num_outputs = this.getNumberOfDetectorOutputs();
        Project partl_oss = getOss();

        // Any missing input, or an output count other than 1 or 4, returns the plain integration
        // count, which may itself be null.
        if (NINTS == null || subarray == null || num_outputs == null ||
                !(num_outputs==1 || num_outputs==4)) { //super stripe mode only works with 1 or 4 outputs.
            return NINTS;

        } else if (sPrd.isNirCamSuperStripe(subarray.getId(), partl_oss) &&
                sPrd.getStripeParams(partl_oss, this.getSubarray(), null, num_outputs)!=null &&
                sPrd.getStripeParams(partl_oss, subarray, null, num_outputs).Num_Superstripes() != 0) {

            // Each integration is repeated once per superstripe. For example, 3 integrations with
            // 4 superstripes give 12.
            return NINTS * sPrd.getStripeParams(partl_oss, subarray, null, num_outputs).Num_Superstripes();

        } else {
            // NOT super stripe mode
            return NINTS;
        }
    }

    @Override
    public int getNumberOfPixels() {
        NirCamSubarray subarray = this.getSubarray();
        Project instrument_oss = getOss();
        Integer num_outputs = this.getNumberOfDetectorOutputs();

        // Without a subarray or a 1- or 4-output count there is no pixel count, so 0 is returned
        // rather than null.
        if (subarray == null || num_outputs == null || !(num_outputs==1 || num_outputs==4)) {
            return 0;
        } else if (!subarray.isSuperStripe(instrument_oss) || sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs)==null
                || sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs).Num_Superstripes() == 0) {
            // Ordinary subarrays, or super stripes without usable stripe parameters, use the
            // inherited pixel count.
            return super.getNumberOfPixels();
        } else {
            int Nx = sPrd.getNirCamColumns(subarray.getId(), instrument_oss);
            StripeParams stripe_params = sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs);
            // The rows read per superstripe are the sum of the two read counts from the stripe
            // parameters.
            int Ny_all_subarrays = stripe_params.Reads1()+stripe_params.Reads2();
            if(Ny_all_subarrays>0) {
                // For example, 2048 columns, Reads1 64, Reads2 0 and 4 superstripes give 2048 * 64
                // * 4 = 524288 pixels.
                return Nx * Ny_all_subarrays * stripe_params.Num_Superstripes();
            } else {
                // When both read counts are zero, one row per superstripe is counted.
                return Nx * stripe_params.Num_Superstripes();
            }
        }
    }

    /**
     * Package-private hook, false here; subclasses that return true take the output count from the
     * template instead of the superclass.
     */
    boolean hasVariableSubarrayOutputs() {
        return false;
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {

        if (hasVariableSubarrayOutputs() && getTemplate()!=null){
            // Fall back to single-output readout when the template has no value set.
            Integer template_outputs = ((NirCamTemplate) getTemplate()).getNumberOfDetectorOutputs();
            // A null template value is treated as single-output readout.
            return (template_outputs == null) ? 1 : template_outputs;
        } else {
            return super.getNumberOfDetectorOutputs();
        }
    }

    @Override
    public double getFrameReadTime() {

        // The frame read time is treated as a fixed quantity for a given subarray/detector_output combination.

        Integer num_outputs = this.getNumberOfDetectorOutputs();

        // Returns 0.0 when outputs or subarray are unknown; any output count other than 1 or 4
        // throws instead.
        if (num_outputs==null || this.getSubarray()==null) {
            return 0.0;
        } else if (num_outputs == 1) {
            // The per-output frame time is scaled by the superstripe count. For example, a 10.0
            // frame time with 4 superstripes gives 40.0; with no super stripe the multiplier is 1.
            return this.getSubarray().getFrameReadTime1Out(this.getOss())*getSuperStripeMultiplier();
        } else if (num_outputs == 4) {
            return this.getSubarray().getFrameReadTime4Out(this.getOss())*getSuperStripeMultiplier();
        } else {
            throw new IllegalArgumentException("Illegal value for Number of Outputs field, which " +
                    "implies the legal value list may need to be updated.");
        }
    }

    private int getSuperStripeMultiplier() {
        // Uses the same gate as getNumberOfPixels, so the pixel count and frame time scale by the
        // same superstripe count.
        Integer num_outputs = this.getNumberOfDetectorOutputs();
        Project instrument_oss = this.getOss();
        NirCamSubarray subarray = this.getSubarray();

        if (num_outputs==null || subarray==null || !(num_outputs==1 || num_outputs==4)) { //super stripe mode only works with 1 or 4 outputs.
            return 1;
        } else if (!subarray.isSuperStripe(instrument_oss) || sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs)==null
                || sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs).Num_Superstripes() == 0) {
            return 1;
        } else {
            // The getSuperStripeMultiplier() isn't necessarily tied to the number of expanded integrations.  It's being used
            // to indicate that the readout step involves readouts for each superstripe and may therefore be longer.
            // That is, signifying how many superstripes are involved with the readout.
            return sPrd.getStripeParams(instrument_oss, subarray, null, num_outputs).Num_Superstripes();
        }
    }

    @Override
    public int getReadoutResetsTime() {

        if (this.getNumberOfIntegrations()==null || this.getReadoutPattern()==null) {
            return 0;
        } else {
            double reset_read_time = getResetFrameReadTime();
            // Each reset costs one frame read plus the background resets time, and half a frame
            // read is added on top; the sum is rounded up to whole units. For example, 1 reset, a
            // 10.7 read and 0 background give 10.7 + 5.35 = 16.05, which becomes 17.
            return (int) Math.round(Math.ceil(this.getNumberOfResets()*(reset_read_time+this.getBackgroundResetsTime())+reset_read_time*0.5));
        }

    }

    @Override
    public double getResetsTime() {
        // A zero integration count is checked here because it is the divisor below.
        if (this.getNumberOfIntegrations()==null || this.getNumberOfIntegrations()==0 || this.getReadoutPattern() ==null) {
            return 0.;
        } else {
            double reset_read_time = getResetFrameReadTime();
            // Integer division counts the blocks that start with full resets. For example, 6 total
            // integrations with 3 per block gives 2.
            int num_int_with_full_resets = this.getTotalIntegrations() / this.getNumberOfIntegrations();
            // For example, a 10.0 read, 2.0 background time, 1 reset and 2 blocks give (10.0 +
            // 2.0) * 1 * 2 = 24.0.
            return (reset_read_time+getBackgroundResetsTime())*this.getNumberOfResets()*num_int_with_full_resets;
        }
    }

    /**
     * Same output selection as getFrameReadTime but without the superstripe multiplier, because a
     * reset reads one frame; it also returns 0.0 when no readout pattern is set.
     */
    public double getResetFrameReadTime() {
        Integer num_outputs = this.getNumberOfDetectorOutputs();
        if (num_outputs==null || this.getSubarray()==null || this.getReadoutPattern()==null) {
            return 0.0;
        } else if (num_outputs == 1) {
            return this.getSubarray().getFrameReadTime1Out(this.getOss());
        } else if (num_outputs == 4) {
            return this.getSubarray().getFrameReadTime4Out(this.getOss());
        } else {
            throw new IllegalArgumentException("Illegal value for Number of Outputs field, which " +
                    "implies the legal value list may need to be updated.");
        }
    }

    @Override
    protected int getNumberOfResets() {
        // Super stripe subarrays add resets for every expanded integration after the first.

        NirCamSubarray subarray = this.getSubarray();
        // Subarrays that are not super stripes keep the inherited reset count.
        if (subarray==null || !subarray.isSuperStripe(getOss())) {
            return super.getNumberOfResets();
        } else {
            // The super-stripe path reads both reset counts from the readout pattern, so a pattern
            // must be set by this point.
            int num_resets_case1 = this.getReadoutPattern().getNumResets1();
            int num_resets_case2 = this.getReadoutPattern().getNumResets2();
            // The first expanded integration uses the first reset count and each later one uses
            // the second. For example, 1 and 1 with 12 expanded integrations give 1 + 11 * 1 = 12.
            return num_resets_case1 + (this.getNumberOfExpandedIntegrations()-1)*num_resets_case2;
        }
    }

    private void setupFields() {

        // Set as non-editable, since we don't want users to enter this field on the main exposure tree
        // interface (avoiding the complexity of "missing data" message processing associated with fields
        // on the plan tree).  Set as no longer required, since it will be null for fixed target templates
        // (among others) and we don't want to throw an error in that case.
        this.calculatedExpDurField.setRequired(false);
        // The field stays readable for display but cannot be edited here.
        this.calculatedExpDurField.setEditable(false);
    }

    /**
     * @return <c>true</c> if <c>this</c>'s filters are equal to <c>other</c>'s filters.
     */
    @Override
    public boolean isSimilarForBackground(JwstExposureSpecification other) {

        // Only other NIRCam exposure specifications can match.
        if (!(other instanceof NirCamExposureSpecification)) {
            return false;
        }

        NirCamExposureSpecification specs = (NirCamExposureSpecification) other;

        // Pupils are not compared; only the two filters, with null matching null, plus the
        // inherited checks.
        return Objects.equals(getShortFilter(), specs.getShortFilter()) &&
                Objects.equals(getLongFilter(), specs.getLongFilter()) &&
                super.isSimilarForBackground(other);
    }

    @Override
    protected int getDataAcqNumberOfConfigs() {

        NirCamSubarray subarray = this.getSubarray();
        // Point-source and grism subarrays count one configuration per SCA, and a null SCA count
        // gives 0; all other subarrays use the inherited count.
        if (subarray!=null && (subarray.isPointSource(getOss()) || subarray.isSubGrism(getOss()))) {
            // One config per SCA for these subarrays
            return (this.getNumberOfScas()==null) ? 0 : this.getNumberOfScas();
        } else {
            return super.getDataAcqNumberOfConfigs();
        }
    }

    @Override
    protected int getFirstExposureSetupTime() {

        // The first exposure pays the full setup: the FPE and SpaceWire configuration, the data
        // acquisition configuration, the FGS/HGA telemetry term and two event messages.
        return FPE_CONFIG_TIME + this.getDataAcqConfigTime() + SPACEWIRE_CONFIG_TIME +
                getFgsHgaDuration(FGS_HGA_TLM_DURATION) + 2*EVENT_MESSAGE_TIME; // two events (PDEC and WRP_START)
    }

    @Override
    protected int getReducedExposureSetupTime() {

        // Later exposures drop the FPE and SpaceWire configuration and use the data acquisition
        // repeat time in place of its full configuration time.
        return this.getDataAcqRepeatTime() + getFgsHgaDuration(FGS_HGA_TLM_DURATION) + 2*EVENT_MESSAGE_TIME; // two events (PDEC and WRP_START)
    }

    @Override
    public int getExposureCleanupTime() {
        // Both modules together use the all-module completion time; a single module uses the
        // module completion time.
        return POST_EXPOSURE_CORRECTION_TIME + 2*EVENT_MESSAGE_TIME + // two events (prep for post-corrections and end of post-corrections)
                (((NirCamTemplate) this.getTemplate()).getModule()==NirCamModule.ALL ? DATA_ACQ_EXP_COMPLETION_ALL_TIME : DATA_ACQ_EXP_COMPLETION_MODULE_TIME);
    }

    /**
     * This is a flag to indicate whether this
     * exposure spec object has any wheel move types
     * that involve going directly to a CLEAR state (rather than PRISM).
     * i.e. "one wheel moves."
     */
    protected boolean hasSingleWheelMoves() {
        // Subclasses return true when only the primary filter's channel wheels move.
        return false; // return false by default, but override in cases where applicable
    }

    @Override
    public int getInitialMechMoveTime() {
        // The module comes from the owning template, so the exposure must be attached to one.
        NirCamModule module = ((NirCamTemplate) this.getTemplate()).getModule();

        // Return time for the start or finish positions to move.
        return getInitialMechMoveTime(module);
    }

    /**
     * Return time for the start or finish positions to move.
     */
    protected int getInitialMechMoveTime(NirCamModule module) {

        // Start from CLEAR filters and FLAT pupils; the move is doubled to cover
        // going to the science position and back.
        if (this.hasSingleWheelMoves()) {
            // A single wheel moves from CLEAR to FLAT; the result is doubled.
            return NirCamTemplate.calcOneWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.FLAT, isSetup())*2;
        } else {
            if (module==NirCamModule.ALL) {
                // Both modules move four wheels together, starting from CLEAR and FLAT positions.
                return NirCamTemplate.calcFourWheelMoveTime(NirCamPupil.CLEAR,NirCamPupil.CLEAR, NirCamPupil.FLAT,NirCamPupil.FLAT,
                                                            NirCamPupil.FLAT,NirCamPupil.FLAT, isSetup())*2;
            } else {
                // A single module moves its two wheels from CLEAR to FLAT, doubled like the other
                // cases.
                return NirCamTemplate.calcTwoWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.FLAT, NirCamPupil.FLAT, isSetup())*2;
            }
        }
    }

    @Override
    public int getMechMoveTime(final JwstExposureSpecification otherRaw) {
        // Return time for the finish positions of this exp and the start positions of "other" to move.
        return getMechMoveTime(((NirCamTemplate) this.getTemplate()).getModule(),
                (NirCamExposureSpecification) otherRaw);
    }

    /**
     * The filter-wheel time and the pupil-wheel time are computed separately and added. Uncrossed
     * positions are used on both sides, so crossed filters count their real filter and pupil wheel
     * positions.
     */
    protected int getMechMoveTime(NirCamModule module, NirCamExposureSpecification other) {
        int fw_move_time, pw_move_time;
        NirCamPupil This_Pup_s = getUncrossedShortPupil(), This_Pup_l = getUncrossedLongPupil();
        NirCamFilter This_Fil_s = getUncrossedShortFilter(), This_Fil_l = getUncrossedLongFilter();
        NirCamPupil Other_Pup_s = other.getUncrossedShortPupil(), Other_Pup_l = other.getUncrossedLongPupil();
        NirCamFilter Other_Fil_s = other.getUncrossedShortFilter(), Other_Fil_l = other.getUncrossedLongFilter();
        if (this.hasSingleWheelMoves()) {
            // Only the filter and pupil wheel of the primary filter's channel move.
            NirCamFilter primaryFilter = getPrimaryFilter();

            NirCamFilter This_Fil_one = null, Other_Fil_one = null;
            NirCamPupil This_Pup_one = null, Other_Pup_one = null;
            // The channel is chosen by the primary filter's isShort. With no primary filter all
            // four positions stay null and are passed to the one-wheel calculation that way.
            if (primaryFilter!=null) {
                if (primaryFilter.isShort()) {
                    This_Fil_one = This_Fil_s;
                    Other_Fil_one = Other_Fil_s;
                    This_Pup_one = This_Pup_s;
                    Other_Pup_one = Other_Pup_s;
                } else {
                    This_Fil_one = This_Fil_l;
                    Other_Fil_one = Other_Fil_l;
                    This_Pup_one = This_Pup_l;
                    Other_Pup_one = Other_Pup_l;
                }
            }
            fw_move_time = NirCamTemplate.calcOneWheelMoveTime(This_Fil_one, Other_Fil_one, isSetup());
            pw_move_time = NirCamTemplate.calcOneWheelMoveTime(This_Pup_one, Other_Pup_one, isSetup());

        } else if (module==NirCamModule.ALL) {
            // For both modules, the other exposure's short and long positions are passed again for
            // the second pair of wheels.
            fw_move_time = NirCamTemplate.calcFourWheelMoveTime(This_Fil_s, This_Fil_l, Other_Fil_s, Other_Fil_l, Other_Fil_s, Other_Fil_l, isSetup());
            pw_move_time = NirCamTemplate.calcFourWheelMoveTime(This_Pup_s, This_Pup_l, Other_Pup_s, Other_Pup_l, Other_Pup_s, Other_Pup_l, isSetup());
        } else {
            // A single module compares the short and long wheels of this exposure against those of
            // the other.
            fw_move_time = NirCamTemplate.calcTwoWheelMoveTime(This_Fil_s, This_Fil_l, Other_Fil_s, Other_Fil_l, isSetup());
            pw_move_time = NirCamTemplate.calcTwoWheelMoveTime(This_Pup_s, This_Pup_l, Other_Pup_s, Other_Pup_l, isSetup());
        }
        return fw_move_time + pw_move_time;

    }

    @Override
    public Double getInstrumentExposureSsrDataRate() {

        // Returns 0.0 rather than null when the rate parameters are not valid; otherwise the rate
        // is computed from this specification.
        if (hasValidDataRateParameters()) {
            final NirCamExposureSsrDataRate ssrDataRate = new NirCamExposureSsrDataRate(this);
            return ssrDataRate.getExposureSsrDataRateMbPerSec();
        } else {
            return 0.0;
        }

    }

    // Constraints

    @CosiConstraint
    protected void updateLegalReadoutPatterns() {

        // The legal readout patterns depend on whether a full-frame subarray is selected
        NirCamSubarray subarray = this.getSubarray();
        // A null subarray or any of the FULL, FULLP and FULLMS variants gets the full-frame
        // pattern list; every other subarray gets the subarray list.
        if (subarray==null || subarray==NirCamSubarray.FULL || subarray==NirCamSubarray.FULLP
                || subarray==NirCamSubarray.FULLMS510 || subarray==NirCamSubarray.FULLMS120
                || subarray==NirCamSubarray.FULLMS024 || subarray==NirCamSubarray.FULLMS008
                || subarray==NirCamSubarray.FULLMS510P || subarray==NirCamSubarray.FULLMS120P
                || subarray==NirCamSubarray.FULLMS024P || subarray==NirCamSubarray.FULLMS008P) {

            this.readoutPatternField.setLegalValues(NirCamInstrument.getSciPatterns(getOss(), true));

        } else {
            this.readoutPatternField.setLegalValues(NirCamInstrument.getSciPatterns(getOss(), false));
        }
    }

    @Override
    protected void addOneGroupsDiagnosticConstraint()
    {
        // Raises a warning, not an error, on the groups field.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NGROUPS_ONE_WARNING, numberOfGroupsField, Severity.WARNING)
        {
            public Object[] getDiagStringArgs() {
                // The warning text takes no arguments.
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded()
            {
                Integer NGROUPS = getNumberOfGroups();

                NirCamReadoutPattern pattern = getReadoutPattern();

                boolean rapid_bright1 = NirCamInstrument.isPattern(pattern, NirCamReadoutPattern::isBright1)
                        || NirCamInstrument.isPattern(pattern, NirCamReadoutPattern::isRapid);

                // True only for RAPID or BRIGHT1 with exactly one group; a null group count never
                // triggers it.
                return rapid_bright1 && NGROUPS != null && NGROUPS==1;
            }
        });
    }

    /**
     * Final, so subclasses cannot change these rules; they call it with a supplier for their
     * template.
     */
    protected final void addParallelLimitationsDiagnosticConstraints(Supplier<NirCamTemplate> iTemplate) {
        // RAPID is not allowed for NIRCam in a parallel set
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_RAPID_IN_PARALLEL, this) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // RAPID is flagged only while the exposure belongs to a parallel set.
                return isInParallelSet() && NirCamInstrument.isPattern(getReadoutPattern(), NirCamInstrument.NirCamReadoutPattern::isRapid);
            }
        });

        // BRIGHT1 with both modules is not allowed for NIRCam in a parallel set
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_BRIGHT1_AND_ALL_IN_PARALLEL, this) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // The supplier is evaluated on each check, so the current template is used; a null
                // template is treated as not using both modules.
                return isInParallelSet()
                        && Optional.ofNullable(iTemplate.get())
                        .map(t -> t.getModule() == NirCamModule.ALL)
                        .orElse(false)

                        && NirCamInstrument.isPattern(getReadoutPattern(), NirCamInstrument.NirCamReadoutPattern::isBright1);
            }
        });
    }

    /**
     * Flags full-frame RAPID or BRIGHT2 exposures on both modules that use more than
     * 4 groups or more than one integration.
     */
    protected final class NirCamIntGroupDiagnosticConstraint extends DiagnosticConstraint {

        /**
         * Typed as JwstTemplate so that it can hold either template kind; isDiagNeeded reads the
         * module according to the runtime type.
         */
        private final JwstTemplate fTemplate;

        public NirCamIntGroupDiagnosticConstraint(NirCamTemplate aTemplate, Diagnosable diagnosable) {
            super(JwstDiagnosticText.NINTS_NGROUPS, diagnosable, Severity.ERROR);
            fTemplate = aTemplate;
        }

        public NirCamIntGroupDiagnosticConstraint(WfscTemplate aTemplate, Diagnosable diagnosable) {
            super(JwstDiagnosticText.NINTS_NGROUPS, diagnosable, Severity.ERROR);
            fTemplate = aTemplate;
        }

        @Override
        public boolean isDiagNeeded() {
            // Without a template there is no module to test, so nothing is flagged.
            if (fTemplate == null) {
                return false;
            }
            NirCamModule module;
            if (fTemplate instanceof NirCamTemplate) {
                module = ((NirCamTemplate) fTemplate).getModule();
            } else {
                module = ((WfscTemplate) fTemplate).getModule();
            }
            NirCamReadoutPattern pattern = getReadoutPattern();
            NirCamSubarray subarray = getSubarray();
            Integer aNGroups = getNumberOfGroups();
            Integer aNInts = getNumberOfIntegrations();

            // Any missing input means the rule cannot apply, so no error is raised.
            if ((module == null) ||
                    (pattern == null) ||
                    (subarray == null) ||
                    (aNGroups == null) ||
                    (aNInts == null)) {
                return false;
            }
            boolean isAllModules = (module == NirCamModule.ALL);
            boolean isRapidBright = (NirCamInstrument.isPattern(pattern, NirCamReadoutPattern::isRapid) ||
                    NirCamInstrument.isPattern(pattern, NirCamReadoutPattern::isBright2));
            // Only FULL counts here; FULLP and the FULLMS variants never trigger this error.
            boolean isFullSubarray = (subarray == NirCamSubarray.FULL);
            // For example, ALL with RAPID on FULL is flagged with 5 groups and 1 integration, or
            // with 4 groups and 2 integrations, but not with 4 groups and 1 integration.
            return (isAllModules &&
                    isRapidBright &&
                    isFullSubarray && ((aNGroups > 4) || (aNInts != 1)));
        }

        public Object[] getDiagStringArgs() {
            // Returns null here, while the other diagnostics in this class return an empty array.
            return null;
        }
    }

}
