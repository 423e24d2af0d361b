// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a plan: the configurations and exposures the planner made.
package edu.belsavel.libmpt.plan;

public class Plan {
}
