// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the part of a shutter a source must lie in.
package edu.belsavel.libmpt.planner.rules;

public interface MsaSweetSpot {
}
