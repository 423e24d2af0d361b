/*
 * Takes a script file name and its chart text, writes the text into a new folder for this call
 * under mossfiles, runs the external run_percy program there, and returns the .trh and .wnd files
 * it leaves behind. runMOSS drives these steps in order. runPercy starts and watches the process,
 * and isWithin keeps every path under its parent folder. writeLogEntry appends timestamped lines
 * to MOSS_Server.log, which every step shares. Any I/O or process failure reaches the remote
 * caller as a RemoteException that carries a text message.
 */
package edu.belsavel.apt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Calendar;

public class MOSS_Server_Impl extends java.rmi.server.UnicastRemoteObject implements MOSS_Server {

    /**
     * Output lines that begin with this text, leading space included, mark the run as failed even
     * when the exit code is zero.
     */
    protected static final String sERROR_STRING = " Error: ";

    /**
     * This is a relative path, so it resolves against the server's working directory.
     */
    protected File fMossDir = new File("mossfiles");
    protected FileWriter fLogWriter;

    public MOSS_Server_Impl() throws java.rmi.RemoteException {
        super();

        try {
            // Opened in append mode so entries from earlier runs are kept; if opening fails the
            // writer stays null and writeLogEntry falls back to stderr.
            fLogWriter = new FileWriter("MOSS_Server.log", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public char[][] runMOSS(String pScript, char[] pStChart) throws RemoteException {
        try {
            writeLogEntry("Running MOSS. Filename " + pScript);
            // Drops the last four characters, the extension, to name the output files: "orbit.stf"
            // gives "orbit". A name shorter than four characters throws
            // StringIndexOutOfBoundsException, which the IOException handler below does not catch.
            String lPure = pScript.substring(0, pScript.length() - 4);
            // The millisecond suffix gives each call its own folder, for example
            // "orbit.stf.<millis>", so the outputs of separate runs do not mix.
            File lMossTmp = new File(fMossDir, pScript + "." + Calendar.getInstance().getTimeInMillis());
            writeLogEntry("Folder: " + lMossTmp.getAbsolutePath());
            // A name such as "../x.stf" yields mossfiles/../x.stf.<millis>, whose canonical path
            // lies outside mossfiles, so the call is refused before any folder is created.
            if ( ! isWithin(fMossDir, lMossTmp) ) {
                throw new IOException("Invalid file name: " + pScript);
            }
            if ( ! lMossTmp.exists() ) {
                lMossTmp.mkdir();
            }

            File lSTF = new File(lMossTmp, pScript);
            writeLogEntry("Percy File: " + lSTF.getAbsolutePath());
            // The same containment check, applied to the script file inside the folder for this
            // call.
            if ( ! isWithin(lMossTmp, lSTF) ) {
                throw new IOException("Invalid file name: " + pScript);
            }
            FileWriter lWriter = new FileWriter(lSTF);
            lWriter.write(pStChart);
            lWriter.close();

            writeLogEntry("Running Percy");
            // Blocks until the process ends; a failure throws here and skips reading the outputs.
            runPercy( lMossTmp.getAbsolutePath(), pScript);

            writeLogEntry("Reading output products");
            File lTRH = new File(lMossTmp, lPure + ".trh");
            // A missing output stays an empty array, so the result always has two entries: index 0
            // holds the .trh text and index 1 the .wnd text.
            char[] lTRHData = new char[0];
            if ( lTRH.exists() ) {
                FileReader lReader = new FileReader(lTRH);
                lTRHData = new char[(int) lTRH.length()];
                lReader.read(lTRHData);
                lReader.close();
                writeLogEntry("Read output file: " + lTRH);
            } else {
                writeLogEntry("File not found: " + lTRH);
            }

            File lWND = new File(lMossTmp, lPure + ".wnd");
            char[] lWNDData = new char[0];
            if ( lWND.exists() ) {
                FileReader lReader = new FileReader(lWND);
                lWNDData = new char[(int) lWND.length()];
                lReader.read(lWNDData);
                lReader.close();
                writeLogEntry("Read output file: " + lWND);
            } else {
                writeLogEntry("File not found: " + lWND);
            }

            return new char[][]{lTRHData, lWNDData};
        } catch (IOException e) {
            writeLogEntry("Error: " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
    }

    protected void runPercy(String pWorkDir, String pSTFile) throws RemoteException {


        try {

            // This string is used only for the log line; the process is started from the array
            // below.
            String lCommand = "./run_percy " + pWorkDir + " " + pSTFile + " >> MOSS_Server.log";
            String[] lCommandArgs = new String[]{"./run_percy", pWorkDir, pSTFile, ">>", "MOSS_Server.log"};
            writeLogEntry("Running: " + lCommand);

            Process lPcP = Runtime.getRuntime().exec(lCommandArgs);

            // Stderr is drained on its own daemon thread so the child cannot stall on a full error
            // pipe while stdout is read here, and the thread never keeps the JVM alive.
            final BufferedReader lErrReader = new BufferedReader(new InputStreamReader(lPcP.getErrorStream()));
            Thread lErrDrain = new Thread() {
                public void run() {
                    try {
                        while (lErrReader.readLine() != null) {
                        }
                    } catch (IOException e) {
                    }
                }
            };
            lErrDrain.setDaemon(true);
            lErrDrain.start();
            BufferedReader lReader = new BufferedReader(new InputStreamReader(lPcP.getInputStream()));

            String lOutput;
            // Starts with a fixed message, so the exception text sent to the client begins with it
            // and is followed by every output line.
            StringBuffer lAccumulator = new StringBuffer("Solar System Target Processing failed on server");
            boolean lErrorFound = false;
            while ((lOutput = lReader.readLine()) != null) {
                writeLogEntry("<output>: " + lOutput);
                lAccumulator.append(lOutput);
                lAccumulator.append("\n");
                if (lOutput.startsWith(sERROR_STRING)) {
                    lErrorFound = true;
                }
            }

            // Stdout has already reached its end here, so waiting only collects the exit status.
            lPcP.waitFor();

            if ((lPcP.exitValue() != 0) || lErrorFound) {
                writeLogEntry("Error: MOSS exit code " + lPcP.exitValue());
                throw new RemoteException(lAccumulator.toString());
            }
        } catch (IOException e) {
            writeLogEntry("Error: " + e);
            throw new RemoteException(e.getMessage());
        } catch (InterruptedException e) {
            writeLogEntry("Error: " + e);
            throw new RemoteException(e.getMessage());
        }

    }

    protected void writeLogEntry(String pEntry) {
        if (fLogWriter == null) {
            System.err.println("Unable to update log file");
            return;
        }
        try {
            fLogWriter.write(Calendar.getInstance().getTime() + ": ");
            fLogWriter.write(pEntry);
            fLogWriter.write("\n");
            // Flushing after every entry keeps the file current if the server stops abruptly.
            fLogWriter.flush();
        } catch (IOException e) {
            System.err.println("Unable to update log file");
        }

    }

    private static boolean isWithin(File pBase, File pFile) throws IOException {
        // The trailing separator stops a sibling such as mossfiles2 from passing as inside
        // mossfiles, and canonical paths resolve ".." and links before the comparison.
        String lBase = pBase.getCanonicalPath() + File.separator;
        return pFile.getCanonicalPath().startsWith(lBase);
    }

    /**
     * Gives remote callers the toString text through the remote interface.
     */
    public String asString() {
        return toString();
    }

    @Override
    public String toString() {

        String goat = "MOSS Server: Moss Dir " + fMossDir.getPath();
        return goat;
    }
}
