// Stand-in for the outside MSA planning library edu.belsavel.libmpt: rules of the planner; it plans no shutters.
package edu.belsavel.libmpt.planner.rules;

public class WavelengthAvailabilityChecker {
}
