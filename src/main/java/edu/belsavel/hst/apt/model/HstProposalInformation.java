package edu.belsavel.hst.apt.model;

import static edu.belsavel.hst.apt.model.HstProposalPhase.PHASE1MODE;
import static edu.belsavel.hst.apt.model.HstProposalPhase.PHASE2MODE;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformationConverter;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation.Phase2ProposalSize;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalInformation;
import edu.belsavel.hst.apt.view.HstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Listens to itself and to its sub-elements; propertyChange handles category and cycle events and
 * re-fires events from other sources with this object as their source.
 */
public class HstProposalInformation extends BelsavelProposalInformation implements PropertyChangeListener, OpProposalInformation {

    /**
     * One converter is shared by all instances; toConversionInfo and fromConversionInfo both
     * delegate to it.
     */
    private static final ProposalInformationConverter<HstProposalInformation> fConverter = new ProposalInformationConverter<HstProposalInformation>();

    static {
        // Runs once when the class loads, so the form factory can build an editor for any instance
        // of this type.
        FormFactory.registerFormBuilder(HstProposalInformation.class, new HstProposalInformationFormBuilder<>());
    }


    public static int CYCLE_21 = 21;
    public static int CYCLE_20 = 20;
    public static int CYCLE_19 = 19;
    public static final String CYCLE = "Cycle";
    public static final Integer CURRENT_CYCLE = 34;
    public static final Integer PREVIOUS_CYCLE = CURRENT_CYCLE - 1;
    private static final List<Integer> MULTI_CYCLE_TREASURY_PHASES = new ArrayList<>(Arrays.asList(18));

    public static final String PHASE = "Proposal Phase";
    public static final String PHASE2ID = "Phase II ID";
    public static final String CATEGORY = "Category";
    public static final String SNAP_CATEGORY = "SNAP";
    public static final String SNAP_PRIORITY = "SNAP Priority";

    public static final String GO_CATEGORY = "GO";
    /**
     * Built from Phase1Category display names, so it holds GO, SNAP, AR and GO/DD in that order.
     */
    private static final List<String> PHASE1CATEGORIES = ImmutableList.of(Phase1Category.GO.toString(),
                                                                          Phase1Category.SNAP.toString(),
                                                                          Phase1Category.AR.toString(),
                                                                          Phase1Category.DD.toString());
    private static final List<String> CAL_CATEGORIES = ImmutableList.of("CAL/NIC", "CAL/STIS", "CAL/ACS", "CAL/AST", "CAL/OS", "CAL/COS", "CAL/OTA", "CAL/WFC3", "CAL/CROSS");
    private static final List<String> ENG_CATEGORIES = ImmutableList.of("ENG/NIC", "ENG/STIS", "ENG/ACS", "ENG/FGS", "ENG/AST", "ENG/COS", "ENG/SC", "ENG/OTA", "ENG/WFC3");
    private static final List<String> EXTERNAL_CATEGORIES = ImmutableList.of("GO", "SNAP", "GO/DD", "NASA", "GTO/COS", "GTO/ACS");
    /**
     * Categories for which updateProposalSize sets the EXEMPT size without asking the size
     * provider: SNAP plus every CAL and ENG category.
     */
    public static final List<String> EXEMPT_CATEGORIES = ImmutableList.<String>builder().add(SNAP_CATEGORY).addAll(CAL_CATEGORIES).addAll(ENG_CATEGORIES).build();
    /**
     * Phase II legal categories; assigned once in the static block below from the controller's
     * mode.
     */
    private static List<String> PHASE2CATEGORIES;

    static {
        // BelsaVel mode adds the CAL and ENG categories to the Phase II list. This is decided once,
        // when the class loads.
        PHASE2CATEGORIES = AbstractTinaController.isBelsavelMode()
                ? ImmutableList.<String>builder().addAll(EXTERNAL_CATEGORIES).addAll(CAL_CATEGORIES).addAll(ENG_CATEGORIES).build()
                : EXTERNAL_CATEGORIES;
    }

    /**
     * Static, so every instance shares it: configureCategories reassigns it, and the constructor
     * passes whatever it holds at that moment as fCategory's first legal values.
     */
    private static List<String> CATEGORIES = PHASE2CATEGORIES;

    /**
     * Backing lists given to fCycle as legal values; the cycle constraint and
     * updateLegalCycleValues clear and refill them in place rather than replacing them.
     */
    protected final List<Integer> fPhase1Cycles = new Vector<>();
    protected final List<Integer> fPhase2Cycles = new Vector<>();

    /**
     * Holds PHASE1MODE and PHASE2MODE, which become the legal values of fPhase.
     */
    protected final List<HstProposalPhase> fEditingModes;
    protected final Phase1ProposalInformation fPhase1ProposalInformation;
    protected final Phase1OrbitEstimates fOrbitEstimates;
    protected final Phase2ProposalInformation fPhase2ProposalInformation;
    protected final CosiConstrainedSelection<HstProposalPhase> fPhase;
    protected final CosiConstrainedSelection<String> fCategory;
    protected final CosiConstrainedSelection<SnapPriority> fSnapPriority;
    /**
     * Its legal values switch among fPhase1Cycles, fPhase2Cycles and MULTI_CYCLE_TREASURY_PHASES
     * under fConfigureCycleConstraint.
     */
    protected final HstCosiConstrainedSelection<Integer> fCycle;
    /**
     * Raises an error on fCycle when a Phase II cycle differs from the cycle the status database
     * holds for the Phase II ID.
     */
    private final DiagnosticConstraint fCycleCheck;
    protected final CosiConstrainedInt fPhase2ID;
    /**
     * Source of the Phase II proposal size for updateProposalSize; checkNotNull in the constructor
     * keeps it non-null.
     */
    private final ProposalSizeProvider fProvider;

    protected final HstProposalDescription fProposalDescription;
    protected final HstTeamExpertise fTeamExpertise;
    protected final HstTargetOfOpportunityActivations fToOActivations;

    /**
     * Base field sets; configureCategories joins one of them with the matching sub-information
     * fields to form the displayed properties.
     */
    protected final TinaField[] fPhase1Properties;
    protected final TinaField[] fPhase2Properties;

    private final Constraint fConfigureCycleConstraint;

    /**
     * Default size source: asks the status server for the orbits allocated to the proposal and its
     * same-cycle relatives and converts that count to a size for the given cycle. Status being
     * disabled, or any exception from the server, yields UNKNOWN, so this provider does not throw.
     */
    public static final ProposalSizeProvider PROVIDED_BY_STATUS_SERVER = new ProposalSizeProvider() {
        @Override public Phase2ProposalSize getProposalSize(int id, int cycle) {
            try {
                if (AbstractTinaController.isStatusEnabled()) {
                    int orbits = APTServers.hstStatus(false).getOrbitsForProposalAndThisCycleRelatives(id);
                    MessageLogger.getInstance().writeDebug(this, "Proposal " + id + " and its same cycle relatives have " + orbits + " orbits allocated");
                    return Phase2ProposalInformation.calculatePhaseIIProposalSize(orbits, cycle);
                } else {
                    return Phase2ProposalSize.UNKNOWN;
                }
            } catch (Exception x) {
                x.printStackTrace();
                return Phase2ProposalSize.UNKNOWN;
            }
        }
    };

    /**
     * Uses the status-server size provider.
     */
    public HstProposalInformation() {
        this(PROVIDED_BY_STATUS_SERVER);
    }

