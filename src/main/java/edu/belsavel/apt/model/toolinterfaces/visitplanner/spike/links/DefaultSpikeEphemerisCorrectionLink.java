/*
 * Holds an ephemeris-correction link: one offset id shared by at least two distinct visits. The
 * constructor checks its input and removes duplicate visits, keeping the order in which they first
 * appear. A null offset id fails at length() with NullPointerException.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.List;
import java.util.Vector;

public class DefaultSpikeEphemerisCorrectionLink implements SpikeEphemerisCorrectionLink {

    private String fOffsetId = null;

    private final List<SpikeVisit> fVisits = new Vector<SpikeVisit>();

    public DefaultSpikeEphemerisCorrectionLink(String anOffsetId, SpikeVisit[] aVisits) throws IllegalArgumentException {

        // The count is checked before duplicates are removed, so the same visit given twice passes
        // and leaves a one-visit link.
        if (anOffsetId.length() == 0 || aVisits.length < 2) {
            throw new IllegalArgumentException();
        }

        fOffsetId = anOffsetId;
        for (int i = 0; i < aVisits.length; i++) {
            if (aVisits[i] == null) {
                throw new NullPointerException();
            }
            // Duplicates are found with equals, and a visit is kept at its first position.
            if (!fVisits.contains(aVisits[i])) {
                fVisits.add(aVisits[i]);
            }
        }
    }

    public final boolean contains(SpikeVisit aVisit) {
        return fVisits.contains(aVisit);
    }

    public final String getOffsetId() {
        return fOffsetId;
    }

    public final SpikeVisit[] getVisits() {
        return fVisits.toArray(new SpikeVisit[0]);
    }

    /**
     * Builds text such as "[X: 3,7]", using each visit's spike id in order.
     */
    public String toString() {
        String str = "[" + fOffsetId + ":";
        if (fVisits.size() > 0) {
            str += " " + fVisits.get(0).getSpikeId();
            for (int i = 1; i < fVisits.size(); i++) {
                str += "," + fVisits.get(i).getSpikeId();
            }
        }
        str += "]";
        return str;
    }
}
