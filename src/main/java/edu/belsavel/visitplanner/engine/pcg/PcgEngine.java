package edu.belsavel.visitplanner.engine.pcg;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.AllVisitsContainer;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal.VpDates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.help.ToolHelpInfo;
import edu.belsavel.jwst.PCG;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGAngleRange;
import edu.belsavel.pcg.model.PCGAngleRangeList;
import edu.belsavel.pcg.model.PCGDiagnostic;
import edu.belsavel.pcg.model.PCGDuration;
import edu.belsavel.pcg.model.PCGLink;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGMovingTargetGuideStarUsability;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGSameSchedulingSetVisitCost;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitIDList;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGVisitResult;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.schedulability.model.StAngleRange;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindow;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityRollReportData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.schedulability.model.StSchedulingWindowList;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Dates;
import edu.belsavel.util.Duration;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.propertyregistration.ObjectProperty;
import edu.belsavel.util.propertyregistration.PropertyRegistrar;
import edu.belsavel.util.propertyregistration.PropertyRegistrarAdapter;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.engine.DefaultVpEngine;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class PcgEngine extends DefaultVpEngine<PcgVpVisit> {

  /**
   * Compared against a constraint's ID, not its type: the constraint with this ID fills the
   * visit-level windows and is left out of the component window list.
   */
  private static final String TOTAL_SUITABILITY = "Total Suitability";
  /**
   * Constraint type used in three places: it is moved to the head of the component window list,
   * drives the usage fraction in computeMazUsage, and supplies the spacecraft windows for visits
   * that display them.
   */
  private static final String METEOROID_AVOIDANCE_TYPE = "maz";

  /**
   * When a constraint of this type is present, field-of-regard constraints are dropped from the
   * component list and this one is shown under the "Field of Regard" label instead; it is also a
   * report key in fReportLabelsMap.
   */
  private static final String OFF_NORMAL_WINDOWS_TYPE = "off-normal";

  private static final String FIELD_OF_REGARD_WINDOWS_TYPE = "field-of-regard";

  private static final String SMART_ACCOUNTING_PROPERTY = "pcg.run.smartaccounting";
  /**
   * Read once when the engine is built, defaulting to "true"; only the exact string "false" makes
   * groupByRunSet fall back to the base grouping.
   */
  private final String sSmartAccountingProperty = System.getProperty(SMART_ACCOUNTING_PROPERTY, "true");

  /**
   * Shown when even the version probe to the server fails, both from getVersion and from the error
   * path of computeWindows.
   */
  private static final String UNABLE_TO_CONTACT_PCG_MESSAGE =
          "<html><b>Unable to contact the Proposal Constraint Generator.</b><br/><br/>" +
                  "The server could be down but please check your connection.<br/>" +
                  "If this error persists, please restart APT.</html>";

  /**
   * Formats the start and end of the report date range with a day, abbreviated month and
   * four-digit year.
   */
  private final SimpleDateFormat fDateFormat = new SimpleDateFormat("dd MMM yyyy");

  /**
   * Builds the link sets that getLinkSets turns into lists.
   */
  private final PcgLinkSetMaker fLinkSetMaker = new PcgLinkSetMaker();

  /**
   * Static, so registrations and listeners are shared by every engine instance rather than held
   * per engine.
   */
  private static final PropertyRegistrar VISIT_LISTENER = new PropertyRegistrarAdapter();

  //
  // Report Construction Dictionary : PCG Window type -> Roll Report Labels
  //
  private final Map<String, List<String>> fReportLabelsMap = new LinkedHashMap<>();

  /**
   * Cached server version; null means it has not been fetched yet or was cleared by resetVersion.
   */
  private String fPcgVersion;

  static {
    // Runs once when the class is loaded, so the client knows the application version before this
    // class makes any server call.
    PcgNetworkClient.setAptVersion(AbstractTinaController.getController().getApplicationShortVersion());
  }

  /******************************************************************************************
   *
   * Constructors
   *
   ******************************************************************************************/

  public PcgEngine() {
    // This should go into a resource at some point.

    fReportLabelsMap.put("guide-star", new ArrayList<>(Arrays.asList("Guide Star Availability Analysis For Visit", "Guide Star constraint")));
    // Insertion order of this LinkedHashMap sets the order in which reports are built: guide-star,
    // off-normal, then roll-total. In each list, element 0 is the report title and element 1 the
    // instructions, as read by createReport.
    fReportLabelsMap.put(OFF_NORMAL_WINDOWS_TYPE, new ArrayList<>(Arrays.asList("Sun Roll Analysis For Visit", "Sun Roll constraint")));
    fReportLabelsMap.put("roll-total", new ArrayList<>(Arrays.asList("Total Roll Analysis For Visit", "All Roll constraints combined")));

    fPcgVersion = null;
  }

  /******************************************************************************************
   *
   * Version management
   *
   ******************************************************************************************/

  @Override
  public String getVersion(StVisit proposal) {
    // The server is queried only while nothing is cached, so repeated calls cost one network round
    // trip until resetVersion clears the field.
    if (StringUtils.isNullOrEmpty(fPcgVersion)) {
      try {
        fPcgVersion = PcgNetworkClient.getVersion();
        MessageLogger.getInstance().write(Level.FINE, this, "PCG Version: " + fPcgVersion);
      } catch (PcgException e) {
        // On failure the field stays null, so the method returns null and the next call tries the
        // server again.
        MessageLogger.getInstance().writeWarning(this, UNABLE_TO_CONTACT_PCG_MESSAGE, false);
      }
    }
    return fPcgVersion;
  }

  /**
   * Clearing the cache makes the next getVersion call contact the server again.
   */
  @Override
  public void resetVersion() {
    fPcgVersion = null;
  }

  /******************************************************************************************
   *
   * Windows and Diagnostics
   *
   ***************************************************************************************/

  @Override
  public StSchedulabilityResults computeVisitSchedulingWindows(List<PcgVpVisit> visits,
                                                               Date vpUserSelectedStartDate,
                                                               Date vpUserSelectedEndDate,
                                                               boolean increment,
                                                               boolean removeVisitsWithOverriddenSchedulabilityDataFromIncrementalRun,
                                                               boolean showSmartAccountingGui) {
    // Smart accounting is only requested when all visits in the proposal are being run.
    boolean incCompute = visits.size()==visits.get(0).getProposal().getNumberOfVisits();

    // Without explicit dates, fall back on dates derived from the visits and the proposal.
    Date startDate = vpUserSelectedStartDate != null ? vpUserSelectedStartDate : getStartDate(visits);
    // getStartDate and getEndDate index visits.get(0), so this method expects a non-empty visit
    // list, as does the incCompute line above.
    Date endDate = vpUserSelectedEndDate != null ? vpUserSelectedEndDate : getEndDate(visits);

    // These defaults are returned unchanged when PCG is disabled or the call fails;
    // schedulabilityError stays empty unless an exception is caught.
    Diagnostic[] engineDiagnostics = new Diagnostic[0];
    StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[0];
    String schedulabilityError = "";

    // Drop kept data for visits whose kept data does not cover the requested dates
    visits.stream().forEach(visit -> {
      // A visit keeps its stored data only if that data covers the whole requested range;
      // otherwise it is cleared here so it counts toward the visits to compute below.
      if (!visit.isKeepingVpData(startDate, endDate)) {
        visit.setKeepVpData(false);
      }
    });

    // Counted after the reset above, so it includes visits whose kept data did not cover the new
    // dates.
    int numberOfVisitsToCompute = (int) visits.stream().filter(v -> !v.isKeepingVpData()).count();

    try {
      // When PCG is disabled visitResults stays empty, so any visit that needs computing leads to
      // the fatal diagnostic below.
      if (PCG.isEnabled()) {
        visitResults = getStSchedulabilityVisitResults(visits, startDate, endDate, incCompute);
        if (incCompute)
          AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, "Smart accounting process");
      }
    } catch (Exception e) {
      // The full stack trace becomes the body of the fatal diagnostic built below.
      schedulabilityError = ExceptionStack.getStackTrace(e);
    }

    // If the PCG returns fewer than the requested result visits, return an error.
    if (visitResults.length < numberOfVisitsToCompute) {
      // Example: 5 visits with 2 keeping their data means 3 to compute; if the server call returns
      // null, visitResults has length 0, which is less than 3, so this single error is reported
      // both on the proposal results and at the top level.
      engineDiagnostics = new Diagnostic[]{
              new Diagnostic(this, this, Diagnostic.ERROR, "Fatal error encountered while computing schedulabilty!",
                      schedulabilityError)};
      // Records a process exit status alongside the diagnostic.
      ExitStatus.put(100);
    }

    // Return an Array with Proposal Results
    return new StSchedulabilityResults(
            "PCG",
            startDate,
            endDate,
            new StSchedulabilityProposalResults[]{
                    new StSchedulabilityProposalResults(0, visitResults, engineDiagnostics,
                            new StSchedulabilityAncillaryData[]{})},
            engineDiagnostics,
            new StSchedulabilityAncillaryData[]{});
  }

  /****************************************************************************************
   * Deadline support in Visit Planner
   *
   * An overridden date wins; otherwise the earliest of the visit start dates and the
   * proposal scheduling start is used.
   *
   ******************************************************************************************/
  private Date getStartDate(List<PcgVpVisit> visits) {
    Date earliestVisitDate = null;
    // A user-overridden start date takes precedence over anything derived from visit exec times or
    // the proposal.
    if (VpDates.START.getOverriddenDate() != null) {
      return VpDates.START.getOverriddenDate();
    }
    for (PcgVpVisit visit : visits) {
      earliestVisitDate = Dates.earliest(earliestVisitDate, getStartDate(visit));
    }
    // The proposal's scheduling start takes part in the comparison, so the result is never later
    // than it when both are set.
    return Dates.earliest(visits.get(0).getProposal().getSchedulingStart(), earliestVisitDate);
  }

  private Date getEndDate(List<PcgVpVisit> visits) {
    // An overridden date wins; otherwise the latest of the visit end dates and the
    // proposal scheduling end is used.
    Date latestVisitDate = null;
    if (VpDates.END.getOverriddenDate()!=null) {
      return VpDates.END.getOverriddenDate();
    }
    for (PcgVpVisit visit : visits) {
      latestVisitDate = Dates.latest(latestVisitDate, getEndDate(visit));
    }
    // The proposal's scheduling end takes part in the comparison, so the result is never earlier
    // than it when both are set.
    return Dates.latest(visits.get(0).getProposal().getSchedulingEnd(), latestVisitDate);
  }

  /****************************************************************************************
   *
   * Deadline support in Visit Planner
   *
   * Returns one day before the visit's exec time, or null if the visit has no exec time.
   *
   ****************************************************************************************/
  public static Date getStartDate(PcgVpVisit visit) {
    // Example: an exec time at noon on the 10th gives noon on the 9th, since Calendar.add steps
    // back one calendar day in the default time zone.
    Date executionDate = visit.getExecTime();
    if (executionDate != null) {
      Calendar startDateCal = Calendar.getInstance();
      startDateCal.setTime(executionDate);
      startDateCal.add(Calendar.DATE, -1);
      return startDateCal.getTime();
    }

    return null;
  }
  /****************************************************************************************
   *
   * Deadline support in Visit Planner
   *
   * Returns one month after the visit's exec time, or null if the visit has no exec time.
   *
   ****************************************************************************************/
  public static Date getEndDate(PcgVpVisit visit) {
    Date executionDate = visit.getExecTime();
    if (executionDate != null) {
      Calendar endDateCal = Calendar.getInstance();
      endDateCal.setTime(executionDate);
      // Calendar.add on MONTH clamps the day, so an exec time on 31 January gives the last day of
      // February rather than spilling into March.
      endDateCal.add(Calendar.MONTH, 1);
      return endDateCal.getTime();
    }

    return null;
  }

  /****************************************************************************************
   *
   * Returns the link sets of the given visits, each as a list of visits.
   *
   ****************************************************************************************/
  @Override
  public List<List<VpVisit>> getLinkSets(List visits) {
    // Each link set is copied into a new list, whose order follows the set's iteration order.
    List<List<VpVisit>> outputLinksets = new ArrayList<List<VpVisit>>();
    List<Set<PcgVpVisit>> linkSets = fLinkSetMaker.getLinkSets(visits);
    for (Set<PcgVpVisit> linkset : linkSets) {
      List<VpVisit> visitsInLinkset = Lists.newArrayList();
      visitsInLinkset.addAll(linkset);
      outputLinksets.add(visitsInLinkset);
    }
    return outputLinksets;
  }

  /****************************************************************************************
   *
   * Registers the visit and adds the observer as a listener on it.
   * @param observer
   * @param stVisit
   *
   ****************************************************************************************/
  @Override
  public void addVisitListener(RegisteredPropertyListener observer, StVisit stVisit) {
    // A visit is registered again on every call, and the observer is then attached to that
    // registration.
    VISIT_LISTENER.register(new ObjectProperty[]{
            new ObjectProperty(stVisit)}, stVisit);
    VISIT_LISTENER.addRegisteredPropertyListener(observer, stVisit);
  }

  /****************************************************************************************
   *
   * Removes the observer from the visit.
   * @param observer
   * @param stVisit
   *
   ****************************************************************************************/
  @Override
  public void removeVisitListener(RegisteredPropertyListener observer, StVisit stVisit) {
    // Only the listener is removed; the visit's registration in VISIT_LISTENER is left in place.
    VISIT_LISTENER.removeRegisteredPropertyListener(observer, stVisit);
  }

  /******************************************************************************************
   * Traverse the PCGResult and create an array of Schedulability Visits Results from it.
   *
   ******************************************************************************************/
  private StSchedulabilityVisitResults[] getStSchedulabilityVisitResults(List<PcgVpVisit> visits, Date startDate, Date endDate,
                                                                         boolean increment) {

    // Reset the current accounting sets; they are filled in again from the new results.
    if (visits.size() > 0
        && visits.get(0).getProposal() != null) {
      // Smart accounting sets are cleared before the server call, so if the call fails or returns
      // no same-scheduling sets, the proposal is left with none.
      visits.get(0).getProposal().setSmartAccountingSets(null);
      visits.stream().forEach((v) -> {
        // A visit whose windows were stale loses its kept data, then every visit is marked up to
        // date in advance of the new results.
        if (!v.getWindowsUpToDate()) {
          v.setKeepVpData(false);
        }
        v.setWindowsUpToDate(true);
      });
    }

    StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[0];

    // A null result means the server call failed; the method then returns an empty array and the
    // caller reports the fatal error.
    PCGResult windowResults = computeWindows(visits, startDate, endDate, increment);
    if (windowResults != null) {

      // Visit results whose constraints were not calculated are skipped.
      int nbVisitResultToAccountFor = (int) windowResults.getVisits().getVisitResult().stream()
              .filter(vr -> vr.isConstraintNotCalculated() == null || !vr.isConstraintNotCalculated()).count();
      // Sized to the results the server actually calculated, not to the number of visits.
      visitResults = new StSchedulabilityVisitResults[nbVisitResultToAccountFor];

      Severity severityWhenUnschedulable = null;
      int persistedResultIndex = 0;
      // Results are read by the same index as visits, so the server list must line up with the
      // visit list. Example: 4 visits where result 2 is flagged not calculated gives an array of
      // 3, and visits 0, 1 and 3 fill slots 0, 1 and 2.
      for (int currentIndex = 0; currentIndex < visits.size(); currentIndex++) {
        PCGVisitResult visitResult = windowResults.getVisits().getVisitResult().get(currentIndex);
        PcgVpVisit visit = visits.get(currentIndex);

        // A null flag counts as calculated, the same test used for the count above.
        if (visitResult.isConstraintNotCalculated() != null && visitResult.isConstraintNotCalculated()) {
          continue;
        }

        // The severity follows this visit's own explanation of its unschedulability.
        severityWhenUnschedulable = visit.isUnschedulabilityExplained() ? Diagnostic.WARNING : Diagnostic.ERROR;

        // Visits with an exec time may start before the requested start date.
        Date eventualStart = startDate;
        // A visit with an exec time gets windows from one day before that time when that is
        // earlier than the requested start.
        if (visit.getExecTime()!=null) {
          eventualStart = Dates.earliest(startDate, getStartDate(visit));
        }

        // The end date is not widened the same way, so windows after endDate are dropped unless
        // they are non-zero Execution windows.
        StVisitSchedulingWindows stVisitSchedulingWindows =
                getStVisitSchedulingWindows(visit, visitResult, eventualStart, endDate);

        // Following list is possibly updated with diagnostics from inside the PCGResults.
        List<Diagnostic> visitDiagnostics = getDiagnostics(windowResults, visit);

        // If the visit is Un-schedulable, add error diagnostics
        if (!stVisitSchedulingWindows.isThereASchedulableWindow()) {
          assert severityWhenUnschedulable != null;
          visitDiagnostics.add(new Diagnostic(
                  this, visit, severityWhenUnschedulable, "Unschedulable Visit", "Unschedulable Visit"));
        }

        // Cached suitability is cleared first so a visit whose new result has no usable windows
        // does not keep values from an earlier run.
        visit.setCachedTotalSuitability(startDate, endDate, null);
        visit.setCachedAngleSuitability(null);
        if (visitResult.getConstraints() != null) {
          List<PCGAbsoluteWindow> constraints = visitResult.getConstraints().getConstraint();
          PCGAbsoluteWindow totalAbsoluteWindow =
                  (PCGAbsoluteWindow) constraints.stream()
                          .filter(w -> w.getType().equals("total"))
                          .findAny()
                          .orElse(null);
          if (totalAbsoluteWindow != null && totalAbsoluteWindow.getWindowlist() != null) {
            // Make sure at least one window is non-zero.
            if (totalAbsoluteWindow.getWindowlist().getWindow().stream().anyMatch(w -> w.getValue() > 0)) {
              visit.setCachedTotalSuitability(startDate, endDate, totalAbsoluteWindow);

              // Angle suitability is looked at only after a usable total, and is cached only if
              // "roll-total" also has a positive window.
              PCGAbsoluteWindow rollAbsoluteWindow =
                      (PCGAbsoluteWindow) constraints.stream()
                              .filter(w -> w.getType().equals("roll-total"))
                              .findAny()
                              .orElse(null);
              if (rollAbsoluteWindow != null && rollAbsoluteWindow.getWindowlist() != null) {
                if (rollAbsoluteWindow.getWindowlist().getWindow().stream().anyMatch(w -> w.getValue() > 0)) {
                  visit.setCachedAngleSuitability(rollAbsoluteWindow);
                }
              }
            }
          }
        }

        // Add the visit's own PCG diagnostics
        if (visitResult.getVisitDiagnostics() != null) {
          for (PCGDiagnostic diagnostic : visitResult.getVisitDiagnostics().getDiagnostic()) {
            // Server diagnostics without a name or a body are skipped rather than shown as blank
            // messages.
            if (diagnostic.getName() == null || diagnostic.getBody() == null) {
              continue;
            }

            // Level "W" maps to warning and "E" to error; any other level string keeps
            // Severity.NONE.
            Severity severity = Severity.NONE;
            switch (diagnostic.getLevel()) {
              case "W":
                severity = Severity.WARNING;
                break;
              case "E":
                severity = Severity.ERROR;
                break;
            }
            visitDiagnostics.add(new Diagnostic(this, visit, severity, diagnostic.getName(), diagnostic.getBody()));
          }
        }

        // Stores the usage fraction from computeMazUsage, which is 0 when there are no maz windows
        // or no schedulable time.
        visit.setMazUsage(computeMazUsage(stVisitSchedulingWindows));
        // Null when the server sent no moving-target guide star data.
        visit.setUsableGuideStarDuration(getUsableGuideStarDuration(visitResult));

        // Spacecraft windows are built only for visits that display maz windows; other visits get
        // null.
        visit.setSpacecraftWindows(
                (visit.shouldDisplayMazWindows())
                        ? getMeteoroidAvoidanceWindow(visitResult, startDate, endDate)
                        : null);
        if (visitResult.getBackgroundNoiseData() != null) {
          visit.setBackgroundNoise(visitResult.getBackgroundNoiseData().getNoiseData());
        }
        // Only background-limited visits without an exec time need noise values, so only those get
        // an error when the values are missing or empty.
        if (visit.hasBackgroundLimitedSr() && visit.getExecTime() == null
            && (visitResult.getBackgroundNoiseData() == null
                || visitResult.getBackgroundNoiseData().getNoiseData().isEmpty())) {
          visitDiagnostics.add(
              new Diagnostic(this, visit, Severity.ERROR,
                             "Background noise values not returned by the constraint calculation server",
                             "The constraint calculation server did not return the background noise values on\n" +
                                     "a Background Limited visit."));
        }

        // persistedResultIndex moves only for visits that were calculated, so the array has no
        // gaps.
        visitResults[persistedResultIndex++] =
                new StSchedulabilityVisitResults(
                        visit,
                        stVisitSchedulingWindows,
                        visitDiagnostics.toArray(new Diagnostic[visitDiagnostics.size()]),
                        createReportData(visit, stVisitSchedulingWindows, startDate, endDate));

      }
      // Update the smart accounting slews from the same scheduling sets.
      if (windowResults.getSameSchedulingSets() != null) {
        // Slews are updated once, after all visits are processed, and only when the server
        // returned same-scheduling sets.
        if (windowResults.getSameSchedulingSets().getSameSchedulingSet() != null) {
          updateSmartAccountingSlews(visits,
                  windowResults.getSameSchedulingSets().getSameSchedulingSet());
        }
      }

    }
    return visitResults;
  }

  /**
   * Uses the first constraint of type "maz"; a visit with none gets 0.
   */
  private double computeMazUsage(StVisitSchedulingWindows windows) {
    return windows.getConstraintsSchedulingWindows()
            .stream()
            .filter((w) -> METEOROID_AVOIDANCE_TYPE.equals(w.getType()))
            .findFirst()
            .map((w) -> computeMazUsage(w.getSchedulingWindows(), windows.getSchedulingWindows()))
            .orElse(0d);
  }

  /**
   * Each step returns empty on a null value, so missing data at any level gives null. The server
   * value is divided by 1000 before it becomes seconds, for example 90500 gives 90 seconds.
   */
  private Duration getUsableGuideStarDuration(PCGVisitResult visitResult) {
    return Optional.ofNullable(visitResult)
            .map(PCGVisitResult::getMovingTargetGuideStarUsability)
            .map(PCGMovingTargetGuideStarUsability::getUsableGuideStarDuration)
            .map(PCGDuration::getValue)
            .map(i -> i / 1000)
            .map(Duration::seconds)
            .orElse(null);
  }

  /**
   * Returns the fraction of schedulable time not covered by positive maz windows. Example:
   * schedulable windows totalling 10 hours, of which 4 hours overlap positive maz windows, give 1
   * - 4/10 = 0.6.
   */
  private double computeMazUsage(StSchedulingWindowList mazWindows, StSchedulingWindowList schedulingWindows) {
    long schedulableDuration = 0;
    long schedulableAndNonMazAvoidanceDuration = 0;
    for (StSchedulingWindow sw : schedulingWindows.getWindowCollection()) {
      StDoubleSchedulingWindow w = (StDoubleSchedulingWindow) sw;
      if (w.getSchedulingValue() > 0) {
        schedulableDuration += w.toTimeRange().getDuration();
        for (StSchedulingWindow mazSw : mazWindows.getWindowCollection()) {
          StDoubleSchedulingWindow mazWindow = (StDoubleSchedulingWindow) mazSw;
          if (mazWindow.getSchedulingValue() > 0) {
            if (w.toTimeRange().overlaps(mazWindow.toTimeRange())) {
              schedulableAndNonMazAvoidanceDuration += w.toTimeRange().intersect(mazWindow.toTimeRange()).getDuration();
            }
          }
        }
      }
    }
    // Guards against division by zero when no window has a positive value.
    if (schedulableDuration == 0) {
      return 0; //in this case, usage is irrelevant!
    }
    double usage = 1 - ((double) schedulableAndNonMazAvoidanceDuration / (double) schedulableDuration);
    return usage;
  }

  private StSchedulabilityAncillaryData[] createReportData(PcgVpVisit visit, StVisitSchedulingWindows stVisitSchedulingWindows,
                                                           Date vpStart, Date vpEnd) {
    // Every window type in the labels map is tried; types missing from this visit's windows yield
    // null and are left out of the array.
    final Set<String> windowTypes = fReportLabelsMap.keySet();
    List<StSchedulabilityAncillaryData> reportList = new ArrayList<StSchedulabilityAncillaryData>();

    for (String threadID : windowTypes) {
      StSchedulabilityAncillaryData data =
              createReport(visit, stVisitSchedulingWindows, threadID, fReportLabelsMap.get(threadID), vpStart, vpEnd);
      if (data != null) {
        reportList.add(data);
      }
    }

    return reportList.toArray(new StSchedulabilityAncillaryData[reportList.size()]);
  }

  private StSchedulabilityAncillaryData createReport(PcgVpVisit visit, StVisitSchedulingWindows stVisitSchedulingWindows,
                                                     String threadID, List<String> reportLabels, Date start, Date end) {
    StSchedulabilityAncillaryData data = null;

    // Null when the visit has no constraint windows of this type, which is how createReportData
    // leaves that report out.
    final StDoubleConstraintSchedulingWindows windows = getWindowsOfType(stVisitSchedulingWindows, threadID);

    if (windows != null) {
      // Pattern "000.00" pads to three integer digits and two decimals, so an RA of 5.5 prints as
      // "005.50" and 123.4 as "123.40".
      NumberFormat degreeFormat = new DecimalFormat("000.00");

      String position = "RA: " + degreeFormat.format(visit.getRa()) + " Dec: " + degreeFormat.format(visit.getDec());
      String visitID = visit.getStName();
      String startFormat = this.fDateFormat.format(start);
      String endFormat = this.fDateFormat.format(end);
      String dateString = startFormat + " - " + endFormat;
      String reportTitle = reportLabels.get(0);
      String reportInstructions = reportLabels.get(1);

      // The report holds every window of this type for the visit, and its date string shows the
      // requested range rather than the visit's eventual start.
      StSchedulabilityRollReportData mRollData = new StSchedulabilityRollReportData(visit, reportTitle,
              null,
              visitID, dateString, position, reportInstructions, "V3PA", windows);
      String reportDescription = "Visit " + visitID;
      data = new StSchedulabilityAncillaryData(reportTitle, "Roll Range Report", reportDescription, mRollData);
    }

    return data;
  }

  /**
   * Returns the first StDoubleConstraintSchedulingWindows of type 'constraintName' from 'stVisitSchedulingWindows',
   * or null if there were no constraints found with that type name. null return values are normal.
   */
  public StDoubleConstraintSchedulingWindows getWindowsOfType(
          StVisitSchedulingWindows stVisitSchedulingWindows, String constraintName) {
    // Null input or a null constraint list gives null, the same as finding no match.
    if (stVisitSchedulingWindows != null
            && stVisitSchedulingWindows.getConstraintsSchedulingWindows() != null) {
      for (StConstraintSchedulingWindows w : stVisitSchedulingWindows
              .getConstraintsSchedulingWindows()) {
        if (w.getType() != null) {
          if (w.getType().equals(constraintName)) {
            // The cast expects constraint windows of this type to be the double-valued kind, which
            // is what getComponentStConstraintSchedulingWindows builds.
            return (StDoubleConstraintSchedulingWindows) w;
          }
        }
      }
    }
    return null;
  }

  /****************************************************************************************
   *
   * Stores the smart accounting slews from the same scheduling sets on the visits and
   * keeps the sets in the proposal.
   *
   ****************************************************************************************/
  private void updateSmartAccountingSlews(List<PcgVpVisit> visits, List<PCGSameSchedulingSet> nots) {
    // If two visits share an ID, the later one in the list is the one the map returns.
    Map<String, PcgVpVisit> visitListById = new HashMap<String, PcgVpVisit>(visits.size());
    for (PcgVpVisit visit : visits) {
      visitListById.put(visit.getID(), visit);
    }
    for (PCGSameSchedulingSet linkset : nots) {
      List<PCGSameSchedulingSetVisitCost> visitCosts = linkset.getEstimatedVisitCosts();
      for (PCGSameSchedulingSetVisitCost visitCost : visitCosts) {
        String visitID = visitCost.getVisitId();
        PcgVpVisit visit = visitListById.get(visitID);
        // Only visits that are in this run and are external targets are updated; cost entries for
        // other visits are ignored.
        if (visit != null && visit.isExternalTarget()) {
          // For the first visit in a sequence, its own initial slew is written back into the cost
          // entry rather than taken from the server; later visits take the server's slew, or null
          // if their windows are stale.
          if (visitCost.getSequenceNumber()!=0) {
            if (visit.getWindowsUpToDate() == false) {
              visit.setSmartAccountingSlew(null);
            } else {
              visit.setSmartAccountingSlew(visitCost.getVisitSlewSeconds());
            }
          } else {
            // The first visit in the sequence takes its initial slew from the visit.
            visitCost.setVisitSlewSeconds(visit.setSmartAccountingInitialSlew());
          }
        }
      }
    }
    // put this data into the proposal for later retrieval
    if (visits.get(0).getProposal() != null) {
          // The proposal keeps an immutable copy so later changes to the server's list do not
          // affect it; Guava's copy also drops entries that are equal to one another.
          visits.get(0).getProposal().setSmartAccountingSets(ImmutableSet.copyOf(nots));
    }
  }

  /**
   * Returns a StVisitSchedulingWindows object of all the windows from 'constraints'.
   */
  private StVisitSchedulingWindows getStVisitSchedulingWindows(PcgVpVisit visit, PCGVisitResult constraints, Date startDate,
                                                               Date endDate) {
    // Component windows are built first and passed to the constructor; the visit-level windows are
    // then filled from the total constraint.
    final List<StConstraintSchedulingWindows> canonicalWindows = getComponentStConstraintSchedulingWindows(constraints, startDate, endDate);

    final StDoubleVisitSchedulingWindows retval = new StDoubleVisitSchedulingWindows(
            visit, canonicalWindows, new StSchedulabilityAncillaryData[]{});

    try {
      // Every constraint whose ID is "Total Suitability" adds to the same visit-level windows.
      for (PCGAbsoluteWindow constraint : constraints.getConstraints().getConstraint()) {
        if (TOTAL_SUITABILITY.equals(constraint.getID())) {
          populateStWindows(constraint, retval, startDate, endDate);
        }
      }
    }  catch (StModelException e) {
      MessageLogger.getInstance().writeError(this, "Error creating schedulability windows");
      e.printStackTrace();
    }
    return retval;
  }

  /**
   * Returns a List<StConstraintSchedulingWindows> containing a representation of each of the
   * component-level windows in 'constraints'.
   */
  private List<StConstraintSchedulingWindows> getComponentStConstraintSchedulingWindows(PCGVisitResult constraints, Date startDate,
                                                                                        Date endDate) {
    final List<StConstraintSchedulingWindows> retVal = new ArrayList<StConstraintSchedulingWindows>();
    // When off-normal windows are present, the field-of-regard windows are skipped.
    boolean offNormalInConstraints = constraints.getConstraints().getConstraint().stream().anyMatch(c -> OFF_NORMAL_WINDOWS_TYPE.equals(c.getType()));

    for (PCGAbsoluteWindow constraint : constraints.getConstraints().getConstraint()) {
      String ID = constraint.getID();
      String constraintName = constraint.getType();

      // The total constraint goes to the visit-level windows instead, and field-of-regard is
      // dropped only when off-normal stands in for it.
      if (TOTAL_SUITABILITY.equals(ID)
              || (offNormalInConstraints && FIELD_OF_REGARD_WINDOWS_TYPE.equals(constraintName))) {
        continue;
      }
      final StDoubleConstraintSchedulingWindows toAdd;
      try {
        // Off-normal windows are shown as the Field of Regard.
        ID = addConstraintUrl(OFF_NORMAL_WINDOWS_TYPE.equals(constraintName) ? "Field of Regard" : ID);
        // The linked label serves as the ID, the display names and the lookup name, and the type
        // is kept for getWindowsOfType and computeMazUsage.
        StConstraintDescription stConstraint = new StConstraintDescription(ID, constraintName, new String[]{ID},
                new String[]{ID});
        stConstraint.setToolTipText("");
        toAdd = new StDoubleConstraintSchedulingWindows(stConstraint);
        populateStWindows(constraint, toAdd, startDate, endDate);
        // Each maz constraint goes to index 0, so if there are several, the last one processed
        // ends up first.
        if (METEOROID_AVOIDANCE_TYPE.equals(constraintName)) {
          // Meteoroid avoidance goes to the top of the list.
          retVal.add(0, toAdd);
        } else {
          retVal.add(toAdd);
        }
      } catch (StModelException e) {
        // A constraint whose windows fail to build is left out, and the other constraints are
        // still added.
        e.printStackTrace();
      }
    }
    return retVal;
  }

  /**
   * Returns an StDoubleSchedulingWindows object representing all the meteoroid avoidance windows from 'constraints',
   * or NULL if none of the windows in 'constraints' are named "maz" (METEOROID_AVOIDANCE_TYPE).
   */
  private StDoubleSchedulingWindows getMeteoroidAvoidanceWindow(PCGVisitResult constraints, Date startDate, Date endDate) {
    // Only the first constraint of type "maz" is used; null is returned when there is none, which
    // leaves the visit's spacecraft windows null.
    for (PCGAbsoluteWindow constraint : constraints.getConstraints().getConstraint()) {
      if (METEOROID_AVOIDANCE_TYPE.equals(constraint.getType())) {
        final StDoubleSchedulingWindows retval = new StDoubleSchedulingWindows();
        try {
          populateStWindows(constraint, retval, startDate, endDate);
        } catch (StModelException e) {
          e.printStackTrace();
        }
        // Returned even when populating failed partway, so it may hold only some of the windows.
        return retval;
      }
    }
    return null;
  }

  /**
   * Wraps the constraint name in a link to its help page.
   */
  private String addConstraintUrl(String constraintName) {
    // Example: "Earth Avoidance" becomes a link to the constraints help URL plus the earth_const
    // anchor, with "Earth Avoidance" as the link text. An unknown name adds no anchor, so the link
    // points to the help page itself.
    return "<a href=\"" + ToolHelpInfo.VP_JWST_CONSTRAINTS.getUrl() + getConstraintUrlTag(constraintName) + "\">" + constraintName + "</a>";
  }

  /**
   * Returns the help page anchor for the constraint name, or an empty string if there is none.
   */
  private String getConstraintUrlTag(String constraintName) {
    String prefix = "#APTVisitPlannerConstraints-";
    String suffix = "";

    // Checks run in order and the first match wins: a name starting with "AFTER" gets after_const
    // even if it contains "AFTER Visit", while the visit_after anchor applies only when "AFTER
    // Visit" appears later in the name.
    if (constraintName.startsWith("AFTER")) {
      suffix = prefix + "after_const";
    } else if (constraintName.startsWith("BEFORE")) {
      suffix = prefix + "before_const";
    } else if (constraintName.startsWith("V3 PA RANGE")) {
      suffix = prefix + "V3PA_const";
    } else if (constraintName.contains("AFTER Visit")) {
      suffix = prefix + "visit_after";
    } else if (constraintName.startsWith("GROUP Visits")) {
      suffix = prefix + "group_within";
    } else if (constraintName.startsWith("SEQUENCE Visits")) {
      suffix = prefix + "sequence_within";
    } else if (constraintName.startsWith("PA OFFSET Visit")) {
      suffix = prefix + "pa_offset";
    } else if (constraintName.startsWith("SAME V3 PA Visits")) {
      suffix = prefix + "same_v3pa";
    } else {
      // Names not caught by the prefix checks must match one of these cases exactly, including
      // case, to get an anchor.
      switch (constraintName) {
        case "Field of Regard":
          suffix = prefix + "FoR_const";
          break;
        case "Guide Star Availability":
          suffix = prefix + "GS_const";
          break;
        case "Earth Avoidance":
          suffix = prefix + "earth_const";
          break;
        case "Moon Avoidance":
          suffix = prefix + "moon_const";
          break;
        case "Execution":
          suffix = prefix + "Execution";
          break;
        case "BETWEEN":
          suffix = prefix + "between_const";
          break;
        case "PHASE":
          suffix = prefix + "phase_const";
          break;
        case "BACKGROUND LIMITED":
          suffix = prefix + "bkgd_const";
          break;
        case "MOVING TARGET":
          suffix = prefix + "movingtarg_const";
          break;
        case "Combined Absolute Constraints":
          suffix = prefix + "combo_abs";
          break;
        case "Combined Absolute Roll Constraints":
          suffix = prefix + "combo_abs_roll";
          break;
        case "Combined Relative Constraints":
          suffix = prefix + "combo_relative";
          break;

      }
    }
      // Stays empty for unrecognised names.
      return suffix;

  }

  private void populateStWindows(PCGAbsoluteWindow constraint, StDoubleSchedulingWindows retval, Date startDate, Date endDate)
          throws StModelException {
    // Each server window is added at most once, in server order; only its start is passed to add,
    // and the end is used only in the range test.
    for (PCGWindow window : constraint.getWindowlist().getWindow()) {
      PCGTime start = window.getStart();
      PCGTime end = window.getEnd();
      Double value = window.getValue();

      // Handle angle ranges.
      List<StAngleRange> goodAngles = new ArrayList<>();
      // Angle ranges are collected even for windows that are skipped later; each range keeps its
      // low and high values.
      PCGAngleRangeList pcgAngleRangeList = window.getAngleRanges();
      if (pcgAngleRangeList != null) {
        for (PCGAngleRange angleRange : pcgAngleRangeList.getAngleRange()) {
          StAngleRange stAngleRange = new StAngleRange(angleRange.getLow().getValue(), angleRange.getHigh().getValue());
          goodAngles.add(stAngleRange);
        }
      }

      // Windows missing a start, an end or a value are skipped entirely.
      if (start != null && end != null && value != null) {
        // Handle standard case.
        if (start.getValue() < endDate.getTime() && end.getValue() > startDate.getTime()) {
          // Windows starting before startDate are clipped to startDate.
          long startTime = Math.max(start.getValue(), startDate.getTime());
          // Only windows overlapping the requested range are added. Example: a window from day 0
          // to day 10, with a range starting on day 5, is added with its start moved to day 5.
          retval.add(new Date(startTime), value, goodAngles);
        }
        // Non-zero execution windows are kept even outside the date range.
        else if (constraint.getID().equals("Execution") && value != 0) {
          // Applies only when the constraint ID is exactly "Execution" and the value is non-zero;
          // such a window keeps its own start even when that is outside the range.
          retval.add(new Date(start.getValue()), value, goodAngles);
        }
      }

    }

    // The latest date is set to the requested end only when at least one window was added, so
    // empty results keep the default.
    if (!retval.getSchedulingWindows().isEmpty()) {
      retval.setLatestDate(endDate);
    }

  }

  /**
   * Returns a List<Diagnostic> of all diagnostics for a given visit.
   */
  private List<Diagnostic> getDiagnostics(PCGResult windows, StVisit visit) {
    // Grab all diagnostic messages from the PCG that apply to this visit
    List<Diagnostic> engineDiagnostics = new ArrayList<Diagnostic>();

    // Every result-level diagnostic with a name and a body is attached to the given visit, so the
    // same message appears on each visit of the run; the level mapping matches the per-visit
    // diagnostics.
    for (PCGDiagnostic diagnostic : windows.getDiagnostics().getDiagnostic()) {
      if (diagnostic.getName() == null || diagnostic.getBody() == null) {
        continue;
      }

      Severity severity = Severity.NONE;
      switch (diagnostic.getLevel()) {
        case "W":
          severity = Severity.WARNING;
          break;
        case "E":
          severity = Severity.ERROR;
          break;
      }
      engineDiagnostics.add(new Diagnostic(this, visit, severity, diagnostic.getName(), diagnostic.getBody()));
    }

    return engineDiagnostics;

  }

  /**
   * Returns a PCGResult containing a description of the windows for each constraint of the visits,
   * or null if the PCG call failed.
   */
  private PCGResult computeWindows(List<PcgVpVisit> visitList, Date startDate, Date endDate, boolean increment) {
    // Expects a non-empty list with a proposal, because the proposal number goes into the
    // parameters.
    PcgVpProposal proposal = visitList.get(0).getProposal();
    PCGVisitList pcgVisitList = computePCGVisitList(visitList);
    PCGLinkList pcgLinkList = makePCGLinkList(visitList);
    // The increment flag passed here is the incCompute value, true only when the run covers every
    // visit in the proposal.
    PCGParameters pcgParameters = PcgFactory.makePCGParameters(proposal.getProposalNumber(), startDate, endDate, increment);

    try {
      MessageLogger.getInstance().writeDebug(this, "Calling PCG for " + visitList);

      // The visits are sent in list order, which the result loop relies on to pair results with
      // visits by position.
      return PcgNetworkClient.generatePCGResult(pcgVisitList, pcgLinkList, pcgParameters);
    } catch (PcgException exc) {
      try {
        // A second call probes whether the server answers at all: if it does, the failure is
        // blamed on load or on moving-target processing time; if not, the generic contact message
        // is shown.
        PcgNetworkClient.getVersion();
        if (visitList.stream().anyMatch(PcgVpVisit::isMovingTarget)) {
          MessageLogger.getInstance().writeError(this, "<html><b>Unable to contact the Proposal Constraint Generator</b><br/><br/>" +
                  "This may be due to the time required to process a moving target.<br/> " +
                  "Please wait at least 30 minutes before trying again.<br/>" +
                  "If this problem persists, please restart APT or contact the help desk at " +
                  "<a href=\"mailto:helpdesk@support.example\">helpdesk@support.example</a></html>", true, exc);
        } else {
          MessageLogger.getInstance().writeError(this, "<html><b>Unable to contact the Proposal Constraint Generator</b><br/><br/>" +
                  "This may be due to the server being overloaded. Please try again later.<br/>" +
                  "If this problem persists, please restart APT or contact the help desk at " +
                  "<a href=\"mailto:helpdesk@support.example\">helpdesk@support.example</a></html>", true, exc);
        }
      } catch (PcgException exc2) {
        MessageLogger.getInstance().writeError(this, UNABLE_TO_CONTACT_PCG_MESSAGE, true, exc);
      }
      // Every failure path returns null, which the caller treats as no results.
      return null;
    }
  }

  /**
   * Returns a PCGVisitList containing the PCG models of the given visits.
   */
  private PCGVisitList computePCGVisitList(List<PcgVpVisit> visitList) {
    // One PCG visit per input visit, in the same order.
    PCGVisitList retval = new PCGVisitList();

    for (PcgVpVisit visit : visitList) {
      PCGVisit pcgVisit = PcgFactory.makePCGVisit(visit);
      retval.getVisit().add(pcgVisit);
    }
    return retval;
  }

  private PCGLinkList makePCGLinkList(List<PcgVpVisit> visitList) {

    final PCGLinkList retval = new PCGLinkList();

    // An empty run sends no links rather than failing on visits.get(0).
    if (visitList.isEmpty()) {
      return retval;
    }

    // Only links which apply to the visits being calculated are passed.
    PcgVpProposal proposal = visitList.get(0).getProposal();
    // Without a proposal there are no links to look up.
    if (proposal ==null) { return retval;}

    // Links are added by kind in a fixed order: after links, group and sequence links, orient-from
    // links, then same-orient links. A link is sent if any one of its visits is in the run, not
    // only when all of them are.
    for (PcgAfterLink link : proposal.getAfterLinks()) {
      if (this.linkContainsAnyVisits(link, visitList)) {
        // The second visit of the link is passed as prior and the first as after, so the ID list
        // sent to the server starts with the second visit.
        this.addAfterLink(
                retval, link.getSecondVisit(), link.getFirstVisit(),
                link.getMinInterval(), link.getMaxInterval());
      }
    }
    for (PcgGroupWithinLink link : proposal.getGroupAndSeqWithinLinks()) {
      if (this.linkContainsAnyVisits(link, visitList)) {
        this.addGroupLink(
                retval, link.isSequential(), link.isNonInt(),
                link.getInterval(), link.getVisits());
      }
    }
    for (PcgOrientFromLink link : proposal.getOrientFromLinks()) {
      if (this.linkContainsAnyVisits(link, visitList)) {
        this.addOrientLink(
                retval, link.getOrientedVisit(), link.getReferenceVisit(),
                link.getMinAngle(), link.getMaxAngle());
      }
    }
    for (PcgSameOrientLink link : proposal.getSameOrientLinks()) {
      if (this.linkContainsAnyVisits(link, visitList)) {
        this.addSameOrient(retval, link.getVisits());
      }
    }
    return retval;
  }

  private boolean linkContainsAnyVisits(LinkableEdge<PcgVpVisit> link, List<PcgVpVisit> visits) {
    // retainAll keeps only the visits that are also in the run; the link counts when at least one
    // remains.
    Collection<?> linkVisits = link.getLinkedVertices();
    // retainAll() keeps all elements in linkVisits that are in visits.
    linkVisits.retainAll(visits);
    return !linkVisits.isEmpty();
  }

  private void addAfterLink(PCGLinkList retval, PcgVpVisit prior, PcgVpVisit after,
          long minDuration, long maxDuration) {
    // Creates an ":after" link whose minimum and maximum separations are passed as given, with the
    // prior visit's ID listed before the after visit's.
    final PCGLink link = new PCGLink();
    link.setLinkType(":after");
    PCGDuration duration = new PCGDuration();
    PCGDuration duration_max = new PCGDuration();
    duration.setValue(minDuration);
    duration_max.setValue(maxDuration);
    link.setMinSeparation(duration);
    link.setMaxSeparation(duration_max);
    final PCGVisitIDList visitIDList = new PCGVisitIDList();
    visitIDList.getVisitID().add(prior.getStId());
    visitIDList.getVisitID().add(after.getStId());
    link.setVisitIDs(visitIDList);
    retval.getLink().add(link);
  }

  private void addOrientLink(PCGLinkList retval, PcgVpVisit primaryVisit,
          PcgVpVisit referenceVisit, double minAngle, double maxAngle) {
    final PCGLink link = new PCGLink();
    // The angle range goes from minAngle to maxAngle, with the oriented visit's ID listed before
    // the reference visit's.
    link.setLinkType(":orient-from");
    PCGAngle min = new PCGAngle();
    PCGAngle max = new PCGAngle();
    min.setValue(minAngle);
    max.setValue(maxAngle);
    final PCGAngleRange range = new PCGAngleRange();
    range.setLow(min);
    range.setHigh(max);
    link.setAngleRange(range);
    final PCGVisitIDList visitIDList = new PCGVisitIDList();
    visitIDList.getVisitID().add(primaryVisit.getStId());
    visitIDList.getVisitID().add(referenceVisit.getStId());
    link.setVisitIDs(visitIDList);
    retval.getLink().add(link);
  }

  private void addSameOrient(PCGLinkList retval, Collection<PcgVpVisit> visits) {
    final PCGLink link = new PCGLink();
    // A single link holds every visit's ID, with no angle or duration.
    link.setLinkType(":same-orient");
    final PCGVisitIDList visitIDList = new PCGVisitIDList();
    for (PcgVpVisit visit : visits) {
      visitIDList.getVisitID().add(visit.getStId());
    }
    link.setVisitIDs(visitIDList);
    retval.getLink().add(link);
  }

  private void addGroupLink(PCGLinkList retval, boolean sequential, boolean isNonInt,
          long interval, Collection<PcgVpVisit> visits) {
    // Sequence links and group links differ only in their type string; both carry the
    // non-interruptible flag.
    final String linkType = (sequential ? ":sequential-within" : ":group-within");
    final PCGLink link = new PCGLink();
    link.setLinkType(linkType);
    link.setNonInt(isNonInt);
    PCGDuration duration = new PCGDuration();
    // The minimum separation is always 0, and the interval becomes the maximum separation.
    duration.setValue((long) 0);
    PCGDuration duration_max = new PCGDuration();
    duration_max.setValue(interval);
    link.setMinSeparation(duration);
    link.setMaxSeparation(duration_max);
    PCGVisitIDList visitIDList = new PCGVisitIDList();
    for (PcgVpVisit visit : visits) {
      visitIDList.getVisitID().add(visit.getStId());
    }
    link.setVisitIDs(visitIDList);
    retval.getLink().add(link);
  }

  /******************************************************************************************
   *
   * UI Customization
   *
   * Sets up a menu item that triggers the forced running of all visits in the current
   * document.
   *
   *******************************************************************************************/

  @Override
  public void setupEngineToolItems(List<VpVisit> selected, JMenuItem[] vpToolItems, final VpTool vpTool, final TinaContext context) {
    PcgVpProposal proposal = (PcgVpProposal) TinaAdapterFactory.adaptTo(context.getCurrentDocument(), PcgVpProposal.class);
    // The menu item is configured when the document adapts to no proposal or to a smart accounting
    // proposal; otherwise it is left as it is.
    if ((proposal == null) || (proposal.isSmartAccountingProposal())) {
      // Uses the third tool item, so vpToolItems must hold at least three entries.
      vpToolItems[2].setAction(new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent ev) {
          // Select all visit containers of the current document and force a run on them.
          List<AllVisitsContainer> visitContainers = context.getCurrentDocument().getChildren(
                  AllVisitsContainer.class);
          // With no all-visits containers in the document, the action changes nothing and runs
          // nothing.
          if (visitContainers.size() > 0) {
            TinaDocumentElement[] array = visitContainers
                    .toArray(new TinaDocumentElement[visitContainers.size()]);
            context.setSelections(array);
            // The selection is set first because the forced run acts on the selected visits.
            vpTool.forceRunSelectedVisits();
          }
        }
      });
      vpToolItems[2].setText("Force Run Smart Accounting");
      vpToolItems[2].setVisible(true);
    }
  }

  /******************************************************************************************
   *
   * Returns a status issue if Smart Accounting is out of date for any visit, else null.
   *
   *******************************************************************************************/
  @Override
  public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> vis, VpVisitsDataManager dataManager) {

    Statusable.StatusIssue si = null;
    PcgVpProposal proposal = (PcgVpProposal) TinaAdapterFactory.adaptTo(document,PcgVpProposal.class);
    // Proposals that do not use smart accounting are always ready; a document with no adapted
    // proposal still has its visits checked.
    if (proposal !=null && proposal.isSmartAccountingProposal() == false) {
      return si;
    }
    // Only PcgVpVisit entries are checked, and the first stale one is enough to report the issue.
    for (VpVisit vis1 : vis) {
      if (vis1 instanceof PcgVpVisit) {

        PcgVpVisit visit = (PcgVpVisit) vis1;
        // A visit counts as stale if smart accounting is out of date, the data manager has no data
        // for it, or its scheduling windows are out of date.
        if (visit.isSmartAccountingUpToDate() == false
                || dataManager.getDataForVisit(visit) == null
                || dataManager.getDataForVisit(visit).isSchedulingWindowsUpToDate() == false) {
          si = new Statusable.StatusIssue(shortStatus, longStatus);
          break;
        }
      }

    }
    return si;
  }

  /**
   * Short and long texts of the status issue returned by isDocumentReadyForSubmission.
   */
  private static final String shortStatus = "Smart Accounting out of date.";

  private static final String longStatus =
          "Smart Accounting is out of date and needs to be run to provide the most accurate accounting of your proposal.  " +
                  "Running Smart Accounting recovers unnecessary slew time and other minor overhead corrections that may be present in your proposal.  " +
                  "For large or complex proposals, it can take significant time and computing resources to run Smart Accounting.   " +
                  "If you are under deadline pressure and the APT server is too busy, " +
                  "you can ignore this warning and continue with submission. " +
                  "If this happens, make a note to this effect in the text box provided " +
                  "and submit your proposal without completing a final run of Smart Accounting.  " +
                  "Skyward Operations will complete this step after submission.";

  @Override
  public List<List<VpVisit>> groupByRunSet(List<List<VpVisit>> vpVisitGroups) {
    // Smart accounting grouping can be turned off with the system property, which gives the base
    // class grouping unchanged.
    if ("false".equals(sSmartAccountingProperty)) {
      return super.groupByRunSet(vpVisitGroups);
    }

    // Filter empty VPVisit Group
    List<List<VpVisit>> collect = vpVisitGroups.stream()
            .filter(g -> !g.isEmpty())
            .collect(Collectors.toList());

    // Visits are organized by proposal
    Map<PcgVpProposal, List<List<VpVisit>>> vpProposalsMap = getPcgVpProposalListMap(
            collect, group -> ((PcgVpVisit) group.get(0)).getProposal());

    // Proposals come out in HashMap iteration order, not input order, while groups within a
    // proposal keep their input order.
    return vpProposalsMap.entrySet().stream()
            .flatMap(
                    entry -> {
                      int numberOfVisits = entry.getValue().stream().mapToInt(List::size).sum();
                      PcgVpProposal p = entry.getKey();

                      // Example: a smart accounting proposal with 10 visits, selected in groups of
                      // 4 and 6, becomes one run set of 10; groups of 4 and 5 go through the base
                      // grouping.
                      if (numberOfVisits == p.getNumberOfVisits()
                              && p.isSmartAccountingProposal()) {
                        return Stream.of(entry.getValue().stream()
                                .flatMap(List::stream).collect(Collectors.toList()));
                      } else {
                        // Partial or non smart accounting proposals keep the base class grouping
                        // of their own groups.
                        return super.groupByRunSet(entry.getValue()).stream();
                      }
                    }
            )
            .collect(Collectors.toList());
  }

  private static <T> Map<PcgVpProposal, List<T>> getPcgVpProposalListMap(
          List<T> groups, Function<T, PcgVpProposal> function) {
    // A HashMap keyed by proposal, so a null proposal is accepted and collects its own groups.
    Map<PcgVpProposal, List<T>> proposalListMap = new HashMap<>();
    for (T group : groups) {
      PcgVpProposal proposal = function.apply(group);
      // Each group is appended, keeping the input order of groups within a proposal.
      proposalListMap.putIfAbsent(proposal, new ArrayList<>());
      proposalListMap.get(proposal).add(group);
    }
    return proposalListMap;
  }

  public static boolean isSmartAccountingReadyToRun(List<VpVisit> vpVisits) {
    List<PcgVpVisit> pcgVpVisits = vpVisits.stream()
            .filter(PcgVpVisit.class::isInstance)
            .map(PcgVpVisit.class::cast).collect(Collectors.toList());

    // Ready only when the list is non-empty and every entry is a PcgVpVisit.
    if ((pcgVpVisits.size() > 0) && vpVisits.size() == pcgVpVisits.size()) {
      PcgVpProposal proposal = pcgVpVisits.get(0).getProposal();
      if (proposal != null && proposal.isSmartAccountingProposal()) {
        // The count must equal the proposal's visit count, and every visit must belong to that
        // same proposal object (reference equality), so a partial selection is not ready.
        boolean allSelectedVisitsAreInTheSameProposal = (proposal.getNumberOfVisits()
                == pcgVpVisits.size() && pcgVpVisits.stream()
                .allMatch(v -> v.getProposal() == proposal));

        // At least one visit must be out of date; for example, all three visits of a three-visit
        // proposal being up to date gives false.
        boolean hasUpdatableVisit = pcgVpVisits.stream()
                .anyMatch(v -> !v.isSmartAccountingUpToDate());

        return allSelectedVisitsAreInTheSameProposal && hasUpdatableVisit;
      }
    }

    return false;
  }

}
