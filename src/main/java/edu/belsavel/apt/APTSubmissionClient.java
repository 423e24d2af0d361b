/*
 * Client for one submission server, fixed by observatory, phase and test flag at construction,
 * which offers two calls: read submission counters and upload files for a proposal. Each call is
 * wrapped in a RemoteCall run with a timeout, and the target server is looked up through the APT
 * server inside that call.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public class APTSubmissionClient
   extends AptRemoteClient<APTSubmissionServer>
{
    private final String fObservatory;
    private final String fPhase;
    private final boolean fTest;

    public APTSubmissionClient(String iObservatory, String iPhase, boolean iTest) {
        // The label combines the three settings, for example "JWST Phase II Test Submission".
        super(iObservatory + " " + iPhase + (iTest ? " Test Submission" : " Submission"), 0, true);
        fObservatory = iObservatory;
        fPhase = iPhase;
        fTest = iTest;
    }

    @Override
    protected APTSubmissionServer getServer() throws RemoteException {
        APTServer lAPTServer = getAPTServer();
        // These literals must stay equal to APTServers.JWST and APTServers.PHASEI; any other
        // observatory maps to HST and any other phase to Phase II, matching APTServers.submission.
        if ("JWST".equals(fObservatory)) {
            if ("Phase I".equals(fPhase))
                return fTest ?  lAPTServer.getJwstPhaseITestSubmissionServer() : lAPTServer.getJwstPhaseISubmissionServer();
            else
                return fTest ? lAPTServer.getJwstPhaseIITestSubmissionServer() : lAPTServer.getJwstPhaseIISubmissionServer();
        } else {
            if ("Phase I".equals(fPhase))
                return fTest ? lAPTServer.getPhaseITestSubmissionServer() : lAPTServer.getPhaseISubmissionServer();
            else
                return fTest ? lAPTServer.getPhaseIITestSubmissionServer() : lAPTServer.getPhaseIISubmissionServer();
        }
    }

    public int[] getSubmissionCounters(final String iProposalID, final int[] iDefaults) throws RemoteException {
        final RemoteCall<int[]> lCall = new RemoteCall<int[]>() {

            @Override
            public int[] remoteRun() throws RemoteException {
                // getServer is called inside remoteRun, so every attempt asks the currently cached
                // APT server for the submission server.
                return APTSubmissionClient.this.getServer().getSubmissionCounters(iProposalID, iDefaults);
            }
        };
        return lCall.runWithTimeout();
    }


    public void submitFiles(final String iProposalID, final String[] iFilenames, final byte[][] iFileContents) throws RemoteException {

        final RemoteCall<Object> lCall = new RemoteCall<Object>() {

            @Override
            public Object remoteRun() throws RemoteException {
                // The remote method returns nothing, so the call yields null to fit RemoteCall's
                // result type.
                APTSubmissionClient.this.getServer().submitFiles(iProposalID, iFilenames, iFileContents);
                return null;
            }
        };

        lCall.runWithTimeout();
    }
}
