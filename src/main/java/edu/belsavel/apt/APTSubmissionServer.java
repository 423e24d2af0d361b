package edu.belsavel.apt;

import java.rmi.RemoteException;

/**
 * The same interface serves each observatory/phase/test combination, and APTServer hands out one
 * instance for each.
 */
public interface APTSubmissionServer extends AptRemote {
    /* Statistics */

    public int[] getSubmissionCounters(final String iProposalID, final int[] iDefaults) throws RemoteException;
    /*
     * Submit a list of files into the folder.
     */
    public void submitFiles(String iProposalId, String[] iFilenames, byte[][] iFileContents) throws RemoteException;
}
