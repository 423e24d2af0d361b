package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A link between two visits that is used to save and subsequently use an offset star.
 */
public class SaveOffsetLink extends VisitLink implements SpikeSaveOffsetLink {

	/** Minimum number of seconds that should separate the saving of an offset and its use, for non-realtime visits. */
    protected static final int SAVEUSEOFFSETMINSEPARATION = 72*60*60;
    
    /** Minimum number of seconds that should separate the saving of an offset and its use, for realtime visits. */
    protected static final int SAVEUSEOFFSETMINSEPARATIONFAST = 22800;

    private final String fOffsetId;
    private final VisitSpecification fSaveOffsetVisit;
    private final VisitSpecification fUseOffsetVisit;
    
    /**
     * The normal constructor.
     * 
     * @param offsetID
     *            Six character String with only numerals and capital letters. (Enforced by {@link #isValidID(String)}.)
     * @param saveOffsetVisit
     *            Visit that produces the offset target.
     * @param useOffsetVisit
     *            Visit that uses the offset target.
     * @throws IllegalArgumentException
     *             if the offsetID doesn't meet the format described above.
     * 
     * @throws NullPointerException
     *             if either of the visits are null.
     */
    public SaveOffsetLink(String offsetID, VisitSpecification saveOffsetVisit, VisitSpecification useOffsetVisit)
            throws IllegalArgumentException 
    {
        // Visits are checked before the ID, so null visits raise NullPointerException even when
        // the ID is also invalid.
        if ((saveOffsetVisit == null) || (useOffsetVisit == null)) {
            throw new NullPointerException();
        }

        if (!isValidID(offsetID)) {
            throw new IllegalArgumentException(
                    "Save/Use Offset IDs must be exactly 6 characters in length and contain only numerals and capital letters.");
        }

        fOffsetId = offsetID;
        fSaveOffsetVisit = saveOffsetVisit;
        fUseOffsetVisit = useOffsetVisit;
    }

    /**
     * Shares the ID rule of EphemerisCorrectionLink, so changing that rule changes which offset
     * IDs this link accepts.
     */
    public static final boolean isValidID(String id) {
    	return EphemerisCorrectionLink.isValidID(id);
    }
    
    /**
     * Tests to see if the link contains the input visit.
     * 
     * @param visit
     *            Visit to be tested.
     * @return True iff the visit is one of the ones associated with this link.
     */
    public final boolean contains(SpikeVisit visit) {
        // Membership is by identity, so an equal but distinct visit object is not contained.
        return ((visit == fSaveOffsetVisit) || (visit == fUseOffsetVisit));
    }
    
    /**
     * Gets the minimum number of seconds that should elapse between the
     * observation that takes the offset and the one that uses it.
     * 
     * @return Seconds.
     */
    public final double getMinimumSeparationSeconds() {
        // Only the save visit decides the value. A realtime save visit gives 22800 s (6 h 20 min);
        // otherwise it is 72*60*60 = 259200 s (72 h).
        return fSaveOffsetVisit.isRealtime() ? SAVEUSEOFFSETMINSEPARATIONFAST : SAVEUSEOFFSETMINSEPARATION;
    }

    /**
     * Returns the ID that indicates corresponding saves/uses.
     * 
     * @return The string.
     */
    public final String getOffsetId() {
    	
    	// For example, "A1" becomes "0000A1". IDs of six or more characters are returned
    	// unchanged.
    	String id = fOffsetId;

    	// Prepend zeros to make the ID 6 characters long
    	while (id.length() < 6) {
    		id = "0" + id;
    	}
    	
        return id;
    }
    
    public final VisitSpecification getSaveOffsetVisit() {
        return fSaveOffsetVisit;
    }
    
    public final VisitSpecification[] getVisits() {
        return new VisitSpecification[] { fSaveOffsetVisit, fUseOffsetVisit };
    }
    
    /**
     * The link always holds exactly its two visits, so adding one always throws.
     */
    public void addVisit(VisitSpecification visit) {
        throw new UnsupportedOperationException();
    }
    
    public final VisitSpecification getUseOffsetVisit() {
        return fUseOffsetVisit;
    }
    
    /**
     * Overridden to display a reasonable string representation.
     */
    @Override
    public String toString() {
        return "SaveOffsetLink[" + fSaveOffsetVisit + ", " + fUseOffsetVisit + "] ID: " + fOffsetId;
    }

    @Override
    public boolean isDifferent(Object object) {
        if (this.matches(object)) {
            SaveOffsetLink test = (SaveOffsetLink) object;
            return !test.fOffsetId.equals(fOffsetId)
                    || !test.fSaveOffsetVisit.matches(fSaveOffsetVisit)
                    || !test.fUseOffsetVisit.matches(fUseOffsetVisit);
        } else {
            return true;
        }
    }
}
