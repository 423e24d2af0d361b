/*
 * Remote operations for whoever processes submissions: reset the counters, report the upload
 * folder, list submissions whose marker exists, stream one submission file, and mark a submission
 * as handled.
 */
package edu.belsavel.apt;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

public interface APTSubmissionServerManager extends AptRemote {

    public void resetCounters() throws RemoteException;

    public String getUploadDirectory() throws RemoteException;

    public List<String> findNewSubmissions(String iFtpUser, String iFtpPass) throws RemoteException;

    public RemoteInputStream getRemoteInputStream(String iSubmissionFile, String iFtpUser, String iFtpPass) throws RemoteException, IOException;

    public boolean markSubmissionComplete(String iSubmission, String iFtpUser, String iFtpPass) throws RemoteException;

}
