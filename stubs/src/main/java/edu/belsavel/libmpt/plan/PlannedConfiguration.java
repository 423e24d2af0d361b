// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a configuration of a plan.
package edu.belsavel.libmpt.plan;

public class PlannedConfiguration {
}
