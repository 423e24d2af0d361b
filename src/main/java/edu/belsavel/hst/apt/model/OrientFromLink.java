/*
 * Models a constraint tying two distinct visits by the allowed range of their orientation
 * difference, held as a RollRange. The minimum and maximum difference accessors read the start and
 * end of that range, while equality, hashing and isDifferent combine the range with the two
 * visits.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A link between two visits constraining the range of their orientation difference.
 */
public class OrientFromLink extends VisitLink implements SpikeOrientFromLink {

	private final VisitSpecification fVisit1;
	private final VisitSpecification fVisit2;
	private RollRange fRoll;

	/**
	 * Construct a reference to the range of roll differences between the two observations.
	 * @param startDegrees The range of orient must be at least this many degrees different.
	 * @param endDegrees The range of orient must be no more than this many degrees different.
	 */
	public OrientFromLink(
			VisitSpecification visit1,
			VisitSpecification visit2,
			double startDegrees,
			double endDegrees) throws IllegalArgumentException {
		// The identity test runs first, so passing null for both visits throws
		// IllegalArgumentException rather than NullPointerException.
		if (visit1 == visit2) {
			throw new IllegalArgumentException("Can't create a link that points to itself.");
		}
		if (visit1 == null || visit2 == null) {
			throw new NullPointerException();
		}
		
		fRoll = new RollRange(startDegrees, endDegrees);
		fVisit1 = visit1;
		fVisit2 = visit2;
	}

	/**
	 * Matches a visit by reference, not by equals.
	 */
	public final boolean contains(SpikeVisit specification) {
		return (specification == fVisit1 || specification == fVisit2);
	}

	public final double getEndDegrees() {
		return fRoll.getEndDegrees();
	}

	/**
	 * The maximum difference is the range's end; the minimum below is its start.
	 */
	public final double getMaximumOrientationDifferenceDegrees() {
		return getEndDegrees();
	}

	public final double getMinimumOrientationDifferenceDegrees() {
		return getStartDegrees();
	}

	public final double getStartDegrees() {
		return fRoll.getStartDegrees();
	}

	@Override
	public final VisitSpecification getVisit1() {
		return fVisit1;
	}

	@Override
	public final VisitSpecification getVisit2() {
		return fVisit2;
	}

	@Override
	public final VisitSpecification[] getVisits() {
		return new VisitSpecification[] {fVisit1, fVisit2};
	}

	@Override
	public String toString() {
		return "OrientFromLink[" + fVisit1 + "," + fVisit2 + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof OrientFromLink) {
			OrientFromLink that = (OrientFromLink) o;
			// Visits are compared by reference and in order, so a link from A to B does not equal
			// one from B to A with the same range.
			return this.fRoll.equals(that.fRoll) && this.fVisit1 == that.fVisit1 && this.fVisit2 == that.fVisit2;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Sums the range's hash and both visits' hashes; equal links share an equal range and the
		// same visit objects, so their sums agree.
		Integer result = 0;
		result = result + fRoll.hashCode();

		for (VisitSpecification vs : getVisits()) {
			result = result + vs.hashCode();
		}

		return result;
	}

	@Override
	public boolean isDifferent(Object obj) {
		// Returns true when the other object does not match; otherwise true if either degree limit
		// differs or either visit fails to match its counterpart in the same position.
		if (this.matches(obj)) {
			OrientFromLink that = (OrientFromLink)obj;
            boolean max = (that.getMaximumOrientationDifferenceDegrees() == this.getMaximumOrientationDifferenceDegrees());
            boolean min = (that.getMinimumOrientationDifferenceDegrees() == this.getMinimumOrientationDifferenceDegrees());
            boolean vis1 = that.fVisit1.matches(this.fVisit1);
            boolean vis2 = that.fVisit2.matches(this.fVisit2);
            return (!max || !min || !vis1 || !vis2);
		}
		return true;
	}

}
