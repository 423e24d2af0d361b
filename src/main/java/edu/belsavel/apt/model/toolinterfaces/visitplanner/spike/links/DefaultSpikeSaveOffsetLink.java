/*
 * A save-offset link: the first visit saves an offset under an id, and the second visit uses it at
 * least a minimum number of seconds later. All fields are set once in the constructor.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class DefaultSpikeSaveOffsetLink implements SpikeSaveOffsetLink {

    private double fMinimumSeparationSeconds = -1.;

    private String fOffsetId = null;

    private SpikeVisit fSaveOffsetVisit = null;

    private SpikeVisit fUseOffsetVisit = null;

    /**
     * Zero separation is allowed. An empty id is rejected, and a null id throws
     * NullPointerException from length(). Nothing stops both visits from being the same object.
     */
    public DefaultSpikeSaveOffsetLink(double aMinimumSeparationSeconds, String anOffsetId, SpikeVisit a1stVisit, SpikeVisit a2ndVisit) throws IllegalArgumentException {

        if (aMinimumSeparationSeconds < 0. || anOffsetId.length() == 0) {
            throw new IllegalArgumentException();
        }

        if (a1stVisit == null || a2ndVisit == null) {
            throw new NullPointerException();
        }

        fMinimumSeparationSeconds = aMinimumSeparationSeconds;
        fOffsetId = anOffsetId;
        fSaveOffsetVisit = a1stVisit;
        fUseOffsetVisit = a2ndVisit;
    }

    public final boolean contains(SpikeVisit aVisit) {
        // Matches by identity on either visit.
        return (aVisit == fSaveOffsetVisit) || (aVisit == fUseOffsetVisit);
    }

    public final double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }

    public final String getOffsetId() {
        return fOffsetId;
    }

    public final SpikeVisit getSaveOffsetVisit() {
        return fSaveOffsetVisit;
    }

    public final SpikeVisit[] getVisits() {
        return new SpikeVisit[]{fSaveOffsetVisit, fUseOffsetVisit};
    }

    public final SpikeVisit getUseOffsetVisit() {
        return fUseOffsetVisit;
    }
}
