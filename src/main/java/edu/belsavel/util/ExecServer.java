package edu.belsavel.util;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;

/**
    A class that allows a user to execute an external process. The class
    provides initialization methods that take a string with the command to be
    executed and a delay to be used when polling the new process for new output
    and methods to start, stop, and finish the running process.
*/
public class ExecServer implements Runnable {
    /**
     * Interned so run() can compare the command type with ==.
     */
    private static final String         STRING_EXEC_COMMAND_TYPE           =   "String".intern();
    private static final String         ARRAY_EXEC_COMMAND_TYPE            =   "Array".intern();

    Process             fExecProcess        =  null;
    Thread              fExecThread         =  null;
    ExecOutputHandler   fOutputHandler      =  null;

    long                fReadoutCycleMilliseconds   =  0;
    String              fExecCommandString          =  null;
    boolean             fExecRunning                =  false;
    Exception           fExecException              =  null;
    ThreadGroup         fExecThreadGroup            =  null;
    /**
     * Set by stopExec and cleared by each start. run() checks it first, so a stop requested before
     * the exec thread starts prevents the process from being launched.
     */
    boolean             stopped                     =  false;

    private int           fExitStatus                 = 0;

    /**
     * The exit status code of the underlying process.
     *
     * @return the exitstatus
     */
    public final int getExitStatus() {
        return fExitStatus;
    }

    /**
     * Sets exit status code.
     *
     * @param exitStatus the exit status
     */
    private final void setExitStatus(int exitStatus) {
        fExitStatus = exitStatus;
    }

    private String[]      fExecCommandArray           =  null;

    private String        fExecCommandType            =  null;


    /**
	    Create a new ExecServer that will use the given Java exec command string
	    to execute a new process capable of running to completion while at the
	    same time able to be polled for its standard output and standard error
	    output strings.
     */
    public ExecServer(String execCommandString) throws Exception {
        this(execCommandString, ExecServer.DEFAULT_READOUT_CYCLE_MILLISECONDS);
    }

    public ExecServer(String execCommandString,
                      long readoutCycleMilliseconds) throws Exception {
        if (execCommandString == null) {
            throw new Exception("Null exec command.");
        }
        if (execCommandString.length() == 0) {
            throw new Exception("Zero-length exec command.");
        }
        fExecCommandString = execCommandString;
        fExecCommandType = STRING_EXEC_COMMAND_TYPE;
        initialize(readoutCycleMilliseconds);
    }

    public ExecServer(String[] execCommandArray) throws Exception {
        this(execCommandArray, ExecServer.DEFAULT_READOUT_CYCLE_MILLISECONDS);
    }

    public ExecServer(String[] execCommandArray,
                      long readoutCycleMilliseconds) throws Exception {
        if (execCommandArray == null) {
            throw new Exception("Null exec command");
        }
        if (execCommandArray.length == 0) {
            throw new Exception("Zero-length exec command.");
        }
        // Only the first element must be non-empty; later elements are passed through as given.
        if (execCommandArray[0].length() == 0) {
            throw new Exception("Zero-length exec command.");
        }

        // Copied element by element, so later changes to the caller's array do not alter the
        // command.
        fExecCommandArray = new String[execCommandArray.length];
        int    i  = 0;

        for (i = 0; i < execCommandArray.length; i++) {
            fExecCommandArray[i] = execCommandArray[i];
        }
        fExecCommandType = ARRAY_EXEC_COMMAND_TYPE;
        initialize(readoutCycleMilliseconds);
    }

    public void processStdoutLine(String theLine) {
        // Default line sinks print to System.out; subclasses can override them to consume each
        // line.
        System.out.println("ExecServer stdout:"+theLine);
    }
    public void processStderrLine(String theLine) {
        System.out.println("ExecServer stderr:"+theLine);
    }

    /**
     * Each start resets process, thread and exception state. It registers a shutdown hook that
     * destroys the process if the JVM exits while it is still running.
     */
    public synchronized void startExec()
        throws Exception {
        if (!fExecRunning) {
            initialize();
            fExecThreadGroup = new ThreadGroup("ExecServer");
            // A daemon thread group is destroyed automatically once its last thread ends.
            fExecThreadGroup.setDaemon(true);
            fExecThread = new Thread(fExecThreadGroup, this, "ExecServer");
            Runtime.getRuntime().addShutdownHook(new ShutdownHook());
            fExecThread.start();
        } else {
            throw new Exception ("Exec already running.");
        }
    }

