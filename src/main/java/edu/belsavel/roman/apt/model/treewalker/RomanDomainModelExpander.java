/*
 * Folds a survey plan into one value by walking steps, pass plans, region points, segments,
 * observations and mosaic tiles, and calling injectTile once per tile. Each level sets its part of
 * the shared builder before it descends and advances the builder's counters after, so injectTile
 * sees the labels and numbers for its tile. Results are summed left to right in walk order,
 * starting from the monoid's zero.
 */
package edu.belsavel.roman.apt.model.treewalker;

import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RowColumn;
import edu.belsavel.roman.apt.model.core.RomanVisitBuilder;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;

/**
 * Walks a survey plan down to its mosaic tiles in the order the visits are generated (as
 * RomanVisitExpander does), keeping the visit state in {@link #builder}, and combines what
 * {@link #injectTile} makes for each tile with the monoid. The plan is walked once per iteration,
 * iteration n being execution n.
 *
 * @param <T> the result of the walk
 */
public abstract class RomanDomainModelExpander<T> {

    private final Monoid<T> fMonoid;
    private final int fProgramId;
    private final int fIterations;

    /** The state of the visit being walked. */
    protected RomanVisitBuilder builder;

    protected RomanDomainModelExpander(Monoid<T> monoid, int programId, int iterations) {
        fMonoid = monoid;
        fProgramId = programId;
        fIterations = iterations;
        // Starts the builder at execution 1, so calling expand directly on a step, pass plan,
        // observation or pattern works before any whole plan has been expanded.
        builder = new RomanVisitBuilder(programId, 1);
    }

    /** The result for one tile; the builder holds the state of its visit. */
    public abstract T injectTile(RowColumn rc);

    public T expand(RomanSurveyPlan plan) {
        T result = fMonoid.zero();
        for (int execution = 1; execution <= fIterations; execution++) {
            // A fresh builder per execution restarts its counters. With 2 iterations every step is
            // walked twice, first under execution 1 and then under execution 2.
            builder = new RomanVisitBuilder(fProgramId, execution);
            builder.resetPass();
            for (RomanSurveyStep step : plan.getSurveySteps()) {
                result = fMonoid.sum(result, expand(step));
            }
        }
        return result;
    }

    public T expand(RomanSurveyStep step) {
        T result = fMonoid.zero();
        builder.setOnHold(step.isOnHold());
        for (int i = 0; i < step.getRepeatCount(); i++) {
            if (step.getPassPlan() != null) {
                result = fMonoid.sum(result, expand(step.getPassPlan()));
            }
            // Runs even when the step has no pass plan, so pass numbers still advance. A repeat
            // count of 0 adds nothing and advances nothing.
            builder.nextPass();
        }
        return result;
    }

    public T expand(RomanPassPlan plan) {
        // Reset once per pass plan, so in a region plan the segment count keeps going across the
        // points rather than restarting at each one.
        builder.resetSegment();
        if (!plan.isRegionTarget()) {
            return expandSegments(plan);
        }
        T result = fMonoid.zero();
        final RomanRegionTarget target = plan.getRegionTarget();
        builder.setTargetName(target.toString());
        builder.setTargetId(target.getNumber());
        for (RomanRegionTarget.RomanRegionTargetPoint point : target.getRegionTargetPoints()) {
            builder.setRa(point.raDec().raToString());
            builder.setDec(point.raDec().decToString());
            // V2 and V3 are formatted in degrees to three places, so 0.12345 and -1.5 become
            // "0.123, -1.500". A point without V2/V3 leaves the builder's region offset untouched.
            Optional.ofNullable(point.v2v3())
                    .map(v2v3 -> String.format("%.3f, %.3f", v2v3.v2().inDegrees(), v2v3.v3().inDegrees()))
                    .ifPresent(builder::setRegionOffset);
            result = fMonoid.sum(result, expandSegments(plan));
        }
        return result;
    }

    private T expandSegments(RomanPassPlan plan) {
        T result = fMonoid.zero();
        builder.setPassPlan(plan.toString(), plan.getNumber());
        for (int i = 0; i < plan.getUserRepeatSegmentsCount(); i++) {
            builder.resetObservation();
            for (RomanObservation observation : plan.getObservations()) {
                result = fMonoid.sum(result, expand(observation));
            }
            builder.nextSegment();
        }
        return result;
    }

    public T expand(RomanObservation observation) {
        T result = fMonoid.zero();
        // The label reads as the name followed by the filter in parentheses, or "(no filter)" when
        // there is no optical element.
        builder.setObservationName(String.format("%s (%s)", observation,
                Optional.ofNullable(observation.getOpticalElement()).map(Object::toString).orElse("no filter")));
        builder.setDither(observation.getWfiDitherAsString());
        final RomanFixedTarget target = observation.isExternalTarget() ? observation.getFixedTarget() : null;
        if (target != null) {
            builder.setTargetName(target.getName());
            builder.setTargetId(target.getNumber());
            final Optional<Coords> coords = Optional.ofNullable(target.getCoordinates());
            builder.setRa(coords.map(Coords::raToString).orElse(""));
            builder.setDec(coords.map(Coords::decToString).orElse(""));
        } else if (!observation.isExternalTarget()) {
            builder.setTargetName("");
            builder.setTargetId(null);
            builder.setRa("");
            builder.setDec("");
        }
        for (int i = 1; i <= observation.getRepeatCount(); i++) {
            if (observation.getMosaicPattern() != null) {
                result = fMonoid.sum(result, expand(observation.getMosaicPattern()));
            }
            // Called after each repeat, whether or not there is a mosaic pattern, so each repeat
            // gets its own observation number.
            builder.nextObservation();
        }
        return result;
    }

    public T expand(MosaicPattern pattern) {
        T result = fMonoid.zero();
        // Snakes back through the pattern on even observations unless it slews back to its start.
        final boolean reverseOrder = !pattern.isSlewBackToStart() && builder.getObservation() % 2 == 0;
        builder.resetVisit();
        // The method reference adapts getSequence's iterator into an Iterable so that the for-each
        // loop can walk it.
        for (RowColumn rc : (Iterable<RowColumn>) pattern.getSequence(reverseOrder)::iterator) {
            // A tile at row 1, column 2 gets the pattern name followed by [1,2].
            builder.setMosaicTile(String.format("%s [%d,%d]", pattern, rc.getRow(), rc.getCol()));
            result = fMonoid.sum(result, injectTile(rc));
            builder.nextVisit();
        }
        return result;
    }
}
