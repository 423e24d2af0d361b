// Stand-in for the outside MSA planning library edu.belsavel.libmpt: writes a planner specification.
package edu.belsavel.libmpt.io.planner.specification;

public class PlannerSpecificationSerializer {
}
