/*
 * Stores proposal submissions on an FTP server and keeps per-proposal attempt and success counts
 * in a Preferences node named after the server. submitFiles checks the names, uploads each file
 * into the upload folder, then writes an empty "<base>.submission-complete" marker, counting the
 * attempt before the upload and the success only after it. The manager methods use those markers:
 * findNewSubmissions lists them, getRemoteInputStream streams one file back gzip-compressed
 * through rmiio, and markSubmissionComplete renames the marker to ".done". The counter and window
 * methods are synchronized on this instance, and each FTP operation opens its own connection
 * through getFtpClient.
 */
package edu.belsavel.apt;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.healthmarketscience.rmiio.GZIPRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom2.JDOMException;

public class APTSubmissionServerImpl extends UnicastRemoteObject implements APTSubmissionServer, APTSubmissionServerManager, APTSubmissionServerManagement {

    private static final Logger logger = Logger.getLogger(APTSubmissionServer.class.getName());

    /** The FTP host the submissions are stored on (setting apt.ftp.host, this machine by default) and its port (apt.ftp.port). */
    private static final String FTPHOST = System.getProperty("apt.ftp.host", "localhost");
    private static final int FTPPORT = Integer.getInteger("apt.ftp.port", 21);
    /**
     * Suffix of the empty marker written after all of a submission's files. findNewSubmissions
     * strips it to get the submission name, and markSubmissionComplete renames it to ".done", so a
     * file with this suffix marks a stored submission that has not been handled yet.
     */
    private static final String SUBMISSION_COMPLETE = ".submission-complete";

    private SubmissionNotifier fNotifier = null;
    private Preferences preferences = null;

    private String fUploadFolder;
    private String fName;

    /**
     * The FTP login that submitFiles uses. The four-argument constructor replaces the user and
     * reads the password from a file.
     */
    private String fFtpUser = "anonymous";
    private String fFtpPass = "submitter@mail.example";

    /** The submission windows (HstSubmissionServers.xml) that canSubmit asks. */
    private final Vector<APTSubmissionWindow> fWindows = new Vector<APTSubmissionWindow>();

    public APTSubmissionServerImpl(String iName, String iUploadFolder, SubmissionNotifier iNotifier) throws RemoteException {
        super();
        // Each server name gets its own node, so counters are kept apart per server and
        // resetCounters clears only this server's keys.
        preferences = Preferences.userRoot().node("edu/belsavel/apt/" + iName);
        fName = iName;
        fUploadFolder = iUploadFolder;
        fNotifier = iNotifier;
        logger.log(Level.INFO, "Starting server {0} at {1} uploading to {2}", new Object[]{fName, Calendar.getInstance().getTime(), fUploadFolder});
    }

    /**
     * Reads the password from the first line of a file in the user's home directory that is named
     * after the FTP user. If that file is missing, the error is logged and the default password
     * stays.
     */
    public APTSubmissionServerImpl(String iName, String iUploadFolder, String iFtpUser, SubmissionNotifier iNotifier) throws RemoteException {
        this(iName, iUploadFolder, iNotifier);
        fFtpUser = iFtpUser;
        Scanner lScanner = null;
        try {
            lScanner = new Scanner(new File(System.getProperty("user.home"), fFtpUser));
            fFtpPass = lScanner.nextLine();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(APTSubmissionServerImpl.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (lScanner != null) {
                lScanner.close();
            }
        }
    }

    /**
     * Syncs first, so a value flushed through the same node elsewhere is read rather than a stale
     * cached one. The key is "<id> Attempt". A null or empty ID gives 0 without a lookup.
     */
    private int getAttemptCounter(String iProposalID) {
        try {
            preferences.sync();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "Failed to sync preferences", ex);
        }
        return isValidProposalID(iProposalID) ? preferences.getInt(iProposalID + " Attempt", 0) : 0;
    }

