package edu.belsavel.roman.apt.model.core;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanRegionTarget.RomanRegionTargetPoint;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.EmptyUtils;

import java.util.List;
import java.util.Optional;

/**
 * Expand a Proposal Survey plan into a sequence of related Survey visits.
 *
 */

public class RomanVisitExpander {

  /**
   * Generate a list of {@link RomanVisit}s from a given survey plan.
   * <p>
   * This is essentially a map from a hierarchical data structure to a flat list of dependent
   * items. The attributes of each level of the hierarchy are applied to every visit below it.
   *
   * @param propId The ID of the program for the visits
   * @param execPlanId The ID of the execution plan for the visits
   * @param surveyPlan The survey plan for building the execution plan.
   *
   * @return A sequence of visits and their related data.
   *
   */
  public static List<RomanVisit> generateVisits(int propId, int execPlanId,
                                                RomanSurveyPlan surveyPlan) {

    // One builder carries pass, segment, observation and visit state through the whole walk of the
    // tree.
    RomanVisitListBuilder builder = new RomanVisitListBuilder(propId, execPlanId);

    RVE_SurveyPlan.expand(surveyPlan, builder);

    return builder.buildVisits();
  }

  public static int countVisits(RomanSurveyPlan surveyPlan) {
    return RVE_SurveyPlan.count(surveyPlan);
  }

  /**
   * Continue the breakdown of the survey plan item to more fundamental plans
   */
  public static class RVE_SurveyPlan {

    public static void expand(RomanSurveyPlan plan, RomanVisitListBuilder builder) {
      builder.resetPass();
      // The pass counter is not reset per step, so pass numbers keep rising across steps. A step
      // with repeat 2 takes two consecutive passes.
      plan.getSurveySteps().forEach(s -> RVE_SurveyPlanStep.expand(s, builder));
    }

    public static int count(RomanSurveyPlan plan) {
      return (plan == null) ? 0
          : plan.getSurveySteps().stream()
          .mapToInt(RVE_SurveyPlanStep::count)
          .sum();
    }

  }

  public static class RVE_SurveyPlanStep {

    public static void expand(RomanSurveyStep plan, RomanVisitListBuilder builder) {
      // The hold flag is set per step and carries into every visit the step produces.
      builder.setOnHold(plan.isOnHold());
      for (int i = 0; i < plan.getRepeatCount(); i++) {
        if (plan.getPassPlan() != null) {
          RVE_PassPlan.expand(plan.getPassPlan(), builder);
        }
        // The pass counter advances even when there is no pass plan, so such repeats leave gaps in
        // pass numbering.
        builder.nextPass();
      }
    }

    public static int count(RomanSurveyStep step) {
      // The count has to match expand. For example, repeat 3 over a pass plan of 4 visits gives
      // 12.
      return (step == null) ? 0
          : step.getRepeatCount() * RVE_PassPlan.count(step.getPassPlan());
    }
  }

  public static class RVE_PassPlan {

    public static void expand(RomanPassPlan plan, RomanVisitListBuilder builder) {
      builder.resetSegment();
      // A region target repeats the whole segment expansion once per region point.
      if (plan.isRegionTarget()) {
        RVE_RegionTarget.expand(plan.getRegionTarget(), plan, builder);
      } else {
        // If there are no region targets only expand segments
        expand2(plan, builder);
      }

    }

    public static void expand2(RomanPassPlan plan, RomanVisitListBuilder builder) {
      builder.setPassPlan(plan.toString(), plan.getNumber());

      for (int i = 0; i < plan.getUserRepeatSegmentsCount(); i++) {
        builder.resetObservation();
        plan.getObservations().forEach(o -> RVE_Observation.expand(o, builder));
        builder.nextSegment();
      }
    }

    public static int count(RomanPassPlan plan) {
      // For example, 2 region points × 3 segment repeats × 5 observation visits gives 30.
      return (plan == null) ? 0
          : ((plan.isRegionTarget()) ? plan.getRegionTarget().getRegionCoordinateCount() : 1)
              * plan.getUserRepeatSegmentsCount()
              * plan.getObservations().stream().mapToInt(RVE_Observation::count).sum();
    }

  }

  public static class RVE_RegionTarget {

