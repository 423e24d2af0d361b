package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.util.angle.Angle;

import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * A container for predicates that can break pointings. Each is a {@link PointingPredicate} and checks a property of some
 * or all the pointings passed to it, determining whether it returns {@code true} or {@code false}.
 */
public final class VisitBreakingPredicates {

	private VisitBreakingPredicates() {
	}

	public static PointingPredicate breakByDistance(final JwstObservation observation) {
		return (points, testPoint) -> {
			final Angle splittingDistance = observation.getSplittingDistance();
			final JwstPointing testPointing = testPoint.getSecond();
			// The distance is read on every call, so a change to the observation's splitting
			// distance takes effect without rebuilding the predicate. Breaks if the test pointing
			// is farther than that from any pointing already collected; an empty list never
			// breaks.
			return points.stream().anyMatch(point -> testPointing.getPointingDistance(point).isGreaterThan(splittingDistance));
		};
	}

	public static boolean breakOnRepeats(final List<JwstPointing> points, final Tuple2<Integer, JwstPointing> testPoint) {
		// Only the test pointing's own level matters; the collected pointings are not examined.
		return testPoint.getSecond().getVisitBreakingLevel() == JwstPointing.VisitBreakingLevel.REPEAT;
	}

	public static boolean breakOnShadowMovingTargets(final List<JwstPointing> points, final Tuple2<Integer, JwstPointing> testPoint) {
		// An empty list gives a null first target, which fails the instanceof test, so no break
		// happens before any pointing is collected.
		final NumberedTarget firstTarget = points.stream().findFirst()
				.map(JwstPointing::getTarget).orElse(null);
		final NumberedTarget testTarget = testPoint.getSecond().getTarget();
		// Breaks only when a shadow moving target follows a list that starts with a solar system
		// target.
		return (firstTarget instanceof JwstSolarSystemTarget) && (testTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow);
	}

	public static PointingPredicate breakByDuration(final JwstObservation observation) {
		// The test pointing is ignored here; only the pointings already collected are timed.
		return (points, testPoint) -> doPointsViolateDuration(observation, points);
	}

	public static PointingPredicate breakByVisitStatus(final JwstObservation observation) {
		return (points, testPoint) -> {
			final int pointsInVisit = 0;

			final JwstProposalSpecification proposal = observation.getTinaDocument();
			final Map<String, StatusServer.JwstVisitStatusAndStructure> statuses = proposal.getLiveVisitStatus();
			// The stamp is proposal, observation and visit number zero padded to 5, 3 and 3
			// digits, for example 1234, 5 and 7 give "01234005007". Wider numbers are not
			// truncated, so the stamp then grows longer.
			final String stampString = String.format("%05d%03d%03d",
					proposal.getProposalIDAsInteger(),
					observation.getNumber(),
					testPoint.getFirst());

			if (!statuses.containsKey(stampString)) {
				// Returning true starts a new visit for a stamp the status server does not know
				// about.
				return true;  // if there is no visit with that stamp, then it can't match
			}
			final Integer expected = statuses.get(stampString).getNumberOfPointings();
			final int ignored = observation.pointingsToIgnoreDuringVisitExpansion();

			// The list includes the test pointing, hence the minus one. With 4 expected pointings
			// and 1 ignored, the break comes when the list holds 4 pointings.
			return ((points.size() - 1) == pointsInVisit + expected.intValue() - ignored);
		};
	}

	/**
	 * {@code returnThingThatBreaksPoints} being {@code true} implies that {@code list} contains
	 * pointings that necessitate more time than the scheduling duration they were allowed.
	 *
	 * @param observation the observation whose list of pointings is being checked for proper scheduling durations
	 * @param list a list of pointings, either in a visit or in the points leading to a new visit being created
	 * @return {@code true} if including {@code list} would violate the observation's stated scheduling duration
	 */
	public static boolean doPointsViolateDuration(final JwstObservation observation,
												  final List<JwstPointing> list) {
		final boolean returnThingThatBreaksPoints;
		final double allowedTime = observation.getSplittingDuration().inSeconds();
		final double requiredTime = JwstVisitTimings.computeSchedulingDuration(observation, list).total.inSeconds();

		// Equal times do not break; only a strictly longer required time does.
		returnThingThatBreaksPoints = allowedTime < requiredTime;
		return returnThingThatBreaksPoints;
	}

	/**
	 * A predicate whose function(s) take one or more JwstPointings from as an argument, either returning {@code true}
	 * or {@code false}.
	 */
	public interface PointingPredicate extends BiPredicate<List<JwstPointing>, Tuple2<Integer, JwstPointing>> {
	}
}
