package edu.belsavel.util;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Polls the exec'd process' standard output and standard error on one daemon thread. Each poll
 * hands the lines read to the stdout and stderr processors together with the owning ExecServer.
 */
class ExecOutputHandler implements Runnable {
// ***************************************************************************
// Class: ExecOutputHandler
//
// Description:
//         Handle the exec'd process' standard output and standard error.
//         Echo each line of standard output and each line of standard error to
//         the associated ExecServer for processing.
//
// ***************************************************************************
    Thread                  fHandleOutputThread     =   null;
    boolean                 fHandlingOutput         =   false;
    ExecServer              fServer                 =   null;
    StdoutProcessor         fStdoutProcessor        =   new StdoutProcessor();
    StderrProcessor         fStderrProcessor        =   new StderrProcessor();
    StringBuffer            fStdoutPartial          =   new StringBuffer();
    StringBuffer            fStderrPartial          =   new StringBuffer();

    protected ExecOutputHandler(ExecServer theServer) {
        fServer = theServer;
    }

    private ExecServer getServer() { return fServer; }

    protected synchronized void startHandler()
        throws IllegalStateException {
        if (!fHandlingOutput) {
            fHandleOutputThread = new Thread(this, "Exec-Output-Handler");
            // Daemon, so a handler that is still polling does not keep the JVM alive.
            fHandleOutputThread.setDaemon(true);
            fHandleOutputThread.start();
        } else {
            throw new IllegalStateException("Output handler already running.");
        }
    }

    protected void startHandlerAndWait()
        throws Exception {

        startHandler();
        try {
            fHandleOutputThread.join();
        } catch (InterruptedException ie) {
            MessageLogger.getInstance().writeDebug(ie, "Start Handler Interrupted");
        }
        fHandleOutputThread = null;
    }

    protected synchronized void stopHandler()
        throws IllegalStateException {

        if (fHandlingOutput) {
            if (fHandleOutputThread != null) {
                fHandleOutputThread.stop();

                try {
                    fHandleOutputThread.join();
                } catch (InterruptedException ie) {
                    MessageLogger.getInstance().writeDebug(ie, "Stop Handler Interrupted");
                }
            } else {
                throw new IllegalStateException("Output handler running, but no thread.");
            }
        }
    }

    protected synchronized void stopHandlerNicely()
        throws IllegalStateException {
        if (fHandlingOutput) {
            if (fHandleOutputThread != null) {
                // Clearing the flag lets the polling loop finish its current cycle and do a final
                // drain before run() returns. The join can therefore wait up to one readout cycle.
                fHandlingOutput = false;
                try {
                    fHandleOutputThread.join();
                } catch (InterruptedException ie) {
                    MessageLogger.getInstance().writeDebug(ie, "Interrupted attempting to stop handler nicely");
                }
            } else {
                throw new IllegalStateException("Output handler running, but "+
                                                "not thread.");
            }
        } else {
            throw new IllegalStateException("Output handler not running.");
        }
    }

    public void run() {
        BufferedReader sysOutR      =   null;
        BufferedReader sysErrR      =   null;
        // run() claims the handler by flipping fHandlingOutput under the lock. A second run on the
        // same instance records an IllegalStateException on the server instead of reading.
        boolean        wasHandling  =   false;

        try {
            synchronized(this) {
                wasHandling = fHandlingOutput;
                fHandlingOutput = true;
            }

            if (!wasHandling) {
                synchronized (this) {
                    if (getServer().getExecProcess() != null) {
                        sysOutR = new BufferedReader(
                                new InputStreamReader(
                                    getServer().getExecProcess().getInputStream()));
                        sysErrR = new BufferedReader(
                                new InputStreamReader(
                                    getServer().getExecProcess().getErrorStream()));
                    }
                }

                while (fHandlingOutput) {
                    handleAvailableOutput(sysOutR, sysErrR, false);
                    // The poll interval comes from the server: the positive value given at
                    // construction, otherwise 1000 ms.
                    Thread.sleep(getServer().getReadoutCycleMilliseconds());
                    Thread.yield();
                }
                // One more pass after the flag drops picks up output written between the last poll
                // and the stop request, and passes on a last line that has no newline.
                handleAvailableOutput(sysOutR, sysErrR, true);
            } else {
                getServer().setException(new IllegalStateException("Output handler already running."));
            }
        } catch (InterruptedException ie) {
            // An interrupt during the sleep ends the handler and is recorded on the server.
            getServer().setException(ie);
        } catch (ThreadDeath td) {
            // preserve the normal ThreadDeath behavior!!
            throw(td);
        } finally {
            try {
                if (sysOutR != null) {
                    sysOutR.close();
                    }
                if (sysErrR != null) {
                    sysErrR.close();
                    }
            } catch (IOException ioe) {
                // Only update exception with this one if we don't already have one
                if (getServer().getException() == null)   getServer().setException(ioe);
            }
            // Cleared in finally, so the stop methods see the handler as finished even after an
            // exception or ThreadDeath.
            fHandlingOutput = false;
        }
    }

    /**
     * Reads only characters that ready() reports as buffered, so a poll does not wait for more output.
     * A line still missing its newline is kept and completed on a later poll.
     * All of stdout is read and processed before stderr, so ordering between the two streams
     * within one poll is not kept.
     */
    private void handleAvailableOutput(BufferedReader sysOutR,
                                       BufferedReader sysErrR, boolean last) {
        Object anObject   =  null;
        Vector lineList          =  null;

        try {
            lineList = new Vector();
            String s = null;
            readAvailableLines(sysOutR, fStdoutPartial, lineList, last);
        } catch (IOException ioe) {
            // If the Exec server is running, then this is probably
            // a real exception to report.
            if (getServer().fExecRunning) {
                // Read errors are logged only while the exec is running. Lines read before the
                // error are still processed.
                MessageLogger.getInstance().writeDebug(ioe, "IOException handling Standard Out", false, ioe);
            }
        }
	    // The list can be empty; the processor is called on every poll regardless.
	    fStdoutProcessor.processLines(getServer(), lineList);

	    try {
            lineList = new Vector();
            String s;
            readAvailableLines(sysErrR, fStderrPartial, lineList, last);
        } catch (IOException ioe) {
            // If the Exec server is running, then this is probably
            // a real exception to report.
            if (getServer().fExecRunning) {
                MessageLogger.getInstance().writeDebug(ioe, "IOException handling Standard Err", false, ioe);
            }
        }
        fStderrProcessor.processLines(getServer(), lineList);

    }

    private static void readAvailableLines(BufferedReader reader, StringBuffer partial,
                                           Vector lines, boolean last) throws IOException {
        int c;
        while (reader.ready() && ((c = reader.read()) != -1)) {
            if (c == '\n') {
                int len = partial.length();
                if (len > 0 && partial.charAt(len - 1) == '\r') {
                    partial.setLength(len - 1);
                }
                lines.addElement(partial.toString());
                partial.setLength(0);
            } else {
                partial.append((char) c);
            }
        }
        if (last && partial.length() > 0) {
            lines.addElement(partial.toString());
            partial.setLength(0);
        }
    }
}
