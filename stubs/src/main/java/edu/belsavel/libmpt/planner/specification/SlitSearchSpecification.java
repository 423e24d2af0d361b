// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the sources to place in fixed slits,
// each with the slit (aperture name) it goes in.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.util.coords.Coords;

import java.util.List;

public class SlitSearchSpecification {

    private final List<SlitSourcePair> fSlitSourcePairs;

    public SlitSearchSpecification(List<SlitSourcePair> slitSourcePairs) {
        fSlitSourcePairs = List.copyOf(slitSourcePairs);
    }

    public List<SlitSourcePair> getSlitSourcePairs() {
        return fSlitSourcePairs;
    }

    /** A source (id and position) and the slit it goes in. */
    public static class SlitSourcePair {
        private final int fSourceId;
        private final Coords fCoords;
        private final String fSlit;

        public SlitSourcePair(int sourceId, Coords coords, String slit) {
            fSourceId = sourceId;
            fCoords = coords;
            fSlit = slit;
        }

        public int getSourceId() {
            return fSourceId;
        }

        public Coords getCoords() {
            return fCoords;
        }

        public String getSlit() {
            return fSlit;
        }
    }
}