    /**
     * Expand the pass plan once for each {@link RomanRegionTargetPoint} of the region target,
     * using the point's coordinates and offset.
     *
     * @param target the region target
     * @param plan the pass plan to expand
     * @param builder the visit list builder
     */
    public static void expand(RomanRegionTarget target, RomanPassPlan plan,
                              RomanVisitListBuilder builder) {
      // Sets the region target's name and id, but observations with an external fixed target
      // overwrite them for their own visits.
      builder.setTargetName(target.toString());
      builder.setTargetId(target.getNumber());

      for (RomanRegionTargetPoint item : target.getRegionTargetPoints()) {
        builder.setRa(item.raDec().raToString());
        builder.setDec(item.raDec().decToString());
        // When a point has no v2v3 offset, the previous point's offset stays in place.
        Optional.ofNullable(item.v2v3())
            .map(v2v3 -> String.format("%.3f, %.3f", v2v3.v2().inDegrees(), v2v3.v3().inDegrees()))
            .ifPresent(builder::setRegionOffset);

        RVE_PassPlan.expand2(plan, builder);
      }
    }

  }

  public static class RVE_Observation {

    public static void expand(RomanObservation observation, RomanVisitListBuilder builder) {
      // Name the observation together with its optical element
      builder.setObservationName(
          String.format("%s (%s)",
              observation.toString(),
              Optional.ofNullable(observation.getOpticalElement())
                  .map(Object::toString)
                  .orElse("no filter")));

      builder.setDither(observation.getWfiDitherAsString());

      // Set the target name and coordinates
      setTargetInfo(observation, builder);

      // reverseOrder depends on the observation counter, which is incremented once per repeat.
      // Repeats therefore alternate direction.
      for (int i = 1; i <= observation.getRepeatCount(); i++) {
        EmptyUtils.ifNonNull(observation.getMosaicPattern(),
            p -> RVE_MosaicPattern.expand(p, builder)
        );
        builder.nextObservation();
      }
    }

    private static void setTargetInfo(RomanObservation observation,
                                      RomanVisitListBuilder builder) {
      if (observation.isExternalTarget()) {
        Optional.ofNullable(observation.getFixedTarget())
            .ifPresent(pt -> setTargetInfo(pt, builder));
      } else {
        // Observations without an external target clear the target fields. An empty string is
        // stored because the builder ignores null for strings.
        clearTargetInfo(builder);
      }
    }

    private static void setTargetInfo(RomanFixedTarget target, RomanVisitListBuilder builder) {
      builder.setTargetName(target.getName());
      builder.setTargetId(target.getNumber());

      Optional<Coords> coords = Optional.ofNullable(target.getCoordinates());
      builder.setRa(coords.map(Coords::raToString).orElse(""));
      builder.setDec(coords.map(Coords::decToString).orElse(""));
    }

    private static void clearTargetInfo(RomanVisitListBuilder builder) {
      builder.setTargetName("");
      // setTargetId ignores null, so the earlier target id remains even after the fields are
      // cleared.
      builder.setTargetId(null);
      builder.setRa("");
      builder.setDec("");
    }

    public static int count(RomanObservation obs) {
      return (obs == null) ? 0
          : obs.getRepeatCount() * RVE_MosaicPattern.count(obs.getMosaicPattern());
    }

  }

  public static class RVE_MosaicPattern {

    public static void expand(MosaicPattern pattern, RomanVisitListBuilder builder) {
      // Snakes back through the pattern on even observations unless the pattern returns to its
      // start, which shortens the slews.
      boolean reverseOrder = (!pattern.isSlewBackToStart()) && (builder.getObservation() % 2 == 0);
      builder.resetVisit();
      pattern.getSequence(reverseOrder).forEach(rc -> {
        builder.setMosaicTile(String.format("%s [%d,%d]", pattern, rc.getRow(), rc.getCol()));
        // Building through the list builder records the visit; the returned value is not needed
        // here.
        builder.buildVisit();
        builder.nextVisit();
      });
    }

    public static int count(MosaicPattern pattern) {
      // Must equal the number of positions getSequence yields, so that countVisits agrees with
      // generateVisits.
      return (pattern == null) ? 0 : pattern.getTileCount();
    }

  }

  /**
   * Class for handling the state variables required for the {@link RomanVisit} expansion.
   */
  public static class RomanVisitListBuilder extends RomanVisitBuilder {

    // Visits generated from the proposal hierarchy
    private final ImmutableList.Builder<RomanVisit> visitList = ImmutableList.builder();

    // The most recently built visit
    private RomanVisit fLastVisit = null;

    RomanVisitListBuilder(int programId, int executionPlan) {
      super(programId, executionPlan);
    }

    public RomanVisit getLastVisit() {
      return fLastVisit;
    }

    public List<RomanVisit> buildVisits() {
      return visitList.build();
    }

    @Override
    public RomanVisit buildVisit() {
      // Update the cache to the most recent visit
      fLastVisit = super.buildVisit();
      // Every built visit is appended in expansion order, which is the order of the returned list.
      visitList.add(fLastVisit);
      return fLastVisit;
    }
  }

}
