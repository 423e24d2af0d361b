/*
 * Represents a 'group within' or 'sequence within' constraint across one or more observations,
 * checked once during construction and not changed later. Both public constructors feed one
 * private constructor, which records the single-observation flag and the Type before detectBadData
 * runs, because that check reads the flag. getLinkedVisits collects visits across the observations
 * and drops the first one for MSA_ANNEAL links, and toString prints that result. Equality, hashing
 * and ordering use the observation list, the separation and the three flags, while reportLinkDiffs
 * reports only the separation and flag differences.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.util.Duration;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A "group within" or "sequence within" timing link among observations.
 *
 *  If the link is "a sequence", the order of the observations is specified.
 *
 *  The link may also be non-interruptible and may require exclusive use of the instrument.
 *
 */
public class GroupOrSeqLink extends JwstLink implements TimingLink {

    //for MSA_ANNEAL links the first visit is left out of the linked visits
    public enum Type {
        DEFAULT, MSA_ANNEAL
    }

    /**
     * Only getLinkedVisits reads it, to drop the first visit for MSA_ANNEAL.
     */
    private final Type fGroupLinkType;
    private final List<JwstObservation> fObservations;
    private final Duration fMaxSeparation; //if null, link has no max separation constraint
    private final boolean fIsSequence; //true if the order of the observations is specified
    private final boolean fIsNonInterruptible; //true if the group must execute withOUT interruption
    private final boolean fIsExclusiveInstrument; //true if the group requires exclusive use of the instrument
    /**
     * Also decides the size rule in detectBadData and the flag passed to getAllVisits.
     */
    private final boolean fSingleObservation; //true if the link holds exactly one observation

    /**
     * Constructor for a link among two or more observations.
     */
    public GroupOrSeqLink(JwstLinkRequirement requirement, List<JwstObservation> observations, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible, boolean isExclusiveInstrument, Type type, boolean implicit) throws IllegalArgumentException, NullPointerException {
        // The requirement serves as the link provider, and at least two observations are required.
        this(requirement, false, observations, maxSeparation, isSequence, isNonInterruptible, isExclusiveInstrument, type, implicit);
    }

    /**
     * Constructor for a link on a single observation.
     */
    public GroupOrSeqLink(JwstObservation observation, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible, boolean isExclusiveInstrument, Type type, boolean implicit) throws IllegalArgumentException, NullPointerException {
        // The observation is its own link provider here, and List.of wraps it as the only member;
        // List.of rejects a null element, so a null observation fails before detectBadData runs.
        this(observation, true, List.of(observation), maxSeparation, isSequence, isNonInterruptible, isExclusiveInstrument, type, implicit);
    }

    private GroupOrSeqLink(JwstLinkProvider provider, boolean singleObservation, List<JwstObservation> observations, Duration maxSeparation, boolean isSequence, boolean isNonInterruptible, boolean isExclusiveInstrument, Type type, boolean implicit) throws IllegalArgumentException, NullPointerException {
        super(provider);

        // Both fields are set before detectBadData because it reads fSingleObservation; moved
        // below the call, the flag would still be false and every single-observation link would
        // fail the size check.
        fSingleObservation = singleObservation;
        fGroupLinkType = type;
        detectBadData(observations, maxSeparation);

        // A copy, so later changes to the caller's list do not alter the link.
        fObservations = new ArrayList<>(observations);
        fMaxSeparation = maxSeparation;
        fIsSequence = isSequence;
        fIsNonInterruptible = isNonInterruptible;
        fIsExclusiveInstrument = isExclusiveInstrument;
        setImplicit(implicit);
    }

    private void detectBadData(Collection<JwstObservation> observations, Duration maxSeparation) {
        if (observations == null) {
            throw new NullPointerException("Null observation set");
        }

        // Null elements are rejected before hasVisits is called on each element below.
        if (observations.stream().anyMatch(obs -> obs == null)) {
            throw new NullPointerException("Cannot link null observations");
        }

        if (!observations.stream().allMatch(JwstObservation::hasVisits)) {
            throw new IllegalArgumentException("Linked observations must have visits");
        }

        // Single links need exactly one observation and multi links need two or more, so a
        // one-element list passed to the public multi-observation constructor is rejected.
        if (fSingleObservation) {
            if (observations.size() != 1) {
                throw new IllegalArgumentException("Single observation link: must have exactly 1 observation");
            }
        }
        else {
            if (observations.size() < 2) {
                throw new IllegalArgumentException("Multi-observation link: must have >1 observation");
            }
        }

        // Unlike AfterLink's max, zero is accepted here; only negative values fail, and null means
        // no limit.
        if (maxSeparation != null) {
            if (maxSeparation.isLessThan(Duration.seconds(0.0))) {
                throw new IllegalArgumentException("Max separation must be non-negative");
            }
        }

    }

    @Override
    public final List<JwstObservation> getObservations() {
        assert !fObservations.contains(null);
        return fObservations;
    }

    public final Double getMaxSeparationSecs() {
        return (fMaxSeparation == null ? null : fMaxSeparation.inSeconds());
    }

