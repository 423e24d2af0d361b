/*
 * Represents one 'after' timing constraint between linked visits, validated once in the
 * constructor and unchanged afterwards. The constructor runs detectBadData before storing any
 * field, so an invalid combination throws and no link is built. The chosen Type decides which
 * visit of each observation getFirstLinkedVisit and getSecondLinkedVisit pick, and getLinkedVisits
 * returns that pair. equals, hashCode and compareTo all use the same six attributes, while
 * reportLinkDiffs describes only the separation and exclusive-instrument differences to a
 * DifferenceManager.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.util.Duration;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.List;

/**
 * An "After by" link describes a timing relationship of the 'after' type between two
 * observations, optionally with a min and max separation and exclusive use of the instrument.
 *
 * The implied MSA_ANNEAL and MT_SHADOW links refer to a single observation only; they
 * link the first and second visits of that observation.
 */
public class AfterLink extends JwstLink implements TimingLink {

    // SINGLE, OUTER     first visit of the first observation to last visit of the second observation
    // INNER             last visit of the first observation to first visit of the second observation
    // MSA_ANNEAL,
    // MT_SHADOW         first visit to second visit of the only observation
    public enum Type {SINGLE, OUTER, INNER, MSA_ANNEAL, MT_SHADOW}

    /**
     * Decides which visits getFirstLinkedVisit and getSecondLinkedVisit select, and whether a
     * second observation is allowed.
     */
    private final Type fAfterLinkType;
    private final Duration fMinSeparation; //can be null, >=0
    private final Duration fMaxSeparation; //can be null, >0, >=fMinSeparation
    private final JwstObservation fFirstObservation;
    private final JwstObservation fSecondObservation; //can be null
    private final boolean fExclusiveInst;

    /**
     * Constructs an "after-by" type link between observations.  The second observation
     * must be null for the MSA_ANNEAL and MT_SHADOW types and non-null otherwise.
     */
    public AfterLink(JwstLinkProvider provider, Type type, Duration minSeparation, Duration maxSeparation, JwstObservation o1, JwstObservation o2, boolean exclusiveInst, boolean implied) throws IllegalArgumentException {
        super(provider);
        detectBadData(type, minSeparation, maxSeparation, o1, o2);

        fAfterLinkType = type;
        fMinSeparation = minSeparation;
        fMaxSeparation = maxSeparation;
        fFirstObservation = o1;
        fSecondObservation = o2;
        fExclusiveInst = exclusiveInst;
        setImplicit(implied);
    }

    /**
     * The checks run in this order so that every null test happens before o1 or o2 is
     * dereferenced; the first failing rule throws, and the method returns normally only when all
     * of them pass.
     */
    private void detectBadData(Type type, Duration minSeparation, Duration maxSeparation, JwstObservation o1, JwstObservation o2) {
        if (o1 == null) {
            throw new NullPointerException("Observation 1 may not be null");
        }
        else if (o2 == null && type != Type.MSA_ANNEAL && type != Type.MT_SHADOW) {
            throw new NullPointerException("Observation 2 may not be null except for MSA ANNEAL or MT Shadow implied afters");
        }
        else if (o2 != null && (type == Type.MSA_ANNEAL || type == Type.MT_SHADOW)) {
            throw new NullPointerException("Observation 2 must be null for MSA ANNEAL implied afters");
        }

        // Only MSA_ANNEAL checks the template type; MT_SHADOW accepts any template on the first
        // observation.
        if (type == Type.MSA_ANNEAL && !(o1.getTemplate() instanceof NirSpecMsaAnnealTemplate)) {
            throw new IllegalArgumentException("Observation for an MSA_ANNEAL link must be a NIRspec MSA Anneal observation");
        }

        // An identity comparison: because o1 is already known non-null, a null o2 never triggers
        // it.
        if (o1 == o2) throw new IllegalArgumentException("Can't create a link that points to itself.");

        if (!o1.hasVisits()) {
               throw new IllegalArgumentException("Linked observations must have visits");
        }

        if (o2 != null) {
            if (!o2.hasVisits()) throw new IllegalArgumentException("Linked observations must have visits");
         }

        // Separation rules: min may be zero, max must be strictly positive, and min may equal max
        // but not exceed it. For example, min 0 s with max 0 s fails the max test, and min 10 s
        // with max 5 s fails the last test; a null bound skips every test that uses it.
        if (minSeparation != null && minSeparation.isLessThan(Duration.seconds(0.0))) {
            throw new IllegalArgumentException("Min duration must be >=0.");
        }

        if (maxSeparation != null && maxSeparation.isLessThanOrEqual(Duration.seconds(0.0))) {
            throw new IllegalArgumentException("Max duration must be positive.");
        }

        if (minSeparation != null && maxSeparation != null && minSeparation.isGreaterThan(maxSeparation)) {
            throw new IllegalArgumentException("Min duration must be less than max.");
        }
    }

