/*
 * Links exactly two different visits with a range of allowed orientation difference, in degrees.
 * It also serves as a SpikeRollRange, where start and end act as the minimum and maximum
 * difference. All values are fixed by the constructor.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class DefaultSpikeOrientFromLink implements SpikeOrientFromLink, SpikeRollRange {

    private SpikeVisit fVisit1 = null;

    private SpikeVisit fVisit2 = null;

    /**
     * -400 lies outside the accepted range, so it only marks a value that hasn't been set yet.
     */
    private double fEndDegrees = -400.;

    private double fStartDegrees = -400.;

    public DefaultSpikeOrientFromLink(SpikeVisit aVisit1, SpikeVisit aVisit2, double aStartDegrees, double anEndDegrees) throws IllegalArgumentException {

        fEndDegrees = anEndDegrees;
        fStartDegrees = aStartDegrees;

        // The bounds are inclusive, so exactly -360 or 360 is accepted. Start and end are checked
        // separately, so start may be greater than end.
        if ((fEndDegrees < -360.) || (fEndDegrees > 360.) || (fStartDegrees < -360.) || (fStartDegrees > 360.)) {
            throw new IllegalArgumentException("Start and end must be in range of (-360, +360).");
        }

        // Passing the same visit object for both ends is reported with the same
        // NullPointerException as a null visit.
        if (aVisit1 == null || aVisit2 == null || aVisit1 == aVisit2) {
            throw new NullPointerException();
        }

        fVisit1 = aVisit1;
        fVisit2 = aVisit2;
    }

    @Override
    public final boolean contains(SpikeVisit aVisit) {

        // Compares by identity, not equals.
        return (aVisit == fVisit1) || (aVisit == fVisit2);
    }

    @Override
    public final double getEndDegrees() {
        return fEndDegrees;
    }

    @Override
    public final double getMaximumOrientationDifferenceDegrees() {
        return getEndDegrees();
    }

    @Override
    public final double getMinimumOrientationDifferenceDegrees() {
        return getStartDegrees();
    }

    @Override
    public final double getStartDegrees() {
        return fStartDegrees;
    }

    @Override
    public final SpikeVisit getVisit1() {
        return fVisit1;
    }

    @Override
    public final SpikeVisit getVisit2() {
        return fVisit2;
    }

    @Override
    public final SpikeVisit[] getVisits() {
        return new SpikeVisit[]{fVisit1, fVisit2};
    }
}
