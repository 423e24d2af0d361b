package edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;

/**
 * Client-side proxy for a remote ExposureGroup; each call is forwarded through the ORB by
 * operation name.
 */
public class ExposureGroupStub extends Stub implements ExposureGroup
{
    public ExposureGroupStub(ORB orb, String obj)
    {
        super(orb, obj);
    }

    @Override
    public void setContainedExposures(String[] exposures, String groupId)
    {
        // The exposure list and groupId are sent in the order of the interface's parameters.
        sendRequest("setContainedExposures", new Object[] {exposures, groupId}, new String[] {"List", "String"});
    }
}
