/*
 * Models one proposal observation as a TINA document element whose child fields (number, target,
 * instrument, setups, orbit counts, special-requirement flags, suitability results) are edited in
 * forms and saved as an Observation XML element. The constructor builds these fields and then
 * wires property listeners that keep derived values current: total orbits from orbits times
 * iterations, orbits per day from the suitability days, the requirements summary, and the detector
 * choices offered to fAladinRequirements. Validaters and multi-object validaters turn illegal flag
 * combinations, disallowed pure-parallel setups and same-instrument parallels into error
 * diagnostics. initializeFromDom loads saved data, converting the Cycle 12 layout, and parks any
 * targets it creates in fNewTargets until setTinaDocument can add them to the proposal's Targets.
 * The same data is also offered through the SpikeVisit and AladinVisit interfaces of the visit
 * planner and Aladin tool packages.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetContainer;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.hst.apt.view.Phase1ObservationFormBuilder;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import jsky.science.Coordinates;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * HST Phase1 Observation
 */
public class Phase1Observation extends AbstractTinaDocumentElement implements PropertyChangeListener, TargetContainer, SpikeVisit, HstPhase1ObsConstants, AladinVisit, AladinExposureGroup {
    public static final long serialVersionUID = 1L;
    /**
     * Icons are loaded once for the whole class in the static block below; any exception while
     * loading is swallowed, so either icon can stay null and callers of getIcon must accept null.
     */
    public static ImageIcon ICON = null;
    public static ImageIcon sAladinIcon = null;
    static {
        try {
            ICON = new ImageIcon(Phase1Observation.class.getResource("/resources/images/ObservationIcon.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(Phase1Observation.class, new DefaultHstFormBuilder());
        try {
            sAladinIcon = new ImageIcon(Phase1Observation.class.getResource("/resources/images/AladinLogoTall.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(Phase1Observation.class, new Phase1ObservationFormBuilder());
    }
    /**
     * Name returned by getTypeName and used as the prefix of toString, e.g. "Observation 3".
     */
    public static final String XMLNAME = "Observation";
    /**
     * Pseudo property name that is never a real field; the primary-side validater fires it on
     * every sibling observation so that the parallel-side validater, which listens for this name,
     * re-runs its same-instrument check.
     */
    private static final String INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT = "INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT";
    /**
     * Read-only in the form because the constructor disables editing; its text is written by
     * setNumber(int) when the element is numbered, or by setNumber(String) while loading.
     */
    protected TinaField fNumber = (TinaField) new DefaultTinaField(this, "Number", true);
    /**
     * Stored copy of the schedulability level, limited to 0..100; cosiSetSpikeTransEfficiencyLevel
     * copies the derived value into it.
     */
    protected final CosiConstrainedInt fSpikeTransEfficiencyLevel;
    /**
     * Derived value computed by CosiSpikeTransEffLevelCalculator from the proposal's large flag
     * and the requirement choices; read by getSpikeTransEfficiencyLevel.
     */
    private CosiDerivedProperty<Integer> fCosiSpikeTransEfficiencyLevel;
    /**
     * Child element holding scheduling requirements such as Shadow, Low Sky, Between and After
     * Observation; its events are relayed by fRequirementsListener.
     */
    protected ObservationRequirements fRequirements;
    /**
     * Child element added by addOrientRanges but hidden from the hierarchical editor.
     */
    protected final OrientRanges fOrientRangesElement;
    /**
     * Aladin view of this observation: detector, aperture, pattern and the three chooser slots
     * that link parallel observations to a primary.
     */
    protected AladinPhase1Requirements fAladinRequirements;
    /**
     * Number of Orbits and Number of Iterations both default to 1 and are bounded to 0..10000;
     * their product is written to fTotalOrbits by propertyChange.
     */
    protected final ConstrainedInt fNumOrbits;
    protected final ConstrainedInt fNumIterations;
    protected final ConstrainedInt fTotalOrbits;
    protected final TinaBooleanField fCoordinatedParallel;
    protected final TinaBooleanField fCVZ;
    protected final TinaBooleanField fDuplication;
    protected final TinaBooleanField fPureParallel;
    protected final TinaBooleanField fTargetOfOpportunity;
    /**
     * Fixed list of instrument names offered by fInstrument; convertCycle12 also matches the first
     * three characters of a Cycle 12 config against it.
     */
    protected Vector<String> fInstruments;
    protected ConstrainedSelection<String> fInstrument;
    /**
     * Instrument setups; editable only while an instrument is chosen, and while it holds any setup
     * the instrument itself is locked.
     */
    protected Phase1ConfigsField fConfigs;
    /**
     * Target chooser; its value is a Target object once resolved, but can hold a plain name
     * string, which getTarget_2 reports as null.
     */
    public HstTargetChooser fTarget;
    /**
     * Suitability results, read-only in the form and filled only from the SuitabilityResults
     * element; Days High also drives fOrbitsPerDay.
     */
    protected final ConstrainedInt fDaysHigh;
    protected final ConstrainedInt fDaysHighMed;
    protected final ConstrainedInt fDaysLowMed;
    protected final ConstrainedInt fDaysLow;
    /**
     * Free-text visibility warning taken from the SuitabilityResults element.
     */
    protected final TinaField fVisibility;
    /**
     * Derived orbits-per-day figure, recomputed by setOrbitsPerDay.
     */
    protected final ConstrainedDouble fOrbitsPerDay;
    /**
     * Read-only summary string of the non-default requirements, rebuilt by
     * setObservationRequirements.
     */
    protected final TinaField fObservationRequirements;
    /**
     * Both constraints are registered with the Propagator near the end of the constructor and
     * report errors for coordinated parallels that use sensitive configurations.
     */
    private final HstExposureDiagTextSource.CoordParallelConfigDiagConstraint fCoordParallelConfigRestriction;
    private final HstExposureDiagTextSource.CoordParallelWithMtOnPrimeConstraint fSensitiveCoordParallelMtOnPrime;
    /**
     * Kept in a field because it is registered for three property names, Days High, Number of
     * Orbits and Number of Iterations.
     */
    protected final PropertyChangeListener fOrbitsPerDayListener;
    /**
     * Assigned only in setTinaDocument, so it is null until the observation is attached to a
     * document; propertyChange compares event sources against it.
     */
    protected Targets fTargets;
    // Targets created during Cycle 12 conversion, added once the document is known
    protected Vector fNewTargets;
    private final PropertyChangeListener fRequirementsListener;
    private final PropertyChangeListener fAladinRequirementsListener;
    /**
     * Context for the embedded OCM checks, created with the controller's shared OCM instance.
     */
    public HstExposureConstraintContext fOcmContext;
    protected Vector fOcmDiagnostics;
    /**
     * Set to false for the whole of initializeFromDom and back to true at its end; toOcm tests it.
     */
    protected boolean fProcessEvents;
    /**
     * When false, findOrCreateTarget resolves names only and creates no new targets; the
     * constructor copies its convertCycle12 argument here before reading the DOM.
     */
    protected boolean fConvertCycle12;
    /**
     * Orders observations by the text of their numbers, which is lexicographic: "10" sorts before
     * "9".
     */
    private static Comparator<Phase1Observation> fObservationComparator = new Comparator<Phase1Observation>() {
        public int compare(Phase1Observation a, Phase1Observation b) {
            return a.getNumber().compareTo(b.getNumber());
        }
    };
    // Not registered as a validater of this class.
    protected static Validater sUVFLATTargetCheck =
            new Validater(new String[]{"Instrument Setup(s)"}, "Incomplete or erroneous instrument configuration", Validater.ERROR) {
                public boolean requiresDiagnostic(Diagnosable theObject) {
                    Phase1Observation obs = (Phase1Observation) theObject;
                    return obs.fConfigs.hasDiagnostics();
                }

                public Diagnosable objectForDiagnostic(Diagnosable theObject) {
                    return ((Phase1Observation) theObject).fConfigs;
                }
            };
    /**
     * Raises an error on the Target of Opportunity flag when it is set together with Pure
     * Parallel, CVZ, Shadow or Low Sky. A null flag counts as false, so TOO with only Coordinated
     * Parallel and Duplication passes.
     */
    protected static Validater sTOOCheck =
            new Validater(new String[]{"Target of Opportunity", "Pure Parallel", "CVZ", "Shadow", "Low Sky"},
                    "Target of Opportunity is only allowed to be combined with Coordinated Parallel and Duplication.",
                    Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean cvz = false;
            boolean low = false;
            boolean purePar = false;
            boolean shadow = false;
            boolean toO = false;
            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCVZ() != null){
                cvz = obs.getCVZ().booleanValue();
            }
            if (obs.getLowSky() != null){
                low = obs.getLowSky().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getShadow() != null){
                shadow = obs.getShadow().booleanValue();
            }
            if (obs.getTargetOfOpportunity() != null){
                toO = obs.getTargetOfOpportunity().booleanValue();
            }
            return toO && (purePar || cvz || shadow || low);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fTargetOfOpportunity;
        }
    };
    /**
     * Raises an error on the Coordinated Parallel flag when it is combined with Pure Parallel,
     * Shadow or Low Sky; TOO, CVZ and Duplication are not tested, so those combinations pass.
     */
    protected static Validater sCPARCheck =
            new Validater(new String[]{"Coordinated Parallel", "Pure Parallel", "Shadow", "Low Sky"},
                    "Coordinated Parallel is only allowed to be combined with Target of Opportunity, CVZ, and Duplication.",
                    Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean coordPar = false;
            boolean low = false;
            boolean purePar = false;
            boolean shadow = false;

            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCoordinatedParallel() != null){
                coordPar = obs.getCoordinatedParallel().booleanValue();
            }

            if (obs.getLowSky() != null){
                low = obs.getLowSky().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getShadow() != null){
                shadow = obs.getShadow().booleanValue();
            }
            // Example: Coordinated Parallel and CVZ both true gives false here, and sCVZCheck does
            // not test Coordinated Parallel either, so that pair raises no diagnostic.
            return coordPar && (purePar || shadow || low);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fCoordinatedParallel;
        }
    };
    /**
     * Raises an error on the Pure Parallel flag when it is combined with any other flag except
     * Duplication. Checks overlap: Pure Parallel with CVZ trips both this check and sCVZCheck,
     * giving two diagnostics.
     */
    protected static Validater sPPARCheck =
            new Validater(new String[]{"Target of Opportunity", "Coordinated Parallel", "Pure Parallel", "CVZ", "Shadow", "Low Sky"},
                    "Pure Parallel is only allowed to be combined with Duplication.", Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean coordPar = false;
            boolean cvz = false;
            boolean low = false;
            boolean purePar = false;
            boolean shadow = false;
            boolean toO = false;
            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCoordinatedParallel() != null){
                coordPar = obs.getCoordinatedParallel().booleanValue();
            }
            if (obs.getCVZ() != null){
                cvz = obs.getCVZ().booleanValue();
            }
            if (obs.getLowSky() != null){
                low = obs.getLowSky().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getShadow() != null){
                shadow = obs.getShadow().booleanValue();
            }
            if (obs.getTargetOfOpportunity() != null){
                toO = obs.getTargetOfOpportunity().booleanValue();
            }
            return purePar && (toO || coordPar || cvz || shadow || low);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fPureParallel;
        }
    };
    /**
     * Raises an error on the CVZ flag when it is combined with TOO, Pure Parallel, Shadow or Low
     * Sky.
     */
    protected static Validater sCVZCheck =
            new Validater(new String[]{"Target of Opportunity", "Pure Parallel", "CVZ", "Shadow", "Low Sky"},
                    "CVS is only allowed to be combined with Coordinated Parallel and Duplication.", Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean cvz = false;
            boolean low = false;
            boolean purePar = false;
            boolean shadow = false;
            boolean toO = false;
            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCVZ() != null){
                cvz = obs.getCVZ().booleanValue();
            }
            if (obs.getLowSky() != null){
                low = obs.getLowSky().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getShadow() != null){
                shadow = obs.getShadow().booleanValue();
            }
            if (obs.getTargetOfOpportunity() != null){
                toO = obs.getTargetOfOpportunity().booleanValue();
            }
            return cvz && (toO || purePar || shadow || low);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fCVZ;
        }
    };
    /**
     * Raises an error when Shadow is combined with TOO, Coordinated Parallel, Pure Parallel or
     * CVZ; Low Sky and Duplication are allowed.
     */
    protected static Validater sSHDCheck =
            new Validater(new String[]{"Target of Opportunity", "Coordinated Parallel", "Pure Parallel", "CVZ", "Shadow"},
                    "Shadow is only allowed to be combined with Low Sky and Duplication.", Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean coordPar = false;
            boolean cvz = false;
            boolean purePar = false;
            boolean shadow = false;
            boolean toO = false;
            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCoordinatedParallel() != null){
                coordPar = obs.getCoordinatedParallel().booleanValue();
            }
            if (obs.getCVZ() != null){
                cvz = obs.getCVZ().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getShadow() != null){
                shadow = obs.getShadow().booleanValue();
            }
            if (obs.getTargetOfOpportunity() != null){
                toO = obs.getTargetOfOpportunity().booleanValue();
            }
            return shadow && (toO || coordPar || purePar || cvz);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            // The diagnostic goes on the Shadow field inside fRequirements, since Shadow lives in
            // the requirements element rather than on the observation.
            return ((Phase1Observation)theObject).fRequirements.fShadow;
        }
    };
    /**
     * Mirror of sSHDCheck for Low Sky: an error when Low Sky is combined with TOO, Coordinated
     * Parallel, Pure Parallel or CVZ, reported on the requirements' Low Sky field.
     */
    protected static Validater sLOWCheck =
            new Validater(new String[]{"Target of Opportunity", "Coordinated Parallel", "Pure Parallel", "CVZ", "Low Sky"},
                    "Low Sky is only allowed to be combined with Shadow and Duplication.", Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            boolean coordPar = false;
            boolean cvz = false;
            boolean low = false;
            boolean purePar = false;
            boolean toO = false;
            Phase1Observation obs = (Phase1Observation) theObject;

            if (obs.getCoordinatedParallel() != null){
                coordPar = obs.getCoordinatedParallel().booleanValue();
            }
            if (obs.getCVZ() != null){
                cvz = obs.getCVZ().booleanValue();
            }
            if (obs.getLowSky() != null){
                low = obs.getLowSky().booleanValue();
            }
            if (obs.getPureParallel() != null){
                purePar = obs.getPureParallel().booleanValue();
            }
            if (obs.getTargetOfOpportunity() != null){
                toO = obs.getTargetOfOpportunity().booleanValue();
            }
            return low && (toO || coordPar || purePar || cvz);
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fRequirements.fLowSky;
        }
    };
    /**
     * Raises an error on the instrument field when the instrument is exactly "FGS" and either
     * parallel flag is true; null flags count as false.
     */
    protected static Validater sFGSParallelCheck = new Validater(new String[] {"Instrument", "Pure Parallel", "Coordinated Parallel"},
            "FGS can't be used as a parallel instrument.",
            "FGS can't be used as a parallel instrument.",
            Validater.ERROR){
        public boolean requiresDiagnostic(Diagnosable theObject){
            Phase1Observation obs = (Phase1Observation) theObject;
            return "FGS".equals(obs.getInstrument()) && ((obs.getPureParallel() != null && obs.getPureParallel().booleanValue()) ||
                    (obs.getCoordinatedParallel() != null && obs.getCoordinatedParallel().booleanValue()));
        }
        public Diagnosable objectForDiagnostic(Diagnosable theObject){
            return ((Phase1Observation)theObject).fInstrument;
        }
    };
    /**
     * Names of properties whose changes matter to the visit planner, queried by
     * doesPropertyAffectVp. It is static and shared by all observations, and the constructor adds
     * the names to it.
     */
    private static final Vector<String> sVP_AFFECTING_PROPERTIES = new Vector<String>();

    public Phase1Observation() {
        this(null);
    }

    public Phase1Observation(Element e) {
        this(e, true);
    }
    /**
     * Construction order matters: fields first, then listeners, validaters, child elements and
     * constraints, then the DOM is read, and Cosi.completeInitialization runs last, once every
     * field and loaded value is in place.
     */
    public Phase1Observation(Element e, boolean convertCycle12) {
        fNumber.setEditable(false);
        fSpikeTransEfficiencyLevel = new CosiConstrainedInt(this, getSpikeTransEfficiencyLevelPropertyName(), false, 0, 100);
        // Created uninitialized; it is completed by Cosi.completeInitialization at the end of this
        // constructor.
        fCosiSpikeTransEfficiencyLevel = CosiDerivedProperty.createUninitializedProperty(this,
                null, new CosiSpikeTransEffLevelCalculator());
        fRequirements = new ObservationRequirements();
        fOrientRangesElement = new OrientRanges();
        fAladinRequirements = new AladinPhase1Requirements(this);
        fNumOrbits = new ConstrainedInt(this, "Number of Orbits", new Integer(1), 0, 10000, true);
        fNumIterations = new ConstrainedInt(this, "Number of Iterations", new Integer(1), 0, 10000, true);
        // Starts at 1, matching the default 1 orbit times 1 iteration.
        fTotalOrbits = new ConstrainedInt(this, "Total Orbits", new Integer(1));
        fTotalOrbits.setEditable(false);
        fNumIterations.setToolTipText("Number of times to repeat <b>all</b> exposures in this observation block");
        fCoordinatedParallel = new TinaBooleanField(this, "Coordinated Parallel");
        fCVZ = new TinaBooleanField(this, "CVZ");
        fDuplication = new TinaBooleanField(this, "Duplication");
        fPureParallel = new TinaBooleanField(this, "Pure Parallel");
        fTargetOfOpportunity = new TinaBooleanField(this, "Target of Opportunity");
        fInstruments = new Vector<String>();
        fInstruments.add("ACS");
        fInstruments.add("COS");
        fInstruments.add("FGS");
        fInstruments.add("NICMOS");
        fInstruments.add("STIS");
        fInstruments.add("WFC3");
        // Starts with no selection; the legal values are the fInstruments list built just above.
        fInstrument = new ConstrainedSelection<String>(this, "Instrument", null, fInstruments, true);
        fConfigs = new Phase1ConfigsField(this, "Instrument Setup(s)");
        fConfigs.setRequired(true);
        fTarget = new HstTargetChooser(this, "Target", true);
        fDaysHigh = new ConstrainedInt(this, "Days High", 0);
        fDaysHighMed = new ConstrainedInt(this, "Days High-Med", 0);
        fDaysLowMed = new ConstrainedInt(this, "Days Low-Med", 0);
        fDaysLow = new ConstrainedInt(this, "Days Low", 0);
        fVisibility = (TinaField) new DefaultTinaField(this, "Visibility Warning");
        fOrbitsPerDay = new ConstrainedDouble(this, "Orbits per Day", new Double(0.0));
        fObservationRequirements = (TinaField) new DefaultTinaField(this, "Observation Requirements");
        fObservationRequirements.setEditable(false);
        // Anonymous constraint: the observation counts as parallel when Coordinated Parallel is
        // set, and the offending configuration is the first setup judged sensitive.
        fCoordParallelConfigRestriction = new HstExposureDiagTextSource.CoordParallelConfigDiagConstraint(fConfigs){

            protected boolean isParallel() {
                return getCoordinatedParallel();
            }

            private Phase1Config getFirstSensitiveConfig() {
                for (Phase1Config config: getInstrConfigs()) {
                    if (isSensitiveConfiguration(config)) return config;
                }
                return null;
            }

            // A setup is sensitive when the inherited test accepts its config with either its
            // science mode or its first element; null setups are never sensitive.
            private boolean isSensitiveConfiguration(Phase1Config config) {
                return config != null && (
                        isSensitiveConfiguration(config.getConfig(), config.getScienceMode()) ||
                        isSensitiveConfiguration(config.getConfig(), config.getElement1()));
            }

            @Override
            protected String[] getInstConfig() {
                Phase1Config config = getFirstSensitiveConfig();
                // Returns config, science mode and first element of the first sensitive setup, or
                // null when no setup is sensitive.
                return config == null ? null : new String[]{config.getConfig(), config.getScienceMode(), config.getElement1()};
            }

            @Override
            protected boolean isRestricted() {
                return false;
            }

            public Severity getSeverity() {
                return Severity.ERROR;
            }
        };

        // Second constraint for coordinated parallels: it looks at the first setup whose config
        // HSTConstants counts as bright-object sensitive, and treats the primary target as moving
        // when the chosen target is a SolarSystemTarget.
        fSensitiveCoordParallelMtOnPrime = new HstExposureDiagTextSource.CoordParallelWithMtOnPrimeConstraint(fConfigs) {
            @Override
            protected String getConfig() {
                for (Phase1Config pc : getInstrConfigs())
                    if (HSTConstants.isBrightObjectSensitiveConfig(pc.getConfig()))
                        return pc.getConfig();
                return null;
            }
            @Override
            protected boolean isParallel() {
                return getCoordinatedParallel();
            }

            @Override
            protected boolean primaryExposureTargetIsMoving() {
                return getTarget_2() instanceof SolarSystemTarget;
            }

            @Override
            protected boolean isPhaseI() {
                return true;
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }

            @Override
            protected boolean isRestricted() {
                return false;
            }
        };

        // Recompute orbits per day when any of its inputs changes
        fOrbitsPerDayListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                setOrbitsPerDay();
            }
        };
        // Registered on this element under the field names, so orbits per day is recomputed after
        // a change to Days High, the orbit count or the iteration count.
        this.addPropertyChangeListener("Days High", fOrbitsPerDayListener);
        this.addPropertyChangeListener("Number of Orbits", fOrbitsPerDayListener);
        this.addPropertyChangeListener("Number of Iterations", fOrbitsPerDayListener);
        // Suitability and derived fields are shown but filled only by loading or by the recompute
        // methods.
        fDaysHigh.setEditable(false);
        fDaysHighMed.setEditable(false);
        fDaysLowMed.setEditable(false);
        fDaysLow.setEditable(false);
        fVisibility.setEditable(false);
        fOrbitsPerDay.setEditable(false);
        // Attach context-help topics to the form fields; the five flags share one topic.
        fNumber.setHelpSetAndTag("Observation_Number", HelpSets.CP);
        fTarget.setHelpSetAndTag("Target_List", HelpSets.CP);
        fInstrument.setHelpSetAndTag("Instrument", HelpSets.CP);
        fConfigs.setHelpSetAndTag("Instrument_Setups", HelpSets.CP);
        fNumIterations.setHelpSetAndTag("Number_of_Iterations", HelpSets.CP);
        fNumOrbits.setHelpSetAndTag("TOTAL_NUMBER_ORBITS", HelpSets.CP);
        fTotalOrbits.setHelpSetAndTag("TOTAL_NUMBER_ORBITS", HelpSets.CP);
        fCoordinatedParallel.setHelpSetAndTag("SPECIAL_REQUIREMENTS_FLAGS", HelpSets.CP);
        fCVZ.setHelpSetAndTag("SPECIAL_REQUIREMENTS_FLAGS", HelpSets.CP);
        fDuplication.setHelpSetAndTag("SPECIAL_REQUIREMENTS_FLAGS", HelpSets.CP);
        fPureParallel.setHelpSetAndTag("SPECIAL_REQUIREMENTS_FLAGS", HelpSets.CP);
        fTargetOfOpportunity.setHelpSetAndTag("SPECIAL_REQUIREMENTS_FLAGS", HelpSets.CP);
        // Setups can only be edited once an instrument is chosen
        fConfigs.setEditable(false);
        // Enables the setups field when an instrument is chosen and disables it again when the
        // instrument is cleared to null.
        addPropertyChangeListener("Instrument", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                fConfigs.setEditable(e.getNewValue() != null);
            }
        });
        // While any setup exists the instrument is locked, so setups can never disagree with it;
        // e.g. adding the first setup locks the instrument, removing the last one unlocks it. The
        // detector list is then rebuilt from the setups.
        addPropertyChangeListener("Instrument Setup(s)", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                fInstrument.setEditable(fConfigs.getValue().isEmpty());
                updateAladinConfig();
            }
        });
        // Re-fires the target change from fAladinRequirements so listeners of that element see it.
        addPropertyChangeListener("Target", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                updateAladinTarget(e);
            }
        });
        // On a Coordinated Parallel change the tiling pattern becomes read-only for parallels, the
        // chooser slots are cleared and locked, and every sibling refreshes its
        // coordinated-parallel legal values, because which observations can be picked as parallels
        // depends on this flag.
        addPropertyChangeListener("Coordinated Parallel", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                getAladinPhase1Requirements().setPatternEditable(!fCoordinatedParallel.getBooleanValue());

                setAladinCoordParallel(((Phase1Observation) e.getSource()).getCoordinatedParallel().booleanValue());

                // refresh the legal values for the coordinated parallel chooser for all the observations
                Observations parent = (Observations) getParent();
                if (parent != null) {
                    for (Iterator i = parent.getChildren(Phase1Observation.class).iterator(); i.hasNext();) {
                        Phase1Observation obs = (Phase1Observation) i.next();
                        obs.getAladinPhase1Requirements().refreshCoordParallelLegalValues();
                    }
                }
                // set shown fields for coordinated parallel vs not
                setEditingProperties(getCoordinatedParallel().booleanValue());
            }
        });

        // Initialize vector used as buffer when adding new targets
        fNewTargets = new Vector();

        // Listeners to relay requirements changes from this observation
        fRequirementsListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                firePropertyChange(new PropertyChangeEvent(
                        Phase1Observation.this, pce.getPropertyName(),
                        pce.getOldValue(),
                        pce.getNewValue()));
                setObservationRequirements();
            }
        };
        // Only relays events, with this observation as source; it is registered for the Aladin
        // Orientation Angle property alone.
        fAladinRequirementsListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                firePropertyChange(new PropertyChangeEvent(
                        Phase1Observation.this, pce.getPropertyName(),
                        pce.getOldValue(),
                        pce.getNewValue()));
            }
        };
        fRequirements.addPropertyChangeListener(fRequirementsListener);
        fAladinRequirements.addPropertyChangeListener("Aladin Orientation Angle", fAladinRequirementsListener);
        // Embedded OCM stuff
        fOcmContext = new HstExposureConstraintContext(HstAptController.OCM);
        fOcmDiagnostics = new Vector();
        fProcessEvents = true;
        fConvertCycle12 = true;
        // TOO Validater
        addValidater(sTOOCheck);
        addValidater(sCPARCheck);
        addValidater(sPPARCheck);
        addValidater(sCVZCheck);
        addValidater(sSHDCheck);
        addValidater(sLOWCheck);
        addValidater(sFGSParallelCheck);
        // Pure parallel observations may only use certain configurations
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
            {Phase1Observation.class, new String[]{"Pure Parallel", "Instrument Setup(s)"}}}) {

            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object changedObj, String changedProperty) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                DiagnosticManager.ensureDiagnostic(
                        fPureParallel, "Phase1PropPureParallelLegalConfigsCheck", this, DiagnosticManager.ERROR,
                        "Pure Parallel Proposals are only valid with the following configurations: ACS/WFC, ACS/HRC, WFC3/UVIS, and WFC3/IR",
                        "Pure Parallel Proposals are only valid with the following configurations: ACS/WFC, ACS/HRC, WFC3/UVIS, and WFC3/IR",
                        !isPureParallelAllowed());
            }

            // True when Pure Parallel is off; otherwise every setup config must be ACS/WFC,
            // ACS/HRC, WFC3/UVIS or WFC3/IR. Example: one ACS/WFC setup plus one setup with any
            // other config gives false.
            private boolean isPureParallelAllowed() {
                if (!getPureParallel().booleanValue()) return true;
                for (Phase1Config pc : getInstrConfigs()) {
                    if (!"ACS/WFC".equals(pc.getConfig()) && !"ACS/HRC".equals(pc.getConfig()) &&
                            !"WFC3/UVIS".equals(pc.getConfig()) && !"WFC3/IR".equals(pc.getConfig())) return false;
                }
                // No setups, or only allowed ones
                return true;
            }
        });
        // A parallel observation may not use the same instrument as its primary
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
            {Phase1Observation.class, new String[]{"Coordinated Parallel", INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT}},
            {AladinPhase1Requirements.class, new String[]{"Detector"}}
        }) {

            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object changedObj, String changedProperty) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                boolean sameInstrument = false;

                // Only applies when this observation is a parallel of another one
                AladinPhase1Requirements thisAPR = getAladinPhase1Requirements();
                // getPrimaryExposure yields the exposure this one is parallel to; it is the same
                // object when this observation is itself the primary, and that case is skipped
                // here.
                AladinPhase1Requirements primaryGotAPR = (AladinPhase1Requirements) thisAPR.getPrimaryExposure();
                if (primaryGotAPR != null && primaryGotAPR != thisAPR) {
                    Phase1Observation primaryGot = (Phase1Observation) primaryGotAPR.getParent();
                    String aName = getAladinPhase1Requirements().getInstrumentName();
                    String pgName = primaryGot.getAladinPhase1Requirements().getInstrumentName();

                    // A null primary instrument name never counts as a match.
                    sameInstrument = pgName != null && pgName.equals(aName);
                }

                ensureParallelInstrumentDiagnostic(getAladinPhase1Requirements().getDetectorObject(), sameInstrument);
            }
        });
        // When this observation is a primary, check its chosen parallels and
        // have all observations refresh their parallel instrument check
        addMultiObjectValidater(new MultiObjectValidater(new Object[][]{
            {AladinPhase1Requirements.class, new String[]{"Detector"}},
            {AladinPhase1Requirements.class, AladinPhase1Requirements.getObservationChooserNames()}
        }) {

            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object changedObj, String changedProperty) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                boolean isQualifyingEvent = false;

                AladinPhase1Requirements thisAPR = getAladinPhase1Requirements();
                AladinPhase1Requirements primaryGotAPR = (AladinPhase1Requirements) thisAPR.getPrimaryExposure();
                if (primaryGotAPR != null && primaryGotAPR == thisAPR) {
                    isQualifyingEvent = true;
                }

                if (isQualifyingEvent) {
                    // The three chooser slots are the parallels linked to this primary; each
                    // chosen parallel's detector gets the same-instrument diagnostic.
                    for (int i = 0; i < 3; i++) {
                        AladinObservationChooser chooser = getAladinPhase1Requirements().getObservationChooser(i);
                        if (chooser.getValue() != null) {
                            Phase1Observation parallel = (Phase1Observation) chooser.getValue();
                            String parallelName = parallel.getAladinPhase1Requirements().getInstrumentName();
                            String primaryName = getAladinPhase1Requirements().getInstrumentName();
                            boolean sameInstrument = false;
                            if (primaryName != null && primaryName.equals(parallelName)) {
                                sameInstrument = true;
                            }
                            ensureParallelInstrumentDiagnostic(
                                    parallel.getAladinPhase1Requirements().getDetectorObject(), sameInstrument);
                        }
                    }
                    // Here primaryGotAPR is this observation's own requirements, so primary is
                    // this observation; every sibling then gets the refresh event and reruns its
                    // parallel-side check.
                    Phase1Observation primary = (Phase1Observation) primaryGotAPR.getParent();
                    if (primary != null) {
                        Observations observations = (Observations) primary.getParent();
                        if (observations != null) {
                            for (Phase1Observation obs : observations.getChildren(Phase1Observation.class)) {
                                obs.firePropertyChange(new PropertyChangeEvent(obs,
                                        INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT, null, null));
                            }
                        }
                    }
                }
            }
        });

        // Literal field names and the Spike property names both go into the shared list, so a
        // change under either name is reported as affecting the visit planner.
        sVP_AFFECTING_PROPERTIES.add("Target");
        sVP_AFFECTING_PROPERTIES.add("Instrument");
        sVP_AFFECTING_PROPERTIES.add("Instrument Setup(s)");
        sVP_AFFECTING_PROPERTIES.add("Orientation");
        sVP_AFFECTING_PROPERTIES.add("No Scheduling Constraints");
        sVP_AFFECTING_PROPERTIES.add("Orient");
        sVP_AFFECTING_PROPERTIES.add("After Observation");
        sVP_AFFECTING_PROPERTIES.add("After Observation By");
        sVP_AFFECTING_PROPERTIES.add("After Observation To");
        sVP_AFFECTING_PROPERTIES.add("Between");

        sVP_AFFECTING_PROPERTIES.add(getSpikeIdPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeTargetsPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeAbsoluteOrientsPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeCvzPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeDarkPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeLowSkyPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeParallelPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeProposalPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeProposerWindowsPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeStatusPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeTicDataPropertyName());
        sVP_AFFECTING_PROPERTIES.add(getSpikeTransEfficiencyLevelPropertyName());

        // The element listens to its own events; propertyChange forwards instrument changes to
        // fConfigs and recomputes total orbits.
        addPropertyChangeListener(this);

        this.add(fRequirements, false);

        this.add(fAladinRequirements, true);
        this.setHelpSetAndTag("OBSERVATION_SUMMARY",HelpSets.CP);
        addOrientRanges();
        
        // fCoordParallelConfigRestriction also listens to fConfigs directly, so setup edits reach
        // it.
        Propagator.addConstraint(fCoordParallelConfigRestriction);
        fConfigs.addPropertyChangeListener(fCoordParallelConfigRestriction);

        Propagator.addConstraint(fSensitiveCoordParallelMtOnPrime);

        // Set after the default above and before the DOM is read, so findOrCreateTarget sees the
        // caller's choice.
        this.fConvertCycle12 = convertCycle12;

        // initialize from the DOM, converting the Cycle 12 format if present
        if (e != null){
            initializeFromDom(e);
        }
        // Must stay last: the derived schedulability property depends on fields and loaded values
        // set up above.
        Cosi.completeInitialization(this, Phase1Observation.class);

    }
    private void addOrientRanges() {
        // The orient ranges element is a child but stays out of the hierarchical editor view.
        fOrientRangesElement.setVisibleInHeirarchicalEditor(false);
        this.add(fOrientRangesElement, true);

    }
    public OrientRanges getOrientRangesElement() {
        return fOrientRangesElement;
    }
    public void setEditingProperties() {
        setEditingProperties(getCoordinatedParallel().booleanValue());
    }
    /**
     * Chooses which fields the form shows. The coordinated-parallel list drops the three
     * observation choosers and the mosaic fields and adds the parallel label; only the
     * non-parallel form gets the Add Tile cell.
     */
    public void setEditingProperties(boolean isCPAR) {
        TinaField[] fields = {
            fNumber,
            fTarget,
            fInstrument,
            fConfigs,
            (TinaField) fNumOrbits,
            (TinaField) fNumIterations,
            (TinaField) fTotalOrbits,
            (TinaField) fTargetOfOpportunity,
            (TinaField) fCoordinatedParallel,
            (TinaField) fPureParallel,
            (TinaField) fCVZ,
            (TinaField) fDuplication,
            (TinaField) fRequirements.fNoConstraints,
            (TinaField) fRequirements.fShadow,
            (TinaField) fRequirements.fLowSky,
            (TinaField) fRequirements.fSameOrient,
            (TinaField) fRequirements.fImprovedScheduling,
            fRequirements.fBetween,
            fRequirements.fAfterObservation,
            fRequirements.fAfterObservationBy,
            fRequirements.fAfterObservationTo,
            (TinaField) fAladinRequirements.getDetectorObject(),
            (TinaField) fAladinRequirements.getApertureObject(),
            fAladinRequirements.getObservationChooser(0),
            fAladinRequirements.getObservationChooser(1),
            fAladinRequirements.getObservationChooser(2),
            (TinaField) fAladinRequirements.getMosaicHeightObject(),
            (TinaField) fAladinRequirements.getMosaicWidthObject(),
            (TinaField) fAladinRequirements.getMosaicTileOverlapObject(),
            (TinaField) fAladinRequirements.getAladinOrientationAngle()
		};

        TinaField[] cparFields = {
            fNumber,
            fTarget,
            fInstrument,
            fConfigs,
            (TinaField) fNumOrbits,
            (TinaField) fNumIterations,
            (TinaField) fTotalOrbits,
            (TinaField) fTargetOfOpportunity,
            (TinaField) fCoordinatedParallel,
            (TinaField) fPureParallel,
            (TinaField) fCVZ,
            (TinaField) fDuplication,
            (TinaField) fRequirements.fNoConstraints,
            (TinaField) fRequirements.fShadow,
            (TinaField) fRequirements.fLowSky,
            (TinaField) fRequirements.fSameOrient,
            (TinaField) fRequirements.fImprovedScheduling,
            fRequirements.fBetween,
            fRequirements.fAfterObservation,
            fRequirements.fAfterObservationBy,
            fRequirements.fAfterObservationTo,
            (TinaField) fAladinRequirements.getDetectorObject(),
            (TinaField) fAladinRequirements.getApertureObject(),
            (TinaField) fAladinRequirements.getAladinOrientationAngle(),
            (TinaField) fAladinRequirements.getParallelLabel()
		};

        // explicitly refresh the CPAR legal values in Aladin
        fAladinRequirements.refreshCoordParallelLegalValues();
        if (isCPAR) {
            setProperties(cparFields);
        } else {
            setProperties(fields);
            fFormCells.put("Add Tile", fAladinRequirements.getAddTileFieldObject());
        }
    }
    @Override
    protected void setFormCells() {
        super.setFormCells();
        fFormCells.put("Aladin FAQ", fAladinRequirements.getAladinFAQField());
    }
    /**
     * Affects only later calls of findOrCreateTarget.
     */
    public void setConvertCycle12(boolean convert) {
        fConvertCycle12 = convert;
    }

    /**
     * Work is done only when the document actually changes: the proposal's Targets are listened
     * to, buffered conversion targets are added and the buffer is cleared, then the target choices
     * and After Observation choices are refreshed. The OCM setup check runs on every call while
     * the proposal phase is "Phase I".
     */
    @Override
    public void setTinaDocument(TinaDocument doc) {
        if (fDocument.get() != doc) {
            super.setTinaDocument(doc);
            if (doc != null) {
                // The document is cast to ProposalSpecification, so any document set here must be
                // one.
                fTargets = ((ProposalSpecification) doc).getTargets();
                fTargets.addPropertyChangeListener(this);
                // Targets created during conversion can only be added once the targets exist
                if (!fNewTargets.isEmpty()) {
                    // a real target is being added, so the template target is no longer needed
                    fTargets.removeTemplateTargetIfNecessary();
                    for (Iterator iterator = fNewTargets.iterator(); iterator.hasNext();) {
                        Target t = (Target) iterator.next();
                        fTargets.add(t, true);
                    }
                    fNewTargets.clear();
                }
                // Set up target information
                setTargets();
                fRequirements.fAfterObservation.refreshLegalValues();
            }
        }
        // Only run the instrument constraint check if the proposal is Phase I
        if (fDocument.get() != null
                && "Phase I".equals(((HSTProposalSpecification) fDocument.get()).getProposalPhase())) {
            fConfigs.runOcm();
        }
    }

    /**
     * Update the legal values of the target chooser from the
     * <code>NumberedTarget</code>s defined for the proposal.
     */
    protected void setTargets() {
        // The legal values are the NumberedTarget children of the proposal's Targets; the
        // selection is then re-resolved against the new list.
        fTarget.setLegalValues(new Vector(fTargets.getChildren(NumberedTarget.class)), null);
        fTarget.setSelectionFromUID();
    }
    public Icon getIcon() {
        return ICON;
    }
    public String getNumber() {
        return (String) getNamedProperty(fNumber);
    }
    public List<String> getInstrParams() {
        return fConfigs.getInstrParams();
    }
    public List<Phase1Config> getInstrConfigs() {
        return fConfigs.getInstrConfigs();
    }
    public Integer getNumOrbits() {
        return (Integer) getNamedProperty(fNumOrbits);
    }
    public Integer getNumberIterations() {
        return (Integer) getNamedProperty(fNumIterations);
    }
    public Integer getTotalOrbits() {
        return (Integer) getNamedProperty(fTotalOrbits);
    }
    public Boolean getCoordinatedParallel() {
        return (Boolean) getNamedProperty(fCoordinatedParallel);
    }
    public Boolean getCVZ() {
        return (Boolean) getNamedProperty(fCVZ);
    }
    public Boolean getDuplication() {
        return (Boolean) getNamedProperty(fDuplication);
    }
    public Boolean getPureParallel() {
        return (Boolean) getNamedProperty(fPureParallel);
    }
    public Boolean getTargetOfOpportunity() {
        return (Boolean) getNamedProperty(fTargetOfOpportunity);
    }
    public Boolean getLowSky() {
        return fRequirements.getLowSky();
    }
    public Boolean getShadow() {
        return fRequirements.getShadow();
    }

    public int getSpikeOrbitalVisibility() {
        return -1;
    }

    public Boolean getSameOrient() {
        return fRequirements.getSameOrient();
    }
    /**
     * Joins the abbreviations of set flags with ", " and cuts at the last comma; e.g. CPAR and DUP
     * set give "CPAR, DUP, ", then "CPAR, DUP". With no flags set the result is "".
     */
    public String getFlags() {
        String s = "";

        if (getCoordinatedParallel()) {
            s += "CPAR, ";
        }
        if (getCVZ()) {
            s += "CVZ, ";
        }
        if (getDuplication()) {
            s += "DUP, ";
        }
        if (getPureParallel()) {
            s += "PPAR, ";
        }
        if (getTargetOfOpportunity()) {
            s += "TOO, ";
        }
        s.trim();
        if (!s.equals("")) {
            s = s.substring(0, s.lastIndexOf(","));
        }
        return s;
    }

    public AladinPhase1Requirements getAladinPhase1Requirements() {
        return fAladinRequirements;
    }
    /**
     * Names are upper-cased before they go into the chooser; a null name clears the value.
     */
    public void setTarget(String targetString) {
        if (targetString != null){
            targetString = targetString.toUpperCase();
        }
        fTarget.setValue(targetString);
    }
    public void setNumber(String number) {
        setNamedProperty(fNumber, number);
    }

    /**
     * Writes the number as text into fNumber, then lets the superclass record it and return its
     * result.
     */
    public int setNumber(int i) {
        fNumber.setValue(""+i, false);
        return super.setNumber(i);
    }

    public Vector getStVisitDiagnostics() {
        return null;
    }
    public StDoubleSchedulingWindows getPropagatedPlanWindows(){
        return null;
    }
    public StDoubleSchedulingWindows getNorthPoint(){
        return null;
    }
    public void setNumOrbits(Integer value) {
        setNamedProperty(fNumOrbits, value);
    }
    public void setNumberIterations(Integer value) {
        setNamedProperty(fNumIterations, value);
    }
    public void setPureParallel(Boolean bool) {
        setNamedProperty(fPureParallel, bool);

    }

    public void setCoordinatedParallel(Boolean value) {
        setNamedProperty(fCoordinatedParallel, value);
    }

    public void setTargetOfOpportunity(Boolean value) {
        setNamedProperty(fTargetOfOpportunity, value);
    }
    public void setCVZ(Boolean value) {
        setNamedProperty(fCVZ, value);
    }
    public void setDuplication(Boolean value) {
        setNamedProperty(fDuplication, value);
    }
    public void setShadow(Boolean value) {
        fRequirements.setShadow(value);
    }
    public void setLowSky(Boolean value) {
        fRequirements.setLowSky(value);
    }
    public String getNameForDiagnostic() {
        return getNumber();
    }
    /**
     * Returns null when the chooser holds a plain name string rather than a resolved Target.
     */
    public Target getTarget_2() {
        Object target = fTarget.getValue();
        return (target instanceof Target)? (Target) target : null;
    }
    public void setTarget(Target target) {
        fTarget.setValue(target);
    }
    public String getInstrument() {
        return (String) fInstrument.getValue();
    }

    public String getTypeName() {
        return XMLNAME;
    }
    public void clear() {/* No internal state to mess with ! */}

    @Override
    public void elementInsertedIntoHierarchy() {
        // Refresh the target choices once this element is in the hierarchy
        fTarget.refreshLegalValues();
        super.elementInsertedIntoHierarchy();
    }

    /**
     * Initializes this observation from its DOM element, converting the
     * Cycle 12 format if present.
     *
     * @param e the observation element
     */
    @Override
    public void initializeFromDom(Element e) {
        // The superclass reads its part of the element first; the fields below are then filled
        // from attributes and children.
        super.initializeFromDom(e);
        // Suspend event processing while loading
        fProcessEvents = false;
        // Convert Cycle 12 (i.e. 'Phase1TargetInformation' and Config) to 'Observation'
        Element phase1TargetInfoElement = e.getChild("Phase1TargetInformation");
        // The Cycle 12 layout is recognised only when both the target information and the Config
        // child are present. It is converted before the attributes are read, so a TargetName or
        // NumberOfOrbits attribute still overrides the converted values.
        if (phase1TargetInfoElement != null && e.getChild("Config") != null) {
            convertCycle12(e);
            findOrCreateTarget(phase1TargetInfoElement);
        }
        Attribute att = e.getAttribute("Number");
        if (att != null) {
            setNumber(att.getValue());
        }

        att = e.getAttribute("TargetName");
        if (att != null) {
            setTarget(att.getValue());
        }
        att = e.getAttribute("Instrument");
        if (att != null) {
            // Both the selection UID and the value are set from the same attribute text.
            fInstrument.setSelectionUID(att.getValue());
            fInstrument.setValue(att.getValue());
        }
        Element configs = e.getChild("Configurations");
        if (configs != null) {
            fConfigs.initializeFromDom(configs);
        }
        // A value that JDOM cannot read as an integer prints a stack trace and leaves the field at
        // its current value; the boolean attributes below are handled the same way.
        att = e.getAttribute("NumberOfOrbits");
        if (att != null) {
            try {
                setNumOrbits(new Integer(e.getAttribute("NumberOfOrbits").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("NumberOfIterations");
        if (att != null) {
            try {
                setNumberIterations(new Integer(e.getAttribute("NumberOfIterations").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("PureParallel");
        if (att != null) {
            try {
                setPureParallel(new Boolean(e.getAttribute("PureParallel").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("CoordinatedParallel");
        if (att != null) {
            try {
                setCoordinatedParallel(new Boolean(e.getAttribute("CoordinatedParallel").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("TargetOfOpportunity");
        if (att != null) {
            try {
                setTargetOfOpportunity(new Boolean(e.getAttribute("TargetOfOpportunity").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("CVZ");
        if (att != null) {
            try {
                setCVZ(new Boolean(e.getAttribute("CVZ").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("Duplication");
        if (att != null) {
            try {
                setDuplication(new Boolean(e.getAttribute("Duplication").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        // Shadow and Low Sky are stored in fRequirements, so the requirements element read below
        // can overwrite them.
        att = e.getAttribute("Shadow");
        if (att != null) {
            try {
                setShadow(new Boolean(e.getAttribute("Shadow").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        att = e.getAttribute("LowSky");
        if (att != null) {
            try {
                setLowSky(new Boolean(e.getAttribute("LowSky").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
        // The requirements may be stored under either of two tags
        Element requirements =
                e.getChild("ObservationRequirements");
        // Files using TwoGyroObservationRequirements are read the same way; initializeDomElement
        // writes the element back as ObservationRequirements.
        if (requirements == null) {
            requirements = e.getChild("TwoGyroObservationRequirements");
        }
        if (requirements != null) {
            fRequirements.initializeFromDom(requirements);
        }
        initializeSuitabilityFromDom(e);
        Element aladin = e.getChild("AladinPhase1Requirements");
        if (aladin != null) {
            fAladinRequirements.initializeFromDom(aladin);
        }

        // Re-enable our events
        fProcessEvents = true;
        toOcm();
    }
    /**
     * Each of the four Days values and Visibility is optional, but a non-numeric Days value throws
     * NumberFormatException from new Integer. Orbits per day and the summary are recomputed rather
     * than read, and only when the SuitabilityResults element exists.
     */
    public void initializeSuitabilityFromDom(Element e) {
        Element suitResults = e.getChild("SuitabilityResults");
        if (suitResults != null) {
            String daysHigh = suitResults.getAttributeValue("DaysHigh");
            if (daysHigh != null) {
                setDaysHigh(new Integer(daysHigh));
            }
            String daysHighMed = suitResults.getAttributeValue("DaysHighMed");
            if (daysHighMed != null) {
                setDaysHighMed(new Integer(daysHighMed));
            }
            String daysLowMed = suitResults.getAttributeValue("DaysLowMed");
            if (daysLowMed != null) {
                setDaysLowMed(new Integer(daysLowMed));
            }
            String daysLow = suitResults.getAttributeValue("DaysLow");
            if (daysLow != null) {
                setDaysLow(new Integer(daysLow));
            }
            String visibility = suitResults.getAttributeValue("Visibility");
            if (visibility != null) {
                setVisibility(visibility);
            }
            // Calculate orbits per day
            setOrbitsPerDay();
            // Reset string describing observation requirements
            setObservationRequirements();
        }
    }

    @Override
    protected void initializeDomElement(Element e) {
        super.initializeDomElement(e);
        Object target = fTarget.getSelectionUID();
        if (target != null) {
            String targetName = target.toString();
            if (targetName != null) {
                e.setAttribute("TargetName", targetName);
            }
        }
        Object inst = fInstrument.getSelectionUID();
        if (inst != null) {
            e.setAttribute("Instrument", inst.toString());
        }
        e.addContent(fConfigs.getDomElement());


        String number = getNumber();
        if (number != null) {
            e.setAttribute("Number", number);
        }
        if (getNumOrbits() != null) {
            e.setAttribute("NumberOfOrbits", getNumOrbits().toString());
        }
        if (getNumberIterations() != null) {
            e.setAttribute("NumberOfIterations", getNumberIterations().toString());
        }
        if (getNumberIterations() != null) {
            e.setAttribute("TotalOrbits", getTotalOrbits().toString());
        }
        if (getPureParallel() != null) {
            e.setAttribute("PureParallel", getPureParallel().toString());
        }
        if (getCoordinatedParallel() != null) {
            e.setAttribute("CoordinatedParallel", getCoordinatedParallel().toString());
        }
        if (getTargetOfOpportunity() != null) {
            e.setAttribute("TargetOfOpportunity", getTargetOfOpportunity().toString());
        }
        if (getCVZ() != null) {
            e.setAttribute("CVZ", getCVZ().toString());
        }
        if (getDuplication() != null) {
            e.setAttribute("Duplication", getDuplication().toString());
        }

        Element requirements = fRequirements.getDomElement();
        requirements.setName("ObservationRequirements");
        e.addContent(requirements);
        Element aladin = fAladinRequirements.getDomElement();
        aladin.setName("AladinPhase1Requirements");
        e.addContent(aladin);
        addSuitabilityDomElements(e);
    }

    /**
     * The four Days values are written unconditionally, so they must be non-null; they default to
     * 0. Visibility and the summary are written only when set.
     */
    public void addSuitabilityDomElements(Element e) {
        Element results = new Element("SuitabilityResults");
        results.setAttribute("DaysHigh", getDaysHigh().toString());
        results.setAttribute("DaysHighMed", getDaysHighMed().toString());
        results.setAttribute("DaysLowMed", getDaysLowMed().toString());
        results.setAttribute("DaysLow", getDaysLow().toString());
        if (getVisibility() != null) {
            results.setAttribute("Visibility", getVisibility());
        }
        results.setAttribute("OrbitsPerDay", fOrbitsPerDay.toString());
        if (getObservationRequirements() != null) {
            results.setAttribute("ObservationRequirements", getObservationRequirements());
        }
        e.addContent(results);
    }

    /**
     * Builds a fresh element on every call, so repeated calls yield separate copies.
     */
    public Element getDomElement() {
        Element e = new Element("Observation");
        initializeDomElement(e);
        return e;
    }

    /**
     * Converts a Cycle 12 format observation element: sets the instrument from the
     * config name, the number of orbits from the total orbits, and creates
     * instrument setups from the filter set.
     *
     * @param e  - Observation element in the Cycle 12 format.
     */
    protected void convertCycle12(Element e) {
        Element configEle = e.getChild("Config");
        String config = configEle != null ? configEle.getText() : null;
        Element modeEle = e.getChild("Mode");
        String mode = modeEle != null ? modeEle.getText() : null;
        Element sciModeEle = e.getChild("ScienceMode");
        String scienceMode = sciModeEle != null ? sciModeEle.getText() : null;
        Element coronographyEle = e.getChild("Coronography");
        String coronography = coronographyEle != null ? coronographyEle.getText() : null;

        // The first three characters of the config pick the instrument; every instrument starting
        // with them is selected in list order, so the last match wins. E.g. a config beginning
        // "WFC" selects "WFC3". Configs shorter than three characters are skipped.
        if (config != null && config.length() > 2) {
            // Reduce config to instrument name and set instrument
            Iterator ck = fInstruments.iterator();
            String instr = config.substring(0, 3);
            while (ck.hasNext()) {
                String inst = (String) ck.next();
                if (inst.startsWith(instr)) {
                    fInstrument.setSelectionUID(inst);
                }
            }
        }
        // The Cycle 12 total becomes the orbit count; a non-numeric value throws
        // NumberFormatException from new Integer.
        Attribute att = e.getAttribute("TotalOrbits");
        if (att != null) {
            setNumOrbits(new Integer(att.getValue()));
        }
        Element filterSetEle = e.getChild("FilterSet");
        if (filterSetEle != null) {
            // Must be after the instrument setting above.
            createConfigsFromCycle12Format(filterSetEle, config, mode, scienceMode, coronography);
        }
    }

    /**
     * Sets the target from a Cycle 12 target information element, creating
     * a new target if it is not yet known.
     * @param targetInfoE phase1 pointing target
     */
    protected void findOrCreateTarget(Element targetInfoE) {
        Attribute att1 = targetInfoE.getAttribute("Name");
        // Interned name; it is also the key in the static Observations.fNewTargets list shared by
        // all observations.
        String name = att1 != null ? att1.getValue().intern() : null;
        Attribute att2 = targetInfoE.getAttribute("V-Magnitude");
        String magnitude = att2 != null ? att2.getValue() : null;
        Element raEle = targetInfoE.getChild("RA");
        // Missing RA or DEC children become empty strings; if Coordinates.valueOf then fails, the
        // stack trace is printed and coords stays null, which leads to a fixed target below.
        String ra = raEle != null ? raEle.getText() : "";
        Element decEle = targetInfoE.getChild("DEC");
        String dec = decEle != null ? decEle.getText() : "";
        fTarget.setValue(name); // setTarget would upper-case the name
        // A target is created only when the name does not resolve to an existing Target, no
        // observation has already created one under that name, and conversion is enabled, so
        // observations sharing a name create a single target.
        if (getTarget_2() == null && !Observations.fNewTargets.contains(name) && fConvertCycle12) {
            Observations.fNewTargets.add(name);
            Coordinates coords = null;
            try {
                coords = Coordinates.valueOf(ra, dec);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only exactly 0.0 for both RA and Dec selects this branch.
            if (coords != null && coords.getRa() == 0.0 && coords.getDec() == 0.0) {
                // zero coordinates mean a solar system target
                SolarSystemTarget target = new SolarSystemTarget();
                target.setName(name);
                // A missing V-Magnitude attribute leaves the magnitude unset.
                target.setMagnitude(magnitude != null ? new Double(magnitude) : null);
                // Kept in this observation's buffer until setTinaDocument can add it to the
                // proposal.
                fNewTargets.add(target);
            } else {
                HstFixedTarget target = new HstFixedTarget();
                target.setName(name);
                target.setMagnitude(magnitude != null ? new Double(magnitude) : null);
                target.setProvisionalCoordinates(coords);
                fNewTargets.add(target);
            }
        }
    }

    // Creates one instrument setup per filter given in the Cycle 12 filter set
    protected void createConfigsFromCycle12Format(Element filterSetEle, String config, String mode,
            String scienceMode, String coronography) {
        // Each of the six filter slots names three attributes in
        // Phase1FilterSet.XMLELEMENTNAMEARRAY: first element, second element and STIS wavelength.
        // A slot with an empty or missing first attribute is skipped, so slots 0 and 2 filled give
        // two setups.
        for (int i = 0; i < 6; i++) {
            Attribute att = filterSetEle.getAttribute(Phase1FilterSet.XMLELEMENTNAMEARRAY[i][0]);
            String filter = att != null ? att.getValue() : "";
            if (!"".equals(filter)) {
                Phase1Config hhc = new Phase1Config();
                // Events are off while the setup is filled, then context changes are propagated
                // once before it is added.
                hhc.fProcessEvents = false;
                hhc.setInstrument(getInstrument());
                hhc.setConfig(config);
                hhc.setScienceMode(scienceMode);
                hhc.setCoronography(coronography);
                hhc.setElement1(filter);
                Attribute att2 = filterSetEle.getAttribute(Phase1FilterSet.XMLELEMENTNAMEARRAY[i][1]);
                String filter2 = att2 != null ? att2.getValue() : "";
                if (!"".equals(filter2)) {
                    hhc.setElement2(filter2);
                }
                Attribute att3 = filterSetEle.getAttribute(Phase1FilterSet.XMLELEMENTNAMEARRAY[i][2]);
                String filter3 = att3 != null ? att3.getValue() : "";
                if (!"".equals(filter3)) {
                    hhc.setStisWave(filter3);
                }
                hhc.fProcessEvents = true;
                hhc.propagateContextChanges();
                fConfigs.addField(hhc);
            }
        }
    }
    public boolean isDropAcceptable(TinaDocumentElement tinaDocElemToDrop, int operation) {
        // Only targets can be dropped on an observation; drop then sets the chooser value to the
        // dropped target.
        return (tinaDocElemToDrop instanceof Target);
    }
    @Override
    public void drop(TinaDocumentElement tinaDocElemToDrop, int operation) {
        if (tinaDocElemToDrop instanceof Target) {
            fTarget.setValue(tinaDocElemToDrop);
        }
    }
    public void runOcm() {
        fConfigs.runOcm();
    }
    @Override
    public String toString() {
        if (getTarget_2() == null) {
            return XMLNAME + " " + getNumber();
        } else {
            return XMLNAME + " " + getNumber() + ": " + getTarget_2();
        }
    }

    public Comparator getVisitComparator() {
        return fObservationComparator;
    }

    /**
     * Handles events from itself and from fTargets and re-fires foreign events with this
     * observation as source. Example: 3 orbits and 2 iterations give total orbits 6; a null count
     * leaves the total unchanged.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == fTargets) {
            setTargets();
        }
        if (evt.getPropertyName() == "Instrument") {
            fConfigs.setInstrument((String) evt.getNewValue());
        }
        // Need to recalculate total # of orbits if either of the
        // 'number' fields is altered by the user:
        if (evt.getPropertyName() == "Number of Orbits" || evt.getPropertyName() == "Number of Iterations") {
            Integer orbits = getNumOrbits();
            Integer iterations = getNumberIterations();
            if (orbits != null && iterations != null) {
                fTotalOrbits.setValue(Integer.valueOf(orbits.intValue() * iterations.intValue()));
            }
        }
        // Relay changes from other sources
        if (evt.getSource() != this) {
            firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    }

    // Currently does nothing
    protected void toOcm() {
        if (fProcessEvents) {
        }
    }

    /**
     * @return the total orbits, with the orbits and iterations when there is more than one iteration
     */
    public String getPDFOrbits() {
        Integer orbits = getNumOrbits();
        Integer iterations = getNumberIterations();
        Integer totalOrbits = getTotalOrbits();
        if (totalOrbits != null && orbits != null && iterations != null && iterations.intValue() > 1) {
            return totalOrbits.toString() + " (" + orbits.toString() + "x" + iterations.toString() + ")";
        } else if (totalOrbits != null) {
            return totalOrbits.toString();
        } else {
            return "";
        }
    }

    /**
     * The diagnostic is attached to the given detector field under a fixed id with this
     * observation as its owner; the boolean says whether the rule is broken.
     */
    private void ensureParallelInstrumentDiagnostic(ConstrainedString detector, boolean sameInstrument) {
        DiagnosticManager.ensureDiagnostic(detector, "Phase1ObservationParallelUsesSameDetectorCheck", this,
                DiagnosticManager.ERROR,
                "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.",
                "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.",
                sameInstrument);
    }

    // ======================================================================
    //               --  suitabilityResults fields  --
    // ======================================================================
    public void setDaysHigh(Integer value) {
        setNamedProperty(fDaysHigh, value);
    }
    public void setDaysHighMed(Integer value) {
        setNamedProperty(fDaysHighMed, value);
    }
    public void setDaysLowMed(Integer value) {
        setNamedProperty(fDaysLowMed, value);
    }
    public void setDaysLow(Integer value) {
        setNamedProperty(fDaysLow, value);
    }
    public void setVisibility(String value) {
        setNamedProperty(fVisibility, value);
    }
    // Build orbits per day statement
    public void setOrbitsPerDay() {
        double daysHigh = getDaysHigh().doubleValue();
        if (daysHigh > 0.0) {
            double orbits = getNumOrbits().doubleValue();
            double iterations = getNumberIterations().doubleValue();
            double perday = orbits * iterations / daysHigh;
            setNamedProperty(fOrbitsPerDay, new Double(perday));
        }
    }
    // Set string describing non-default observation requirements
    public void setObservationRequirements() {
        String requirements = fRequirements.toSummaryString();
        setNamedProperty(fObservationRequirements, requirements);
    }
    public Integer getDaysHigh() {
        return (Integer) getNamedProperty(fDaysHigh);
    }
    public Integer getDaysHighMed() {
        return (Integer) getNamedProperty(fDaysHighMed);
    }
    public Integer getDaysLowMed() {
        return (Integer) getNamedProperty(fDaysLowMed);
    }
    public Integer getDaysLow() {
        return (Integer) getNamedProperty(fDaysLow);
    }
    public String getVisibility() {
        return (String) getNamedProperty(fVisibility);
    }
    public Double getOrbitsPerDay() {
        return (Double) getNamedProperty(fOrbitsPerDay);
    }
    public String getObservationRequirements() {
        return (String) getNamedProperty(fObservationRequirements);
    }

    /**
     * Label of fSpikeTransEfficiencyLevel, so changes of that field are among the visit-planner
     * properties.
     */
    public String getSpikeTransEfficiencyLevelPropertyName(){
        return "Schedulability";
    }

    public String getSpikeParallelPropertyName() {
        return "Pure Parallel";
    }

    /**
     * The Spike getters read the same flags the form edits; Dark maps to Shadow.
     */
    public boolean getSpikeCvz() throws VpDataUnavailableException {
        return fCVZ.getBooleanValue();
    }

    public String getSpikeCvzPropertyName(){
        return "CVZ";
    }

    public String getSpikeDarkPropertyName(){
        return "Shadow";
    }

    public boolean getSpikeDark() throws VpDataUnavailableException{
        return getShadow().booleanValue();
    }

    public boolean getSpikeParallel() throws VpDataUnavailableException{
        return fPureParallel.getBooleanValue();
    }

    public SpikeVisitStatus getSpikeStatus() throws VpDataUnavailableException{
        return SpikeVisitStatus.ACTIVE;
    }

    public Class getStPreferredVisitInterface() throws VpDataUnavailableException {
        return SpikeVisit.class;
    }

    public String getSpikeProposerWindowsPropertyName(){
        return "Windows";
    }

    public boolean getSpikeLowSky() throws VpDataUnavailableException{
        return getLowSky().booleanValue();
    }

    public String getSpikeLowSkyPropertyName() {
        return "Low Sky";
    }

    /**
     * True only for a resolved PredefinedTarget that reports itself internal.
     */
    public boolean getSpikeIsInternal() {
        Target tgt = getTarget_2();
        return tgt instanceof PredefinedTarget
                && ((PredefinedTarget) tgt).isInternal();
    }

    /**
     * Always a one-element array; the element is null when no Target is resolved.
     */
    public SpikeTarget[] getSpikeTargets() throws VpDataUnavailableException{
        SpikeTarget[] retval = new SpikeTarget[1];
        Object targObj = getTarget_2();
        if (targObj != null){
            retval[0] = (SpikeTarget)targObj;
        }
        return retval;
    }

    public String getStName() throws VpDataUnavailableException{
        return toString();
    }

    /**
     * The Spike id is the zero-padded observation number from getSpikeId.
     */
    public String getStId() throws VpDataUnavailableException{
        return getSpikeId();
    }

    /**
     * Each Between becomes a window; a failure on any entry is collected as a diagnostic, and if
     * any occur the method throws with all of them, so a partial list is never returned. Null
     * betweens give an empty array.
     */
    public SpikeProposerWindow[] getSpikeProposerWindows() throws VpDataUnavailableException{
        String propName = getSpikeProposerWindowsPropertyName();
        List betweens = fRequirements.getBetweens();
        List l = new ArrayList();
        List nonNullDiagnostics = new Vector();
        if (betweens != null){
            for (Iterator iter = betweens.iterator(); iter.hasNext();) {
                Between item = (Between) iter.next();
                try{
                    l.add(new SpikeProposerWindow(item.getStart(), item.getEnd()));
                } catch (Throwable t) {
                    nonNullDiagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR,
                        "A valid Between has not been specified.", t.getMessage()));
                }
            }
        }

        if (nonNullDiagnostics.size() > 0){
            Diagnostic[] diag = (Diagnostic[])nonNullDiagnostics.toArray(new Diagnostic[] {} );
            throw new VpDataUnavailableException("There were errors getting " + propName + ".", diag);
        }

        return (SpikeProposerWindow[])l.toArray(new SpikeProposerWindow[l.size()] );
    }

    /**
     * Constant FGS pointing mode for every observation.
     */
    public SpikePcsModeValue getSpikePcsMode() throws VpDataUnavailableException{
        return SpikePcsModeValue.FGS;
    }


    public String getSpikeStatusPropertyName(){
        return "On Hold";
    }

    public String getSpikeIdPropertyName(){
        return "Number";
    }

    public String getStNamePropertyName() {
        return ST_NAME_PROPERTY_NAME;
    }

    public String getStIdPropertyName() {
        return ST_ID_PROPERTY_NAME;
    }


    public String getSpikeTargetsPropertyName(){
        return "Targets";
    }

    public String getSpikePcsModePropertyName(){
        return "PCS Mode";
    }

    /**
     * Returns an estimated TIC data string built from this observation.
     */
    public SpikeTicData getSpikeTicData() throws VpDataUnavailableException{
        String ticData = SpikeTicData.makeEstimatedTicDataString(this, -1, 2);
        return new SpikeTicData(ticData, true);
    }

    public boolean isSpikeTicDataAcceptable() {
        return true;
    }

    public SpikePhase getSpikePhase() throws VpDataUnavailableException{
        return null;
    }

    /**
     * Orient ranges come from fRequirements, not from fOrientRangesElement.
     */
    public List<OrientRange> getOrientRanges() {
        return fRequirements.getOrientRanges();

    }
    
    /**
     * A null list yields an empty array. An entry that throws NullPointerException adds a "has not
     * been specified" diagnostic, and a range RollRange rejects adds "Illegal Orient: (min, max)";
     * after the loop any diagnostics are thrown together.
     */
    public SpikeRollRange[] getSpikeAbsoluteOrients() throws VpDataUnavailableException {
        String propName = getSpikeAbsoluteOrientsPropertyName();
        List orientRangeList = null;
        SpikeRollRange[] result = null;

        orientRangeList = getOrientRanges();

        if (orientRangeList == null) {
            result = new SpikeRollRange[0];
        } else {
            List nonNullDiagnostics = new Vector();
            result = new SpikeRollRange[orientRangeList.size()];
            for (int i = 0; i < result.length; i++) {
                double min = -1000, max = -1000;
                try {
                    OrientRange orientRange = (OrientRange)orientRangeList.get(i);
                    min = orientRange.getMinOrient();
                    max = orientRange.getMaxOrient();
                    try {
                        result[i] = new RollRange(min, max);
                    } catch (Throwable t) {
                        nonNullDiagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR, "Illegal " + propName +
                                ": (" + min + ", " + max + ")", t.getMessage()));
                    }
                } catch (NullPointerException npe) {
                    nonNullDiagnostics.add(new Diagnostic(this, this, Diagnostic.ERROR, "A valid " + propName + " has not " + "been specified.", npe.getMessage()));
                }
            }
            if (nonNullDiagnostics.size() > 0) {
                Diagnostic[] diag = (Diagnostic[]) nonNullDiagnostics.toArray(new Diagnostic[0]);
                throw new VpDataUnavailableException("There were errors getting " + propName + ".", diag);
            }
        }

        return result;
    }

    public String getSpikeAbsoluteOrientsPropertyName() {
        return "Orient";
    }

    /**
     * Delegates to fRequirements, which builds the link from its After Observation settings.
     */
    public SpikeSequentialLink getSequentialLink() {
        return fRequirements.getSpikeSequentialLink();
    }

    /**
     * Pads single-digit numbers: "7" becomes "07", "12" stays as it is. A non-numeric number
     * throws NumberFormatException.
     */
    public String getSpikeId() throws VpDataUnavailableException{
        String retval = getNumber();
        if (new Integer(retval).intValue() < 10){
            retval = "0" + retval;
        }
        return retval;
    }
    @Override
    public AladinVisit getOrientFrom(){
        return null;
    }

    
    public Vector getStVisitComments() {
        return null;
    }

    public StDoubleSchedulingWindows getPlanWindows() {
        return null;
    }


    public StDoubleSchedulingWindows getSaaCvzSuitability() {
        return null;
    }

    public String getStPreferredVisitInterfacePropertyName() {
        return null;
    }

    public String getSpikePhasePropertyName() {
        return "Phase";
    }
    
    /**
     * Returns the derived value rather than the stored field.
     */
    public int getSpikeTransEfficiencyLevel() {
        return fCosiSpikeTransEfficiencyLevel.get();
    }

    @CosiConstraint
    private void cosiSetSpikeTransEffLevel() {
        fSpikeTransEfficiencyLevel.set(fCosiSpikeTransEfficiencyLevel.get());
    }

    /**
     * Large proposals get 100. Otherwise No Scheduling Constraints gives 30, Improved Scheduling
     * gives 100, and anything else 30. A missing document or proposal information counts as not
     * large.
     */
    final class CosiSpikeTransEffLevelCalculator implements Calculator<Integer> {
        @Override
        public Integer calculate() {

            boolean large = false;
            HSTProposalSpecification proposalSpec =
                    (HSTProposalSpecification) getTinaDocument();
            if (proposalSpec != null) {
                HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
                if (proposalInfo != null) {
                    Phase1ProposalInformation p1Info = proposalInfo.getPhase1Information();
                    if (p1Info != null) {
                        large = p1Info.getLarge();
                    }
                }
            }
            if (large) return 100;

            if (fRequirements.getNoConstraints()){
                return 30;
            }
            if (fRequirements.getImprovedScheduling()) {
                return 100;
            }
            else {
                return 30;
            }
        }
    }

    public SpikeRollRange getSpikeOrientFromNominal() throws VpDataUnavailableException {
        return null;
    }

    public String getSpikeOrientFromNominalPropertyName() {
        return null;
    }
    public SpikeProposal getSpikeProposal() throws VpDataUnavailableException {
        return (SpikeProposal) (getTinaDocument());
    }

    /**
     * Example: 3 orbits with 2 iterations count 6 prime orbits, but a SolarSystemTarget or a
     * coordinated parallel counts 0.
     */
    public int getSpikeNumPrimeOrbits() {
        // Moving targets and coordinated parallels count no prime orbits
        boolean noPrimeOrbits =
                getTarget_2() instanceof SolarSystemTarget
                 || getCoordinatedParallel();
        return noPrimeOrbits
                ? 0
                : getNumberIterations().intValue() * getNumOrbits().intValue();
    }

    public String getSpikeTicDataPropertyName() {
        return "TicData";
    }

    public String getSpikeProposalPropertyName() {
        return "Document";
    }

    /**
     * Reads the operational default gyro mode from the proposal; the document must be an
     * HSTProposalSpecification.
     */
    public String getSpikeGyroMode() {
        return (((HSTProposalSpecification) (getTinaDocument()))
                .getGyroModeOperationalDefault());
    }

    public String getSpikeGyroModePropertyName() {
        return SPIKE_GYRO_MODE_PROPERTY_NAME;
    }

    /**
     * Returns a new empty vector on each call; the setter below ignores its argument.
     */
    public Vector<StConstraintSchedulingWindows> getComponentPcfs() {
        return new Vector<StConstraintSchedulingWindows>();
    }

    public void setComponentPcfs(Collection<StConstraintSchedulingWindows> components) {}

    /**
     * Without a proposal ancestor the window runs from now to one millisecond later, so the end
     * date still follows the start.
     */
    public Date getStartDate() {
        HSTProposalSpecification proposalSpec =
                (HSTProposalSpecification) getFirstAncestor(HSTProposalSpecification.class);
        if ( proposalSpec == null ) {
            return new Date(System.currentTimeMillis());
        }
        return proposalSpec.getSchechedulingStart();
    }

    public Date getEndDate() {
        HSTProposalSpecification proposalSpec =
                (HSTProposalSpecification) getFirstAncestor( HSTProposalSpecification.class );
        if ( proposalSpec == null ) {
            return new Date(System.currentTimeMillis() + 1);
        }
        return proposalSpec.getSchechedulingEnd();
    }

    public JPopupMenu getPopup(){
        return null;
    }

    /**
     * Matches by equals against the shared name list.
     */
    public boolean doesPropertyAffectVp(String propName){
        return sVP_AFFECTING_PROPERTIES.contains(propName);
    }

    //////////////
    //// ALADIN
    //////////////
    private void updateAladinConfig() {
        Iterator i = getInstrConfigs().iterator();
        ArrayList l = new ArrayList();
        while (i.hasNext()) {
            Phase1Config pc = (Phase1Config) i.next();
            if (!l.contains(pc.getConfig())) {
                l.add(pc.getConfig());
            }
        }
        ConstrainedString configObject = fAladinRequirements.getDetectorObject();
        configObject.setLegalValues(l);
        if (l.size() > 0) {
            configObject.setValue((String) l.get(0));     //default first elem
        } else {
            configObject.setValue(null);
        }
    }

    /**
     * Copies the old and new target into an event owned by fAladinRequirements.
     */
    private void updateAladinTarget(PropertyChangeEvent e) {
        AladinPhase1Requirements apr = getAladinPhase1Requirements();
        apr.firePropertyChange(new PropertyChangeEvent(
                apr,
                "Target",
                e.getOldValue(),
                e.getNewValue()));
    }

    /**
     * Turning coordinated parallel on clears all three chooser slots before locking them; turning
     * it off only unlocks them. Tile adding follows the same switch, and the pattern is redrawn.
     */
    private void setAladinCoordParallel(boolean value) {
        if (value) {
            // A coordinated parallel has no chosen parallels of its own
            for (int i = 0; i < 3; i++) {
                fAladinRequirements.getObservationChooser(i).setValue((Object) null);
            }
        }
        for (int i = 0; i < 3; i++) {
            AladinObservationChooser oc = fAladinRequirements.getObservationChooser(i);
            oc.setEditable(!value);
        }

        fAladinRequirements.getAddTileAction().setEnabled(!value);
        
        fAladinRequirements.updatePattern();
    }

    // ===============================
    // AladinVisit implementation.
    // ===============================
    /**
     * Returns the parallel exposures of this visit together with its own exposure.
     *
     * @return <code>Vector</code> of <code>AladinExposures</code> which belong
     * to (and are parallel to) this visit.
     */
    public Vector getVisitExposures() {
        // The parallel exposures come first and this observation's own requirements are appended
        // last.
        Vector parallels = fAladinRequirements.getParallelExposures_2();
        parallels.add(fAladinRequirements);
        return parallels;
    }

    /**
     * @return <code>null</code> for all Phase1 observations
     */
    public Double getOrientFromMax() {
        return null;
    }

    public Double getOrientFromMin() {
        return null;
    }

    /**
     * Own ranges win; only when they are null or empty is the same-orient observation asked, with
     * link following off so the lookup goes one step. When followSameOrientLinks is true a cycle
     * in the links stops the lookup; when false no cycle check runs.
     */
    public List getRelativeOrientRanges(boolean followSameOrientLinks) {
        List ranges = getOrientRanges();
        boolean followLinks = true;
        if (followSameOrientLinks && !orientLinksResolvable(null, null)) {
            followLinks = false;
        }
        if (followLinks && (ranges == null || ranges.isEmpty()) && getSameOrientAs() != null) {
            if (getSameOrientAs() != null) {
                ranges = getSameOrientAs().getRelativeOrientRanges(false);
            }
        }
        return ranges;
    }

    /**
     * @return the observation owning the primary exposure if this observation is a parallel, else null.
     */
    public AladinVisit getSameOrientAs(){
        // Non-null only when this observation's Aladin requirements are parallel; it is the
        // observation owning the primary exposure.
        Phase1Observation samer = null;
        AladinPhase1Requirements aladin = (AladinPhase1Requirements)getAladinPhase1Requirements();
        if (aladin.isParallel()) {
            samer = (Phase1Observation) ((AladinPhase1Requirements) aladin.getPrimaryExposure()).getParent();
        }
        return samer;
    }
    /**
     * Starts a fresh cycle check from this observation.
     */
    public boolean orientLinksResolvable(StringBuffer buf){
        return orientLinksResolvable(null, buf);
    }
    public String getCoordinateFrame() {
        throw new UnsupportedOperationException("This method getCoordinateFrame is not implemented for Phase1Observation!");
    }

    public Double getOrient() {
        throw new UnsupportedOperationException("This method getOrient is not implemented for Phase1Observation!");
    }

    public String getSecondaryCoordinateFrame() {
        throw new UnsupportedOperationException("This method getSecondaryCoordinateFrame is not implemented for Phase1Observation!");
    }

    public Double getSecondaryOrient() {
        throw new UnsupportedOperationException("This method getSecondaryOrient is not implemented for Phase1Observation!");
    }

    public String getType_2() {
        return "Parallel";
    }

    public String toShortString() {
        throw new UnsupportedOperationException("This method toShortString is not implemented for Phase1Observation!");
    }

    public String getAladinLabel() {
        return "Observation";
    }

    /**
     * Follows the same-orient links recursively.
     *
     * @param observationStack observations already visited, to detect cycles
     * @param buf    receives a description of the followed links; may be null
     * @return false if the links form a cycle
     */
    public boolean orientLinksResolvable(HashSet<Phase1Observation> observationStack, StringBuffer buf) {
        // The visited set detects cycles: add returns false when this observation is met again.
        // Example: A same as B same as A visits A, B, then A again and returns false. Each
        // followed link adds one line to buf.
        boolean result = true;
        if (observationStack == null) {
            observationStack = new HashSet<Phase1Observation>();
        }
        boolean justAdded = observationStack.add(this);
        if (!justAdded) {
            result = false;
        } else {
            if  (this.getSameOrientAs() != null) {
                if (buf != null) {
                    buf.append("Visit ");
                    buf.append(getNumber());
                    buf.append(" Same Orient As Visit ");
                    buf.append(getSameOrientAs().getNumber());
                    buf.append("\n");
                }
              result = ((Phase1Observation) getSameOrientAs()).orientLinksResolvable(observationStack, buf);
            }
        }

        return result;
    }

    /**
     * The group holds only this observation's own Aladin requirements.
     */
    public Vector<AladinExposure> getGroupExposures(){
        Vector<AladinExposure> result = new Vector<AladinExposure>();
        result.add(fAladinRequirements);
        return result;
    }

    /**
     * Example: "12.5" gives 12.5, while null or non-numeric text gives null.
     */
    public Double getAladinOrientationAngle() {
        Double result = null;
        String sOrient = fAladinRequirements.getAladinOrientationAngle().getValue();
        try {
            // A non-numeric or missing angle yields null.
            if (sOrient != null) {
                result = Double.parseDouble(sOrient);
            }
        } catch (NumberFormatException e) {
        }
        return result;
    }
    
    public String getAladinOrientationAngleString() {
        return fAladinRequirements.getAladinOrientationAngle().getValue();
    }
    
    /**
     * Sets the Aladin orientation angle unless it already has the same numeric value.
     * @param value  the string representation of the desired orientation angle in degrees
     */
    public void setAladinOrientationAngle(String value) {
        TinaLabelField angleObj = fAladinRequirements.getAladinOrientationAngle();
        String valString = getAladinOrientationAngleString();
        if (value == null || valString == null || "".equals(valString) || Double.parseDouble(value) != Double.parseDouble(valString)) {
            try {
                angleObj.setValue(value);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
            }
        }
    }

    /**
     * @return a new list of the severe link diagnostics of the requirements.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        // Works on a copy, so removing the non-severe diagnostics leaves the requirements' own
        // list untouched.
        List<Diagnostic> answer = new LinkedList<Diagnostic>(fRequirements.getLinkDiagnostics());
        Iterator<Diagnostic> diagIterator = answer.iterator();
        while (diagIterator.hasNext()) {
            if (!diagIterator.next().isSevere()) {
                diagIterator.remove();
            }
        }
        return answer;
    }

    public Date getExecutionDate() {
        return null;
    }

    public boolean getSameOffsetDeltaGroup() {
        return false;
    }

    public Double getExecutionRoll() {
        return null;
    }
    

}
