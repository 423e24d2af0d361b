/*
 * Adapts a JwstVisit to the PcgVpVisit interface that the visit planner and PCG code consume. Most
 * values the planner reads are not computed on demand. Private methods marked as Cosi constraints
 * pull them from the delegate visit, its observation or its proposal and store them in PCE fields,
 * and the public getters return those stored values. Planner results flow the other way through
 * setters that forward to the delegate. The adapter also caches suitability windows together with
 * the date range they were computed for. setDelegate must run before anything else, since almost
 * every method goes through getDelegate().
 */
package edu.belsavel.jwst.apt.adapter;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal.VpDates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGBncFilter;
import edu.belsavel.pcg.model.PCGBncFilterList;
import edu.belsavel.pcg.model.PCGFilterList;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGTemplateList;
import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractPropertyChangeTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.Converter;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JPopupMenu;

/**
 * Wraps one JwstVisit delegate. Identity, target, timing and guiding values are served from PCE
 * fields. Instrument, diagnostics and scheduling calls are forwarded straight to the delegate,
 * mostly with a null check that returns null, false or nothing when no delegate is set.
 */
public class PcgVisitAdapter extends AbstractPropertyChangeTinaAdapter<JwstVisit> implements PcgVpVisit {

  /**
   * Read once when the class loads. getMaximumLinkSetSize therefore returns this snapshot and does
   * not query PrdManager again.
   */
  private static final int MAXIMUM_LINK_SET_SIZE = PrdManager.getInstance().getCurrentMaximumLinkSet();

  /**
   * Holds the diagnostics this adapter raises itself, keyed by source identifier. The
   * diagnosticAdded and diagnosticRemoved callbacks below notify the delegate instead.
   */
  private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Pcg Visit Adapter");

  // These final fields are defined as PCE fields.
  private final PCEField<String> fID = newPceField("ID", null);
  /**
   * Holds proposal and target numbers in the form "ppppp:ttt", filled by setTargetIDConstraint.
   */
  private final PCEField<String> fTargetID = newPceField("TargetID", null);
  /**
   * In degrees. Stays 0.0 unless the target is a fixed target with equatorial ICRS coordinates.
   */
  private final PCEField<Double> fRA = newPceField("ICRS Coordinates", 0.0);
  /**
   * Uncertainty in degrees. It is set whenever the position is equatorial, even when the
   * coordinates themselves are null.
   */
  private final PCEField<Double> fRAUnc = newPceField("ICRS Coordinates", 0.0);
  private final PCEField<Double> fDec = newPceField("ICRS Coordinates", 0.0);
  private final PCEField<Double> fDecUnc = newPceField("ICRS Coordinates", 0.0);
  /**
   * V2 and V3 offsets in degrees, taken from the first science pointing. They keep their previous
   * value when the visit has no science pointing.
   */
  private final PCEField<Double> fV2 = newPceField("V2", 0.0);
  private final PCEField<Double> fV3 = newPceField("V3", 0.0);
  private final PCEField<Date> fAfter = newPceField("After date", null);
  private final PCEField<Date> fBefore = newPceField("Before date", null);
  /**
   * Holds only the between-date pairs that have both an after and a before date. getBetweens
   * returns a sorted copy of it.
   */
  private final PCEField<List<PcgVpBetween>> fBetweens = newPceField("Between dates", null);
  private final PCEField<List<PcgVpOrientRange>> fOrientRanges = newPceField("Orient", null);

  /**
   * The phase fields below are written only while the delegate has phase specified. When phase is
   * turned off they keep their last values, so readers should check isPhaseSpecified first.
   */
  private final PCEField<Boolean> fIsPhaseSpecified = newPceField("Phase", false);
  /**
   * Zero-phase epoch as milliseconds since 1970, converted from a Julian date.
   */
  private final PCEField<Long> fZeroPhase = newPceField("Phase", 0L);
  /**
   * Period in milliseconds.
   */
  private final PCEField<Long> fPeriod = newPceField("Phase", 0L);
  private final PCEField<Float> fPhaseStart = newPceField("Phase", 0.0f);
  private final PCEField<Float> fPhaseEnd = newPceField("Phase", 0.0f);

  /**
   * PCG duration in milliseconds, rounded from the delegate's duration in seconds.
   */
  private final PCEField<Long> fDuration = newPceField("Overheads", 0L);
  private final PCEField<Date> fExecTime = newPceField("Execution Time", null);
  /**
   * Null when the delegate has no execution angle. The time and angle constraints reset these
   * fields to null instead of keeping stale values.
   */
  private final PCEField<Double> fExecAngle = newPceField("Execution V3PA", null);

  private final PCEField<String> fPcsMode = newPceField("PCS Mode", null);
  private final PCEField<String> fGuideStarID = newPceField("Guide Star ID", null);
  /**
   * Guider number as the delegate reports it. It is filed under the same "Guide Star ID" name as
   * the guide star ID field.
   */
  private final PCEField<Integer> fGuider = newPceField("Guide Star ID", null);
  private final PCEField<Double> fGuideStarBrightLimit = newPceField("Guide Star Limits", null);
  private final PCEField<Double> fGuideStarFaintLimit = newPceField("Guide Star Limits", null);
  private final PCEField<Double> fBackgroundNoiseTolerance = newPceField("Background Limited", null);
  private final PCEField<Boolean> fIsInCrowdedField = newPceField("Crowded Field", false);
  private final PCEField<Boolean> fIsGenericTarget = newPceField("Generic Target", false);
  private final PCEField<Boolean> fIsExternalTarget = newPceField("External Target", false);

  private final PCEField<String> fVisitType = newPceField("Visit Type", null);

  private final PCEField<Integer> fInitialOverheadDuration = newPceField("Initial Overhead Duration", 0);

  /**
   * Shared default for fLinks. updateLinksAndFirePropChange replaces it with a HashSet on its
   * first run.
   */
  public static final Collection<JwstLink> EMPTY_JWSTLINK_COLLECTION = new ArrayList<JwstLink>();
  private final PCEField<Collection<JwstLink>> fLinks = newPceField("Links", EMPTY_JWSTLINK_COLLECTION);

  private final PCEField<String> fProposalCycle = newPceField("Cycle", null);

  private final PCEField<Date> fMossPlanningStart = newPceField("MOSS Planning Start", null);
  private final PCEField<Date> fMossPlanningEnd = newPceField("MOSS Planning End", null);

