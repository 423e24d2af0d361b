/*
 * A directed link between two visits, tagged AFTER or ON_HOLD_FOR, with a minimum and maximum
 * separation in seconds. The constructor checks the range before the nulls and stores everything
 * once.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class DefaultSpikeSequentialLink implements SpikeSequentialLink {

    private SpikeLinkType fLinkType = null;

    private double fMaximumSeparationSeconds = -1.;

    private double fMinimumSeparationSeconds = -1.;

    private SpikeVisit fFirstVisit = null;

    private SpikeVisit fSecondVisit = null;

    public DefaultSpikeSequentialLink(SpikeLinkType aType, double aMinimumSeparationSeconds, double aMaximumSeparationSeconds, SpikeVisit a1stVisit, SpikeVisit a2ndVisit)
        throws IllegalArgumentException {

        // The minimum may be 0, the maximum must be positive, and the minimum can't exceed the
        // maximum. For example, 60 and 30 are rejected, and 0 and 0 are rejected.
        if ((aMinimumSeparationSeconds < 0.) || (aMaximumSeparationSeconds <= 0.) || (aMinimumSeparationSeconds > aMaximumSeparationSeconds)) {
            throw new IllegalArgumentException();
        }

        // The range is checked first, so a bad range with a null visit throws
        // IllegalArgumentException and not NullPointerException.
        if (aType == null || a1stVisit == null || a2ndVisit == null) {
            throw new NullPointerException();
        }

        fLinkType = aType;
        fMaximumSeparationSeconds = aMaximumSeparationSeconds;
        fMinimumSeparationSeconds = aMinimumSeparationSeconds;
        fFirstVisit = a1stVisit;
        fSecondVisit = a2ndVisit;
    }

    /**
     * Compares by identity. getVisits returns the two visits in first, second order.
     */
    public final boolean contains(SpikeVisit aVisit) {

        return (aVisit == fFirstVisit) || (aVisit == fSecondVisit);
    }

    public final SpikeLinkType getLinkType() {
        return fLinkType;
    }

    public final double getMaximumSeparationSeconds() {
        return fMaximumSeparationSeconds;
    }

    public final double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }

    public final SpikeVisit getFirstVisit() {
        return fFirstVisit;
    }

    public final SpikeVisit getSecondVisit() {
        return fSecondVisit;
    }

    public final SpikeVisit[] getVisits() {
        return new SpikeVisit[]{this.fFirstVisit, this.fSecondVisit};
    }
}
