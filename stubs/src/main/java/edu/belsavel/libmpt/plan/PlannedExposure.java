// Stand-in for the outside MSA planning library edu.belsavel.libmpt: an exposure of a plan.
package edu.belsavel.libmpt.plan;

public class PlannedExposure {
}
