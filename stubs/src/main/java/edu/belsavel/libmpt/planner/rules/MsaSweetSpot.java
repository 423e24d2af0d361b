// Stand-in for the outside MSA planning library edu.belsavel.libmpt: how far inside its shutter a source
// must lie, as the margin (fraction of the shutter) left on each side (the MSA module's
// SWEETSPOT_THROUGHPUT implements it).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.rules;

public interface MsaSweetSpot {

    String name();

    double getMargin();
}