    /**
     * Returns the bound in seconds, or null when no minimum was given; equals, hashCode and
     * reportLinkDiffs compare these boxed values.
     */
    public Double getMinSeparationSecs() {
        return (fMinSeparation == null ? null : fMinSeparation.inSeconds());
    }

    public Duration getMinSeparation() {
        return fMinSeparation;
    }

    public Double getMaxSeparationSecs() {
        return (fMaxSeparation == null ? null : fMaxSeparation.inSeconds());
    }

    public Duration getMaxSeparation() {
        return fMaxSeparation;
    }

    public final JwstObservation getFirstObservation() {
        return fFirstObservation;
    }

    public final JwstObservation getSecondObservation() {
        return fSecondObservation;
    }

    /**
     * Selects the visit of the first observation where the constraint starts: its first visit for
     * SINGLE and OUTER, its last for INNER. With visits [v1, v2, v3], INNER returns v3 and OUTER
     * returns v1.
     */
    public final JwstVisit getFirstLinkedVisit() {
        JwstObservation obs = getFirstObservation();
        List<JwstVisit> visits = obs.getVisits();
        assert obs.hasVisits();

        switch (getType()) {
        case SINGLE:
        case OUTER:
            return visits.get(0);
        case INNER:
            return visits.get(visits.size() - 1);
        // The implied types start at the first visit of their single observation; the assert
        // expects at least two visits so that getSecondLinkedVisit can take index 1.
        case MSA_ANNEAL:
        case MT_SHADOW:
            assert visits.size() >= 2;
            return visits.get(0);
        }
        // Every current Type constant returns inside the switch, so this is reached only by a
        // constant with no case.
        throw new IllegalStateException();
    }

    /**
     * Mirrors getFirstLinkedVisit on the other side of the link: SINGLE and OUTER end at the
     * second observation's last visit, INNER at its first visit. The implied types read the first
     * observation again, since the second is null, and return its visit at index 1.
     */
    public final JwstVisit getSecondLinkedVisit() {
        Type type = getType();
        final JwstObservation obs;
        if (type == Type.MSA_ANNEAL || type == Type.MT_SHADOW) {
            obs = getFirstObservation();
        }
        else {
            obs = getSecondObservation();
        }
        List<JwstVisit> visits = obs.getVisits();
        assert obs.hasVisits();

        switch (type) {
        case SINGLE:
        case OUTER:
            return visits.get(visits.size() - 1);
        case INNER:
            return visits.get(0);
        case MSA_ANNEAL:
        case MT_SHADOW:
            assert visits.size() >= 2;
            return visits.get(1);
        }
        throw new IllegalStateException();
    }

    /**
     * Builds a new list on each call, holding one observation for the implied types and two
     * otherwise, first observation first.
     */
    @Override
    public List<JwstObservation> getObservations() {
        if (getSecondObservation() != null) {
            return Lists.newArrayList(getFirstObservation(), getSecondObservation());
        }
        return Lists.newArrayList(getFirstObservation());
    }

    public final boolean isExclusiveInstrument() {
        return fExclusiveInst;
    }

