/*
 * Splits each visit from the scheduling engine into child visits of at most two prime orbits each,
 * and gives every child a two-character base-36 id. Ids come from a per-proposal
 * ObservationsExpander held in a static cache. When it is created, the expander walks the
 * proposal's visits in list order and gives each one a consecutive block of ids, one per
 * expansion, so a visit's ids depend on the visits before it. expandVisits clones each parent once
 * per expansion, looks up each child's id through getVisitNumber, and stores estimated TIC data.
 * That data has two orbits, except for the last child, which takes the remainder.
 */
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

public class ObservationsExpander {

    /**
     * Number of prime orbits in every expanded visit except possibly the last.
     */
    private static final int BASE_NUM_ORBITS = 2;
    /**
     * Holds one expander per proposal, searched linearly and matched by reference identity in
     * getExpanderForProposal.
     */
    private static final List<ObservationsExpander> EXPANDERS_CACHE = Lists.newArrayList();

    public static int getNumberOfExpansions(SpikeVisit visit) {
        // Rounds up, so 5 prime orbits give ceil(2.5) = 3 expansions, and 0 orbits give 0, which
        // leaves that visit with no children and no ids.
        return (int) Math.ceil(visit.getSpikeNumPrimeOrbits() / 2.0);
    }

    static int getLastVisitNumOrbits(SpikeVisit visit) {
        int totalNum = visit.getSpikeNumPrimeOrbits();
        int numExpansions = getNumberOfExpansions(visit);
        // How many orbits the rounded-up expansions overshoot the total by: 0 for an even count, 1
        // for an odd one. With 5 orbits, 3*2-5 = 1, so the last visit gets 2-1 = 1 orbit; with 4
        // orbits it gets the full 2.
        int partialExpansionAdj = numExpansions * 2 - totalNum;
        return BASE_NUM_ORBITS - partialExpansionAdj;
    }

    public static CasmVisit[] expandVisits(CasmVisit[] rawInputVisitsFromSpikeEngine) {

        Vector expandedCasmVisitSet = new Vector();
        for (int parentCasmVisitNum = 0; parentCasmVisitNum < rawInputVisitsFromSpikeEngine.length; parentCasmVisitNum++) {
            CasmVisit parentCasmVisit = rawInputVisitsFromSpikeEngine[parentCasmVisitNum];
            SpikeVisit parentSpikeVisit = parentCasmVisit.getSpikeVisit();
            // A parent with zero prime orbits yields zero children and so drops out of the result.
            int numChildVisits = getNumberOfExpansions(parentSpikeVisit);
            for (int child = 0; child < numChildVisits; ++child) {
                // The id is looked up from the parent's spike visit, whose proposal selects the
                // cached expander; child indices 0..n-1 stay inside the visit's allocated range,
                // so getExpansionId's bounds check holds.
                String id = getVisitNumber(parentCasmVisit, child);
                CasmVisit childVisit = parentCasmVisit.clone();
                childVisit.setId(id);

                SpikeVisit spikeVisit = childVisit.getSpikeVisit();
                // The orbital visibility is passed as the estimated completion time for the
                // child's TIC data.
                int estCompletionTime = spikeVisit.getSpikeOrbitalVisibility();
                int expandedNumPrimeOrbits = BASE_NUM_ORBITS;
                // Only the final child may carry fewer than BASE_NUM_ORBITS orbits.
                if (child == numChildVisits - 1) {
                    expandedNumPrimeOrbits = getLastVisitNumOrbits(parentCasmVisit.getSpikeVisit());
                }
                String visitDescription = SpikeTicData.makeEstimatedTicDataString(spikeVisit, estCompletionTime, expandedNumPrimeOrbits, id, true);
                childVisit.setTicData(new SpikeTicData(visitDescription, true));

                expandedCasmVisitSet.add(childVisit);
            }
        }

        // Copies the raw Vector into a typed array element by element; children stay grouped by
        // parent in input order, each group in expansion order.
        Object[] resultArray = expandedCasmVisitSet.toArray();
        CasmVisit[] result = new CasmVisit[resultArray.length];
        for (int i = 0; i < resultArray.length; ++i) {
            result[i] = (CasmVisit) resultArray[i];
        }
        return result;

    }

