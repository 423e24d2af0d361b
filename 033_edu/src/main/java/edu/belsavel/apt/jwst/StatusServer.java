package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemote;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface StatusServer extends AptRemote {

    /**
     * ERROR means the server hit a database error. UNKNOWN means no matching row was found.
     */
    public static enum JwstVisitStatus {
        SCHEDULED,
        COMPLETED,
        SKIPPED,
        FAILED,
        WITHDRAWN,
        FLIGHT_READY,
        IMPLEMENTATION,
        PI,
        UNKNOWN,
        ERROR
    }
    
    public JwstVisitStatus lookupVisitStatus(int iPropID, String iVisitID) throws RemoteException;
    public Map<String, JwstVisitStatus> lookupVisitStatuses(int iPropID, List<String> iVisits) throws RemoteException;
    public List<List<String>> lookupLimitedAccessPermissions(int iPropID) throws RemoteException;
    public int lookupCycleNumber(int iPropID) throws RemoteException;
    public int lookupBelsaVelEditNumber(int iPropID) throws RemoteException;
    public Map<String, JwstVisitOverheads> lookupOverheadsForVisits(final List<String> iVisits) throws RemoteException;

    /**
     * Sent over RMI, so it must stay Serializable. Changing its fields requires updating
     * serialVersionUID in step with both ends.
     */
    public static class JwstVisitOverheads implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Field order matches the constructor parameters and the column order of the server's
         * visit query.
         */
        public final int ScienceDuration;
        public final int OverheadDuration;
        public final int SlewDuration;
        public final int SchedulingDuration;
        public final int ChargedDuration;
        public final int InitialOverheadDuration;
        public final int RealtimeHandoffDuration;

        public JwstVisitOverheads(final int iScienceDuration,
                final int iOverheadDuration,
                final int iSlewDuration,
                final int iSchedulingDuration,
                final int iChargedDuration,
                final int iInitialOverheadDuration,
                final int iRealtimeHandoffDuration) {
            this.ScienceDuration = iScienceDuration;
            this.OverheadDuration = iOverheadDuration;
            this.SlewDuration = iSlewDuration;
            this.SchedulingDuration = iSchedulingDuration;
            this.ChargedDuration = iChargedDuration;
            this.InitialOverheadDuration = iInitialOverheadDuration;
            this.RealtimeHandoffDuration = iRealtimeHandoffDuration;
        }
    }
}
