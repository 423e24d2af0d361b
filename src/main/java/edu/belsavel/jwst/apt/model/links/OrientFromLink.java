/*
 * Models an ordered orientation link in which an oriented observation must lie within a minimum
 * and maximum position-angle offset of a reference observation. All four values are final and are
 * checked in the constructor before they are stored. The linked visits are the first visit of each
 * observation, with the reference first, taken through the base class's getFirstVisits over
 * getObservations. Equality and hashing use both offsets in degrees plus both observations, and
 * compareTo orders by link type, then reference and oriented observation numbers, then the two
 * angles. During a diff, only differing min or max offsets are reported, through the base class's
 * doDiff.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.List;

/**
 * A link that signifies the orientation relationship between two observations: the oriented observation
 * is constrained to a range of position angle offsets from the reference observation.
 */
public class OrientFromLink extends JwstLink implements OrientLink {

    /**
     * After construction both offsets are non-null, because detectBadData throws when either one
     * is missing.
     */
    private final Angle fMinPaDifference;
    private final Angle fMaxPaDifference;
    private final JwstObservation fOrientedObs;
    private final JwstObservation fReferenceObs;

    public OrientFromLink(JwstLinkProvider linkProvider, Angle minPaDifference, Angle maxPaDifference, JwstObservation reference, JwstObservation orientedObs)
            throws IllegalArgumentException, NullPointerException {
        super(linkProvider);
        // Runs before any field is assigned, so a rejected link never holds partial state.
        detectBadData(orientedObs, reference, minPaDifference, maxPaDifference);
        fMinPaDifference = minPaDifference;
        fMaxPaDifference = maxPaDifference;
        fOrientedObs = orientedObs;
        fReferenceObs = reference;
    }

    /**
     * Checks run in a fixed order: a null observation throws NullPointerException, an observation
     * without visits throws IllegalArgumentException, a self link throws IllegalArgumentException,
     * and only then is a null offset rejected with NullPointerException.
     */
    private void detectBadData(JwstObservation orientedObs, JwstObservation reference, Angle minPaDifference, Angle maxPaDifference) {
        if (orientedObs != null && reference != null) {
            if (orientedObs.hasVisits() && reference.hasVisits()) {
                // Compares identity, not equals, and is reached only when both observations have
                // visits.
                if (orientedObs == reference) {
                    throw new IllegalArgumentException("Can't create a link that points to itself.");
                }
                if (minPaDifference == null || maxPaDifference == null) {
                    throw new NullPointerException("Min and Max PA offset must be specified.");
                }
            } else {
                throw new IllegalArgumentException("Linked observations must have visits");
            }
        } else {
            throw new NullPointerException("Can't link null observations");
        }
    }

    final public Double getMinOrientationDegrees() {
        // Returns a boxed Double so that equals, hashCode and reportLinkDiffs can compare degree
        // values through Objects.equal.
        return fMinPaDifference == null ? null : fMinPaDifference.inDegrees();
    }

    final public Angle getMinOrientation() {
        return fMinPaDifference;
    }

    final public Double getMaxOrientationDegrees() {
        return fMaxPaDifference == null ? null : fMaxPaDifference.inDegrees();
    }

    final public Angle getMaxOrientation() {
        return fMaxPaDifference;
    }

    final public JwstObservation getOrientedObservation() {
        return fOrientedObs;
    }

    final public JwstVisit getOrientedVisit() {
        // Only the first visit of the observation takes part in the link.
        return getOrientedObservation().getFirstVisit();
    }

    final public JwstObservation getReferenceObservation() {
        return fReferenceObs;
    }

    final public JwstVisit getReferenceVisit() {
        return getReferenceObservation().getFirstVisit();
    }

    @Override
    public List<JwstObservation> getObservations() {
        // The reference comes first, so getLinkedVisits returns the reference's first visit before
        // the oriented one's.
        return Lists.newArrayList(getReferenceObservation(), getOrientedObservation());
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        return getFirstVisits();
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.ORIENT_FROM;
    }

    @Override
    public boolean isOrderSpecified() {
        return true;
    }

    @Override
    public String toString() {
        // For offsets of 10 and 20 degrees this yields ORIENT_FROM[ followed by the oriented
        // observation, " from ", the reference observation, ": 10.0 to 20.0D]".
        return super.toString() + "[" +
                this.getOrientedObservation() + " from " +
                this.getReferenceObservation() + ": " +
                this.getMinOrientation().inDegrees() + " to " +
                this.getMaxOrientation().inDegrees() + "D]";
    }

    /* =====  Diffable API's  */

    @Override
    protected void reportLinkDiffs(DifferenceManager diffManager, JwstLink reference) {
        // Assert: member and reference have the same class and link type.
        assert reference instanceof OrientFromLink;

        // Assert: This difference method should only be called when the member and the reference
        // are different.
        assert isDifferent(reference);

        // Check for specific link differences.
        OrientFromLink orientRef = (OrientFromLink)reference;

        // Each offset is compared in degrees, so a reference that differs only in the max offset
        // reports one Max PA offset difference with unit D.
        if (!Objects.equal(getMinOrientationDegrees(), orientRef.getMinOrientationDegrees())) {
            doDiff(diffManager, this,  reference, "Min PA offset", getMinOrientationDegrees(), orientRef.getMinOrientationDegrees(), "D");
        }
        if (!Objects.equal(getMaxOrientationDegrees(), orientRef.getMaxOrientationDegrees())) {
            doDiff(diffManager, this,  reference, "Max PA offset", getMaxOrientationDegrees(), orientRef.getMaxOrientationDegrees(), "D");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OrientFromLink) {
            OrientFromLink link = (OrientFromLink)o;
            // Angles are compared as degree Doubles, not as Angle objects, matching the fields
            // that hashCode uses.
            return Objects.equal(link.getMinOrientationDegrees(), getMinOrientationDegrees()) &&
                    Objects.equal(link.getMaxOrientationDegrees(), getMaxOrientationDegrees()) &&
                    Objects.equal(link.getOrientedObservation(), getOrientedObservation()) &&
                    Objects.equal(link.getReferenceObservation(), getReferenceObservation());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getMinOrientationDegrees(), getMaxOrientationDegrees(), getOrientedObservation(), getReferenceObservation());
    }

    @Override
    public int compareTo(JwstLink o) {
        // Returning 0 for equal links first keeps the ordering consistent with equals.
        if (this.equals(o)) {
            return 0;
        }
        if (o instanceof OrientFromLink) {
            OrientFromLink orientLink = (OrientFromLink)o;
            // Example: two links with the same reference observation whose oriented observations
            // are numbered 3 and 5 give a negative result before the angles are even consulted.
            return ComparisonChain.start()
                .compare(getLinkType(), orientLink.getLinkType())
                .compare(getReferenceObservation(), orientLink.getReferenceObservation(), JwstObservation.COMPARE_BY_NUMBER)
                .compare(getOrientedObservation(), orientLink.getOrientedObservation(), JwstObservation.COMPARE_BY_NUMBER)
                .compare(getMinOrientation(), orientLink.getMinOrientation())
                .compare(getMaxOrientation(), orientLink.getMaxOrientation()).result();
        }
        // ORIENT_FROM is declared last in LinkType, so an OrientFromLink sorts after links of
        // every other type.
        return getLinkType().compareTo(o.getLinkType());
    }

}
