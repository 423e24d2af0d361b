/*
 * Server-side RMI skeleton for APTSubmissionWindow. Its operations table is empty, so dispatch
 * rejects every call.
 */
package edu.belsavel.apt;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;

public final class APTSubmissionWindow_Skel
    implements Skeleton
{
    private static final Operation[] operations = {
	
    };
    
    private static final long interfaceHash = 3103311997983563335L;
    
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum marks a hash-based call and is rejected here. Any other opnum passes the
	// interface hash check and then fails in the switch.
	if (opnum < 0) {
	    throw new java.rmi.UnmarshalException("invalid method hash");
	} else {
	    if (hash != 3103311997983563335L)
		throw new java.rmi.server.
		    SkeletonMismatchException("interface hash mismatch");
	    APTSubmissionWindow server = (APTSubmissionWindow) obj;
	    switch (opnum) {
	    default:
		throw new java.rmi.UnmarshalException("invalid method number");
	    }
	}
    }
}