    public void startExecAndWait()
        throws Exception {

        startExec();
        try {
            // run() returns only after the process has ended and the output handler has drained
            // and stopped.
            fExecThread.join();
        } catch (InterruptedException ie) {
            MessageLogger.getInstance().writeDebug(ie, "Exec Server start and wait interrupted");
        }
    }

    public synchronized void stopExec()
        throws Exception {
        // Set before checking fExecRunning, so a stop requested before run() begins still prevents
        // the launch.
        stopped = true;
        if (fExecRunning) {
            try {
                // Destroying the process first ends the waitFor in run().
                fExecProcess.destroy();
            } catch (Exception e) {
                throw new Exception("Can't stop exec process " + fExecProcess + ": " + e.toString());
            }

            if (fExecThread != null) {
                // The process is destroyed first; now interrupt the thread group.
                if (fExecThreadGroup != null) {
                    // Interrupting the group wakes the exec thread and its output handler from
                    // their waits, so run() goes on to its finally block.
                    fExecThreadGroup.interrupt();
                }

                try {
                    // wait, unlike join, gives up this object's lock, which run() takes to stop
                    // the handler and to clean up before the exec thread ends.
                    while (fExecThread.isAlive()) {
                        wait(getReadoutCycleMilliseconds());
                    }
                } catch (InterruptedException ie) {
                    MessageLogger.getInstance().writeDebug(ie, "Exception stopping ExecServer");
                }
            } else {
                throw new Exception("Exec running, but no thread.");
            }
        }
    }

    private static long sTotalExceptionsSet = 0;
    private long sThisExecsServersExceptionsSet = 0;

    /**
     * A non-null exception bumps both the per-server count and the count across all servers.
     * Passing null clears the exception without counting.
     */
    void setException(Exception e) {
        fExecException = e;
        if (e != null) {
            sThisExecsServersExceptionsSet ++;
            sTotalExceptionsSet ++;
            System.out.println("New exception set ("+sThisExecsServersExceptionsSet+":"+sTotalExceptionsSet+")");
            e.printStackTrace();
        }
    }

    public Exception getException() { return fExecException; }

    private void initialize(long readoutCycleMilliseconds) {
        // Zero or negative falls back to the 1000 ms default.
        if (readoutCycleMilliseconds > 0) {
            fReadoutCycleMilliseconds = readoutCycleMilliseconds;
        } else {
            fReadoutCycleMilliseconds = ExecServer.DEFAULT_READOUT_CYCLE_MILLISECONDS;
        }
        initialize();
    }

    private void initialize() {
        stopped = false;
        fExecProcess = null;
        fExecThread = null;
        fExecRunning = false;
        setException(null);
    }

    public void run() {
        boolean         wasRunning              =   false;

        if (stopped) {
            return;
        }

        try {
            synchronized(this) {
                wasRunning = fExecRunning;
                fExecRunning = true;
            }

            if (!wasRunning) {

                synchronized(this) {
                    if (fExecCommandType == STRING_EXEC_COMMAND_TYPE) {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandString);
                    } else if (fExecCommandType == ARRAY_EXEC_COMMAND_TYPE) {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandArray);
	                } else {
                        fExecProcess = Runtime.getRuntime().exec(fExecCommandString);
	                }

                    fOutputHandler = new ExecOutputHandler(this);
                    // Started after fExecProcess is assigned, so the handler thread finds the
                    // process when it opens the streams.
                    fOutputHandler.startHandler();
                }

                // Wait for the process to complete, then record its exit status.
                 try {
                   fExecProcess.waitFor();
                   // The exit status is read only after waitFor returns. If waitFor is
                   // interrupted, it keeps the value from the previous run, which is 0 initially.
                   setExitStatus(fExecProcess.exitValue());
                 } catch (InterruptedException ie) {
                    MessageLogger.getInstance().writeDebug(ie, "Running wait for process interrupted");
                 }

             } else {
                setException(new IllegalStateException("Exec already running."));
             }

