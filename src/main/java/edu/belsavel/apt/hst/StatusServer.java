/*
 * Remote interface for proposal lookups keyed by proposal ID, where every method may throw
 * RemoteException. It also holds shared constants and the Su_Status enum.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemote;

import java.rmi.RemoteException;

public interface StatusServer extends AptRemote {

    /**
     * Equals 3652 days times 86,400,000 milliseconds per day.
     */
    public static final long MILLIS_FROM_1970_TO_1980 = 315532800000L;
    public final static String SERVERNAME = "Proposal Status";

    String[][] lookupMultipleStatus(int iPropID, String[] iVisitIDs) throws RemoteException;

    String[] lookupAllSuStatusForProp(int iPropID) throws RemoteException;

    Integer lookupCycleNumberFromDB(int iPropID)
    throws RemoteException;

    Integer lookupBelsaVelEditNumberFromDB(int iPropID)
    throws RemoteException;

    int[] lookupTACAllocation(int iPropID)
    throws RemoteException;

    public static enum Su_Status {
        EXECUTED,
        EXECUTION_IMMINENT,
        BASELINED,
        RESERVED,
        ABOUT_TO_SCHEDULE,
        WITHDRAWN,
        FLIGHT_READY,
        IN_PREPARATION,
        UNKNOWN,
        ERROR;
        /**
         * Each enum constant is a single instance per JVM, so setMessage on one constant replaces
         * the message every holder of it sees.
         */
        private String message = null;
        public            void   setMessage(String iStackTrace) {message = iStackTrace;}
        public            String getMessage() {return message;}
    }

    int getOrbitsForProposalAndThisCycleRelatives(int iPropID) throws RemoteException;

}
