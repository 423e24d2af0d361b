package edu.belsavel.hst.orbitplanner.trans;

import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.corbaoverrides.OverrideTransHelper;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * This class handles the fun and frolic of launching the external Trans process and connecting to it.
 */
public class TransClient {

    /**
     * Holds the ORB of the first TransClient built in this JVM; later instances create their own
     * ORB but never replace this one.
     */
    public static ORB sStaticOrb = null;

    /** The launched Trans process. */
    private Process fTransProcess = null;
    private ThreadReader fTransReader = null;
    private ORB fOrb;
    private String fIorFileName;
    private Trans fTrans;
    private boolean fIsAlive = false;

    /**
     * This boolean indicates whether errors, e.g. while starting up Trans,
     * should pop up a dialog.
     */
    private boolean fPopupErrors = false;

    /** Seconds to wait during Trans startup before it's considered an error. */
    private int fConnectTimeout = 0;

    /**
     * This is a CORBA client class. It creates its own ORB,
     * then reads the IOR of the transserver from the specified file.
     */
    public TransClient(String[] args, String iorFileName, boolean popupErrors) {
        fPopupErrors = popupErrors;
        fIorFileName = iorFileName;

        fOrb = ORB.init(args, null);
        if (sStaticOrb == null) sStaticOrb = fOrb;
        setTransObjectFromFile();
    }

    /** 
     * This variant launches the Trans process, etc.
     */
    public TransClient(String[] args, String subSystems, String opmsUseDir, String iorFileName, String transLogDir, 
            String transExecutable, boolean popupErrors, int timeout) {
        
        int secondsWaited = 0;
        fPopupErrors = popupErrors;
        fConnectTimeout = timeout;
        
        // Any IOR file left from an earlier run is deleted below, so the file appearing again can
        // only come from the process launched here.
        File iorFile = new File(iorFileName);
        fIorFileName = iorFileName;
        fOrb = ORB.init(args, null);
        if (sStaticOrb == null) sStaticOrb = fOrb;
 
        // Delete iorFile if any
        iorFile.delete();

        // Make sure the Trans log directories exist
        ensureDirectory(transLogDir);

        // Start up the Trans process...
        // Options:  -qq, -d <subsystems>.
        String[] exec = { 
                transExecutable,
                "+cx", 
                "-qq", 
                "-batch", 
                "-backtrace-on-error",
                "-d", subSystems, "--", // the dashes separate these arguments from the arguments for Trans.
                ":transserver", 
                ":iorfile", iorFileName,
                ":outputdir", transLogDir
        };
        Process process;
        try {
            boolean iorFileCreated = false;

            process = Runtime.getRuntime().exec(exec);
            fTransProcess = process;
            // Drains the child's console output; a child whose output pipe is never read can block
            // once the pipe fills.
            fTransReader = new ThreadReader();
            fTransReader.start();

            // Wait up to fConnectTimeout seconds for the iorfile to be created. Check once per second.
            while(! iorFileCreated && (secondsWaited < fConnectTimeout)) {
                // With a timeout of 30 there are at most 30 checks, one second apart. With a
                // timeout of 0 the loop never runs and startup is reported as timed out.
                iorFileCreated = iorFile.exists();
                if (iorFileCreated) {
                    System.err.println("Trans detected after " + secondsWaited + "s");
                } else {
                    System.err.println("Trans not detected after " + secondsWaited + "s (timeout = " + fConnectTimeout + "s)");
                    secondsWaited++;
                }
                // The sleep also runs after the file is detected, so there is always at least one
                // second before the file is read.
                Thread.sleep(1000);
            }

            if (! iorFileCreated) {
                // On timeout no connection is attempted, so fIsAlive stays false and trans()
                // returns null.
                errorStartingTrans("Time out waiting for Orbit Planner server.  Please restart APT and try again.", null);
            } else {
                setTransObjectFromFile();
            }
        } catch (IOException exception) {
            errorStartingTrans("IO exception in starting Orbit Planner server.  Please restart APT and try again.", exception);
        } catch (InterruptedException exception) {
            errorStartingTrans("Interrupted exception in starting Orbit Planner server.  Please restart APT and try again.", exception);
        }
    }

