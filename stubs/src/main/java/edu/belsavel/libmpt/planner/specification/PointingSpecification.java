// Stand-in for the outside MSA planning library edu.belsavel.libmpt: how the planner chooses pointings - grid
// search, fixed pointings or MOS with fixed slits - nodding, fixed dithers and partial completion.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public class PointingSpecification {

    public enum PointingMode {
        GRID_SEARCH("Grid Search"),
        FIXED_POINTING("Fixed Pointings"),
        MOS_FS("MOS + Fixed Slit");

        private final String fName;

        PointingMode(String name) {
            fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public enum DitherType {
        NONE,
        FIXED
    }

    private final PointingMode fPointingMode;
    private final int fNumberOfNods;
    private final boolean fShouldNod;
    private final DitherType fDitherType;
    private final List<InstrumentModel.ShutterOffset> fFixedDitherOffsets;
    private final List<Coords> fFixedPointings;
    private final boolean fPartiallyCompletedPrimaries;
    private final Integer fMinPrimaryDitherPoints;
    private final boolean fPartiallyCompletedFillers;
    private final Integer fMinFillerDitherPoints;

    public PointingSpecification(PointingMode pointingMode, int numberOfNods, boolean shouldNod, DitherType ditherType,
                                 List<? extends InstrumentModel.ShutterOffset> fixedDitherOffsets, List<Coords> fixedPointings,
                                 boolean partiallyCompletedPrimaries, Integer minPrimaryDitherPoints,
                                 boolean partiallyCompletedFillers, Integer minFillerDitherPoints) {
        fPointingMode = pointingMode;
        fNumberOfNods = numberOfNods;
        fShouldNod = shouldNod;
        fDitherType = ditherType;
        fFixedDitherOffsets = fixedDitherOffsets == null ? List.of() : List.copyOf(fixedDitherOffsets);
        fFixedPointings = fixedPointings == null ? null : List.copyOf(fixedPointings);
        fPartiallyCompletedPrimaries = partiallyCompletedPrimaries;
        fMinPrimaryDitherPoints = minPrimaryDitherPoints;
        fPartiallyCompletedFillers = partiallyCompletedFillers;
        fMinFillerDitherPoints = minFillerDitherPoints;
    }

    public PointingMode getPointingMode() {
        return fPointingMode;
    }

    public int getNumberOfNods() {
        return fNumberOfNods;
    }

    public boolean getShouldNod() {
        return fShouldNod;
    }

    public DitherType getDitherType() {
        return fDitherType;
    }

    public List<InstrumentModel.ShutterOffset> getFixedDitherOffsets() {
        return fFixedDitherOffsets;
    }

    public List<Coords> getFixedPointings() {
        return fFixedPointings;
    }

    public boolean isPartiallyCompletedPrimaries() {
        return fPartiallyCompletedPrimaries;
    }

    public Integer getMinPrimaryDitherPoints() {
        return fMinPrimaryDitherPoints;
    }

    public boolean isPartiallyCompletedFillers() {
        return fPartiallyCompletedFillers;
    }

    public Integer getMinFillerDitherPoints() {
        return fMinFillerDitherPoints;
    }
}
