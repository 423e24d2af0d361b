/*
 * Base class for within links: a positive time interval in seconds over at least two visits.
 * Duplicate visits are removed and first-appearance order is kept.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.List;
import java.util.Vector;

public class DefaultSpikeWithinLink implements SpikeWithinLink {

    private double fTimeIntervalSeconds = -1.;

    private final List<SpikeVisit> fVisits = new Vector<SpikeVisit>();

    public DefaultSpikeWithinLink(double aTimeIntervalSeconds, SpikeVisit[] aVisits) throws IllegalArgumentException {

        // Zero or negative intervals are rejected. The count is checked before duplicates are
        // removed, so two copies of one visit pass.
        if (aTimeIntervalSeconds <= 0. || aVisits.length < 2) {
            throw new IllegalArgumentException();
        }

        fTimeIntervalSeconds = aTimeIntervalSeconds;
        for (int i = 0; i < aVisits.length; i++) {
            if (aVisits[i] == null) {
                throw new NullPointerException();
            }
            // Duplicates are found with equals.
            if (!fVisits.contains(aVisits[i])) {
                fVisits.add(aVisits[i]);
            }
        }
    }

    public final boolean contains(SpikeVisit aVisit) {
        return fVisits.contains(aVisit);
    }

    public final double getTimeIntervalSeconds() {
        return fTimeIntervalSeconds;
    }

    public final SpikeVisit[] getVisits() {
        // Returns a new array each time, so callers can't change the stored list through it.
        return fVisits.toArray(new SpikeVisit[0]);
    }
}
