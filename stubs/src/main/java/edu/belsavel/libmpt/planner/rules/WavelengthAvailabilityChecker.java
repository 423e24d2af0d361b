// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether a shutter reaches the
// wavelength ranges of a requested source.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.Request;

@FunctionalInterface
public interface WavelengthAvailabilityChecker {

    boolean isShutterAvailable(InstrumentModel.ShutterIndex index, Request request, boolean primary);
}
