/*
 * Typed proxy for a pattern spec with no members of its own, inheriting ExposureGroupStub's
 * setContainedExposures request.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec;

public class PatternSpecStub extends ExposureGroupStub implements PatternSpec
{
    public PatternSpecStub(ORB orb, String obj)
    {
        super(orb, obj);
    }
}
