// Stand-in for the outside MSA planning library edu.belsavel.libmpt: an object of a plan known by name.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner;

public interface NamedMsaObject {

    String getName();
}
