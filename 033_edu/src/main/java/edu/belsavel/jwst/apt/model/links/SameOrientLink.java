/*
 * Keeps an unordered group of observations that share an orientation. The three public
 * constructors all pass through one private constructor, which validates the input and stores an
 * immutable copy sorted by number. Because the copy is sorted, two links built from the same
 * observations in a different order are equal, hash alike and compare as 0. A single-observation
 * form is allowed only through the one-argument constructor.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.io.sql.LinkRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Links observations that are to share the same orientation. The observations
 * are kept sorted by observation number.
 */
public class SameOrientLink extends JwstLink implements OrientLink {

    private final ImmutableList<JwstObservation> fObservations;
    /**
     * True only when built through the one-observation constructor, which is what lets a link hold
     * one observation.
     */
    private final boolean fIsSingleObservation;

    /**
     * With a single argument, Java picks SameOrientLink(JwstObservation) over this varargs form,
     * so a call like new SameOrientLink(a) is a single-observation link, not a rejected one.
     */
    public SameOrientLink(JwstObservation... iObservations) throws IllegalArgumentException, NullPointerException {
        this(Collections.unmodifiableCollection(Lists.newArrayList(iObservations)));
    }

    public SameOrientLink(Collection<JwstObservation> iObservations) {
        this(false, iObservations);
    }
    
    public SameOrientLink(JwstObservation iObservation) {
        // A null observation still goes into the set, so detectBadData rejects it with
        // NullPointerException.
        this(true, Sets.newHashSet(iObservation));
    }

    private SameOrientLink(boolean iIsSingleObservation, Collection<JwstObservation> iObservations) {
        detectBadData(iIsSingleObservation, iObservations);
        // Sorting happens after validation, so nulls have already been rejected and cannot reach
        // the comparator.
        fObservations = Ordering.from(JwstObservation.COMPARE_BY_NUMBER).immutableSortedCopy(iObservations);
        fIsSingleObservation = iIsSingleObservation;
    }

    private void detectBadData(boolean iIsSingleObservation, Collection<JwstObservation> iObservations) {
        // Checks run in this order: a null collection gives IAE, a null element gives NPE, an
        // observation without visits gives IAE, duplicates give IAE, and fewer than two
        // observations without the single flag gives IAE.
        if (iObservations == null) {
            throw new IllegalArgumentException("iObservations is null.");
        } else if (iObservations.contains(null)) {
            throw new NullPointerException("Null observation provided");
        } else if (!Iterables.all(iObservations, OBS_HAS_VISITS)) {
            throw new IllegalArgumentException("Linked observations must have visits");
        } else if (iObservations.size() != Sets.newHashSet(iObservations).size()) {
            throw new IllegalArgumentException("Can't link an observation to itself.");
        } else if (!iIsSingleObservation && (iObservations.size() < 2)) {
            throw new IllegalArgumentException("Link contained only one observation.");
        }
    }

    @Override
    public List<JwstObservation> getObservations() {
        return fObservations;
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        // Every visit of every observation counts, not just the first visits.
        return getAllVisits();
    }

    @Override
    public LinkRecord.LinkType getLinkType() {
        return LinkRecord.LinkType.SAME_ORIENT;
    }

    @Override
    public boolean isOrderSpecified() {
        // The observations are interchangeable, so no order applies.
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + "[" + getLinkedVisits() + "]";
    }

    @Override
    protected void reportDiffs(JwstLink iOther) {
        assert iOther instanceof SameOrientLink;
        // The sorted observation list is the only state, so there is nothing further to report.
        assert this.isDifferent(iOther);

        // No additional properties
    }

    @Override
    public boolean equals(Object iOther) {
        if (iOther == this) {
            return true;
        } else if (!(iOther instanceof SameOrientLink)) {
            return false;
        } else {
            // Compares the sorted lists, so construction order does not affect equality.
            return Objects.equal(((SameOrientLink) iOther).getObservations(), this.getObservations());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getObservations());
    }

    @Override
    public int compareTo(JwstLink iOther) {
        if (this.equals(iOther)) {
            return 0;
        }

        if (!(iOther instanceof SameOrientLink)) {
            // A link of another class is ordered only by the link type.
            return this.getLinkType().compareTo(iOther.getLinkType());
        } else {
            final SameOrientLink that = (SameOrientLink) iOther;
            // After the tied type step, the sorted observation lists are compared with
            // JwstLink.COMPARE_OBS_SETS.
            return ComparisonChain.start()
                    .compare(this.getLinkType(), that.getLinkType())
                    .compare(this.getObservations(), that.getObservations(), JwstLink.COMPARE_OBS_SETS)
                    .result();
        }
    }
}