    private int getSuccessCounter(String iProposalID) {
        try {
            preferences.sync();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "Failed to sync preferences", ex);
        }
        return isValidProposalID(iProposalID) ? preferences.getInt(iProposalID + " Success", 0) : 0;
    }

    /**
     * Flushes at once, so the next sync sees the new value. A failed flush is only logged. For a
     * null or empty ID nothing is stored.
     */
    private void setAttemptCounter(String iProposalID, int counter) {
        if (isValidProposalID(iProposalID)) {
            preferences.putInt(iProposalID + " Attempt", counter);
            try {
                preferences.flush();
            } catch (BackingStoreException ex) {
                logger.log(Level.WARNING, "Failed to flush preferences", ex);
            }
        }
    }

    private void setSuccessCounter(String iProposalID, int counter) {
        if (isValidProposalID(iProposalID)) {
            preferences.putInt(iProposalID + " Success", counter);
            try {
                preferences.flush();
            } catch (BackingStoreException ex) {
                logger.log(Level.WARNING, "Failed to flush preferences", ex);
            }
        }
    }

    private boolean isValidProposalID(String iProposalID) {
        return iProposalID != null && !iProposalID.isEmpty();
    }

    /**
     * Accepts only a bare name, so each file lands directly in the upload folder. For example
     * "12345.apt" passes, while "", ".", "..", "a/b", "a\b" and "../x" fail. The last check also
     * rejects anything File treats as a path on this platform.
     */
    private static boolean isPlainFileName(String iName) {
        return iName != null && !iName.isEmpty()
                && !".".equals(iName) && !"..".equals(iName)
                && iName.indexOf('/') < 0 && iName.indexOf('\\') < 0
                && iName.equals(new File(iName).getName());
    }

    @Override
    public synchronized int[] getSubmissionCounters(String iProposalID, int[] iDefaults) throws RemoteException {
        int attempts = getAttemptCounter(iProposalID);
        int successes = getSuccessCounter(iProposalID);

        if (iDefaults != null) {
            attempts = Math.max(attempts, iDefaults[0]);
            successes = Math.max(successes, iDefaults[1]);
        }

        if (iProposalID != null) {
            setAttemptCounter(iProposalID, attempts);
            setSuccessCounter(iProposalID, successes);
        }

        logger.log(Level.INFO, "Counters requested for {0}. Attempts {1} Successes {2}", new Object[]{iProposalID, attempts, successes});
        return new int[]{attempts, successes};
    }

    /**
     * The attempt is counted before the names are checked and before the upload, so rejected and
     * failed submissions still raise the attempt count. The success count goes up only after every
     * file and the marker have been written.
     */
    @Override
    public synchronized void submitFiles(String iProposalID, String[] iFilenames, byte[][] iFileContents) throws RemoteException {
        // Track submission counters
        int attempt = getAttemptCounter(iProposalID);
        attempt++;
        setAttemptCounter(iProposalID, attempt);
        logger.log(Level.INFO, "Submitting proposal {0} attempt {1}", new Object[]{iProposalID, attempt});

        for (String lFilename : iFilenames) {
            // One bad name rejects the whole batch before any connection is made, so nothing is
            // stored.
            if (!isPlainFileName(lFilename)) {
                logger.log(Level.SEVERE, "Rejected submission file name: {0}", lFilename);
                throw new RemoteException("Invalid submission file name: " + lFilename);
            }
        }

        try {
// Write the proposal file and .submission-complete file to the ftp directory
            FTPClient lClient = getFtpClient(fFtpUser, fFtpPass);
            // Names and contents are paired by index. Each put writes into the current directory,
            // which getFtpClient has set to the upload folder.
            for (int i = 0; i < iFilenames.length; i++) {
                lClient.put(iFileContents[i], iFilenames[i]);
            }
            // The marker takes the first file's name minus its last extension. For example
            // "12345.apt" gives "12345.submission-complete", and a name with no period, "12345",
            // gives the same marker. The marker is written after the files, so when it exists they
            // are already stored.
            int lastPeriodIndex = iFilenames[0].lastIndexOf(".");
            String lName = iFilenames[0];
            if (lastPeriodIndex != -1) {
                lName = lName.substring(0, lastPeriodIndex);
            }
            lClient.put(new byte[0], lName + SUBMISSION_COMPLETE);
            lClient.quit();
        } catch (FTPException ex) {
            logger.log(Level.SEVERE, "File Transfer Failed On Server", ex);
            throw new RemoteException("File Transfer Failed On Server", ex);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "File Transfer Failed On Server", ex);
            throw new RemoteException("File Transfer Failed On Server", ex);
        }

