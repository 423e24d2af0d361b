package edu.belsavel.visitplanner.engine.casm.fileengine;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.primitives.Base36Number;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This static tool class generates Visit numbers for Visits which have
 * multiple orbits.  A visit with more than one orbit has to be sent down
 * in several pieces, each with its own sequentially allocated base-36 id.
 *
 * The ids are allocated per proposal: every visit of the proposal gets a
 * contiguous range of ids, one for each expansion.
 *
 * Expanding a CASM Visit clones the visit, gives the clone a new id, and
 * creates a TicData node of the correct length.
 */
public class ObservationsExpander {

    /**
     * Each expansion covers up to this many prime orbits, so a 5-orbit visit becomes 3 expansions
     * of 2, 2 and 1 orbits.
     */
    private static final int BASE_NUM_ORBITS = 2;

    /**
     * Expanders are looked up by proposal identity and only replaced when the proposal gains
     * visits, so a proposal's id allocation is computed once and reused until then.
     */
    private static final List<ObservationsExpander> EXPANDERS_CACHE = Lists.newArrayList();

    private final SpikeProposal fProposal;
    private final Map<SpikeVisit, VisitIdRange> fRanges = Maps.newHashMap();

    /**
     * Create a Visit Number Generator which knows how to expand
     *
     * @param proposal
     */
    private ObservationsExpander(final SpikeProposal proposal)
    {
        fProposal = Preconditions.checkNotNull(proposal);
        MessageLogger.getInstance().writeDebug(this, "Allocating Visit Numbers for Proposal: " + fProposal);
        // NULL_RANGE starts the chain: its subsequentRange begins at 1, so the first visit with
        // orbits gets ids starting at 1, and each later range starts right after the previous one.
        VisitIdRange lastRange = NULL_RANGE;
        for (SpikeVisit visit : (List<SpikeVisit>) (List) proposal.getSpikeVisits()) {
            final int numberOfExpansions = getNumberOfExpansions(visit);
            // Visits with no orbits get no ids and do not advance the allocation, so the next
            // visit continues from the last real range.
            if (numberOfExpansions==0) {
                MessageLogger.getInstance().writeDebug(this, visit+" is allocated NO visit numbers. It probably has a moving target, or is Coordinate Parallel");
                fRanges.put(visit, NULL_RANGE);
            } else {
                lastRange = lastRange.subsequentRange(numberOfExpansions);
                MessageLogger.getInstance().writeDebug(this, visit+" is allocated visit numbers "+lastRange);
                fRanges.put(visit, lastRange);
            }
        }
    }

    /*************************************************************************
     * PUBLIC STATIC STUFF
     ************************************************************************/

    public static int getNumberOfExpansions(SpikeVisit visit)
    {
        double orbits=visit.getSpikeNumPrimeOrbits();
        // Rounds up so a partial pair of orbits still gets its own expansion; zero orbits gives
        // zero expansions.
        int numExpansions = (int) Math.ceil(orbits / BASE_NUM_ORBITS);
        return numExpansions;
    }

    static int getLastVisitNumOrbits(SpikeVisit visit)
    {
       int initialOrbits = visit.getSpikeNumPrimeOrbits();
       // Orbits left for the final expansion, e.g. 5 orbits: 3 expansions, 2 - (6 - 5) = 1; 4
       // orbits: 2 - (4 - 4) = 2.
       return BASE_NUM_ORBITS - (getNumberOfExpansions(visit)*BASE_NUM_ORBITS - initialOrbits);
    }

    public static CasmVisit[] expandVisits(CasmVisit[] visits)
    {
        Vector expandedVisits = new Vector();

        for (int i = 0; i < visits.length; i++) {
            CasmVisit visit = visits[i];

            final int orbitCycles = getNumberOfExpansions(visit.getSpikeVisit());
            // Every expansion but the last carries the full base orbit count.
            int orbitCount = BASE_NUM_ORBITS;

            for (int k = 0; k < orbitCycles; k++) {
                // The id comes from the proposal-wide range, so it is the same for a given visit
                // and expansion number no matter which array is being expanded.
                final String thisId = getVisitNumber(visit, k);
                CasmVisit thisVisit = visit.clone();
                thisVisit.setId(thisId);
                SpikeVisit thisSpikeVisit=thisVisit.getSpikeVisit();
                int ticOrbit=thisSpikeVisit.getSpikeOrbitalVisibility();
                if (k == orbitCycles - 1) { // the last expansion takes the remaining orbits
                    orbitCount = getLastVisitNumOrbits(visit.getSpikeVisit());
                }


                // The TIC data is rebuilt for the clone so its orbit count and id match this
                // expansion rather than the whole visit.
                String fixedTic = SpikeTicData.makeEstimatedTicDataString(thisSpikeVisit, ticOrbit, orbitCount, thisId, true);
                thisVisit.setTicData(new SpikeTicData(fixedTic, true));

                expandedVisits.add(thisVisit);
            }
        }
        // Copied element by element because the raw Vector's toArray returns Object[], which
        // cannot be cast to CasmVisit[].
        Object[] arrValues = expandedVisits.toArray();
        CasmVisit[] newVisits = new CasmVisit[arrValues.length];

        for (int j = 0; j < arrValues.length; j++) {
            newVisits[j] = (CasmVisit) arrValues[j];
        }

        return newVisits;
    }

    /**
     * Return the visit number for the visit, offset by the
     * expansion number.
     * @param visit
     * @param expansionNumber
     * @return
     */
    public static String getVisitNumber(CasmVisit visit, int expansionNumber)
    {
        return getVisitNumber(visit.getSpikeVisit(), expansionNumber);
    }

