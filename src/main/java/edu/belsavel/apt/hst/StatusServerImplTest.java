/*
 * Runs StatusServerImpl in-process as a manual check of lookups and of closed connections. main
 * sets the database system properties, builds the server and requires both connections. It then
 * prints SU status maps for exposure numbers 4 to 20, closes both server connections and repeats
 * the lookup for 4 to 6 to show how the server responds. Every lookup goes through
 * getBunchesOfSuStatuses, which turns each flat name/status array into a sorted map. The threaded
 * path runs that same method from many threads that share one server instance.
 */
package edu.belsavel.apt.hst;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StatusServerImplTest {
    
    private final StatusServerImpl fServer;
    
    /**
     * main calls this and configureSogsForSpssRep before constructing the server, so the
     * properties are already in place when the server and its connections are set up.
     */
    private static void configureAssistForC3PO () {
        System.setProperty("apt.db", "assist_testapt");
        System.setProperty("apt.db.server", "db-server.example");
        System.setProperty("apt.db.user", "apt");
        System.setProperty("apt.db.pass", "<DB_PASSWORD>");
    }    
    
    private static void configureSogsForSpssRep () {
        System.setProperty("apt.db.pmdb", "spss_rep");
        System.setProperty("apt.db.pmdb.server", "db-server.example");
        System.setProperty("apt.db.pmdb.user", "apt");
        System.setProperty("apt.db.pmdb.pass", "<DB_PASSWORD>");
    }
    
    /**
     * Pairs element j with element j+1, so {n1, s1, n2, s2} gives n1->s1 and n2->s2, sorted by
     * name. An odd-length array throws ArrayIndexOutOfBoundsException at the last name. A status
     * string that matches no enum constant makes valueOf throw IllegalArgumentException. If a name
     * repeats, it keeps its last status.
     */
    private static Map<String,StatusServer.Su_Status> convertToSuStatusEnum (String[] pStuffFromServer) {
        Map<String,StatusServer.Su_Status> aMap = new TreeMap();
        // the server returns alternating SU name / status pairs
        for (int j = 0; j < pStuffFromServer.length; j += 2 ) {
            aMap.put(pStuffFromServer[j], StatusServer.Su_Status.valueOf(pStuffFromServer[j+1]));
        }
        return aMap;
    }
    
    private static void printMapContents (Map<?,?> pMap) {
        for (Object key : pMap.keySet()) {
            System.out.println( "Key: " + key);
            System.out.println(pMap.get(key));
        }
    }
    
    /**
     * Wraps the checked RemoteException so that construction failures surface as an unchecked
     * exception.
     */
    public StatusServerImplTest () {
        try {
            fServer = new StatusServerImpl();
        } catch (RemoteException pEx) {
            throw new IllegalStateException("Couldn't make a new Status Server! " + pEx);
        }
    }
    
    /**
     * Both connections are attempted even if the first one fails, so the thrown message lists
     * every failure at once.
     */
    public void establishConnections () {
        String aProblems = "";
        if (!fServer.ensureAssistDB()) aProblems += "Couldn't make Assist Connection. "; 
        if (!fServer.ensureSogsDB()) aProblems += "Couldn't make Sogs Connection.";
        
        if (!aProblems.equals("")) {
            throw new IllegalStateException(aProblems);
        }    
    }
    
    private String[] getSuStatuses (int pPexNumber) {
        return fServer.lookupAllSuStatus(pPexNumber);
    }
    
    /**
     * Both ends are inclusive: pStart 4 and pEnd 6 query 4, 5 and 6, with one server call each,
     * keyed in ascending order.
     */
    private Map<Integer, Map<String,StatusServer.Su_Status>> 
      getBunchesOfSuStatuses (int pStart, int pEnd) {
        Map<Integer, Map<String, StatusServer.Su_Status>> aFinalMap = 
          new TreeMap<Integer, Map<String, StatusServer.Su_Status>> ();
        
        for (int i = pStart; i <= pEnd; i++) {
            aFinalMap.put( i, convertToSuStatusEnum(getSuStatuses(i)));
        }
        return aFinalMap;
    }
    
    /**
     * Each thread queries its own inclusive range and prints the result, so output from concurrent
     * threads may interleave.
     */
    private class StatusServerLoadTestingThread extends Thread {
        final int fTop;
        final int fBottom;
        
        public StatusServerLoadTestingThread (int pBottom, int pTop) {
            super("Load Testing Thread from " + pBottom + " to " + pTop);
            fTop = pTop;
            fBottom = pBottom;
        }
        
        public void run () {
            printMapContents(getBunchesOfSuStatuses(fBottom, fTop));
            System.err.println( this + " done running");
        }
    }
    
    /**
     * Splits [pTopPex, pBottomPex) into chunks of pStackSize and makes DUPLICATE_COUNT threads per
     * chunk, so each range is queried twice at the same time. For example, 0, 10, 4 gives ranges
     * 0-4, 4-8 and 8-10. Because getBunchesOfSuStatuses includes both ends, neighbouring chunks
     * share their boundary number.
     */
    private void runThreadedLoadTest ( int pTopPex, int pBottomPex, int pStackSize) {
        //This loads the Status Server with Exposures.
        //Each thread looks up the Status of all SUs for its range of exposures.
        final int DUPLICATE_COUNT = 2;
        
        List<StatusServerLoadTestingThread> aThreads = new ArrayList();
        for (int i = 0; i < DUPLICATE_COUNT; i++ ) {
            System.out.println( "Creating Duplicate #" + i);
            for (int j = pTopPex; j < pBottomPex; j+= pStackSize) {
                //make a thread!
                StatusServerLoadTestingThread aThread = new StatusServerLoadTestingThread(j,
                  Math.min(j + pStackSize, pBottomPex));
                aThreads.add(aThread);
            }
        }
        System.out.println( "Starting Threads");
        for (StatusServerLoadTestingThread aThread : aThreads) {
            aThread.start();
        }
        System.out.println("Threads Started");
        
        // Polls instead of joining and stops only after a full pass finds no live thread. It
        // sleeps 100 ms for each thread checked, so one pass over 6 threads takes about 600 ms.
        boolean aServerIsStillProcessing = true;
        while (aServerIsStillProcessing == true) {
            aServerIsStillProcessing = false;
            for (StatusServerLoadTestingThread aThread : aThreads) {
                if (aThread.isAlive()) {
                    aServerIsStillProcessing = true;
                }
                try {
                    Thread.sleep(100);
                } catch ( InterruptedException ex ) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public static void main (String[] pArgs) { 
        final StatusServerImplTest aTest;
        
        configureAssistForC3PO();
        configureSogsForSpssRep();
        aTest = new StatusServerImplTest();
        aTest.establishConnections();
        
        printMapContents(aTest.getBunchesOfSuStatuses(4,20));
        
        //Reproduce and test the effect of the connections being closed. 
        try {
            // Reaches into the server's connection fields directly; both are closed so that the
            // next lookup runs against closed connections.
            aTest.fServer.fSogsConnection.close();
            aTest.fServer.fAssistConnection.close();
        } catch (SQLException pEx) {
            pEx.printStackTrace();
        }
        printMapContents(aTest.getBunchesOfSuStatuses(4,6));

        System.err.println("Done running StatusServerImplTest.main()");
    }
    
}
