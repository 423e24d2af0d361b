package edu.belsavel.jwst.apt.model;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement.Priority;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.stream.Collectors;

import static com.google.common.collect.Sets.intersection;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.WITHDRAWN;
import static edu.belsavel.jwst.apt.io.JwstChangeChecker.getChangeAllowance;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.*;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.SENSING_CONTROL;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.SENSING_ONLY;
import static java.lang.Boolean.FALSE;
import static java.util.Optional.ofNullable;

/**
 * Represents a JWST observation.
 */
public class JwstObservation extends AbstractTinaDocumentElement
    implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted {

  /**
   * Read once from PRD when the class loads and shared by every observation.
   */
  public static final int MAX_NUMBER_OF_SCAS = PRD.getMaxNumberOfScas();

  ////////////
  // FIELDS //
  ////////////

  protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
  protected AutoConstrainedSelection<Target> targetChooser;
  protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;
  private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;
  protected final JwstSpecialRequirementContainer specialRequirements;
  protected final JwstSpecialRequirements fRequirements;

  ////////////////////////////
	//  DIAGNOSTIC CONSTRAINTS //
	////////////////////////////

  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(MIRI_DITHER_SPLIT, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded() {
        // The default of one visit applies without a mosaic. For example, a 2 by 3 mosaic allows 6
        // visits, and a 7th triggers the warning.
        int i = 1;
        if (getMosaic() != null) {
          i = getMosaic().getRows() * getMosaic().getCols();
        }
        return getTemplate() != null
            && !isSciencePureParallel()
            && !isMtShadowObservation()
            && getTemplate() instanceof MiriImagingTemplate
            && getVisits() != null
            && getVisits().size() > i
            ;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_SETTLING_WARNING, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        // Gives the settling time as text, for example "5 second" when the duration is 5.
        return new Object[]{MiriTemplate.SETTLING_DURATION + " second"};
      }

      @Override
      public boolean isDiagNeeded() {
        JwstTemplate template = getTemplate();
        // A settling duration of 0 turns this warning off for every template.
        if (template != null && MiriTemplate.SETTLING_DURATION != 0 &&
                (template instanceof MiriImagingTemplate || template instanceof MiriMrsTemplate)) {
          return ((MiriTemplate) template).hasMixedReadoutPatterns();
        } else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_DATA_WARNING, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded() {
        JwstTemplate template = getTemplate();
        // Only MRS templates are checked for mixed imager readout patterns.
        if (template != null && template instanceof MiriMrsTemplate) {
          return ((MiriMrsTemplate) template).hasMixedMiriImagerReadoutPatterns();
        } else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(EXTERNAL_WITHOUT_POINTING, fPrimeTemplateChooser) {
      @Override
      public boolean isDiagNeeded() {
        // Raised only when the template, its children and the mosaic carry no diagnostics of their
        // own. Unpointed, pure-parallel and station-keeping observations are exempt.
        return getTemplate() != null
                && getTemplate().isPointed() // Do not check pointing expressions for unpointed instruments
                && !isSciencePureParallel()
                && getTemplate().getDiagnosticsIncludingChildren().isEmpty()
                && (getMosaic() == null || !getMosaic().hasDiagnostics())
                && !(getTemplate() instanceof StationKeepingTemplate)
                && getRawPointings().isEmpty();
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SR_EXPECTED, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {
        // Internal lamp templates are exempt even when their template expects a parallel
        // requirement.
        return getTemplate() != null
                && !(getTemplate() instanceof NirSpecInternalLampTemplate)
                && (getTemplate().isParallelSrExpected()
                || getTemplate().getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED )
                && getRequirements().getParallel() == null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(TEMPLATE_DISALLOWED_FOR_PARALLEL, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
            !getTemplate().isAllowedAsSciencePureParallel() &&
            isSciencePureParallel();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_HAVE_MOSAIC, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        // For calibration pure parallels a mosaic is allowed only when it has a single tile.
        return isCalibrationPureParallel() &&
                getMosaic() != null &&
                getMosaic().hasMultipleTiles();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_HAVE_TARGET_NONE, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        return isCalibrationPureParallel() &&
                getTarget() != PredefinedTarget.NONE;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_NOT_HAVE_DITHERING, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        // A missing template or exposure list counts as no dithering.
        return isCalibrationPureParallel() &&
            ofNullable(getTemplate())
                .map(JwstTemplate::getExposures)
                .map(lst -> lst.stream().anyMatch(JwstExposureSpecification::hasDithering))
                .orElse(FALSE);
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_NIRCAM_SUBARRAY_CONFLICT, this) {
      // Filled by isDiagNeeded and read by getDiagStringArgs, so the message lists what the most
      // recent check found. It is replaced only when the guard below passes.
      Map<PrimeVisit, List<JwstObservation>> fPrimeVisitToObsListMap = new HashMap<>();

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
          fPrimeVisitToObsListMap.values().stream().flatMap(List::stream).distinct()
              .map(JwstObservation::getNumber).sorted().collect(Collectors.toList()),
          fPrimeVisitToObsListMap.keySet().stream().map(primeVisit -> primeVisit.visit_id)
              .sorted().collect(Collectors.toList())};
      }

      @Override
      public boolean isDiagNeeded() {
        if (isPureParallel() && (getTemplate() instanceof NirCamTemplate)
            && getPureParallelSlotGroup() != null
            && getTinaDocument() != null) {
          List<PrimeVisit> observationVisits = getPureParallelSlotGroup().getPrimeVisits();
          // Step 1 - Initial a Map with PrimeVisit as keys
          Map<PrimeVisit, List<JwstObservation>> primeVisitObsListMap = new HashMap<>();
          // Step 2 - Find all NirCam parallel attachments that have the same PrimeVisits
          // Step 3 - Place those obs in the lists corresponding to the PrimeVisits
          for (JwstObservation obs : getTinaDocument().getObservations()) {
            // This observation is part of getObservations, so it lands in every list for its own
            // prime visits. sameSubarray with itself is true, so it never triggers the conflict by
            // itself.
            if ((obs.getTemplate() instanceof NirCamTemplate)
                && obs.getPureParallelSlotGroup() != null) {
              obs.getPureParallelSlotGroup().getPrimeVisits().forEach(visit -> {
                if (observationVisits.contains(visit)) {
                  primeVisitObsListMap.computeIfAbsent(visit, key -> new ArrayList<>()).add(obs);
                }
              });
            }
          }
          // Step 4 - Keep key/value pairs where the value list includes an obs whose subarray
          // does not match the subarray of this obs
          fPrimeVisitToObsListMap = primeVisitObsListMap.entrySet().stream()
              .filter(entry -> entry.getValue().stream()
                  .anyMatch(obs -> !sameSubarray(JwstObservation.this, obs)))
              .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        }
        return !fPrimeVisitToObsListMap.isEmpty();
      }

      private boolean sameSubarray(JwstObservation obsA, JwstObservation obsB) {
        // Both sides are wrapped in Optional. A null template on both sides compares as the same
        // subarray, and a null on one side only as different.
        return Objects.equals(ofNullable(obsA.getTemplate()).map(JwstTemplate::getSubarray),
            ofNullable(obsB.getTemplate()).map(JwstTemplate::getSubarray));
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(INVALID_PARALLEL_SIS_FOR_PRIME_VISIT,
        parallelSlotGroupChooser) {
      Map<PrimeVisit, List<JwstObservation>> fInvalidPrimeAttachmentsMap = new HashMap<>();

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
          fInvalidPrimeAttachmentsMap.keySet().stream().map(primeVisit -> primeVisit.visit_id)
              .collect(Collectors.toList()),
          fInvalidPrimeAttachmentsMap.values().stream().flatMap(List::stream)
              .map(obs -> "Obs " + obs.getNumber() + " " + obs.getInstrumentAsString())
              .collect(Collectors.joining(", ", "[", "]"))};
      }

      @Override
      public boolean isDiagNeeded() {
        if (isPureParallel() && getPureParallelSlotGroup() != null
            && getTinaDocument() != null) {
          List<PrimeVisit> observationVisits = getPureParallelSlotGroup().getPrimeVisits();
          // Step 1 - Initial a Map with PrimeVisit as keys
          Map<PrimeVisit, List<JwstObservation>> primeVisitObsListMap = new HashMap<>();
          // Step 2 - Find all parallel attachments that have the same PrimeVisits
          // Step 3 - Place those obs in the lists corresponding to the PrimeVisits
          for (JwstObservation obs : getTinaDocument().getObservations()) {
            // This observation is in the document too, so it adds itself under each of its own
            // prime visits and counts toward the list sizes.
            if (obs.getPureParallelSlotGroup() != null) {
              obs.getPureParallelSlotGroup().getPrimeVisits().forEach(visit -> {
                if (observationVisits.contains(visit)) {
                  primeVisitObsListMap.computeIfAbsent(visit, key -> new ArrayList<>()).add(obs);
                }
              });
            }
          }
          // Step 4 - Keep key/value pairs where the value list's size >= 3 and the number of distinct instruments
          // is greater than 1 but less than the number of obs in the list
          fInvalidPrimeAttachmentsMap = primeVisitObsListMap.entrySet().stream()
              .filter(entry -> entry.getValue().size() >= 3 &&
                  entry.getValue().size() > entry.getValue().stream().map(JwstObservation::getInstrument).distinct().count() &&
                  entry.getValue().stream().map(JwstObservation::getInstrument).distinct().count() > 1)
              .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        }
        return !fInvalidPrimeAttachmentsMap.isEmpty();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SLOT_GROUP_STATUS,
        parallelSlotGroupChooser) {
      // This fStatus hides the outer field of the same name. Inside this constraint it holds the
      // observation's own visit status.
      JwstVisitStatus fSlotGroupStatus;
      JwstVisitStatus fStatus;

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {fSlotGroupStatus, fStatus,
            (getSeverity().equals(Severity.ERROR)) ? "permitted" : "recommended"};
      }

      @Override
      public boolean isDiagNeeded() {
        // getSeverity and getDiagStringArgs read the two values stored here, so they rely on
        // isDiagNeeded having run first.
        fStatus = getStatus();
        fSlotGroupStatus = (getPureParallelSlotGroup() != null)
            ? getPureParallelSlotGroup().getStatus() : null;
        // Fires only for an editable observation whose slot group status either disallows changes
        // or is WITHDRAWN. A missing slot group never fires.
        return fSlotGroupStatus != null &&
            (isEditable() &&
                (!getChangeAllowance(fSlotGroupStatus).isAllowed() ||
                    fSlotGroupStatus.equals(WITHDRAWN)));
      }

      @Override
      public Severity getSeverity() {
        // When this observation is itself withdrawn the conflict is only a warning. The message
        // then says "recommended" instead of "permitted".
        return (fStatus.equals(WITHDRAWN)) ? Severity.WARNING : Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(EXPOSE_ONLY_DISALLOWED_FOR_TEMPLATE, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
                getRequirements().hasExposeOnly() &&
                !getTemplate().getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class);
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SEGMENT_GUIDE_STAR_REQUIRES_PA, specialRequirements) {
      // A single search object is created per constraint and reused on every evaluation.
      final OrientRangeSearch paSearch = new OrientRangeSearch();
      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
                getRequirements().hasSegmentGuideStar() &&
                paSearch.searchForOrientRanges().isEmpty();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(GUIDE_STAR_SR_REQUIRED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
                getRequirements().hasSegmentGuideStar() &&
                (!getRequirements().hasGuideStarId() ||
                 !getRequirements().getGuideStarId().areBothSpecified());
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TARGET, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        Target target = getTarget();
        // && binds tighter than ||, so this reads: no target, or a target that is neither fixed
        // nor solar system.
        return getRequirements().hasBackgroundLimited() &&
                (target == null ||
                 !(target instanceof FixedTarget) &&
                 !(target instanceof SolarSystemTarget));
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TEMPLATE, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        if (getTemplate()==null) return false;
        return getRequirements().hasBackgroundLimited() &&
                !getTemplate().isBackgroundLimitedAllowed();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_DISALLOWED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // A COARSE PCS mode together with a guide star ID is flagged.
        return getTemplate() != null &&
                getRequirements().hasPcsMode() &&
                getRequirements().getPcsMode().getValue() == PcsModeRequirement.PcsMode.COARSE &&
                getRequirements().hasGuideStarId();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(TIME_SERIES_REQUIRED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        final JwstTemplate template = getTemplate();
        return (template != null) &&
            (getRequirements().getTimeSeries() == null) &&
            ((template instanceof NirCamTimeSeriesTemplate) ||
                (template instanceof NirCamGrismTimeSeriesTemplate) ||
                (template instanceof NirSpecBrightObjectTimeSeriesTemplate));
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(DISALLOWED_SR_IN_PURE_PARALLEL, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        if (isSciencePureParallel()) {
          // Any special requirement that is not a ParallelRequirement triggers the diagnostic.
          // Having no requirements never does.
          for (JwstSpecialRequirement req : getRequirementsContainer().getChildren(JwstSpecialRequirement.class)) {
            if (!(req instanceof ParallelRequirement)) return true;
          }
        }
        return false;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_DISALLOWED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
                getRequirements().getParallel() == null &&
                (getRequirements().getParallelExcludePointing() != null ||
                        getRequirements().getParallelIncludePointing() != null);
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    // The three MAX_NUM_ELEMENTS_PARALLEL constraints share one message text. Their arguments name
    // the limited element, always with a limit of 1.
    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Visit"};
      }

      @Override
      public boolean isDiagNeeded() {
        if (getRequirements().getParallel() != null && getVisits() != null) {
          return getVisits().size() > 1;
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Filter"};
      }

      @Override
      public boolean isDiagNeeded() {
        if (isSciencePureParallel()) {
          final JwstTemplate template = getTemplate();
          if ((template != null) && (template.getExposures() != null)) {
            return template.getExposures().size() > 1;
          }
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Exposure Specification"};
      }

      @Override
      public boolean isDiagNeeded() {
        // Slew-only parallels are exempt from the single exposure specification limit.
        if (getRequirements() != null && isCalibrationPureParallel() &&
                !getRequirements().getParallel().isSlewOnly()) {
            final JwstTemplate template = getTemplate();
            if ((template != null) && (template.getExposures() != null)) {
                return template.getExposures().size() > 1;
            }
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_REGION_OVERLAP, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        ParallelExcludePointingRequirement exclude = getRequirements().getParallelExcludePointing();
        ParallelIncludePointingRequirement include = getRequirements().getParallelIncludePointing();
        // Regions are compared after rollups are expanded, so a region reached through a rollup on
        // both sides still counts as an overlap.
        return getTemplate() != null &&
                exclude != null &&
                include != null &&
                !intersection(exclude.getRegionsExpandingRollups(), include.getRegionsExpandingRollups()).isEmpty();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(VISIT_SPLITTING_DISTANCE, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {getSplittingDistance(), getGalLatSplittingDistance()};
      }
      @Override
      public boolean isDiagNeeded(){
        VisitSplittingDistanceRequirement req = getRequirements().getSplittingDistance();
        // A warning is raised when the requested splitting distance is greater than the
        // galactic-latitude one. GA templates are exempt.
        return getTemplate() != null &&
               !(getTemplate() instanceof WfscGaTemplate) &&
               req != null &&
               req.getSplittingDistance() != null &&
               req.getSplittingDistance().isGreaterThan(getGalLatSplittingDistance());
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(REALTIME_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        return (getTemplate() instanceof RealtimeCommandingTemplate &&
                getRequirements().getRealtime() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(REQUIRED_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Realtime commanding and pointing-only templates both need a required-observation special
        // requirement.
        return (getTemplate() instanceof RealtimeCommandingTemplate || getTemplate() instanceof PointingOnlyTemplate) &&
                getRequirements().getRequiredObservation() == null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Commissioning and GA templates without a segment guide star are expected to use COARSE
        // PCS mode.
        return (getTemplate() instanceof WfscCommissioningTemplate || getTemplate() instanceof WfscGaTemplate) &&
                getRequirements().getSegmentGuideStar() == null &&
                (getRequirements().getPcsMode() == null ||
                 !PcsModeRequirement.PcsMode.COARSE.equals(getRequirements().getPcsMode().getValue()));
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(NO_SLEW_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        return getRequirements().hasNoSlew();
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        final JwstTemplate template = getTemplate();
        // Each listed template, an allowed expose-only requirement, or any no-slew requirement
        // makes special commanding mandatory.
        return ((template != null) &&
                ((template instanceof StationKeepingTemplate) ||
                 (template instanceof NirSpecMsaMaskingTemplate) ||
                 (template instanceof NirSpecMsaShortDetectTemplate) ||
                 (template instanceof RealtimeCommandingTemplate) ||
                 (getRequirements().hasExposeOnly() && template.getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class))||
                 getRequirements().hasNoSlew()) &&
                getRequirements().getSpecialCommanding() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(NO_SLEW_AND_DITHERING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Offsets are scaled by 1e10 and truncated to int before comparison, so two pointings
        // whose offsets differ by less than 1e-10 in either axis count as the same. For example, x
        // offsets of 1.00000000001 and 1.00000000002 both cast to Integer.MAX_VALUE, because Java
        // clamps any double beyond the int range to Integer.MAX_VALUE or MIN_VALUE. As a result,
        // every offset above about 0.2147 in the units of getX also compares equal. The diagnostic
        // fires when any single visit has more than one distinct offset.
        return getRequirements().hasNoSlew() &&
                getVisits().stream().anyMatch(v -> v.getAllPointings().stream()
                        .map(p -> p.getTotalOffset())
                        .map(d -> Tuple2.of((int)(d.getX() * Math.pow(10,10)), (int)(d.getY() * Math.pow(10,10)) ))
                        .distinct().count() > 1);
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        final JwstTemplate template = getTemplate();
        return ((template instanceof PointingOnlyTemplate) &&
                getRequirements().getSpecialCommanding() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_TRACK_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Coarse phasing without a segment guide star is expected to use TRACK mode. Any other
        // mode, or none at all, warns.
        if (getTemplate() instanceof WfscCoarsePhasingTemplate) {
          final boolean trackWarning =
                  getRequirements().getPcsMode() == null ||
                  !PcsModeRequirement.PcsMode.TRACK.equals(getRequirements().getPcsMode().getValue());
          final boolean segmentGuideStarIsUndefined =
                  getRequirements().getSegmentGuideStar() == null;
          return trackWarning && segmentGuideStarIsUndefined;
        }
        else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        return (isCoarseRequired() && notCoarse());
      }

      private boolean isCoarseRequired() {
        // Realtime commanding needs COARSE only when it has a target. With target NONE the
        // PCS_MODE_NONE_REQUIRED constraint applies instead, so the two never overlap.
        return ((getTemplate() instanceof StationKeepingTemplate) ||
                (getTemplate() instanceof PointingOnlyTemplate) ||
                (getTemplate() instanceof RealtimeCommandingTemplate && getTarget() != PredefinedTarget.NONE));
      }

      private boolean notCoarse() {
        return (getRequirements().getPcsMode() == null ||
                getRequirements().getPcsMode().getValue() != PcsModeRequirement.PcsMode.COARSE);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_NONE_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        return (isNoneRequired() && notNone());
      }

      private boolean isNoneRequired() {
        // This is the complement of the COARSE rule: realtime commanding with target NONE must use
        // PCS mode NONE.
        return (getTemplate() instanceof RealtimeCommandingTemplate && getTarget() == PredefinedTarget.NONE);
      }

      private boolean notNone() {
        return (getRequirements().getPcsMode() == null ||
                getRequirements().getPcsMode().getValue() != PcsModeRequirement.PcsMode.NONE);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(WAVEFRONT_SR_REQUIRED, specialRequirements){

      @Override
      public Object[] getDiagStringArgs(){
        // The argument names the sensing value isDiagNeeded expects. Fine phasing accepts any
        // value and only needs the requirement to exist, so it gets an empty string.
        if (getTemplate() instanceof WfscFinePhasingTemplate) {
          return new Object[]{""};
        }
        else if (getTemplate() instanceof NirSpecMimfTemplate) {
          return new Object[]{SENSING_ONLY};
        } else {
          return new Object[]{SENSING_CONTROL};
        }
      }

      @Override
      public boolean isDiagNeeded(){

        if (requiresWavefrontSensingSR()) {
          WavefrontSensingRequirement sensingRequirement = getRequirements().getWavefrontSensing();
          if (sensingRequirement == null) {
            return true;
          }
          // MIMF must use SENSING_ONLY, while the other templates that need the requirement must
          // use SENSING_CONTROL.
          if (getTemplate() instanceof NirSpecMimfTemplate) {
            return sensingRequirement.getWavefrontSensing() != SENSING_ONLY;
          } else if (getTemplate() instanceof WfscFinePhasingTemplate) {
            return false;
          } else {
            return sensingRequirement.getWavefrontSensing() != SENSING_CONTROL;
          }
        }
        else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_REQUIRED, specialRequirements) {

      @Override
      public Object[] getDiagStringArgs() {
        return new String[]{String.format("with value %s", Priority.ELEVATED)};
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstSpecialRequirements reqs = getRequirements();
        // Paired with DMS_PRIORITY_DISALLOWED: ELEVATED priority is required exactly when
        // wavefront sensing is present.
        if (reqs.getWavefrontSensing() != null) {
          final DmsPriorityRequirement dmsPriority = reqs.getDmsPriority();
          if (dmsPriority == null
              || dmsPriority.getValue() != Priority.ELEVATED) {
            return true;
          }
        }
        return false;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_DISALLOWED, specialRequirements) {

      @Override
      public Object[] getDiagStringArgs() {
        return new String[]{String.format("with value %s", Priority.ELEVATED)};
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstSpecialRequirements reqs = getRequirements();
        final WavefrontSensingRequirement sensingRequirement = reqs.getWavefrontSensing();
        final DmsPriorityRequirement dmsPriority = reqs.getDmsPriority();
        // ELEVATED priority without a wavefront sensing requirement is flagged. Other priority
        // values are always accepted.
        if (dmsPriority != null &&
            dmsPriority.getValue() == Priority.ELEVATED &&
            sensingRequirement == null) {
          return true;
        }
        return false;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(PHASE_REQUIREMENT_NOT_ALLOWED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded(){
          if (getTemplate()==null) {
              return false;
          }
          // Unpointed templates may not carry a phase requirement.
          if (!getTemplate().isPointed() && fRequirements.hasPhase()) {
              return true;
          }
          return false;
      }
    });

      Propagator.addConstraint(new DiagnosticConstraint(SAME_PARALLEL_EXPS, this) {
      @Override
      public boolean isDiagNeeded() {
          // Checked only for coordinated parallels. An empty or missing template set never fires,
          // which also keeps get(0) in range.
          if (!isCoordinatedParallel() || getParallelTemplateSet() == null || getParallelTemplateSet().isEmpty()) {
              return false;
          }
          // Every template's science exposure count is compared with the first one. For example,
          // counts of 4, 4 and 3 fire.
          int size = getParallelTemplateSet().get(0).getScienceExposures().size();
          for (int i=1; i<getParallelTemplateSet().size(); i++) {
              if (getParallelTemplateSet().get(i).getScienceExposures().size() != size) {
                  return true;
              }
          }
          return false;
      }

        public Object[] getDiagStringArgs() {
            // Builds one line per template, such as "name has 3", for the message.
            String bullets = new String();
            for (JwstTemplate t : getParallelTemplateSet()) {
                bullets += t.getName() + " has " +
                        t.getScienceExposures().size() + "\n";
            }
            return new String[]{
                    bullets
            };
        }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUMBER_OF_SCA, this) {
        @Override
        public Object[] getDiagStringArgs() {
            // The limit appears twice because the message text uses it in two places.
            return new  Object[]{
                    getTotalNumberOfScas(),
                    MAX_NUMBER_OF_SCAS,
                    MAX_NUMBER_OF_SCAS
            };
        }

        @Override
        public boolean isDiagNeeded() {
            return getTotalNumberOfScas() > MAX_NUMBER_OF_SCAS;
        }
    });

      Propagator.addConstraint(new DiagnosticConstraint(MOVING_TARGET_PARALLELS_ARE_RISKY, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public Severity getSeverity(){
              return Severity.WARNING;
          }

          @Override
          public boolean isDiagNeeded() {
              // Only coordinated parallels with a solar system target are flagged.
              return isCoordinatedParallel() && (getTarget() instanceof SolarSystemTarget);
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_NO_VALID_BACKGROUND_OBSERVATIONS, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "Coron Mask/Filter" };
          }

          @Override
          public boolean isDiagNeeded() {
              if (getTarget() instanceof JwstTarget && getTemplate() instanceof MiriCoronTemplate) {
                  JwstTarget target = (JwstTarget) getTarget();
                  MiriCoronTemplate template = (MiriCoronTemplate) getTemplate();

                  // Fires when no background observation in the data request folder uses one of
                  // the linked background targets with the same coronagraph filter. The filters
                  // are compared by identity. An empty background target list never fires.
                  return target.requiresBackgroundTarget() && !getBackgroundTargets().isEmpty() && template.getCoronFilter() != null &&
                          getTinaDocument().getDataRequestFolder().getObservations().stream()
                                  .filter(o -> o.isBackgroundObservation() && o.getTarget() != null &&
                                          getBackgroundTargets().contains(o.getTarget()) &&
                                          o.getTemplate() instanceof MiriCoronTemplate &&
                                          ((MiriCoronTemplate) o.getTemplate()).getCoronFilter() != null &&
                                          ((MiriCoronTemplate) o.getTemplate()).getCoronFilter() == template.getCoronFilter())
                                  .collect(Collectors.toSet()).isEmpty();
              }
              else {
                  return false;
              }
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "requires" };
          }

          @Override
          public boolean isDiagNeeded() {
              JwstTemplate template = getTemplate();
              if (template == null)
                  return false;
              // Coronagraphy inside a non-interruptible group that includes background
              // observations is reported by MIRI_CORON_BACKGROUND_SEQ_NON_INT_NOT_SIMILAR. MRS is
              // reported by its own constraints, so both fall through to false here.
              if (template instanceof MiriCoronTemplate) {
                  // Coronagraphy in a non-interruptible group that includes background observations is checked separately
                  if (!getGroupWithinLinks().stream().anyMatch(link -> link.isNonInterruptible()) ||
                          !groupNonIntIncludesBackgroundObs()) {
                      return (getTarget() instanceof JwstTarget &&
                              ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                              !allExposuresHaveSimilarLinkedBackground());
                  }
              } else if (!(template instanceof MiriMrsTemplate)){
                  return (template.useCaseForBackgroundTargets() &&
                          getTarget() instanceof JwstTarget &&
                          ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                          !allExposuresHaveSimilarLinkedBackground());
              }
              return false;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_MRS_SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // MRS with a target needing background and no similar linked background exposures is
              // an error, unlike the warning used for other templates.
              if (!(getTemplate() instanceof MiriMrsTemplate)||
                      !(getTarget() instanceof JwstTarget))
                  return false;
              return ((JwstTarget)getTarget()).requiresBackgroundTarget() &&
                      !allExposuresHaveSimilarLinkedBackground();
          }

          @Override
          public Severity getSeverity(){
              return Diagnostic.ERROR;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_BACKGROUND_SEQ_NON_INT_NOT_SIMILAR, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "Coron Mask/Filter" };
          }

          @Override
          public boolean isDiagNeeded() {
              return (getTemplate() instanceof MiriCoronTemplate &&
                      getTarget() instanceof JwstTarget &&
                      ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                      groupNonIntIncludesBackgroundObs() &&
                      !allExposuresHaveSimilarLinkedBackground());
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_MRS_BACKGROUND_FILTER_MISMATCH, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ };
          }

          @Override
          public boolean isDiagNeeded() {
            if (!(getTemplate() instanceof MiriMrsTemplate) ||
                    !(getTarget() instanceof JwstTarget))
                return false;
            // Runs only when the general similarity check passes, so a filter mismatch is reported
            // separately from the missing-background error raised for MRS elsewhere.
            return ((JwstTarget)getTarget()).requiresBackgroundTarget() &&
                    ((MiriMrsTemplate) getTemplate()).hasSimultaneousImaging() &&
                   allExposuresHaveSimilarLinkedBackground() &&
                   !allExposuresHaveSimilarLinkedBackground((expl, obsExpl) ->isMatchingFilter(expl, obsExpl));
          }

          private boolean isMatchingFilter(JwstExposureSpecification templateExp, JwstExposureSpecification obsExp) {
              // Exposures that are not MRS with simultaneous imaging always count as matching. The
              // others match when they share at least one filter with the background exposure.
              if (!(templateExp instanceof MiriMrsExposureSpecification &&
                      templateExp.getTemplate() instanceof MiriMrsTemplate &&
                      ((MiriMrsTemplate) templateExp.getTemplate()).hasSimultaneousImaging()))
                  return true;
              return obsExp.getFilters().stream().anyMatch(templateExp.getFilters()::contains);
          }

          @Override
          public Severity getSeverity(){
              return Diagnostic.WARNING;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_EXPOSURES_NOT_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              if (!(getTarget() instanceof JwstTarget)) {
                  return false;
              }
              final JwstTarget target = (JwstTarget) getTarget();
              // Warns when the target asks for a background but the template has no use case for
              // background targets.
              return ((target != null) &&
                      (target.requiresBackgroundTarget()) &&
                      (getTemplate() != null) &&
                      !getTemplate().useCaseForBackgroundTargets());
          }

          @Override
          public Severity getSeverity(){
              return Severity.WARNING;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(UNSUPPORTED_BACKGROUND_NOT_SIMILAR, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // Flags a non-interruptible group containing background observations when the
              // template has no background use case and the exposures lack similar linked
              // backgrounds.
              return groupNonIntIncludesBackgroundObs() &&
                      !getTemplate().useCaseForBackgroundTargets() &&
                      !allExposuresHaveSimilarLinkedBackground();
          }

          @Override
          public Severity getSeverity(){
              return Severity.ERROR;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(FILTER_FIRST_REQUIRES_SEQ_NON_INT, getRequirementsContainer()) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // FILTER_FIRST expansion across more than one visit needs the visits grouped in a
              // link that is both non-interruptible and a sequence.
              return (getTemplate() != null &&
                      getTemplate().pointingExpansionOrder() == FILTER_FIRST &&
                      getVisits().size() > 1 &&
                      (getGroupVisitsWithinLink() == null ||
                      !getGroupVisitsWithinLink().isNonInterruptible() ||
                      !getGroupVisitsWithinLink().isSequence()));
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_AND_NO_PARALLEL_ATTACHMENTS, getRequirementsContainer()) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {};
        }
        @Override
        public boolean isDiagNeeded() {
          final JwstTemplate template = getTemplate();
          // Templates that require no parallel attachments are exempt when they either allow or
          // expect a parallel requirement. Only then may both requirements coexist.
          final boolean isExemptedInstrument = (template != null) && requiresNoParallelAttachments() &&
              (!template.isParallelSrDisallowed() || template.isParallelSrExpected());
          final JwstSpecialRequirements reqs = getRequirements();
          return reqs.hasNoParallelAttachments() && reqs.hasParallel() && !isExemptedInstrument;
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });
  }


 }
