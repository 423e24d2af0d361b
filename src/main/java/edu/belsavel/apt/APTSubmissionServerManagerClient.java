/*
 * Client-side proxy for the submission manager operations. getServer picks one of eight managers
 * from the observatory, phase and test flag. Most operations run through
 * RemoteCall.runWithTimeout, which refuses the call while off line and turns a timeout or remote
 * failure into a ConnectIOException.
 */
package edu.belsavel.apt;

import com.healthmarketscience.rmiio.RemoteInputStreamClient;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

public class APTSubmissionServerManagerClient extends AptRemoteClient<APTSubmissionServerManager> {

    private final String fObservatory;
    private final String fPhase;
    private final boolean fTest;

    public APTSubmissionServerManagerClient(String iObservatory, String iPhase, boolean iTest) {
        // The name shows up in the "Failed connecting to … server" messages. For example "X",
        // "Phase I" and test=true give "X Phase I Test Submission". requiresRemote is true, so
        // getAPTServer uses APTServers.getRemoteAPTServer.
        super(iObservatory + " " + iPhase + (iTest ? " Test Submission" : " Submission"), 0, true);
        fObservatory = iObservatory;
        fPhase = iPhase;
        fTest = iTest;
    }

    @Override
    protected APTSubmissionServerManager getServer() throws RemoteException {
        APTServer lAPTServer = getAPTServer();

        if ("JWST".equals(fObservatory)) {
            if ("Phase I".equals(fPhase)) {
                return fTest ? lAPTServer.getJwstPhaseITestSubmissionServerManager() : lAPTServer.getJwstPhaseISubmissionServerManager();
            }
            return fTest ? lAPTServer.getJwstPhaseIITestSubmissionServerManager() : lAPTServer.getJwstPhaseIISubmissionServerManager();
        }

        if ("Phase I".equals(fPhase)) {
            return fTest ? lAPTServer.getPhaseITestSubmissionServerManager() : lAPTServer.getPhaseISubmissionServerManager();
        }
        return fTest ? lAPTServer.getPhaseIITestSubmissionServerManager() : lAPTServer.getPhaseIISubmissionServerManager();
    }

    public void resetCounters() throws RemoteException {
        // The result is always null, and only success or failure matters. A remote failure arrives
        // as a ConnectIOException from runWithTimeout.
        RemoteCall<Object> lCall = new RemoteCall<Object>() {
            @Override
            public Object remoteRun() throws RemoteException {
                getServer().resetCounters();
                return null;
            }
        };
        lCall.runWithTimeout();
    }

    public String getUploadDirectory() throws RemoteException {
        RemoteCall<String> lCall = new RemoteCall<String>() {
            @Override
            public String remoteRun() throws RemoteException {
                return getServer().getUploadDirectory();
            }
        };
        return lCall.runWithTimeout();
    }

    public List<String> findNewSubmissions(final String iFTPUser, final String iFTPPass) throws RemoteException {
        RemoteCall<List<String>> lCall = new RemoteCall<List<String>>() {
            @Override
            public List<String> remoteRun() throws RemoteException {
                return getServer().findNewSubmissions(iFTPUser, iFTPPass);
            }
        };
        return lCall.runWithTimeout();
    }

    public InputStream getRemoteInputStream(final String iSubmissionFile, final String iFTPUser, final String iFTPPass) throws RemoteException, IOException {
        // Calls the server directly on this thread, not through RemoteCall. The exported remote
        // stream is wrapped so the caller reads it as a plain InputStream.
        return RemoteInputStreamClient.wrap(getServer().getRemoteInputStream(iSubmissionFile, iFTPUser, iFTPPass));
    }

    public boolean markSubmissionComplete(final String iSubmission, final String iFTPUser, final String iFTPPass) throws RemoteException {
        RemoteCall<Boolean> lCall = new RemoteCall<Boolean>() {
            @Override
            public Boolean remoteRun() throws RemoteException {
                return getServer().markSubmissionComplete(iSubmission, iFTPUser, iFTPPass);
            }
        };
        return lCall.runWithTimeout();
    }

}