    /**
     * Marks Trans as not alive, then reports the error to stderr and to MessageLogger; a dialog is
     * shown only if fPopupErrors was set.
     */
    private void errorStartingTrans(String message, Exception e) {
        // If Trans isn't running for some reason, let's not try
        // to connect to it....
        fIsAlive = false;
        System.err.println("TransClient error: " + message);
        if (e != null) e.printStackTrace();

        MessageLogger.getInstance().writeError(this, message, fPopupErrors);
    }

    public boolean isAlive() {
        return fIsAlive;
    }

    /**
     * Ensure a directory exists, creating it if necessary.
     */
    public void ensureDirectory(String dirName) {
        if (dirName != null) {
            File dir = new File(dirName);
            if (! dir.isDirectory()) {
                if ( ! dir.mkdirs()) {
                    MessageLogger.getInstance().writeError(Opms.getSource(), "Cannot create directory " + dirName);
                }
            }
        }
    }

    private void setTransObjectFromFile() {
        // Up to 10 attempts, 2 seconds apart (about 20 seconds in all), stopping at the first
        // success. Does nothing if already connected. Any exception counts as a failed try, and an
        // interrupt during the wait is ignored.
        for (int i = 1; (i <= 10) && ! fIsAlive; i++) {
            try {
                FileReader fileReader = new FileReader(fIorFileName);
                BufferedReader reader = new BufferedReader(fileReader);
                String ior = reader.readLine();
                reader.close();

                // narrow throws BAD_PARAM if the reference is not a Trans, which counts as a
                // failed try.
                fTrans = OverrideTransHelper.narrow(fOrb.string_to_object(ior));
                System.err.println("Initialized Trans with IOR = " + ior);
                fIsAlive = true;
            } catch (Exception e) {
                System.err.println("Error connecting to Trans (try " + i + " of 10): " + e);

                // Wait 2 seconds before retrying....
                try { Thread.sleep(2000); } catch (InterruptedException ie) {}
            }
        }
    }

    @SuppressWarnings("unused")
    private void setTransObjectFromNameService() throws InvalidName, org.omg.CosNaming.NamingContextPackage.InvalidName, 
    CannotProceed, NotFound {
        org.omg.CORBA.Object nameService = fOrb.resolve_initial_references("NameService");
        NamingContext namingContext = NamingContextHelper.narrow(nameService);
        NameComponent nc = new NameComponent("Trans", " ");

        fTrans = OverrideTransHelper.narrow(namingContext.resolve(new NameComponent [] {nc}));
    }

    /**
     * Null until a connection succeeds, and again after stopTrans.
     */
    public Trans trans() {
        return fTrans;
    }

    /**
     * This method shuts down the Trans daemon, freeing up memory and processes
     * on the APT client JVM and on the Trans host process.
     */
    public void stopTrans() {
        TdfProcessor.verbosePrintln("Stopping Trans process...");
        // Dropping the reference does not stop the thread; it exits once the process output ends.
        fTransReader = null;
        fTrans = null;
        // Cleared before the process is destroyed so that the reader's IOException when the stream
        // breaks is not printed as an error.
        fIsAlive = false;
        if (fTransProcess != null) {
            try {
                fTransProcess.destroy();
            } catch (Exception e) {
                System.err.println("Error destroying Trans process:");
                e.printStackTrace();
            }
            fTransProcess = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * This class reads the stream of console output from the
     * trans process until it ends.
     */
    protected class ThreadReader extends Thread {
        BufferedReader fReader = null;

        @Override
        public void run() {
            // fTransProcess is assigned before start() is called, so it is set here.
            InputStream stdIn = fTransProcess.getInputStream();
            InputStreamReader readerIn = new InputStreamReader( stdIn );
            fReader = new BufferedReader( readerIn );
            String inputString = "";
            boolean failed = false;
            // Output lines are discarded. The loop ends at end of stream (null) or at the first
            // IOException.
            while(! failed && inputString != null) {
                try {
                    inputString = fReader.readLine();
                } catch(IOException exception) {
                    failed = true;
                    if (fIsAlive) {
                        System.err.println("IO Exception reading Trans output:" + exception);
                        exception.printStackTrace();
                    }
                }
            }
            System.err.println("Trans reader exiting.");
        }

        public void close() {
            try {
                fReader.close();
            } catch (IOException exception) {
            }
        }
    }
}