// If the upload succeeds then track the counters
        int success = getSuccessCounter(iProposalID);
        success++;
        setSuccessCounter(iProposalID, success);
        // The receipt is built from the first file's bytes. A failure to send it is only logged
        // inside sendPhaseIReceiptEmail, so the submission still counts as a success.
        sendPhaseIReceiptEmail(iFileContents[0]);
        logger.log(Level.INFO, "Submitted proposal {0} with {1} successes in {2} attempts", new Object[]{iProposalID, success, attempt});
    }

    private void sendPhaseIReceiptEmail(byte[] iProposal) {
        if (fNotifier != null) {
            try {
                fNotifier.sendPhaseIReceiptEmail(iProposal);
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Failed sending Submission Receipt Notification", ex);
            } catch (JDOMException ex) {
                logger.log(Level.SEVERE, "Failed sending Submission Receipt Notification", ex);
            }
        }
    }

    @Override
    public String asString() {
        return toString();
    }

    @Override
    public synchronized void resetCounters() throws RemoteException {
        try {
            preferences.clear();
            preferences.flush();
        } catch (BackingStoreException ex) {
            Logger.getLogger(APTSubmissionServerImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** True when every window lets this cycle and proposal type submit now. */
    public synchronized boolean canSubmit(String iCycle, String iType) throws RemoteException {
        // Stops at the first window that refuses, so later windows are not asked. With no windows
        // registered the answer is true.
        for (APTSubmissionWindow lWindow : fWindows) {
            if (!lWindow.canSubmitNow(iCycle, iType)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void addWindow(APTSubmissionWindow iWindow) throws RemoteException {
        fWindows.add(iWindow);
    }

    @Override
    public synchronized void removeWindow(APTSubmissionWindow iWindow) throws RemoteException {
        fWindows.remove(iWindow);
    }

    @Override
    public synchronized Vector getWindows() throws RemoteException {
        return fWindows;
    }

    @Override
    public String getUploadDirectory() throws RemoteException {
        return fUploadFolder;
    }

    /**
     * Finds all completed submissions in the FTP directory.
     */
    @Override
    public List<String> findNewSubmissions(String iFtpUser, String iFtpPass) throws RemoteException {
        logger.info("Fetch New Proposals");
        FTPClient lFtpClient = null;
        List<String> lSubmissions = new ArrayList<String>();
        try {
            lFtpClient = getFtpClient(iFtpUser, iFtpPass);
            for (String lFile : lFtpClient.dir(".")) {
                if (lFile.endsWith(SUBMISSION_COMPLETE)) {
                    lSubmissions.add(lFile.substring(0, lFile.length() - SUBMISSION_COMPLETE.length()));
                }
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Failed finding new submissions", ex);
            throw new RemoteException("Failed finding new submissions", ex);
        } catch (FTPException ex) {
            logger.log(Level.SEVERE, "Failed finding new submissions", ex);
            throw new RemoteException("Failed finding new submissions", ex);
        } finally {
            try {
                if (lFtpClient != null) {
                    lFtpClient.quit();
                }
            } catch (FTPException ex) {
                logger.log(Level.SEVERE, "Failed closing FTP connection", ex);
                throw new RemoteException("Failed closing FTP connection", ex);
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Failed closing FTP connection", ex);
                throw new RemoteException("Failed closing FTP connection", ex);
            }
        }
        return lSubmissions;
    }

    @Override
    public RemoteInputStream getRemoteInputStream(String iSubmissionFile, String iFtpUser, String iFtpPass) throws RemoteException, IOException {
        RemoteInputStreamServer istream = null;
        try {
            // Fetches straight through an FTP URL that holds the login, host, port, upload folder
            // and file name. ";type=i" requests binary transfer.
            URL url = new URL(String.format(
                    "ftp://%s:%s@%s:%d/%s/%s;type=i", iFtpUser, iFtpPass, FTPHOST, FTPPORT, fUploadFolder, iSubmissionFile));
            InputStream lIn = url.openConnection().getInputStream();
            istream = new GZIPRemoteInputStream(lIn);
            // After export the remote side owns the stream, so istream is cleared to keep finally
            // from closing it. It is closed only when wrapping or exporting fails.
            RemoteInputStream result = istream.export();
            istream = null;
            return result;
        } finally {
            if (istream != null) {
                istream.close();
            }
        }
    }

    @Override
    public boolean markSubmissionComplete(String iSubmission, String iFtpUser, String iFtpPass) throws RemoteException {
        logger.log(Level.INFO, "Mark as done: {0}", iSubmission);
        FTPClient lFtpClient = null;
        boolean lSuccess = false;
        try {
            lFtpClient = getFtpClient(iFtpUser, iFtpPass);
            lFtpClient.rename(iSubmission + SUBMISSION_COMPLETE, iSubmission + ".done");
            lSuccess = true;
            logger.info("Mark as done succeeded.");
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Failed marking submission complete: " + iSubmission, ex);
            throw new RemoteException("Failed marking submission complete", ex);
        } catch (FTPException ex) {
            logger.log(Level.SEVERE, "Failed marking submission complete: " + iSubmission, ex);
            throw new RemoteException("Failed marking submission complete", ex);
        } finally {
            try {
                if (lFtpClient != null) {
                    lFtpClient.quit();
                }
            } catch (FTPException ex) {
                logger.log(Level.SEVERE, "Failed closing FTP connection", ex);
                throw new RemoteException("Failed closing FTP connection", ex);
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Failed closing FTP connection", ex);
                throw new RemoteException("Failed closing FTP connection", ex);
            }
        }
        return lSuccess;
    }

// Returns an ftp client connected to the ftp host and login with the correct user.
// Navigates to the apt directory and sets transfer type to binary.
    private FTPClient getFtpClient(String iFtpUser, String iFtpPass) throws IOException, FTPException {
        FTPClient lFtpClient = new FTPClient(FTPHOST, FTPPORT);
        lFtpClient.login(iFtpUser, iFtpPass);
        lFtpClient.setType(FTPTransferType.BINARY);
        lFtpClient.chdir(fUploadFolder);
        return lFtpClient;
    }

    @Override
    public String toString() {
        // asString returns this text.
        return "Submission Server: Upload to " + fUploadFolder;
    }
}
