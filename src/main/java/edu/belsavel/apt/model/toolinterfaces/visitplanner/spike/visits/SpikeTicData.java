/*
 * Builds and holds the TIC-DATA text for a visit, flagged as estimated or not. The estimating path
 * runs from makeEstimatedTicData through the two string builders, which take the orbital
 * visibility from the visibility tables when none is given and the pointing mode from the visit.
 * When the visit's data cannot be read they fall back to FGS_TAG and a nominal visibility.
 * Instances only store the text, and toString returns it unchanged.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

/**
 * The timing description of a visit that the scheduler plans with: a Lisp form giving the visit
 * id, its number of orbits, the visibility in each orbit (seconds) and its pointing control mode.
 * Before the orbit planner has laid out a visit the description is estimated from the visit's
 * declination and scheduling options.
 */
public class SpikeTicData {

    /** Visibility in seconds of a whole orbit, when the target is in the continuous viewing zone. */
    public static final int CVZ_VISIBILITY = 96 * 60;

    private final String fDataString;
    private final boolean fEstimated;

    public SpikeTicData(String aDataString, boolean aEstimated) {
        fDataString = aDataString;
        fEstimated = aEstimated;
    }

    public String getDataString() {
        return fDataString;
    }

    /** True when the description is an estimate rather than the orbit planner's layout. */
    public boolean isEstimated() {
        return fEstimated;
    }

    /**
     * Estimated description of the whole visit with its own id and number of prime orbits.
     */
    public static SpikeTicData makeEstimatedTicData(SpikeVisit aVisit) {
        // Passes the visit's own orbital visibility; a negative one makes the builder estimate it.
        return new SpikeTicData(makeEstimatedTicDataString(aVisit, aVisit.getSpikeOrbitalVisibility(), aVisit.getSpikeNumPrimeOrbits()), true);
    }

    /**
     * Estimated description of the visit under its own id.
     *
     * @param aOrbitalVisibility visibility in seconds per orbit; negative to estimate it from the
     *                           visit.
     */
    public static String makeEstimatedTicDataString(SpikeVisit aVisit, int aOrbitalVisibility, int aNumOrbits) {
        String id;
        try {
            id = aVisit.getSpikeId();
        } catch (VpDataUnavailableException e) {
            // A visit whose id cannot be read is written with an empty VISIT string rather than
            // failing.
            id = null;
        }
        return makeEstimatedTicDataString(aVisit, aOrbitalVisibility, aNumOrbits, id, false);
    }

    /**
     * Estimated description of the visit, or of one piece of it.
     *
     * @param aOrbitalVisibility visibility in seconds per orbit; negative to estimate it from the
     *                           visit.
     * @param aId                id the description is written under.
     * @param aExpansion         true when the description is of one piece of a visit that was
     *                           split into several, each with its own id.
     */
    public static String makeEstimatedTicDataString(SpikeVisit aVisit, int aOrbitalVisibility, int aNumOrbits, String aId, boolean aExpansion) {
        int visibility = aOrbitalVisibility;
        // FGS_TAG is used whenever the visit reports no mode or its data cannot be read.
        String pcsMode = SpikePcsModeValue.FGS_TAG;
        try {
            if (visibility < 0) {
                // Missing CVZ or low-sky flags count as false in the table lookup.
                visibility = computeEstimatedPcsVisibility(getDeclination(aVisit), aVisit.getSpikeTransEfficiencyLevel(),
                        aVisit.getSpikeCvz(), aVisit.getSpikeLowSky(), -1);
            }
            if (aVisit.getSpikePcsMode() != null) {
                pcsMode = aVisit.getSpikePcsMode().toString();
            }
        } catch (Exception e) {
            // Without the visit's data the nominal visibility of the default table is used.
            if (visibility < 0) {
                // Only a visibility that is still negative is replaced; one computed before a
                // later failure is kept, and the mode stays at its default.
                visibility = nominalVisibility();
            }
        }
        // For id V1, zero orbits, visibility 3000 and no expansion this gives (:TIC-DATA :VISIT
        // "V1" :ORBITS 1 :VISIBILITY 3000 :PCS-MODE followed by the FGS_TAG text, then :EXPANSION
        // NIL :ESTIMATED T); a null id gives an empty VISIT string, and orbits below 1 are written
        // as 1.
        return "(:TIC-DATA :VISIT \"" + (aId == null ? "" : aId) + "\""
                + " :ORBITS " + Math.max(aNumOrbits, 1)
                + " :VISIBILITY " + visibility
                + " :PCS-MODE " + pcsMode
                + " :EXPANSION " + (aExpansion ? "T" : "NIL")
                + " :ESTIMATED T)";
    }

    /**
     * Estimated visibility in seconds of one orbit: a whole orbit in the continuous viewing zone,
     * else the low-sky or default visibility table's value for the transfer efficiency level (a
     * percentage) at the declination (degrees).
     *
     * @param aOrbitalVisibility a known visibility, returned as it is when not negative.
     * @throws Exception when the tables cannot be read or hold no value for the level.
     */
    public static int computeEstimatedPcsVisibility(int aDeclination, Integer aTransferLevel, Boolean aCvz, Boolean aLowSky, int aOrbitalVisibility) throws Exception {
        // A known visibility skips every lookup, so callers pass -1 to force the estimate.
        if (aOrbitalVisibility >= 0) {
            return aOrbitalVisibility;
        }
        // CVZ wins over low sky: a CVZ target gets the full 5760 seconds whatever its declination
        // or level.
        if (Boolean.TRUE.equals(aCvz)) {
            return CVZ_VISIBILITY;
        }
        String table = Boolean.TRUE.equals(aLowSky) ? VisibilityTables.LOW_SKY_VISIBILITY_TABLE_NAME : VisibilityTables.DEFAULT_VISIBILITY_TABLE_NAME;
        return VisibilityTables.getValue(table, aTransferLevel, aDeclination);
    }

    private static int nominalVisibility() {
        try {
            // Level 30 at declination 0 in the default table serves as the nominal value; if even
            // that lookup fails the visibility is 0.
            return computeEstimatedPcsVisibility(0, 30, false, false, -1);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Declination of the visit's first fixed target; 0 when it has none. */
    private static int getDeclination(SpikeVisit aVisit) throws VpDataUnavailableException {
        SpikeTarget[] targets = aVisit.getSpikeTargets();
        if (targets != null) {
            for (SpikeTarget target : targets) {
                // Only fixed targets give a declination here; others are skipped, and rounding
                // turns 23.6 degrees into 24.
                if (target instanceof SpikeFixedTarget fixed) {
                    return (int) Math.round(fixed.getSpikeJ2000DecDegrees());
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return fDataString;
    }
}