    public static String getVisitNumber(CasmVisit parentVisit, int desiredChildNumber) {
        return getVisitNumber(parentVisit.getSpikeVisit(), desiredChildNumber);
    }

    public static String getVisitNumber(SpikeVisit spikeVisit, int desiredExpansionNumber) {
        // Looks up or builds the proposal's expander, so the first call for a proposal allocates
        // ids for all of its visits at once.
        ObservationsExpander containerForNotLeakingInnerMap = getExpanderForProposal(spikeVisit.getSpikeProposal());
        return containerForNotLeakingInnerMap._getVisitNumber(spikeVisit, desiredExpansionNumber);
    }

    private String _getVisitNumber(SpikeVisit spikeVisit, int desiredExpansionNumber) {
        // For a visit with no expansions this is NULL_RANGE, whose getExpansionId throws;
        // expandVisits never asks for such a visit because it makes no children for it.
        VisitIdRange idRange = getIdRange(spikeVisit);
        int expansionId = idRange.getExpansionId(desiredExpansionNumber);
        // A range 3-4 asked for expansion number 1 gives id 4, returned as "04".
        return convertToBase36(expansionId);
    }

    public static String convertToBase36(int id) {
        // Ids 0-9 get a leading zero so every result has two characters; ids 10-35 go through the
        // next branch and get a leading digit of 0.
        if (id < 10) {
            return "0" + id;
        } else {
            if (id < 1296) {
                int modFactor = 36;
                // For id 40, direct is 1 and the remainder is 4, giving "14"; 1295 gives 35 and
                // 35, giving "ZZ".
                int direct = (int) Math.floor(id / modFactor);
                char first = Character.forDigit(direct, modFactor);
                int remainder = id - direct * modFactor;
                char second = Character.forDigit(remainder, modFactor);
                return "" + Character.toUpperCase(first) + Character.toUpperCase(second);
            } else {
                // Ids of 1296 and above don't fit in two base-36 digits; they are reported on
                // standard error and mapped to "ZZ" instead of throwing.
                System.err.println("OBS EXPANSION ERROR: Cannot convert " + id + " to Base-36");
                return "ZZ";
            }
        }
    }

    /********************* Static cache of Expanders, one per proposal *****************/
    private static ObservationsExpander getExpanderForProposal(SpikeProposal proposal) {
        for (ObservationsExpander expander : EXPANDERS_CACHE) {
            // Proposals are matched by reference, so an equal but distinct proposal object gets
            // its own expander.
            if (expander.getProposal() == proposal) {
                // The cached expander is reused only if it has a range for every current visit of
                // the proposal; visits dropped from the proposal don't force a rebuild.
                if (expander.fRanges.keySet().containsAll(proposal.getSpikeVisits())) {
                    return expander;
                }
                // The proposal has visits this expander has no range for, so it is rebuilt.
                EXPANDERS_CACHE.remove(expander);
                // Breaking right after the removal stops the for-each loop from advancing its
                // iterator over the modified list, which would throw
                // ConcurrentModificationException.
                break;
            }
        }

        ObservationsExpander result = new ObservationsExpander(proposal);
        // Entries are removed only when the proposal gains visits, so each expander and its map
        // otherwise stay alive for the life of the class.
        EXPANDERS_CACHE.add(result);
        return result;
    }

    /********************* Non-Static -- ObservationsExpander class behavior ****************************/
    private final SpikeProposal fProposal; // Identifies the proposal this expander belongs to in the cache
    /**
     * Maps each visit of the proposal to its id range; filled once in the constructor and not
     * changed afterwards.
     */
    private final Map<SpikeVisit, VisitIdRange> fRanges = Maps.newHashMap();