    public final Type getType() {
        return fAfterLinkType;
    }

    @Override
    public boolean isOrderSpecified() {
        return true;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(super.toString());
        str.append(":").append(getType().toString());

        if (isExclusiveInstrument()) {
            str.append(" ExclusiveInst");
        }
        str.append("(").append(getMinSeparation()).append(" to ").append(getMaxSeparation());
        str.append(")");
        str.append("[");
        str.append(getFirstObservation()).append(",");
        str.append(getSecondObservation());
        str.append("]");
        return str.toString();
    }

    /**
     * Always two entries, start visit then end visit; for the implied types both come from the
     * same observation.
     */
    @Override
    public List<JwstVisit> getLinkedVisits() {
        return ImmutableList.of(getFirstLinkedVisit(), getSecondLinkedVisit());
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.AFTER_BY;
    }

    /**
     * Reports only the link's own attributes, each as a separate difference; observations and type
     * are not compared here. Separations are compared as seconds, so two null bounds count as
     * equal.
     */
    @Override
    protected void reportLinkDiffs(DifferenceManager differences, JwstLink link) {
        assert link instanceof AfterLink;
        assert isDifferent(link);
        AfterLink other = (AfterLink) link;
        //compare attributes of the link only
        if (!Objects.equal(getMinSeparationSecs(), other.getMinSeparationSecs())) {
            doDiff(differences,
                    this, link,
                    "Min interval",
                    getMinSeparationSecs(),
                    other.getMinSeparationSecs(), "secs");
        }
        if (!Objects.equal(getMaxSeparationSecs(), other.getMaxSeparationSecs())) {
            doDiff(differences,
                    this, link,
                    "Max interval",
                    getMaxSeparationSecs(),
                    other.getMaxSeparationSecs(), "secs");
        }
        if (!Objects.equal(isExclusiveInstrument(), other.isExclusiveInstrument())) {
            doDiff(differences,
                    this, link,
                    "Exclusive Use Of Instrument",
                    isExclusiveInstrument(),
                    other.isExclusiveInstrument(), "");
        }
    }

    /**
     * Separations are compared through their seconds values, so equal bounds held in different
     * Duration objects still match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else if (o instanceof AfterLink) {
            AfterLink other = (AfterLink) o;
            return Objects.equal(other.getFirstObservation(), this.getFirstObservation())
                    && Objects.equal(other.getSecondObservation(), this.getSecondObservation())
                    && Objects.equal(other.getMinSeparationSecs(), this.getMinSeparationSecs())
                    && Objects.equal(other.getMaxSeparationSecs(), this.getMaxSeparationSecs())
                    && Objects.equal(other.isExclusiveInstrument(), this.isExclusiveInstrument())
                    && Objects.equal(other.getType(), this.getType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getMinSeparationSecs(), getMaxSeparationSecs(), getFirstObservation(),
                getSecondObservation(), isExclusiveInstrument(), getType());
    }

    /**
     * Orders AfterLinks by first observation number, then second, then min and max separation with
     * null before any value, then non-exclusive before exclusive, then type. Any other kind of
     * link is ordered by LinkType alone.
     */
    @Override
    public int compareTo(JwstLink o) {
        // Checked first so that equal links give 0 even though the chain below compares Duration
        // objects rather than seconds.
        if (equals(o)) return 0;
        if (o instanceof AfterLink) {
            AfterLink other = (AfterLink) o;
            return ComparisonChain.start()
                    .compare(this.getFirstObservation(), other.getFirstObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getSecondObservation(), other.getSecondObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getMinSeparation(), other.getMinSeparation(), Ordering.natural().nullsFirst())
                    .compare(this.getMaxSeparation(), other.getMaxSeparation(), Ordering.natural().nullsFirst())
                    .compareFalseFirst(this.isExclusiveInstrument(), other.isExclusiveInstrument())
                    .compare(getType(), other.getType())
                    .result();
        }
        else {
            return getLinkType().compareTo(o.getLinkType());
        }
    }
}
