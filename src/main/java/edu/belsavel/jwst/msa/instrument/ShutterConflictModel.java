package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;

import java.util.ArrayList;
import java.util.List;

public class ShutterConflictModel implements MsaShutterConflictModel<MsaLocation> {

    /**
     * Both shared instances are mutable through their setters; sNONE differs only by a
     * multiplexing limit of 0.
     */
    public static ShutterConflictModel sDEFAULT = new ShutterConflictModel(null);
    public static ShutterConflictModel sNONE = new ShutterConflictModel(null);

    static {
        sNONE.setMultiplexingLimit(0);
    }

    private final MsaShutterOffsetModel msaShutterOffsetModel;
    /**
     * The large default limit puts every dispersion distance inside the range.
     */
    private int multiplexingLimit = 99999;
    private boolean ignoreStuckOpenShutters = false;

    public ShutterConflictModel(MsaShutterOffsetModel msaShutterOffsetModel) {
        this.msaShutterOffsetModel = msaShutterOffsetModel;
    }

    public MsaShutterOffsetModel getMsaShutterOffsetModel() {
        return msaShutterOffsetModel;
    }

    @Override
    public boolean doShuttersConflict(MsaLocation a0, MsaLocation a1) {

        // Shutters conflict only if they are in the same odd/even set.  This is important when working in quadrants.
        if ((a0.quadrant() % 2) != (a1.quadrant() % 2)) {
            return false;
        }

        // When the two shutters are in different quadrants, the gap in quadrant region model shutters
        // between them counts toward their dispersion distance.
        int gapLimit = a0.quadrant() == a1.quadrant() ? 0 : MsaQuadRegionModel.QuadrantGapInShutters;

        if (Math.abs(a0.dispersion() - a1.dispersion()) + gapLimit <= multiplexingLimit) {
            // Without an offset model, a conflict means same spatial row and a different shutter.
            return (msaShutterOffsetModel != null) ? msaShutterOffsetModel.doSpectraOverlap(a0, a1) : (a0.spatial() == a1.spatial() && a0 != a1);
        } else {
            return false;
        }
    }

    /**
     * Returns a list of the shutters whose spectra conflict with aShutter.
     * <p>
     * The input shutter itself is included whenever it lies within the searched range.
     */
    @Override
    public List<MsaLocation> getSortedConflictingShutters(MsaLocation aShutter) {
        final int minDispersion = getMultiplexingMinDispersion(aShutter);
        final int maxDispersion = getMultiplexingMaxDispersion(aShutter);
        // Without an offset model the spatial search covers only the shutter's own row.
        final double halfRangeInBars = msaShutterOffsetModel != null ? msaShutterOffsetModel.getThreshold() : 0;
        List<MsaLocation> result = new ArrayList<MsaLocation>();
        for (int dispersion = minDispersion; dispersion <= maxDispersion; dispersion++) {

            // For valid dispersions, find other shutters that are compatible with the same dispersion
            // but different spatials.  Get the range of spatials that might possibly be compatible with this one.
            double relativeOffset = (msaShutterOffsetModel != null)
                    ? msaShutterOffsetModel.getRelativeOffset(aShutter, MsaLocation.getLocation(dispersion, aShutter.spatial()))
                    : 0.0;
            double ledgeSpatial = aShutter.spatial() + relativeOffset;
            final int minSpatial = (int) Math.floor(ledgeSpatial - halfRangeInBars);
            final int maxSpatial = (int) Math.ceil(ledgeSpatial + halfRangeInBars);
            for (int spatial = minSpatial; spatial <= maxSpatial; spatial++) {

                // For each (possibly) compatible shutter, determine if its spectrum overlaps the specified shutter.
                // If it does, then add it to the collection of shutters.
                MsaLocation candidate = MsaLocation.getLocation(dispersion, spatial);
                // && binds tighter than ||, so aShutter itself is added even when invalid or not
                // self-conflicting.
                if (candidate.isValid() && doShuttersConflict(aShutter, candidate) || aShutter.equals(candidate)) {
                    result.add(candidate);
                }
            }
        }

        return result;
    }

    public void setMultiplexingLimit(int aLimit) {
        multiplexingLimit = aLimit;
    }

    public int getMultiplexingLimit() {
        return multiplexingLimit;
    }

    private int getMultiplexingMinDispersion(MsaLocation aShutter) {
        int candidateMinDispersion = aShutter.dispersion() - multiplexingLimit;
        // When the range crosses into the lower quadrant, the gap shrinks it, but never beyond the
        // quadrant edge; the result is at least 1.
        if (aShutter.dispersion() > MsaDimensions.getMaxColumnsPerQuadrant() && candidateMinDispersion <= MsaDimensions.getMaxColumnsPerQuadrant()) {
            candidateMinDispersion = Math.min(candidateMinDispersion + MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxColumnsPerQuadrant());
        }
        return Math.max(candidateMinDispersion, 1);
    }

    private int getMultiplexingMaxDispersion(MsaLocation aShutter) {
        int candidateMaxDispersion = aShutter.dispersion() + multiplexingLimit;
        // Mirror of the minimum, capped at the total column count.
        if (aShutter.dispersion() <= MsaDimensions.getMaxColumnsPerQuadrant() && candidateMaxDispersion > MsaDimensions.getMaxColumnsPerQuadrant()) {
            candidateMaxDispersion = Math.max(candidateMaxDispersion - MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxColumnsPerQuadrant());
        }
        return Math.min(candidateMaxDispersion, MsaDimensions.getMaxColumns());
    }

    public void setIgnoreStuckOpenShutters(boolean aIgnore) {
        ignoreStuckOpenShutters = aIgnore;
    }

    @Override
    public boolean ignoreStuckOpenShutters() {
        return ignoreStuckOpenShutters;
    }
}
