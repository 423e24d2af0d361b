/*
 * Represents an ordered link from a first observation to a second one, with optional minimum and
 * maximum separation durations where null means unspecified. The constructor checks both
 * observations and both bounds before storing anything, so every instance holds two distinct
 * observations that have visits. At visit level only each observation's first visit takes part,
 * through JwstLink.getFirstVisits. Equality and hashing compare separations in seconds, while
 * compareTo orders by observation numbers and then by the Duration values, with null sorting
 * first.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.jwst.apt.io.sql.LinkRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.Duration;

import java.util.Collection;
import java.util.List;

public class AfterLink extends JwstLink implements TimingLink {
	final private Duration fMinSeparation;
	final private Duration fMaxSeparation;
	final private JwstObservation fFirstObservation;
	final private JwstObservation fSecondObservation;

	public AfterLink(Duration minSeparation, Duration maxSeparation, JwstObservation firstObservation, JwstObservation secondObservation) throws IllegalArgumentException {
		super();

		// Runs before any field is set, so a failure leaves no partly built link. The checks run
		// in order: null observation, same instance twice, observation without visits, negative
		// min (zero is allowed), max of zero or less, and min greater than max. For example, min 0
		// s with max 0 s fails on the max check even though min does not exceed max.
		detectBadData(minSeparation, maxSeparation, firstObservation, secondObservation);

		fMinSeparation = minSeparation;
		fMaxSeparation = maxSeparation;
		fFirstObservation = firstObservation;
		fSecondObservation = secondObservation;
	}

	private void detectBadData(Duration minSeparation, Duration maxSeparation, JwstObservation firstObservation, JwstObservation secondObservation) {
		if (firstObservation == null || secondObservation == null) {
			throw new NullPointerException("Observations may not be null");
		} else if (firstObservation == secondObservation) {
			throw new IllegalArgumentException("Can't create a link that points to itself.");
		} else if (!Iterables.all(Lists.newArrayList(new JwstObservation[] {firstObservation,secondObservation}), OBS_HAS_VISITS)) {
			throw new IllegalArgumentException("Linked observations must have visits");
		} else if ((minSeparation != null) && (minSeparation.isLessThan(Duration.seconds(0)))) {
			throw new IllegalArgumentException("Min duration must be >=0.");
		} else if ((maxSeparation != null) && (maxSeparation.isLessThanOrEqual(Duration.seconds(0)))) {
			throw new IllegalArgumentException("Max duration must be positive.");
		} else if (minSeparation != null && maxSeparation != null && minSeparation.isGreaterThan(maxSeparation)) {
			throw new IllegalArgumentException("Min duration must be less than max.");
		}
	}

	/**
	 * @return double min separation in seconds, or null if unspecified
	 */
	public Double getMinSeparationSecs() {
		return fMinSeparation == null ? null : fMinSeparation.inSeconds();
	}

	public Duration getMinSeparation() {
		return fMinSeparation;
	}

	/**
	 * @return double max separation in seconds, or null if unspecified
	 */
	public Double getMaxSeparationSecs() {
		return fMaxSeparation == null ? null : fMaxSeparation.inSeconds();
	}

	public Duration getMaxSeparation() {
		return fMaxSeparation;
	}

	public final JwstObservation getFirstObservation()	{
		return fFirstObservation;
	}

	public final JwstObservation getSecondObservation()	{
		return fSecondObservation;
	}

	public final JwstVisit getFirstLinkedVisit()	{
		// Relies on the constructor's visits check, so a first visit is expected to exist.
		return getFirstObservation().getFirstVisit();
	}

	public final JwstVisit getSecondLinkedVisit()	{
		return getSecondObservation().getFirstVisit();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<JwstObservation> getObservations()	{
		// Builds a new list on each call, in first-then-second order, so callers may change it
		// without touching the link.
		return Lists.newArrayList(getFirstObservation(), getSecondObservation());
	}

	@Override
	public boolean isOrderSpecified() {
		return true;
	}

	@Override
	public String toString() {
		return super.toString()
				+ "(" + getMinSeparation() + " to " + getMaxSeparation() + ")"
				+ "[" + getFirstObservation() + "," + getSecondObservation() + "]";
	}

	@Override
	public List<JwstVisit> getLinkedVisits(){
		// Yields exactly two visits: the first visit of the first observation, then the first
		// visit of the second.
		return getFirstVisits();
	}

	@Override
	public LinkRecord.LinkType getLinkType() {
		return LinkRecord.LinkType.AFTER_BY;
	}

	@Override
	protected void reportDiffs(JwstLink link) {
		// Callers must pass another AfterLink that differs by equals; these asserts only run when
		// assertions are enabled.
		assert(link instanceof AfterLink);
		assert(isDifferent(link));
		AfterLink otherLink = (AfterLink) link;
		// Only the separations are reported; a difference in observations produces no entry here.
		if (!Objects.equal(getMinSeparationSecs(), otherLink.getMinSeparationSecs())) {
			doDiff(this, link, "Min interval", getMinSeparationSecs(), otherLink.getMinSeparationSecs(), "secs");
		}
		if (!Objects.equal(getMaxSeparationSecs(), otherLink.getMaxSeparationSecs())) {
			doDiff(this, link, "Max interval", getMaxSeparationSecs(), otherLink.getMaxSeparationSecs(), "secs");
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof AfterLink)) {
			return false;
		} else {
			AfterLink otherAfterLink = (AfterLink)obj;
			// Separations are compared as seconds through Objects.equal, so two unspecified bounds
			// count as equal.
			return  Objects.equal(otherAfterLink.getFirstObservation(), getFirstObservation()) &&
				    Objects.equal(otherAfterLink.getSecondObservation(), getSecondObservation()) &&
					Objects.equal(otherAfterLink.getMinSeparationSecs(), getMinSeparationSecs()) &&
					Objects.equal(otherAfterLink.getMaxSeparationSecs(), getMaxSeparationSecs());
		}
	}

	@Override
	public int hashCode() {
		// Uses the same four values as equals, which keeps equal links hashing alike.
		return Objects.hashCode(getMinSeparationSecs(), getMaxSeparationSecs(), getFirstObservation(), getSecondObservation());
	}

	@Override
	public int compareTo(JwstLink other) {
		// Checking equals first makes compareTo return zero exactly for links that equals accepts.
		// A different link class is ordered by link type alone. Within AfterLink the order is
		// type, first observation number, second observation number, then min and max with null
		// first, so a link with no min sorts before one with a 10 s min.
		if (this.equals(other)) {
			return 0;
		} else if (!(other instanceof AfterLink)) {
			return this.getLinkType().compareTo(other.getLinkType());
		} else {
			assert(other instanceof AfterLink);
			AfterLink otherAfter = (AfterLink)other;
			return ComparisonChain.start()
				.compare(getLinkType(), other.getLinkType())
				.compare(getFirstObservation(), otherAfter.getFirstObservation(), JwstObservation.COMPARE_BY_NUMBER)
				.compare(getSecondObservation(), otherAfter.getSecondObservation(), JwstObservation.COMPARE_BY_NUMBER)
				.compare(getMinSeparation(), otherAfter.getMinSeparation(), Ordering.natural().nullsFirst())
				.compare(getMaxSeparation(), otherAfter.getMaxSeparation(), Ordering.natural().nullsFirst())
				.result();
		}
	}
}