    /**
     * Accepts any size provider so the size lookup can be replaced; a null provider makes
     * checkNotNull throw NullPointerException once the fields above it are already built.
     */
    public HstProposalInformation(ProposalSizeProvider provider) {
         super(Mission.HST);

        // Initialize the available editing modes and Phase I and II cycles.
        fPhase1Cycles.addAll(ProposalDates.getActiveCycles());
        // Both cycle lists start from the same active cycles; Phase II may later put a database
        // cycle in front.
        fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
        fEditingModes = new Vector<>();
        fEditingModes.add(PHASE1MODE);
        fEditingModes.add(PHASE2MODE);

        // Initialize sub information.
        fPhase1ProposalInformation = new Phase1ProposalInformation();
        // Sub-informations are added as children before the fields are built; they are added again
        // after the tree insertions further down.
        add(fPhase1ProposalInformation, false);
        fOrbitEstimates = fPhase1ProposalInformation.getOrbitEstimates();
        add(fOrbitEstimates, false);
        fPhase2ProposalInformation = new Phase2ProposalInformation();
        add(fPhase2ProposalInformation, false);

        // Initialize CoSI-constrained selections.
        fPhase = CosiConstrainedSelection.<HstProposalPhase>builder(this, PHASE, true)
                .setLegalValues(fEditingModes)
                .setInitialValue(PHASE1MODE)
                .build();
        // Legal categories come from the static CATEGORIES as it stands when this instance is
        // built; GO is the starting value.
        fCategory = CosiConstrainedSelection.<String>builder(this, CATEGORY, true)
                .setInitialStringValue(GO_CATEGORY)
                .setLegalValues(CATEGORIES)
                .build();
        fSnapPriority = CosiConstrainedSelection.<SnapPriority>builder(this, SNAP_PRIORITY, true)
                .setLegalValues(SnapPriority.values())
                .setInitialValue(SnapPriority.NORMAL)
                .build();
        fCycle = HstCosiConstrainedSelection.<Integer>builder(this, CYCLE, true)
                .setLegalValues(fPhase1Cycles)
                .build();
        // Set after build because the builder is given no initial value; this makes CURRENT_CYCLE
        // the starting cycle.
        fCycle.setValue(CURRENT_CYCLE);

        // Only in Phase II, and only when the status database reports a cycle of 0 or more for the
        // Phase II ID, is the selected cycle compared with it. Example: selected 34 with database
        // 33 raises the error; database -1 or null raises none.
        fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK, fCycle, Severity.ERROR) {
            @Override
            public boolean isDiagNeeded() {
                boolean needed = false;
                boolean isPhase2 = getProposalPhase().equals(PHASE2MODE);
                // getCycle returns text, so it is parsed back to an Integer to compare with the
                // database value.
                Integer cycleValue = Integer.valueOf(getCycle());
                Integer dbCycle = lookupPhase2CycleFromDB();

                if (isPhase2 && dbCycle != null && dbCycle > -1) {
                    needed = !cycleValue.equals(dbCycle);
                }
                return needed;
            }

            // Message arguments are the selected cycle, the Phase II ID and the database cycle,
            // each as text or empty when missing; the database is queried again here, only when
            // status is enabled.
            public Object[] getDiagStringArgs() {
                Integer phase2ID = getPhase2ID();
                String cycle = getCycle();
                Integer dbCycleNumber = null;
                if (AbstractTinaController.isStatusEnabled()) {
                    dbCycleNumber = APTServers.hstStatus(false).lookupCycleNumberFromDB(phase2ID);
                }
                Object[] objects = {cycle != null ? cycle : "",
                                    phase2ID != null ? phase2ID.toString() : "",
                                    dbCycleNumber != null ? dbCycleNumber.toString() : ""
                };
                return objects;
            }
        };

        // Initialize CoSI-constrained ints.
        fPhase2ID = new CosiConstrainedInt(this, PHASE2ID, true, 1, 20000);

        //Set the help text for the Belsavel Edit Number field
        fBelsaVelEditNumber.setToolTipText("The BelsaVel Edit Number for the Phase II program.");


        // Initialize sub-element information.
        fProposalDescription = new HstProposalDescription();
        // Description and team expertise are inserted into the tree later at fixed child positions
        // 0 and 1.
        fTeamExpertise = new HstTeamExpertise();
        fToOActivations = new HstTargetOfOpportunityActivations();

        // Initialize the phase I properties.
        fPhase1Properties = new TinaField[] { fTitle, fAbstract, fCategory, fCycle, fScientificCategory,
                                              fAlternateCategory, fScienceKeywords };

        // Initialize the phase II properties.
        fPhase2Properties = new TinaField[] { fTitle, fAbstract, fPhase2ID, fBelsaVelEditNumber,
                                              fCategory, fSnapPriority , fPureParallelProposal, fCycle };
        setProperties((TinaField[]) ArrayUtils.addArrays(fPhase1Properties, fPhase1ProposalInformation.getProperties()));

        // When the proposal phase changes, we may have to change the cycles that are available.
        fConfigureCycleConstraint = new Constraint(HstProposalInformation.this, "Update the cycle for MCT") {
            @Override
            public void run() {
                // Editable is restored first, so leaving the MCT case unlocks the field again.
                fCycle.setEditable(true);

                if (getProposalPhase() == PHASE1MODE) {
                    // Check for multi cycle treasury selection
                    if (fPhase1ProposalInformation.isMultiCycleTreasury()) {
                        fCycle.setLegalValues(MULTI_CYCLE_TREASURY_PHASES);
                        fCycle.setEditable(false);
                    } else {
                        fCycle.setLegalValues(fPhase1Cycles);
                    }
                } else {
                    // A null or negative database cycle leaves fPhase2Cycles with whatever it held
                    // before.
                    Integer dbCycle = lookupPhase2CycleFromDB();
                    if (dbCycle != null && dbCycle > -1) {
                        // Make legal cycles match active cycles
                        if (ProposalDates.getActiveCycles().contains(dbCycle)) {
                            fPhase2Cycles.clear();
                            fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
                        } else {
                            fPhase2Cycles.clear();
                            fPhase2Cycles.add(dbCycle);
                            fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
                        }
                    }
                    // Set in every Phase II case, so fCycle always ends up on the Phase II list in
                    // that phase.
                    fCycle.setLegalValues(fPhase2Cycles);
		}
            }
        };

        // The action list holds just the new co-investigator action.
        fActions = List.of(newCoIAction);

        // Stored before any size listener is registered below, so updateProposalSize never runs
        // without a provider.
        fProvider = Preconditions.checkNotNull(provider);

        // Listens to itself and to the three sub-informations; propertyChange re-fires the
        // sub-element events with this object as source.
        addPropertyChangeListener(this);
        fOrbitEstimates.addPropertyChangeListener(this);
        fPhase1ProposalInformation.addPropertyChangeListener(this);
        fPhase2ProposalInformation.addPropertyChangeListener(this);

        //setup tree structure
        insert(fProposalDescription, 0, true);
        insert(fTeamExpertise, 1, true);

        // Repeats the earlier adds of the sub-informations; the ToO activations child is added
        // only here.
        add(fPhase1ProposalInformation, false);
        add(fPhase2ProposalInformation, false);
        add(fOrbitEstimates, false);
        add(fToOActivations, true);

        setupFixedHelpTopics();
        setupHelpTopicsForPhase(1);

