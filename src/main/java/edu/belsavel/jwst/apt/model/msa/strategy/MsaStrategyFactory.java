/*
 * Builds an MsaStrategy from an enum choice, using SINGLE_POINT when the choice is null.
 * FIELD_ASSESSMENT and CONSTRAINT_HEATMAP return their own classes. RANDOM and SINGLE_POINT return
 * anonymous AbstractStrategy subclasses whose generatePointing hands off to a PointingGenerator.
 * That generator finds the telescope pointing that puts a request's source in a chosen shutter, at
 * a roll taken from the first orient range.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MsaStrategyFactory {

    /**
     * Every message uses the FieldAssesmentStrategy tag, whichever strategy type was chosen.
     */
    static void log(String m) {
        MessageLogger.getInstance().writeDebug("FieldAssesmentStrategy", m);
    }

    public static enum MsaStrategyType {

        RANDOM,
        FIELD_ASSESSMENT,
        SINGLE_POINT,
        CONSTRAINT_HEATMAP
    }

    public static MsaStrategy createStrategy(MsaStrategyType type) {
        if (type == null) {
            type = MsaStrategyType.SINGLE_POINT;
        }
        log("Using strategy: " + type);
        // A new generator is made on each call, so each strategy gets its own random state
        // starting from seed 0, and two RANDOM strategies produce the same pointing sequence.
        final PointingGenerator generator = new PointingGenerator();
        switch (type) {
            case FIELD_ASSESSMENT:
                return new FieldAssesmentStrategy();

            case CONSTRAINT_HEATMAP:
                return new ConstraintHeatMapStrategy();
            case RANDOM:
                return new AbstractStrategy() {
                    @Override
                    public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orientRanges, ProgressReporter pr, String scriptText) {
                        return generator.generateRandomPointing(requests, orientRanges);
                    }
                };
            case SINGLE_POINT:
            default:
                return new AbstractStrategy() {

                    @Override
                    public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orientRanges, ProgressReporter pr, String scriptText) {
                        return generator.generateFirstTargetPointing(requests, orientRanges);
                    }
                };

        }
    }

    private static class PointingGenerator {

        /**
         * The fixed seed makes random pointings repeat identically from run to run.
         */
        private Random random = new Random(0);
        /**
         * Any pointings queued here are handed out first, front to back, before random ones are
         * drawn.
         */
        private Deque<MsaCoords> presetPointings = new ArrayDeque<MsaCoords>();

        /**
         * Uses the minimum orient of the first of the provided orientRanges, or zero when there are none.
         *
         * @param orientRanges
         * @return
         */
        public Angle getOrientFromRanges(Set<OrientRange> orientRanges) {
            Angle roll = Angle.degrees(0);
            if (orientRanges != null && !orientRanges.isEmpty()) {
                // Which range counts as first depends on the Set's iteration order.
                roll = Angle.degrees(orientRanges.iterator().next().minOrient);
            }
            return roll;
        }

        public PointingAndOrient generateRandomPointing(List<Request> requests, Set<OrientRange> orientRanges) {
            Angle roll = getOrientFromRanges(orientRanges);

            if (!presetPointings.isEmpty()) {
                return new PointingAndOrient(presetPointings.pop(), roll);
            }
            // Picks one request uniformly; an empty list makes nextInt(0) throw
            // IllegalArgumentException.
            int i = random.nextInt(requests.size());
            // Shutter indices are drawn as 0..730 and 0..342, since nextInt's bound is exclusive.
            MsaLocation t = MsaLocation.getLocation(random.nextInt(731), random.nextInt(343));
            MsaCoords position = t.getMsaPointingToPlaceSourceInThisShutter(requests.get(i).source.getCoords(), roll);
            return new PointingAndOrient(position, roll);
        }

        public PointingAndOrient generateFirstTargetPointing(List<Request> requests, Set<OrientRange> orientRanges) {
            Angle roll = getOrientFromRanges(orientRanges);
            // Always uses shutter (600, 200) and only the first request's source, so repeated
            // calls give the same pointing for the same inputs; an empty list makes get(0) throw.
            MsaLocation t = MsaLocation.getLocation(600, 200);
            MsaCoords position = t.getMsaPointingToPlaceSourceInThisShutter(requests.get(0).source.getCoords(), roll);

            return new PointingAndOrient(position, roll);
        }
    }
}
