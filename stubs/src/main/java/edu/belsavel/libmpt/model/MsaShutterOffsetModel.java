// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether the spectra of two shutters
// overlap. It keeps the offset map (an enum constant) it is given but reads no per-shutter offsets from it: spectra of
// shutters in the same quadrant half overlap when their spatial rows are within the threshold (in shutters).
package edu.belsavel.libmpt.model;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public class MsaShutterOffsetModel {

    private final Enum<?> fOffsetMap;
    private final float fThreshold;

    public MsaShutterOffsetModel(Enum<?> offsetMap, float threshold) {
        fOffsetMap = offsetMap;
        fThreshold = threshold;
    }

    public MsaShutterOffsetModel(Enum<?> offsetMap, double threshold) {
        this(offsetMap, (float) threshold);
    }

    /** The shutter offset map given (an enum constant of the PRD's offset maps). */
    public Enum<?> getMsaShutterOffsetMap() {
        return fOffsetMap;
    }

    public float getThreshold() {
        return fThreshold;
    }

    /** Spatial offset (in shutters) of the spectrum of b relative to that of a. */
    public double getRelativeOffset(InstrumentModel.ShutterIndex a, InstrumentModel.ShutterIndex b) {
        return 0.0;
    }

    public boolean doSpectraOverlap(InstrumentModel.ShutterIndex a, InstrumentModel.ShutterIndex b) {
        if (a.equals(b)) {
            return false;
        }
        return Math.abs(b.spatial() + getRelativeOffset(a, b) - a.spatial()) <= fThreshold;
    }
}
