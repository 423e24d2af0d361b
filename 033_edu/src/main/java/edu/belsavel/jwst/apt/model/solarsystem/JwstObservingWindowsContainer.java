/*
 * Holds a solar system target's observing windows for JWST and works out which default windows
 * that target should have. A target Calculator supplied at construction drives both the
 * default-window rules and a Cosi constraint. That constraint moves this container's property
 * listener onto the current target and calls updateDefaultWindows. Eleven public creation actions
 * make the visible window kinds and two hidden ones make the default kinds. Three MOSS fields
 * carry a start, an end and a show flag, and a second constraint reports an end placed before the
 * start.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class JwstObservingWindowsContainer extends ObservingWindowsContainer {
  private static final String sSOLAR_PHASE_PRETTY = "Solar Phase";
  private static final String sTRANSIT_PRETTY = "Transit";
  private static final String sOCCULTATION_PRETTY = "Occultation";
  private static final String sECLIPSE_PRETTY = "Eclipse";
  private static final String sRANGE_PRETTY = "Distance";
  private static final String sRADIAL_VELOCITY_PRETTY = "Radial Velocity";
  private static final String sANGULAR_VELOCITY_PRETTY = "Angular Rate";
  private static final String sORBITAL_LONGITUDE_PRETTY = "Orbital Longitude";
  private static final String sCENT_MERID_LONG_PRETTY = "Central Meridian Longitude";
  private static final String sANGULAR_SEP_PRETTY = "Separation";
  private static final String sANGULAR_DIAMETER_PRETTY = "Apparent Diameter";

  /**
   * Maps the window-type keys to the labels shown in the form; it is filled once when the class
   * loads and is shared by every container.
   */
  private static final Map<String, String> sTYPES_MAP = new HashMap<>();
  static {
    sTYPES_MAP.put("Transit", sTRANSIT_PRETTY);
    sTYPES_MAP.put("SolarPhase", sSOLAR_PHASE_PRETTY);
    sTYPES_MAP.put("Range", sRANGE_PRETTY);
    sTYPES_MAP.put("RadialVelocity", sRADIAL_VELOCITY_PRETTY);
    sTYPES_MAP.put("OrbitalLongitude", sORBITAL_LONGITUDE_PRETTY);
    sTYPES_MAP.put("Occultation", sOCCULTATION_PRETTY);
    sTYPES_MAP.put("Eclipse", sECLIPSE_PRETTY);
    sTYPES_MAP.put("CentralMeridianLongitude", sCENT_MERID_LONG_PRETTY);
    sTYPES_MAP.put("AngularVelocity", sANGULAR_VELOCITY_PRETTY);
    sTYPES_MAP.put("AngularSeparation", sANGULAR_SEP_PRETTY);
    sTYPES_MAP.put("AngularDiameter", sANGULAR_DIAMETER_PRETTY);

    // Runs in the static block, so the form builder is registered for this class once on load,
    // before any instance exists; it receives the label map and
    // JwstDefaultOccultationWindow.class.
    FormFactory.registerFormBuilder(JwstObservingWindowsContainer.class, new ObservingWindowsContainerFormBuilder(sTYPES_MAP, JwstDefaultOccultationWindow.class));
  }

  /*
   * Creation actions.
   */
  public final CreationAction fTransitWindowCreationAction =
    new CreationAction<JwstTransitWindow>(JwstTransitWindow.class, this, "New Transit Observing Window", null, "Create a new transit observing window") {
      // Each creation action is an anonymous subclass whose makeInstance returns a fresh window
      // built with its no-argument constructor. These fields are initialized before the
      // constructor body runs, which is why the constructor can list them.
      @Override
      public JwstTransitWindow makeInstance() {
        return new JwstTransitWindow();
      }
    };

  public final CreationAction fSolarPhaseWindowCreationAction =
    new CreationAction<JwstSolarPhaseWindow>(JwstSolarPhaseWindow.class, this, "New Solar Phase Observing Window", null, "Create a new solar phase observing window") {
      @Override
      public JwstSolarPhaseWindow makeInstance() {
        return new JwstSolarPhaseWindow();
      }
    };

  public final CreationAction fDistanceWindowCreationAction =
    new CreationAction<JwstRangeWindow>(JwstRangeWindow.class, this, "New Distance Observing Window", null, "Create a new distance observing window") {
      @Override
      public JwstRangeWindow makeInstance() {
        return new JwstRangeWindow();
      }
    };

  public final CreationAction fRadialVelocityWindowCreationAction =
    new CreationAction<JwstRadialVelocityWindow>(JwstRadialVelocityWindow.class, this, "New Radial Velocity Observing Window", null, "Create a new radial velocity observing window") {
      @Override
      public JwstRadialVelocityWindow makeInstance() {
        return new JwstRadialVelocityWindow();
      }
    };

  public final CreationAction fOlgWindowCreationAction =
    new CreationAction<JwstOrbitalLongitudeWindow>(JwstOrbitalLongitudeWindow.class, this, "New Orbital Longitude Observing Window", null, "Create a new orbital longitude observing window") {
      @Override
      public JwstOrbitalLongitudeWindow makeInstance() {
        return new JwstOrbitalLongitudeWindow();
      }
    };

  public final CreationAction fOccultationWindowCreationAction =
    new CreationAction<JwstOccultationWindow>(JwstOccultationWindow.class, this, "New Occultation Window", null, "Create a new occultation observing window") {
      @Override
      public JwstOccultationWindow makeInstance() {
        return new JwstOccultationWindow();
      }
    };

  public final CreationAction fEclipseWindowCreationAction =
    new CreationAction<JwstEclipseWindow>(JwstEclipseWindow.class, this, "New Eclipse Observing Window", null, "Create a new eclipse observing window") {
      @Override
      public JwstEclipseWindow makeInstance() {
        return new JwstEclipseWindow();
      }
    };

  public final CreationAction fCmlWindowCreationAction =
    new CreationAction<JwstCentralMeridianLongitudeWindow>(JwstCentralMeridianLongitudeWindow.class, this, "New Central Meridian Longitude Observing Window", null, "Create a new central meridian longitude observing window") {
      @Override
      public JwstCentralMeridianLongitudeWindow makeInstance() {
        return new JwstCentralMeridianLongitudeWindow();
      }
    };

  public final CreationAction fAngularRateWindowCreationAction =
    new CreationAction<JwstAngularVelocityWindow>(JwstAngularVelocityWindow.class, this, "New Angular Rate Observing Window", null, "Create a new angular rate observing window") {
      @Override
      public JwstAngularVelocityWindow makeInstance() {
        return new JwstAngularVelocityWindow();
      }
    };

  public final CreationAction fSeparationWindowCreationAction =
    new CreationAction<JwstAngularSeparationWindow>(JwstAngularSeparationWindow.class, this, "New Separation Observing Window", null, "Create a new separation observing window") {
      @Override
      public JwstAngularSeparationWindow makeInstance() {
        return new JwstAngularSeparationWindow();
      }
    };

  public final CreationAction fApparentDiameterWindowCreationAction =
      new CreationAction<JwstAngularDiameterWindow>(JwstAngularDiameterWindow.class, this, "New Apparent Diameter Observing Window", null, "Create a new apparent diameter observing window") {
      @Override
      public JwstAngularDiameterWindow makeInstance() {
        return new JwstAngularDiameterWindow();
      }
    };

  /*
   * Defaults support.
   */
  private SolarSystemTarget fTarget = null;
  /**
   * Source of the current target, read on every default-window calculation and by the listener
   * constraint; it is called without a null check, so it must be non-null.
   */
  private final Calculator<? extends SolarSystemTarget> fTargetCalculator;

  /*
   * MOSS Initial Planning Period fields.
   */
  protected final TinaCosiField<Date> fMossPlanningStart = new TinaCosiDate(this, "MOSS Planning Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
  /**
   * Shares the start field's bounds; the ordering between start and end is checked only by
   * checkMOSSConstraints, not by these bounds.
   */
  protected final TinaCosiField<Date> fMossPlanningEnd = new TinaCosiDate(this, "MOSS Planning End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
  protected final TinaCosiField<Boolean> fMossShowWindows = new CosiBooleanField(this, "MOSS Show Windows", false);

  public JwstObservingWindowsContainer(Calculator<? extends SolarSystemTarget> targetCalculator) {
    super();
    // Registers the three MOSS fields as this container's properties; they already exist because
    // field initializers run right after super().
    setProperties(fMossPlanningStart, fMossPlanningEnd, fMossShowWindows);

    // Assigned before Cosi.completeInitialization at the end of the constructor; both constraints
    // and the default-window rules read it.
    fTargetCalculator = targetCalculator;

    // The list follows the field order; the two default-window actions are left out and come only
    // from getHiddenCreationActions.
    this.fActions = CreationAction.listOf(fTransitWindowCreationAction,
                                     fSolarPhaseWindowCreationAction,
                                     fDistanceWindowCreationAction,
                                     fRadialVelocityWindowCreationAction,
                                     fOlgWindowCreationAction,
                                     fOccultationWindowCreationAction,
                                     fEclipseWindowCreationAction,
                                     fCmlWindowCreationAction,
                                     fAngularRateWindowCreationAction,
                                     fSeparationWindowCreationAction,
                                     fApparentDiameterWindowCreationAction);

    Cosi.completeInitialization(this, JwstObservingWindowsContainer.class);
  }

  @Override
  protected Collection<ObservingWindowSpec> getExpectedDefaltWindows() {
    // A null target yields an empty collection, so no default windows are expected.
    SolarSystemTarget target = fTargetCalculator.calculate();
    if (target == null) {
      return new Vector<ObservingWindowSpec>();
    }

    target.getLevel1Type();
    target.getLevel2Type();
    // Each body name is non-null only when that level's specification is the standard kind;
    // otherwise it stays null, which disables every check that needs it.
    String lvl1StdBody = target.getLevel1Specification() instanceof StandardTargetLevel1Specification ? ((StandardTargetSpecification) target.getLevel1Specification()).getStdBody(): null;
    String lvl2StdBody = target.getLevel2Specification() instanceof StandardTargetLevel2Specification ? ((StandardTargetSpecification) target.getLevel2Specification()).getStdBody(): null;

    DefaultWindowFactory windowFactory = new DefaultWindowFactory(target);
    Collection<ObservingWindowSpec> result = new Vector<>();

    // The five planet checks add an occultation window named after the planet when the level-1
    // body is that planet and a standard level-2 body is set. At most one fires, since lvl1StdBody
    // holds one name. Example: level-1 JUPITER with a standard level-2 body gives one window for
    // JUPITER; JUPITER with no standard level-2 body gives none here.
    if (SolarSystemConstants.LVL1_STD_TARGET.MARS.name().equals(lvl1StdBody) && lvl2StdBody != null) {
      result.add(windowFactory.createDefaultOccultationWindow(SolarSystemConstants.LVL1_STD_TARGET.MARS.name()));
    }
    if (SolarSystemConstants.LVL1_STD_TARGET.JUPITER.name().equals(lvl1StdBody) && lvl2StdBody != null) {
      result.add(windowFactory.createDefaultOccultationWindow(SolarSystemConstants.LVL1_STD_TARGET.JUPITER.name()));
    }
    if (SolarSystemConstants.LVL1_STD_TARGET.SATURN.name().equals(lvl1StdBody) && lvl2StdBody != null) {
      result.add(windowFactory.createDefaultOccultationWindow(SolarSystemConstants.LVL1_STD_TARGET.SATURN.name()));
    }
    if (SolarSystemConstants.LVL1_STD_TARGET.URANUS.name().equals(lvl1StdBody) && lvl2StdBody != null) {
      result.add(windowFactory.createDefaultOccultationWindow(SolarSystemConstants.LVL1_STD_TARGET.URANUS.name()));
    }
    if (SolarSystemConstants.LVL1_STD_TARGET.NEPTUNE.name().equals(lvl1StdBody) && lvl2StdBody != null) {
      result.add(windowFactory.createDefaultOccultationWindow(SolarSystemConstants.LVL1_STD_TARGET.NEPTUNE.name()));
    }

    // Check if primary is a standard body, and secondary is a body coordinate, magnetospheric, or
    // torus description -- if so, add default occultation window
    if (lvl1StdBody != null && (target.getLevel2Specification() instanceof PlanetographicSpecification ||
                                target.getLevel2Specification() instanceof PlanetocentricSpecification ||
                                target.getLevel2Specification() instanceof MagnetoOrTorusSpecification)) {
      // Applies to any standard level-1 body, not only the five planets. Example: a planetocentric
      // level-2 that is not a standard level-2 specification leaves lvl2StdBody null, so the
      // planet checks skip and this adds the only window.
      result.add(windowFactory.createDefaultOccultationWindow(lvl1StdBody));
    }

    // Vector in the order the checks ran; empty when no rule matched.
    return result;
  }

  // MOSS Initial Planning Period Start field value.
  public TinaCosiField<Date> getMossPlanningStart() {
    return fMossPlanningStart;
  }
  // MOSS Initial Planning Period End field value.
  public TinaCosiField<Date> getMossPlanningEnd() {
    return fMossPlanningEnd;
  }
  // MOSS Show Windows field value.
  public TinaCosiField<Boolean> getMossShowWindows() {
    return fMossShowWindows;
  }

  @Override
  public List<CreationAction> getHiddenCreationActions() {
    // Builds a new list and new action objects on every call, so separate calls never share
    // instances.
    List<CreationAction> res = new ArrayList<>();

    res.add(new CreationAction<JwstDefaultAngularSeparationWindow>(JwstDefaultAngularSeparationWindow.class, this, "New Default Separation Observing Window", null, "Create a new default separation observing window") {
        @Override
        public JwstDefaultAngularSeparationWindow makeInstance() {
          return new JwstDefaultAngularSeparationWindow();
        }
      });

    res.add(new CreationAction<JwstDefaultOccultationWindow>(JwstDefaultOccultationWindow.class, this, "New Default Occultation Observing Window", null, "Create a new default occultation observing window") {
        @Override
        public JwstDefaultOccultationWindow makeInstance() {
          return new JwstDefaultOccultationWindow();
        }
      });

    return res;
  }

  /**
   * Priority-0 constraint that tracks the target. It detaches this container's listener from the
   * previous target, stores the new one and attaches the listener to it. It then runs
   * updateDefaultWindows unless there is no document or the document is loading.
   */
  @CosiConstraint(priority=0)
  private void listenToTargetChange() {
    SolarSystemTarget target = fTargetCalculator.calculate();
    // Removing from the old target before replacing fTarget keeps the container listening to at
    // most the current target, even when an unchanged target is removed and then re-added.
    if (fTarget != null) {
      fTarget.removePropertyChangeListener(this);
    }
    fTarget = target;
    // A null target leaves no listener attached and triggers no update.
    if (fTarget != null) {
      // Calls the calculator again instead of using fTarget; the two are the same object only when
      // the calculator returns the same target both times.
      fTargetCalculator.calculate().addPropertyChangeListener(this);
      Runnable calculator = new Runnable() {
        @Override
        public void run() {
          // Skipped with no document or while it is loading, so opening a file does not run
          // updateDefaultWindows.
          if (getTinaDocument() != null && !getTinaDocument().isLoading()) {
            updateDefaultWindows();
          }
        }
      };
      Propagator.runWithoutDependencies(calculator);
    }
  }


  @Override
  public Collection<ObservingWindowSpec> getRequirements() {
    // Every child of type ObservingWindowSpec counts as a requirement.
    return getChildren(ObservingWindowSpec.class);
  }

  @CosiConstraint(priority=20)
  private void checkMOSSConstraints() {
    String err = "MOSS Planning End time";
    String reason = err + " can not be before MOSS Planning Start time.";
    String resolve = err + " must be equal to or after MOSS Planning Start time.";
    // Error only when both dates are set and the end is strictly before the start: end 09:00 with
    // start 10:00 sets the flag, while equal times or a missing value leave it false.
    boolean endBeforeStart = ((fMossPlanningStart.get() != null) &&
        (fMossPlanningEnd.get() != null) &&
        (fMossPlanningEnd.get().before(fMossPlanningStart.get())));
    // The flag is passed on every run, true or false, with the end field as the subject of the
    // diagnostic.
    DiagnosticManager.ensureDiagnostic(fMossPlanningEnd, this, this, Diagnostic.ERROR, reason, resolve, endBeforeStart);
  }

  /**
   * Helper bound to one target for a single default-window calculation; each call builds a new
   * window.
   */
  private static class DefaultWindowFactory {

    final SolarSystemTarget fTarget;

    DefaultWindowFactory(SolarSystemTarget target) {
      fTarget = target;
    }

    public ObservingWindowSpec createDefaultOccultationWindow(String body) {
      SolarSystemTarget target = fTarget;

      // The target is the dependency, the body name the level-2 known value and "JWST" the level-2
      // added list, per the constructor's parameter names; setWithin(false) is applied before
      // returning.
      JwstDefaultOccultationWindow res = new JwstDefaultOccultationWindow(target, body, "JWST");
      res.setWithin(false);
      return res;
    }
  }
}
