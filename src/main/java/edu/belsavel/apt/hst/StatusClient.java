/*
 * Forwards proposal status lookups to the remote StatusServer, each wrapped in a RemoteCall and
 * run with a timeout. The two visit-based lookups stretch the timeout by the number of visits, and
 * the others call runWithTimeout with no argument. lookupMultipleStatus and
 * getOrbitsForProposalAndThisCycleRelatives pass RemoteException on to the caller, while the other
 * four turn it into null.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;

import java.rmi.RemoteException;

public class StatusClient extends AptRemoteClient<StatusServer> {
    /**
     * Both system properties must hold integers. If either is missing or malformed,
     * Integer.parseInt throws and the class fails to initialize.
     */
    private static final int sDEFAULT_TIMEOUT = Integer.parseInt(System.getProperty("apt.status.timeout"));
    private static final int sTIMEOUT_PER_VISIT = Integer.parseInt(System.getProperty("apt.status.visit.timeout"));

    public StatusClient() { super("HST Status", sDEFAULT_TIMEOUT, false); }


    @Override
    protected StatusServer getServer() throws RemoteException {
        // The server is fetched again on every call, from inside each remoteRun.
        return getAPTServer().getHstStatusServer(getPropertiesForServer());
    }

    public String[][] lookupMultipleStatus(final int iPropID, final String[] iVisitIDs) throws RemoteException {
        RemoteCall<String[][]> lCall = new RemoteCall<String[][]>() {
            @Override
            public String[][] remoteRun() throws RemoteException { return StatusClient.this.getServer().lookupMultipleStatus(iPropID, iVisitIDs); }
        };
        // Example: a default of 30 and 2 per visit give max(30, 40) = 40 for 20 visits, but 30 for
        // 5 visits. A null visit array throws NullPointerException here.
        int iTimeout = Math.max(sDEFAULT_TIMEOUT, sTIMEOUT_PER_VISIT * iVisitIDs.length);
        return lCall.runWithTimeout(iTimeout);
    }
    public int getOrbitsForProposalAndThisCycleRelatives(final int iPropID) throws RemoteException {
        RemoteCall<Integer> lCall = new RemoteCall<Integer>() {
            @Override
            public Integer remoteRun() throws RemoteException { return StatusClient.this.getServer().getOrbitsForProposalAndThisCycleRelatives(iPropID); }
        };

        Integer lOrbits = lCall.runWithTimeout();
        // A null reply is mapped to -1, so callers always get a plain int.
        if(lOrbits == null)
            return -1;
        return lOrbits;
    }

  
	/** Null when the lookup fails. */
	public String[] lookupAllSuStatusForProp(final int iPropID, int iNumberOfVisits) {
		RemoteCall<String[]> lCall = new RemoteCall<String[]>() {
			@Override
			public String[] remoteRun() throws RemoteException { return StatusClient.this.getServer().lookupAllSuStatusForProp(iPropID); }
		};
		// Uses the same scaling as lookupMultipleStatus, but from a count the caller passes in
		// rather than an array length.
		int iTimeout = Math.max(sDEFAULT_TIMEOUT, sTIMEOUT_PER_VISIT*iNumberOfVisits);
		try {
			return lCall.runWithTimeout(iTimeout);
		} catch (RemoteException e) {
			// The exception is swallowed, so a failed call and a null reply from the server look
			// the same to the caller.
			return null;
		}
	}

	/** Null when the lookup fails. */
	public Integer lookupCycleNumberFromDB(final int iPropID) {
		RemoteCall<Integer> lCall = new RemoteCall<Integer>() {
			@Override
			public Integer remoteRun() throws RemoteException { return StatusClient.this.getServer().lookupCycleNumberFromDB(iPropID); }
		};
		try {
			return lCall.runWithTimeout();
		} catch (RemoteException e) {
			return null;
		}
	}
		  
	/** Null when the lookup fails. */
	public Integer lookupBelsaVelEditNumberFromDB(final int iPropID) {
		RemoteCall<Integer> lCall = new RemoteCall<Integer>() {
			@Override
			public Integer remoteRun() throws RemoteException { return StatusClient.this.getServer().lookupBelsaVelEditNumberFromDB(iPropID); }
		};
		try {
			return lCall.runWithTimeout();
		} catch (RemoteException e) {
			return null;
		}
	}
		  
	/** Null when the lookup fails. */
	public int[] lookupTACAllocation(final int iPropID) {
		RemoteCall<int[]> lCall = new RemoteCall<int[]>() {
			@Override
			public int[] remoteRun() throws RemoteException { return StatusClient.this.getServer().lookupTACAllocation(iPropID); }
		};
		try {
			return lCall.runWithTimeout();
		} catch (RemoteException e) {
			return null;
		}
	}
}
