// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the slitlet the planner opens for each
// source and the sweet spot the source must lie in.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;

public class SlitletSpecification<S extends MsaSlitlet, W extends MsaSweetSpot> {

    private final S fSlitlet;
    private final W fSweetSpot;

    public SlitletSpecification(S slitlet, W sweetSpot) {
        fSlitlet = slitlet;
        fSweetSpot = sweetSpot;
    }

    public S getSlitlet() {
        return fSlitlet;
    }

    public W getSweetSpot() {
        return fSweetSpot;
    }
}
