/*
 * Holds the program-level information of a Roman proposal: program ID, cycle, category and
 * sub-category, parallel and calibration flags, read-only SSC descriptors, target-of-opportunity
 * activations, derived timing totals and status-server state. The constructor builds each field
 * bound to this element, attaches the observing description as the first child, and then hands the
 * object to Cosi. The methods marked @CosiConstraint hold the rules that keep the fields
 * consistent. They choose which fields are listed, editable or required, and narrow the legal
 * cycles, categories and sub-categories. They also force values that a category dictates and raise
 * diagnostics. The timing fields pull their numbers from the parent specification's survey plan.
 * The Category enum is the single table of the sub-categories each category permits.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiField;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.RomanProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.MathUtils;
import edu.belsavel.util.StringUtils;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings("serial")
public class RomanProposalInformation extends BelsavelProposalInformation implements RomanTinaDocumentElement {

    static {
        // Runs once at class load, before any instance exists, so FormFactory can find the form
        // builder for every RomanProposalInformation.
        FormFactory.registerFormBuilder(RomanProposalInformation.class, new RomanProposalInformationFormBuilder());
    }

    /**
     * These strings serve as the field names given to the constructors below, and getFieldsForDiff
     * matches on them through sTimingFields.
     */
    public final static String PROGRAM_ID = "Program ID";
    public final static String CYCLE = "Cycle";
    public final static String CATEGORY = "Category";
    public final static String SUBCATEGORY = "Sub-Category";
    public final static String PARALLEL_PROPOSAL = "Parallel";
    public final static String GROUND_IN_THE_LOOP = "Ground in the Loop";
    public final static String SCIENCE_TIME = "Science Time (hours)";
    public final static String CHARGED_TIME = "Charged Time (hours)";
    public final static String DATA_VOLUME = "Data Volume (MB)";
    public final static String ALLOCATED_TIME = "Allocated Time (hours)";

    /**
     * Names of the four derived timing fields. getFieldsForDiff drops any field whose name is in
     * this set, so diffs compare only the remaining fields.
     */
    private final static Set<String> sTimingFields = Set.of(SCIENCE_TIME, CHARGED_TIME, DATA_VOLUME, ALLOCATED_TIME);
    public final static String ALLOW_RESTRICTED = "Allow Restricted";
    public final static String EXPLAIN_UNSCHEDULABLE = "Explain Unschedulable";

    public final static String SSC_PROGRAM_SIZE = "Program Size";
    public final static String SSC_SCIENCE_CATEGORY = "Science Category";
    public final static String SSC_SCIENCE_KEYWORDS = "Science Keywords";
    public final static String SSC_COORDINATED_TELESCOPES = "Coordinated Telescopes";

    public final static String TARGET_OF_OPPORTUNITY_ACTIVATIONS = "Number of Activations";

    public final static String INCLUDES_CALIBRATIONS = "Includes Calibrations";

    /**
     * Collections of keywords or telescopes are stored as one string joined with this delimiter
     * and split on it again when read back.
     */
    public final static String KEYWORDS_DELIMETER = ";";
    public final static String TELESCOPES_DELIMETER = ";";

    /**
     * Maximum program ID.
     */
    public final static int MAX_PROGRAM_ID = 18445;

    //================ Programmatic Info ================

    private final CosiConstrainedInt fProgramID;
    /**
     * Legal values start as every Cycle. cosiCycleLegalValues later narrows them by category and
     * phase.
     */
    private final CosiConstrainedSelection<Cycle> fCycle;
    private final CosiConstrainedSelection<Category> fProgramCategory;
    private final CosiConstrainedSelection<SubCategory> fProgramSubCategory;
    private final TinaBooleanField fParallelProposal;
    /**
     * Listed among the properties only while the proposal is marked pure parallel; see
     * cosiSetProperties.
     */
    private final CosiBooleanField fParallelGroundInTheLoop;

    private final TinaBooleanField fIncludesCalibrations;
    //================ SSC Variants of Scientific Categories ================
    // These values are displayed for information only and can not be edited in APT.
    private final TinaCosiStringField fSscProgramSize;
    private final TinaCosiStringField fSscScienceCategory;
    private final TinaCosiStringField fSscScienceKeywords;
    private final TinaCosiStringField fCoordinatedTelescopes;
    //================ Schedulability ================
    private final TinaCosiStringField fUnschedulableExplanation;

    //================ Roman -- Target of Opportunity ================
    protected final CosiConstrainedInt fTargetOfOpportunityActivations;

    //================ Timing ================
    private final TinaCosiField<Double> fScienceTimeHours;
    private final TinaCosiField<Double> fChargedTimeHours;
    private final TinaCosiField<Double> fTotalDataVolume;
    private final TinaCosiField<Double> fAllocatedTimeHours;

    private final CosiBooleanField fAllowRestricted;

    private final RomanObservingDescription fObservingDescription;

    @CosiField(equivalenceTest = CosiObject.EquivalenceTest.EQUALITY)
    /* Record the server parameters used to give the specification its information.
     */
    private final CosiObject<Properties> fServerProperties;
    /**
     * Program track fetched by cosiProgramTrack and compared against the cycle by cosiCycleCheck;
     * resetToDraft clears it.
     */
    private final CosiObject<StatusServer.RomanProgramTrack> fProgramTrack;

    /**
     * Used as the initial cycle, the cycle restored by resetToDraft, and the reference cycle for
     * the draft-cycle diagnostic.
     */
    protected static final Cycle CURRENT_CYCLE = Cycle.CYCLE_1;

    /**
     * These lists are static, so every instance shares them. ACTIVE_CYCLES and CYCLES_DRAFT are
     * not final because updateActiveCycles recomputes them.
     */
    private static final List<Cycle> ALL_CYCLES;
    private static List<Cycle> ACTIVE_CYCLES;
    private static final List<Cycle> CYCLES_APPROVED;
    private static List<Cycle> CYCLES_DRAFT;

    public RomanProposalInformation() {
        super(Mission.ROMAN);

        // Optional and bounded to 1..MAX_PROGRAM_ID. Whether this field is specified is the only
        // thing that decides the approved phase.
        fProgramID = new CosiConstrainedInt(this, PROGRAM_ID, false, 1, MAX_PROGRAM_ID);
        fCycle = CosiConstrainedSelection.builder(this, CYCLE, true).setInitialValue(CURRENT_CYCLE).setLegalValues(Cycle.values()).build();
        // A new proposal starts as GI with no program ID, so isGiDraft is true from the start and
        // the draft restrictions apply.
        fProgramCategory = CosiConstrainedSelection.builder(this, CATEGORY, true).setLegalValues(Category.values()).setInitialValue(Category.GI)
            .build();
        fProgramSubCategory = CosiConstrainedSelection.builder(this, SUBCATEGORY, true).setLegalValues(SubCategory.values())
            .setInitialValue(SubCategory.OR).build();
        fParallelProposal = new TinaBooleanField(this, PARALLEL_PROPOSAL, false);
        // Shown as Yes/No instead of the default boolean words.
        fParallelGroundInTheLoop = new CosiBooleanField(this, "Ground in the Loop", true);
        fParallelGroundInTheLoop.setFalseWord("No");
        fParallelGroundInTheLoop.setTrueWord("Yes");

        fIncludesCalibrations = new TinaBooleanField(this, "Includes Calibrations", false);

        // The SSC strings start empty and are made read-only at once, so only the setters below
        // can change them.
        fSscProgramSize = new TinaCosiStringField(this, SSC_PROGRAM_SIZE, "", false);
        fSscScienceCategory = new TinaCosiStringField(this, SSC_SCIENCE_CATEGORY, "", false);
        fSscScienceKeywords = new TinaCosiStringField(this, SSC_SCIENCE_KEYWORDS, "", false);
        fCoordinatedTelescopes = new TinaCosiStringField(this, SSC_COORDINATED_TELESCOPES, "", false);
        fSscProgramSize.setEditable(false);
        fSscScienceCategory.setEditable(false);
        fSscScienceKeywords.setEditable(false);
        fCoordinatedTelescopes.setEditable(false);

        fUnschedulableExplanation = new TinaCosiStringField(this, EXPLAIN_UNSCHEDULABLE, false);

        // Activations are bounded to 1..999. Whether the field is required is decided later by
        // cosiConfigureToOActivationsField.
        fTargetOfOpportunityActivations = new CosiConstrainedInt(this, TARGET_OF_OPPORTUNITY_ACTIVATIONS, false, 1, 999);
        fTargetOfOpportunityActivations.setDiagnosticForRequired(RomanDiagnosticText.TOO_ACTIVATIONS_REQUIRED);

        // Each derived field starts at 0 and is recomputed by its supplier. Allocated time's
        // supplier always yields 0.0.
        fScienceTimeHours = new TinaCosiDerivedField<Double>(this, SCIENCE_TIME, 0d, this::computeScienceTimeHours, 10, true);
        fChargedTimeHours = new TinaCosiDerivedField<Double>(this, CHARGED_TIME, 0d, this::computeChargedTimeHours, 10, true);
        fTotalDataVolume = new TinaCosiDerivedField<Double>(this, DATA_VOLUME, 0d, this::computeTotalDataVolume, 10, true);
        fAllocatedTimeHours = new TinaCosiDerivedField<Double>(this, ALLOCATED_TIME, 0d, () -> 0.0, 10, true);
        fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);

        fObservingDescription = new RomanObservingDescription();

        fServerProperties = new CosiObject<>();
        fProgramTrack = new CosiObject<>();

        // Set help info for fields
        fTitle.setHelpInfo(RomanHelpInfo.PROP_TITLE);
        fAbstract.setHelpInfo(RomanHelpInfo.PROP_ABSTRACT);
        fProgramID.setHelpInfo(RomanHelpInfo.PROP_ID);
        fBelsaVelEditNumber.setHelpInfo(RomanHelpInfo.PROP_EDIT_NUM);
        fCycle.setHelpInfo(RomanHelpInfo.PROP_CYCLE);
        fProgramCategory.setHelpInfo(RomanHelpInfo.PROP_CAT);
        fProgramSubCategory.setHelpInfo(RomanHelpInfo.PROP_SUBCAT);
        fParallelProposal.setHelpInfo(RomanHelpInfo.PROP_PARALLEL);
        fParallelGroundInTheLoop.setHelpInfo(RomanHelpInfo.PROP_GROUND);
        fAllowRestricted.setHelpInfo(RomanHelpInfo.PROP_ALLOW);
        fIncludesCalibrations.setHelpInfo(RomanHelpInfo.PROP_CALIBRATIONS);
        fTargetOfOpportunityActivations.setHelpInfo(RomanHelpInfo.PROP_ACTIVATIONS);

        fScienceTimeHours.setHelpInfo(RomanHelpInfo.PROP_SCI_TIME);
        fChargedTimeHours.setHelpInfo(RomanHelpInfo.PROP_CHARGE_TIME);
        fTotalDataVolume.setHelpInfo(RomanHelpInfo.PROP_DATA_VOLUME);
        fAllocatedTimeHours.setHelpInfo(RomanHelpInfo.PROP_ALLOCATED);

        fUnschedulableExplanation.setHelpInfo(RomanHelpInfo.PROP_UNSCHEDULABLE);
        fUnschedulableExplanation.setDiagnosticForRequired(RomanDiagnosticText.EXPLAIN_UNSCHEDULABLE);

        // Makes the observing description the first child of this element.
        this.insert(fObservingDescription, 0, true);

        // Must come after every field is constructed, because it completes Cosi setup for this
        // object.
        Cosi.completeInitialization(this, RomanProposalInformation.class);
    }

    //================ Context ================

    @Override
    public RomanProposalSpecification getTinaDocument() {
        // Narrows the inherited document to the Roman type. Any other document type would throw
        // ClassCastException.
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /**
     * Can return null when the flag was never set. isPureParallelProposal below maps that null to
     * false.
     */
    public Boolean getPureParallelProposal() {
        return fParallelProposal.getValue();
    }

    public boolean isPureParallelProposal() {
        return Optional.ofNullable(fParallelProposal.getValue()).orElse(false);
    }

    public void setPureParallelProposal(Boolean value) {
        fParallelProposal.setValue(value);
    }

    public Boolean getParallelGroundInTheLoop() {
        return fParallelGroundInTheLoop.getValue();
    }

    public void setParallelGroundInTheLoop(Boolean value) {
        fParallelGroundInTheLoop.setValue(value);
    }

    /**
     * True only for engineering categories (CAL, ENG, COM). A null category gives false.
     */
    public boolean isParallelAllowed() {
        return Optional.ofNullable(getCategory()).map(Category::isEngineering).orElse(false);
    }

    public boolean isIncludesCalibrations() {
        return fIncludesCalibrations.getValue();
    }

    public void setIncludesCalibrations(Boolean value) {
        fIncludesCalibrations.setValue(value);
    }

    //================ Context ================

    public RomanProposalSpecification getProposalSpecification() {
        // Returns null while this element has no parent. The compute methods turn that into 0.
        return (RomanProposalSpecification) this.getParent();
    }

    public ProposalDescription getProposalDescription() {
        // The assert is checked only when assertions are enabled at run time.
        assert (fObservingDescription != null);
        return fObservingDescription;
    }

    public Integer getProposalID() {
        return fProgramID.get();
    }

    public void setProgramId(Integer programId) {
        fProgramID.set(programId);
    }

    public RomanProposalPhase getProposalPhase() {
        // Only two phases come out of this method: APPROVED when a program ID is specified,
        // otherwise DRAFT.
        return isApproved() ? RomanProposalPhase.APPROVED : RomanProposalPhase.DRAFT;
    }

    public boolean isApproved() {
        return fProgramID.isSpecified();
    }

    //================ Program Information ================

    public Cycle getCycle() {
        return fCycle.get();
    }

    public void setCycle(Cycle cycle) {
        fCycle.set(cycle);
    }

    public void setCycleFromString(String newValue) {
        // Expects the numeric form that Cycle.toString produces, for example "1".
        fCycle.setValueFromString(newValue);
    }

    /**
     * Examples: GI with OR gives "GI/OR". CGI, whose sub-category is cleared, gives "CGI". A null
     * category gives "" whatever the sub-category holds.
     */
    public String getCategorySubcategoryString() {
        Category category = getCategory();
        SubCategory subCategory = getSubCategory();

        if (category == null) {
            return "";
        }

        if (subCategory == null) {
            return category.toString();
        }

        return "%s/%s".formatted(category, subCategory);
    }

    public Category getCategory() {
        return fProgramCategory.get();
    }

    public String getCategoryAsString() {
        return fProgramCategory.getValueAsString();
    }

    public void setCategory(Category category) {
        fProgramCategory.set(category);
    }

    public void setCategoryFromString(String newValue) {
        fProgramCategory.setValueFromString(newValue);
    }

    public SubCategory getSubCategory() {
        return fProgramSubCategory.get();
    }

    public String getSubCategoryAsString() {
        return fProgramSubCategory.getValueAsString();
    }

    public void setSubCategory(SubCategory category) {
        fProgramSubCategory.set(category);
    }

    public void setSubCategoryFromString(String newValue) {
        fProgramSubCategory.setValueFromString(newValue);
    }

    /**
     * True for GI, CCS, CGI and NASA. False for the engineering categories and for a null
     * category.
     */
    public boolean isScienceCategory() {
        return getCategory() != null && !getCategory().isEngineering();
    }

    public boolean isAllowRestricted() {
        return fAllowRestricted.get();
    }

    public void setAllowRestricted(boolean allowRestricted) {
        fAllowRestricted.set(allowRestricted);
    }

    public Integer getTargetOfOpportunityActivations() {
        return (Integer) fTargetOfOpportunityActivations.get();
    }

    public void setTargetOfOpportunityActivations(Integer activations) {
        fTargetOfOpportunityActivations.set(activations);
    }

    public boolean isTargetOfOpportunityProgram() {
        // A target-of-opportunity program is one where at least one survey step's requirements
        // container holds a RomanTargetOfOpportunityRequirement. With no document, or no survey
        // steps, the result is false.
        return getTinaDocument() != null
            && getTinaDocument().getSurveyPlan().getSurveySteps().stream()
                .map(RomanSurveyStep::getRequirementsContainer)
                .anyMatch(requirementsContainer -> requirementsContainer.hasRequirement(RomanTargetOfOpportunityRequirement.class));
    }

    //================ Timing ================

    public Double getScienceTimeHours() {
        return fScienceTimeHours.get();
    }

    public Double getChargedTimeHours() {
        return fChargedTimeHours.get();
    }

    public Double getTotalDataVolume() {
        return fTotalDataVolume.get();
    }

    public Double getAllocatedTimeHours() {
        return fAllocatedTimeHours.get();
    }

    //================ Schedulability ================

    public String getUnschedulableExplanation() {
        return fUnschedulableExplanation.get();
    }

    public void setUnschedulableExplanation(String explanation) {
        fUnschedulableExplanation.set(explanation);
    }

    public boolean isUnschedulableExplanationActive() {
        // The explanation counts as active exactly when cosiCheckSchedulable has made it required.
        return fUnschedulableExplanation.isRequired();
    }

    //================ Observation Description ================

    public String getObservingDescription() {
        return fObservingDescription.getObservingDescription();
    }

    public void setObservingDescription(String description) {
        fObservingDescription.setObservingDescription(description);
    }

    /**
     * Always returns null in this class.
     */
    protected Integer lookupBelsaVelEditNumberFromDB() {
        return null;
    }

    //================ Investigators ================

    @Override
    public RomanCoInvestigator addNewCoI() {
        return (RomanCoInvestigator) super.addNewCoI();
    }

    @Override
    protected RomanPrincipalInvestigator createPrincipalInvestigator() {
        return new RomanPrincipalInvestigator();
    }

    public void setPrincipalInvestigator(RomanPrincipalInvestigator fPrincipalInvestigator) {
        // The new PI is inserted at the old PI's child index and the old one is then removed, so
        // the PI keeps its position among the children.
        PrincipalInvestigator oldInvestigator = this.fPrincipalInvestigator;
        int index = this.indexOf(oldInvestigator);
        this.fPrincipalInvestigator = fPrincipalInvestigator;
        this.insert(this.fPrincipalInvestigator, index, true);
        this.remove(oldInvestigator);
    }

    @Override
    public RomanPrincipalInvestigator getPrincipalInvestigator() {
        return (RomanPrincipalInvestigator) super.getPrincipalInvestigator();
    }

    @Override
    public RomanCoInvestigator createCoInvestigator() {
        return new RomanCoInvestigator();
    }

    public void addCoInvestigator(RomanCoInvestigator coInvestigator) {
        // Places the new co-investigator directly after the current last investigator, which keeps
        // investigators grouped together.
        insert(coInvestigator, indexOf(getLastInvestigator()) + 1, true);
    }

    //================ Mission Server ================

    public void setServerProperties(Properties serverProperties) {
        // An empty Properties is stored as null, so "no properties" has one representation. The
        // argument itself must not be null, since isEmpty is called on it.
        fServerProperties.set(serverProperties.isEmpty() ? null : serverProperties);
    }

    public Properties getServerProperties() {
        return fServerProperties.get();
    }

    /**
     * Stored properties are handed to server lookups such as the program-track query only in
     * BelsaVel mode.
     */
    public Properties getServerPropertiesForMode() {
        // The stored server properties are used only in BelsaVel mode. In other modes, server lookups
        // receive null.
        return SystemProperties.isBelsaVelMode() ? getServerProperties() : null;
    }

    //================ SSC Program Properties ================

    public void setSscProgramSize(String value) {
        fSscProgramSize.set(value);
    }

    public String getSscProgramSize() {
        return fSscProgramSize.get();
    }

    public void setSscScientificCategory(String value) {
        fSscScienceCategory.set(value);
    }

    public String getSscScientificCategory() {
        return fSscScienceCategory.get();
    }

    /**
     * Keywords MUST NOT contain the KEYWORDS_DELIMETER.
     */
    public void setSscScienceKeywords(Collection<String> value) {
        // The check runs only with assertions enabled. Otherwise a keyword containing ";" would
        // come back as several entries. For example, ["lensing", "dark energy"] is stored as
        // "lensing;dark energy".
        assert (value.stream().noneMatch(keyword -> keyword.contains(KEYWORDS_DELIMETER)));

        fSscScienceKeywords.set(Joiner.on(KEYWORDS_DELIMETER).join(value));
    }

    public List<String> getSscScienceKeywords() {
        return delimetedStringToList(fSscScienceKeywords, KEYWORDS_DELIMETER);
    }

    public String getSscScienceKeywordsAsString() {
        return fSscScienceKeywords.getValueAsString();
    }

    /**
     * Coordinated telescopes MUST NOT contain the TELESCOPES_DELIMETER.
     */
    public void setSscCoordinatedTelescopes(Collection<String> value) {
        assert (value.stream().noneMatch(telescope -> telescope.contains(TELESCOPES_DELIMETER)));

        fCoordinatedTelescopes.set(Joiner.on(TELESCOPES_DELIMETER).join(value));
    }

    public List<String> getSscCoordinatedTelescopes() {
        return delimetedStringToList(fCoordinatedTelescopes, TELESCOPES_DELIMETER);
    }

    public String getSscCoordinatedTelescopesAsString() {
        return fCoordinatedTelescopes.getValueAsString();
    }

    /**
     * Null or empty text yields an empty immutable list. String.split drops trailing empty pieces,
     * so "a;;b;" becomes ["a", "", "b"]. The delimiter is treated as a regular expression, which
     * is harmless for ";".
     */
    private static List<String> delimetedStringToList(TinaField<String> field, String delimeter) {
        String string = field.getValue();

        if (Strings.isNullOrEmpty(string)) {
            return List.of();
        } else {
            return Arrays.stream(string.split(delimeter)).collect(Collectors.toList());
        }
    }

    //================ Scientific Category Variants ================

    @Deprecated
    public void setScientificCategory(CategoriesAndKeywords.ScientificCategory value) {
        // Each of these inherited category and keyword accessors throws, because Roman keeps this
        // information in the SSC string fields instead.
        throw sscVariantsException();
    }

    @Deprecated
    public void setScientificCategoryFromString(String value) {
        throw sscVariantsException();
    }

    @Deprecated
    public CategoriesAndKeywords.ScientificCategory getScientificCategory() {
        throw sscVariantsException();
    }

    @Deprecated
    public String getScientificCategoryAsString() {
        throw sscVariantsException();
    }

    @Deprecated
    public void setAlternateScientificCategoryFromString(String value) {
        throw sscVariantsException();
    }

    @Deprecated
    public CategoriesAndKeywords.ScientificCategory getAlternateScientificCategory() {
        throw sscVariantsException();
    }

    @Deprecated
    public String getAlternateScientificCategoryAsString() {
        throw sscVariantsException();
    }

    @Deprecated
    public Set<String> getScienceKeywords() {
        throw sscVariantsException();
    }

    @Deprecated
    public void addScienceKeywords(Set<String> scienceKeywords) {
        throw sscVariantsException();
    }

    @Deprecated
    public List<String> getSortedScienceKeywordList() {
        throw sscVariantsException();
    }

    /**
     * Builds a fresh exception on each call; the callers throw it.
     */
    private static UnsupportedOperationException sscVariantsException() {
        return new UnsupportedOperationException("These methods and fields are replaced by SSC variants for Roman.");
    }

    //================ Calculated Fields ================

    private double computeScienceTimeHours() {
        // Each step of the Optional chain turns a missing specification, survey plan or value into
        // 0. Otherwise the survey plan's hours are passed through MathUtils.roundDouble with 2
        // places.
        return Optional.ofNullable(getProposalSpecification())
            .map(RomanPlanProvider::getSurveyPlan)
            .map(RomanSurveyPlan::getScienceTimeHours)
            .map(doub -> MathUtils.roundDouble(doub, 2))
            .orElse(0d);
    }

    private double computeChargedTimeHours() {
        return Optional.ofNullable(getProposalSpecification())
            .map(RomanPlanProvider::getSurveyPlan)
            .map(RomanSurveyPlan::getChargedTimeHours)
            .map(doub -> MathUtils.roundDouble(doub, 2))
            .orElse(0d);
    }

    private double computeTotalDataVolume() {
        return Optional.ofNullable(getProposalSpecification())
            .map(RomanPlanProvider::getSurveyPlan)
            .map(RomanSurveyPlan::getDataVolume)
            .map(doub -> MathUtils.roundDouble(doub, 2))
            .orElse(0d);
    }

    //================ Misc ================

    @Override
    public RomanTeamExpertise getTeamExpertiseElement() {
        // Returns null: Roman provides no team expertise element.
        return null;
    }

    @Override
    public String toString() {
        return "Program Information";
    }

    @Override
    public List<TinaField<?>> getFieldsForDiff() {
        // Keeps the inherited diff fields in order, minus the four timing fields, whose names are
        // matched against sTimingFields.
        return super.getFieldsForDiff().stream()
            .filter(field -> !sTimingFields.contains(field.getName()))
            .toList();
    }

    //================ Cycle handling ================

    public enum Cycle {
        /**
         * Each constant carries its cycle number. toString returns only that number, which is the
         * form fromNumericString parses back.
         */
        CYCLE_0(0), CYCLE_1(1);

        private final int cycle;

        private Cycle(int cycle) {
            this.cycle = cycle;
        }

        public int getCycle() {
            return cycle;
        }

        @Override
        public String toString() {
            return Integer.toString(cycle);
        }

        public static Cycle fromNumericString(String cycleString) throws IllegalArgumentException {
            // Non-numeric text makes parseInt throw NumberFormatException, which is a subclass of
            // IllegalArgumentException.
            return fromNumber(Integer.parseInt(cycleString));
        }

        public static Cycle fromNumber(int cycle) throws IllegalArgumentException {
            // The number is mapped to a constant by name. For example, 1 gives CYCLE_1, while 7
            // looks up "CYCLE_7", which does not exist, so valueOf throws
            // IllegalArgumentException.
            return Cycle.valueOf("CYCLE_" + cycle);
        }
    }

    static {
        // Runs at class initialization, after CURRENT_CYCLE is set. Approved programs may use any
        // cycle. Drafts may use only the cycles whose numbers RomanProposalCycleDates reports as
        // active.
        ALL_CYCLES = Arrays.asList(Cycle.values());
        ACTIVE_CYCLES = ALL_CYCLES.stream().filter(cycle -> RomanProposalCycleDates.getActiveCycles().contains(cycle.cycle)).toList();
        CYCLES_APPROVED = ALL_CYCLES;
        CYCLES_DRAFT = ACTIVE_CYCLES;
    }

    public void updateActiveCycles() {
        // Recomputes the shared lists and reapplies them to this instance at once. Other instances
        // pick up the new lists when their own cycle constraint next runs.
        ACTIVE_CYCLES = ALL_CYCLES.stream().filter(cycle -> RomanProposalCycleDates.getActiveCycles().contains(cycle.cycle)).toList();
        CYCLES_DRAFT = ACTIVE_CYCLES;
        cosiCycleLegalValues();
    }

    /**
     * Clearing the program ID makes isApproved false, so the phase becomes DRAFT, and with a GI
     * category isGiDraft becomes true. Title, abstract, observing description, investigator list
     * and track are cleared as well, and the cycle goes back to CURRENT_CYCLE.
     */
    public void resetToDraft() {
        fProgramTrack.set(null);
        setProgramId(null);
        setCycle(CURRENT_CYCLE);
        fBelsaVelInvestigators.clear();
        setTitle(null);
        setAbstract(null);
        setObservingDescription(null);
    }

    //================ Constraints ================

    @SuppressWarnings("unchecked")
    @CosiConstraint
    private void cosiSetProperties() {
        // If any one SSC value is non-empty, all four SSC fields are shown together. If all four
        // are empty or null, none of them is shown.
        boolean areSSCVariantsSpecified =
            Stream.of(getSscProgramSize(), getSscScientificCategory(), getSscScienceKeywordsAsString(), getSscCoordinatedTelescopesAsString())
                .anyMatch(string -> string != null && !string.isEmpty());

        // Concatenates fixed groups with conditional ones into one ordered array. For example, a
        // pure-parallel proposal with no SSC values and no required explanation gets the
        // ground-in-the-loop field, but neither the SSC fields nor the explanation.
        setProperties(
            Stream.of(
                Stream.of(fTitle, fAbstract, fProgramID, fBelsaVelEditNumber, fCycle, fProgramCategory, fProgramSubCategory, fParallelProposal),
                isPureParallelProposal() ? Stream.of(fParallelGroundInTheLoop) : Stream.empty(),
                Stream.of(fIncludesCalibrations),
                areSSCVariantsSpecified ? Stream.of(fSscProgramSize, fSscScienceCategory, fSscScienceKeywords,
                    fCoordinatedTelescopes) : Stream.empty(),
                Stream.of(fScienceTimeHours, fChargedTimeHours, fTotalDataVolume, fAllocatedTimeHours),
                isUnschedulableExplanationActive() ? Stream.of(fUnschedulableExplanation) : Stream.empty(),
                Stream.of(fAllowRestricted, fTargetOfOpportunityActivations))
                .flatMap(fieldstream -> fieldstream)
                .toArray(TinaField[]::new));
    }

    /**
     * Update the editability of the draft-phase fields: Title, Abstract, and Observing Description. For a GI draft these fields are not
     * required, are only editable while specified, and an error is raised when they are specified.
     */
    @CosiConstraint(priority = 10)
    private void cosiUpdateProgrammaticInfoFieldEditability() {
        // For a GI draft: a specified field is editable and carries an error, while an empty field
        // is locked and has no error. Outside a GI draft, each field is editable, required and
        // free of this error.
        boolean draft = isGiDraft();
        Stream.of(fTitle, fAbstract).forEach(field -> {
            DiagnosticManager.ensureDiagnostic(field, RomanDiagnosticText.TAC_PROGRAMMATIC_INFO_FIELDS, "", Severity.ERROR,
                errorForDraftInfo(draft, field.isSpecified()), field.getName());
            field.setEditable(activateDraftInfo(draft, field.isSpecified()));
            field.setRequired(!draft);
        });

        // Applies the same specified-or-not rule to the observing description element and to its
        // text field.
        fObservingDescription.setActive(activateDraftInfo(draft, fObservingDescription.fObservingDescription.isSpecified()));
        fObservingDescription.fObservingDescription.setEditable(activateDraftInfo(draft,
            fObservingDescription.fObservingDescription.isSpecified()));

        DiagnosticManager.ensureDiagnostic(fObservingDescription.fObservingDescription, RomanDiagnosticText.TAC_PROGRAMMATIC_INFO_FIELDS, "",
            Severity.ERROR, errorForDraftInfo(draft, fObservingDescription.fObservingDescription.isSpecified()),
            fObservingDescription.fObservingDescription.getName());
    }

    /**
     * For GI drafts: disable the New CoI button, clear the PI address when a last name is given, and deactivate the CoInvestigators.
     */
    @CosiConstraint(priority = 10)
    private void cosiUpdateInvestigatorEditability() {
        boolean draft = isGiDraft();
        // The New CoI action is disabled while the proposal is a GI draft.
        newCoIAction.setEnabled(!draft);
        // In a GI draft, entering a PI last name causes the PI address to be reset to
        // AddressInfo.EMPTY each time this constraint runs.
        if (errorForDraftInfo(draft, !StringUtils.isNullOrEmpty(getPrincipalInvestigator().getLastName()))) {
            this.fPrincipalInvestigator.setAddress(AddressInfo.EMPTY);
        }
        // Collects all co-investigator children, hidden ones included.
        List<CoInvestigator> currentHosts = this.getChildren(CoInvestigator.class, TinaDocumentElement.Visibility.ALL);

        for (final Investigator investigator : currentHosts) {
            // Because isTyped is false, this call reduces to !draft: every co-investigator is
            // inactive in a GI draft and active otherwise.
            investigator.setActive(activateDraftInfo(draft, false));
        }
    }

    /**
     * Function used to determine if the current configuration is a Draft of a GI Proposal (no program ID and GI category).
     */
    public boolean isGiDraft() {
        return Category.GI.equals(getCategory()) && !isApproved();
    }

    /**
     * True only for a draft field that has a value, which is the case the draft diagnostics flag.
     */
    private boolean errorForDraftInfo(boolean isDraft, boolean isTyped) {
        return isDraft && isTyped;
    }

    /**
     * A field stays active unless it is a draft field without a value.
     */
    private boolean activateDraftInfo(boolean isDraft, boolean isTyped) {
        return !isDraft || isTyped;
    }

    /**
     * Retrieve the program track if mission status is enabled, and a program ID is assigned
     */
    @CosiConstraint(priority = 0)
    private void cosiProgramTrack() {
        // Stays null unless status lookups are enabled and a program ID exists. Storing null lets
        // cosiCycleCheck skip its comparison.
        StatusServer.RomanProgramTrack programTrack = null;

        Integer currentID = getProposalID();
        if (AbstractTinaController.isStatusEnabled() && currentID != null) {
            // Queries the status server, passing the server properties only in BelsaVel mode.
            programTrack = APTServers.romanStatus(getServerPropertiesForMode(), false).lookupProgramTrack(currentID);
        }
        MessageLogger.getInstance().writeDebug(this, "Program Track: " + programTrack);

        fProgramTrack.set(programTrack);
    }

    /**
     * Restrict the legal values for Cycle based on the category and approval phase.
     */
    @CosiConstraint
    private void cosiCycleLegalValues() {
        // COM is limited to cycle 0 whatever its phase. This also keeps COM out of the draft-cycle
        // diagnostic.
        if (Category.COM.equals(getCategory())) {
            fCycle.setLegalValues(List.of(Cycle.CYCLE_0));
        } else {
            // Approved programs may choose any cycle, while drafts may choose only active cycles.
            switch (getProposalPhase()) {
                case APPROVED:
                    fCycle.setLegalValues(CYCLES_APPROVED);
                    break;
                case SUBMITTED:
                case DRAFT:
                    fCycle.setLegalValues(CYCLES_DRAFT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flag a non-approved, non-COM program whose cycle is not the current cycle (a warning in BelsaVel mode, otherwise an error).
     */
    @CosiConstraint
    private void cosiDraftCycleError() {
        Severity severity = AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;
        // Example: a GI draft set to cycle 0 raises the diagnostic with argument "1". The same
        // cycle on an approved program, or on COM, raises nothing.
        boolean error = (!getProposalPhase().isApproved() && !CURRENT_CYCLE.equals(getCycle()) && !Category.COM.equals(getCategory()));
        DiagnosticManager.ensureDiagnostic(fCycle, RomanDiagnosticText.INVALID_DRAFT_CYCLE, this, severity, error,
            String.valueOf(CURRENT_CYCLE));
    }

    /**
     * Enable the Parallel checkbox if the category is engineering.
     */
    @CosiConstraint(priority = 10)
    private void cosiEnableParallel() {
        // The checkbox is editable only for engineering categories. A value already set is not
        // cleared when the category changes.
        fParallelProposal.setEditable(isParallelAllowed());
    }

    /**
     * Create the list of available subcategories based upon the current Category.
     */
    @CosiConstraint
    private void cosiSetLegalSubcategories() {
        // A null category leaves the legal sub-categories unchanged.
        Optional.ofNullable(getCategory()).ifPresent(category -> {
            List<SubCategory> sortedLegalSubCategories = category.getLegalSubCategories();

            // A GI draft hides AR and TR, leaving OR, DR, CR and CAL in that order. An approved GI
            // program sees all six.
            if (isGiDraft()) {
                sortedLegalSubCategories = sortedLegalSubCategories.stream()
                    .filter(SubCategory::showInGiDraft)
                    .toList();
            }

            fProgramSubCategory.setLegalValues(sortedLegalSubCategories);

            // CGI and NASA allow no sub-category, so any sub-category already chosen is cleared.
            if (!category.isSubcategoryAllowed()) {
                fProgramSubCategory.set(null);
            }
        });
    }

    @CosiConstraint
    private void cosiPropertiesChanges() {
        // The value is discarded; only the read of the server properties matters to this
        // constraint. The body then marks any attached document as changed.
        fServerProperties.get();
        if (getTinaDocument() != null) {
            getTinaDocument().setChanged(true);
        }
    }

    /**
     * Categories for which setting Allow Restricted raises a warning.
     */
    private final static Set<Category> DISALLOW_RESTRICTED_CATEGORIES = Set.of(Category.GI, Category.CCS);

    @CosiConstraint
    private void cosiAllowRestictedWarning() {
        Category category = getCategory();
        // The warning fires only for GI or CCS with the flag set. CGI and NASA are neither warned
        // nor forced.
        boolean error = isAllowRestricted() && category != null && DISALLOW_RESTRICTED_CATEGORIES.contains(category);
        DiagnosticManager.ensureDiagnostic(fAllowRestricted, RomanDiagnosticText.ALLOW_RESTRICTED, this, Severity.WARNING, error);
    }

    /**
     * Categories for which Allow Restricted is forced on and locked.
     */
    private final static Set<Category> ALLOW_RESTRICTED_CATEGORIES = Set.of(Category.ENG, Category.COM, Category.CAL);

    @CosiConstraint
    private void cosiConfigureAllowRestricted() {
        Category category = getCategory();
        boolean isAllowedCategory = category != null && ALLOW_RESTRICTED_CATEGORIES.contains(category);

        // Only ever sets the flag to true: moving away from ENG, COM or CAL unlocks the checkbox
        // but leaves its value at true.
        if (isAllowedCategory) {
            fAllowRestricted.set(true);
        }

        fAllowRestricted.setEditable(!isAllowedCategory);
    }

    @CosiConstraint
    private void cosiCheckSchedulable() {
        // Required only when the specification is not approved and is unschedulable. With no
        // document attached, the required state is left as it was.
        Optional.ofNullable(getTinaDocument())
            .map(spec -> !spec.getProposalPhase().isApproved() && spec.isUnschedulable())
            .ifPresent(fUnschedulableExplanation::setRequired);
    }

    @CosiConstraint(priority = 20)
    protected void cosiInvestigatorsFromBelsaVel() {
        // Runs only for an approved program with a category and ID while status lookups are
        // enabled. The list is cleared first, so a failed lookup leaves it empty.
        if (AbstractTinaController.isStatusEnabled() && isApproved() && getCategory() != null && getProposalID() != null) {
            fBelsaVelInvestigators.clear();
            // The category is sent by its enum name, for example "GI".
            Set<String> investigators = APTServers.proper(false).getInvestigators(APTServers.Mission.ROMAN, getProposalID(),
                getCategory().name());
            if (investigators != null) {
                fBelsaVelInvestigators.addAll(investigators);
            } else {
                MessageLogger.getInstance().writeError(this, "Error looking up investigators");
            }
        }
    }

    @CosiConstraint(priority = 20)
    public void cosiConfigureToOActivationsField() {
        // Cases: specified on a non-target-of-opportunity program gives editable with an error.
        // Empty on a target-of-opportunity program gives editable and required. Empty on any other
        // program gives locked with no error.
        boolean isSpecified = fTargetOfOpportunityActivations.isSpecified();
        boolean isTOOProgram = isTargetOfOpportunityProgram();

        boolean editable = isSpecified || isTOOProgram;
        boolean error = isSpecified && !isTOOProgram;

        fTargetOfOpportunityActivations.setEditable(editable);
        fTargetOfOpportunityActivations.setRequired(isTOOProgram);
        DiagnosticManager.ensureDiagnostic(fTargetOfOpportunityActivations, RomanDiagnosticText.TOO_ACTIVATIONS_INVALID, this,
            Severity.ERROR, error);
    }

    @CosiConstraint(priority = 20)
    private void cosiConfigureIncludesCalibrations() {
        // CAL forces the flag to true and locks it. Other categories leave its value as it is and
        // make it editable.
        boolean isCalibrationCategory = (getCategory() == Category.CAL);
        if (isCalibrationCategory) {
            fIncludesCalibrations.setValue(true);
        }

        fIncludesCalibrations.setEditable(!isCalibrationCategory);

        RomanProposalSpecification spec = getTinaDocument();
        if (spec != null) {
            // Warning
            final boolean hasCalibrations = spec.getPassPlans().stream()
                .anyMatch(plan -> plan.anyObservation(obs -> obs.getCalibrationSR().isPresent()));

            DiagnosticManager.ensureDiagnostic(fIncludesCalibrations, RomanDiagnosticText.INCLUDES_CALIBRATIONS_WITHOUT_CALIBRATIONS, this,
                Severity.WARNING, fIncludesCalibrations.getBooleanValue() && !hasCalibrations, fIncludesCalibrations.getName());
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCycleCheck() {
        StatusServer.RomanProgramTrack track = fProgramTrack.get();

        // Compares the chosen cycle with the track's cycle only for approved programs with both
        // values present. For example, cycle 1 against a track cycle of 0 raises the error with
        // arguments "1", the program ID and "0".
        boolean error = getProposalPhase().isApproved()
            && getCycle() != null
            && track != null
            && getCycle().getCycle() != track.CycleNumber;

        DiagnosticManager.ensureDiagnostic(fCycle, DocumentModelDiagnosticText.CYCLE_CHECK, this, Severity.ERROR, error,
            getCycle() != null ? String.valueOf(getCycle().getCycle()) : "",
            fProgramID.getValueAsString(),
            track != null ? String.valueOf(track.CycleNumber) : "");
    }

    @CosiConstraint
    private void cosiConfigureLegalCategories() {
        // Outside BelsaVel mode, only GI, CCS and NASA are offered. CGI and all engineering
        // categories (CAL, ENG and COM) are removed.
        List<Category> legalCategories = new ArrayList<>(Arrays.asList(Category.values()));
        // The list is rebuilt from all categories on every run, so switching into BelsaVel mode
        // restores the removed ones.
        if (!SystemProperties.isBelsaVelMode()) {
            legalCategories.remove(Category.CGI);
            legalCategories.removeIf(Category::isEngineering);
        }

        fProgramCategory.setLegalValues(legalCategories);
    }

    /**
     * Categories also have specific rules associated with them. These include whether they are engineering and preapproved. It
     * also specifies the legal subcategory for each category. Defining the subcategory this way means that the list of legal subcategories
     * for each category is defined in **one** place - instead of across multiple methods and constraints.
     */
    public enum Category {
        /**
         * Each constant lists its engineering flag, then its pre-approved flag, then its legal
         * sub-categories in display order.
         */
        GI(false, false, SubCategory.OR, SubCategory.DR, SubCategory.CR, SubCategory.TR, SubCategory.AR, SubCategory.CAL),
        CCS(false, false, SubCategory.GBTD, SubCategory.HLTD, SubCategory.HLWA),
        CGI(false, false),
        CAL(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC),
        ENG(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC, SubCategory.MU, SubCategory.SK, SubCategory.SC),
        COM(true, true, SubCategory.CGI, SubCategory.WFI, SubCategory.WFSC, SubCategory.MU, SubCategory.SK, SubCategory.SC),
        NASA(false, true);

        private final boolean fIsEngineering;
        private final boolean fPreApproved;
        private final List<SubCategory> fLegalSubcats;

        public boolean isEngineering() {
            return fIsEngineering;
        }

        public boolean preApproved() {
            return fPreApproved;
        }

        public List<SubCategory> getLegalSubCategories() {
            return fLegalSubcats;
        }

        public boolean isSubcategoryAllowed() {
            return !(fLegalSubcats.isEmpty());
        }

        private Category(boolean isEngineering, boolean preApproved, SubCategory... legalSubcats) {
            fIsEngineering = isEngineering;
            fPreApproved = preApproved;
            // Arrays.asList gives a fixed-size list backed by the array, so callers of
            // getLegalSubCategories cannot add or remove entries.
            fLegalSubcats = Arrays.asList(legalSubcats);
        }
    }

    public enum SubCategory {
        /**
         * Only AR and TR are hidden in GI drafts; every other constant uses the default of true.
         */
        OR, AR(false), DR, CR, TR(false), CAL, CGI, WFI, GBTD, HLTD, HLWA, WFSC, MU, SK, SC;

        private final boolean fShowInGiDraft;

        public boolean showInGiDraft() {
            return fShowInGiDraft;
        }

        private SubCategory() {
            this(true);
        }

        private SubCategory(boolean showInGiDraft) {
            fShowInGiDraft = showInGiDraft;
        }
    }
}