    public final Duration getMaxSeparation() {
        return fMaxSeparation;
    }

    public final boolean isSequence() {
        return fIsSequence;
    }

    public final boolean isNonInterruptible() {
        return fIsNonInterruptible;
    }

    public final boolean isExclusiveInstrument() {
        return fIsExclusiveInstrument;
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        // The flag passed is true for multi-observation links and false for single-observation
        // links. For an MSA_ANNEAL link whose collected visits are [a, b, c], the result is [b,
        // c].
        final List<JwstVisit> linked = getAllVisits(!fSingleObservation);
        // Don't return the first visit if this is a MSA anneal link
        if (fGroupLinkType == Type.MSA_ANNEAL) linked.remove(0);
        return linked;
    }

    @Override
    public LinkType getLinkType() {
        // The sequence flag alone picks the LinkType, which compareTo and reportLinkDiffs rely on.
        return isSequence() ? LinkType.SEQUENCE_WITHIN : LinkType.GROUP_WITHIN;
    }

    @Override
    public boolean isOrderSpecified() {
        return isSequence();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(super.toString());
        str.append("(").append(getMaxSeparation());
        if (isNonInterruptible()) {
            str.append(",nonint");
        }
        if (isExclusiveInstrument()) {
            str.append(",exclus-inst");
        }
        str.append(")");
        // Prints linked visits rather than observations, so an MSA_ANNEAL link shows no first
        // visit.
        str.append("[").append(getLinkedVisits()).append("]");
        return str.toString();
    }

    @Override
    protected void reportLinkDiffs(DifferenceManager diffs, JwstLink link) {
        assert link instanceof GroupOrSeqLink;
        assert isDifferent(link);

        //must be same class here.  Anything else would change the link TYPE.
        GroupOrSeqLink other = (GroupOrSeqLink) link;
        // Links with differing isSequence have different LinkTypes, so callers are expected to
        // pair only links of the same type here.
        assert this.isSequence() == other.isSequence() : "Would change linktype, so they shouldn't have \"matched\".";

        //compare attributes of the link only...
        if (!Objects.equals(isNonInterruptible(), other.isNonInterruptible())) {
            doDiff(diffs,
                    this, link,
                    "Non-interruptible",
                    isNonInterruptible(),
                    other.isNonInterruptible(), "");
        }
        // Compared in seconds, so two null limits count as equal and produce no difference.
        if (!Objects.equals(getMaxSeparationSecs(), other.getMaxSeparationSecs())) {
            doDiff(diffs,
                    this, link,
                    "Time interval",
                    getMaxSeparationSecs(),
                    other.getMaxSeparationSecs(), " secs");
        }

        if (!Objects.equals(isNonInterruptible(), other.isNonInterruptible())) {
            doDiff(diffs,
                    this, link,
                    "Non-interruptible",
                    isNonInterruptible(),
                    other.isNonInterruptible(), "");
        }
        if (!Objects.equals(isExclusiveInstrument(), other.isExclusiveInstrument())) {
            doDiff(diffs,
                    this, link,
                    "Exclusive Use Of Instrument",
                    isExclusiveInstrument(),
                    other.isExclusiveInstrument(), "");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else if (o instanceof GroupOrSeqLink) {
            GroupOrSeqLink other = (GroupOrSeqLink) o;
            // The observation lists must match element by element in order, so the same
            // observations listed in a different order are not equal.
            return other.getObservations().equals(this.getObservations())
                    && other.isNonInterruptible() == this.isNonInterruptible()
                    && other.isSequence() == this.isSequence()
                    && Objects.equals(other.getMaxSeparationSecs(), this.getMaxSeparationSecs())
                    && Objects.equals(other.isExclusiveInstrument(), this.isExclusiveInstrument());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isSequence(), isNonInterruptible(), getMaxSeparationSecs(), getObservations(), isNonInterruptible(), isExclusiveInstrument());
    }

    @Override
    public int compareTo(JwstLink o) {
        // Equal links return 0 before the chain, which compares Duration objects rather than
        // seconds.
        if (equals(o)) return 0;
        if (o instanceof GroupOrSeqLink) {
            GroupOrSeqLink other = (GroupOrSeqLink) o;
            // LinkType separates GROUP_WITHIN from SEQUENCE_WITHIN first; then observation lists
            // are ordered by COMPARE_OBS_SETS, then max separation with null first, then the three
            // flags with false first.
            return ComparisonChain.start()
                    .compare(this.getLinkType(), other.getLinkType())
                    .compare(this.getObservations(), other.getObservations(), COMPARE_OBS_SETS)
                    .compare(this.getMaxSeparation(), other.getMaxSeparation(), Ordering.natural().nullsFirst())
                    .compareFalseFirst(this.isSequence(), other.isSequence())
                    .compareFalseFirst(this.isNonInterruptible(), other.isNonInterruptible())
                    .compareFalseFirst(this.isExclusiveInstrument(), other.isExclusiveInstrument())
                    .result();
        }
        else {
            // Other kinds of link are ordered by LinkType alone.
            return getLinkType().compareTo(o.getLinkType());
        }
    }
}