            // Let the output handler drain the remaining output and finish.
            synchronized (this) {
                if (fOutputHandler != null) {
                    try {
                        // Normal path: the handler does a final drain and stops. Nulling it makes
                        // the finally block skip the forced stop and cleanup().
                        fOutputHandler.stopHandlerNicely();
                        fOutputHandler = null;
                    } catch (Exception ise) {
                        // Only update exception with this one if we don't already have one
                        if (getException() == null)
                            setException(ise);
                    }
                }
            }

        } catch (IOException ioe) {
            setException(ioe);
        } catch (IllegalStateException e) {
            setException(e);
        } catch (ThreadDeath td) {
            // preserve the normal ThreadDeath behavior!!
            throw(td);
        } finally {
            // Stop a handler that is still running, and destroy the process.
	    synchronized (this) {
            // Non-null here only when the nice stop failed or an exception or ThreadDeath skipped
            // it. Only then is the handler stopped forcibly and cleanup() called.
            if (fOutputHandler != null) {
                try {
                    fOutputHandler.stopHandler();
                } catch (IllegalStateException ise) {
                    setException(ise);
                }
                fOutputHandler = null;
                try {
                    cleanup();
                } catch (Exception anException) {
                    MessageLogger.getInstance().writeDebug(anException, "can't cleanup Exec server:");
                }
            }
            if (fExecProcess != null) {
                fExecProcess.destroy();
                fExecProcess = null;
            }
            // Cleared last, so startExec can launch again once this run has fully torn down.
            fExecRunning = false;
        }
    }

} //run

    /**
     * Appends a command parameter to a string. If the parameter is null or
     * blank, nothing is appended.
     * @param currCommand the current command string
     * @param toAdd the parameter to add to the given command
     */
    public static void addCommandParameter(StringBuffer currCommand,
                                            String toAdd) {
        addCommandParameter(currCommand, "", toAdd);
    }

    /**
     * Appends a command parameter to a string. If the parameter is null or
     * blank, nothing is appended; a null or blank prefix is left out. This
     * method also allows users to prepend information to the parameter being
     * added - such as a label for what the parameter is indicating.
     * @param currCommand the current command string
     * @param prefix the text to add before the given string
     * @param toAdd the parameter to add to the given command
     */
   public static void addCommandParameter(StringBuffer currCommand,
                                          String prefix,
                                          String toAdd) {
     // Null or whitespace-only values are skipped. Each parameter gets a leading space, and the
     // prefix is joined without a space, e.g. "run" with prefix "-f=" and "a.txt" gives "run
     // -f=a.txt".
     if (toAdd == null || toAdd.trim().length() == 0) {
        return;
     }
     if (prefix == null || prefix.trim().length() == 0) {
        currCommand.append(" " + toAdd);
     } else {
        currCommand.append(" " + prefix + toAdd);
     }
   }

   /**
    * Appends a boolean command parameter to a the command string. If the
    * label is null or empty, nothing is done. Otherwise the label is appended
    * to the command using the following algorithm:
    *
    * if (isParameterSet == true)
    *   currCommand = currCommand + " " + label;
    @param currCommand the current command string
    @param label the label for this boolean command parameter
    @param isParameterSet boolean value corresponding to if the boolean
    parameter is set to true or not
    */
   public static void addCommandParameter(StringBuffer currCommand,
                                          String label,
                                          boolean isParameterSet) {
     // Only null or empty labels are skipped; unlike the other overloads, a whitespace-only label
     // is appended.
     if (label == null || label.length() == 0) {
        return;
     }

     if (isParameterSet == true) {
         currCommand.append(" " + label);
     }
   }

   public static void printThreads(String theLabel) {
     // activeCount is only an estimate. enumerate drops threads that do not fit, so the loop uses
     // the count it returns.
     Thread[]     threadArray  =  new Thread[Thread.activeCount()];
     int          numThreads   =  0;

     numThreads = Thread.enumerate(threadArray);
     System.out.println("Threads at "+theLabel+":");
     for (int i = 0; i < numThreads; i++) {
       System.out.println("\tThread "+i+": "+
                          threadArray[i].getName()+": "+
                          "is alive "+threadArray[i].isAlive()+": "+
                          "is daemon "+threadArray[i].isDaemon());
     }
   }

   /** Gives subclasses an opportunity to clean up any mess that
       may be around when the exec is torn down abnormally.
     */
   public void cleanup() throws Exception {
   }

   /**
    * Retreives the current process associated with the exec server.
    * Note there is no guarantee that the process is still running.
    * @return exec process associated with this exec server
    */
   public Process currentProcess() {
       return fExecProcess;
   }

   long getReadoutCycleMilliseconds() {
     return fReadoutCycleMilliseconds;
   }

   Process getExecProcess() {
     return fExecProcess;
   }

    //************************************************************************
    // CONSTANTS
    //************************************************************************
    private static final long      DEFAULT_READOUT_CYCLE_MILLISECONDS  = 1000;

    /**
     * Runs at JVM exit so a still-running process does not outlive the JVM.
     */
    private class ShutdownHook extends Thread {
        public void run() {
            try {
                if (fExecRunning) {
                    fExecRunning = false;
                    fExecProcess.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