  /**
   * Starts as true and is changed only through setWindowsUpToDate.
   */
  private final CosiBoolean windowsUpToDate = CosiBoolean.make(true);

  /**
   * Keep flag for cached planner data. isKeepingVpData reports it only while fTotalSuitability is
   * non-null.
   */
  private Boolean fKeepVpData = false;
  private PCGAbsoluteWindow fTotalSuitability = null;
  private PCGAbsoluteWindow fAngleSuitability = null;
  /**
   * The date range fTotalSuitability was computed for. isKeepingVpData(start, end) compares
   * against these values.
   */
  private Date fSuitabilityCalculationStart, fSuitabilityCalculationEnd;

  /**
   * Plain field rather than a PCE field. It is written only by setSpacecraftWindows.
   */
  private StDoubleSchedulingWindows fSpacecraftWindows = null;

  @Override
  public Diagnostic addDiagnostic(Object diagnosticSourceIdentifier, Diagnostic diagnostic) {
    return fDiagnosticMap.addDiagnostic(diagnosticSourceIdentifier, diagnostic);
  }

  @Override
  public void removeDiagnostic(Object diagnosticSourceIdentifier) {
    fDiagnosticMap.removeDiagnostic(diagnosticSourceIdentifier);
  }

  @Override
  public Object getDiagnosticKey(Diagnostic diagnostic) {
    return fDiagnosticMap.getKey(diagnostic);
  }

  /**
   * Diagnostic notifications for this adapter are passed on to the delegate visit rather than
   * handled here.
   */
  @Override
  public void diagnosticAdded(Object key, Diagnostic diagnostic) {
    getDelegate().diagnosticAdded(key, diagnostic);
  }

  @Override
  public void diagnosticRemoved(Object key, Diagnostic diagnostic) {
    getDelegate().diagnosticRemoved(key, diagnostic);
  }

  @Override
  public String getDiagnosticSourceName() {
    return "PcgVisitAdapter";
  }

  @Override
  public DiagnosticConstraintTextSource getIdentifier() {
    return null;
  }

  public void removeDiagnostic(Object diagnosticSourceIdentifier, Diagnostic diagnostic) {
    System.out.println("Huh?");
  }

  /**
   * super.setDelegate comes first so the delegate is already in place when Cosi completes
   * initialization for this class, because the constraint methods read getDelegate().
   */
  @Override
  public void setDelegate(JwstVisit delegate) {
    super.setDelegate(delegate);

    // Finish initialization
    Cosi.completeInitialization(this, PcgVisitAdapter.class);
  }

  @Override
  public Diagnosable getDiagnosable() {
    return getDelegate();
  }

  /**
   * Last total suitability stored by setCachedTotalSuitability, or null when none is cached.
   */
  public PCGAbsoluteWindow getCachedTotalSuitability() {
    return fTotalSuitability;
  }

  public PCGAbsoluteWindow getCachedAngleSuitability() {
    return fAngleSuitability;
  }

  /**
   * True only when keeping is on, a cached total suitability exists, and both dates equal the
   * range recorded with it. For example, data cached for January through March and requested for
   * January through April returns false. start and end must be non-null, because equals is called
   * on them.
   */
  public Boolean isKeepingVpData(Date start, Date end) {
    // If the dates change on a keepVpData setting then return false
    return isKeepingVpData() && start.equals(fSuitabilityCalculationStart) && end.equals(fSuitabilityCalculationEnd);
  }

  @Override
  public Boolean isKeepingVpData() {
    // If setKeepVpData is true but there is no data then return false
    return (fKeepVpData && getCachedTotalSuitability() != null);
  }

  /**
   * Setting true has no visible effect until a total suitability is cached.
   * setCachedTotalSuitability sets this flag itself.
   */
  @Override
  public void setKeepVpData(Boolean keepVpData) {
    this.fKeepVpData = keepVpData;
  }

  @Override
  public void setBackgroundNoise(List<PCGBackgroundNoiseData> backgroundNoiseData) {
    getDelegate().setBackgroundNoiseData(backgroundNoiseData);
  }

  /**
   * Adapts the visit's TINA document to PcgVpProposal on each call. Returns null without a
   * delegate.
   */
  @Override
  public PcgVpProposal getProposal() {
    if (getDelegate() == null) {
      return null;
    } else {
      return (PcgVpProposal) TinaAdapterFactory.adaptTo(getDelegate().getTinaDocument(), PcgVpProposal.class);
    }
  }

  @Override
  public String getID() {
    return fID.get();
  }

  /**
   * Builds a phase-one identifier from up to 5 letters of the PI last name followed by the last 5
   * letters of the title. For example, PI "O'Brien-Smith" becomes "OBrie" and title "Deep Field 2"
   * becomes "Field", giving "OBrieField". Returns null for phase-two proposals.
   */
  public String getPhase1PcgId() {
    // Requires a delegate whose observation belongs to a proposal document. Without assertions
    // enabled, a null here fails at the next dereference.
    assert getDelegate().getObservation() != null;
    JwstProposalSpecification propDoc = getDelegate().getObservation().getTinaDocument();
    assert propDoc != null;

    //Only for phase 1
    if (propDoc.isPhaseTwo()) return null;

    String piLastName = propDoc.getPrincipalInvestigatorLastName();
    String title = propDoc.getTitle();

    StringBuilder sb = new StringBuilder();
    //First element is pi last name, up to 5 characters
    if (piLastName != null) {
      // Strips everything but ASCII letters before taking the prefix, so an all-punctuation name
      // contributes nothing.
      piLastName = piLastName.replaceAll("[^a-zA-Z]+", "");
      int maxChars = Math.min(5, piLastName.length());
      sb.append(piLastName.substring(0, maxChars));

    }

    //Second element is the last 5 letters of the title (ignore anything that is not a letter)
    if (title != null && !title.isEmpty()) {
      title = title.replaceAll("[^a-zA-Z]+", "");

      // Math.max keeps titles shorter than 5 letters whole. For example, "M31" becomes "M", and
      // "M" is taken in full.
      sb.append(title.substring(Math.max(0, title.length() - 5), title.length()));
    }

    //If we don't have a Piname and a title, fall back to the UUID
    if (piLastName == null && title == null) {
      sb.append(propDoc.getUUID());
    }

    return sb.toString();
  }

  /**
   * Returns "" rather than null when no delegate is set. A delegate without an observation still
   * fails here.
   */
  public String getObsID() {
    if (getDelegate() == null) {
      return "";
    } else {
      return getDelegate().getObservation().getNumberAsString();
    }
  }

