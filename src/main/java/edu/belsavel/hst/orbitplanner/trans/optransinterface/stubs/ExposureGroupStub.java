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
        // Only the exposure list is sent; groupId is not part of the request, so the remote side
        // never receives it.
        sendRequest("setContainedExposures", new Object[] {exposures}, new String[] {"List"});
    }
}
