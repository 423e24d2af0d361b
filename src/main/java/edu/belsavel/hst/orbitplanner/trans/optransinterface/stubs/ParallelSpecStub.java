/*
 * Typed proxy for a parallel spec that adds nothing, reusing ExposureGroupStub's constructor and
 * its setContainedExposures request.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ParallelSpec;

public class ParallelSpecStub extends ExposureGroupStub implements ParallelSpec
{
    public ParallelSpecStub(ORB orb, String obj)
    {
        super(orb, obj);
    }
}
