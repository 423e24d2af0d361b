/*
 * Holds an ordered link in which one observation's position angle must lie within a min-to-max
 * difference from a reference observation. The constructor validates every input before storing
 * it, and all four fields are final, so an instance never changes after construction. equals and
 * hashCode compare the two angles in degrees together with both observations. compareTo orders
 * first by link type and then by reference number, oriented number, min angle and max angle.
 * reportDiffs reports only the angle fields.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.io.sql.LinkRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.angle.Angle;

import java.util.List;

public class OrientFromLink extends JwstLink implements OrientLink {
    private final Angle fMinPaDifference;
    private final Angle fMaxPaDifference;
    private final JwstObservation fOrientedObs;
    private final JwstObservation fReferenceObs;

    public OrientFromLink(Angle iMinPaDifference, Angle iMaxPaDifference, JwstObservation iOrientedObs, JwstObservation iReferenceObs) throws IllegalArgumentException, NullPointerException {
        // Validation runs before any field is assigned, so a rejected input throws and no object
        // is built.
        detectBadData(iOrientedObs, iReferenceObs, iMinPaDifference, iMaxPaDifference);
        fMinPaDifference = iMinPaDifference;
        fMaxPaDifference = iMaxPaDifference;
        fOrientedObs = iOrientedObs;
        fReferenceObs = iReferenceObs;
    }

    private void detectBadData(JwstObservation iOrientedObs, JwstObservation iReferenceObs, Angle iMinPaDifference, Angle iMaxPaDifference) {
        // Checks run in this order: null observations give NPE, observations without visits give
        // IAE, the same object on both sides gives IAE, and a null angle gives NPE. For example,
        // two null observations and null angles report only the null-observation NPE.
        if ((iOrientedObs == null) || (iReferenceObs == null)) {
            throw new NullPointerException("Can't link null observations");
        } else if (!Iterables.all(Lists.newArrayList(iOrientedObs, iReferenceObs), OBS_HAS_VISITS)) {
            throw new IllegalArgumentException("Linked observations must have visits");
        } else if (iOrientedObs == iReferenceObs) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        } else if ((iMinPaDifference == null) || (iMaxPaDifference == null)) {
            throw new NullPointerException("Min and Max PA offset must be specified.");
        }


    }

    public final Double getMinOrientationDegrees() {
        // Degrees are what equals, hashCode and reportDiffs compare.
        return ((fMinPaDifference == null) ? null : fMinPaDifference.inDegrees());
    }

    public final Angle getMinOrientation() {
        return fMinPaDifference;
    }

    public final Double getMaxOrientationDegrees() {
        return ((fMaxPaDifference == null) ? null : fMaxPaDifference.inDegrees());
    }

    public final Angle getMaxOrientation() {
        return fMaxPaDifference;
    }

    public final JwstObservation getOrientedObservation() {
        return fOrientedObs;
    }

    public final JwstVisit getOrientedVisit() {
        // Takes the first visit, and the constructor has required that the observation has visits.
        return getOrientedObservation().getFirstVisit();
    }

    public final JwstObservation getReferenceObservation() {
        return fReferenceObs;
    }

    public final JwstVisit getReferenceVisit() {
        return getReferenceObservation().getFirstVisit();
    }

    @Override
    public List<JwstObservation> getObservations() {
        // Always two entries: the reference first, then the oriented observation.
        return Lists.newArrayList(getReferenceObservation(), getOrientedObservation());
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        return getFirstVisits();
    }

    @Override
    public LinkRecord.LinkType getLinkType() {
        return LinkRecord.LinkType.ORIENT_FROM;
    }

    @Override
    public boolean isOrderSpecified() {
        // The two observations play different roles, so their order matters.
        return true;
    }

    @Override
    public String toString() {
        // Prints, for example, "...[obsA from obsB: 10.0 to 20.0D]" after the superclass text.
        return super.toString() + "[" + getOrientedObservation() + " from " + getReferenceObservation() + ": " + getMinOrientation().inDegrees() + " to " + getMaxOrientation().inDegrees() + "D]";
    }

    @Override
    protected void reportDiffs(JwstLink iOther) {
        assert iOther instanceof OrientFromLink;
        assert this.isDifferent(iOther);
        OrientFromLink that = (OrientFromLink) iOther;

        // Each bound is reported separately, in degrees with unit "D"; the observations are not
        // part of the diff.
        if (!Objects.equal(this.getMinOrientationDegrees(), that.getMinOrientationDegrees())) {
            doDiff(this, iOther, "Min PA offset", this.getMinOrientationDegrees(), that.getMinOrientationDegrees(), "D");
        }
        if (!Objects.equal(this.getMaxOrientationDegrees(), that.getMaxOrientationDegrees())) {
            doDiff(this, iOther, "Max PA offset", this.getMaxOrientationDegrees(), that.getMaxOrientationDegrees(), "D");
        }
    }

    @Override
    public boolean equals(Object iOther) {
        if (iOther == this) {
            return true;
        } else if (!(iOther instanceof OrientFromLink)) {
            return false;
        } else {
            OrientFromLink that = (OrientFromLink) iOther;
            // Uses the same four values as hashCode, so equal links hash alike.
            return Objects.equal(that.getMinOrientationDegrees(), this.getMinOrientationDegrees())
                    && Objects.equal(that.getMaxOrientationDegrees(), this.getMaxOrientationDegrees())
                    && Objects.equal(that.getOrientedObservation(), this.getOrientedObservation())
                    && Objects.equal(that.getReferenceObservation(), this.getReferenceObservation());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getMinOrientationDegrees(), getMaxOrientationDegrees(), getOrientedObservation(), getReferenceObservation());
    }

    @Override
    public int compareTo(JwstLink iOther) {
        // Equal links return 0 before any ordering is tried.
        if (this.equals(iOther)) {
            return 0;
        }

        if (!(iOther instanceof OrientFromLink)) {
            // A link of another class is ordered only by the LinkRecord link type enum.
            return this.getLinkType().compareTo(iOther.getLinkType());
        } else {
            final OrientFromLink that = (OrientFromLink) iOther;
            // The link-type step always ties here, so the order is decided by reference number,
            // then oriented number, then the min angle, then the max angle.
            return ComparisonChain.start()
                    .compare(this.getLinkType(), that.getLinkType())
                    .compare(this.getReferenceObservation(), that.getReferenceObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getOrientedObservation(), that.getOrientedObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getMinOrientation(), that.getMinOrientation())
                    .compare(this.getMaxOrientation(), that.getMaxOrientation())
                    .result();
        }
    }
}