  /**
   * Packs the observation and visit numbers into one int. For example, observation 12 and visit 3
   * give 12003. Visit numbers of 1000 or more overlap the next observation's range.
   */
  public int getIntNumber() {
    return getDelegate().getObservation().getNumber() * 1000 + getDelegate().getNumber();
  }

  /**
   * Builds "ppppp:ooo:vvv" with zero padding. For example, proposal 1234, observation 5 and visit
   * 2 give "01234:005:002". A missing proposal, proposal number or observation contributes 0.
   */
  @CosiConstraint
  private void setIDConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final PcgVpProposal parent = getProposal();
    final JwstObservation obs = getDelegate().getObservation();
    final String id = String.format("%05d:%03d:%03d",
        (parent == null || parent.getProposalNumber() == null) ? 0 : parent.getProposalNumber(),
        (obs == null || obs.getNumber() == null) ? 0 : obs.getNumber(),
        getDelegate().getNumber());
    fID.set(id);
  }

  @Override
  public Collection<PcgVpLink> getLinkedEdges() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  @Override
  public String getTargetID() {
    return fTargetID.get();
  }

  /**
   * Only NumberedTarget supplies a number; any other target, including null, uses 0. For example,
   * proposal 1234 and target 7 give "01234:007".
   */
  @CosiConstraint(priority = 30)
  private void setTargetIDConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final PcgVpProposal parent = getProposal();
    final Target target = getDelegate().getTarget();
    final Integer targetNumber = (target instanceof NumberedTarget) ? ((NumberedTarget) target).getNumber() : Integer.valueOf(0);
    final String id = String.format("%05d:%03d",
        (parent == null || parent.getProposalNumber() == null) ? 0 : parent.getProposalNumber(),
        targetNumber);
    fTargetID.set(id);
  }

  /**
   * Checks the delegate's target acquisition pointings; requires a delegate.
   */
  @Override
  public boolean hasTargetAcqPointing() {
    return !getDelegate().getTargetAcqPointings().isEmpty();
  }

  /**
   * Returns a fresh list of science pointings without parallels, each adapted to PcgVpPointing.
   * Changes to the list do not reach the visit.
   */
  @Override
  public List<PcgVpPointing> getPointings() {
    final List<PcgVpPointing> pointings = new ArrayList<>();
    for (JwstPointing p : getDelegate().getSciencePointingsWithoutParallels()) {
      pointings.add((PcgVpPointing) TinaAdapterFactory.adaptTo(p, PcgVpPointing.class));
    }
    return pointings;
  }


  /**
   * Same as getPointings, but the source list also includes target acquisition pointings.
   */
  public List<PcgVpPointing> getAcqAndSciencePointings() {
    final List<PcgVpPointing> pointings = new ArrayList<>();
    for (JwstPointing p : getDelegate().getAllPointingsWithoutParallels()) {
      pointings.add((PcgVpPointing) TinaAdapterFactory.adaptTo(p, PcgVpPointing.class));
    }
    return pointings;
  }

  @Override
  public double getRa() {
    return fRA.get();
  }

  /**
   * Writes RA only for a fixed target with non-null equatorial coordinates. In every other case
   * the field keeps its previous value, initially 0.0.
   */
  @CosiConstraint(priority = 30)
  private void setRAConstraint() {
    if (getDelegate() == null) {
      return;
    }
    Double ra = 0.0;
    final Target target = getDelegate().getTarget();
    if (target instanceof FixedTarget) {
      final TargetPosition tp = ((FixedTarget) target).getPosition();
      if (tp instanceof EquatorialPosition) {
        final Coords icrs = ((EquatorialPosition) tp).getCoordinates();
        if (icrs != null) {
          fRA.set(icrs.ra().inDegrees());
        }
      }
    }
  }

  @Override
  public double getRaUncertainty() {
    return fRAUnc.get();
  }

  @CosiConstraint(priority = 30)
  private void setRAUncConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final Target target = getDelegate().getTarget();
    if (target instanceof FixedTarget) {
      final TargetPosition tp = ((FixedTarget) target).getPosition();
      if (tp instanceof EquatorialPosition) {
        fRAUnc.set(((EquatorialPosition) tp).getRaUncertaintyDegrees());
      }
    }
  }

  /**
   * Proper motion, epoch and parallax are always reported as 0.0.
   */
  @Override
  public double getRaProperMotion() {
    return 0.0;
  }


  @Override
  public double getDec() {
    return fDec.get();
  }

  @CosiConstraint(priority = 30)
  private void setDecConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final Target target = getDelegate().getTarget();
    if (target instanceof FixedTarget) {
      final TargetPosition tp = ((FixedTarget) target).getPosition();
      if (tp instanceof EquatorialPosition) {
        final Coords icrs = ((EquatorialPosition) tp).getCoordinates();
        if (icrs != null) {
          fDec.set(icrs.dec().inDegrees());
        }
      }
    }
  }

  @Override
  public double getDecUncertainty() {
    return fDecUnc.get();
  }

  @CosiConstraint(priority = 30)
  private void setDecUncConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final Target target = getDelegate().getTarget();
    if (target instanceof FixedTarget) {
      final TargetPosition tp = ((FixedTarget) target).getPosition();
      if (tp instanceof EquatorialPosition) {
        fDecUnc.set(((EquatorialPosition) tp).getDecUncertaintyDegrees());
      }
    }
  }

  @Override
  public double getDecProperMotion() {
    return 0.0;
  }

  @Override
  public double getV2() {
    return fV2.get();
  }

  /**
   * Uses the first science pointing only. Later pointings do not affect V2.
   */
  @CosiConstraint(priority = 30)
  private void setV2Constraint() {
    if (getDelegate() == null) {
      return;
    }
    JwstPointing p = getDelegate().getFirstSciencePointing();
    if (p != null) {
      fV2.set(p.getV2V3().v2().inDegrees());
    }
  }

  @Override
  public double getV3() {
    return fV3.get();
  }

  /**
   * Mirrors setV2Constraint for the V3 component of the same first science pointing.
   */
  @CosiConstraint(priority = 30)
  private void setV3Constraint() {
    if (getDelegate() == null) {
      return;
    }
    JwstPointing p = getDelegate().getFirstSciencePointing();
    if (p != null) {
      fV3.set(p.getV2V3().v3().inDegrees());
    }
  }

  @Override
  public double getEpoch() {
    return 0.0;
  }

  @Override
  public double getAnnualParallax() {
    return 0.0;
  }

  /**
   * Only JwstMovingTarget targets get a MOSS script; all others return null. The script dates come
   * from the ForScript resolvers, while planningRequested reflects only whether the observer set
   * either date.
   */
  @Override
  public String getMossScript() {
    if (getDelegate() == null) {
      return null;
    }
    final Target target = getDelegate().getTarget();
    // These getters return the PCE copies of the observer's own dates, which stay null when the
    // observer set none, unlike the resolved script dates.
    final boolean planningRequested = getMossPlanningStart() != null || getMossPlanningEnd() != null;
    if (target instanceof JwstMovingTarget) {
      return getDelegate().getObservation().getMOSSScript(getDelegate(), getMossPlanningStartForScript(), getMossPlanningEndForScript(), planningRequested);
    } else {
      return null;
    }
  }

  public Date getMossPlanningStart() {
    return fMossPlanningStart.get();
  }

  /**
   * Copies the observer's MOSS planning start from the observation's observing windows container.
   * The value may be null.
   */
  @CosiConstraint(priority = 30)
  private void setMossPlanningStartConstraint() {
    if (getDelegate() == null || getDelegate().getObservation() == null) {
      return;
    }
    final JwstObservation observation = getDelegate().getObservation();
    if (observation != null) {
      fMossPlanningStart.set(observation.getObservingWindowsContainer().getMossPlanningStart().get());
    }
  }

  /**
   * Resolution order: the observer's date, then the overridden VpDates.START shifted by the
   * cycle-begin pad, then the proposal's nominal start. Requires a delegate with an observation.
   */
  private Date getMossPlanningStartForScript() {
    final JwstObservation observation = getDelegate().getObservation();

    // First look for MOSS planning start set by the observer
    Date mossPlanningDate = observation.getObservingWindowsContainer().getMossPlanningStart().get();
    if (mossPlanningDate != null) {
      return mossPlanningDate;
    }

    // Next look for an overridden MOSS planning start
    mossPlanningDate = VpDates.START.getOverriddenDate();
    if (mossPlanningDate != null) {
      return JwstProposalSpecification.addCycleBeginPad(mossPlanningDate);
    }

    // If neither are set use the nominal MOSS planning start
    return observation.getTinaDocument().getNominalMossPlanningStart();
  }

  public Date getMossPlanningEnd() {
    return fMossPlanningEnd.get();
  }

  @CosiConstraint(priority = 30)
  private void setMossPlanningEndConstraint() {
    if (getDelegate() == null || getDelegate().getObservation() == null) {
      return;
    }
    final JwstObservation observation = getDelegate().getObservation();
    if (observation != null) {
      fMossPlanningEnd.set(observation.getObservingWindowsContainer().getMossPlanningEnd().get());
    }
  }

  /**
   * Same order as the start resolver. An overridden VpDates.END date is returned as is, without
   * the cycle-begin pad.
   */
  private Date getMossPlanningEndForScript() {
    final JwstObservation observation = getDelegate().getObservation();

    // First look for MOSS planning end set by the observer
    Date mossPlanningDate = observation.getObservingWindowsContainer().getMossPlanningEnd().get();
    if (mossPlanningDate != null) {
      return mossPlanningDate;
    }

    // Next look for an overridden MOSS planning end
    mossPlanningDate = VpDates.END.getOverriddenDate();
    if (mossPlanningDate != null) {
      return mossPlanningDate;
    }

    // If neither are set use the nominal MOSS planning end
    return observation.getTinaDocument().getNominalMossPlanningEnd();
  }

  /**
   * Re-fires every property change from the observation's observing windows container on this
   * adapter, using the same name and values. Listeners on the adapter therefore see window edits.
   * This does nothing when the observation is null, but it assumes a delegate.
   */
  @CosiConstraint
  private void cosiObservingWindowsListener() {
    Optional.ofNullable(getDelegate().getObservation())
        .map(observation -> observation.getObservingWindowsContainer())
        .ifPresent(container -> container.addPropertyChangeListener(e -> firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue())));
  }

  @Override
  public Date getAfter() {
    return fAfter.get();
  }

  @CosiConstraint(priority = 30)
  private void setAfterConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fAfter.set(getDelegate().getAfter());
  }

  @Override
  public Date getBefore() {
    return fBefore.get();
  }

  @CosiConstraint(priority = 30)
  private void setBeforeConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fBefore.set(getDelegate().getBefore());
  }

  /**
   * Returns a new list sorted by after date. The stored list keeps its order, and entries with
   * equal after dates keep their relative order.
   */
  @Override
  public List<PcgVpBetween> getBetweens() {
    // Sort the betweens by their after date
    return fBetweens.get().stream().sorted((a, b) -> {
      return a.getAfter().compareTo(b.getAfter());
    }).collect(Collectors.toList());
  }

  /**
   * Between pairs missing either date are dropped. Each kept BetweenDates is cast to PcgVpBetween,
   * so the delegate's between objects must implement that interface.
   */
  @CosiConstraint(priority = 30)
  private void setBetweensConstraint() {
    if (getDelegate() == null) {
      return;
    }
    // Only keep betweens that have both dates
    final List<PcgVpBetween> betweens = new ArrayList<>();
    for (BetweenDates b : getDelegate().getBetweens()) {
      if (b.getAfter() != null && b.getBefore() != null) {
        betweens.add((PcgVpBetween) b);
      }
    }
    fBetweens.set(betweens);
  }

  @Override
  public boolean isPhaseSpecified() {
    return fIsPhaseSpecified.get();
  }

  @CosiConstraint(priority = 30)
  private void setIsPhaseSpecifiedConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fIsPhaseSpecified.set(getDelegate().isPhaseSpecified());
  }

  @Override
  public long getZeroPhase() {
    return fZeroPhase.get();
  }

  /**
   * The Julian-date zero phase is converted to a Date and stored as epoch milliseconds. A failed
   * conversion stores 0.
   */
  @CosiConstraint(priority = 30)
  private void setZeroPhaseConstraint() {
    if (getDelegate() == null) {
      return;
    }
    if (getDelegate().isPhaseSpecified()) {
      final Date date = Converter.convertJDToDate(getDelegate().getZeroPhase());
      fZeroPhase.set(date == null ? 0 : date.getTime());
    }
  }

  @Override
  public long getPeriod() {
    return fPeriod.get();
  }

  /**
   * The period is stored in milliseconds. For example, a 2.5 day period is 216000 s and is stored
   * as 216000000.
   */
  @CosiConstraint(priority = 30)
  private void setPeriodConstraint() {
    if (getDelegate() == null) {
      return;
    }
    if (getDelegate().isPhaseSpecified()) {
      final Duration period = getDelegate().getPeriod();
      fPeriod.set(period == null ? 0 : Math.round(period.getValueInUnits(Duration.SECONDS) * 1000.0));
    }
  }

  @Override
  public double getPhaseStart() {
    return fPhaseStart.get();
  }

  /**
   * Narrowed to float for storage and widened back to double by getPhaseStart. A null start stores
   * 0.
   */
  @CosiConstraint(priority = 30)
  private void setPhaseStartConstraint() {
    if (getDelegate() == null) {
      return;
    }
    if (getDelegate().isPhaseSpecified()) {
      final Double start = getDelegate().getPhaseStart();
      fPhaseStart.set(start == null ? 0f : (float) start.doubleValue());
    }
  }

  @Override
  public double getPhaseEnd() {
    return fPhaseEnd.get();
  }

  /**
   * Uses the delegate's normalized phase end rather than the raw value. A null stores 0.
   */
  @CosiConstraint(priority = 30)
  private void setPhaseEndConstraint() {
    if (getDelegate() == null) {
      return;
    }
    if (getDelegate().isPhaseSpecified()) {
      final Double end = getDelegate().getNormalizedPhaseEnd();
      fPhaseEnd.set(end == null ? 0f : (float) end.doubleValue());
    }
  }

  @Override
  public long getDuration() {
    return fDuration.get();
  }

  /**
   * Seconds are scaled to milliseconds and rounded. For example, 1234.5678 s is stored as 1234568.
   * A null duration stores 0.
   */
  @CosiConstraint(priority = 30)
  private void setDurationConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final Duration duration = getDelegate().getPcgDuration();
    fDuration.set(duration == null ? 0 : Math.round(duration.getValueInUnits(Duration.SECONDS) * 1000.0));
  }

  /**
   * Returns a new list ordered by minimum orient. The stored list is left unsorted.
   */
  @Override
  public List<PcgVpOrientRange> getOrientRanges() {
    // Sort the orient ranges by their minimum orient
    return fOrientRanges.get().stream().sorted(Comparator.comparingDouble(PcgVpOrientRange::getMinOrient))
        .collect(Collectors.toList());
  }

  /**
   * A scheduled MSA APA requirement, when present, is the only orient range sent. Otherwise every
   * specified range that does not cover the full circle is sent, except the planned MSA APA
   * requirement.
   */
  @CosiConstraint(priority = 30)
  private void setOrientRangesConstraint() {
    if (getDelegate() == null || getDelegate().getObservation() == null) {
      return;
    }
    final List<PcgVpOrientRange> orientRanges = new ArrayList<>();

    // Add Scheduled MSA APA as specified range to pcg
    MsaScheduledApaRequirement msaScheduledApaRequirement = getDelegate().getObservation().getRequirements().getMsaScheduledApaRequirement();
    if (msaScheduledApaRequirement != null) {
      orientRanges.add((PcgVpOrientRange) TinaAdapterFactory.adaptTo(msaScheduledApaRequirement, PcgVpOrientRange.class));
    } else {
      // If there is no Scheduled MSA APA - add the other specified, non-full orient ranges, leaving out the Planned MSA APA
      MsaPlannedApaRequirement msaPlannedApaRequirement = getDelegate().getObservation().getRequirements().getMsaPlannedApaRequirement();
      for (OrientRange orientRange : getDelegate().getOrientRanges()) {
        // The planned MSA APA is excluded by identity (!=), so only that exact requirement object
        // is skipped.
        if (orientRange.isSpecified() && !orientRange.fullRangeSpecified() && orientRange != msaPlannedApaRequirement) {
          orientRanges.add((PcgVpOrientRange) TinaAdapterFactory.adaptTo(orientRange, PcgVpOrientRange.class));
        }
      }
    }
    fOrientRanges.set(orientRanges);
  }

  @Override
  public String getPcsMode() {
    return fPcsMode.get();
  }

  @CosiConstraint(priority = 30)
  private void setPcsModeConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fPcsMode.set(getDelegate().getPcsModeAsString());
  }

  @Override
  public String getGuideStarID() {
    return fGuideStarID.get();
  }

  @CosiConstraint(priority = 30)
  private void setGuideStarIDConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fGuideStarID.set(getDelegate().getGuideStarID());
  }

  @Override
  public Integer getGuider() {
    return fGuider.get();
  }

  @CosiConstraint(priority = 30)
  private void setGuiderConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fGuider.set(getDelegate().getGuider());
  }

  public Double getGuideStarBrightLimit() {
    return fGuideStarBrightLimit.get();
  }

  /**
   * Any missing link, from delegate through guide star limits, leaves the field with its previous
   * value instead of clearing it. The faint limit below works the same way.
   */
  @CosiConstraint(priority = 30)
  private void setGuideStarBrightLimitConstraint() {
    Optional.ofNullable(getDelegate())
        .map(JwstVisit::getObservation)
        .map(JwstObservation::getRequirements)
        .map(JwstSpecialRequirements::getGuideStarLimits)
        .map(GuideStarLimitsRequirement::getGuideStarBrightLimit)
        .ifPresent(fGuideStarBrightLimit::set);
  }

  public Double getGuideStarFaintLimit() {
    return fGuideStarFaintLimit.get();
  }

  @CosiConstraint(priority = 30)
  private void setGuideStarFaintLimitConstraint() {
    Optional.ofNullable(getDelegate())
        .map(JwstVisit::getObservation)
        .map(JwstObservation::getRequirements)
        .map(JwstSpecialRequirements::getGuideStarLimits)
        .map(GuideStarLimitsRequirement::getGuideStarFaintLimit)
        .ifPresent(fGuideStarFaintLimit::set);
  }

  public Double getBackgroundNoiseTolerance() {
    return fBackgroundNoiseTolerance.get();
  }

  @CosiConstraint(priority = 30)
  private void setBackgroundNoiseToleranceConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fBackgroundNoiseTolerance.set(getDelegate().getBackgroundNoiseTolerance());
  }

  public Boolean isInCrowdedField() {
    return fIsInCrowdedField.get();
  }

  @CosiConstraint(priority = 30)
  private void setIsInCrowdedFieldConstraint() {
    if (getDelegate() != null) {
      fIsInCrowdedField.set(getDelegate().isInCrowdedField());
    }
  }

  /**
   * The following setters write planner results back onto the delegate visit and require a
   * delegate.
   */
  @Override
  public void setMazUsage(Double mazUsage) {
    getDelegate().setMazUsage(mazUsage);
  }

  @Override
  public void setUsableGuideStarDuration(Duration usableGuideStarDuration) {
    getDelegate().setUsableGuideStarDuration(usableGuideStarDuration);
  }

  @Override
  public Duration getUsableGuideStarDuration() {
    return getDelegate().getUsableGuideStarDuration();
  }

  @Override
  public void setSchedulableAngles(List<AngleRange> orientRanges) {
    getDelegate().setSchedulableAngles(orientRanges);
  }

  public boolean isGenericTarget() {
    return fIsGenericTarget.get();
  }

  /**
   * Read from the observation, not the visit. The field stays unchanged while the observation is
   * null.
   */
  @CosiConstraint(priority = 30)
  private void setIsGenericTargetConstraint() {
    if (getDelegate() == null || getDelegate().getObservation() == null) {
      return;
    }

    final boolean isGenericTarget = getDelegate().getObservation().isGenericTarget();
    fIsGenericTarget.set(isGenericTarget);
  }

  @Override
  public boolean isExternalTarget() {
    return fIsExternalTarget.get();
  }

  /**
   * Computed on each call rather than stored. Note that getMossScript tests for JwstMovingTarget
   * instead of these two types.
   */
  public boolean isMovingTarget() {
    if (getDelegate() == null || getDelegate().getTarget() == null) {
      return false;
    }
    Target target = getDelegate().getTarget();
    return (target instanceof SolarSystemTarget) || (target instanceof JwstSolarSystemTarget.JwstMovingTargetShadow);
  }

  /**
   * The external target flag is the delegate's isPointed value.
   */
  @CosiConstraint(priority = 30)
  private void setIsExternalTargetConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fIsExternalTarget.set(getDelegate().isPointed());
  }

  public String getVisitType() {
    return fVisitType.get();
  }

  /**
   * Read live from the observation's special requirements. Returns false without a delegate or
   * observation.
   */
  @Override
  public boolean hasBackgroundLimitedSr() {
    if (getDelegate() == null || getDelegate().getObservation() == null) {
      return false;
    }
    return getDelegate().getObservation().getRequirements().hasBackgroundLimited();
  }

  /**
   * Stores the visit type's toString text, so readers compare strings rather than enum values.
   */
  @CosiConstraint(priority = 30)
  private void setVisitTypeConstraint() {
    if (getDelegate() == null) {
      return;
    }
    final JwstVisit visit = getDelegate();
    if (visit == null) {
      return;
    }
    fVisitType.set(visit.getVisitType().toString());
  }

  public int getInitialOverheadDuration() {
    return fInitialOverheadDuration.get();
  }

  /**
   * Taken from the delegate's PCG timings, not from getTimings, which
   * setSmartAccountingInitialSlew uses.
   */
  @CosiConstraint(priority = 30)
  private void setInitialOverheadDurationConstraint() {
    if (getDelegate() == null) {
      return;
    }
    fInitialOverheadDuration.set(getDelegate().getPcgTimings().getInitialOverheadDuration());
  }

  /**
   * Collects the links that involve this visit from the proposal into a set and replaces the field
   * only when the set differs. On the first run the stored value is the shared ArrayList, which a
   * Set never equals, so it is replaced even when there are no links.
   */
  @CosiConstraint(priority = 30)
  private void updateLinksAndFirePropChange() {
    // Only update the links (and so fire a property change) when they actually change
    final JwstVisit visit = getDelegate();
    if (visit == null) {
      return;
    }

    final JwstProposalSpecification proposal = visit.getTinaDocument();
    if (proposal == null) {
      return;
    }
    // A HashSet drops duplicate links and makes the comparison ignore order.
    Set<JwstLink> allLinks = Sets.newHashSet(JwstLink.getLinksWithVisit(proposal, visit));

    if (!Objects.equals(allLinks, fLinks.get())) {
      fLinks.set(allLinks);
    }
  }

  // Always return true: every property is treated as affecting the visit planner.
  @Override
  public boolean doesPropertyAffectVp(String property) {
    return true;
  }

  /**
   * Tool data access is forwarded to the delegate. Without a delegate, reads return null and
   * writes are dropped.
   */
  @Override
  public JdomBinding getToolData(String toolName) {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().getToolData(toolName);
  }

  @Override
  public ToolData getToolToolData() {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().getToolToolData();
  }

  @Override
  public void putToolData(String toolName, JdomBinding data) {
    if (getDelegate() == null) {
      return;
    }
    getDelegate().putToolData(toolName, data);
  }

  @Override
  public void diagnosticChange(Diagnostic oldD, Diagnostic newD) {
    if (getDelegate() != null) {
      getDelegate().diagnosticChange(oldD, newD);
    }
  }

  @Override
  public List<Diagnostic> getDiagnostics() {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().getDiagnostics();
  }

  @Override
  public boolean shouldDisplay(Diagnostic diag) {
    if (getDelegate() == null) {
      return false;
    }
    return getDelegate().shouldDisplay(diag);
  }

  @Override
  public Severity getMaximumDiagnosticSeverity() {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().getMaximumDiagnosticSeverity();
  }

  @Override
  public String getNameForDiagnostic() {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().getNameForDiagnostic();
  }

  @Override
  public boolean hasErrors() {
    if (getDelegate() == null) {
      return false;
    }
    return getDelegate().hasErrors();
  }

  @Override
  public Vector getComponentPcfs() {
    return null;
  }

  /**
   * Adapts the observation to PcgVpVisitGroup and casts the result to StVisitGroup. The adapter
   * returned for observations must implement both.
   */
  @Override
  public StVisitGroup getVisitGroup() {
    return (StVisitGroup) TinaAdapterFactory.adaptTo(getDelegate().getObservation(), PcgVpVisitGroup.class);
  }

  @Override
  public Date getEndDate() {
    return null;
  }

  @Override
  public Date getExecTime() {
    return fExecTime.get();
  }

  public Double getExecAngle() { return fExecAngle.get(); }
  /**
   * Unlike most constraints, this one clears the field to null when the delegate or its execution
   * angle is missing. The execution time constraint below does the same.
   */
  @CosiConstraint(priority = 30)
  public void setExecAngle() {
    Optional.ofNullable(getDelegate())
        .map(JwstVisit::getExecutionAngle)
        .ifPresentOrElse(fExecAngle::set, () -> fExecAngle.set(null));
  }

  @CosiConstraint(priority = 30)
  private void setExecTime() {
    Optional.ofNullable(getDelegate())
        .map(JwstVisit::getExecutionTime)
        .ifPresentOrElse(fExecTime::set, () -> fExecTime.set(null));
  }

  @Override
  public StDoubleSchedulingWindows getSpacecraftWindows() {
    return fSpacecraftWindows;
  }

  @Override
  public void setSpacecraftWindows(StDoubleSchedulingWindows spacecraftWindows) {
    this.fSpacecraftWindows = spacecraftWindows;
  }

  @Override
  public boolean shouldDisplayMazWindows() {
    return getDelegate().shouldDisplayMazWindows();
  }

  @Override
  public StDoubleSchedulingWindows getPlanWindows() {
    return null;
  }

  @Override
  public JPopupMenu getPopup() {
    return null;
  }

  @Override
  public StDoubleSchedulingWindows getPropagatedPlanWindows() {
    return null;
  }

  @Override
  public StDoubleSchedulingWindows getColorMapWindows() {
    return null;
  }

  /**
   * The scheduling-tool ID is the "ppppp:ooo:vvv" string kept by setIDConstraint.
   */
  @Override
  public String getStId() throws StDataUnavailableException {
    return getID();
  }

  @Override
  public String getStIdPropertyName() {
    return null;
  }

  @Override
  public String getStName() throws StDataUnavailableException {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().toString();
  }

  @Override
  public String getStNamePropertyName() {
    return null;
  }

  @Override
  public Class getStPreferredVisitInterface() throws StDataUnavailableException {
    return PcgVpVisit.class;
  }

  @Override
  public String getStPreferredVisitInterfacePropertyName() {
    return null;
  }

  /**
   * Returns a new empty Vector on every call, for both comments and diagnostics.
   */
  @Override
  public Vector getStVisitComments() {
    return new Vector();
  }

  @Override
  public Vector getStVisitDiagnostics() {
    return new Vector();
  }

  @Override
  public Date getStartDate() {
    return null;
  }
  // Must return the same result as the JwstVisit toString()
  @Override
  public String toString() {
    if (getDelegate() == null) {
      return null;
    }
    return getDelegate().toString();
  }

  @Override
  public String getScienceMode() {
    return getDelegate().getScienceMode();
  }

  @Override
  public PCGInstrument getInstrument() {
    return getDelegate().getInstrument();
  }

  @Override
  public String getDetectorName() {
    return getDelegate().getDetectorName();
  }

  @Override
  public String getDetectorType() {
    return getDelegate().getDetectorType();
  }

  @Override
  public String getObsmode() {
    return getDelegate().getObsmode();
  }

  @Override
  public String getSpectralElement() {
    return getDelegate().getSpectralElement();
  }

  /**
   * Includes primary filters only, sorted by their text names so the list order does not depend on
   * the delegate's order.
   */
  public PCGFilterList getPcgFilters() {
    PCGFilterList filterList = new PCGFilterList();
    for (JwstFilter filter : getDelegate().getPrimaryFilters().stream().sorted(Comparator.comparing(JwstFilter::toString)).collect(Collectors.toList())) {
      filterList.getFilterName().add(filter.toString());
    }
    return filterList;
  }

  /**
   * Includes parallel filters. Each filter is tagged with the instrument name taken from the class
   * its type is nested in, and the list is sorted by instrument and then by filter name. For
   * example, MIRI F560W sorts before NIRCAM F200W.
   */
  public PCGBncFilterList getBncFilters() {
    PCGBncFilterList filterList = new PCGBncFilterList();
    List<PCGBncFilter> filters = new ArrayList<>();
    for (JwstFilter filter : getDelegate().getAllFiltersIncludingParallels()) {
      PCGBncFilter pcgFilter = new PCGBncFilter();
      // Filter classes must be nested in a class. getDeclaringClass returns null for top-level
      // classes, and the equals calls below would then throw.
      Class declaringInstrument = filter.getClass().getDeclaringClass();
      // Filters declared in any other class, FGS included, get "". The empty name sorts ahead of
      // every named instrument.
      String instrument = "";
      if (declaringInstrument.equals(MiriInstrument.class)) {
        instrument = "MIRI";
      } else if (declaringInstrument.equals(NirCamInstrument.class)) {
        instrument = "NIRCAM";
      } else if (declaringInstrument.equals(NirissInstrument.class)) {
        instrument = "NIRISS";
      } else if (declaringInstrument.equals(NirSpecInstrument.class)) {
        instrument = "NIRSPEC";
      }
      pcgFilter.setFilterName(filter.toString());
      pcgFilter.setInstrument(instrument);
      filters.add(pcgFilter);
    }
    Collections.sort(filters, new Comparator<PCGBncFilter>() {
      @Override
      public int compare(PCGBncFilter a, PCGBncFilter b) {
        int instrumentCompare = a.getInstrument().compareTo(b.getInstrument());
        if (instrumentCompare != 0) {
          return instrumentCompare;
        }
        return a.getFilterName().compareTo(b.getFilterName());
      }
    });
    filterList.getFilter().addAll(filters);
    return filterList;
  }

  /**
   * Names follow the order returned by getObservationTemplates.
   */
  public PCGTemplateList getTemplateNames() {
    List<JwstTemplate> templateNames = getObservationTemplates();
    PCGTemplateList templateList = new PCGTemplateList();

    for (JwstTemplate template : templateNames) {
      templateList.getName().add(template.getName());
    }

    return templateList;
  }

  /**
   * Coordinated-parallel observations contribute their whole parallel template set. Any other
   * observation contributes its single template.
   */
  private List<JwstTemplate> getObservationTemplates() {
    List<JwstTemplate> templateNames = new ArrayList<>();
    JwstObservation obs = getDelegate().getObservation();
    if (obs.isCoordinatedParallel()) {
      templateNames.addAll(getDelegate().getObservation().getParallelTemplateSet());
    } else {
      templateNames.add(obs.getTemplate());
    }
    return templateNames;
  }

  @Override
  public String getCentralWavelength() {
    return getDelegate().getCentralWavelength();
  }

  @Override
  public String getSlit() {
    return getDelegate().getSlit();
  }

  @Override
  public String getAcqmode() {
    return getDelegate().getAcqmode();
  }

  @Override
  public Double getGain() {
    return getDelegate().getGain();
  }

  @Override
  public String getReadoutPattern() {
    return getDelegate().getReadoutPattern();
  }

  @Override
  public Integer getNgroups() {
    return getDelegate().getNgroups();
  }

  /**
   * Returns null for a visit with no exposures, otherwise the first entry in the delegate's
   * exposure list.
   */
  private JwstExposureSpecification getFirstExposure() {
    List<JwstExposureSpecification> it = getDelegate().getExposures();
    if (it.isEmpty()) {
      return null;
    } else {
      return it.get(0);
    }
  }

  /**
   * Adapts the link set last stored by updateLinksAndFirePropChange, not a fresh query of the
   * proposal.
   */
  @Override
  public Collection<PcgVpLink> getVisitLinks() {
    return TinaAdapterFactory.adaptAll(fLinks.get(), PcgVpLink.class);
  }

  @Override
  public int getMaximumLinkSetSize() {
    return MAXIMUM_LINK_SET_SIZE;
  }

  @Override
  public void setSchedulable(boolean schedulable) {
    if (getDelegate() != null) {
      getDelegate().setSchedulable(schedulable);
    }
  }

  @Override
  public void setMaximumSchedulingWindowDuration(long duration) {
    if (getDelegate() != null) {
      getDelegate().setMaximumSchedulingWindowDuration(duration);
    }
  }

  @Override
  public void setSchedulableWindows(List<VpSchedulableWindow> windows) {
    if (getDelegate() != null) {
      getDelegate().setSchedulableWindows(windows);
    }
  }

  @Override
  public void setFieldOfRegardWindows(List<VpSchedulableWindow> windows) {
    if (getDelegate() != null) {
      getDelegate().setFieldOfRegardWindows(windows);
    }
  }

  /**
   * Reads the flag from the proposal information. Returns false when the visit has no proposal,
   * but requires a delegate.
   */
  @Override
  public boolean isUnschedulabilityExplained() {
    final JwstProposalSpecification proposal = getDelegate().getTinaDocument();
    if (proposal == null) {
      return false;
    }

    return proposal.getProposalInformation().isUnschedulabilityExplained();
  }

  @Override
  public boolean isSmartAccountingSupported() {
    return true;
  }

  @Override
  public void setSmartAccountingSlew(Integer duration) {
    if (getDelegate() != null) {
      getDelegate().setSmartAccountingSlew(duration);
    }
  }

  /**
   * Copies the initial slew duration from the delegate's timings into its smart accounting slew
   * and returns that value. Returns null without a delegate.
   */
  @Override
  public Integer setSmartAccountingInitialSlew() {
    if (getDelegate() == null) {
      return null;
    }
    final int duration = getDelegate().getTimings().getInitialSlewDuration();
    getDelegate().setSmartAccountingSlew(duration);
    return duration;
  }

  // Marks whether the windows for this visit are up to date.
  @Override
  public void setWindowsUpToDate(boolean upToDate) {
    windowsUpToDate.set(upToDate);
  }

  @Override
  public boolean getWindowsUpToDate() {
    return windowsUpToDate.get();
  }

  /**
   * The cycle is stored in fProposalCycle but has no getter on this adapter.
   */
  @CosiConstraint(priority = 30)
  private void setProposalCycleConstraint() {
    if (getDelegate() == null || getDelegate().getTinaDocument() == null) {
      return;
    }
    fProposalCycle.set(getDelegate().getTinaDocument().getProposalCycle());
  }

  public Boolean getSegmentGuideStar() {
    return getDelegate().isSegmentGuideStarSpecified();
  }

  /**
   * For a moving target shadow, the level-1 name comes from the science target it shadows. Other
   * target types return null.
   */
  public String getSolarSystemTargetLevel1() {
    Target target = getDelegate().getTarget();
    if (target instanceof SolarSystemTarget) {
      SolarSystemTarget s = (SolarSystemTarget) target;
      return s.getLevel1();
    } else if (target instanceof JwstSolarSystemTarget.JwstMovingTargetShadow) {
      JwstSolarSystemTarget.JwstMovingTargetShadow s = (JwstSolarSystemTarget.JwstMovingTargetShadow) target;
      return s.getScienceTarget().getLevel1();
    } else {
      return null;
    }
  }

  /**
   * False when there is no delegate.
   */
  public Boolean isPlanningVisit() {
    return Optional.ofNullable(getDelegate())
        .map(JwstVisit::isMsaPlanningState)
        .orElse(false);
  }

  @Override
  public boolean isSchedulable() {
    if (getDelegate() != null) {
      return getDelegate().isSchedulable();
    }
    return false;
  }

  /**
   * Records the date range the suitability was computed for and turns keeping on. A later
   * isKeepingVpData call with a different range then returns false.
   */
  public void setCachedTotalSuitability(Date calculateStartTime, Date calculateEndTime, PCGAbsoluteWindow totalSuitability) {
    this.fSuitabilityCalculationStart = calculateStartTime;
    this.fSuitabilityCalculationEnd = calculateEndTime;
    fTotalSuitability = totalSuitability;
    setKeepVpData(true);
  }

  /**
   * Stored without a date range and not considered by isKeepingVpData.
   */
  @Override
  public void setCachedAngleSuitability(PCGAbsoluteWindow angleSuitability) {
    fAngleSuitability = angleSuitability;
  }

  /**
   * Returns the detector only for FGS observations. The template is then cast to FgsTemplate, so
   * an FGS observation must carry an FGS template or null.
   */
  public String getFgsDetector() {
    final JwstObservation observation = getDelegate().getObservation();
    assert (observation != null);

    if (observation.getInstrument() instanceof FgsInstrument) {
      final FgsTemplate fgsTemplate = (FgsTemplate) observation.getTemplate();
      if (fgsTemplate != null) {
        return fgsTemplate.getDetectorAsString();
      }
    }

    return null;
  }

  @Override
  public Integer getSmartAccountingSlew() {
    return getDelegate().getSmartAccountingSlew();
  }

  public boolean isSmartAccountingUpToDate() {
    return getDelegate().isSmartAccountingUpToDate();
  }

}
