/*
 * Tracks which MSA shutters remain usable for planning. OPEN and STUCK_OPEN count as available,
 * and every operation that removes a shutter sets it to CLOSED. makeMaskFromAGivenState builds a
 * mask from a hardware state. markClosedShuttersWithUnavailablePatterns then closes each location
 * whose slitlet and pattern offsets would touch an unavailable shutter.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 *  Shutter configuration recording which shutters are still available for planning
 *  (OPEN or STUCK_OPEN).
 */
public class MsaMask extends MsaArrayConfiguration {


    private MsaMask(MsaShutterConfiguration currentState) {
        super(currentState);
    }
    public MsaMask(State shutters[], String versionOfInitalState) {
        super(shutters, versionOfInitalState);
    }
    private MsaMask() {
        super(MsaShutterConfiguration.ALL_OPENED);
    }

    public boolean isAvailable(MsaLocation loc) {
        // INVALID_LOCATION is rejected first, so offsets that leave the array count as
        // unavailable.
        if (loc == MsaLocation.INVALID_LOCATION) return false;
        State s = super.getShutter(loc);
        return s == State.OPEN || s == State.STUCK_OPEN;
    }
    public void makeUnavailable(MsaLocation loc) {
        setShutter(loc, State.CLOSED);
    }
    /**
     * Closes columns 1 to 730 at the spatial index of loc, including the given shutter itself.
     */
    public void makeRowUnavailable(MsaLocation loc) {
        for (int c = 1; c <= 730; c++) {
            makeUnavailable(MsaLocation.getLocation(c, loc.getSpatial()));
        }
    }
    
    /**
     * Writes the shutter state directly through setShutterInternal.
     **/
    @Override
    public void setShutter(MsaLocation loc, State s) {
        assert s != State.OPEN || s != State.CLOSED;
        super.setShutterInternal(loc, s);
    }

    /**
     * Every rule offset combined with every pattern offset must land on an available shutter; the
     * first unavailable one returns false.
     */
    private boolean isPatternApplicable(MsaLocation sourceLoc, Collection<MsaLocation.MsaShutterOffset> rule, Collection<MsaLocation.MsaShutterOffset> patterns) {
        for (MsaLocation.MsaShutterOffset pattern: patterns) {
            for (MsaLocation.MsaShutterOffset e : rule) {
                MsaLocation rulePos = sourceLoc.offset(e.offset(pattern));
                if (!isAvailable(rulePos)) {
                    return false;
                }
            }
        }
        return true;
    }
    public void markClosedShuttersWithUnavailablePatterns(ObservationRule rule) {
        // A missing or empty slitlet or pattern becomes the single offset (0,0), so the check then
        // reduces to the location itself.
        List<MsaLocation.MsaShutterOffset> ruleSlitlet = (rule.slitlet != null && !rule.slitlet.isEmpty()) ? rule.slitlet : ImmutableList.of(new MsaLocation.MsaShutterOffset(0,0));
        List<MsaLocation.MsaShutterOffset> rulePattern = (rule.slitletPattern != null && !rule.slitletPattern.isEmpty()) ? rule.slitletPattern : ImmutableList.of(new MsaLocation.MsaShutterOffset(0,0));
        
        // Closing happens during the pass, so a location closed earlier counts as unavailable when
        // later locations are checked.
        for (MsaLocation initial : MsaLocation.getUniverseIterator()) {
            if (!isPatternApplicable(initial, ruleSlitlet, rulePattern))
                makeUnavailable(initial);
        }
    }
    
    public static MsaMask createEmptyMask() {
        return new MsaMask();
    }
    /**
     * Map configurations are copied through their set-shutters array and initial-state version;
     * any other configuration goes through the configuration constructor.
     */
    public static MsaMask copyMask(MsaShutterConfiguration mask) {
        return (mask instanceof MsaMapConfiguration) ? 
                new MsaMask(((MsaArrayConfiguration)mask)._getSetShuttersArray(), mask.getVersionOfInitialState()) :
                new MsaMask(mask);
    }
    /**
     * Starts all open, so source shutters that are CLOSED stay available here. STUCK_CLOSED
     * becomes CLOSED, and a STUCK_OPEN shutter closes its whole row.
     */
    public static MsaMask makeMaskFromAGivenState(MsaShutterConfiguration mask) {
        MsaMask result = createEmptyMask();
        Collection<MsaLocation> openShutters = new Vector<>();
        
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
            switch(mask.getShutter(loc)) {
                case STUCK_CLOSED: 
                    result.setShutter(loc, State.CLOSED);
                    break;
                case STUCK_OPEN:
                    result.makeRowUnavailable(loc);
                    break;
                case OPEN:
                    openShutters.add(loc);
                    break;
                case CLOSED:
                default:
                    break;
            
            }
        }
        // All rows are closed before any open shutter is reopened. With open shutters at columns 5
        // and 9 of one row, interleaving the loops would let the second row closing undo the
        // reopened column 5.
        for (MsaLocation loc : openShutters) {
            result.makeRowUnavailable(loc);
        }
        for (MsaLocation loc : openShutters) {
            result.setShutter(loc, State.OPEN);
        }
        return result;
    }
}
