package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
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
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.Phase1ObservationFormBuilder;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.Converter;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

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

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * A single observation in an HST Phase I proposal.  The members of this class correspond
 * to fields that are input by the user in the HST Phase I tool.  The observation also acts
 * as a visit for the Visit Planner and as a visit and exposure group for Aladin.
 */
public class Phase1Observation extends AbstractTinaDocumentElement
        implements PropertyChangeListener, TargetContainer, SpikeVisit, HstPhase1ObsConstants,
        AladinVisit, AladinExposureGroup {

  public static final long serialVersionUID = 1L;

  public static final ImageIcon ICON;
  public static final ImageIcon sAladinIcon;

  public static final String XMLNAME = "Observation";

  protected final TinaField fNumber = new DefaultTinaField(this, "Number", true);

  @Deprecated
  protected final CosiConstrainedInt fSpikeTransEfficiencyLevel;
  private final CosiDerivedProperty<Integer> fCosiSpikeTransEfficiencyLevel;

  private final CosiVisibilityCalculator fVisibilityCalculator;
  private final CosiDerivedProperty<Integer> fCalculatedVisibility;

  protected final ObservationRequirements fRequirements;
  // Element for containing OrientRanges
  protected final OrientRanges fOrientRangesElement;
  protected final AladinPhase1Requirements fAladinRequirements;

  //requested orbits for one iteration of this observation
  protected final ConstrainedInt fNumOrbits;
  //number of times we need to repeat the observation
  protected final ConstrainedInt fNumIterations;
  //product of the previous two, not editable
  protected final ConstrainedInt fTotalOrbits;

  protected final CosiBooleanField fCoordinatedParallel;
  protected final CosiBooleanField fCVZ;
  protected final CosiBooleanField fDuplication;
  //Derived from the orbit estimates of the proposal
  protected final CosiBooleanField fPureParallel;
  private final Collection<String> fToOOptions;
  protected final CosiConstrainedSelection<String> fTargetOfOpportunity;
  protected final CosiBooleanField fLongTermToo;
  protected final Collection<String> fInstruments;
  //User chooses instrument
  protected final ConstrainedSelection<String> fInstrument;
  //Configurations available depend on the instrument chosen
  protected final Phase1ConfigsField fConfigs;
  public final HstTargetChooser fTarget;

  protected final ConstrainedInt fDaysHigh;
  protected final ConstrainedInt fDaysHighMed;
  protected final ConstrainedInt fDaysLowMed;
  protected final ConstrainedInt fDaysLow;
  protected final TinaField fVisibility;

  protected final ConstrainedDouble fOrbitsPerDay;
  protected final TinaField fObservationRequirements;

  private final HstDiagnosticText.CoordParallelConfigDiagConstraint fCoordParallelConfigRestriction;
  private final HstDiagnosticText.CoordParallelWithMtOnPrimeConstraint fSensitiveCoordParallelMtOnPrime;

  protected final PropertyChangeListener fOrbitsPerDayListener;
  protected Targets fTargets;

  protected final Collection<Target> fNewTargets;

  private final PropertyChangeListener fRequirementsListener;
  private final PropertyChangeListener fAladinRequirementsListener;

  public final HstExposureConstraintContext fOcmContext;
   protected final Collection fOcmDiagnostics;
  private final TinaField[] fSharedProperties;

  //Fields to support different sets of visible properties for regular Observations and Parallels
  private final TinaField[] fBasicProperties;
  private final TinaField[] fParallelProperties;

  protected boolean fProcessEvents;
  //Determines whether missing targets are created when converting Cycle 12 data
  protected boolean fConvertCycle12;

  static {
    ImageIcon icon = null;

    try {
      // A missing resource or failed load leaves the icon null instead of stopping the class from
      // loading.
      icon = new ImageIcon(Phase1Observation.class.getResource("/resources/images/ObservationIcon.gif"));
    } catch (Exception e) {
    } finally {
      ICON = icon;
    }

    ImageIcon aladinIconImage = null;

    try {
      aladinIconImage = new ImageIcon(Phase1Observation.class.getResource("/resources/images/AladinLogoTall.gif"));
    } catch (Exception e) {
    } finally {
      sAladinIcon = aladinIconImage;
    }

    FormFactory.registerFormBuilder(Phase1Observation.class, new Phase1ObservationFormBuilder<Phase1Observation>());
  }

  private void setupHelpTags() {
    fTarget.setHelpInfo(HstPhase1HelpInfo.OBSERVATION_TARGET);
    fInstrument.setHelpInfo(HstPhase1HelpInfo.Instrument);
    fConfigs.setHelpInfo(HstPhase1HelpInfo.Instrument_Setups);
    fNumIterations.setHelpInfo(HstPhase1HelpInfo.Number_of_Iterations);
    fNumOrbits.setHelpInfo(HstPhase1HelpInfo.ORBITS);
    fTargetOfOpportunity.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
    fLongTermToo.setHelpInfo(HstPhase1HelpInfo.LONG_TERM);
    fCoordinatedParallel.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
    fPureParallel.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
    fCVZ.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
    fDuplication.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
  }

  // The default constructor just calls the overloaded constructor with the
  // default value for the last parameter.
  public Phase1Observation() {
    this((Element) null);

  } // The default constructor.

  public Phase1Observation(Element element) {
    this(element, true);
  }

  public Phase1Observation(Element element, boolean convertCycle12) {
    // Number is an NON-editable string for now.
    fNumber.setEditable(false);

    fSpikeTransEfficiencyLevel = new CosiConstrainedInt(this, getSpikeTransEfficiencyLevelPropertyName(), false, 0, 100);

    fCosiSpikeTransEfficiencyLevel = CosiDerivedProperty.<Integer>createUninitializedProperty("PhaseIObs- Trans Eff Level", this, null, new CosiSpikeTransEffLevelCalculator());

    fVisibilityCalculator = new CosiVisibilityCalculator(this);
    fCalculatedVisibility = CosiDerivedProperty.<Integer>createUninitializedProperty(
            "PhaseIObs- Visibility", this, null, fVisibilityCalculator);

    // Create the Requirements object.
    fRequirements = new ObservationRequirements();
    fOrientRangesElement = new OrientRanges();
    fAladinRequirements = new AladinPhase1Requirements(this);

    // Create the ConstrainedInt fields.
    fNumOrbits = new ConstrainedInt(this, "Number of Orbits", new Integer(1), 0, 10000, true);
    fNumIterations = new ConstrainedInt(this, "Number of Iterations", new Integer(1), 0, 10000, true);
    fTotalOrbits = new ConstrainedInt(this, "Total Orbits", new Integer(1));
    fTotalOrbits.setEditable(false);
    fNumIterations.setToolTipText("Number of times to repeat <b>all</b> exposures in this observation block");

    // Create the special requirement flags.
    fCoordinatedParallel = new CosiBooleanField(this, "Coordinated Parallel", false);
    fCVZ = new CosiBooleanField(this, "CVZ", false);
    fDuplication = new CosiBooleanField(this, "Duplication", false);
    
    // Create the pure parallel flag, which is derived and not editable.
    fPureParallel = new CosiBooleanField(this, "Pure Parallel", false);
    fPureParallel.setEditable(false);
    fPureParallel.setToolTipText("Derived from the orbit estimates on the proposal information page.");

    // Create a target-of-opportunity field and assign default values.
    fToOOptions = new ArrayList<String>();
    fToOOptions.add("No");
    fToOOptions.add("Yes (Disruptive)");
    fToOOptions.add("Yes (Non-Disruptive)");
    fTargetOfOpportunity = CosiConstrainedSelection.<String>builder(this, "Target of Opportunity", true).setInitialStringValue("No").setLegalValues(fToOOptions).build();
    fLongTermToo = new CosiBooleanField(this, "Long-Term ToO", false);
    fTargetOfOpportunity.setToolTipText("<html><pre>Disruptive ToO programs are rapid-response observations that require\n" +"revision of an existing HST observing schedule. Non-disruptive\n" +"ToOs are observations that can be accommodated within the standard\n" +"scheduling process. Disruptive ToOs require observations within\n" +"3 weeks of activation.<br><br>" +"Long-Term ToO status can be requested only if the target phenomena have\n" +"a low probability of occurrence during one cycle. Approved Long-Term ToO \n" +"programs may be extended into the following cycle only if needed.</pre></html>");

    // Create the instrument selection.
    fInstruments = new ArrayList<String>();
    fInstruments.add("ACS");
    fInstruments.add("COS");
    fInstruments.add("FGS");
    fInstruments.add("STIS");
    fInstruments.add("WFC3");
    fInstrument = new ConstrainedSelection(this, "Instrument", null, fInstruments, true);

    // Create the ConfigField that will be used by this Observation and mark
    // it as a required item.
    fConfigs = new Phase1ConfigsField(this, "Instrument Setup(s)");
    fConfigs.setRequired(true);

    fTarget = new HstTargetChooser(this, "Target", true) {
      // Reporting reads and writes of the target to COSI lets derived properties and constraints
      // that read the target re-run when it or its legal values change.
      private final CosiSimulatedProperty fTargetCosiNotifier = new CosiSimulatedProperty();

      /**
       * Track value changes and accesses with COSI.
       */
      @Override
      public void setValue(Object aValue) {
        super.setValue(aValue);
        fTargetCosiNotifier.valueChanged();
      }

      @Override
      public Object getValue() {
        Object value = super.getValue();
        fTargetCosiNotifier.valueAccessed();
        return value;
      }

      @Override
      public void setLegalValues(List aLegalValue, Comparator aComparator) {
        super.setLegalValues(aLegalValue, aComparator);
        fTargetCosiNotifier.valueChanged();
      }
    };
    fDaysHigh = new ConstrainedInt(this, "Days High", 0);
    fDaysHighMed = new ConstrainedInt(this, "Days High-Med", 0);
    fDaysLowMed = new ConstrainedInt(this, "Days Low-Med", 0);
    fDaysLow = new ConstrainedInt(this, "Days Low", 0);
    fVisibility = new DefaultTinaField(this, "Visibility Warning") ;
    fOrbitsPerDay = new ConstrainedDouble( this,"Orbits per Day",new Double(0.0) );
    fObservationRequirements = new DefaultTinaField( this,"Observation Requirements" );
    fObservationRequirements.setEditable( false );

    fCoordParallelConfigRestriction = new HstDiagnosticText.CoordParallelConfigDiagConstraint(fConfigs) {
      @Override
      protected boolean isRestricted() {
        return (false);
      }

      @Override
      protected boolean isParallel() {
        return getCoordinatedParallel();
      }

      private Phase1Config getFirstSensitiveConfig() {
        for (Phase1Config config : getInstrConfigs()) {
          if (isSensitiveConfiguration(config)) {
            return config;
          }
        }
        return null;
      }

      private boolean isSensitiveConfiguration(Phase1Config config) {
        // A setup counts as sensitive if its config is sensitive together with either its science
        // mode or its first element.
        return (config != null) &&
                (isSensitiveConfiguration(config.getConfig(), config.getScienceMode()) ||
                        isSensitiveConfiguration(config.getConfig(), config.getElement1()));
      }

      @Override
      protected String[] getInstConfig() {
        Phase1Config firstSensitiveConfig = getFirstSensitiveConfig();
        // Returns null when no setup uses a sensitive config. Otherwise it returns the config,
        // science mode and element of the first setup that does.
        return (firstSensitiveConfig == null) ? null :
                new String[] {firstSensitiveConfig.getConfig(), firstSensitiveConfig.getScienceMode(), firstSensitiveConfig.getElement1()};
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    };

    fSensitiveCoordParallelMtOnPrime = new HstDiagnosticText.CoordParallelWithMtOnPrimeConstraint(fConfigs) {
      @Override
      protected String getConfig() {
        // Returns the first setup whose config is bright-object sensitive, or null if none is.
        for (Phase1Config config : getInstrConfigs()) {
          if (HSTConstants.isBrightObjectSensitiveConfig(config.getConfig())) {
            return config.getConfig();
          }
        }
        return null;
      }

      @Override
      protected boolean isParallel() {
        return getCoordinatedParallel();
      }

      @Override
      protected boolean primaryExposureTargetIsMoving() {
        // Only solar system targets count as moving for this check.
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

    // Add a listener to compute the orbits per day in the case where
    // any of the fields involved change.
    fOrbitsPerDayListener = new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pce) {
            setOrbitsPerDay();
          }
        };

    // Add the previously defined orbits per day listener.
    addPropertyChangeListener("Days High", fOrbitsPerDayListener);
    addPropertyChangeListener("Number of Orbits", fOrbitsPerDayListener);
    addPropertyChangeListener("Number of Iterations", fOrbitsPerDayListener);


    // Do not allow users to modify the data fields.
    fDaysHigh.setEditable(false);
    fDaysHighMed.setEditable(false);
    fDaysLowMed.setEditable(false);
    fDaysLow.setEditable(false);

    fVisibility.setEditable( false );

    fOrbitsPerDay.setEditable( false );

    //Set the help tags
    setupHelpTags();

    // The Config field is not editable until an instrument
    // is selected.
    fConfigs.setEditable(false);
    // The configs stay locked until an instrument is chosen. Combined with the next listener, the
    // instrument cannot be changed while any setup still exists for it.
    addPropertyChangeListener("Instrument", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // The Config field is only editable after the instrument
        // is chosen.
        fConfigs.setEditable(evt.getNewValue() != null);
      }
    });
    addPropertyChangeListener("Instrument Setup(s)", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // The Instrument field is only editable if the Config field is empty.
        fInstrument.setEditable(fConfigs.getValue().isEmpty());
        updateAladinConfig();
      }        
    });
    addPropertyChangeListener("Target", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        updateAladinTarget(event);
      }
    });
    addPropertyChangeListener("Coordinated Parallel", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // The Aladin pattern can be edited only for non-parallel observations.
        boolean parallel = fCoordinatedParallel.get() != null && ((Boolean) fCoordinatedParallel.get()).booleanValue();
        getAladinPhase1Requirements().setPatternEditable(!parallel);
        setAladinCoordParallel(((Phase1Observation) evt.getSource()).getCoordinatedParallel());
        Observations obs = (Observations) getParent();
        if (obs != null) {
          // Every sibling's coordinated-parallel choices are refreshed, because this observation's
          // flag has changed.
          Iterator<Phase1Observation> iter = obs.getChildren(Phase1Observation.class).iterator();
          while (iter.hasNext()) {
            Phase1Observation sibling = iter.next();
            sibling.getAladinPhase1Requirements().refreshCoordParallelLegalValues();
          }
        }
        setEditingProperties(getCoordinatedParallel());
      }
    });
    // Initialize the list of new targets.
    fNewTargets = new ArrayList<Target>();

    // Requirement changes are re-fired with this observation as the source so that its own
    // listeners see them. The summary string is rebuilt on every change.
    fRequirementsListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(Phase1Observation.this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        setObservationRequirements();
      }
    };

    fAladinRequirementsListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(new PropertyChangeEvent(Phase1Observation.this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
      }
    };

    getRequirements().addPropertyChangeListener(fRequirementsListener);

    getAladinPhase1Requirements().addPropertyChangeListener(
            "Aladin Orientation Angle", fAladinRequirementsListener);

    fOcmContext = new HstExposureConstraintContext(HstConstraintManager.getInstance() );
    this.fOcmDiagnostics = new ArrayList();

    fProcessEvents = true;
    this.fConvertCycle12 = true;

    // Create the set of fields shared by regular and parallel observations.
    fSharedProperties = new TinaField[]{fNumber,
            fTarget, fInstrument, fConfigs,
            fNumOrbits, fNumIterations, fTotalOrbits, fTargetOfOpportunity, fLongTermToo, fCoordinatedParallel, fPureParallel, fCVZ
            , fDuplication, fRequirements.fNoConstraints, fRequirements.fShadow, fRequirements.fLowSky, fRequirements.fSameOrient,
            fRequirements.fOneGyro, fRequirements.fImprovedScheduling, fRequirements.fAfterObservation,
            fRequirements.fAfterObservationBy, fRequirements.fAfterObservationTo,
            fRequirements.fPeriod, fRequirements.fZeroPhase, fRequirements.fPhaseStart, fRequirements.fPhaseEnd, 
            fAladinRequirements.getDetectorObject(), fAladinRequirements.getApertureObject()};

    fBasicProperties = (TinaField[]) ArrayUtils.addArrays(fSharedProperties,
            new TinaField[][]{{fAladinRequirements.getObservationChooser(0),
                    fAladinRequirements.getObservationChooser(1),
                    fAladinRequirements.getObservationChooser(2),
                    fAladinRequirements.getMosaicHeightObject(),
                    fAladinRequirements.getMosaicWidthObject(),
                    fAladinRequirements.getMosaicTileOverlapObject(),
                    fAladinRequirements.getAladinOrientationAngle()}});

    fParallelProperties = (TinaField[]) ArrayUtils.addArrays(fSharedProperties,
            new TinaField[][]{{fAladinRequirements.getAladinOrientationAngle(), fAladinRequirements.getParallelLabel()}});

    // The observation listens to itself. propertyChange therefore re-fires only events whose
    // source is some other object, which avoids a loop.
    addPropertyChangeListener(this);
    this.add(fRequirements, false);
    this.add(fAladinRequirements, true);

    addOrientRanges();

    Propagator.addConstraint(fCoordParallelConfigRestriction);
    fConfigs.addPropertyChangeListener(fCoordParallelConfigRestriction);
    Propagator.addConstraint(fSensitiveCoordParallelMtOnPrime);

    // This must be set before the DOM is read, because findOrCreateTarget consults it during
    // initializeFromDom.
    this.fConvertCycle12 = convertCycle12;

    // Register diagnostics for this Observation.
    new Phase1ObservationDiagnostics(this);

    // The DOM is read only after all fields, listeners and constraints exist, so that the loaded
    // values trigger the usual updates.
    if (element != null) {
      // Finally, initialize the Observation from a DOM if one has been given.
      initializeFromDom(element);
    }
    
    addCalculatedVisibilityConstraint();
    fRequirements.setEmbedded(true);
    add(fRequirements, true);
    Cosi.completeInitialization(this, Phase1Observation.class);
  }

  /**
   * Implement the Calculated Visibility property as a constraint that follows
   * the target and its provisional coordinates.
   */
  private void addCalculatedVisibilityConstraint() {
    // The constraint keeps a listener only on the currently selected target. It moves that
    // listener from the old target to the new one, so edits to the new target's provisional
    // coordinates also re-run the visibility calculation.
    final Constraint constraint = new Constraint(this, "Update calculated visibility (Phase1Observation)") {
      Target fCachedTarget = null;

      @Override
      public void run() {
        if (fCachedTarget != null) {
          fCachedTarget.removePropertyChangeListener("Provisional Coordinates", this);
        }

        fCachedTarget = getTarget_2();

        if (fCachedTarget != null) {
          fCachedTarget.addPropertyChangeListener("Provisional Coordinates", this);
        }
        
        // Passing null simply forces the derived visibility property to recalculate.
        fCalculatedVisibility.propertyChange(null);
      }

    };
    
    addPropertyChangeListener("Target", constraint);
    Propagator.addConstraint(constraint);
  }

  private void addOrientRanges() {
    fOrientRangesElement.setEmbedded(true);
    add(fOrientRangesElement, true);
  }

  public OrientRanges getOrientRangesElement() {
    return fOrientRangesElement;
  }

  public void setEditingProperties() {
    setEditingProperties(getCoordinatedParallel());
  }

  public void setEditingProperties(boolean parallel) {
    fAladinRequirements.refreshCoordParallelLegalValues();
    // A coordinated parallel shows only the shared fields plus the orientation angle and the
    // parallel label.
    if (parallel) {
      setProperties(fParallelProperties);
    } else {
      setProperties(fBasicProperties);
    }
  }

  protected void setFormCells() {
    super.setFormCells();
    // Adds the Aladin FAQ as an extra form cell.
    fFormCells.put("Aladin FAQ", fAladinRequirements.getAladinFAQField());
  }


  public void setConvertCycle12(boolean convertCycle12) {
    this.fConvertCycle12 = convertCycle12;
  }

  // This method will return the HstProposalSpecification corresponding to
  // this AbstractTinaDocumentElement.
  public HstProposalSpecification getTinaDocument() {
    return (HstProposalSpecification) super.getTinaDocument();
  }

  // This method will set the HstProposalSpecification for this
  // AbstractTinaDocumentElement.
  public void setTinaDocument(final TinaDocument aTinaDocument) {
    // Re-attaching is skipped when the document is the same, so the Targets listener is not
    // registered twice.
    if (fDocument.get() != aTinaDocument) {
      super.setTinaDocument(aTinaDocument);

      if (aTinaDocument != null) {
      	// Cache a reference to the already existing Targets now that we
      	// know there is something to reference.
      	fTargets = ((ProposalSpecification) aTinaDocument).getTargets();
        fTargets.addPropertyChangeListener(this);

      	// Add any new Target objects that may have been referenced earlier.
      	if (!fNewTargets.isEmpty()) {
          fTargets.removeTemplateTargetIfNecessary();
      	  for (Iterator iter = fNewTargets.iterator(); iter.hasNext();) {
      	    fTargets.add((TinaDocumentElement) iter.next(), true);
      	  }

      	  // Now clear the new targets list.
      	  fNewTargets.clear();
      	}

        setTargets();
        fRequirements.fAfterObservation.refreshLegalValues();
      }
    }

    final HstProposalSpecification doc = (HstProposalSpecification) fDocument.get();

    if (doc != null) {
    	if (HstProposalPhase.PHASE1MODE == doc.getProposalPhase()) {
    		fConfigs.runOcm();
    	}
    }
  }

  protected void setTargets() {
    fTarget.setLegalValues(new Vector<>(fTargets.getNumberedTargets()), null);
    // Replacing the legal values can drop the current selection, so it is restored by UID
    // afterwards.
    fTarget.setSelectionFromUID();
  }

  /**
   * Return the Observation icon.
   *
   * @return The Observation icon.
   */
  public Icon getIcon() {
    return ICON;
  }

  // Returns the Number of this Observation as a String.  To make sure
  // this field always has the correct data, call getNamedProperty()
  // instead of accessing the protected field directly.
  public String getNumber() {
    return (String) getNamedProperty(fNumber);
  }

  public int getIntNumber() {
    // A number that is not a decimal integer throws NumberFormatException.
    return Integer.parseInt(getNumber(), 10);
  }

  public List<String> getInstrParams() {
    return fConfigs.getInstrParams();
    }

  public List<Phase1Config> getInstrConfigs() {
    return fConfigs.getInstrConfigs();
  }


  // Returns the Number of Orbits requested for this Observation.  To make
  // sure this field always has the correct data, call getNamedProperty()
  // instead of accessing the protected field directly.
  public Integer getNumOrbits() {
    return (Integer) getNamedProperty(fNumOrbits);

  } // getNumOrbits

  // Returns the Number of iterations requested for this Observation.  To make
  // sure this field always has the correct data, call getNamedProperty()
  // instead of accessing the protected field directly.
  public Integer getNumberIterations() {
    return (Integer) getNamedProperty(fNumIterations);

  } // getNumberIterations

  /** A ToO observation is activated once for each of its iterations. */
  public int getNumberOfActivations() {
    Integer iterations = getNumberIterations();
    return iterations == null ? 0 : iterations;
  }

  public Integer getTotalOrbits() {
    return (Integer) this.getNamedProperty( fTotalOrbits );
  }

  // Returns the value of the Coordinated Parallel flag for this
  // observation as a Boolean object.
  public Boolean getCoordinatedParallel() {
    return (Boolean) fCoordinatedParallel.get();

  } // getCoordinatedParallel

  // Returns the value of the CVZ flag for this
  // observation as a Boolean object.
  public Boolean getCVZ() {
    return (Boolean) fCVZ.get();
  }

  // Returns the value of the Duplication flag for this
  // observation as a Boolean object.
  public Boolean getDuplication() {
    return (Boolean) fDuplication.get();
  }

  // Returns the value of the Pure Parallel flag for this observation
  // as a Boolean object.
  public Boolean getPureParallel() {
    return (Boolean) fPureParallel.get();

  } // getPureParallel

  // Returns the value of the Target of Opportunity selection for this
  // observation as a String.
    public String getTargetOfOpportunity() {
        return (String) getNamedProperty(fTargetOfOpportunity);
      }

    // Returns whether this observation is a Target of Opportunity.
    public boolean isTargetOfOpportunity() {
        // Any selection other than exactly "No" counts as a Target of Opportunity.
        return !"No".equals(getTargetOfOpportunity());
      }

    public Boolean isLongTermToo() {
        return (Boolean) fLongTermToo.get();
    }

  // Return the ObservationRequirements object
  public ObservationRequirements getRequirements() {
    return fRequirements;

  } // getRequirements

  // Return an (invalid) default value for the Visit Planner's "Spike Orbital Visibility" field.
  public int getSpikeOrbitalVisibility(){
    return -1;
  }

  /**
   * Return the Phase1Requirements object for Aladin.
   *
   * @return The Phase1Requirements object for Aladin.
   */
  public AladinPhase1Requirements getAladinPhase1Requirements() {
    return fAladinRequirements;

  } // getAladinPhase1Requirements

  public void setTarget(String param){
    // Target names are forced to uppercase so that they match the known targets.
    if(param != null) {
      param = param.toUpperCase();
    }
    fTarget.setValue(param);
  }

  public void setNumber(String numberVal) {
    setNamedProperty(fNumber, numberVal);
  }

  @Override
  public int setIndexNumber( int numberVal )
  {
    // The string field is updated before the superclass numbering.
    fNumber.setValue( ""+numberVal );
    return super.setIndexNumber( numberVal );
  }

  public Vector getStVisitDiagnostics() {
    return null;
  }

  public StDoubleSchedulingWindows getPropagatedPlanWindows() {
    return null;
  }

  public StDoubleSchedulingWindows getSpacecraftWindows() {
    return null;
  }

  public void setNumOrbits(Integer value) {
    setNamedProperty(fNumOrbits, value);

  } // setNumOrbits

  public void setNumberIterations(Integer value) {
    setNamedProperty(fNumIterations, value);

  } // setNumberIterations

  // Pure Parallel is determined by other requirements.
  public void setPureParallel(Boolean value) {
    fPureParallel.set(value);

  } // setPureParallel

  public void setCoordinatedParallel(Boolean value) {
    fCoordinatedParallel.set(value);

  } // setCoordinatedParallel

  public void setTargetOfOpportunity(String value) {
    setNamedProperty(fTargetOfOpportunity, value);

  }

  public void setLongTermToo(Boolean value) {
        fLongTermToo.set(value);
  }

  public void setCVZ( Boolean value ) {
    fCVZ.set(value);

  } // setCVZ
  
  public void setDuplication( Boolean value ) {
    fDuplication.set(value);

  } // setDuplication
  
  public void setShadow( Boolean value ) {
    fRequirements.setShadow( value );

  } // setShadow

  public void setLowSky( Boolean value ) {
    fRequirements.setLowSky( value );

  } // setLowSky
  
  // Return a name for this Observation to identify it in a diagnostic
  // message.
  public String getNameForDiagnostic() {
    return getNumber();
  }

  // Return the Target for this Observation as a Target
    public Target getTarget_2() {
      final Object value = fTarget.getValue();
      return (value instanceof Target) ? (Target) value : null;
    }

    public boolean isTargetValid()
    {
      return (( fTarget != null) && ( fTarget.isValidSelection()));
    }

  public Target getTarget() {
    return getTarget_2();
  }

  public void setTarget(Target tar) {
    fTarget.setValue(tar);
  }

  // Return the instrument name
  public String getInstrument() {
    return (String) fInstrument.getValue();

  } // getInstrument

  // Return the "type" of this object.
  public String getTypeName() {
    return XMLNAME;

  }


  public void clear() {
  } // clear method.


  /**
   * Refreshes the target choices after the Observation has been inserted
   * into the hierarchy.
   */
  public void elementInsertedIntoHierarchy() {

    //Refresh the legal values of the target chooser.
    fTarget.refreshLegalValues();

    // Finally, call the superclass version so that anything else that needs
    // to happen when the Observation is inserted still happens.
    super.elementInsertedIntoHierarchy();
  }

  // Initialize this Observation from contents in a DOM element.
  public void initializeFromDom(Element element) {
    // Call the superclass's version of this method.
    super.initializeFromDom(element);

    // Make sure we don't process any events during initialization of the data values.
    fProcessEvents = false;

    // Check to see if we should convert an old, bad, Phase1TargetInformation
    // element to a new value.
    Element phase1Child = element.getChild("Phase1TargetInformation");
    // The Cycle 12 conversion runs only when both the old Phase1TargetInformation child and the
    // old Config child are present.
    if ((phase1Child != null) && (element.getChild("Config") != null)) {
      convertCycle12(element);
      findOrCreateTarget(phase1Child);
    }

    // Set up the new fields
    Attribute attr;

    // A Number attribute, if present, replaces any number set by the superclass.
    attr = element.getAttribute("Number");

    if (attr != null) {
      setNumber(attr.getValue());

    }

    attr = element.getAttribute("TargetName");

    if (attr != null) {
      // The stored name is uppercased by setTarget before it is matched against known targets.
      setTarget(attr.getValue());

    }

    // Handle the instrument.
    attr = element.getAttribute("Instrument");

    if (attr != null) {
      // The instrument is set by UID and then by value, so both the selection and the displayed
      // value agree.
      fInstrument.setSelectionUID(attr.getValue());
      fInstrument.setValue(attr.getValue());

    }

    // Now recreate the Config from the attribute values.
    Element childElement = element.getChild("Configurations");

    if (childElement != null) {
      fConfigs.initializeFromDom(childElement);

    }

    // Get the "NumberOfOrbits" attribute.
    if (element.getAttribute("NumberOfOrbits") != null) {
      try {
        // A value that cannot be read as an integer is printed and ignored, and the field keeps
        // its default of 1.
        setNumOrbits(new Integer(element.getAttribute("NumberOfOrbits").getIntValue()));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    // Get the "NumberOfIterations" attribute.
    if (element.getAttribute("NumberOfIterations") != null) {
      try {
        setNumberIterations(new Integer(element.getAttribute("NumberOfIterations").getIntValue()));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    // Get the "Pure Parallel" attribute.
    if (element.getAttribute("PureParallel") != null) {
      try {
        setPureParallel(new Boolean(element.getAttribute("PureParallel").getBooleanValue()));
      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();
      } // catch
    } // if

    // Get the "Coordinated Parallel" attribute.
    if (element.getAttribute("CoordinatedParallel") != null) {
      try {
        setCoordinatedParallel(new Boolean(element.getAttribute("CoordinatedParallel").getBooleanValue()));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    //Target of Opportunity
    if ( element.getAttribute("TargetOfOpportunity") != null ) {
      String value = element.getAttribute("TargetOfOpportunity").getValue();
      // Older files stored a boolean. "true" maps to the disruptive choice, "false" maps to "No",
      // and any other text is passed through unchanged.
      if ( "true".equals( value ) ) {
        value = "Yes (Disruptive)";
      } else if ( "false".equals( value ) ) {
        value = "No";
      }

      setTargetOfOpportunity(value);

      //Long-Term ToO
      if ( element.getAttribute("LongTerm") != null ) {
          // Long-Term is read only when a ToO attribute exists. Boolean.valueOf treats anything
          // other than "true" (ignoring case) as false.
          setLongTermToo(Boolean.valueOf(element.getAttribute("LongTerm").getValue()));
      }

    }

    // Get the "CVZ" attribute.
    if (element.getAttribute("CVZ") != null) {
      try {
        boolean flag = element.getAttribute("CVZ").getBooleanValue();
        setCVZ(new Boolean(flag));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if
    
    // Get the "Duplication" attribute.
    if (element.getAttribute("Duplication") != null) {
      try {
        boolean flag = element.getAttribute("Duplication").getBooleanValue();
        setDuplication(new Boolean(flag));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    // Get the "Shadow" attribute.
    if (element.getAttribute("Shadow") != null) {
      try {
        boolean flag = element.getAttribute("Shadow").getBooleanValue();
        setShadow(new Boolean(flag));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    // Get the "LowSky" attribute.
    if (element.getAttribute("LowSky") != null) {
      try {
        boolean flag = element.getAttribute("LowSky").getBooleanValue();
        setLowSky(new Boolean(flag));

      } // try
      catch (DataConversionException dce) {
        dce.printStackTrace();

      } // catch

    } // if

    // Retrieve the Element containing the requirements information for this
    // Observation and use it to populate the ObservationRequirements object,
    // falling back to the legacy TwoGyroObservationRequirements element.
    Element requirementsElement = element.getChild("ObservationRequirements");

    // Older files store the requirements under the TwoGyro name, which is used only when the
    // current element is absent.
    if (requirementsElement == null) {
      requirementsElement = element.getChild("TwoGyroObservationRequirements");

    }

    if (requirementsElement != null) {
      fRequirements.initializeFromDom(requirementsElement);

    }

    // The suitability results are read after the requirements, so that the summary string built
    // there reflects the loaded requirements.
    initializeSuitabilityFromDom( element );

    childElement = element.getChild("AladinPhase1Requirements");

    if (childElement != null) {
      fAladinRequirements.initializeFromDom(childElement);

    }

    // Turn event processing back on since the initialization is complete.
    fProcessEvents = true;

    // Perform any required operations that result from the values set during
    // initialization.
    toOcm();
  }

  public void initializeSuitabilityFromDom( Element schedInfo ) {
    Element suitability = schedInfo.getChild( "SuitabilityResults" );

    if ( suitability != null ) {
      String value = suitability.getAttributeValue( "DaysHigh" );
      if ( value != null ) {
        setDaysHigh( new Integer( value ) );
      }
      value = suitability.getAttributeValue("DaysHighMed");
      if ( value != null ) {
        setDaysHighMed( new Integer( value ) );
      }
      value = suitability.getAttributeValue( "DaysLowMed" );
      if ( value != null ) {
        setDaysLowMed( new Integer( value ) );
      }
      value = suitability.getAttributeValue("DaysLow");
      if ( value != null ) {
        setDaysLow( new Integer( value ) );
      }
      value = suitability.getAttributeValue("Visibility");
      if ( value != null ) {
        setVisibility( value );
      }
      // These values are recomputed rather than read back, and only when a SuitabilityResults
      // element exists. The OrbitsPerDay attribute that is written out is never read.
      setOrbitsPerDay();
      setObservationRequirements();
    }
  }

  protected void initializeDomElement(Element element) {
    // Set attributes after invoking the superclass equivalence of this method.
    super.initializeDomElement(element);

    // Save the current selection into the DOM before saving.
    Object objectUID = fTarget.getSelectionUID();

    // Convert the UID to a string before saving it.
    if (objectUID != null) {
      String UIDString = objectUID.toString();

      if (UIDString != null) {
        // Append the name of the Target.
        element.setAttribute("TargetName", UIDString);
      }
    }

    objectUID = fInstrument.getSelectionUID();

    if (objectUID != null) {
      String UIDString = objectUID.toString();
      element.setAttribute("Instrument", UIDString);
    }

    // Append the Configurations element.
    element.addContent(fConfigs.getDomElement());

    // Write out the Number
    String numberValue = getNumber();

    if (numberValue != null) {
      element.setAttribute("Number", numberValue);

    }

    // Write out the number of orbits requested.
    if (getNumOrbits() != null) {
      element.setAttribute("NumberOfOrbits", getNumOrbits().toString());

    } // if

    // Write out the number of iterations.
    if (getNumberIterations() != null) {
      element.setAttribute("NumberOfIterations", getNumberIterations().toString());

    } // if

    // Write out the total number of orbits.
    if (getNumberIterations() != null) {
      element.setAttribute("TotalOrbits", getTotalOrbits().toString());

    } // if

    // Write out the pure parallel constraint.
    if (getPureParallel() != null) {
      element.setAttribute("PureParallel", getPureParallel().toString());

    } // if

    // Write out the coordinated parallel constraint.
    if (getCoordinatedParallel() != null) {
      element.setAttribute("CoordinatedParallel", getCoordinatedParallel().toString());

    } // if

    //Write out the Target of Opportunity Flag
    if ( getTargetOfOpportunity() != null ) {
      element.setAttribute("TargetOfOpportunity", getTargetOfOpportunity() );

      // Long-Term is written only for a ToO, matching the reader, which looks for it only
      // alongside the ToO attribute.
      if ( isTargetOfOpportunity() ) {
              //Long-Term ToO
              if ( isLongTermToo() != null ) {
                  element.setAttribute("LongTerm", isLongTermToo().toString());
              }
          }
    }

    // Write out the CVZ constraint.
    if (getCVZ() != null) {
      element.setAttribute("CVZ", getCVZ().toString());

    } // if
    
    // Write out the Duplication flag.
    if (getDuplication() != null) {
      element.setAttribute("Duplication", getDuplication().toString());

    } // if



    // Convert the contents of the Requirements object into a Element.
    Element requirementsElement = fRequirements.getDomElement();

    // The child is renamed so the reader finds it under "ObservationRequirements" first.
    requirementsElement.setName("ObservationRequirements");
    element.addContent(requirementsElement);

    // Convert the contents of the Aladin Requirements object into a Element.
    Element aladinRequirementsElement = fAladinRequirements.getDomElement();

    aladinRequirementsElement.setName("AladinPhase1Requirements");

    element.addContent(aladinRequirementsElement);
    addSuitabilityDomElements( element );
  }

  public void addSuitabilityDomElements( Element parent ) {
    Element sXML = new Element( "SuitabilityResults" );
    // The Days values default to 0, so these calls rely on them never having been set to null.
    sXML.setAttribute( "DaysHigh", getDaysHigh().toString());
    sXML.setAttribute( "DaysHighMed", getDaysHighMed().toString());
    sXML.setAttribute( "DaysLowMed", getDaysLowMed().toString());
    sXML.setAttribute( "DaysLow", getDaysLow().toString() );
    if ( getVisibility() != null ) {
      sXML.setAttribute( "Visibility", getVisibility());
    }
    sXML.setAttribute("OrbitsPerDay", fOrbitsPerDay.toString());
    if ( getObservationRequirements() != null ) {
      sXML.setAttribute( "ObservationRequirements", getObservationRequirements());
    }
    parent.addContent( sXML );
  }

  public Element getDomElement() {
    Element element = new Element(XMLNAME);

    initializeDomElement(element);


    return element;
  }

  @Deprecated
  protected void convertCycle12(Element phase1ObservationElement) {
    // Set the instrument (if possible).  For Cycle 12, the instrument was not
    // in the GUI.  The first 3 characters of the current config should yield
    // a match to one of the new instruments.
    Element config = phase1ObservationElement.getChild("Config");
    String configText = (config != null) ? config.getText() : null;
    Element mode = phase1ObservationElement.getChild("Mode");

    if ((configText != null) && (configText.length() > 2)) {
      // Inspect the instruments alternatives until we find a match (or not).
      Iterator iter = fInstruments.iterator();
      // Only the first three characters of the old config are compared. For example, "STIS/CCD"
      // gives "STI" and matches "STIS", and "WFC3/UVIS" gives "WFC" and matches "WFC3". Configs
      // shorter than three characters leave the instrument unset. If several instruments match,
      // the last one in the list wins.
      String substring = configText.substring(0, 3);

      while (iter.hasNext()) {
        String instrumentName = (String) iter.next();

        if (instrumentName.startsWith(substring)) {
          // We have a match on the name.
          fInstrument.setSelectionUID(instrumentName);
        }
      }
    }

    // If the DOM contains the TotalOrbits attribute, set fNumOrbits value to it's
    //  value.
    Attribute totalOrbits = phase1ObservationElement.getAttribute("TotalOrbits");

    if (totalOrbits != null) {
      // Old files held only the total, so it becomes the orbits per iteration. Iterations stay at
      // their default of 1, which keeps the total unchanged.
      setNumOrbits(new Integer(totalOrbits.getValue()));

    } // if
  }

  protected void findOrCreateTarget(Element phase1TargetInfoElement) {
    // First check to see if the Target already exists.  It might if the Target
    // is used by more than one Observation.
    Attribute nameAttr = phase1TargetInfoElement.getAttribute("Name");
    String targetName = (nameAttr != null) ? nameAttr.getValue().intern() : null;
    Attribute magAttr = phase1TargetInfoElement.getAttribute("V-Magnitude");
    String magString = (magAttr != null) ? magAttr.getValue() : null;
    Element raChild = phase1TargetInfoElement.getChild("RA");
    String raString = (raChild != null) ? raChild.getText() : "";
    Element dcChild = phase1TargetInfoElement.getChild("DEC");
    String dcString = (dcChild != null) ? dcChild.getText() : "";

    fTarget.setValue(targetName);

    // Check to see if fTarget thinks the Target exists.
    if ((getTarget_2() == null) && !Observations.fNewTargets.contains(targetName) && fConvertCycle12) {
      // The Target doesn't exist.  Create a Target, add it to the Observation,
      // and add the target name to the list of targets we've already encountered
      // so we don't create yet another target with that name.
      Observations.fNewTargets.add(targetName);

        // figure out if this is a fixed target or a solar system target
      Coords targetCoordinates = null;
      try {
        targetCoordinates = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, raString, dcString);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      // A target whose RA and Dec both parse to exactly 0 degrees is taken to be a solar system
      // target. Any other coordinates, or coordinates that fail to parse, produce a fixed target
      // instead; the failed case gets null provisional coordinates.
      if ( targetCoordinates != null && targetCoordinates.ra().inDegrees() == 0 && targetCoordinates.dec().inDegrees() == 0 ) {
        // set the solar system target name and magnitude
        final HstSolarSystemTarget solarSystemTarget = new HstSolarSystemTarget();
        solarSystemTarget.setName(targetName);
        if (magString != null) {
          solarSystemTarget.getFluxInformation().setMagnitude(new Double(magString));
        }

        // The new target is only queued here. It joins the proposal's Targets in setTinaDocument,
        // once a document exists to hold it.
        fNewTargets.add(solarSystemTarget);
      } else {
        // set the fixed target name, coordinates, and magnitude
        final HstFixedTarget fixedTarget = new HstFixedTarget();
        fixedTarget.setName(targetName);
        if (magString != null) {
          fixedTarget.getFluxInformation().setMagnitude(new Double(magString));
        }
        fixedTarget.setProvisionalCoordinates(targetCoordinates);

        fNewTargets.add(fixedTarget);
      }
    }
  }

  public void runOcm() {

    fConfigs.runOcm();

  }

  //  ********************************************************************************************
  //               Methods to support the Exposure Container interface for Visit Planner                
  //  ********************************************************************************************
    
  public String toString() {

    if ( getTarget_2() == null ) {
      return "Observation " + getNumber();
    }

    return "Observation " + getNumber() + ": " + getTarget_2();
  }
  
  public Comparator<Phase1Observation> getVisitComparator() {
    return fObservationComparator;
  }

  /**
   * Keeps the Observation's targets, configurations and total orbits up-to-date
   * and forwards property changes from other sources.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() == fTargets) {
      setTargets();

    }

    // If the name of the property is instrument then we need to change the Config to reflect it.
    if (evt.getPropertyName() == "Instrument") {
      fConfigs.setInstrument((String) evt.getNewValue());

    } // if

    if ((evt.getPropertyName() == "Number of Orbits") || (evt.getPropertyName() == "Number of Iterations")) {
      Integer numOrbits = getNumOrbits();
      Integer numIterations = getNumberIterations();

      if ((numOrbits != null) && (numIterations != null)) {
        // The total is orbits times iterations; for example, 3 orbits × 4 iterations gives 12. It
        // is left unchanged while either value is null.
        fTotalOrbits.setValue(Integer.valueOf(numOrbits.intValue() * numIterations.intValue()));

      }
    }

    // Events from other sources are re-fired with this observation as the source. Events it fired
    // itself are not re-fired, which prevents an endless loop through its self-registration.
    if (evt.getSource() != this) {
      firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(),
              evt.getNewValue()));
    }
  }


  protected void toOcm() {
    if (fProcessEvents == true) {
    }
  }

  public String getSpikeTransEfficiencyLevelPropertyName() {
    return "Schedulability";
  }

  public String getSpikeParallelPropertyName() {
    return "Pure Parallel";
  }

  public boolean getSpikeCvz() throws VpDataUnavailableException {
    // An unset CVZ flag is reported as false.
    return (fCVZ.get() != null) ? ((Boolean) fCVZ.get()).booleanValue() : false;
  }

  public String getSpikeCvzPropertyName() {
    return "CVZ";
  }

  public String getSpikeDarkPropertyName() {
    return "Shadow";
  }

  public boolean getSpikeDark() throws VpDataUnavailableException {
    return getRequirements().getShadow();

  }

  public boolean getSpikeParallel() throws VpDataUnavailableException {
    // An unset Pure Parallel flag is reported as false.
    return (fPureParallel.get() != null) ? ((Boolean) fPureParallel.get()).booleanValue() : false;
  }

  public SpikeVisitStatus getSpikeStatus() throws VpDataUnavailableException {
    return SpikeVisitStatus.ACTIVE;
  }

  public Class<SpikeVisit> getStPreferredVisitInterface() throws VpDataUnavailableException {
    return SpikeVisit.class;
  }

  public String getSpikeProposerWindowsPropertyName() {
    return "Windows";
  }

  public boolean getSpikeLowSky() throws VpDataUnavailableException {
      return getRequirements().getLowSky();
  }

  public String getSpikeLowSkyPropertyName() {
    return "Low Sky";
  }

  public boolean getSpikeIsInternal() {
    Target t = getTarget_2();
    // Only predefined targets can be internal. Every other target type, and no target at all,
    // gives false.
    if ( t instanceof PredefinedTarget ) {
      if ( ((PredefinedTarget)t).isInternal() ) {
        return true;
      }
    }
    return false;
  }
  
  public SpikeTarget[] getSpikeTargets() throws VpDataUnavailableException {
    // The array always has length 1. Its single element stays null when no target is selected.
    SpikeTarget[] t = new SpikeTarget[1];
    Target t1 = getTarget_2();
    if (t1 != null) {
      t[ 0] = t1;
    }
    return t;
  }

  public String getStName() throws VpDataUnavailableException {
    return toString();
  }

  public String getStId() throws VpDataUnavailableException {
    return getSpikeId();
  }

  public SpikeProposerWindow[] getSpikeProposerWindows() throws VpDataUnavailableException {
    final String propName = getSpikeProposerWindowsPropertyName();
    final List<CosiBetween> betweens = fRequirements.getBetweens();
    final List<SpikeProposerWindow> windows = new ArrayList<>();
    final List<Diagnostic> diagnostics = new Vector<>();

    // Every bad Between is collected first, and a single exception then reports all of them. A
    // null list gives an empty array.
    if (betweens != null) {
      for (final CosiBetween between : betweens) {
        try {
          windows.add(new SpikeProposerWindow(between.getStart(), between.getEnd()));
        } catch (final Throwable e) {
          diagnostics.add(
                  new Diagnostic(this, this,
                          Diagnostic.ERROR,
                          "A valid Between has not been specified.",
                          e.getMessage()));
        }
      }
    }

    if (diagnostics.size() > 0) {
      throw new VpDataUnavailableException(
              "There were errors getting " + propName + ".",
              diagnostics.toArray(new Diagnostic[0]));
    } else {
      return windows.toArray(new SpikeProposerWindow[windows.size()]);
    }
  }

  public SpikePcsModeValue getSpikePcsMode() throws VpDataUnavailableException {
    return SpikePcsModeValue.FGS;
  }

  public String getSpikeStatusPropertyName() {
    return "On Hold";
  }

  public String getSpikeIdPropertyName() {
    return "Number";
  }

  public String getStNamePropertyName() {
    return ST_NAME_PROPERTY_NAME;
  }

  public String getStIdPropertyName() {
    return ST_ID_PROPERTY_NAME;
  }

  public String getSpikeTargetsPropertyName() {
    return "Targets";
  }

  public String getSpikePcsModePropertyName() {
    return "PCS Mode";
  }

  public SpikeTicData getSpikeTicData() throws VpDataUnavailableException {
    // Visit Planner timing is estimated from at most two orbits, however many are requested. For
    // example, 5 total orbits gives an estimate for 2, and 1 total orbit gives an estimate for 1.
    final int nbrOrbits = Math.min(2, getTotalOrbits().intValue());
    final SpikeTicData returnValue;
    final String ticDataString = SpikeTicData.makeEstimatedTicDataString(this, -1, nbrOrbits);
    returnValue = new SpikeTicData(ticDataString, true);
    return returnValue;
  }

  public boolean isSpikeTicDataAcceptable() {
    return true;
  }

  // The Visit Planner will get actual data, not front-end model objects, to
  // work with.  This method will convert this Observation's phase information
  // into a simple object suitable for Visit Planner's consumption.
  public final SpikePhase getSpikePhase() {
    final String propName = getSpikePhasePropertyName();
    SpikePhase result;

    // Without a valid period this is not a phase request, and the result is null. With a valid
    // period, a missing or invalid zero phase is an error.
    if (getRequirements().isValidPeriodAvailable()) {
      if (getRequirements().isValidZeroPhaseAvailable()) {
        //now we know that period and zero phase are valid
        try {
          // The period is passed in seconds, and the zero phase is converted from a Julian Date to
          // a Date.
          final Double period = getRequirements().getPeriod().getValueInUnits("Secs");
          final Date zeroPhase = Converter.convertJDToDate(getRequirements().getZeroPhase());
          final Double phaseStart = getRequirements().getPhaseStart();
          final Double phaseEnd = getRequirements().getPhaseEnd();
          // only a single phase is supported, so it gets the id 0.
          result = new SpikePhase(period, phaseStart, phaseEnd, 0, zeroPhase);
        } catch (final Throwable e) {
          throw new VpDataUnavailableException(
                  new Diagnostic(this, this,
                          Diagnostic.ERROR,
                          "A valid " + propName + " has not been  specified.",
                          e.getMessage()));
        }
      } else {
        throw new VpDataUnavailableException(
                new Diagnostic(this, this,
                        Diagnostic.ERROR,
                        "A valid Zero Phase (HJD) has not been specified.",
                        "A valid Zero Phase (HJD) is  required if Period is specified"));
      }

    } else { //period not set in our case it means not a phase request.
      result = null;
    }

    return result;
  }

  public List<OrientRange> getOrientRanges() {
    return fRequirements.getOrientRanges();
  }

  public SpikeRollRange[] getSpikeAbsoluteOrients() throws VpDataUnavailableException {
    final String propName = getSpikeAbsoluteOrientsPropertyName();
    SpikeRollRange[] result = null;

    final List<OrientRange> orientRanges = getOrientRanges();
    // A null list of orient ranges gives an empty array rather than an error. All per-range
    // problems are gathered and then thrown together.
    if (orientRanges == null) {
      result = new SpikeRollRange[] { };
    } else {
      final List<Diagnostic> diagnostics = new Vector<>();
      result = new SpikeRollRange[orientRanges.size()];
      double rangeMin;
      double rangeMax;
      for (int rangeIdx = 0; rangeIdx < result.length; rangeIdx++) {
        // -1000 marks bounds that were never read. These appear in the message only if the
        // RollRange constructor rejects them.
        rangeMin = -1000;
        rangeMax = -1000;
        try {
          final OrientRange oneRange = orientRanges.get(rangeIdx);
          rangeMin = oneRange.getMinSpacecraftOrientDegrees();
          rangeMax = oneRange.getMaxSpacecraftOrientDegrees();
          try {
            result[rangeIdx] = new RollRange(rangeMin, rangeMax);
          } catch (final Throwable e) {
            diagnostics.add(
                    new Diagnostic(this, this,
                            Diagnostic.ERROR,
                            "Illegal " + propName + ": " + "(" + rangeMin + ", " + rangeMax + ")",
                            e.getMessage()));
          }
        } catch (final NullPointerException e) {
          diagnostics.add(
                  new Diagnostic(this, this,
                          Diagnostic.ERROR,
                          "A valid " + propName + " has not been specified.",
                          e.getMessage()));
        }
      }
      if (diagnostics.size() > 0) {
        throw new VpDataUnavailableException(
                "There were errors getting " + propName + ".",
                diagnostics.toArray(new Diagnostic[0]));
      }
    }

    return result;
  }

  public SpikeSequentialLink getSequentialLink() {
    return fRequirements.getSpikeSequentialLink();
  }

  public String getSpikeId() throws VpDataUnavailableException {
    String result = getNumber();
    // The ID is left-padded with zeros to at least three characters. For example, "7" becomes
    // "007", while "1234" is left unchanged.
    while (result.length() < 3) {
      result = "0" + result;
    }
    return result;
  }

  public Vector getStVisitComments() {
    return null;
  }

  public StDoubleSchedulingWindows getPlanWindows() {
    return null;
  }

  public StDoubleSchedulingWindows getColorMapWindows() {
    return null;
  }

  public String getStPreferredVisitInterfacePropertyName() {
    return null;
  }

  public String getSpikePhasePropertyName() {
    return "Phase";
  }

  // For Phase I proposals this is the same as what we display as transfer efficiency.
  // It is computed by CosiSpikeTransEffLevelCalculator from the Large property and
  // the scheduling requirement flags.
  public int getSpikeTransEfficiencyLevel() {
    return fCosiSpikeTransEfficiencyLevel.get();
  }

  /**
   * Copies the calculated transfer efficiency level into fSpikeTransEfficiencyLevel.
   */
  @CosiConstraint
  private void cosiSetSpikeTransEffLevel() {
    // Keeps the deprecated stored field equal to the calculated level.
    fSpikeTransEfficiencyLevel.set(fCosiSpikeTransEfficiencyLevel.get());
  }

  /**
   * Retrieve the Calculated Visibility
   */
  public Integer getCalculatedVisibility() {
    return fCalculatedVisibility.get();
  }

  public SpikeRollRange getSpikeOrientFromNominal() throws VpDataUnavailableException {
    return null;
  }

  public String getSpikeAbsoluteOrientsPropertyName() {
    return "Orient";
  }

  public SpikeProposal getSpikeProposal() throws VpDataUnavailableException {
    return getTinaDocument();
  }

  // Returns the number of prime orbits for this observation.
  public int getSpikeNumPrimeOrbits() {
    if ((getTarget_2() instanceof SolarSystemTarget) || getCoordinatedParallel()){
      return 0;
    }

    // For example, 2 iterations of 3 orbits gives 6 prime orbits. Solar system targets and
    // coordinated parallels count as 0.
    return getNumberIterations().intValue() * getNumOrbits().intValue();
  }

  private static Comparator<Phase1Observation> fObservationComparator =
          new Comparator<Phase1Observation>() {
            public int compare(Phase1Observation obs1, Phase1Observation obs2) {
              // Numbers are compared as strings, so "10" sorts before "9".
              return obs1.getNumber().compareTo(obs2.getNumber());
            }
          };

  /**
   * Set the Days High constrained integer value.
   * @param daysHigh The value to set.
   */
  public void setDaysHigh(Integer daysHigh) {
    setNamedProperty(fDaysHigh, daysHigh);
  }

  /**
   * Set the Days High Med constrained integer value.
   * @param daysHighMed The value to set.
   */
  public void setDaysHighMed(Integer daysHighMed) {
    setNamedProperty(fDaysHighMed, daysHighMed);
  }

  /**
   * Set the Days Low Med constrained integer value.
   * @param daysLowMed The value to set.
   */
  public void setDaysLowMed(Integer daysLowMed) {
    setNamedProperty(fDaysLowMed, daysLowMed);
  }

  /**
   * Set the Days Low constrained integer value.
   * @param daysLow The value to set.
   */
  public void setDaysLow(Integer daysLow) {
    setNamedProperty(fDaysLow, daysLow);
  }


  /**
   * Set the Visibility value.
   * @param visibility A visibility string.
   */
  public void setVisibility( String visibility ) {
    setNamedProperty( fVisibility, visibility );
  }


  /**
   * Set the Orbits per Day value from the total orbits and the Days High value.
   */
  public void setOrbitsPerDay( ) {
    double days = getDaysHigh().doubleValue();

    // With Days High at 0 there is no division, and the previous Orbits per Day value is kept. For
    // example, 3 orbits × 2 iterations over 12 days gives 0.5.
    if ( days > 0.0 ) {
      double value = getNumOrbits().doubleValue()*getNumberIterations().doubleValue()/days;
      setNamedProperty( fOrbitsPerDay, new Double( value ) );
    }

  }

  /**
   * Sets the Observation Requirements String
   */
  public void setObservationRequirements( ) {
      setNamedProperty(fObservationRequirements, fRequirements.toSummaryString());
  }

  /**
   * Returns the Days High value.
   * @return The Days High value.
   */
  public Integer getDaysHigh() {
    return (Integer) getNamedProperty(fDaysHigh);
  }

  /**
   * Returns the Days High Med value.
   * @return The Days High Med value.
   */
  public Integer getDaysHighMed() {
    return (Integer) getNamedProperty(fDaysHighMed);
  }

  /**
   * Returns the Days Low Med value.
   * @return The Days Low Med value.
   */
  public Integer getDaysLowMed() {
    return (Integer) getNamedProperty(fDaysLowMed);
  }

  /**
   * Returns the Days Low value.
   * @return The Days Low value.
   */
  public Integer getDaysLow() {
    return (Integer) getNamedProperty(fDaysLow);
  }


  /**
   * Returns the value of the Visiblity field.
   * @return The Visibility value as a string or null if the visibility is not set.
   */
  public String getVisibility() {
    return (String) getNamedProperty(fVisibility);
  }


  /**
   * Returns the value of the Orbits Per Day field.
   * @return The Orbits Per Day value.
   */
  public Double getOrbitsPerDay() {
    return (Double) getNamedProperty(fOrbitsPerDay);
  }

  /**
   * Returns the value of the Observation Requirements String.
   * @return The Observation Requirements string.
   */
  public String getObservationRequirements() {
    return (String) getNamedProperty(fObservationRequirements);
  }


  public String getSpikeTicDataPropertyName() {
    return "TicData";
  }


  public String getSpikeProposalPropertyName() {
    return "Document";

  }

  public String getSpikeOrientFromNominalPropertyName() {
    return null;
  }
  
  public String getSpikeGyroMode() {
    final String oneGyroString = "1G";
    
    // The one-gyro requirement overrides the proposal's operational default.
    if (getRequirements().getOneGyro()) {
      return oneGyroString;
    }
    else {
      return getTinaDocument().getGyroModeOperationalDefault();
    }
  }

  public String getSpikeGyroModePropertyName() {
    return "SpikeGyroMode";
  }
  
  public Vector<StConstraintSchedulingWindows> getComponentPcfs() {
    return new Vector<StConstraintSchedulingWindows>();
  }
  public Date getStartDate()
    {
      Date llStart = null;
      final HstProposalSpecification doc = (HstProposalSpecification)getFirstAncestor(HstProposalSpecification.class);

      if (doc == null) {
          llStart = new Date(System.currentTimeMillis());
      }
      else {
          llStart = doc.getSchedulingStart();
      }

      return llStart;
    }
  
    public Date getEndDate()
    {
      Date llStart = null;
      final HstProposalSpecification doc = (HstProposalSpecification)getFirstAncestor(HstProposalSpecification.class);

      if (doc == null) {
          // With no document, the end is one millisecond after now, which keeps it after the start
          // from getStartDate.
          llStart = new Date(System.currentTimeMillis() + 1);
      }
      else {
          llStart = doc.getSchedulingEnd();
      }

      return llStart;

    }
    
    public JPopupMenu getPopup() {
      return null;
    }

    ////////////////////////////

    /**
     * List properties that affect the Visit Planner.
     */
    private static final List<String> sVP_AFFECTING_PROPERTIES =
      new ImmutableList.Builder<String>()
      .add("Target")
      .add("Instrument")
      .add("Instrument Setup(s)")
      .add("Orientation")
      .add("No Scheduling Constraints")
      .add("Orient")
      .add("After Observation")
      .add("After Observation By")
      .add("After Observation To")
      .add("Period")
      .add("Zero Phase")
      .add("Phase Start")
      .add("Phase End")
      .add("Total Orbits")
      .add("Number")
      .add("Targets")
      .add("Orient")
      .add("CVZ")
      .add("Shadow")
      .add("Low Sky")
      .add("One Gyro Schedulability")
      .add("Pure Parallel")
      .add("Document")
      .add("Windows")
      .add("On Hold")
      .add("TicData")
      .add("Schedulability")
      .build();

    /**
     * Only the listed property names cause the Visit Planner to update.
     */
    public boolean doesPropertyAffectVp(final String aPropertyName) {
      return sVP_AFFECTING_PROPERTIES.contains(aPropertyName);
    }


    private void updateAladinConfig() {
      Iterator iter = getInstrConfigs().iterator();
      ArrayList configs = new ArrayList();

      while (iter.hasNext()) {
        Phase1Config cfg = (Phase1Config)iter.next();
        // Config names are kept unique and in first-seen order. The detector takes the first one,
        // or null when there are none.
        if (!configs.contains(cfg.getConfig())) {
          configs.add(cfg.getConfig());
        }
      }
      ConstrainedString detector = fAladinRequirements.getDetectorObject();
      detector.setLegalValues(configs);
      if (configs.size() > 0) {
        detector.setValue((String)configs.get(0));
      }
      else {
        detector.setValue(null);
      }
    }

    private void updateAladinTarget(PropertyChangeEvent evt) {
      // Re-fires the target change with the Aladin requirements as the source, so their listeners
      // see it.
      getAladinPhase1Requirements().firePropertyChange(
                                      new PropertyChangeEvent(getAladinPhase1Requirements(),
                                                                      "Target",
                                                                      evt.getOldValue(),
                                                                      evt.getNewValue()));
    }

  private void setAladinCoordParallel(boolean val) {

    if (val) {
      // Becoming a parallel clears all three observation choosers. Editing and tile addition stay
      // disabled for as long as the flag is set.
      for (int i = 0; i < 3; i++) {
        fAladinRequirements.getObservationChooser(i).setValue((Object) null);
      }
    }

    for (int i = 0; i < 3; i++) {
      fAladinRequirements.getObservationChooser(i).setEditable(!val);
    }

    fAladinRequirements.enableTileAddition(!val);

    fAladinRequirements.updatePattern();

  }

    public List<AladinExposure> getVisitExposures() {
      Vector parallels = fAladinRequirements.getParallelExposures();
      // The observation's own Aladin requirements are added after its parallel exposures.
      parallels.add(fAladinRequirements);
      return parallels;
    }

  
  @Override
  public AladinVisit getOrientFrom() {
    return null;
  }

  public Double getOrientFromMax() {
    return null;
  }

  public Double getOrientFromMin() {
    return null;
  }

  @Override
  public List<OrientRange> getRelativeOrientRanges(boolean resolve) {
    List ranges = getOrientRanges();
    boolean resolvable = true;

    if (resolve) {
      resolvable = orientLinksResolvable(null);
    }
    if (resolvable) {
      // When there are no ranges of its own, a parallel borrows those of its primary. The
      // recursive call passes false, so the link check is done only once.
      if ((ranges == null || ranges.isEmpty()) && getSameOrientAs() != null) {
        if (getSameOrientAs() != null) {
          ranges = getSameOrientAs().getRelativeOrientRanges(false);
        }
      }
    }
    return ranges;
  }

  @Override
  public AladinVisit getSameOrientAs() {
    Phase1Observation target = null;

    if (getAladinPhase1Requirements().isParallel()) {
      // For a parallel, the same-orient visit is the observation that owns the primary exposure.
      target = (Phase1Observation)((AladinPhase1Requirements)getAladinPhase1Requirements().getPrimaryExposure()).getParent();
    }
    return target;
  }
  
  /**
   * Do a full test of all constrains for links.  Provide a full report.


   * @return  False if any element links doesn't resolve
   */
  public boolean orientLinksResolvable(StringBuffer sb) {
    // Starts the cycle check from an empty set of visited observations.
    return orientLinksResolvable(null, sb);
  }

  public String getAladinLabel() {
    return "Observation";
  }

  public boolean orientLinksResolvable(HashSet<Phase1Observation> observations, StringBuffer report) {
    boolean resolvable = true;

    if (observations == null) {
      // A null set starts a fresh walk.
      observations = new HashSet<>();
    }

    // A repeated observation means the links form a cycle.
    if (!observations.add(this)) {
      resolvable = false;
    }
    else{
      // Do checks in this order to allow early failure on link cycles.
      if (getSameOrientAs() != null) {
        if (report != null)
          report.append("Visit " + getNumber() + " Same Orient As Visit " + 
                        getSameOrientAs().getNumber()+"\n");
        resolvable = ((Phase1Observation)getSameOrientAs()).orientLinksResolvable(
          observations, report);
      }
    }
    return resolvable;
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

  public String getType() {
    return "Parallel";
  }

  public String toShortString() {
    throw new UnsupportedOperationException("This method toShortString is not implemented for Phase1Observation!");
  }
  
  public Vector<AladinExposure> getGroupExposures() {
    Vector v = new Vector<AladinExposure>();
    v.add(fAladinRequirements);
    return v;
  }
 
  public Double getAladinOrientationAngle() {
    Double result = null;
    String str = fAladinRequirements.getAladinOrientationAngle().getValue();

    try {
      // Text that is not a number yields null.
      result = Double.parseDouble(str);
    }
    catch (NumberFormatException | NullPointerException e) {
    }
    return result;
  }

  public String getAladinOrientationAngleString() {
    return fAladinRequirements.getAladinOrientationAngle().getValue();
  }

  public void setAladinOrientationAngle(String value) {
    TinaLabelField field = fAladinRequirements.getAladinOrientationAngle();
    String oldVal = getAladinOrientationAngleString();
    // The field is rewritten only if the numeric value changes or there was no old value, so "90"
    // over "90.0" is left untouched. The new value must parse as a number whenever an old value
    // exists.
    if (value == null || 
        oldVal == null || 
        oldVal.equals("") ||
        (Double.parseDouble(value) != Double.parseDouble(oldVal))) {
      try {
        field.setValue(value);
      }
      catch (ArrayIndexOutOfBoundsException ee) {
      }
    }
  }

  public List<Diagnostic> getSevereLinkDiagnostics() {
    // The diagnostics are copied into a new list, so removing the non-severe ones does not alter
    // the requirements' own list.
    List<Diagnostic> result = new LinkedList<>(fRequirements.getLinkDiagnostics());

    for (Iterator<Diagnostic> i = result.iterator(); i.hasNext(); ) {
      if (!i.next().isSevere()) {
        i.remove();
      }
    }
    
    return result;
  }

  public Date getExecutionDate() {
    return null;
  }

  public Double getExecutionRoll() {
    return null;
  }

  public void setComponentPcfs(Collection<StConstraintSchedulingWindows> someWindows) {}

  public boolean getSameOffsetDeltaGroup() {
    return false;
  }

  public StVisitGroup getVisitGroup() {
      return null;
  }
  
  public int getMaximumLinkSetSize() {
    return 0;
  }

  public void setSchedulable(boolean val) {
  }

  public void setMaximumSchedulingWindowDuration(long maximumDuration) {
  }
  
  //////////////////
  // Diagnostics // 
  //////////////////
  
  /**
   * SNAP proposals must not restrict scheduling or use the CVZ flag.
   */
  @CosiConstraint
  private void cosiCheckSnapRequirements() {
    boolean badRequirements = false;
    
    if(getTinaDocument() != null)
    {
        final String category = getTinaDocument().getProposalInformation().getCategory();
        
        // Only SNAP proposals are checked. They must have No Scheduling Constraints set and CVZ
        // cleared.
        if("SNAP".equals(category) &&
           (fRequirements.getNoConstraints() != true || getCVZ() != false)) {
             badRequirements = true;
        }
    }
    
    // A false flag clears this diagnostic, so the error disappears as soon as the requirements are
    // corrected. The error is attached to the No Constraints field.
    DiagnosticManager.ensureDiagnostic(fRequirements.fNoConstraints,
          "SNAPConstraints",
          this,
          Severity.ERROR,
          "SNAP proposals must select \"No Scheduling Constraints\" and may not use the CVZ flag.",
          "Due to the need to have flexiblie scheduling of SNAP observations, they cannot have requirements restricting when they can be scheduled.  This includes the CVZ flag.",
          badRequirements);
  }

  public CosiVisibilityCalculator getVisibilityCalculator() {
    return fVisibilityCalculator;
  }

  public boolean isUnschedulabilityExplained() {
    return false;
  }
  
  @CosiConstraint
  private void pureParallelConstraint () {
    if (getTinaDocument() == null)
      return;
    // Pure Parallel follows the proposal's orbit estimates, and the value is left untouched while
    // there is no document.
    if (getTinaDocument().getProposalInformation().getPhase1Information().getOrbitEstimates().isOnlyParallel()) {
      setPureParallel(true);
    }
    else{
      setPureParallel(false);
    }
  }
  
  /**
   * Automatic transfer efficiency calculation logic for Phase I.
   */
  final class CosiSpikeTransEffLevelCalculator implements Calculator<Integer> {
    /**
     * Computes the transfer efficiency level from the Large flag and the scheduling requirement
     * flags.
     */
    public Integer calculate() {
      boolean large = false;
      final HstProposalSpecification doc = getTinaDocument();
      if (doc != null) {
        HstProposalInformation info = doc.getProposalInformation();
        if (info != null) {
          large = info.isLarge();
        }
      }
      // The order of these checks sets precedence. A Large program is always 100, and "No
      // Scheduling Constraints" then gives 30 even when One Gyro or Improved Scheduling is also
      // set. One Gyro (70) takes precedence over Improved Scheduling (100), and no flag at all
      // gives 30.
      if (large) {
        return 100;
      }
      if (fRequirements.getNoConstraints()) {
        return 30;
      }
      if (fRequirements.getOneGyro()) {
        return 70;
      }
      if (fRequirements.getImprovedScheduling()) {
        return 100;
      }
      return 30;
    }

  }

 /**
  * Estimates the observation's orbital visibility from the target's declination and the scheduling
  * flags. A null result means no estimate could be made.
  */
 public static final class CosiVisibilityCalculator implements Calculator<Integer> {
  private final Phase1Observation fObs;

  public CosiVisibilityCalculator(Phase1Observation aObs) {
    fObs = aObs;
  }

  public Integer calculate() {
    assert fObs.getRequirements() != null;
    final Double declination = getDeclinationForCalculator();

    if (declination == null) {
      return null;
    }

    return calculate(declination,
                     fObs.fCosiSpikeTransEfficiencyLevel.get(),
                     fObs.getCVZ(),
                     fObs.getRequirements().getLowSky(),
                     fObs.getRequirements().getShadow());
  }
  public static Integer calculate(final Double declination,
                             final Integer transfer,
                             final Boolean cvz,
                             final Boolean lowSky,
                             final Boolean shadow) {
    Integer visibility = null;
    try {
      // The declination is rounded to whole degrees before the lookup; for example, 45.6 becomes
      // 46. Any failure in the estimate yields null rather than an exception.
      visibility = SpikeTicData.computeEstimatedPcsVisibility((int) Math.round(declination), transfer, cvz, lowSky, -1);
    } catch (final Exception e) {
      return null;
    }
    // Shadow caps the estimate at 1500. For example, 2200 becomes 1500, while 1200 is left as is.
    // A null shadow flag would fail to unbox here.
    if (shadow) {
      visibility = Integer.valueOf(Math.min(1500, visibility));
    }
    return visibility;
  }
  
  public static Integer calculateDefault(final Double declination){
    // This is the baseline used for comparison: transfer level 30, with CVZ, Low Sky and Shadow
    // all off.
    return calculate(declination, 30, false, false, false);
  }
  
  public Integer calculateDefaultForTargetDec() {
    Double declination = getDeclinationForCalculator();
    
    return (declination == null) ? null : calculateDefault(declination); 
  }
  
  public List<String> reasonsForReducedVisibility() {
    final ObservationRequirements requirements = fObs.getRequirements();
    final List<String> retVal = new ArrayList<String>();
    
    // Reasons are listed in a fixed order: Large, CVZ, flexibility, Shadow, Low sky, One Gyro.
    if (this.getLarge()) {
      retVal.add("being a Large program");
    }
    
    if (fObs.getCVZ()) {
      retVal.add("CVZ");
    }

    if (requirements.getImprovedScheduling()) {
      retVal.add( "Increased scheduling flexibility" );
    }

    if (requirements.getShadow()) {
      retVal.add("Shadow");
    }

    if (requirements.getLowSky()) {
      retVal.add("Low sky");
    }
    
    if (requirements.getOneGyro()) {
      retVal.add("One Gyro");
    }
    
    return retVal;
  }

  public boolean getLarge() {
    // A missing document or missing proposal information counts as not Large.
    boolean large = false;
    final HstProposalSpecification doc = fObs.getTinaDocument();
    if (doc != null) {
      HstProposalInformation info = doc.getProposalInformation();
      if (info != null) {
        large = info.isLarge();
      }
    }
    return large;
  }
  
  private Double getDeclinationForCalculator() {
    final Target t = fObs.getTarget_2();
    
    // No visibility is computed without a valid, non-generic target, or for a pure parallel
    // observation. Solar system targets are evaluated as if at declination 0.
    if ((t == null) || (!fObs.isTargetValid()) || (t instanceof GenericTarget) || fObs.getPureParallel().equals(true)) {
      return null;
    }
    
    final Double retVal;
    
    if (t instanceof FixedTarget) {
      final Coords coordinates = ((FixedTarget) t).getCoordinates();
      
      retVal = (coordinates == null) ? null : coordinates.dec().inDegrees();
    }
    else if (t instanceof SolarSystemTarget) {
      retVal = 0.0;
    }
    else {
      retVal = null;
      assert false : "CosiVisCalc: unhandled target type.  fix this.";
    }

    return retVal;
  }
 } // CosiVisibilityCalculator

}
