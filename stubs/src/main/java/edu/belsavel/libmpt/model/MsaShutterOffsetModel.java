// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether the spectra of two shutters
// overlap: the spectrum of each shutter lies at its spatial row moved by the offset the PRD's offset map (an enum
// constant) gives for its column; two spectra overlap when they lie within the threshold (in shutters).
package edu.belsavel.libmpt.model;

import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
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
        MsaShutterOffsetMap map = (MsaShutterOffsetMap) fOffsetMap;
        return map.getSpatialOffset(b.dispersion()) - map.getSpatialOffset(a.dispersion());
    }

    public boolean doSpectraOverlap(InstrumentModel.ShutterIndex a, InstrumentModel.ShutterIndex b) {
        if (a.equals(b)) {
            return false;
        }
        return Math.abs(b.spatial() + getRelativeOffset(a, b) - a.spatial()) <= fThreshold;
    }
}