    /**
     * Return the visit number for the visit, offset by the expansion number.
     * @param spikeVisit
     * @param expansionNumber
     * @return
     */
    public static String getVisitNumber(SpikeVisit spikeVisit, int expansionNumber)
    {
        // Ids depend on the order of all visits in the proposal, so they are resolved through the
        // proposal's shared expander.
        return getExpanderForProposal(spikeVisit.getSpikeProposal())._getVisitNumber(spikeVisit, expansionNumber);
    }

    private String _getVisitNumber(SpikeVisit visit, int expansionNumber)
    {
        final VisitIdRange range = getIdRange(visit);
        final int expansionId = range.getExpansionId(expansionNumber);
        return convertToBase36(expansionId);
    }

    /**
     * Basic conversion to a two character base 36 code,
     * using the digits 0-9 and A-Z.
     * @param idNum a integer to map
     * @return
     */
    public static String convertToBase36(int idNum)
    {
        // Values 0-9 are padded with a leading zero to keep the code two characters long.
        if (idNum < 10) { // Do we still fit on one character?  '00' - '09'
            return "0"+idNum;
        }

        // 1296 is 36 squared, the count of two-character base-36 codes; e.g. 37 gives first digit
        // 1 and second 1, "11".
        if (idNum < 1296) { //Do we still fit on 2 digits: '0A' to 'ZZ'
            final int firstChar= (int) Math.floor(idNum/36);
            return (Character.toUpperCase(Character.forDigit(firstChar, 36))+""+Character.toUpperCase(Character.forDigit(idNum-36*firstChar,36)));
        }

        System.err.println("OBS EXPANSION ERROR: Cannot convert "+idNum+" to Base-36");
        // Values that do not fit are reported and mapped to "ZZ", so distinct visits can end up
        // with the same id.
        return "ZZ";
    }

    /*************************************************************************
     * HELPER METHODS (static)
     ************************************************************************/

    private static ObservationsExpander getExpanderForProposal(SpikeProposal proposal)
    {
        // Find the expander in the cache
        for (ObservationsExpander nextExpander : EXPANDERS_CACHE) {
            // Identity comparison: an equal but different proposal object gets its own expander
            // and its own allocation.
            if (nextExpander.getProposal() == proposal) {
                if (nextExpander.fRanges.keySet().containsAll(proposal.getSpikeVisits())) {
                    return nextExpander;
                }
                // The proposal has visits this expander has no range for, so rebuild it.
                EXPANDERS_CACHE.remove(nextExpander);
                break;
            }
        }

        // We didn't find a current one.  Create one, and insert it into the cache.
        final ObservationsExpander result = new ObservationsExpander(proposal);
        EXPANDERS_CACHE.add(result);

        return result;
    }


    /*************************************************************************
     * HELPER METHODS (instance)
     ************************************************************************/

    private SpikeProposal getProposal()
    {
        return fProposal;
    }

    private VisitIdRange getIdRange(final SpikeVisit visit)
    {
        // Returns null for a visit that was not in the proposal when the expander was built.
        return fRanges.get(visit);
    }

    @Override
    public String toString(){
        return "Observation Expander for "+fProposal;
    }

    /*************************************************************************
     * INTERNAL INNER CLASS
     ************************************************************************/

    /*
     * To create a subordinate number to a visit number, need reserve a bunch of visit numbers in order.
     * This number generator starts at a block of visit numbers, and manages a range of them
     *
     */
    protected static class VisitIdRange {

        private final int fStartOfRange;
        private final int fLengthOfRange;

        public VisitIdRange(final int startOfRange, final int lengthOfRange)
        {
            fStartOfRange = checkRange(startOfRange);
            fLengthOfRange = checkRange(lengthOfRange);
        }

        public int getExpansionId(final int expansionId)
        {
            // expansionId must be between 0 and the range length minus 1.
            Preconditions.checkArgument(checkRange(expansionId) < fLengthOfRange, "Can't get an id outside of the range. Requested id for expansion number "+expansionId+" on range "+this);
            return checkRange(fStartOfRange + expansionId);
        }

        public VisitIdRange subsequentRange(final int lengthOfRange)
        {
            // The new range starts directly after this one, so consecutive ranges never overlap.
            return new VisitIdRange(fStartOfRange + fLengthOfRange, lengthOfRange);
        }

        @Override
        public String toString()
        {
            // Shows the inclusive first and last id, e.g. start 3 length 2 prints "3-4".
            return fStartOfRange + "-" + (fLengthOfRange + fStartOfRange - 1);
        }

        /*
         * Separate the check for being in range from the definition of range
         */
        private final static int checkRange(final int rangeToCheck)
        {
            // Zero is accepted, so a length-zero range can be built even though the message says
            // positive.
            Preconditions.checkArgument(rangeToCheck >= 0, "Number was: " + rangeToCheck + " but must be positive");
            Preconditions.checkArgument(rangeToCheck < Base36Number.MAX_VALUE, "Number was: " + rangeToCheck + " but must be less than ZZ (which is " + Base36Number.MAX_VALUE + " in base 10)");
            return rangeToCheck;
        }
    }

    /**
     * Marks visits with no expansions; asking it for an id always throws.
     */
    protected static final VisitIdRange NULL_RANGE = new VisitIdRange(1, 1){
        @Override
        public VisitIdRange subsequentRange(final int lengthOfRange)
        {
            return new VisitIdRange(1, lengthOfRange);
        }

        @Override
        public int getExpansionId(int expansionId)
        {
            throw new IllegalArgumentException("Can't do this on null.");
        }
        @Override
        public String toString()
        {
            return "NULL Range";
        }
    };
}
