/*
 * Runs as a thread that reads a process stream line by line and echoes each line, prefixed, to
 * standard out or standard error according to its stream type. When a pattern is given, each line
 * that fully matches it is stored and a waiter is notified. waitForRegExp blocks for up to the
 * given time for such a line, then returns it and clears it. Reading stops at end of stream or at
 * the first IOException.
 */
package edu.belsavel.aladin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

class ProcessReader extends Thread {
    
	enum StreamType {stdout,stderr};
    BufferedReader fReader = null;
    Process fProcess = null;
    InputStream fInputStream = null;
    StreamType fType = null;
    String fWaitForRegExp = null;
    String fFoundRegExp = null;

    public ProcessReader(Process aProcess, InputStream aInputStream, StreamType aType, String aRegExp){
        fProcess = aProcess;
        fInputStream = aInputStream;
        fType = aType;
        fWaitForRegExp = aRegExp;
    }

    public void run() {
        InputStreamReader inR = new InputStreamReader(fInputStream);
        fReader = new BufferedReader(inR);
        String line = "";
        boolean eof = false;
        // readLine returns null at end of stream, which ends the loop; an IOException sets eof
        // instead.
        while(!eof && (line != null)) {
            try {
                line = fReader.readLine();
                if(line != null) {
                    PrintStream out = (fType.equals(StreamType.stdout) ? System.out : System.err);
                    out.println("ProcessReader " + fType + ": " + line);
                    if(fWaitForRegExp != null) {
                        // The check and store happen under this object's lock, the same one
                        // waitForRegExp holds, so a match cannot slip in between its null check
                        // and its wait; a later match overwrites one not yet collected.
                        synchronized(this) {
                            if(line.matches(fWaitForRegExp)) {
                                fFoundRegExp = line;
                                this.notify();
                            }
                        }
                    }
                }
            }   catch (IOException e) {
                eof = true;
                System.err.println("IO Exception reading Process " + fType + ":" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null with no pattern, on timeout, or if interrupted; on interruption any stored
     * match is kept. A match that arrived earlier returns at once without waiting, and an argument
     * of 0 waits until notified.
     */
    public synchronized String waitForRegExp(int aMillseconds) {
        String res = null;
        try {
            if(fWaitForRegExp != null) {
                if(fFoundRegExp == null) {
                    wait(aMillseconds);
                }
            }
            res = fFoundRegExp;
            fFoundRegExp = null;
        } catch (InterruptedException e) {
            // do nothing
        }
        return res;
    }
    
    public void close() {
        try {
            fReader.close();
        } catch (IOException e) {
            System.err.println("IO Exception closing ProcessReader " + fType + ":" + e);
        }
    }
}
