package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemote;

import java.rmi.RemoteException;

/**
 * This is the remote contract behind StatusClient; each method maps one-to-one onto a StatusClient
 * wrapper.
 */
public interface StatusServer extends AptRemote {

    /**
     * This matches the display name that StatusClient passes to setServerIDandName.
     */
    static final public String SERVERNAME = "Proposal Status";
    /**
     * 3652 days (ten years including the leap days of 1972 and 1976) × 86,400,000 ms per day =
     * 315,532,800,000.
     */
    static final public long MILLIS_FROM_1970_TO_1980 = 315532800000L;

    public enum Su_Status {
        EXECUTED, EXECUTION_IMMINENT, BASELINED, RESERVED, ABOUT_TO_SCHEDULE, WITHDRAWN, FLIGHT_READY, IN_PREPARATION, UNKNOWN, ERROR
    };


    /**
     * Get multiple SU_NUM and SU_STATUS values
     *
     * @param proposalId
     * @param suNums the su_nums that are being queried
     * @return String[][] the status data for the queried su_nums
     * @throws RemoteException
     */
    public String[][] lookupMultipleStatus(int proposalId, String[] suNums) throws RemoteException;


    /**
     * Get the status of all SUs of the proposal
     *
     * @param proposalId
     * @return String[] the SU status data
     * @throws RemoteException
     */
    public String[] lookupAllSuStatus(int proposalId) throws RemoteException;
    
    
    /**
     * Get the BelsaVel Edit Number
     * 
     * @param proposalId
     * @return Integer the BelsaVel Edit Number
     * @throws RemoteException
     */
    public Integer lookupBelsaVelEditNumberFromDB(int proposalId) throws RemoteException;


    /**
     * Get the TAC allocations for the given proposal
     *
     * @param proposalId
     * @return array of allocation values
     * @throws RemoteException
     */
    public int[] lookupTACAllocation(int proposalId) throws RemoteException;
}
