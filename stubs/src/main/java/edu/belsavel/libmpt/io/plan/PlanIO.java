// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads and writes plans.
package edu.belsavel.libmpt.io.plan;

public class PlanIO {
}
