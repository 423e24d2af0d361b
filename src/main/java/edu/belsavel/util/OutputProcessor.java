package edu.belsavel.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An <code>OutputProcessor</code> is a class that can process lines
 * of output from a {@link edu.belsavel.util.ExecServer} in a manner
 * that is specific to a particular service.
 */ 
abstract class OutputProcessor 
    implements Runnable {
    
    ExecServer fServer;
    Vector fOutputLines;

    /**
     * Returns the lines of output to process.
     *
     * @return  The lines of output to process.
     */ 
    Vector getOutputLines() {
        return fOutputLines;
    }

    /**
     * Returns the {@link edu.belsavel.util.ExecServer} that provided
     * the output lines to process.
     *
     * @return  The {@link edu.belsavel.util.ExecServer} that provided
     * the output lines to process.
     */ 
    ExecServer getServer() {
        return fServer;
    }
    
    /**
     * Sets the lines of output to process.
     *
     * @param   aVector  The lines of output to process.
     */ 
    private void setOutputLines(Vector aVector) {
        fOutputLines = aVector;
    }

    /**
     * Sets the {@link edu.belsavel.util.ExecServer} that provided
     * the output lines to process.
     *
     * @param   aServer  The {@link edu.belsavel.util.ExecServer} that provided
     * the output lines to process.
     */ 
    private void setServer( ExecServer aServer ) {
        fServer = aServer;
    }


    /**
     * Process the given lines of output in a service-specific manner.  The
     * actual processing is performed in a separate {@link
     * java.lang.Thread}.
     *
     * @param   aServer  The {@link edu.belsavel.util.ExecServer} that
     *          provided the lines of output.
     *
     * @param   someLines  The lines of output.
     */ 
    synchronized void processLines(ExecServer aServer, Vector<String> someLines) {
        // Lines that the thread started by the previous call has not taken yet are waited for, so
        // they are not overwritten. Both fields are set while this object's monitor is held. run
        // is synchronized on the same monitor, so the new thread cannot begin processing until
        // this method returns.
        while (fOutputLines != null) {
            try {
                wait();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        setServer( aServer );
        setOutputLines(someLines);
        // Process the output in a separate thread.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * The actual processing is performed by repeatedly calling
     * {@link #processLine} for each of the lines provided by the
     * {@link edu.belsavel.util.ExecServer}.
     */ 
    public synchronized void run() {
        // The monitor is held for the whole batch, so a processLines call arriving meanwhile waits
        // until every line has been handled. Lines are taken in vector order and must be Strings.
        Enumeration theLines = fOutputLines.elements();
        // The lines are taken, so the next processLines call may set its own.
        setOutputLines(null);
        notifyAll();
        while ( theLines.hasMoreElements() ) {
            String aLine = (String) theLines.nextElement();
            processLine( aLine );
        }
    }

    /**
     * This is the method that processes each individual line of output.
     * 
     * @param   aLine  The line of output to process.
     */ 
    abstract void processLine( String aLine );

}
