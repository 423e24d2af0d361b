/*
 * Represents a link among several observations, or around a single one, with an optional maximum
 * separation, a sequence flag and a non-interruptible flag. Both public constructors pass to a
 * private one that checks the input and stores the observations as an immutable list sorted by
 * observation number. Equality, hashing and ordering therefore do not depend on the iteration
 * order of the caller's set. The sequence flag selects both the link type and whether order is
 * specified. The linked visits are every visit of every observation.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.io.sql.LinkRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.Duration;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class GroupOrSeqLink extends JwstLink implements TimingLink {
	private final List<JwstObservation> fObservations;
	private final Duration fMaxSeparation;
	private final boolean fIsSequence;
	private final boolean fIsNonInterruptible;

	final private boolean fSingleObservation;

	public GroupOrSeqLink(Set<JwstObservation> observations, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible)
			throws IllegalArgumentException, NullPointerException {
		// Passes singleObservation as false, so the set must hold at least two observations.
		this(false, observations, maxSeparation, isSequence, isNonInterruptible);
	}

	public GroupOrSeqLink(JwstObservation observation, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible)
			throws IllegalArgumentException, NullPointerException {

		// A null observation becomes a set containing null, which detectBadData rejects with a
		// NullPointerException.
		this(true, Sets.newHashSet(observation), maxSeparation, isSequence, isNonInterruptible);
	}


	private GroupOrSeqLink(boolean singleObservation, Collection<JwstObservation> collection, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible)
		throws IllegalArgumentException, NullPointerException {

		// Must be assigned before detectBadData runs, because the size checks read this field.
		fSingleObservation = singleObservation;
		// Null and visit checks come before the size checks, and the max separation may be zero
		// here because only negative values are rejected.
		detectBadData(collection, maxSeparation);
		// Sorting by number makes the stored order canonical; for example, observations numbered
		// {5, 2, 9} are stored as [2, 5, 9].
		fObservations = Ordering.from(JwstObservation.COMPARE_BY_NUMBER).immutableSortedCopy(collection);
		fMaxSeparation = maxSeparation;
		fIsSequence = isSequence;
		fIsNonInterruptible = isNonInterruptible;
	}

	private void detectBadData(Collection<JwstObservation> collection, Duration maxSeparation) {
		if (collection == null) {
			throw new NullPointerException("Null observation set");
		} else if (collection.contains(null)) {
			throw new NullPointerException("Cannot link null observations");
		} else if (!Iterables.all(collection, JwstLink.OBS_HAS_VISITS)) {
			throw new IllegalArgumentException("Linked observations must have visits");
		} else if (fSingleObservation && collection.size() != 1) {
			throw new IllegalArgumentException("Single observation link: must have exactly 1 observation");
		} else if (!fSingleObservation && collection.size() < 2) {
			throw new IllegalArgumentException("Multi-observation link: must have >1 observation");
		} else if (maxSeparation != null && maxSeparation.isLessThan(Duration.seconds(0))) {
			throw new IllegalArgumentException("Max separation must be non-negative");
		}
	}

	@Override
	public final List<JwstObservation> getObservations()		{
		assert !fObservations.contains(null);
		// The list is an immutable copy, so it is returned directly without copying again.
		return fObservations;
	}

	/**
	 * @return double max separation in seconds, or null if unconstrained
	 */
	public final Double getMaxSeparationSecs() {
		return fMaxSeparation == null ? null : fMaxSeparation.inSeconds();
	}

	/**
	 * @return max separation, or null if unconstrained
	 */
	public final Duration getMaxSeparation() {
		return fMaxSeparation;
	}

	public final boolean isSequence() {
		return fIsSequence;
	}

	public final boolean isNonInterruptible() {
		return fIsNonInterruptible;
	}

	@Override
	public List<JwstVisit> getLinkedVisits(){
		// The result follows observation number, and within each observation its visits are sorted
		// by visit number, with all visits included rather than only the first one.
		return getAllVisits();
	}

	@Override
	public LinkRecord.LinkType getLinkType() {
		// A link reads as SEQUENCE_WITHIN when the sequence flag is set and as GROUP_WITHIN
		// otherwise.
		return isSequence() ? LinkRecord.LinkType.SEQUENCE_WITHIN : LinkRecord.LinkType.GROUP_WITHIN;
	}

	@Override
	public boolean isOrderSpecified() {
		return isSequence();
	}

	@Override
	public String toString() {
		// The bracketed part lists visits rather than observations.
		return super.toString()
			+ "(" + getMaxSeparation()
			+ (isNonInterruptible() ? ",nonint" : "")
			+ ")"
			+ "[" + getLinkedVisits() + "]";
	}

	@Override
	protected void reportDiffs(JwstLink link) {
		assert(link instanceof GroupOrSeqLink);
		assert(isDifferent(link));
		GroupOrSeqLink otherLink = (GroupOrSeqLink) link;
		// A matching link must share the link type, and the type comes from the sequence flag, so
		// the flags should already agree.
		assert(isSequence() == otherLink.isSequence()) : "Would change linktype, so they shouldn't have \"matched\".";
		if (!Objects.equal(isNonInterruptible(), otherLink.isNonInterruptible())) {
			doDiff(this, link, "Is Non-interruptible", isNonInterruptible(),otherLink.isNonInterruptible(),"");
		}
		if (!Objects.equal(getMaxSeparationSecs(), otherLink.getMaxSeparationSecs())) {
			doDiff(this, link, "Time interval", getMaxSeparationSecs(), otherLink.getMaxSeparationSecs()," secs");
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof GroupOrSeqLink)) {
			return false;
		} else {
			GroupOrSeqLink otherGSLink = (GroupOrSeqLink)obj;
			// Both lists are stored sorted, so equal observation sets compare equal whatever order
			// they were supplied in.
			return  otherGSLink.getObservations().equals(getObservations())  &&
					otherGSLink.isNonInterruptible() == isNonInterruptible() &&
					otherGSLink.isSequence() == isSequence() &&
					Objects.equal(otherGSLink.getMaxSeparationSecs(), getMaxSeparationSecs());
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same values that equals compares.
		return Objects.hashCode(isSequence(), isNonInterruptible(), getMaxSeparationSecs(), getObservations());
	}


	@Override
	public int compareTo(JwstLink other) {
		if (this.equals(other)) {
			return 0;
		} else if (!(other instanceof GroupOrSeqLink)) {
			return getLinkType().compareTo(other.getLinkType());
		} else {
			GroupOrSeqLink otherGS = (GroupOrSeqLink)other;
			// Orders by link type, then observation sets through COMPARE_OBS_SETS, then max
			// separation with null first, then the two flags with false first. For example, two
			// links that agree on all else place the interruptible one before the
			// non-interruptible one.
			return ComparisonChain.start()
				.compare(getLinkType(), otherGS.getLinkType())
				.compare(getObservations(), otherGS.getObservations(), COMPARE_OBS_SETS)
				.compare(getMaxSeparation(), otherGS.getMaxSeparation(), Ordering.natural().nullsFirst())
				.compareFalseFirst(isSequence(), otherGS.isSequence())
				.compareFalseFirst(isNonInterruptible(), otherGS.isNonInterruptible())
				.result();
		}
	}
}
