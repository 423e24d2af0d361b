/*
 * Holds the proposal-level data of a JWST proposal as constrained Cosi fields: ID, category,
 * cycle, phase, time requests, coordinated-observatory time, category flags, PDF attachment and
 * the derived allocated, charged, science and parallel hours. The constructor builds every field
 * with its range and format, registers diagnostic constraints with the Propagator, and calls
 * Cosi.completeInitialization last. The @CosiConstraint methods then choose which fields are
 * listed and editable, narrow legal values, derive the phase from the ID and the server program
 * track, total times over the parent's observations, and raise or clear diagnostics. Server
 * lookups run only when status is enabled. The phase override and the active-cycle lists are
 * static, so every instance shares them.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiField;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.CoordinatedTimeConstraints;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalInformationConverter;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.SubmissionRecord;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.BigMath;
import edu.belsavel.util.Duration;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public class JwstProposalInformation extends BelsavelProposalInformation implements PropertyChangeListener
{

    /**
     * One decimal place with CEILING rounding, so a value is shown rounded up to the next tenth:
     * 2.31 hours shows as 2.4, and 2.30 stays 2.3. The same instance formats the time requests,
     * the future-cycle percentages and the allocated, charged, parallel and science times.
     */
    private static final DecimalFormat PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT = new DecimalFormat("0.0");
    static {
        // CEILING rounds toward positive infinity, so a positive value never shows smaller than it
        // is; -2.31 would show as -2.3.
        PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT.setRoundingMode(RoundingMode.CEILING);
    }

    static {
        // Done in a static initializer, so the form builder is registered with FormFactory once,
        // when the class loads, before any form for an instance is requested.
        FormFactory.registerFormBuilder(JwstProposalInformation.class, new JwstProposalInformationFormBuilder());
    }

    /**
     * A single converter is shared by all instances; toConversionInfo and fromConversionInfo both
     * delegate to it.
     */
    private static final ProposalInformationConverter<JwstProposalInformation> fConverter = new ProposalInformationConverter<>();

    // Proposal ID
    public static final String PHASE = "Proposal Phase";
    /**
     * These labels are passed as field names to the field constructors, and isMultiObservatory
     * looks a field up through MULTI_OBSERVATORY, so renaming a label changes how its field is
     * found.
     */
    public static final String PROPOSAL_ID = "Proposal ID";
    public static final String CATEGORY = "Category";
    public static final String CYCLE = "Cycle";
    public static final String NUMBER_OF_SLOTS = "Number of Slots";
    public static final String MIN_SLOT_DUR = "Minimum Slot Duration (hours)";
    public static final String PREF_SLOT_DUR = "Preferred Slot Duration (hours)";
    public static final String MAX_SLOT_DUR = "Maximum Slot Duration (hours)";
    public static final String REQUESTED_THIS_CYC = "Time Allocation Request";
    public static final String PARALLEL_REQUESTED_THIS_CYC = "Parallel Time Allocation Request";
    /**
     * The lower bound for every time-request duration field is zero seconds; null is passed as
     * their upper bound.
     */
    public static final Duration TIME_REQUEST_MIN_DURATION = Duration.seconds(0.0);
    public static final Duration TIME_REQUEST_MAX_DURATION = null;
    public static final String EXPLAIN_TIME_REQUEST = "Time Request Explanation";
    public static final String NEXT_CYC_HOURS = "Next Cycle Hours";
    public static final String NEXT_CYC_PERCENT = "Next Cycle Percent";
    public static final String PARALLEL_NEXT_CYC = "Next Cycle will include Coordinated Parallels";
    public static final String CYCLE_PLUS_TWO_HOURS = "Cycle Plus Two Hours";
    public static final String CYCLE_PLUS_TWO_PERCENT = "Cycle Plus Two Percent";
    public static final String CYCLE_PLUS_THREE_HOURS = "Cycle Plus Three Hours";
    public static final String CYCLE_PLUS_THREE_PERCENT = "Cycle Plus Three Percent";
    public static final String CYCLE_PLUS_FOUR_HOURS = "Cycle Plus Four Hours";
    public static final String CYCLE_PLUS_FOUR_PERCENT = "Cycle Plus Four Percent";
    public static final String PARALLEL_CYCLE_PLUS_TWO = "Cycle Plus Two will include Coordinated Parallels";
    public static final String PARALLEL_CYCLE_PLUS_THREE = "Cycle Plus Three will include Coordinated Parallels";
    public static final String PARALLEL_CYCLE_PLUS_FOUR = "Cycle Plus Four will include Coordinated Parallels";
    public static final String PROPOSAL_SIZE = "Proposal Size";
    public static final String SURVEY_TOTAL_TARGETS_REQUESTED = "Total Targets Requested";
    public static final String SURVEY_TARGET_ALLOCATION = "Target Allocation";
    public static final String EXPLAIN_UNSCHEDULABLE = "Explain Unschedulable";
    public static final String MAZ_USAGE_EXPLANATION = "Meteoroid Zone Justification";
    public static final String SUBCATEGORY = "Sub-Category";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";

    // Coordinated Observations
    public static final String CHANDRAKSEC = ProposalInformation.CoordinatedTac.CHANDRA.toString();
    public static final String XMM_NEWTON_KSEC = ProposalInformation.CoordinatedTac.XMM_NEWTON.toString();
    public static final String NRAOHOURS = ProposalInformation.CoordinatedTac.NRAO.toString();
    public static final String NOIRLAB = ProposalInformation.CoordinatedTac.NOIRLAB.toString();
    public static final String HSTORBITS = ProposalInformation.CoordinatedTac.HST.toString();
    public static final String TESS_TARGETS = ProposalInformation.CoordinatedTac.TESS.toString();
    public static final String ALMAHOURS = ProposalInformation.CoordinatedTac.ALMA.toString();
    public static final String NASAKECKNIGHTS = ProposalInformation.CoordinatedTac.NASA_KECK.toString();
    /**
     * Name of the confirmation checkbox that CoordinatedTimeConstraints pairs with the eight
     * coordinated-time fields.
     */
    public static final String NO_SIMILAR_PROPOSAL_SUBMISSIONS = "Joint Unique";

    // Categories
    public static final String LEGACYPROP = "Legacy";
    public static final String THEORYPROP = "Theory";
    public static final String CLOUDCOMPUTINGPROP = "Cloud Computing";
    public static final String CALIBPROP = "Calibration";
    public static final String DATASCIPROP = "Data Science Software";
    public static final String TREASURY = "Treasury";
    public static final String JWST_ROMAN_SCIENCE = "JWST-Roman Science (JRS)";
    public static final String HWO_PRECURSOR_SCIENCE = "HWO Precursor Science (HPS)";
    public static final String DD_TYPE = "DD Type";
    public static final String GO_ARCHIVAL = "GO-Archival";
    public static final String MULTI_OBSERVATORY = "Multi-Observatory";
    public static final String MULTI_OBSERVATORY_ROLE = "JWST is";
    public static final String PRIMARY_TAC = "Primary TAC";
    public static final String PRIMARY_PROPOSAL_ID = "Primary Proposal ID";
    public static final String LONG_TERM_MONITORING = "Long-Term Monitoring";

    // DD_TYPE Options
    private static final String TIME_CRITICAL = "Time Critical";
    private static final String DISCOVERY = "Discovery";

    // PDF
    public static final String PDF_ATTACHMENT = "PDF Attachment";

    // Allocated and Charged Time
    public static final String ALLOCATED_TIME = "Allocated Time (hours)";
    public static final String CHARGED_TIME = "Charged Time (hours)";

    public static final String TOTAL_DATA_VOLUME = "Data Volume (MB)";
    public static final String PARALLEL_TIME = "Parallel Time (hours)";
    public static final String SCIENCE_TIME = "Science Time (hours)";

    /**
     * Name of the system property read by the over-allocation diagnostic; when Boolean.getBoolean
     * finds it set to true, that diagnostic is never raised.
     */
    public final static String OVERALLOCATION_PROPERTY = "ignore.overallocation";

    /**
     * Upper bound of the proposal ID field, whose lower bound is 1.
     */
    public static final int MAX_PROPOSAL_ID = 99999;

    /**
     * Filled with every JwstProposalPhase in the constructor and handed to the phase selection as
     * its legal values, so it must be filled before that field is built.
     */
    protected final List<JwstProposalPhase> fEditingModes = new ArrayList<>();

    /**
     * Goes through the field's string parser, so the text is treated as a file name, as when a
     * user types it.
     */
    public void setPdfAttachment(String aFileName) {
        fPdfAttachment.setValueFromString(aFileName);
    }

    /**
     * The pre-approval cycle check accepts only CURRENT_CYCLE, or also PREVIOUS_CYCLE for DD;
     * CURRENT_CYCLE is also the initial cycle and the one resetToDraft restores.
     */
    protected static final Cycle PREVIOUS_CYCLE = Cycle.CYCLE_5;
    protected static final Cycle CURRENT_CYCLE = Cycle.CYCLE_6;

    // The list of possible values for the Cycle select box
    private static final List<Cycle> ALL_CYCLES = Arrays.asList(Cycle.values());

    // Active cycles for all editing modes
    private static List<Cycle> ACTIVE_CYCLES = ALL_CYCLES.stream()
            .filter(cycle -> JwstProposalCycleDates.getActiveCycles().contains(cycle.cycle)).toList();
    /**
     * Approved proposals may pick any cycle, while drafts and submitted proposals are limited to
     * the active ones; see cosiCycleLegalValues.
     */
    private static final List<Cycle> CYCLES_APPROVED = ALL_CYCLES;
    private static List<Cycle> CYCLES_DRAFT = ACTIVE_CYCLES;

    public static final String EXCLUSIVEACCESSPERIOD = "Exclusive Access Period";

    // Phase override, initialized from the jwst.overridephase system property.
    protected static final CosiObject<JwstProposalPhase> sPhaseOverride = new CosiObject<>(getPhaseOverrideFromSystemProperty());

    /**
     * Returns null when the property is missing, empty, or rejected by
     * JwstProposalPhase.fromString, so a bad value simply means no override rather than a failure
     * at class load.
     */
    public static final JwstProposalPhase getPhaseOverrideFromSystemProperty()
    {
        final String override = System.getProperty("jwst.overridephase");
        if (override == null || override.isEmpty())
            return null;
        try {
            return JwstProposalPhase.fromString(override);
        } catch (IllegalArgumentException e) {
            // Invalid parameter, ignore.
            return null;
        }
    }

    /**
     * Each constant carries three flags in this order: engineering, pre-approved and draft-legal,
     * followed by its legal subcategories; isLegal combines the flags to decide which categories
     * the selection offers.
     */
    public enum Category
    {
        // Small text labels for Category box
        GO(false, false, true),
        SURVEY(false, false, true),
        ERS(false, false, false),
        AR(false, false, true),
        DD(false, false, true),
        GTO(false, true, true),
        /**
         * CAL and COM are the only categories given subcategories, so isSubcategoryAllowed is true
         * for just these two; CAL's list expands to MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC, OTE,
         * CROSS.
         */
        CAL(true, true, true, SubCategory.ANY_INSTRUMENT, SubCategory.FGS, SubCategory.SC, SubCategory.OTE, SubCategory.CROSS),
        ENG(true, true, true),
        NASA(false, true, true),
        COM(true, true, false, SubCategory.ANY_INSTRUMENT, SubCategory.FGS, SubCategory.SC, SubCategory.ERO, SubCategory.OTE);

        private final boolean fIsEngineering;
        private final boolean fPreApproved;
        private final boolean fDraftLegal;
        private final List<SubCategory> fLegalSubcats;

        public boolean isEngineering()
        {
            return fIsEngineering;
        }

        public boolean preApproved()
        {
            return fPreApproved;
        }

        public List<SubCategory> getLegalSubCategories()
        {
            return fLegalSubcats;
        }

        /**
         * True only when the constructor received at least one subcategory, which among these
         * constants means CAL and COM.
         */
        public boolean isSubcategoryAllowed()
        {
            return !fLegalSubcats.isEmpty();
        }

        /**
         * ANY_INSTRUMENT is replaced by the four instrument subcategories, so it never appears in
         * a built list itself; the result is an immutable list that callers cannot alter.
         */
        Category(boolean engineering, boolean preApproved, boolean draftLegal, SubCategory ... legalSubcategories)
        {
            fIsEngineering = engineering;
            fPreApproved = preApproved;
            fDraftLegal = draftLegal;

            ImmutableList.Builder<SubCategory> subcats = ImmutableList.builder();
            for (SubCategory specified : legalSubcategories) {
                // Only checked when assertions are enabled; with them off, a null would be added
                // and ImmutableList's builder would reject it.
                assert specified != null;
                if (SubCategory.ANY_INSTRUMENT.equals(specified))
                    subcats.add(SubCategory.MIRI, SubCategory.NIRCAM, SubCategory.NIRSPEC, SubCategory.NIRISS);
                else
                    subcats.add(specified);
            }

            fLegalSubcats = subcats.build();
        }

        /**
         * Worked through for a draft outside BelsaVel mode without Allow Restricted: GO, SURVEY,
         * AR, DD, GTO and NASA pass; CAL and ENG fail the engineering test; ERS and COM fail
         * because they are not draft-legal, whatever Allow Restricted says.
         */
        private boolean isLegal(JwstProposalPhase phase, boolean allowRestricted)
        {
            // A category is offered when the phase is approved or the category is draft-legal.
            // Engineering categories also need Allow Restricted or BelsaVel mode. For example, COM is
            // never offered before approval, and ENG in a draft needs Allow Restricted outside
            // BelsaVel mode.
            return (phase.isApproved() || fDraftLegal) && (allowRestricted || SystemProperties.isBelsaVelMode() || !isEngineering());
        }
    }

    /**
     * ANY_INSTRUMENT is only a shorthand for the Category constructor and is expanded there, so it
     * is never among a category's legal subcategories.
     */
    public enum SubCategory
    {
        ANY_INSTRUMENT, MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC, ERO, OTE, CROSS
    }

    /**
     * Each period pairs a month count, used by getExclusiveAccessPeriodAsNumber, with the label
     * that toString returns, so the selection displays "3 Months" rather than the constant name.
     */
    public enum ExclusiveAccessPeriod
    {
        // Aka "Small text labels for Exclusive Access Period box"
        MONTHS_0(0, "0 Months"),
        MONTHS_3(3, "3 Months"),
        MONTHS_6(6, "6 Months"),
        MONTHS_12(12, "12 Months");

        private final int months;
        private final String stringValue;

        ExclusiveAccessPeriod(int months, String stringValue)
        {
            this.months = months;
            this.stringValue = stringValue;
        }

        public int getMonths()
        {
            return months;
        }

        public String getStringValue()
        {
            return stringValue;
        }

        @Override
        public String toString()
        {
            return getStringValue();
        }

    }

    /**
     * Sizes are ordered by their inclusive hour ceilings; LARGE has a null ceiling and catches
     * everything above MEDIUM, so new sizes must keep ascending order with the open-ended one
     * last.
     */
    public enum ProposalSize
    {

        VERY_SMALL("Very Small", "VERY SMALL", 20),
        SMALL("Small", "SMALL", 50),
        MEDIUM("Medium", "MEDIUM", 130),
        LARGE("Large", "LARGE", null);

        private final String fName;
        private final String fSpartaValue;
        private final Integer fMaxHours;

        ProposalSize(String name, String spartaValue, Integer maxHours)
        {
            fName = name;
            fSpartaValue = spartaValue;
            fMaxHours = maxHours;
        }

        /**
         * Returns the first size whose ceiling is at least the given hours. isLast is tested
         * before the comparison, so LARGE's null ceiling is never unboxed, and get() cannot fail
         * because the last size always matches. Examples: 20 gives VERY_SMALL, 20.01 SMALL, 130
         * MEDIUM, 130.5 LARGE, and NaN fails every comparison and gives LARGE.
         */
        public static ProposalSize sizeOf(double hours)
        {
            return Arrays.stream(values()).filter(size -> size.isLast() || hours <= size.fMaxHours).findFirst().get();
        }

        /**
         * Compares the ordinal with the last index of values(), which returns a fresh array on
         * each call.
         */
        private boolean isLast()
        {
            return this.ordinal() == (values().length - 1);
        }

        /**
         * The upper-case form returned to callers of getProposalSizeSpartaValue, distinct from the
         * display name returned by toString.
         */
        public String getSpartaValue()
        {
            return fSpartaValue;
        }

        @Override
        public String toString()
        {
            return fName;
        }
    }

    /**
     * Each cycle pairs its number with a Project; only CYCLE_6 maps to OSS_NEXT_CYCLE, all earlier
     * ones to OSS.
     */
    public enum Cycle
    {
        // Aka "Small text labels for Cycle box"
        CYCLE_0(0, JwstCompatibility.OSS),
        CYCLE_1(1, JwstCompatibility.OSS),
        CYCLE_2(2, JwstCompatibility.OSS),
        CYCLE_3(3, JwstCompatibility.OSS),
        CYCLE_4(4, JwstCompatibility.OSS),
        CYCLE_5(5, JwstCompatibility.OSS),
        CYCLE_6(6, JwstCompatibility.OSS_NEXT_CYCLE);

        private final int cycle;
        private final Project oss;

        Cycle(int cycle, Project oss)
        {
            this.cycle = cycle;
            this.oss = oss;
        }

        public int getCycle()
        {
            return cycle;
        }

        public Project getOss()
        {
            return oss;
        }

        /**
         * Compares cycle numbers, not ordinals; cosiSetProperties uses isAfter(CYCLE_4) to mean
         * cycle 5 or later.
         */
        public boolean isAfter(Cycle cycle)
        {
            return this.cycle > cycle.cycle;
        }

        public boolean isEqualOrAfter(Cycle cycle)
        {
            return this.cycle >= cycle.cycle;
        }

        /**
         * The constant displays as its bare number, so CYCLE_6 appears as "6".
         */
        @Override
        public String toString()
        {
            return Integer.toString(cycle);
        }

        /**
         * A non-numeric string throws NumberFormatException, itself an IllegalArgumentException,
         * and a number with no constant, such as 7 or -1, makes valueOf throw
         * IllegalArgumentException.
         */
        public static Cycle fromNumericString(String cycle) throws IllegalArgumentException
        {
            return fromNumber(Integer.parseInt(cycle));
        }

        public static Cycle fromNumber(int cycle) throws IllegalArgumentException
        {
            // Relies on the constants being named CYCLE_ followed by the number; a new cycle needs
            // a constant named that way.
            return Cycle.valueOf("CYCLE_" + cycle);
        }
    }

    private final CosiConstrainedInt fProposalID;
    private final CosiConstrainedInt fNumPointings;
    private final CosiConstrainedDouble fMinPointingDur;
    private final CosiConstrainedDouble fPrefPointingDur;
    private final CosiConstrainedDouble fMaxPointingDur;
    private final CosiConstrainedSelection<Category> fCategory;
    private final CosiConstrainedSelection<Cycle> fCycle;
    /**
     * Error raised when an approved proposal's cycle differs from the cycle number in the server
     * program track; registered with the Propagator near the end of the constructor.
     */
    private final DiagnosticConstraint fCycleCheck;
    private final CosiConstrainedSelection<SubCategory> fSubCategory;
    private final CosiTinaField<ProposalSize> fProposalSize;
    private final TinaCosiDerivedField<Integer> fSurveyTotalTargetsRequested;
    private final CosiBooleanField fAllowRestricted;
    protected final CosiConstrainedSelection<JwstProposalPhase> fPhase;

    private final TinaCosiDuration fTimeRequestThisCyc;
    private final TinaCosiStringField fTimeRequestExplanation;
    private final TinaCosiDuration fNextCycleDuration;
    private final CosiConstrainedDouble fNextCyclePercent;
    private final TinaBooleanField fParallelNextCycle;
    private final TinaCosiDuration fCyclePlusTwoDuration;
    private final CosiConstrainedDouble fCyclePlusTwoPercent;
    private final TinaBooleanField fParallelCyclePlusTwo;
    private final TinaCosiDuration fCyclePlusThreeDuration;
    private final CosiConstrainedDouble fCyclePlusThreePercent;
    private final TinaBooleanField fParallelCyclePlusThree;
    private final TinaCosiDuration fCyclePlusFourDuration;
    private final CosiConstrainedDouble fCyclePlusFourPercent;
    private final TinaBooleanField fParallelCyclePlusFour;
    /**
     * All twelve future-cycle fields, so cosiRequiredForbiddenChecks can flag any of them on a
     * survey in one loop.
     */
    private final Set<TinaField<?>> fFutureCycleFields;

    private final TinaCosiStringField fUnschedulableExplanation;

    private final TinaCosiStringField fMazUsageExplanation;
    /**
     * Set by cosiMazExplanationRequired and read through isMazUsageExplanationRequired; not a form
     * field.
     */
    private final CosiBoolean fMazUsageExplanationRequired;

    private final JwstTargetOfOpportunityActivations fTargetOfOpportunityActivations;

    private final CosiConstrainedDouble fXmmNewtonKsec;
    private final CosiConstrainedDouble fChandraKsec;
    private final CosiConstrainedDouble fNOIRLabNights;
    private final CosiConstrainedDouble fNRAOHours;
    private final CosiConstrainedInt fHstOrbits;
    private final CosiConstrainedInt fTessTargets;
    private final CosiConstrainedDouble fALMAHours;
    private final CosiConstrainedDouble fNASAKeckNights;
    private final CosiBooleanField fCoordinatedTelescopeConfirmation;
    /**
     * The eight coordinated-time fields, in one array so constraints and
     * isCoordinatedTelescopeSelected can test them together.
     */
    private final CosiConstrainedComparable<? extends Number>[] fCoordinatedTime;
    private final CoordinatedTimeConstraints fCoordinatedTimeConstraint;

    private final CosiBooleanField fCalibProp;
    private final CosiBooleanField fTreasury;
    private final CosiBooleanField fJwstRomanScience;
    private final CosiBooleanField fHWOPrecursorScience;
    private final CosiBooleanField fLegacyProp;
    private final CosiBooleanField fTheoryProp;
    private final CosiBooleanField fCloudComputingProp;
    private final CosiBooleanField fDataSciProp;

    private final CosiBooleanField fGoArchival;
    private final CosiBooleanField fLongTermMonitoring;
    private final CosiBooleanField fMultiObservatory;
    private final CosiConstrainedSelection<ProposalInformation.MultiObservatoryRole> fMultiObservatoryRole;
    private final CosiConstrainedSelection<ProposalInformation.CoordinatedTac> fPrimaryTac;
    private final TinaCosiStringField fPrimaryProposalId;
    private final CosiConstrainedSelection<String> fDDType;

    private final CosiConstrainedSelection<ExclusiveAccessPeriod> fExclusiveAccessPeriod;

    private final CosiFileField fPdfAttachment;
    /**
     * Page count of the attached PDF as returned by the PDF check helper; null until cosiPdfCheck
     * stores a value.
     */
    protected final CosiInt fPdfAttachmentPageCount;

    /**
     * Record looked up from the status server by cosiProgramTrack; null when status is disabled,
     * no ID is set, or nothing was found. It drives approval, allocated time, the repeat discount,
     * survey allocation, the cycle check and investigator loading.
     */
    private final CosiObject<StatusServer.JwstProgramTrack> fProgramTrack;

    /**
     * Public, but made non-editable in the constructor; allocated and charged values are written
     * by the cosiAllocatedTime and cosiChargedTime constraints.
     */
    public final CosiConstrainedDouble fAllocatedTime;
    public final CosiConstrainedDouble fChargedTime;
    public final CosiConstrainedDouble fTotalDataVolume;
    public final CosiConstrainedDouble fParallelTime;
    public final CosiConstrainedDouble fScienceTime;

    private final TinaCosiDerivedField<Integer> fSurveyTargetAllocation;

    private final DiagnosticConstraint fSmartAccountingWarning;

    protected final JwstProposalDescription fProposalDescription;


    protected final JwstTeamExpertise fTeamExpertise;

    /**
     * Server connection properties; setServerProperties stores null in place of an empty set, and
     * getServerPropertiesForMode hands them out only in BelsaVel mode.
     */
    @CosiField(equivalenceTest = CosiObject.EquivalenceTest.EQUALITY)
    private final CosiObject<Properties> fServerProperties;

    /**
     * Steps run in order: the editing modes are filled before the phase field uses them, all
     * fields are built, diagnostic constraints are registered, child elements are inserted, and
     * Cosi.completeInitialization runs last, once every field is assigned.
     */
    public JwstProposalInformation()
    {
        super(Mission.JWST);

        // All phases are available as editing modes
        fEditingModes.addAll(Arrays.asList(JwstProposalPhase.values()));

        // Initialize Cosi fields and other components
        fProposalID = new CosiConstrainedInt(this, PROPOSAL_ID, false, 1, MAX_PROPOSAL_ID);
        fProposalID.setHelpInfo(JwstHelpInfo.PROP_ID);
        // Pure-parallel slot settings: a count from zero upward and durations in hours shown with
        // one decimal; each duration field gets its own DecimalFormat, which rounds half-even by
        // default.
        fNumPointings = new CosiConstrainedInt(this, NUMBER_OF_SLOTS, true, 0, Integer.MAX_VALUE);
        fNumPointings.setHelpInfo(JwstHelpInfo.PROP_PURE);
        fMinPointingDur = new CosiConstrainedDouble(this, MIN_SLOT_DUR, true, 0., Double.MAX_VALUE, new DecimalFormat("0.0"));
        fMinPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);
        fPrefPointingDur = new CosiConstrainedDouble(this, PREF_SLOT_DUR, false, 0., Double.MAX_VALUE, new DecimalFormat("0.0"));
        fPrefPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);
        fMaxPointingDur = new CosiConstrainedDouble(this, MAX_SLOT_DUR, false, 0., Double.MAX_VALUE, new DecimalFormat("0.0"));
        fMaxPointingDur.setHelpInfo(JwstHelpInfo.PROP_PURE);

        // Starts as GO; cosiSetLegalCategories later narrows the legal values to those allowed by
        // the phase and the Allow Restricted choice.
        fCategory = CosiConstrainedSelection.<Category>builder(this, CATEGORY, true)
                .setLegalValues(Category.values())
                .setInitialValue(Category.GO)
                .build();
        fCategory.setHelpInfo(JwstHelpInfo.PROP_CAT);

        // Starts at CURRENT_CYCLE with every cycle legal; cosiCycleLegalValues narrows the list by
        // phase afterwards.
        fCycle = CosiConstrainedSelection.<Cycle>builder(this, CYCLE, true)
                .setInitialValue(CURRENT_CYCLE)
                .setLegalValues(Cycle.values())
                .build();
        fCycle.setHelpInfo(JwstHelpInfo.PROP_CYCLE);

        fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK, fCycle, Severity.ERROR)
        {
            @Override
            public boolean isDiagNeeded()
            {
                final StatusServer.JwstProgramTrack programTrack = fProgramTrack.get();
                return getProposalPhase().isApproved()
                       && getCycle() != null
                       && programTrack != null
                       && getCycle().getCycle() != programTrack.CycleNumber;
            }

            @Override
            public Object[] getDiagStringArgs()
            {
                final StatusServer.JwstProgramTrack programTrack = fProgramTrack.get();
                return new Object[]{
                        getCycle() == null ? "" : String.valueOf(getCycle().getCycle()),
                        getProposalIdAsString(),
                        programTrack != null ? String.valueOf(programTrack.CycleNumber) : "",
                };
            }
        };

        // No initial value; cosiSetLegalSubcategories sets both the legal values and whether a
        // value is required.
        fSubCategory = CosiConstrainedSelection.<SubCategory>builder(this, SUBCATEGORY, true)
                .setLegalValues(SubCategory.values())
                .build();
        fSubCategory.setHelpInfo(JwstHelpInfo.PROP_SUBCAT);

        // Derived from the requested and future-cycle hours by calculateProposalSize, starting at
        // SMALL.
        fProposalSize = new TinaCosiDerivedField<>(this, PROPOSAL_SIZE, ProposalSize.SMALL, this::calculateProposalSize, 10, true);
        fProposalSize.setHelpInfo(JwstHelpInfo.PROP_SIZE);

        // Derived by calculateSurveyTotalTargetsRequested, starting at 0, so the int cast in its
        // getter does not meet a null before the first calculation.
        fSurveyTotalTargetsRequested = new TinaCosiDerivedField<Integer>(this, SURVEY_TOTAL_TARGETS_REQUESTED, 0, this::calculateSurveyTotalTargetsRequested);
        fSurveyTotalTargetsRequested.setHelpInfo(JwstHelpInfo.PROP_TOTAL_TARGETS);

        // Feeds cosiSetLegalCategories; while false, engineering categories are offered only in
        // BelsaVel mode.
        fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);
        fAllowRestricted.setHelpInfo(JwstHelpInfo.PROP_ALLOW);

        // Starts as DRAFT; cosiIncrementPhase recomputes it from the ID and the program track.
        fPhase = CosiConstrainedSelection.<JwstProposalPhase>builder(this, PHASE, true)
                .setLegalValues(fEditingModes)
                .setInitialValue(JwstProposalPhase.DRAFT)
                .build();

        // Time requests start at zero hours with no upper bound passed, and are displayed with the
        // shared rounding-up format.
        fTimeRequestThisCyc = new TinaCosiDuration(this, REQUESTED_THIS_CYC, false, TIME_REQUEST_MIN_DURATION,
                TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT, new Duration.Units[0]);
        fTimeRequestThisCyc.setHelpInfo(JwstHelpInfo.PROP_REQ_TIME);
        fTimeRequestExplanation = new TinaCosiStringField(this, EXPLAIN_TIME_REQUEST, false);
        fTimeRequestExplanation.setHelpInfo(JwstHelpInfo.PROP_REQ_TIME_EXP);
        fNextCycleDuration = new TinaCosiDuration(this, NEXT_CYC_HOURS, false, TIME_REQUEST_MIN_DURATION,
                TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT, new Duration.Units[0]);
        fNextCycleDuration.setHelpInfo(JwstHelpInfo.PROP_NEXT_CYC);
        // Percent fields have a zero minimum and a null maximum, and use the same one-decimal
        // rounding-up format.
        fNextCyclePercent = new CosiConstrainedDouble(this, NEXT_CYC_PERCENT, false, 0., null, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);

        fParallelNextCycle = new TinaBooleanField(this, PARALLEL_NEXT_CYC, false);
        fParallelNextCycle.setHelpInfo(JwstHelpInfo.PROP_NEXT_CYC);

        fCyclePlusTwoDuration = new TinaCosiDuration(this, CYCLE_PLUS_TWO_HOURS, false, TIME_REQUEST_MIN_DURATION,
                TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT, new Duration.Units[0]);
        fCyclePlusTwoDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
        fCyclePlusTwoPercent = new CosiConstrainedDouble(this, CYCLE_PLUS_TWO_PERCENT, false, 0., null, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);

        fParallelCyclePlusTwo = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_TWO, false);
        fParallelCyclePlusTwo.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

        fCyclePlusThreeDuration = new TinaCosiDuration(this, CYCLE_PLUS_THREE_HOURS, false, TIME_REQUEST_MIN_DURATION,
                TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT, new Duration.Units[0]);
        fCyclePlusThreeDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
        fCyclePlusThreePercent = new CosiConstrainedDouble(this, CYCLE_PLUS_THREE_PERCENT, false, 0., null, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);

        fParallelCyclePlusThree = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_THREE, false);
        fParallelCyclePlusThree.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

        fCyclePlusFourDuration = new TinaCosiDuration(this, CYCLE_PLUS_FOUR_HOURS, false, TIME_REQUEST_MIN_DURATION,
                TIME_REQUEST_MAX_DURATION, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT, new Duration.Units[0]);
        fCyclePlusFourDuration.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);
        fCyclePlusFourPercent = new CosiConstrainedDouble(this, CYCLE_PLUS_FOUR_PERCENT, false, 0., null, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);

        fParallelCyclePlusFour = new TinaBooleanField(this, PARALLEL_CYCLE_PLUS_FOUR, false);
        fParallelCyclePlusFour.setHelpInfo(JwstHelpInfo.PROP_THIRD_CYC);

        // Set.of builds an immutable set and throws IllegalArgumentException on a duplicate
        // element, so each field may appear only once here.
        fFutureCycleFields = Set.of(
                fNextCycleDuration,
                fNextCyclePercent,
                fParallelNextCycle,
                fCyclePlusTwoDuration,
                fCyclePlusTwoPercent,
                fParallelCyclePlusTwo,
                fCyclePlusThreeDuration,
                fCyclePlusThreePercent,
                fParallelCyclePlusThree,
                fCyclePlusFourDuration,
                fCyclePlusFourPercent,
                fParallelCyclePlusFour);

        fUnschedulableExplanation = new TinaCosiStringField(this, EXPLAIN_UNSCHEDULABLE, false);
        fUnschedulableExplanation.setHelpInfo(JwstHelpInfo.PROP_EXP_UNS);

        fMazUsageExplanation = new TinaCosiStringField(this, MAZ_USAGE_EXPLANATION, false);
        fMazUsageExplanation.setHelpInfo(JwstHelpInfo.PROP_MAZ);
        // Starts false; cosiMazExplanationRequired sets it once a parent and a cycle exist.
        fMazUsageExplanationRequired = CosiBoolean.make(false);

        // ToO stuff
        fTargetOfOpportunityActivations = new JwstTargetOfOpportunityActivations();

        // Coordinated Observations
        fXmmNewtonKsec = new CosiConstrainedDouble(this, XMM_NEWTON_KSEC, false, 0., 999.);
        fXmmNewtonKsec.setHelpInfo(JwstHelpInfo.PROP_X);

        fChandraKsec = new CosiConstrainedDouble(this, CHANDRAKSEC, false, 0., 999.);
        fChandraKsec.setHelpInfo(JwstHelpInfo.PROP_C);

        fNOIRLabNights = new CosiConstrainedDouble(this, NOIRLAB, false, 0., 999.);
        fNOIRLabNights.setHelpInfo(JwstHelpInfo.PROP_NOIRLAB);

        fNRAOHours = new CosiConstrainedDouble(this, NRAOHOURS, false, 0., 999.);
        fNRAOHours.setHelpInfo(JwstHelpInfo.PROP_NRAO);

        fHstOrbits = new CosiConstrainedInt(this, HSTORBITS, false, 0, 999);
        fHstOrbits.setHelpInfo(JwstHelpInfo.PROP_HST);

        fTessTargets = new CosiConstrainedInt(this, TESS_TARGETS, false, 0, 999);
        fTessTargets.setHelpInfo(JwstHelpInfo.PROP_TESS);

        fALMAHours = new CosiConstrainedDouble(this, ALMAHOURS, false, 0., 999.);
        fALMAHours.setHelpInfo(JwstHelpInfo.PROP_C);

        fNASAKeckNights = new CosiConstrainedDouble(this, NASAKECKNIGHTS, false, 0., 999.);
        fNASAKeckNights.setHelpInfo(JwstHelpInfo.PROP_C);

        fCoordinatedTelescopeConfirmation = new CosiBooleanField(this, NO_SIMILAR_PROPOSAL_SUBMISSIONS, false);

        // CoordinatedTimeConstraints receives these fields together with the confirmation
        // checkbox, and both of its constraints are registered with the Propagator straight after.
        fCoordinatedTime = new CosiConstrainedComparable[]{
                fXmmNewtonKsec,
                fChandraKsec,
                fNOIRLabNights,
                fNRAOHours,
                fHstOrbits,
                fTessTargets,
                fALMAHours,
                fNASAKeckNights,};
        fCoordinatedTimeConstraint = new CoordinatedTimeConstraints(JwstDiagnosticText.NO_COORDINATED_PROPOSAL_SUBMISSIONS,
                fCoordinatedTime,
                fCoordinatedTelescopeConfirmation);
        Propagator.addConstraint(fCoordinatedTimeConstraint.getDiagConstraint());
        Propagator.addConstraint(fCoordinatedTimeConstraint.getUncheckConstraint());

        // Categories
        fCalibProp = new CosiBooleanField(this, CALIBPROP, false);
        fTreasury = new CosiBooleanField(this, TREASURY, false);
        fJwstRomanScience = new CosiBooleanField(this, JWST_ROMAN_SCIENCE, false);
        fHWOPrecursorScience = new CosiBooleanField(this, HWO_PRECURSOR_SCIENCE, false);
        fLegacyProp = new CosiBooleanField(this, LEGACYPROP, false);
        fTheoryProp = new CosiBooleanField(this, THEORYPROP, false);
        fCloudComputingProp = new CosiBooleanField(this, CLOUDCOMPUTINGPROP, false);
        fDataSciProp = new CosiBooleanField(this, DATASCIPROP, false);

        fGoArchival = new CosiBooleanField(this, GO_ARCHIVAL, false);
        fLongTermMonitoring = new CosiBooleanField(this, LONG_TERM_MONITORING, false);
        fMultiObservatory = new CosiBooleanField(this, MULTI_OBSERVATORY, false);
        // Starts empty; configureMultiObservatoryOptions makes it required only for
        // multi-observatory proposals and forces PRIMARY for DD.
        fMultiObservatoryRole = CosiConstrainedSelection.<ProposalInformation.MultiObservatoryRole>builder(this, MULTI_OBSERVATORY_ROLE, true)
                .setLegalValues(ProposalInformation.MultiObservatoryRole.values())
                .setInitialValue(null)
                .build();
        // Only observatories returned by coordinatedWithJwst may be chosen as the primary.
        fPrimaryTac = CosiConstrainedSelection.<ProposalInformation.CoordinatedTac>builder(this, PRIMARY_TAC, true)
                .setLegalValues(ProposalInformation.CoordinatedTac.coordinatedWithJwst())
                .build();
        // Required only when the role is SECONDARY; see configureMultiObservatoryOptions.
        fPrimaryProposalId = new TinaCosiStringField(this, PRIMARY_PROPOSAL_ID, true);

        fDDType = CosiConstrainedSelection.<String>builder(this, DD_TYPE, true)
                .setLegalValues(TIME_CRITICAL, DISCOVERY)
                .build();

        fCalibProp.setHelpInfo(JwstHelpInfo.PROP_CALIB);
        fTreasury.setHelpInfo(JwstHelpInfo.PROP_TREASURY);
        fJwstRomanScience.setHelpInfo(JwstHelpInfo.PROP_ROMAN_PREP);
        fHWOPrecursorScience.setHelpInfo(JwstHelpInfo.PROP_HPS);
        fLegacyProp.setHelpInfo(JwstHelpInfo.PROP_LEGACY);
        fTheoryProp.setHelpInfo(JwstHelpInfo.PROP_THEORY);
        fCloudComputingProp.setHelpInfo(JwstHelpInfo.PROP_CLOUD_COMPUTING);
        fDataSciProp.setHelpInfo(JwstHelpInfo.PROP_DATASCI);
        fDDType.setHelpInfo(JwstHelpInfo.PROP_DD_TYPE);
        fGoArchival.setHelpInfo(JwstHelpInfo.PROP_GO_ARCHIVAL);
        fLongTermMonitoring.setHelpInfo(JwstHelpInfo.PROP_LONG_TERM_MON);
        fMultiObservatory.setHelpInfo(JwstHelpInfo.PROP_MULTI_OBSERVATORY);
        fMultiObservatoryRole.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);
        fPrimaryTac.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);
        fPrimaryProposalId.setHelpInfo(JwstHelpInfo.PROP_JWST_IS);

        // The default comes from getDefaultExclusiveAccessPeriod, and the legal values are
        // recomputed from the category by the constraint registered later in this constructor.
        fExclusiveAccessPeriod = CosiConstrainedSelection.<ExclusiveAccessPeriod>builder(this, EXCLUSIVEACCESSPERIOD, true)
                .setLegalValues(ExclusiveAccessPeriod.values())
                .setDefaultCalculator(this::getDefaultExclusiveAccessPeriod)
                .build();
        fExclusiveAccessPeriod.setHelpInfo(JwstHelpInfo.PROP_PERIOD);

        // Accepts PDF files only; cosiPdfCheck inspects the chosen file and records its page
        // count.
        fPdfAttachment = new CosiFileField(this, PDF_ATTACHMENT, true);
        fPdfAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);
        fPdfAttachment.setHelpInfo(JwstHelpInfo.PROP_PDF);
        fPdfAttachmentPageCount = new CosiInt(null);

        fProgramTrack = new CosiObject<>();

        // Allocated time has no initial value and stays null until a program track yields one; it
        // is read-only in the form.
        fAllocatedTime = new CosiConstrainedDouble(this, ALLOCATED_TIME, false, 0., Double.MAX_VALUE, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
        fAllocatedTime.setEditable(false);
        fAllocatedTime.setHelpInfo(JwstHelpInfo.PROP_SCI_TIME);
        fChargedTime = new CosiConstrainedDouble(this, CHARGED_TIME, false, 0., Double.MAX_VALUE, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
        // Starts at 0.0 so getChargedTime, which unboxes the value, has a number before
        // cosiChargedTime first runs.
        fChargedTime.set(0.0);
        fChargedTime.setEditable(false);
        fChargedTime.setHelpInfo(JwstHelpInfo.PROP_CHARGE_TIME);
        // Data volume is shown with two decimals and is filled by cosiDataVolume.
        fTotalDataVolume = new CosiConstrainedDouble(this, TOTAL_DATA_VOLUME, false, 0., Double.MAX_VALUE, new DecimalFormat("0.00"));
        fTotalDataVolume.set(0.0);
        fTotalDataVolume.setEditable(false);
        fTotalDataVolume.setHelpInfo(JwstHelpInfo.PROP_DATA_VOLUME);
        fParallelTime = new CosiConstrainedDouble(this, PARALLEL_TIME, false, 0., Double.MAX_VALUE, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
        fParallelTime.setEditable(false);
        fScienceTime = new CosiConstrainedDouble(this, SCIENCE_TIME, false, 0., Double.MAX_VALUE, PROPOSAL_CHARGED_AND_ALLOCATED_FORMAT);
        fScienceTime.setEditable(false);
        fScienceTime.setHelpInfo(JwstHelpInfo.PROP_SCI_TIME);

        // Starts null and is filled from the program track, for surveys only.
        fSurveyTargetAllocation = new TinaCosiDerivedField<Integer>(this, SURVEY_TARGET_ALLOCATION, null, this::calculateSurveyTargetAllocation);
        fSurveyTargetAllocation.setHelpInfo(JwstHelpInfo.PROP_TARGET_ALLOCATION);

        // Warning when any visit's smart accounting is out of date in a smart-accounting proposal.
        fSmartAccountingWarning = new DiagnosticConstraint(JwstDiagnosticText.WARN_SMART_ACCOUNTING_OUT_OF_DATE, fChargedTime, Severity.WARNING)
        {
            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded()
            {
                // isSmartAccountingUpToDate returns true when there is no document, so the &&
                // stops there and getTinaDocument() is never dereferenced while null.
                return !isSmartAccountingUpToDate()
                       && getTinaDocument().isSmartAccountingProposal();
            }
        };

        // These two elements are inserted as children at positions 0 and 1 below, and clear()
        // reinserts them.
        fProposalDescription = new JwstProposalDescription();
        fTeamExpertise = new JwstTeamExpertise();

        fServerProperties = new CosiObject<>();

        // Warning-level check that charged time exceeds allocated time, skipped for surveys and
        // when either time is unset.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.OVER_ALLOCATED_TIME, fChargedTime)
        {
            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[]{getChargedTimeAsString(), getAllocatedTimeAsString()};
            }

            @Override
            public boolean isDiagNeeded()
            {
                // The overallocation check can be turned off with a system property
                if (Boolean.getBoolean(OVERALLOCATION_PROPERTY))
                    return false;
                // Compares the fields' string forms parsed as floats, not the raw doubles, and
                // only after both fields are known to be specified.
                return JwstProposalInformation.this.getCategory() != Category.SURVEY &&
                        fChargedTime.isSpecified() &&
                        fAllocatedTime.isSpecified() &&
                        Float.parseFloat(getChargedTimeAsString()) > Float.parseFloat(getAllocatedTimeAsString());
            }
        });
        // Raised for a multi-observatory proposal that is PRIMARY and not yet approved when no
        // coordinated-time field both exists by name for this element and holds a value.
        Propagator.addConstraint(new DiagnosticConstraint(DocumentModelDiagnosticText.MULTI_OBSERVATORY_PRIMARY_REQUIRES_COORDINATED_REQUEST, fMultiObservatoryRole)
        {
            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded()
            {
                return isMultiObservatory()
                        && fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.PRIMARY
                        && getProposalPhase() != JwstProposalPhase.APPROVED
                        && Arrays.stream(fCoordinatedTime).noneMatch(field -> getTinaField(field.getName()) != null && field.get() != null);
            }
        });
        // Flags a non-survey program whose charged time reaches 10000 hours, passing the charged
        // time to the message.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TOTAL_PROGRAM_SIZE, fChargedTime)
        {
            @Override
            public boolean isDiagNeeded()
            {
                return JwstProposalInformation.this.getCategory() != Category.SURVEY && getChargedTime() >= 10000;
            }

            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[]{getChargedTime()};
            }
        });
        // Error when a pre-approved category (GTO, CAL, ENG, NASA or COM) is chosen before the
        // phase is approved.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NOT_APPROVED, fCategory, Severity.ERROR)
        {
            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[]{getCategory()};
            }
            @Override
            public boolean isDiagNeeded()
            {
                return getCategory() != null && getCategory().preApproved() && !getProposalPhase().isApproved();
            }
        });
        // Warning when cycle 0 is chosen for any category but COM; cosiSetCycle0ForCommissioning
        // covers the reverse by forcing cycle 0 for COM.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.CYCLE_0_COM_ONLY, fCycle, Severity.WARNING)
        {
            @Override
            public Object[] getDiagStringArgs()
            {
                return new Object[]{};
            }
            @Override
            public boolean isDiagNeeded()
            {
                return (getCycle() != null) && (getCategory() != null) && (getCycle().equals(Cycle.CYCLE_0) && !getCategory().equals(Category.COM));
            }
        });

        // Warning when the phase reports submitted but no proposal ID is set.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MISSING_PROPOSAL_ID, fProposalID, Severity.WARNING)
        {
                @Override
                public Object[] getDiagStringArgs()
                {
                    return new Object[]{};
                }

            @Override
            public boolean isDiagNeeded()
            {
                return JwstProposalInformation.this.getProposalID() == null &&
                        getProposalPhase().isSubmitted();
            }
        });

        // Organize elements
        setupFields();

        fActions = List.of(newCoIAction);

        // Initialize listeners and elements
        addPropertyChangeListener(this);
        // Description first and team expertise second; clear() repeats these two inserts with the
        // same positions.
        insert(fProposalDescription, 0, true);
        insert(fTeamExpertise, 1, true);
        add(fTargetOfOpportunityActivations, true);

        // Additional constraints
        Propagator.addConstraint(new Constraint(this, "Set ExclusiveAccessPeriod Legal Values")
        {
            @Override
            public void run()
            {
                fExclusiveAccessPeriod.setLegalValues(getExclusiveAccessPeriodRange());
            }
        });

        // Registered only after the program track field exists, which both checks read.
        Propagator.addConstraint(fCycleCheck);
        Propagator.addConstraint(fSmartAccountingWarning);

        // Fields are initialized, complete the initialization of these elements
        Cosi.completeInitialization(this, JwstProposalInformation.class);
    }

    /**
     * Attaches help entries to inherited fields only; fields built in the constructor set their
     * own help inline.
     */
    private void setupFields()
    {
        fTitle.setHelpInfo(JwstHelpInfo.PROP_TITLE);
        fAbstract.setHelpInfo(JwstHelpInfo.PROP_ABSTRACT);
        fPureParallelProposal.setHelpInfo(JwstHelpInfo.PROP_PURE);
        fScientificCategory.setHelpInfo(JwstHelpInfo.PROP_SCI_CAT);
        fScienceKeywords.setHelpInfo(JwstHelpInfo.PROP_KEYWORD);
        fAlternateCategory.setHelpInfo(JwstHelpInfo.PROP_ALT_CAT);
    }

    /**
     * Narrows the inherited document to the JWST specification; the cast throws ClassCastException
     * if the document is of another type.
     */
    @Override
    public JwstProposalSpecification getTinaDocument()
    {
        return (JwstProposalSpecification)super.getTinaDocument();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent)
    {

    }

    /**
     * After super.clear(), the description and team expertise are inserted again at positions 0
     * and 1, so they stay first among the children.
     */
    @Override
    public void clear()
    {
        super.clear();

        insert(fProposalDescription, 0, true);
        insert(fTeamExpertise, 1, true);
    }

    /**
     * Resets the program track, proposal ID, phase and cycle to the draft state.
     */
    public void resetToDraft()
    {
        fProgramTrack.set(null);
        setProposalID(null);
        setProposalPhaseOverride(null);

        setCycle(CURRENT_CYCLE);
        fPhase.set(JwstProposalPhase.DRAFT);

        fBelsaVelInvestigators.clear();
    }

    @Override
    protected JwstPrincipalInvestigator createPrincipalInvestigator()
    {
        return new JwstPrincipalInvestigator();
    }

    @Override
    public JwstPrincipalInvestigator getPrincipalInvestigator()
    {
        return (JwstPrincipalInvestigator)super.getPrincipalInvestigator();
    }

    /**
     * The new investigator is inserted at the old one's index before the old one is removed, so it
     * takes over the same position in the child list.
     */
    public void setPrincipalInvestigator(JwstPrincipalInvestigator pInvestigator)
    {
        // Make sure we remove the old value out of the list
        PrincipalInvestigator oldInvestigator = this.fPrincipalInvestigator;
        int index = indexOf(oldInvestigator);

        // Add the new value to the list. This will set it automatically.
        this.fPrincipalInvestigator = pInvestigator;
        insert(this.fPrincipalInvestigator, index, true);

        // Remove the old value
        remove(oldInvestigator);
    }

    /**
     * Inserted directly after the last investigator, so co-investigators stay grouped after the
     * existing ones.
     */
    public void addCoInvestigator(JwstCoInvestigator pInvestigator)
    {
        edu.belsavel.apt.model.Investigator lastInvestigator = getLastInvestigator();
        int index = indexOf(lastInvestigator);
        insert(pInvestigator, index + 1, true);
    }

    public ProposalDescription getProposalDescription()
    {
        assert (fProposalDescription != null);
        return fProposalDescription;
    }

    @Override
    public JwstTeamExpertise getTeamExpertiseElement()
    {
        assert (fTeamExpertise != null);
        return fTeamExpertise;
    }

    public Integer getProposalID()
    {
        return (Integer)fProposalID.getValue();
    }

    public String getProposalIdAsString()
    {
        return fProposalID.getValueAsString();
    }

    public void setProposalID(Integer proposalID)
    {
        fProposalID.set(proposalID);
    }

    public void setProposalIdFromString(String pProposalIdAsString)
    {
        fProposalID.setValueFromString(pProposalIdAsString);
    }

    public Category getCategory()
    {
        return fCategory.getValue();
    }

    public String getCategoryAsString()
    {
        return fCategory.getValueAsString();
    }

    public void setCategory(Category category)
    {
        fCategory.setValue(category);
    }

    public void setCategoryFromString(String pCategoryAsString)
    {
        fCategory.setValueFromString(pCategoryAsString);
    }

    /**
     * Return whether or not the currently selected Category is considered a science Category.
     *
     * @return true when the currently selected Category is considered a science Category
     */
    public boolean isScienceCategory()
    {
        return getCategory() != null && !getCategory().isEngineering();
    }

    public Cycle getCycle()
    {
        return fCycle.getValue();
    }

    public String getCycleAsString()
    {
        return fCycle.getValueAsString();
    }

    public void setCycle(Cycle cycle)
    {
        fCycle.setValue(cycle);
    }

    public void setCycleFromString(String pCycleAsString)
    {
        fCycle.setValueFromString(pCycleAsString);
    }

    public boolean hasSubmissionData()
    {
        return SubmissionRecord.fromDocument(getTinaDocument()) != null;
    }

    /**
     * A blank ID is turned into null first, so an assigned ID of "1234" against an empty field
     * counts as a mismatch; no record, or a record without an assigned ID, never does.
     */
    public boolean submissionIdMismatch()
    {
        final SubmissionRecord submissionRecord = SubmissionRecord.fromDocument(getTinaDocument());
        return submissionRecord != null
               && submissionRecord.getAssignedId() != null
               && !submissionRecord.getAssignedId().equals(Strings.emptyToNull(getProposalIdAsString()));
    }

    /**
     * Compares the text forms of the cycles; when either side is null or empty the check gives
     * false rather than a mismatch.
     */
    public boolean submissionCycleMismatch()
    {
        final SubmissionRecord submissionRecord = SubmissionRecord.fromDocument(getTinaDocument());
        if (submissionRecord == null) {
            return false;
        }

        final String submissionCycle = submissionRecord.getCycle();
        final String cycle = getCycleAsString();
        return !Strings.isNullOrEmpty(submissionCycle)
               && !Strings.isNullOrEmpty(cycle)
               && !submissionCycle.equals(cycle);
    }

    /**
     * Unboxes the field value directly.
     */
    public boolean isPureParallelProposal()
    {
        return fPureParallelProposal.getValue();
    }

    public void setPureParallelProposal(boolean isPureParallel)
    {
        fPureParallelProposal.setValue(isPureParallel);
    }

    public Integer getNumPointings()
    {
        return (Integer)fNumPointings.get();
    }

    public void setNumPointings(Integer pPointings)
    {
        fNumPointings.set(pPointings);
    }

    public Double getMinPointingDur()
    {
        return (Double)fMinPointingDur.get();
    }

    public void setMinPointingDur(Double pDuration)
    {
        fMinPointingDur.set(pDuration);
    }

    public Double getPrefPointingDur()
    {
        return (Double)fPrefPointingDur.get();
    }

    public void setPrefPointingDur(Double pDuration)
    {
        fPrefPointingDur.set(pDuration);
    }

    public Double getMaxPointingDur()
    {
        return (Double)fMaxPointingDur.get();
    }

    public void setMaxPointingDur(Double pDuration)
    {
        fMaxPointingDur.set(pDuration);
    }

    /**
     * Null when no request is entered; calculateProposalSize then falls back to the charged time.
     */
    public Duration getTimeRequest()
    {
        return (Duration) fTimeRequestThisCyc.getValue();
    }

    public String getTimeRequestAsString()
    {
        return fTimeRequestThisCyc.getValueAsString();
    }

    public void setTimeRequest(Duration timeRequest)
    {
        fTimeRequestThisCyc.set(timeRequest);
    }

    public void setTimeRequestFromString(String pTimeAsString)
    {
        fTimeRequestThisCyc.setValueFromString(pTimeAsString);
    }

    public String getTimeRequestExplanation()
    {
        return (String) fTimeRequestExplanation.getValue();
    }

    public String getTimeRequestExplanationAsString()
    {
        return fTimeRequestExplanation.getValueAsString();
    }

    public void setTimeRequestExplanation(String text)
    {
        fTimeRequestExplanation.set(text);
    }

    public void setTimeRequestExplanationFromString(String text)
    {
        fTimeRequestExplanation.setValueFromString(text);
    }

    public Duration getNextCycleDuration()
    {
        return (Duration) fNextCycleDuration.getValue();
    }

    public String getNextCycleDurationAsString()
    {
        return fNextCycleDuration.getValueAsString();
    }

    public void setNextCycleDuration(Duration nextCycleDuration)
    {
        fNextCycleDuration.set(nextCycleDuration);
    }

    public void setNextCycleDurationFromString(String pNextCycleDurationAsString)
    {
        fNextCycleDuration.setValueFromString(pNextCycleDurationAsString);
    }

    public Double getNextCyclePercent()
    {
        return (Double) fNextCyclePercent.getValue();
    }

    public String getNextCyclePercentAsString()
    {
        return fNextCyclePercent.getValueAsString();
    }

    public void setNextCyclePercent(Double nextCyclePercent)
    {
        fNextCyclePercent.set(nextCyclePercent);
    }

    public void setNextCyclePercentFromString(String pNextCyclePercentAsString)
    {
        fNextCyclePercent.setValueFromString(pNextCyclePercentAsString);
    }

    public Boolean getParallelNextCycle()
    {
        return fParallelNextCycle.getValue();
    }

    public String getParallelNextCycleAsString()
    {
        return fParallelNextCycle.toString();
    }

    public void setParallelNextCycle(Boolean b)
    {
        fParallelNextCycle.setValue(b);
    }

    public void setParallelNextCycleFromString(String pParallelNextCycleAsString)
    {
        fParallelNextCycle.setValueFromString(pParallelNextCycleAsString);
    }

    public Duration getCyclePlusTwoDuration()
    {
        return (Duration) fCyclePlusTwoDuration.getValue();
    }

    public String getCyclePlusTwoDurationAsString()
    {
        return fCyclePlusTwoDuration.getValueAsString();
    }

    public void setCyclePlusTwoDuration(Duration cyclePlusTwoDuration)
    {
        fCyclePlusTwoDuration.set(cyclePlusTwoDuration);
    }

    public void setCyclePlusTwoDurationFromString(String pCyclePlusTwoDurationAsString)
    {
        fCyclePlusTwoDuration.setValueFromString(pCyclePlusTwoDurationAsString);
    }

    public Double getCyclePlusTwoPercent()
    {
        return (Double) fCyclePlusTwoPercent.getValue();
    }

    public String getCyclePlusTwoPercentAsString()
    {
        return fCyclePlusTwoPercent.getValueAsString();
    }

    public void setCyclePlusTwoPercent(Double cyclePlusTwoPercent)
    {
        fCyclePlusTwoPercent.set(cyclePlusTwoPercent);
    }

    public void setCyclePlusTwoPercentFromString(String pCyclePlusTwoPercentAsString)
    {
        fCyclePlusTwoPercent.setValueFromString(pCyclePlusTwoPercentAsString);
    }

    public Boolean getParallelCyclePlusTwo()
    {
        return fParallelCyclePlusTwo.getValue();
    }

    public String getParallelCyclePlusTwoAsString()
    {
        return fParallelCyclePlusTwo.toString();
    }

    public void setParallelCyclePlusTwo(Boolean b)
    {
        fParallelCyclePlusTwo.setValue(b);
    }

    public void setParallelCyclePlusTwoFromString(String pParallelCyclePlusTwoAsString)
    {
        fParallelCyclePlusTwo.setValueFromString(pParallelCyclePlusTwoAsString);
    }

    public Duration getCyclePlusThreeDuration()
    {
        return (Duration) fCyclePlusThreeDuration.getValue();
    }

    public String getCyclePlusThreeDurationAsString()
    {
        return fCyclePlusThreeDuration.getValueAsString();
    }

    public void setCyclePlusThreeDuration(Duration cyclePlusThreeDuration)
    {
        fCyclePlusThreeDuration.set(cyclePlusThreeDuration);
    }

    public void setCyclePlusThreeDurationFromString(String pCyclePlusThreeDurationAsString)
    {
        fCyclePlusThreeDuration.setValueFromString(pCyclePlusThreeDurationAsString);
    }

    public Double getCyclePlusThreePercent()
    {
        return (Double) fCyclePlusThreePercent.getValue();
    }

    public String getCyclePlusThreePercentAsString()
    {
        return fCyclePlusThreePercent.getValueAsString();
    }

    public void setCyclePlusThreePercent(Double cyclePlusThreePercent)
    {
        fCyclePlusThreePercent.set(cyclePlusThreePercent);
    }

    public void setCyclePlusThreePercentFromString(String pCyclePlusThreePercentAsString)
    {
        fCyclePlusThreePercent.setValueFromString(pCyclePlusThreePercentAsString);
    }

    public Boolean getParallelCyclePlusThree()
    {
        return fParallelCyclePlusThree.getValue();
    }

    public String getParallelCyclePlusThreeAsString()
    {
        return fParallelCyclePlusThree.toString();
    }

    public void setParallelCyclePlusThree(Boolean b)
    {
        fParallelCyclePlusThree.setValue(b);
    }

    public void setParallelCyclePlusThreeFromString(String pParallelCyclePlusThreeAsString)
    {
        fParallelCyclePlusThree.setValueFromString(pParallelCyclePlusThreeAsString);
    }

    public Duration getCyclePlusFourDuration()
    {
        return (Duration) fCyclePlusFourDuration.getValue();
    }

    public String getCyclePlusFourDurationAsString()
    {
        return fCyclePlusFourDuration.getValueAsString();
    }

    public void setCyclePlusFourDuration(Duration cyclePlusFourDuration)
    {
        fCyclePlusFourDuration.set(cyclePlusFourDuration);
    }

    public void setCyclePlusFourDurationFromString(String pCyclePlusFourDurationAsString)
    {
        fCyclePlusFourDuration.setValueFromString(pCyclePlusFourDurationAsString);
    }

    public Double getCyclePlusFourPercent()
    {
        return (Double) fCyclePlusFourPercent.getValue();
    }

    public String getCyclePlusFourPercentAsString()
    {
        return fCyclePlusFourPercent.getValueAsString();
    }

    public void setCyclePlusFourPercent(Double cyclePlusFourPercent)
    {
        fCyclePlusFourPercent.set(cyclePlusFourPercent);
    }

    public void setCyclePlusFourPercentFromString(String pCyclePlusFourPercentAsString)
    {
        fCyclePlusFourPercent.setValueFromString(pCyclePlusFourPercentAsString);
    }

    public Boolean getParallelCyclePlusFour()
    {
        return fParallelCyclePlusFour.getValue();
    }

    public String getParallelCyclePlusFourAsString()
    {
        return fParallelCyclePlusFour.toString();
    }

    public void setParallelCyclePlusFour(Boolean b)
    {
        fParallelCyclePlusFour.setValue(b);
    }

    public void setParallelCyclePlusFourFromString(String pParallelCyclePlusFourAsString)
    {
        fParallelCyclePlusFour.setValueFromString(pParallelCyclePlusFourAsString);
    }

    /**
     * Checks if this proposal has a non-zero time request for any future cycle.
     *
     * @return True if the time request is greater than zero.
     */
    public boolean hasFutureCycleRequest()
    {
        // Check if this proposal has a positive future time request.
        return (isPositive(getNextCyclePercent()) || isPositive(getNextCycleDuration()))
            || (isPositive(getCyclePlusTwoPercent()) || isPositive(getCyclePlusTwoDuration()))
            || (isPositive(getCyclePlusThreePercent()) || isPositive(getCyclePlusThreeDuration()))
            || (isPositive(getCyclePlusFourPercent()) || isPositive(getCyclePlusFourDuration()));
    }

    /**
     * Returns the largest number of future cycles with active time requests, or 0 if there are none.
     */
    public int getFutureCycles()
    {
        // If this proposal has any futures returns the largest number of future cycles, 0 otherwise.
        if (isPositive(getCyclePlusFourPercent()) || isPositive(getCyclePlusFourDuration())) {
            return 4;
        }
        if (isPositive(getCyclePlusThreePercent()) || isPositive(getCyclePlusThreeDuration())) {
            return 3;
        }
        if (isPositive(getCyclePlusTwoPercent()) || isPositive(getCyclePlusTwoDuration())) {
            return 2;
        }
        if (isPositive(getNextCyclePercent()) || isPositive(getNextCycleDuration())) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns true if the number has been specified and is positive.
     */
    private boolean isPositive(Double number)
    {
        return (number != null && number > 0);
    }

    /**
     * Returns true if the duration has been specified and is positive.
     */
    private boolean isPositive(Duration duration)
    {
        return (duration != null && duration.getValue() > 0);
    }

    public String getUnschedulableExplanation()
    {
        return (String) fUnschedulableExplanation.getValue();
    }

    public String getUnschedulableExplanationAsString()
    {
        return fUnschedulableExplanation.getValueAsString();
    }

    public void setUnschedulableExplanation(String pUnschedulableExplanation)
    {
        fUnschedulableExplanation.set(pUnschedulableExplanation);
    }

    public void setUnschedulableExplanationFromString(String pUnschedulableExplanationAsString)
    {
        fUnschedulableExplanation.setValueFromString(pUnschedulableExplanationAsString);
    }

    /**
     * True when cosiCheckSchedulable made the explanation required and no explanation has been
     * entered.
     */
    public boolean isUnschedulabilityUnexplained()
    {
        return fUnschedulableExplanation.isRequired() && !isUnschedulabilityExplained();
    }

    public String getMazUsageExplanationAsString()
    {
        return fMazUsageExplanation.getValueAsString();
    }

    public void setMazUsageExplanationFromString(String pMazUsageExplanationAsString)
    {
        fMazUsageExplanation.setValueFromString(pMazUsageExplanationAsString);
    }

    /**
     * True only when the explanation is both required and entered; when it is not required this
     * gives false even if text is present.
     */
    public boolean isMazUsageExplained()
    {
        return isMazUsageExplanationRequired() && fMazUsageExplanation.isSpecified();
    }

    public boolean isMazUsageExplanationRequired()
    {
        return fMazUsageExplanationRequired.get();
    }

    public boolean isUnschedulabilityExplained()
    {
        return fUnschedulableExplanation.isSpecified();
    }

    public SubCategory getSubCategory()
    {
        return fSubCategory.getValue();
    }

    public String getSubCategoryAsString()
    {
        return fSubCategory.getValueAsString();
    }

    public void setSubCategory(SubCategory subCategory)
    {
        fSubCategory.setValue(subCategory);
    }

    public boolean isDefaultExclusiveAccessPeriod()
    {
        return fExclusiveAccessPeriod.isDefault();
    }

    /**
     * The checks run in order and the first match wins. AR, CAL, DD, ENG, ERS and NASA give 0
     * months and COM gives 12; GO gives 0 when treasury or calibration, LARGE, or pure parallel;
     * any category reaching the JRS or HPS flags then gives 0; all else, such as a plain SURVEY or
     * GTO, gives 12. A null category is not in the set and falls through to the flag checks.
     */
    public ExclusiveAccessPeriod getDefaultExclusiveAccessPeriod()
    {
        final Set<Category> zeroMonthPeriod = ImmutableSet.of(Category.AR, Category.CAL, Category.DD, Category.ENG, Category.ERS, Category.NASA);

        final Category category = getCategory();
        if (zeroMonthPeriod.contains(category)) {
            return ExclusiveAccessPeriod.MONTHS_0;
        } else if (category == Category.COM) {
            return ExclusiveAccessPeriod.MONTHS_12;
        } else if (category == Category.GO && (isTreasury() || isCalibProp())) {
            return ExclusiveAccessPeriod.MONTHS_0;
        } else if (category == Category.GO && ProposalSize.LARGE == getProposalSize()) {
            return ExclusiveAccessPeriod.MONTHS_0;
        } else if (category == Category.GO && isPureParallelProposal()) {
            return ExclusiveAccessPeriod.MONTHS_0;
        } else if (isJwstRomanScience()) {
            return ExclusiveAccessPeriod.MONTHS_0;
        } else if (isHWOPrecursorScience()) {
            return ExclusiveAccessPeriod.MONTHS_0;
        }
        return ExclusiveAccessPeriod.MONTHS_12;
    }

    /**
     * True when there is no document, when getVisits yields null, or when there are no visits,
     * since allMatch on an empty stream is true; otherwise every visit must report up to date.
     */
    public boolean isSmartAccountingUpToDate()
    {
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getVisits)
                .map(visits -> visits.stream().allMatch(JwstVisit::isSmartAccountingUpToDate))
                .orElse(true);
    }

    /**
     * Returns a new mutable list each call: every period when the category is unset or not AR, CAL
     * or ENG, and only 0 months for those three.
     */
    public List<ExclusiveAccessPeriod> getExclusiveAccessPeriodRange()
    {
        final Category category = getCategory();
        if (category == null) {
            return Lists.newArrayList(ExclusiveAccessPeriod.values());
        }

        switch (category) {
            case AR, CAL, ENG -> {
                return Lists.newArrayList(ExclusiveAccessPeriod.MONTHS_0);
            }
        }
        return Lists.newArrayList(ExclusiveAccessPeriod.values());
    }

    public ExclusiveAccessPeriod getExclusiveAccessPeriod()
    {
        return fExclusiveAccessPeriod.get();
    }

    /**
     * The assert is checked only with assertions enabled; otherwise a null period throws
     * NullPointerException in the next call.
     */
    public String getExclusiveAccessPeriodAsString()
    {
        assert (getExclusiveAccessPeriod() != null) : "null should be impossible in the GUI";

        return getExclusiveAccessPeriod().getStringValue();
    }

    public int getExclusiveAccessPeriodAsNumber()
    {
        assert (getExclusiveAccessPeriod() != null) : "null should be impossible in the GUI";

        return getExclusiveAccessPeriod().getMonths();
    }

    public String getExclusiveAccessPeriodAsSerializationString()
    {
        return fExclusiveAccessPeriod.getValueAsSerializationString();
    }

    public void setExclusiveAccessPeriod(ExclusiveAccessPeriod period)
    {
        fExclusiveAccessPeriod.set(period);
    }

    public void setExclusiveAccessPeriodFromSerializationString(String period)
    {
        fExclusiveAccessPeriod.setValueFromSerializationString(period);
    }

    public ProposalSize getProposalSize()
    {
        return fProposalSize.get();
    }

    public String getProposalSizeAsString()
    {
        return JwstProposalInformation.this.fProposalSize.getValueAsString();
    }

    public String getProposalSizeSpartaValue()
    {
        return getProposalSize().getSpartaValue();
    }

    /**
     * Casts the derived value to int; it starts at 0.
     */
    public int getSurveyTotalTargetsRequested()
    {
        return (int)fSurveyTotalTargetsRequested.get();
    }

    public String getDDType()
    {
        return fDDType.get();
    }

    public void setDDType(String value)
    {
        fDDType.set(value);
    }

    /**
     * Sums the targets requested by every observation, skipping nulls: observations asking for 3,
     * nothing and 5 give 8. Non-survey proposals give 0 without reading observations; a survey
     * needs a document.
     */
    private int calculateSurveyTotalTargetsRequested()
    {
        // Only applies to survey proposals
        if (Category.SURVEY != getCategory()) {
            return 0;
        }

        return getTinaDocument().getObservations().stream()
                .map(JwstObservation::getSurveyTargetsRequested)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .sum();
    }

    /**
     * Null for non-survey proposals and when there is no program track; otherwise the track's
     * target allocation.
     */
    private Integer calculateSurveyTargetAllocation()
    {
        // Only applies to survey proposals
        if (Category.SURVEY != getCategory()) {
            return null;
        }

        return Optional.ofNullable(fProgramTrack.get())
                .map(programTrack -> programTrack.TargetAllocation)
                .orElse(null);
    }

    /**
     * Base hours are the time request, or the charged time when no request exists. The percentages
     * scale the base and the future hours are added, with cycles plus three and four counted only
     * for long-term monitoring. Example: a 40-hour request, 25 percent next cycle and 10 hours in
     * cycle plus two give 40 + 10 + 10 = 60 hours, which is MEDIUM.
     */
    protected ProposalSize calculateProposalSize()
    {
        // Get the initial input hours
        final double initialPrimeTime = Optional.ofNullable(getTimeRequest())
                .map(Duration::inHours).orElse(getChargedTime());

        // Calculate the sum of time from requested future cycles
        final double initialFuturePrimeTime = Stream.of(
                        getNextCycleDuration(),
                        getCyclePlusTwoDuration(),
                        isLongTermMonitoring() ? CycleThreeAndFourHours() : new Duration(0.0, Duration.HOURS))
                .filter(Objects::nonNull)
                .mapToDouble(Duration::inHours)
                .sum();

        // Multiply the initial input hours by the future cycle percentages and add
        // the result to the initial input hours and the total future prime time request.
        final double totalFuturePrimeTime = Stream.of(
                        getNextCyclePercent(),
                        getCyclePlusTwoPercent(),
                        Double.valueOf(isLongTermMonitoring() ? CycleThreeAndFourPercent() : 0.0))
                .filter(Objects::nonNull)
                .mapToDouble(i -> i)
                .sum();

        double temp = initialPrimeTime + (initialPrimeTime * (totalFuturePrimeTime / 100));
        temp += initialFuturePrimeTime;

        // Lookup the proposal size based on the total time
        return ProposalSize.sizeOf(temp);
    }

    /**
     * Unset durations are skipped, so with none set this gives zero hours rather than null, and
     * the caller's null filter keeps it.
     */
    private Duration CycleThreeAndFourHours()
    {
        return new Duration(Stream.of(
                        getCyclePlusThreeDuration(),
                        getCyclePlusFourDuration())
                .filter(Objects::nonNull)
                .mapToDouble(Duration::inHours)
                .sum(), Duration.HOURS);
    }

    /**
     * Unset percentages are skipped, giving 0.0 when neither is set.
     */
    private double CycleThreeAndFourPercent()
    {
        return Stream.of(
                        getCyclePlusThreePercent(),
                        getCyclePlusFourPercent())
                .filter(Objects::nonNull)
                .mapToDouble(i -> i)
                .sum();
    }

    public ProposalInformationConverter.ConversionInformation toConversionInfo()
    {
        return fConverter.toConversionInfo(this);
    }

    public void fromConversionInfo(ProposalInformationConverter.ConversionInformation convertInfo)
    {
        fConverter.fromConversionInfo(convertInfo, this);
    }

    public CoInvestigator createCoInvestigator()
    {
        return new JwstCoInvestigator();
    }

    public CoInvestigator createCoInvestigator(Element element)
    {
        return new JwstCoInvestigator(element);
    }

    // The phase override has priority over everything else.
    public JwstProposalPhase getProposalPhase()
    {
        final JwstProposalPhase overridePhase = sPhaseOverride.get();
        if (overridePhase != null) {
            return overridePhase;
        }

        final JwstProposalPhase proposalPhase = fPhase.get();
        if (proposalPhase == null) {
            return JwstProposalPhase.DRAFT;
        }

        return proposalPhase;
    }

    /**
     * An unparseable or null string stores DRAFT rather than keeping the previous phase.
     */
    public void setProposalPhaseFromString(String pValue)
    {
        JwstProposalPhase phase = JwstProposalPhase.DRAFT;
        try {
            phase = JwstProposalPhase.fromString(pValue);
        } catch (IllegalArgumentException | NullPointerException ex) {
            // Ignore illegal or null phases
        }
        assert phase != null;
        fPhase.set(phase);
    }

    /**
     * Sets the phase override and mirrors it in the jwst.overridephase system property.
     */
    public static void setProposalPhaseOverride(JwstProposalPhase phase)
    {
        sPhaseOverride.set(phase);
        System.setProperty("jwst.overridephase", phase == null ? "" : phase.getName());
    }

    /**
     * Comparing against Boolean.TRUE lets an unset flag read as false; the other flag getters
     * below follow the same pattern.
     */
    public boolean isCalibProp()
    {
        return (Boolean.TRUE == fCalibProp.get());
    }

    public void setCalibProp(boolean pCalibProp)
    {
        fCalibProp.set(pCalibProp);
    }

    public boolean isTreasury()
    {
        return (fTreasury != null && Boolean.TRUE == fTreasury.get());
    }

    public void setTreasury(boolean treasury)
    {
        fTreasury.set(treasury);
    }

    public boolean isJwstRomanScience()
    {
        return (fJwstRomanScience != null && Boolean.TRUE == fJwstRomanScience.get());
    }

    public void setJwstRomanScience(boolean jwstRomanScience)
    {
        fJwstRomanScience.set(jwstRomanScience);
    }

    public boolean isHWOPrecursorScience()
    {
        return (Boolean.TRUE == fHWOPrecursorScience.get());
    }

    public void setHWOPrecursorScience(boolean hwoPrecursorScience)
    {
        fHWOPrecursorScience.set(hwoPrecursorScience);
    }
    public boolean isLegacyProp()
    {
        return (Boolean.TRUE == fLegacyProp.get());
    }

    public void setLegacyProp(boolean pLegacyProp)
    {
        fLegacyProp.set(pLegacyProp);
    }

    public boolean isTheoryProp()
    {
        return (Boolean.TRUE == fTheoryProp.get());
    }

    public void setTheoryProp(boolean pTheoryProp)
    {
        fTheoryProp.set(pTheoryProp);
    }

    public boolean isCloudComputingProp()
    {
        return (Boolean.TRUE == fCloudComputingProp.get());
    }

    public void setCloudComputingProp(boolean pCloudComputingProp)
    {
        fCloudComputingProp.set(pCloudComputingProp);
    }

    public boolean isDataScienceProp()
    {
        return (Boolean.TRUE == fDataSciProp.get());
    }

    public void setDataScienceProp(boolean pDataScienceProp)
    {
        fDataSciProp.set(pDataScienceProp);
    }

    public boolean isGoArchival()
    {
        return (Boolean.TRUE == fGoArchival.get());
    }

    /**
     * Both the flag and a MULTI_OBSERVATORY entry found by getNamedProperty are needed;
     * cosiSetProperties lists that field only for GO and DD, so other categories normally read
     * false.
     */
    public boolean isMultiObservatory()
    {
        return fMultiObservatory.get() && getNamedProperty(MULTI_OBSERVATORY) != null;
    }

    /**
     * Null unless the proposal is multi-observatory and its category is GO or DD, whatever the
     * stored role.
     */
    public ProposalInformation.MultiObservatoryRole getMultiObservatoryRole()
    {
        return (isMultiObservatory() && (getCategory() == Category.GO || getCategory() == Category.DD)) ? fMultiObservatoryRole.get() : null;
    }

    public boolean isLongTermMonitoring() {
        return (Boolean.TRUE == fLongTermMonitoring.get());
    }

    public void setLongTermMonitoring(boolean pLongTermMonitoring) {
        fLongTermMonitoring.set(pLongTermMonitoring);
    }

    public String getMultiObservatoryRoleAsSerializationString()
    {
        return fMultiObservatoryRole.getValueAsSerializationString();
    }

    public void setGoArchival(boolean pGoArchival)
    {
        fGoArchival.set(pGoArchival);
    }

    public void setMultiObservatory(boolean pMultiObservatory)
    {
        fMultiObservatory.set(pMultiObservatory);
    }

    public void setMultiObservatoryRoleFromString(String pMultiObservatoryRole)
    {
        fMultiObservatoryRole.setValueFromSerializationString(pMultiObservatoryRole);
    }

    public void setMultiObservatoryRole(ProposalInformation.MultiObservatoryRole pMultiObservatoryRole)
    {
        fMultiObservatoryRole.set(pMultiObservatoryRole);
    }

    public void setPrimaryTacFromString(String pPrimaryTac) { fPrimaryTac.setValueFromSerializationString(pPrimaryTac); }

    public ProposalInformation.CoordinatedTac getPrimaryTac()
    {
        return fPrimaryTac.get();
    }

    public String getPrimaryTacAsSerializationString()
    {
        return fPrimaryTac.getValueAsSerializationString();
    }

    public void setPrimaryProposalId(String proposalId)
    {
        fPrimaryProposalId.set(proposalId);
    }

    public String getPrimaryProposalId()
    {
        return (String) fPrimaryProposalId.get();
    }

    public Double getChandraKsec()
    {
        return (Double)fChandraKsec.get();
    }

    public String getChandraKsecAsString()
    {
        return fChandraKsec.getValueAsString();
    }

    public void setChandraKsec(Double pChandraKsec)
    {
        fChandraKsec.set(pChandraKsec);
    }

    public void setChandraKsecFromString(String pChandraKsecAsString)
    {
        fChandraKsec.setValueFromString(pChandraKsecAsString);
    }

    public Double getXmmNewtonKsec()
    {
        return (Double)fXmmNewtonKsec.get();
    }

    public String getXmmNewtonKsecAsString()
    {
        return fXmmNewtonKsec.getValueAsString();
    }

    public void setXmmNewtonKsec(Double xmmNewtonKsec_)
    {
        fXmmNewtonKsec.set(xmmNewtonKsec_);
    }

    public void setXmmNewtonKsecFromString(String xmmNewtonKsecAsString_)
    {
        fXmmNewtonKsec.setValueFromString(xmmNewtonKsecAsString_);
    }

    public Double getNRAOHours()
    {
        return (Double)fNRAOHours.get();
    }

    public String getNRAOHoursAsString()
    {
        return fNRAOHours.getValueAsString();
    }

    public void setNRAOHours(Double pNRAOHours)
    {
        fNRAOHours.set(pNRAOHours);
    }

    public void setNRAOHoursFromString(String pNRAOHoursAsString)
    {
        fNRAOHours.setValueFromString(pNRAOHoursAsString);
    }

    public Double getNOIRLabNights()
    {
        return (Double)fNOIRLabNights.get();
    }

    public String getNOIRLabNightsAsString()
    {
        return fNOIRLabNights.getValueAsString();
    }

    public void setNOIRLabNights(Double pNOIRLabNights)
    {
        fNOIRLabNights.set(pNOIRLabNights);
    }

    public void setNOIRLabNightsFromString(String pNOIRLabNightsAsString)
    {
        fNOIRLabNights.setValueFromString(pNOIRLabNightsAsString);
    }

    public Integer getHstOrbits()
    {
        return (Integer)fHstOrbits.get();
    }

    public String getHstOrbitsAsString()
    {
        return fHstOrbits.getValueAsString();
    }

    public void setHstOrbitsFromString(String pHstOrbitsAsString)
    {
        fHstOrbits.setValueFromString(pHstOrbitsAsString);
    }

    public Integer getTessTargets()
    {
        return (Integer)fTessTargets.get();
    }

    public String getTessTargetsAsString()
    {
        return fTessTargets.getValueAsString();
    }

    public void setTessTargets(Integer tessTargets_)
    {
        fTessTargets.set(tessTargets_);
    }

    public void setTessTargetsFromString(String pTessTargetsAsString)
    {
        fTessTargets.setValueFromString(pTessTargetsAsString);
    }

    public Double getALMAHours()
    {
        return (Double)fALMAHours.get();
    }

    public String getALMAHoursAsString()
    {
        return fALMAHours.getValueAsString();
    }

    public void setALMAHours(Double pALMAHours)
    {
        fALMAHours.set(pALMAHours);
    }

    public void setALMAHoursFromString(String pALMAHoursAsString)
    {
        fALMAHours.setValueFromString(pALMAHoursAsString);
    }

    public Double getNASAKeckNights()
    {
        return (Double)fNASAKeckNights.get();
    }

    public String getNASAKeckNightsAsString()
    {
        return fNASAKeckNights.getValueAsString();
    }

    public void setNASAKeckNights(Double nasaKeckNights_)
    {
        fNASAKeckNights.set(nasaKeckNights_);
    }

    public void setNASAKeckNightsFromString(String nasaKeckNightsAsString_)
    {
        fNASAKeckNights.setValueFromString(nasaKeckNightsAsString_);
    }

    /**
     * Any coordinated-time field holding a value counts, including zero: HST orbits set to 0 still
     * makes this true.
     */
    public boolean isCoordinatedTelescopeSelected()
    {
        for (CosiConstrainedComparable comparable : fCoordinatedTime) {
            if (comparable.get() != null) {
                return true;
            }
        }
        return false;
    }

    public Boolean getCoordinatedTelescopesConfirmation()
    {
        return (Boolean)fCoordinatedTelescopeConfirmation.get();
    }

    public void setNoSubmissionToCoordinatedTelescopes(boolean pSelected)
    {
        fCoordinatedTelescopeConfirmation.set(pSelected);
    }

    public CosiBooleanField getNoSubmissionField()
    {
        return fCoordinatedTelescopeConfirmation;
    }

    public String getPdfAttachmentAsString()
    {
        return fPdfAttachment.getValueAsString();
    }

    public File getPdfAttachment()
    {
        return (File)fPdfAttachment.getValue();
    }

    public Integer getPdfAttachmentPageCount()
    {
        return fPdfAttachmentPageCount.get();
    }

    public boolean isAllowRestrictedSelected()
    {
        return fAllowRestricted.get();
    }

    public void setAllowRestricted(boolean value)
    {
        fAllowRestricted.set(value);
    }

    @Override
    public JwstLimitedAccessParametersManager getLapManager()
    {
        return (JwstLimitedAccessParametersManager)super.getLapManager();
    }

    public Double getAllocatedTime()
    {
        return (Double)fAllocatedTime.get();
    }

    public String getAllocatedTimeAsString()
    {
        return fAllocatedTime.getValueAsString();
    }

    public void setAllocatedTime(Double pAllocatedTime)
    {
        fAllocatedTime.set(pAllocatedTime);
    }

    /**
     * Unboxes the stored value, which the constructor sets to 0.0 and cosiChargedTime keeps
     * current.
     */
    public double getChargedTime()
    {
        return (Double)fChargedTime.get();
    }

    public String getChargedTimeAsString()
    {
        return fChargedTime.getValueAsString();
    }

    public double getParallelTime()
    {
        return fParallelTime.get();
    }

    public String getParallelTimeAsString()
    {
        return fParallelTime.getValueAsString();
    }

    public double getScienceTime()
    {
        return fScienceTime.get();
    }

    public String getScienceTimeAsString()
    {
        return fScienceTime.getValueAsString();
    }

    @Override
    public JwstProposalSpecification getParent()
    {
        return (JwstProposalSpecification)super.getParent();
    }

    public TargetOfOpportunityActivations getTargetOfOpportunityActivations()
    {
        return fTargetOfOpportunityActivations;
    }

    /**
     * Counts distinct targets by equals across all observations; observations without a target all
     * share the one null value, which counts once.
     */
    private long getNumberOfScienceTargets()
    {
        return getParent().getObservations().stream()
                .map(JwstObservation::getTarget)
                .distinct()
                .count();
    }

    /**
     * Differences in the BelsaVel edit number, on either side, are excluded from the comparison;
     * all other fields go to the parent class.
     */
    @Override
    protected boolean diffFields(DifferenceManager pDifferences, TinaField pThisField, TinaField pThatField)
    {
        // Ignore differences in the BelsaVel edit number
        if (pThisField == fBelsaVelEditNumber || pThatField == fBelsaVelEditNumber) {
            return false;
        }
        return super.diffFields(pDifferences, pThisField, pThatField);
    }

    /**
     * Returns null when there is no ID, status is disabled, the ID is 1000 or below, or the lookup
     * fails; a failure logs only the property names, not their values.
     */
    protected Integer lookupBelsaVelEditNumberFromDB()
    {
        Integer version = null;
        Integer id = getProposalID();
        if ((id != null) && AbstractTinaController.isStatusEnabled()) {
            // Only proposal IDs above 1000 are looked up
            if(id > 1000) {
                Properties props = getServerPropertiesForMode();
                version = APTServers.jwstStatus(props, false).lookupBelsaVelEditNumber(id);
                if (version == null) {
                    MessageLogger.getInstance().writeError(this, "Failed Looking Up BelsaVel Edit Number. Properties: "
                            + (props == null ? null : props.stringPropertyNames()));
                }
            }
        }
        return version;
    }

    public DiagnosticConstraint getCoordinatedTimeDiagnosticConstraint()
    {
        return fCoordinatedTimeConstraint.getDiagConstraint();
    }


    /**
     * 1700 characters before approval; approved proposals get 0.
     */
    public int getAbstractMaxLength()
    {
        return getProposalPhase().isApproved() ? 0 : 1700;
    }

    /**
     * The argument must be non-null; an empty set is stored as null, so getServerProperties never
     * returns an empty set.
     */
    public void setServerProperties(Properties props)
    {
        fServerProperties.set(props.isEmpty() ? null : props);
    }

    public Properties getServerPropertiesForMode()
    {
        // Server properties apply only in BelsaVel mode; elsewhere, lookups receive null.
        return SystemProperties.isBelsaVelMode() ? getServerProperties() : null;
    }

    public Properties getServerProperties()
    {
        return fServerProperties.get();
    }

    /**
     * Five label lines padded to line up, then a blank line; unset values print as "null", since
     * StringBuilder.append writes that for null objects.
     */
    public String propFileProposalInfo()
    {
        StringBuilder lText = new StringBuilder("Proposal_Information\n");
        lText.append("              Title: ").append(getTitle()).append("\n");
        lText.append("        Proposal_ID: ").append(getProposalID()).append("\n");
        lText.append("  Proposal_Category: ").append(getCategory()).append("\n");
        lText.append("              Cycle: ").append(getCycle()).append("\n");
        lText.append("  BelsaVel_Edit_Number: ").append(getBelsavelEditNumber()).append("\n");
        lText.append("\n");
        return lText.toString();
    }

    // Recomputes the active cycles and refreshes the legal cycle values
    public void updateActiveCycles() {
        ACTIVE_CYCLES = ALL_CYCLES.stream()
                .filter(cycle -> JwstProposalCycleDates.getActiveCycles().contains(cycle.cycle)).toList();
        CYCLES_DRAFT = ACTIVE_CYCLES;
        cosiCycleLegalValues();
    }

    ///////////////////////////////////////////////////////////////////////////////
    ////  COSI Constraints                                                     ////
    ///////////////////////////////////////////////////////////////////////////////
    @CosiConstraint
    private void cosiSetProperties()
    {
        final ImmutableList.Builder<TinaField<?>> fields = ImmutableList.<TinaField<?>>builder();
        // Submitted counts as draft here, since it is anything not yet approved.
        final boolean draft = !getProposalPhase().isApproved();

        fields.add(fTitle);
        fields.add(fAbstract);

        {   // Proposal ID, plus the BelsaVel edit number once submitted
            fields.add(fProposalID);
            // The BelsaVel edit number is listed only once the phase reports submitted.
            if (getProposalPhase().isSubmitted()) {
                fields.add(fBelsaVelEditNumber);
            }
        }

        // For the BelsaVel mode, we have a dropdown to allow direct selection of the phase
        if (AbstractTinaController.isBelsavelMode()) {
            fields.add(fPhase);
        }

        fields.add(fCategory);
        // Only CAL and COM list a subcategory.
        if (isSubcategoryAllowed()) {
            fields.add(fSubCategory);
        }

        // Category-specific flags
        if (Category.AR == getCategory()) {
            fields.add(fLegacyProp, fTheoryProp, fCalibProp, fCloudComputingProp, fDataSciProp, fLongTermMonitoring);
        } else if (Category.GO == getCategory()) {
            fields.add(fCalibProp, fTreasury, fGoArchival, fLongTermMonitoring);
            if (fGoArchival.get()) {
                fields.add(fTheoryProp, fCloudComputingProp, fDataSciProp, fLegacyProp);
            }
            fields.add(fMultiObservatory, fMultiObservatoryRole);
            if (fMultiObservatory.get() && fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY) {
                fields.add(fPrimaryProposalId, fPrimaryTac);
            }
        } else if (Category.SURVEY == getCategory()) {
            fields.add(fLongTermMonitoring);
        } else if (Category.DD.equals(getCategory())) {
            fields.add(fMultiObservatory, fMultiObservatoryRole);
            fields.add(fDDType);
        }
        // Only for categories that are not pre-approved: JRS from cycle 5 onward, since
        // isAfter(CYCLE_4) is strict, and HPS from cycle 6.
        if (getCategory() != null && !getCategory().preApproved() && getCycle() != null) {
            if (getCycle().isAfter(Cycle.CYCLE_4)) {
                fields.add(fJwstRomanScience);
            }
            if (getCycle().isEqualOrAfter(Cycle.CYCLE_6)) {
                fields.add(fHWOPrecursorScience);
            }
        }


        if (Category.AR != getCategory()) // for AR show nothing
        {
            // Request and Duration
            // These are not used for Survey Proposals
            if(Category.SURVEY != getCategory()) {
                // Surveys hide charged and science time and the pure-parallel choice, yet the
                // pointing fields below still appear whenever the pure-parallel value is true.
                fields.add(fChargedTime, fScienceTime, fPureParallelProposal);  // pure parallel dropdown
            }
            fields.add(fParallelTime, fTotalDataVolume);

            if (fPureParallelProposal.getValue()) {
                fields.add(fNumPointings, fMinPointingDur, fPrefPointingDur, fMaxPointingDur);
            }

            if( getCategory() != Category.SURVEY ) {

                // Once approved, the allocated time replaces the request, its explanation and the
                // twelve future-cycle fields.
                if (getProposalPhase().isApproved()) {
                    fields.add(fAllocatedTime);
                } else {
                    fields.add(fTimeRequestThisCyc, fTimeRequestExplanation);
                    fields.add(fNextCycleDuration, fNextCyclePercent, fParallelNextCycle, fCyclePlusTwoDuration, fCyclePlusTwoPercent, fParallelCyclePlusTwo, fCyclePlusThreeDuration, fCyclePlusThreePercent, fParallelCyclePlusThree, fCyclePlusFourDuration, fCyclePlusFourPercent, fParallelCyclePlusFour);
                }
            }
        }

        fields.add(fCycle);

        if (Category.AR != getCategory()) {
            // Scheduling
            fields.add(fUnschedulableExplanation, fMazUsageExplanation);
            if (Category.SURVEY != getCategory()) {
                fields.add(fProposalSize);
            }
            if( getCategory() == Category.SURVEY ) {
                // Surveys show the server's target allocation once approved and the computed total
                // of requested targets before.
                fields.add( getProposalPhase().isApproved() ? fSurveyTargetAllocation : fSurveyTotalTargetsRequested );
            }
            fields.add(fExclusiveAccessPeriod, fAllowRestricted);
        }

        // Properties shown only before approval
        if (draft) {
            fields.add(fScientificCategory, fAlternateCategory, fScienceKeywords);
            if (Category.GO == getCategory()) {
                fields.add(fXmmNewtonKsec, fChandraKsec, fNOIRLabNights, fHstOrbits, fTessTargets, fALMAHours, fNASAKeckNights, fCoordinatedTelescopeConfirmation);
                // NRAO hours are listed only for GO from cycle 3.
                if ((getCycle() != null) && (getCycle().getCycle() >= 3)) {
                    fields.add(fNRAOHours);
                }
            }
            if (Category.DD == getCategory()) {
                fields.add(fHstOrbits, fCoordinatedTelescopeConfirmation);
            }
            fields.add(fPdfAttachment);
        }

        setProperties(fields.build().toArray(new TinaField<?>[0]));
    }

    /**
     * Update flag editability
     */
    @CosiConstraint
    private void cosiUpdateFlagsEditability()
    {
        final boolean editable = !getProposalPhase().isApproved();
        Stream.<TinaCosiField>of(fCalibProp, fTreasury,
                  fLegacyProp, fTheoryProp,
                  fDataSciProp, fCloudComputingProp,
                  fGoArchival, fMultiObservatory, fMultiObservatoryRole, fLongTermMonitoring)
                .forEach(field -> field.setEditable(editable));
    }

    private boolean isApprovedInPpsdb()
    {
        // isApprovedInPPSDB is true if fProgramTrack has been populated from the server.
        return fProgramTrack.get() != null;
    }

    /**
     * Whenever an ID is set, limited access parameters are reloaded, using server properties only
     * in BelsaVel mode.
     */
    @CosiConstraint
    private void cosiUpdateLimitedAccessParametersOnProposalIdChange()
    {
        if (fProposalID.isSpecified()) {
            getLapManager().populateFromDatabase(getServerPropertiesForMode());
        }
    }

    // Used to set the cycle to 0 when the category is commissioning
    @CosiConstraint
    private void cosiSetCycle0ForCommissioning()
    {
        if (getCategory() == Category.COM) {
            fCycle.set(Cycle.CYCLE_0);
        }
    }

    /**
     * When subcategories are not allowed, the field is not required and its only legal value is
     * null, so it can only be empty. The cast passes one null element to the varargs overload of
     * newArrayList instead of a null array.
     */
    @CosiConstraint
    private void cosiSetLegalSubcategories()
    {
        Category category = getCategory();
        final boolean allowed = (category != null) && category.isSubcategoryAllowed();
        fSubCategory.setRequired(allowed);
        if (allowed) {
            fSubCategory.setLegalValues(category.getLegalSubCategories());
        } else {
            fSubCategory.setLegalValues(Lists.<SubCategory>newArrayList((SubCategory)null));
        }
    }

    public boolean isSubcategoryAllowed()
    {
        Category category = getCategory();
        return (category != null) && category.isSubcategoryAllowed();
    }

    /**
     * Filters every category through isLegal with the current phase (override included) and the
     * Allow Restricted choice; for an approved proposal with Allow Restricted, all ten categories
     * pass.
     */
    @CosiConstraint
    private void cosiSetLegalCategories() {
        List<Category> legalCategories = Arrays.stream(Category.values())
                .filter(category -> category.isLegal(getProposalPhase(), isAllowRestrictedSelected()))
                .collect(Collectors.toList());

        fCategory.setLegalValues(legalCategories);
    }

    @CosiConstraint(priority = 20)
    private void cosiRequiredForbiddenChecks()
    {
        // Here draft means a time request is entered: the explanation is then required, and an
        // explanation entered without a request raises an error.
        boolean draft = fTimeRequestThisCyc.isSpecified();
        fTimeRequestExplanation.setRequired(draft);
        boolean fieldForbidden = !draft && fTimeRequestExplanation.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fTimeRequestExplanation,
                JwstDiagnosticText.TIME_REQ_EXPLANATION_WITHOUT_REQUEST,
                "",
                Diagnostic.ERROR,
                fieldForbidden,
                (Object[]) null);

        // For each future cycle, hours and a percentage together are an error on the hours field;
        // only one of them may be given.
        fieldForbidden = fNextCycleDuration.isSpecified() && fNextCyclePercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fNextCycleDuration,
                JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT,
                "",
                Diagnostic.ERROR,
                fieldForbidden,
                (Object[]) null);

        fieldForbidden = fCyclePlusTwoDuration.isSpecified() && fCyclePlusTwoPercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fCyclePlusTwoDuration,
                JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT,
                "",
                Diagnostic.ERROR,
                fieldForbidden,
                (Object[]) null);

        fieldForbidden = fCyclePlusThreeDuration.isSpecified() && fCyclePlusThreePercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fCyclePlusThreeDuration,
                JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT,
                "",
                Diagnostic.ERROR,
                fieldForbidden,
                (Object[]) null);

        fieldForbidden = fCyclePlusFourDuration.isSpecified() && fCyclePlusFourPercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fCyclePlusFourDuration,
                JwstDiagnosticText.FUTURE_CYC_TIME_OR_PERCENT,
                "",
                Diagnostic.ERROR,
                fieldForbidden,
                (Object[]) null);

        // A coordinated-parallels flag for a future cycle is an error unless that cycle also has
        // hours or a percentage.
        fieldForbidden = fParallelNextCycle.getValue()
                && !fNextCycleDuration.isSpecified() && !fNextCyclePercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fParallelNextCycle,
                JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME,
                "",
                Diagnostic.ERROR,
                fieldForbidden);

        fieldForbidden = fParallelCyclePlusTwo.getValue()
                && !fCyclePlusTwoDuration.isSpecified() && !fCyclePlusTwoPercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fParallelCyclePlusTwo,
                JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME,
                "",
                Diagnostic.ERROR,
                fieldForbidden);

        fieldForbidden = fParallelCyclePlusThree.getValue()
                && !fCyclePlusThreeDuration.isSpecified() && !fCyclePlusThreePercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fParallelCyclePlusThree,
                JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME,
                "",
                Diagnostic.ERROR,
                fieldForbidden);

        fieldForbidden = fParallelCyclePlusFour.getValue()
                && !fCyclePlusFourDuration.isSpecified() && !fCyclePlusFourPercent.isSpecified();
        DiagnosticManager.ensureDiagnostic(
                fParallelCyclePlusFour,
                JwstDiagnosticText.FUTURE_CYC_PAR_NO_PRIME,
                "",
                Diagnostic.ERROR,
                fieldForbidden);

        // For surveys, future cycles aren't allowed
        final boolean surveyForbidden = Category.SURVEY == getCategory();
        // Each call passes the current condition, so for surveys any entered future-cycle field
        // carries the error and for other categories the condition is false.
        fFutureCycleFields.forEach(field -> DiagnosticManager.ensureDiagnostic(
                field,
                JwstDiagnosticText.FUTURE_CYC_FORBIDDEN,
                "",
                Diagnostic.ERROR,
                surveyForbidden && field.isSpecified()));

    }

    /**
     * Looks up the program track only when status is enabled and an ID is set, otherwise stores
     * null; the result is logged at debug level and feeds the phase, allocated time and charged
     * time.
     */
    @CosiConstraint(priority = 0)
    private void cosiProgramTrack()
    {
        // Look up the program track from the status server when it is enabled
        StatusServer.JwstProgramTrack programTrack = null;
        final Integer id = getProposalID();
        if (AbstractTinaController.isStatusEnabled() && (id != null)) {
            final Properties properties = getServerPropertiesForMode();
            programTrack = APTServers.jwstStatus(properties, false).lookupProgramTrack(id);
        }
        MessageLogger.getInstance().writeDebug(this, "Program Track: " + programTrack);
        fProgramTrack.set(programTrack);
    }

    /**
     * Allocated hours are the external plus internal allocation, with the parallel allocation
     * added when any pure parallel exists: 10.5 + 2.0 + 3.0 gives 15.5 hours. No program track
     * stores null.
     */
    @CosiConstraint(priority = 0)
    private void cosiAllocatedTime()
    {
        // Smart accounting units in hours
        Double allocatedHours = Optional.ofNullable(fProgramTrack.get())
                .map((StatusServer.JwstProgramTrack programTrack) -> {
                    BigDecimal totalAllocation = programTrack.ExternalAlloc.add(programTrack.InternalAlloc);
                    if (hasPureParallel()) {
                        totalAllocation = totalAllocation.add(programTrack.ParallelAlloc);
                    }
                    return totalAllocation.doubleValue();
                })
                .orElse(null);
        fAllocatedTime.setValue(allocatedHours);
    }

    /**
     * True if the proposal itself is pure parallel or any observation of the parent is; the parent
     * must be set.
     */
    private boolean hasPureParallel()
    {
        return isPureParallelProposal()
                || getParent().getObservations().stream().anyMatch(JwstObservation::isPureParallel);
    }

    /**
     * Converts a duration in seconds to hours, rounded to hundredths of an hour.
     *
     * @param seconds an (internal) total charged duration in seconds
     * @return that duration in hours, rounded to the nearest 1/100 hour.
     */
    private BigDecimal secondsToRoundedHours(int seconds)
    {
        return BigDecimal.valueOf(BigMath.divide(seconds, 3600.0)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Multiplies each observation's data volume by its requested-target count and sums them: 100
     * MB times 1 plus 50 MB times 4 gives 300 MB. Without a parent the previous total is kept.
     */
    @CosiConstraint(priority = 10)
    private void cosiDataVolume()
    {
        if (getParent() != null) {
            final List<JwstObservation> observations = getParent().getObservations();
            double DataVolumeMB = 0;
            for (final JwstObservation observation : observations) {
                final double dataPerObservation = observation.calculateDataVolumeMB();
                final int targetsRequested = observation.getSurveyTargetsRequesetedCount( true );
                DataVolumeMB += (dataPerObservation * targetsRequested );
            }
            fTotalDataVolume.set(DataVolumeMB);
        }
    }

    /**
     * Charged hours add per-observation charged time, while science and parallel seconds are
     * summed raw and rounded to hundredths only once at the end. Parallel seconds come from
     * parallel-only templates that have a recorded duration.
     */
    @CosiConstraint(priority = 10)
    private void cosiChargedTime()
    {
        BigDecimal chargedTime = BigDecimal.ZERO;
        int scienceSeconds = 0;
        int parallelSeconds = 0;

        // Without a parent the loop runs over an empty list, so all three times become zero.
        for (JwstObservation observation : Optional.ofNullable(getParent()).map(JwstProposalSpecification::getObservations).orElse(Collections.emptyList())) {
            final BigDecimal observationChargedTime = calculateObservationChargedTime(observation);
            final int script = observation.getScienceDuration();
            final int parallel = observation.getOnlyParallelTemplates().stream()
                    .map(observation.getParallelDurations()::get)
                    .filter(Objects::nonNull)
                    .mapToInt(i -> i)
                    .sum();

            chargedTime = chargedTime.add(observationChargedTime);
            scienceSeconds += script;
            parallelSeconds += parallel;
        }

        // Discount previously charged hours
        if (fProgramTrack.get() != null) {
            chargedTime = chargedTime.subtract(BigDecimal.valueOf(fProgramTrack.get().RepeatAllocation));
        }

        fChargedTime.set(chargedTime.doubleValue());
        fScienceTime.set(secondsToRoundedHours(scienceSeconds).doubleValue());
        fParallelTime.set(secondsToRoundedHours(parallelSeconds).doubleValue());
    }

    /**
     * Pure-parallel science observations contribute their unrounded charged duration in hours;
     * other observations sum their charged visits, each rounded to hundredths first: 1800 and 1810
     * seconds give 0.50 + 0.50 = 1.00, and uncharged visits add nothing.
     */
    private BigDecimal calculateObservationChargedTime(JwstObservation observation)
    {
        BigDecimal chargedTime = BigDecimal.ZERO;

        if (observation.isSciencePureParallel()) {
            // Pure parallel science uses the unrounded observation charged duration
            chargedTime = chargedTime.add(BigDecimal.valueOf(observation.getChargedDuration()/3600.0));
        }
        else {
            // Otherwise sum the rounded charged durations of the charged visits
            for (JwstVisit visit : observation.getVisits()) {
                if (visit.isChargedVisit()) {
                    chargedTime = chargedTime.add(secondsToRoundedHours(visit.getTimings().getChargedDuration()));
                }
            }
        }
        return chargedTime;
    }

    /**
     * Priority 0, like the program track lookup it depends on.
     */
    @CosiConstraint(priority = 0)
    private void cosiIncrementPhase()
    {
        // An approved proposal stays approved; otherwise a proposal with an ID is submitted, else it is a draft.
        JwstProposalPhase phase;
        if (fPhase.get() == JwstProposalPhase.APPROVED || isApprovedInPpsdb()) {
            phase = JwstProposalPhase.APPROVED;
        } else if ((getProposalID() != null) && (getProposalID() != 0)) {
            phase = JwstProposalPhase.SUBMITTED;
        } else {
            phase = JwstProposalPhase.DRAFT;
        }
        fPhase.set(phase);
    }

    /**
     * The unschedulable explanation is required only for a document that is not approved and has
     * at least one unschedulable observation; with no observations allMatch is true, so it is not
     * required.
     */
    @CosiConstraint
    private void cosiCheckSchedulable()
    {
        final JwstProposalSpecification proposal = getTinaDocument();
        fUnschedulableExplanation.setRequired(
                proposal != null
                        && !proposal.isApproved()
                        && !proposal.getObservations().stream().allMatch(JwstObservation::isSchedulable));
    }

    /**
     * Required only after cycle 1, by enum order, and only when some visit needs the MAZ warning;
     * cycle 1 never requires it. With no parent or cycle the previous value is kept.
     */
    @CosiConstraint
    private void cosiMazExplanationRequired()
    {
        if (getParent() != null && getCycle() != null) {
            fMazUsageExplanationRequired.set(Cycle.CYCLE_1.compareTo(getCycle()) < 0
                                             && getParent().getVisits().stream().anyMatch(JwstVisit::needsMazWarning));
        }
    }

    /**
     * Since isMazUsageExplained already requires the flag, this reduces to: required and no
     * explanation entered.
     */
    @CosiConstraint(priority = 20)
    private void cosiMazExplanation()
    {
        boolean fieldIncorrect = isMazUsageExplanationRequired() && !isMazUsageExplained();
        DiagnosticManager.ensureDiagnostic(fMazUsageExplanation, JwstDiagnosticText.MAZ_ANALYSIS_REQUIRED, this, Severity.ERROR,
                                fieldIncorrect);
    }

    @CosiConstraint(priority = 20)
    protected void cosiInvestigatorsFromBelsaVel()
    {
        // BelsaVel investigators are replaced only when status is enabled, a program track exists and
        // both category and ID are set. A failed lookup leaves the list empty after clearing it.
        if (AbstractTinaController.isStatusEnabled() && isApprovedInPpsdb() && (getCategory() != null) && (getProposalID() != null)) {
            fBelsaVelInvestigators.clear();
            Set<String> investigators = APTServers.proper(false).getInvestigators(APTServers.Mission.JWST, getProposalID(), getCategory().name());
            if (investigators != null) {
                fBelsaVelInvestigators.addAll(investigators);
            } else {
                MessageLogger.getInstance().writeError(this, "Error looking up investigators");
            }
        }
    }

    @CosiConstraint
    private void cosiProposalIdEditable()
    {
        // Outside BelsaVel mode, the ID can be typed only for pre-approved categories. Other
        // categories get their ID through submission.
        fProposalID.setEditable(SystemProperties.isBelsaVelMode() || (getCategory() != null && getCategory().preApproved()));
    }

    /**
     * Update the exclusiveAccessPeriod UI component editability wrt current ProposalPhase
     */
    @CosiConstraint
    private void cosiExclusiveAccessPeriodEditable()
    {
        fExclusiveAccessPeriod.setEditable(!getProposalPhase().isApproved());
    }

    /**
     * The server properties value is read and discarded; every run of this constraint marks an
     * existing document changed, not only runs after a properties change.
     */
    @CosiConstraint
    private void cosiPropertiesChanges()
    {
        fServerProperties.get();
        // Mark the document as changed when the server properties change
        if (getTinaDocument() != null) {
            getTinaDocument().setChanged(true);
        }
    }

    /**
     * ToO activations are active for every category except SURVEY.
     */
    @CosiConstraint
    private void cosiTooActivationsActive()
    {
        fTargetOfOpportunityActivations.setActive(getCategory() != Category.SURVEY);
    }

    /**
     * Approved proposals may choose any cycle, while submitted and draft proposals get the active
     * cycles; updateActiveCycles calls this directly to refresh after recomputing them.
     */
    @CosiConstraint
    private void cosiCycleLegalValues()
    {
        switch (this.getProposalPhase()) {
            case APPROVED -> fCycle.setLegalValues(CYCLES_APPROVED);
            case SUBMITTED, DRAFT -> fCycle.setLegalValues(CYCLES_DRAFT);
        }
    }

    @CosiConstraint
    private void cosiEnableCycle()
    {
        // Only drafts may change the cycle, except in BelsaVel mode.
        fCycle.setEditable(JwstProposalPhase.DRAFT.equals(getProposalPhase()) || SystemProperties.isBelsaVelMode());
    }

    /**
     * Before approval the cycle must be CURRENT_CYCLE, or PREVIOUS_CYCLE as well for DD: a draft
     * GO in cycle 5 is flagged, a draft DD in cycle 5 is not. BelsaVel mode reports a warning
     * instead of an error, and approved proposals clear the flag.
     */
    @CosiConstraint
    private void cosiDraftCycleError()
    {
        final Severity severity = AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;
        boolean fieldIncorrect = false;

        if (!getProposalPhase().isApproved()) {
            // NOTE: Cycle should always be CURRENT_CYCLE for APT
            if (Category.DD.equals(getCategory())) {
                // DD proposals should always be PREVIOUS_CYCLE or CURRENT_CYCLE before approval.
                fieldIncorrect = !PREVIOUS_CYCLE.equals(getCycle()) && !CURRENT_CYCLE.equals(getCycle());
            } else {
                fieldIncorrect = !CURRENT_CYCLE.equals(getCycle());
            }
        }

        DiagnosticManager.ensureDiagnostic(
                fCycle,
                JwstDiagnosticText.INVALID_DRAFT_CYCLE,
                this,
                severity,
                fieldIncorrect,
                String.valueOf(CURRENT_CYCLE));
    }

    @CosiConstraint(priority = 20)
    private void cosiCycleError()
    {
        // Error only when the cycle field reports a broken link and is not editable.
        DiagnosticManager.ensureDiagnostic(fCycle, JwstDiagnosticText.CYCLE_UPDATE_REQUIRED, this, Severity.ERROR,
                             fCycle.isBrokenLink() && !fCycle.isEditable());
    }

    @CosiConstraint(priority = 20)
    private void cosiSubmissionDataMismatch()
    {
        // ID and cycle are checked against the submission record separately, so each field carries
        // its own mismatch error.
        DiagnosticManager.ensureDiagnostic(fProposalID, JwstDiagnosticText.SUBMISSION_DATA_MISMATCH, this, Severity.ERROR, submissionIdMismatch());
        DiagnosticManager.ensureDiagnostic(fCycle, JwstDiagnosticText.SUBMISSION_DATA_MISMATCH, this, Severity.ERROR, submissionCycleMismatch());
    }

    @CosiConstraint
    private void cosiConfigureArchiveMode()
    {
        // AR proposals turn the description element inactive.
        fProposalDescription.setActive(getCategory() != Category.AR);
    }

    @CosiConstraint(priority = 20)
    private void cosiPdfCheck()
    {
        // The helper checks the chosen file against the field and reports errors on this element;
        // its page count, or null, is stored for getPdfAttachmentPageCount.
        final Integer pdfPages = cosiPdfCheckHelper(getPdfAttachment(), fPdfAttachment, this);
        fPdfAttachmentPageCount.set(pdfPages);
    }

    @CosiConstraint(priority = 20)
    private void cosiTargetAllocationCheck()
    {
        // Surveys only: an error when distinct science targets exceed the allocation, e.g. an
        // allocation of 10 with 12 distinct targets passes 12 and 10 to the message; with no
        // allocation nothing is flagged.
        if( getCategory() == Category.SURVEY ) {
            final Integer targetAllocation = fSurveyTargetAllocation.get();
            final long numberOfTargets = getNumberOfScienceTargets();

            DiagnosticManager.ensureDiagnostic(
                    fSurveyTargetAllocation,
                    JwstDiagnosticText.OVER_TARGET_ALLOCATION,
                    this,
                    Severity.ERROR,
                    targetAllocation != null && numberOfTargets > targetAllocation,
                    numberOfTargets,
                    targetAllocation);
        }

    }

    @CosiConstraint
    private void configureMultiObservatoryOptions()
    {
        // The Primary TAC is only required when the Observatory role is SECONDARY
        final boolean multiObservatory = isMultiObservatory();
        // Requirements are recomputed on every run; the primary proposal ID and primary
        // observatory follow the SECONDARY role even if the multi-observatory flag is off.
        fMultiObservatoryRole.setRequired(multiObservatory);
        fPrimaryProposalId.setRequired(fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY);
        fPrimaryTac.setRequired(fMultiObservatoryRole.get() == ProposalInformation.MultiObservatoryRole.SECONDARY);

        // The role can only be modified for GO proposals
        fMultiObservatoryRole.setEditable(fCategory.get() == Category.GO);

        // DD always becomes PRIMARY, and since the role is editable only for GO, DD users cannot
        // change it.
        if (fCategory.get() == Category.DD) {
            // When the category is set to DD, make certain the observatory role is PRIMARY
            fMultiObservatoryRole.set(ProposalInformation.MultiObservatoryRole.PRIMARY);
        }
    }

    /**
     * Inner class, so it can reach the enclosing proposal's document; it reports which kinds of
     * ToO requirement appear among that document's children.
     */
    private class JwstTargetOfOpportunityActivations extends TargetOfOpportunityActivations
    {
        /**
         * Help entries are set before Cosi.completeInitialization runs for this class, as in the
         * outer constructor.
         */
        private JwstTargetOfOpportunityActivations()
        {
            // Customize the help infos
            fNumActivationsNonDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
            fNumActivationsDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
            fNumActivationsUltraDisrupt.setHelpInfo(JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);

            Cosi.completeInitialization(this, JwstTargetOfOpportunityActivations.class);
        }

        @Override
        public boolean hasNonDisruptiveToO()
        {
            // Each of the three checks scans every ToO requirement and is true if any one matches
            // its kind.
            return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isNonDisruptive);
        }

        @Override
        public boolean hasDisruptiveToO()
        {
            return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isDisruptive);
        }

        @Override
        public boolean hasUltraDisruptiveToO()
        {
            return getToOs().stream().anyMatch(TargetOfOpportunityRequirement::isUltraDisruptive);
        }

        /**
         * Returns an empty list when the proposal has no document yet, so the checks above give
         * false instead of failing.
         */
        private List<TargetOfOpportunityRequirement> getToOs()
        {
            return Optional.ofNullable(JwstProposalInformation.this.getTinaDocument())
                    .map(doc -> doc.getChildren(TargetOfOpportunityRequirement.class))
                    .orElse(Collections.emptyList());
        }
    }
}
