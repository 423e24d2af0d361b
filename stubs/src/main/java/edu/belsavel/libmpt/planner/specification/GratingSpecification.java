// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the gratings/filters to plan for,
// whether spectra may overlap (contamination) and the multiplexing limit.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.jwst.prd.GratingFilter;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class GratingSpecification {

    private final boolean fAllowContamination;
    private final List<GratingFilter> fGratings;
    private final Integer fMultiplexLimit;

    public GratingSpecification(boolean allowContamination, Collection<? extends GratingFilter> gratings, Integer multiplexLimit) {
        fAllowContamination = allowContamination;
        fGratings = gratings == null ? List.of() : List.copyOf(gratings);
        fMultiplexLimit = multiplexLimit;
    }

    public boolean getAllowContamination() {
        return fAllowContamination;
    }

    public List<GratingFilter> getGratings() {
        return fGratings;
    }

    public Integer getMultiplexLimit() {
        return fMultiplexLimit;
    }

    /** The multiplexing limit, if one is given. */
    public Optional<Integer> getMultiplexingMinimum() {
        return Optional.ofNullable(fMultiplexLimit);
    }
}