        // When the proposal phase changes, we may have to redo the cycle selection.
        addPropertyChangeListener(PHASE, fConfigureCycleConstraint);
        // Category changes rerun the cycle constraint as well as phase changes.
        addPropertyChangeListener(CATEGORY, fConfigureCycleConstraint);
        // Registered with the propagator so CoSI also runs it alongside its other constraints.
        Propagator.addConstraint(fConfigureCycleConstraint);

        // Raises its diagnostic while a multi-cycle treasury proposal asks for fewer than 450
        // primary orbits this cycle; an empty value counts as 0. Example: 300 primary orbits
        // raises it, 450 does not.
        DiagnosticConstraint mctProgramSizeConstraint = new DiagnosticConstraint(HstDiagnosticText.MCT_PROGRAM_SIZE, fOrbitEstimates.fThisCyclePrimary){
            public Object[] getDiagStringArgs() {
                return null;
            }
            @Override
            public boolean isDiagNeeded() {
                int thisCyclePrimary = fOrbitEstimates.getThisCyclePrimary() == null ? 0 : fOrbitEstimates.getThisCyclePrimary();
                return fPhase1ProposalInformation.isMultiCycleTreasury() && thisCyclePrimary < 450;
            }
        };

        // Recomputes the Phase II size whenever the Phase II ID, category or cycle value changes.
        PropertyChangeListener proposalSizeListener = new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent e) {
                updateProposalSize();
            }
        };

        // Cycle changes also mark cached VP results on observations and visits as stale.
        PropertyChangeListener listener = (PropertyChangeEvent e) -> clearVPCache();

        fPhase2ID.addPropertyChangeListener("Value", proposalSizeListener);
        fCategory.addPropertyChangeListener("Value", proposalSizeListener);
        fCycle.addPropertyChangeListener("Value", proposalSizeListener);
        fCycle.addPropertyChangeListener("Value", listener);
        // Both parallel and primary changes trigger the MCT size check, though only primary orbits
        // take part in the comparison.
        fOrbitEstimates.addPropertyChangeListener("Parallel Orbits This Cycle", mctProgramSizeConstraint);
        fOrbitEstimates.addPropertyChangeListener("Primary Orbits This Cycle", mctProgramSizeConstraint);
        Propagator.addConstraint(mctProgramSizeConstraint);

        Propagator.addConstraint(fCycleCheck);

        // Called last, after every field, listener and constraint above exists.
        Cosi.completeInitialization(this, HstProposalInformation.class);
    }

    /**
     * Builds the default instance with the status-server provider, then loads values from the XML
     * element.
     */
    public HstProposalInformation(Element parentElement) {
        this();
        initializeFromDom(parentElement);
    }

    public boolean isDefaultExclusiveAccessPeriodSelected() {return this.getPhase1Information().isDefaultSelectedForExclusiveAccessPeriod();}

    /**
     * A set HstRomanScience or HWOPrecursorScience flag gives 0 first. Otherwise a null category
     * gives null; GO that is large, treasury or calibration gives 0; any other category uses its
     * Phase1Category default, so plain GO gives 6, AR gives 0, and a non-Phase-I category such as
     * CAL/ACS gives 0.
     */
    public String getDefaultExclusiveAccessPeriod() {

        if (fPhase1ProposalInformation.getHstRomanScience() || fPhase1ProposalInformation.getHWOPrecursorScience()) {
            return "0";
        }

        else {
            String value = fCategory.getValue();

            if (value == null) {
                return null;
            }
            // Large, treasury and calibration GO proposals default to 0 months.
            if (value.equals(GO_CATEGORY) && (isLarge() || fPhase1ProposalInformation.getTreasury() || fPhase1ProposalInformation.getCalibProp())) {
                return "0";
            }
            Phase1Category phase1CategoryAsEnum = getPhase1CategoryAsEnum();
            return phase1CategoryAsEnum == null ? "0" : phase1CategoryAsEnum.getDefaultExclusiveAccessPeriod().toString();
        }
    }


    /**
     * Chooses EXEMPT for exempt categories, asks the provider only when both Phase II ID and cycle
     * are set, and otherwise uses UNKNOWN; a null provider answer also becomes UNKNOWN. The new
     * size is set only when it differs from the stored one without dependencies, and the debug
     * line is written only when there is a Phase II ID.
     */
    private void updateProposalSize() {
        Integer phase2ID = getPhase2ID();
        Integer cycleNumber = getCycleNumber();
        Phase2ProposalInformation.Phase2ProposalSize size;
        if (EXEMPT_CATEGORIES.contains(getCategory())) {
            size = Phase2ProposalInformation.Phase2ProposalSize.EXEMPT;
        } else {
            size = phase2ID != null && cycleNumber != null
                    ? fProvider.getProposalSize(phase2ID, cycleNumber)
                    : Phase2ProposalInformation.Phase2ProposalSize.UNKNOWN;
        }

        if (size == null) {
            size = Phase2ProposalInformation.Phase2ProposalSize.UNKNOWN;
        }

        if (fPhase2ProposalInformation.getPhase2ProposalSizeWithoutDependencies() != size) {
            fPhase2ProposalInformation.setPhase2ProposalSize(size);
            if (phase2ID != null) {
                MessageLogger.getInstance().writeDebug(this, "Proposal Size is now: " + size + " (and has a default SCHED of " + size.getDefaultSchedulability() + ")");
            }
        }
    }

    // Tell the observations and visits that their cached VP results are stale.
    private void clearVPCache() {
        // With no document there are no observations or visits to notify.
        if (getTinaDocument() == null) {
            return;
        }
        getTinaDocument().getChildren(Phase1Observation.class)
                .forEach(observation -> observation.firePropertyChange(new PropertyChangeEvent(observation, "ClearVPCache", null, null)));
        getTinaDocument().getChildren(VisitSpecification.class)
                .forEach(visit -> visit.firePropertyChange(new PropertyChangeEvent(visit, "ClearVPCache", null, null)));
    }

    public HstProposalDescription getProposalDescription() {
        // Both fields are final and set in the constructor, so these assertions hold for any built
        // instance.
        assert(fProposalDescription != null);
        return fProposalDescription;
    }

    public HstTeamExpertise getTeamExpertiseElement() {
        assert(fTeamExpertise != null);
        return fTeamExpertise;
    }

    public Integer getProposalID() {
        if (getProposalPhase() == PHASE1MODE) {
            String phase1Id = getParent() == null ? null : getParent().getPhase1ID();
            return phase1Id == null ? null : Integer.valueOf(phase1Id);
        } else {
            return getPhase2ID();
        }
    }

    public Integer getPhase2ID() {
        return fPhase2ID.get();
    }

    //sets the ID of the phase2 proposal
    public void setPhase2ID(Integer newPhase2ID) {
        fPhase2ID.set(newPhase2ID);
    }

    public String getCategory() {
        // Returns null when fCategory has not been built yet.
        return fCategory == null ? null : fCategory.getValue();
    }

    public boolean isCategoryBrokenLink() {
        return fCategory.isBrokenLink();
    }

    public String getCategoryAsString() {
        return fCategory.getValueAsSerializationString();
    }

    public void setCategory(String category) {
        fCategory.set(category);
    }

    public boolean isSnapProposal() {
        return SNAP_CATEGORY.equals(getCategory());
    }

    public SnapPriority getSnapPriority() {
       return fSnapPriority.get();
    }

    public ProposalInformationConverter.ConversionInformation toConversionInfo() {
        return fConverter.toConversionInfo(this);
    }

    public void fromConversionInfo(ProposalInformationConverter.ConversionInformation info) {
        fConverter.fromConversionInfo(info, this);
    }

    /**
     * True for any category outside the CAL and ENG lists, null included.
     */
    public boolean isScienceCategory() {
        return !CAL_CATEGORIES.contains(getCategory()) && !ENG_CATEGORIES.contains(getCategory());
    }

    public boolean isArchiveCategory() {
        // AR's display name is compared, so only the exact text AR matches.
        return Phase1Category.AR.getName().equals(getCategory());
    }

    public Phase1Category getPhase1CategoryAsEnum() {
        String categoryName = fCategory.getValue();
        Phase1Category phase1Category = null;
        for (Phase1Category category: Phase1Category.values()) {
            if (Objects.equals(categoryName, category.getName())) {
                phase1Category = category;
            }
        }
        return phase1Category;
    }

    public String getCycle() {
        // String.valueOf turns an unset cycle into the text null rather than a null reference.
        return String.valueOf(fCycle.get());
    }

    public void setCycle(Integer cycle) {
        fCycle.set(cycle);
    }


    public Integer getCycleNumber() {
        return fCycle.get();
    }

    public Phase1ProposalInformation getPhase1Information() {
        return fPhase1ProposalInformation;
    }

    public Phase2ProposalInformation getPhase2Information() {
        return fPhase2ProposalInformation;
    }

    public File getPhase1PdfAttachment() {
        return fPhase1ProposalInformation.getAttachment();
    }

    public HstProposalPhase getProposalPhase() {
        return fPhase.get();
    }

    /**
     * Sets the phase, then swaps help topics; any value other than PHASE1MODE takes the Phase II
     * branch and asks the Phase II information for the TAC allocation of the current Phase II ID.
     */
    public void setProposalPhase(HstProposalPhase newPhase) {
        fPhase.set(newPhase);
        if (newPhase == PHASE1MODE) {
            this.setupHelpTopicsForPhase(1);
        } else {
            this.setupHelpTopicsForPhase(2);
            fPhase2ProposalInformation.lookupTACAllocation(getPhase2ID());
        }
    }

    public void setProposalPhaseFromString(String newPhaseString) {
        try {
            this.setProposalPhase(HstProposalPhase.fromString(newPhaseString));
        } catch (IllegalArgumentException e) {
            // A bad phase specification is ignored.
        }
    }

    /**
     * Help topics that do not depend on the phase; the constructor sets them once.
     */
    private void setupFixedHelpTopics() {
        this.fPhase2ID.setHelpInfo(HstPhase2HelpInfo.GENERAL_PhaseIIID);
        this.fPureParallelProposal.setHelpInfo(HstPhase2HelpInfo.GENERAL_PureParallel);
        this.fScientificCategory.setHelpInfo(HstPhase1HelpInfo.SCIENTIFIC_CATEGORY);
        this.fScienceKeywords.setHelpInfo(HstPhase1HelpInfo.KEYWORDS);
        this.fAlternateCategory.setHelpInfo(HstPhase1HelpInfo.SCIENTIFIC_CATEGORY);
    }

    /**
     * Only 1 and 2 are handled; any other value fails the assertion when assertions are enabled
     * and otherwise changes nothing.
     */
    private void setupHelpTopicsForPhase(int phase) {
        switch (phase) {
        case 1: {
            this.fTitle.setHelpInfo(HstPhase1HelpInfo.TITLE);
            this.fAbstract.setHelpInfo(HstPhase1HelpInfo.ABSTRACT);
            this.fCategory.setHelpInfo(HstPhase1HelpInfo.PROPOSAL_CATEGORY);
            this.fCycle.setHelpInfo(HstPhase1HelpInfo.CYCLE);
            break;
        }
        case 2: {
            this.fTitle.setHelpInfo(HstPhase2HelpInfo.GENERAL_Intro);
            this.fAbstract.setHelpInfo(HstPhase2HelpInfo.GENERAL_Abstract);
            this.fCategory.setHelpInfo(HstPhase2HelpInfo.GENERAL_PropCat);
            this.fCycle.setHelpInfo(HstPhase2HelpInfo.GENERAL_Cycle);
            break;
        }
        default: {
            assert(false) : "invalid phase";
        }
        }
    }

    /**
     * Returns null without a Phase II ID or with status disabled; otherwise the server's answer,
     * which callers treat as absent when negative.
     */
    private Integer lookupPhase2CycleFromDB() {
        Integer phase2ID = getPhase2ID();
        return phase2ID != null && AbstractTinaController.isStatusEnabled() ? APTServers.hstStatus(false).lookupCycleNumberFromDB(phase2ID) : null;
    }

    public Boolean isLarge() {
        final HstProposalPhase proposalPhase = getProposalPhase();
        if (proposalPhase == null) {
            return false;
        }
        if (PHASE1MODE == proposalPhase) {
            final Phase1ProposalInformation.Phase1ProposalSize phase1ProposalSize = getPhase1Information().getPhase1ProposalSize();
            if (phase1ProposalSize == null) {
                return false;
            }
            if (Phase1ProposalInformation.Phase1ProposalSize.LARGE == phase1ProposalSize) {
                return true;
            } else {
                return false;
            }
        } else if (PHASE2MODE == proposalPhase) {
            final Phase2ProposalInformation.Phase2ProposalSize phase2ProposalSize = getPhase2Information().getPhase2ProposalSize();
            if (phase2ProposalSize == null) {
                return false;
            }
            if ((Phase2ProposalInformation.Phase2ProposalSize.LARGE_CYCLE19 == phase2ProposalSize) || (Phase2ProposalInformation.Phase2ProposalSize.LARGE_CYCLE20 == phase2ProposalSize) || (Phase2ProposalInformation.Phase2ProposalSize.LARGE_CYCLE21 == phase2ProposalSize)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getExclusiveAccessPeriodSelection() { return this.fPhase1ProposalInformation.getExclusiveAccessPeriodSelection(); }

    public String getExclusiveAccessPeriodResolveDefault() {
        return fPhase1ProposalInformation.getExclusiveAccessPeriodResolveDefault();
    }

    /*
	 * Orbit estimate accessors that treat missing values as zero.
	 */
    public int getThisCyclePrimary() {
        return Optional.ofNullable(fOrbitEstimates.getThisCyclePrimary()).orElse(0);
    }

    public int getThisCycleParallel() {
        return Optional.ofNullable(fOrbitEstimates.getThisCycleParallel()).orElse(0);
    }

    public int getFutureCyclePrimary(int cycle) {
        return Optional.ofNullable(fOrbitEstimates.getFutureCyclePrimary(cycle)).orElse(0);
    }

    public int getFutureCycleParallel(int cycle) {
        return Optional.ofNullable(fOrbitEstimates.getFutureCycleParallel(cycle)).orElse(0);
    }

    public boolean hasFutureCycleRequest() {
        return fOrbitEstimates.hasFutureCycleRequest();
    }

    public int getLatestFutureCycle() {
        return fOrbitEstimates.getLatestFutureCycle();
    }

    /* A long-term program asks for orbits in cycles after this one. */
    public boolean isLongTermMonitoring() {
        return fOrbitEstimates.hasFutureCycleRequest();
    }

    public int getAbstractMaxLength() {
        boolean isPhaseI = PHASE1MODE == getProposalPhase();
        boolean isEarlyCycle;
        try {
            isEarlyCycle = Integer.valueOf(Integer.parseInt(getCycle())) < 19;
        } catch (NumberFormatException nfe) {
            isEarlyCycle = false;
        }
        if (isPhaseI && !isEarlyCycle) {
            return 1700;
        }
        return 0;
    }

    /**
     * GO/DD counts only this cycle's primary orbits; every other category uses the estimates'
     * primary total.
     */
    public int getTotalOrbitsPrimary() {
        if ("GO/DD".equals(getCategory())) {
            return getThisCyclePrimary();
        }
        return fOrbitEstimates.getTotalPrimary();
    }

    public int getTotalOrbitsParallel() {
        // Same split as the primary total: GO/DD counts only this cycle's parallel orbits.
        if ("GO/DD".equals(getCategory())) {
            return getThisCycleParallel();
        }
        return fOrbitEstimates.getTotalParallel();
    }

    @Override
    protected HstPrincipalInvestigator createPrincipalInvestigator() {
        return new HstPrincipalInvestigator();
    }

    @Override
    public HstPrincipalInvestigator getPrincipalInvestigator() {
        return (HstPrincipalInvestigator)super.getPrincipalInvestigator();
    }

    /**
     * The new co-investigator copies the document's phase when a document is attached; without one
     * it keeps its own starting mode.
     */
    public CoInvestigator createCoInvestigator() {
        HstCoInvestigator coInv = new HstCoInvestigator();
        if (getTinaDocument() != null) {
            coInv.propagateEditingMode(((HstProposalSpecification)getTinaDocument()).getProposalPhase());
        }
        return coInv;
    }

    /**
     * Needs an attached document, whose phase is copied to the co-investigator read from the
     * element.
     */
    public CoInvestigator createCoInvestigator(Element coiElement) {
        HstCoInvestigator coInv = new HstCoInvestigator(coiElement);
        coInv.propagateEditingMode(((HstProposalSpecification)getTinaDocument()).getProposalPhase());
        return coInv;
    }

    @Override
    public void clear() {
        // After the base clear, the description, expertise and ToO activations are put back at the
        // same positions the constructor uses.
        super.clear();

        insert(fProposalDescription, 0, true);
        insert(fTeamExpertise,1, true);
        add(fToOActivations, true);
    }

    /**
     * Builds the Proposal_Information block: title, ID from the document, category with /PAR when
     * pure parallel is true, cycle, Avail_Ok when availability is set and is not SUPPORTED, and
     * the edit number followed by a blank line. Example: GO with pure parallel true writes
     * Proposal_Category: GO/PAR; null or false writes just GO.
     */
    public String propFileProposalInfo () {
        StringBuffer aFile = new StringBuffer();
        String title = getTitle();
        // Needs an attached document, since the ID is read from it.
        Integer phase2ID = getTinaDocument().getPhase2ID();
        Integer belsavelEdit = getBelsavelEditNumber();
        String avail = getPhase2Information().getActualAvailability();


        aFile.append("Proposal_Information\n");
        aFile.append("              Title: ");
        if (title != null) aFile.append(title);
        aFile.append("\n");

        aFile.append("        Proposal_ID:");
        if (phase2ID != null) aFile.append(" " + phase2ID);
        aFile.append("\n");

        if (getPureParallelProposal() != null) {
            if (getPureParallelProposal().booleanValue() == true) {
                aFile.append("  Proposal_Category: " + getCategory() + "/PAR\n");
            }

            else {
                aFile.append("  Proposal_Category: " + getCategory() + "\n");
            }
        }

        else {
            aFile.append("  Proposal_Category: " + getCategory() + "\n");
        }

        aFile.append("              Cycle: " + getCycle() + "\n");

        if (avail != null) {
            if (avail.compareTo("SUPPORTED") != 0) {
                aFile.append("           Avail_Ok: YES\n");
            }
        }

        if (belsavelEdit != null) {
            aFile.append("  BelsaVel_Edit_Number: " + belsavelEdit + "\n\n");
        }

        return(aFile.toString());
    }


    /**
     * Writes the info block, the PI, each co-investigator, the abstract and the questions in that
     * order; an IOException stops the remaining writes and is only printed. The co-investigator
     * list is cast to HstCoInvestigator, so each element must be one.
     */
    public void propFileWriter (FileWriter fw) {
        String abstractText = getAbstract();
        HstProposalDescription proposalDescription = getProposalDescription();
        List coInvestigatorList = getCoInvestigators();

        try {
            fw.write(propFileProposalInfo());
            fw.write("\nInvestigators\n\n");
            //Write Principal Investigator
            if (getPrincipalInvestigator() != null) {
                getPrincipalInvestigator().propFileWriter(fw);
            }

            //Write Co-Investigators
            if((coInvestigatorList != null)) {
                for (HstCoInvestigator tempCoI : (List<HstCoInvestigator>)coInvestigatorList) {
                    tempCoI.propFileWriter(fw);
                }
            }

            //Write abstract
            fw.write("Abstract:\n");
            if (abstractText != null) {
                fw.write(abstractText + "\n\n");

            }

            fw.write("\nQuestions\n\n");

            //Write proposal description
            if(proposalDescription != null) {
                proposalDescription.propFileWriter(fw);
            }

        } catch (IOException x) {
            x.printStackTrace();
        }
    }

    /**
     * Writes the listpro header, title, type and cycle table, investigator table, abstract and
     * description, separated by dotted lines. Unlike propFileWriter, IOExceptions reach the
     * caller. The PI is read without a null check, so one must be present.
     */
    public void listproFileWriter (ExportListpro lp) throws IOException {
        String writeString;
        String dottedLine = "------------------------------------------------------------------------------------\n";
        String title = getTitle();
        Integer phase2ID = getTinaDocument().getPhase2ID();

        String version = AbstractTinaController.getProposalLibraryVersion();
        String checkInDate = AbstractTinaController.getProposalCheckinDate();

        Integer belsavelEdit = getBelsavelEditNumber();
        String abstractText = getAbstract();

        HstProposalDescription proposalDescription = getProposalDescription();
        List coInvestigatorList = getCoInvestigators();

        // Page numbering restarts for each program listing.
        lp.resetPageNumbers();
        lp.writeListproNewPageHeader();
        // The ID is right-aligned in five columns, so 12345 fills them; a null ID prints as the
        // word null.
        writeString = String.format("                  HUBBLE SPACE TELESCOPE OBSERVING PROGRAM %5d%n%n", phase2ID);
        lp.write(writeString);
        writeString =
                String.format("Version: %3s  Check-in Time: %-25s  BelsaVel Edit Number: %-6s%n%n",
                        version, checkInDate,
                        belsavelEdit == null ? "<none>" : belsavelEdit);
        lp.write(writeString);

        // Title Section

        lp.write("Title\n");
        if (title != null) {
            writeString = String.format("%-80s%n", title);
            lp.write(writeString);
        }
        lp.write(dottedLine);

        // Type and Cycle Table
        lp.write("Type             Cycle\n");
        String category = getCategory();
        // Appends /PAR only when pure parallel is set and true, the same rule as the prop-file
        // block.
        if (getPureParallelProposal() != null && getPureParallelProposal() == true) {
            category += "/PAR";
        }
        writeString = String.format("%-16s %-9s%n", category, getCycle());
        lp.write(writeString);

        lp.write(dottedLine);

        writeString = String.format("%-80s%n%93s%n","Investigators", "Contact?");
        lp.write(writeString);
        //Write Principal Investigator
        PrincipalInvestigator pi = getPrincipalInvestigator();
        // Column widths 3, 3, 33, 42, 2 and 1 lay out indent, role, name, institution, gap and
        // contact flag; co-investigator rows use 2 and 4 for the first two columns.
        StringBuffer pibuff = StringUtils.getColumnatedStrings(
                new String[] {
                        "",
                        pi.getInvestigatorType() + ":",
                        pi.getFullName(),
                        pi.getInstitution(),
                        "",
                        pi.getContact() ? "Y" : "N"
                },
                new int[] {3, 3, 33, 42, 2, 1});
        lp.write(pibuff.toString());

        //Write Co-Investigators
        for (CoInvestigator ci : (List<CoInvestigator>)coInvestigatorList) {

            StringBuffer cibuff = StringUtils.getColumnatedStrings(
                    new String[] {
                            "",
                            ci.getInvestigatorType() + ":",
                            ci.getFullName(),
                            ci.getInstitution(),
                            "",
                            ci.getContact() ? "Y" : "N"
                    },
                    new int[] {2, 4, 33, 42, 2, 1});
            lp.write(cibuff.toString());
        }

        lp.write("\n" + dottedLine);

        // Abstract Section

        lp.write("Abstract\n\n");
        if (abstractText != null) {
            // The abstract is wrapped at 84 characters and each line is padded to that width.
            for(String line : (Vector<String>) StringUtils.breakLine(abstractText, 84)) {
                writeString=String.format("%-84s%n", line);
                lp.write(writeString);
            }
        }

        lp.write(dottedLine);

        // Proposal Description Section
        if(proposalDescription != null) {
            proposalDescription.listproFileWriter(lp);
        }

        lp.write(dottedLine+"\n");

    }

    public HstTargetOfOpportunityActivations getTargetOfOpportunityActivations() {
        return this.fToOActivations;
    }


    @Override
    public void initializeFromDom(Element parentElement) {
        // Base fields load first, then the category, SNAP priority, pure parallel, cycle and edit
        // number attributes, then the optional child sections; a missing attribute or section
        // leaves the current value. A malformed cycle or edit number is printed and skipped.
        super.initializeFromDom(parentElement);

        Attribute categoryAttribute = parentElement.getAttribute("Category");

        if (categoryAttribute != null) {
            setCategory(categoryAttribute.getValue());
        }

        Attribute snapPriorityAttribute = parentElement.getAttribute("SnapPriority");
        if (snapPriorityAttribute != null) {
           fSnapPriority.setValueFromSerializationString(snapPriorityAttribute.getValue());
        }

        Attribute pureParallelProposalAttribute = parentElement.getAttribute("PureParallelProposal");
        if (pureParallelProposalAttribute != null) {
            setPureParallelProposal(Boolean.valueOf(pureParallelProposalAttribute.getValue()));
        }

        Attribute cycleAttribute = parentElement.getAttribute(CYCLE);

        if (cycleAttribute != null) {
            try {
                setCycle(cycleAttribute.getIntValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }

        Attribute belsavelEditNumberAttribute = parentElement.getAttribute("BelsaVelEditNumber");

        if(belsavelEditNumberAttribute != null) {
            try {
                setBelsavelEditNumber(belsavelEditNumberAttribute.getIntValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }

        // Applied after the file's value, so an edit number held by the controller overrides the
        // one in the document.
        if (AbstractTinaController.getBelsaVelEditNumber() != null) {
            setBelsavelEditNumber(Integer.valueOf(AbstractTinaController.getBelsaVelEditNumber()));
        }

        Element proposalDescriptionSection = parentElement.getChild("Questions");
        if (proposalDescriptionSection != null) {
            fProposalDescription.initializeFromDom(proposalDescriptionSection);
        }

        Element teamExpertiseSection = parentElement.getChild("TeamExpertise");
        if (teamExpertiseSection != null) {
            fTeamExpertise.initializeFromDom(teamExpertiseSection);
        }

        Element orbitSection = parentElement.getChild("Orbits");
        if (orbitSection != null) {
            fOrbitEstimates.initializeFromDom(orbitSection);
        }

        Element toOActivationsSection = parentElement.getChild("TargetOfOpportunityActivations");
        if (toOActivationsSection != null) {
            fToOActivations.initializeFromDom(toOActivationsSection);
        }

        Element phase1ProposalInformationSection = parentElement.getChild("Phase1ProposalInformation");
        if (phase1ProposalInformationSection != null) {
            fPhase1ProposalInformation.initializeFromDom(phase1ProposalInformationSection);
        }

        Element phase2ProposalInformationSection = parentElement.getChild("Phase2ProposalInformation");
        if (phase2ProposalInformationSection != null) {
            fPhase2ProposalInformation.initializeFromDom(phase2ProposalInformationSection);
        }
    }

    @Override
    protected void initializeDomElement(Element parentElement) {
        // Writes the attributes and child sections in the same order initializeFromDom reads them
        // back.
        super.initializeDomElement(parentElement);

        if (getCategoryAsString() != null) {
            parentElement.setAttribute("Category", getCategoryAsString());
        }

        if (fSnapPriority.isSpecified()) {
            parentElement.setAttribute("SnapPriority", fSnapPriority.getValueAsSerializationString());
        }

        // If not approved, derive the pure parallel flag from the orbit estimates.
        if (!getProposalPhase().isApproved()) {
            // Writing the DOM changes the model here: the flag becomes whether the estimates are
            // only parallel.
            setPureParallelProposal(fOrbitEstimates.isOnlyParallel());
        }

        if (getPureParallelProposal() != null) {
            parentElement.setAttribute("PureParallelProposal", getPureParallelProposal().toString());
        }

        if (getCycle() != null) {
            parentElement.setAttribute(CYCLE, getCycle().toString());
        }

        if (getBelsavelEditNumber() != null) {
            parentElement.setAttribute("BelsaVelEditNumber", getBelsavelEditNumber().toString());
        }

        if (fProposalDescription != null) {
            parentElement.addContent(fProposalDescription.getDomElement());
        }

        // Team expertise is written only when its text is non-empty.
        if (!StringUtils.isNullOrEmpty(getTeamExpertiseElement().getTeamExpertise())) {
            parentElement.addContent(fTeamExpertise.getDomElement());
        }

        // Archive proposals carry no orbits section.
        if (!"AR".equals(getCategory()) && fOrbitEstimates != null) {
            parentElement.addContent(fOrbitEstimates.getDomElement());
        }

        if (fToOActivations != null) {
            parentElement.addContent(fToOActivations.getDomElement());
        }

        if (fPhase1ProposalInformation != null) {
            parentElement.addContent(fPhase1ProposalInformation.getDomElement());
        }

        if (fPhase2ProposalInformation != null) {
            parentElement.addContent(fPhase2ProposalInformation.getDomElement());
        }
    }

    /**
     * Pushes the mode to the description, the PI and each HstCoInvestigator child, then
     * reconfigures categories and properties; the PI cast holds because
     * createPrincipalInvestigator builds an HstPrincipalInvestigator.
     */
    protected void propagateEditingMode(HstProposalPhase mode) {
        fProposalDescription.propagateEditingMode(mode);
        ((HstPrincipalInvestigator)fPrincipalInvestigator).propagateEditingMode(mode);

        for (TinaDocumentElement tde : getChildren(ALL)) {
            if (tde instanceof HstCoInvestigator) {
                ((HstCoInvestigator)tde).propagateEditingMode(mode);
            }
        }
        configureCategories(mode);
    }

    protected void configureCategories(HstProposalPhase mode) {
        if (mode.equals(PHASE1MODE)) {
            CATEGORIES = PHASE1CATEGORIES;
            fCategory.setLegalValues(CATEGORIES);

            String category = getCategory();
            fProposalDescription.setActive(false);
            TinaField[] fields = fPhase1ProposalInformation.getProperties(category);
            if ((GO_CATEGORY.equals(category) || "GO/DD".equals(category))) {  // Include orbits for GO proposals
                fields = (TinaField[]) ArrayUtils.addArrays(fOrbitEstimates.getProperties(category), fields);
            }
            setProperties((TinaField[]) ArrayUtils.addArrays(fPhase1Properties, fields));

        } else if (mode.equals(PHASE2MODE)) {
            CATEGORIES = PHASE2CATEGORIES;
            fCategory.setLegalValues(CATEGORIES);

            fProposalDescription.setActive(true);

            setProperties((TinaField[]) ArrayUtils.addArrays(fPhase2Properties, fPhase2ProposalInformation.getProperties()));
        }
    }

    @Override
    public HstProposalSpecification getParent() {
        return (HstProposalSpecification)super.getParent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Category and GO-Archival changes reconfigure categories outside Phase II, set restricted
        // availability, refresh target frames and rerun the MCT check, but only with a parent;
        // cycle changes only refresh target frames.
        String propName = evt.getPropertyName();

        if ((propName == CATEGORY) || (propName == "GO-Archival")) {
            if (getParent() != null) {
                HstProposalPhase phase = getParent().getProposalPhase();

                String category = getCategory();

                if (phase != PHASE2MODE) {
                    configureCategories(phase);
                }

                // Example: CAL/ACS, ENG/SC or any name starting with SM allows restricted
                // availability; GO or a null category does not.
                boolean hmCategory = ( (category != null) && (category.startsWith("CAL") || category.startsWith("ENG") || category.startsWith("SM")) );
                fPhase2ProposalInformation.setAllowRestrictedAvaiability(hmCategory);

                configureTargetReferenceFrames();
                multiCycleTreasuryCantBeSpecifiedUnlessGO( );
            }
        } else if (propName == CYCLE) {
            configureTargetReferenceFrames();
        }

        if (evt.getSource() != this) {
            // This object listens to itself, so re-firing only foreign events keeps it from
            // hearing its own re-fired event again.
            firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    }

    /**
     * Refills both cycle lists from the active cycles, then runs the cycle constraint directly so
     * fCycle's legal values follow at once.
     */
    public void updateLegalCycleValues() {
        fPhase1Cycles.clear();
        fPhase1Cycles.addAll(ProposalDates.getActiveCycles());
        fPhase2Cycles.clear();
        fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
        fConfigureCycleConstraint.run();
    }

    @CosiConstraint(priority=20)
    private void ensureCorrectPhase1Cycle() {
        Severity mode =   AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;
        boolean illegal = false;
        if (getProposalPhase().equals(PHASE1MODE)) {
            if ("GO/DD".equals(getCategory())) {
                illegal = !(PREVIOUS_CYCLE.equals(Integer.parseInt(getCycle())) || CURRENT_CYCLE.equals(Integer.parseInt(getCycle())));
            } else {
                illegal = !CURRENT_CYCLE.equals(Integer.parseInt(getCycle()));
            }
        }
        DiagnosticManager.ensureDiagnostic(fCycle, HstDiagnosticText.INVALID_PHASE_1_CYCLE, this, mode, illegal, String.valueOf(CURRENT_CYCLE));
    }

    /**
     * Multi cycle treasury proposals can not be specified in this release.
     * Raise a diagnostic if one is.
     */
    @CosiConstraint
    private void multiCycleTreasuryCantBeSpecifiedUnlessGO() {
        // Keeps the MCT flag editable while it is set so it can still be changed; the error
        // condition is simply that the flag is set.
        if (fPhase1ProposalInformation.isMultiCycleTreasury()) {
            fPhase1ProposalInformation.fIsMultiCycleTreasury.setEditable(true);
        }

        DiagnosticManager.ensureDiagnostic(fPhase1ProposalInformation.fIsMultiCycleTreasury,
                                           "Is MultiCycleTreasury Legal",
                                           this,
                                           Diagnostic.ERROR,
                                           "MCT can not be legally specified in this release of APT.",
                                           null,
                                           fPhase1ProposalInformation.isMultiCycleTreasury());
    }

    /**
     * Only in Phase II does each fixed target of the parent reconfigure its position fields, so
     * that phase needs a parent.
     */
    protected void configureTargetReferenceFrames() {
        if (getProposalPhase() == PHASE2MODE) {

            for (Iterator<HstFixedTarget> fixedTargetIterator = getParent().getTargets().getFixedTargets().iterator(); fixedTargetIterator.hasNext();) {
                HstFixedTarget fixedTarget = (HstFixedTarget)fixedTargetIterator.next();
                fixedTarget.configurePositionProperties();
            }
        }
    }

    /**
     * For approved proposals with a category and an ID, the BelsaVel investigator set is replaced
     * from the server. A null reply leaves the set empty and logs an error.
     */
    @CosiConstraint(priority = 20)
    protected void cosiInvestigatorsFromBelsaVel() {
        // The lookup runs only with status enabled; the set is cleared before it, so a failed
        // lookup leaves it empty.
        if (AbstractTinaController.isStatusEnabled() && getProposalPhase().isApproved() && (getCategory() != null) && (getProposalID() != null)) {
            fBelsaVelInvestigators.clear();
            Set cois = APTServers.proper(false).getInvestigators(APTServers.Mission.HST, getProposalID(), getCategory());
            if (cois!= null) {
                fBelsaVelInvestigators.addAll(cois);
            } else {
                MessageLogger.getInstance().writeError(this, "Error looking up investigators");
            }
        }
    }

    @Override
    public Element getDomElement() {
        // The root element is named ProposalInformation; its content comes from
        // initializeDomElement.
        Element parentElement = new Element("ProposalInformation");
        initializeDomElement(parentElement);
        return parentElement;
    }

    public String getPhase2IdPropertyName() {
        return PHASE2ID;
    }

    public String getPureParallelProposalPropertyName() {
        return "Pure Parallel Proposal";
    }

    public String getCategoryPropertyName() {
        return CATEGORY;
    }

    public String getCyclePropertyName() {
        return CYCLE;
    }

    // The BelsaVel Edit Number is left out of document differences.
    @Override
    protected boolean diffFields(DifferenceManager diffManager, TinaField field1, TinaField field2) {
        return (field1 == fBelsaVelEditNumber) || (field2 == fBelsaVelEditNumber) ? false : super.diffFields(diffManager, field1, field2);
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification)super.getTinaDocument();
    }

    /**
     * Looks up only for IDs above 1000 with status enabled and returns null otherwise; a null
     * server answer is logged as an error and returned.
     */
    protected Integer lookupBelsaVelEditNumberFromDB(){
        Integer proposalNumber = getProposalID();
        Integer editNumber = null;
        if (proposalNumber != null && AbstractTinaController.isStatusEnabled() && proposalNumber > 1000) {
            editNumber = APTServers.hstStatus(false).lookupBelsaVelEditNumberFromDB(proposalNumber);
            if(editNumber == null) {
                MessageLogger.getInstance().writeError(this, "Failed Looking Up BelsaVel Edit Number");
            }
        }
        return editNumber;
    }

    /**
     * Maps a Phase II ID and cycle to a size; a null answer is turned into UNKNOWN by
     * updateProposalSize.
     */
    public interface ProposalSizeProvider {
        public Phase2ProposalSize getProposalSize(int phase2id, int cycle);
    }

    public enum Phase1Category {

        GO("GO", 6),
        SNAP("SNAP", 6),
        AR("AR", 0),
        /**
         * DD's display name is GO/DD, so lookups go by getName rather than the constant name.
         */
        DD("GO/DD", 0);


        private final String name;

        private final Integer defaultExclusiveAccessPeriod;

        Phase1Category(final String name, final Integer defaultExclusiveAccessPeriod){

            this.name = name;

            this.defaultExclusiveAccessPeriod = defaultExclusiveAccessPeriod;

        }

        public String getName() {return this.name;}

        public Integer getDefaultExclusiveAccessPeriod() {return this.defaultExclusiveAccessPeriod;}

        public boolean matches(final String aString){return this.name.equals(aString);}

        /**
         * Returns the display name, which PHASE1CATEGORIES and the category field use as values.
         */
        public String toString() { return this.name; }
    }

    /**
     * Display text comes from toString, so NORMAL shows as Normal Priority.
     */
    public enum SnapPriority {
        LOW("Low Priority"),
        NORMAL("Normal Priority");

        private final String name;

        SnapPriority(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public class HstTargetOfOpportunityActivations extends TargetOfOpportunityActivations {

        private static final String XMLNAME = "TargetOfOpportunityActivations";
        private static final String NON_DISRUPTIVE = "NonDisruptive";
        private static final String DISRUPTIVE = "Disruptive";
        private static final String ULTRA_DISRUPTIVE = "UltraDisruptive";
        private static final String FLEX = "Flex";

        /**
         * Private, so only the outer class builds it; every count field shares one help topic.
         */
        private HstTargetOfOpportunityActivations() {
            fNumActivationsNonDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsUltraDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsFlex.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);

            Cosi.completeInitialization(this, HstTargetOfOpportunityActivations.class);
        }

        public boolean isFlexEnabled() {
            return true;
        }

        /**
         * Uses the outer cycle: 31 enables, 30 does not; unboxing a null cycle throws
         * NullPointerException.
         */
        public boolean isEnabled() {
            return HstProposalInformation.this.getCycleNumber() > 30;
        }

        public boolean hasNonDisruptiveToO() {
            return isEnabled() && (isPhaseOne() ? isPhase1ToOMatching("Yes (Non Disruptive)") : isPhase2ToOMatching(VisitRequirements::isTargetOfOpNonDisruptive));
        }

        public boolean hasDisruptiveToO() {
            return isEnabled() && (isPhaseOne() ? isPhase1ToOMatching("Yes (Disruptive)") : isPhase2ToOMatching(VisitRequirements::isTargetOfOpDisruptive));
        }

        public boolean hasUltraDisruptiveToO() {
            return isEnabled() && (isPhaseOne() ? isPhase1ToOMatching("Yes (Ultra Disruptive)") : isPhase2ToOMatching(VisitRequirements::isTargetOfOpUltraDisruptive));
        }

        public boolean hasFlexToO() {
            return isEnabled() && (isPhaseOne() ? isPhase1ToOMatching("Yes (Flex Day)") : isPhase2ToOMatching(VisitRequirements::getTargetOfOpFlexDay));
        }

        private boolean isPhase1ToOMatching(String targetOfOpportunity) {
            return getObservations().stream()
                                    .map(Phase1Observation::getTargetOfOpportunity)
                                    .anyMatch(value -> value.equals(targetOfOpportunity));
        }

        /**
         * True when the predicate accepts the requirements of any visit.
         */
        private boolean isPhase2ToOMatching(Predicate<VisitRequirements> predicate) {
            return getVisits().stream()
                              .map(VisitSpecification::getRequirements)
                              .anyMatch(predicate);
        }

        /**
         * Empty when the outer object is not attached to a document.
         */
        private Optional<HstProposalSpecification> getProposalSpecification() {
            return Optional.ofNullable(HstProposalInformation.this.getTinaDocument());
        }

        private boolean isPhaseOne() {
            return getProposalSpecification().filter(HstProposalSpecification::isPhaseOne).isPresent();
        }

        private List<Phase1Observation> getObservations() {
            // An empty list is returned when there is no document.
            return getProposalSpecification().map(spec -> spec.getObservations().getChildren(Phase1Observation.class)).orElse(Collections.emptyList());
        }

        private List<VisitSpecification> getVisits() {
            return getProposalSpecification().map(spec -> spec.getChildren(VisitSpecification.class)).orElse(Collections.emptyList());
        }

        @Override
        public Element getDomElement() {
            Element parentElement = new Element(XMLNAME);
            initializeDomElement(parentElement);
            return parentElement;
        }

        /**
         * Only counts that are present become attributes; absent counts are left out.
         */
        protected void initializeDomElement(Element parentElement) {
            getNumActivationsNonDisrupt().map(String::valueOf).ifPresent(val -> parentElement.setAttribute(NON_DISRUPTIVE, val));
            getNumActivationsDisrupt().map(String::valueOf).ifPresent(val -> parentElement.setAttribute(DISRUPTIVE, val));
            getNumActivationsUltraDisrupt().map(String::valueOf).ifPresent(val -> parentElement.setAttribute(ULTRA_DISRUPTIVE, val));
            getNumActivationsFlex().map(String::valueOf).ifPresent(val -> parentElement.setAttribute(FLEX, val));
        }

        /**
         * Missing attributes leave counts unchanged; a non-numeric value throws
         * NumberFormatException from parseInt.
         */
        public void initializeFromDom(Element parentElement) {
            Optional.ofNullable(parentElement.getAttributeValue(NON_DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsNonDisrupt);
            Optional.ofNullable(parentElement.getAttributeValue(DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsDisrupt);
            Optional.ofNullable(parentElement.getAttributeValue(ULTRA_DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsUltraDisrupt);
            Optional.ofNullable(parentElement.getAttributeValue(FLEX)).map(Integer::parseInt).ifPresent(this::setNumActivationsFlex);
        }

        @CosiConstraint
        private void cosiNumberOfActivations() {
            int nonDisruptive = 0;
            int disruptive = 0;
            int ultraDisruptive = 0;
            int flex = 0;

            for (Phase1Observation observation : getObservations()) {
                final int numberOfActivations = observation.getNumberOfActivations();
                // Any other ToO text adds nothing to the totals.
                switch (observation.getTargetOfOpportunity()) {
                case "Yes (Non Disruptive)":
                    nonDisruptive += numberOfActivations;
                    break;
                case "Yes (Disruptive)":
                    disruptive += numberOfActivations;
                    break;
                case "Yes (Ultra Disruptive)":
                    ultraDisruptive += numberOfActivations;
                    break;
                case "Yes (Flex Day)":
                    flex += numberOfActivations;
                    break;
                }
            }

            if (nonDisruptive > 0) {
                fNumActivationsNonDisrupt.set(nonDisruptive);
            }
            if (disruptive > 0) {
                fNumActivationsDisrupt.set(disruptive);
            }
            if (ultraDisruptive > 0) {
                fNumActivationsUltraDisrupt.set(ultraDisruptive);
            }
            if (flex > 0) {
                fNumActivationsFlex.set(flex);
            }
        }

    }

}
