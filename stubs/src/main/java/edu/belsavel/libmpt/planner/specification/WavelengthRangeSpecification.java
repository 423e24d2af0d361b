// Stand-in for the outside MSA planning library edu.belsavel.libmpt: which of the five wavelength ranges of
// the catalog primaries and fillers must be observed (primaries first, then fillers).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

public class WavelengthRangeSpecification {

    private final boolean[] fRanges;

    public WavelengthRangeSpecification(boolean[] ranges) {
        fRanges = ranges.clone();
    }

    private boolean range(int i) {
        return i < fRanges.length && fRanges[i];
    }

    public boolean getPrimaryRange1() {
        return range(0);
    }

    public boolean getPrimaryRange2() {
        return range(1);
    }

    public boolean getPrimaryRange3() {
        return range(2);
    }

    public boolean getPrimaryRange4() {
        return range(3);
    }

    public boolean getPrimaryRange5() {
        return range(4);
    }

    public boolean getFillerRange1() {
        return range(5);
    }

    public boolean getFillerRange2() {
        return range(6);
    }

    public boolean getFillerRange3() {
        return range(7);
    }

    public boolean getFillerRange4() {
        return range(8);
    }

    public boolean getFillerRange5() {
        return range(9);
    }
}
