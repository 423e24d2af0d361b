// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether the wavelength ranges of a
// requested source fit the selected gratings (asked for primaries and for fillers).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.planner.Request;

@FunctionalInterface
public interface WavelengthChecker {

    Boolean areWavelengthsCompatible(Request request, Boolean primary);
}
