// Stand-in for the outside MSA planning library edu.belsavel.libmpt: part of what the planner is asked to do.
package edu.belsavel.libmpt.planner.specification;

public class WavelengthRangeSpecification {
}
