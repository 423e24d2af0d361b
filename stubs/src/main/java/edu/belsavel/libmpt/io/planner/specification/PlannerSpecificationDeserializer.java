// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads a planner specification.
package edu.belsavel.libmpt.io.planner.specification;

public class PlannerSpecificationDeserializer {
}