    private ObservationsExpander(SpikeProposal proposal) {
        fProposal = Preconditions.checkNotNull(proposal);
        MessageLogger.getInstance().writeDebug(this, "Allocating Visit Numbers for Proposal: " + fProposal);
        // Starting from NULL_RANGE makes the first visit with expansions begin at id 1, because
        // NULL_RANGE.subsequentRange always starts at 1.
        VisitIdRange currentRange = NULL_RANGE;
        // Visit order in the proposal decides the ids: with visits of 3, 0 and 4 prime orbits, the
        // first gets 1-2, the second NULL_RANGE, and the third 3-4.
        for (SpikeVisit visit : (List<SpikeVisit>) (List) proposal.getSpikeVisits()) {
            int numberOfExpansions = getNumberOfExpansions(visit);
            if (numberOfExpansions == 0) {
                MessageLogger.getInstance().writeDebug(this, visit + " is allocated NO visit numbers. It probably has a moving target, or is Coordinate Parallel");
                fRanges.put(visit, NULL_RANGE);
            } else {
                // Each new range begins right after the last allocated one, so ranges within a
                // proposal never overlap; checkRange throws if a start or length leaves the
                // allowed bounds.
                currentRange = currentRange.subsequentRange(numberOfExpansions);
                MessageLogger.getInstance().writeDebug(this, visit + " is allocated visit numbers " + currentRange);
                fRanges.put(visit, currentRange);
            }
        }
    }

    private SpikeProposal getProposal() {
        return fProposal;
    }

    private VisitIdRange getIdRange(SpikeVisit spikeVisit) {
        // Returns null for a visit not in the proposal; getExpanderForProposal rebuilds the
        // expander when the proposal gains visits.
        return fRanges.get(spikeVisit);
    }

    @Override
    public String toString() {
        return "Observation Expander for " + fProposal;
    }

    /** A range of consecutive visit ids allocated to the expansions of one visit. */
    protected static class VisitIdRange {

        private final int fStartOfRange;
        private final int fLengthOfRange;

        public VisitIdRange(int startOfRange, int lengthOfRange) {
            // Both start and length must be non-negative and below Base36Number.MAX_VALUE, or
            // construction throws IllegalArgumentException.
            fStartOfRange = checkRange(startOfRange);
            fLengthOfRange = checkRange(lengthOfRange); 
        }

        public int getExpansionId(int expansionNumber) {
            // Valid expansion numbers run from 0 to length-1; the resulting sum is checked again,
            // since it can pass the upper bound.
            Preconditions.checkArgument(checkRange(expansionNumber) < fLengthOfRange,
                          "Can't get an id outside of the range. Requested id for expansion number "
                          + expansionNumber + " on range " + this);
            return checkRange(fStartOfRange + expansionNumber);
        }

        public VisitIdRange subsequentRange(int newSubsequentRangeLength) {
            // For a range 1-2, a following range of length 2 starts at 3 and prints as 3-4.
            return new VisitIdRange(fStartOfRange + fLengthOfRange,
                                    newSubsequentRangeLength);
        }

        @Override
        public String toString() {
            // Prints the inclusive last id, start + length - 1.
            return "" + fStartOfRange + "-" + (fLengthOfRange + fStartOfRange - 1);
        }

        private static final int checkRange(int number) {
            Preconditions.checkArgument(number >= 0, "Number was: " + number
                                       + " but must be positive");
            Preconditions.checkArgument(number < Base36Number.MAX_VALUE,
                          "Number was: " + number
                          + " but must be less than ZZ (which is " + Base36Number.MAX_VALUE + " in base 10)");
            return number;
        }

    }

    /**
     * Stands for a visit with no ids: it never yields an id, and any range that follows it
     * restarts at 1.
     */
    protected static final VisitIdRange NULL_RANGE = new VisitIdRange(1, 1) {
        @Override
        public VisitIdRange subsequentRange(int newSubsequentRangeLength) {
            return new VisitIdRange(1, newSubsequentRangeLength);
        }

        @Override
        public int getExpansionId(int expansionNumber) {
            throw new IllegalArgumentException("Can't do this on null.");
        }

        @Override
        public String toString() {
            return "NULL Range";
        }
    };

}
