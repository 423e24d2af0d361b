package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemote;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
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
        RESERVED,
        UNKNOWN,
        ERROR
    }
    
    public JwstVisitStatus lookupVisitStatus(int iPropID, String iVisitID) throws RemoteException;
    public Map<String, JwstVisitStatus> lookupVisitStatuses(int iPropID, List<String> iVisits) throws RemoteException;
    public List<List<String>> lookupLimitedAccessPermissions(int iPropID) throws RemoteException;
    public int lookupCycleNumber(int iPropID) throws RemoteException;
    public int lookupBelsaVelEditNumber(int iPropID) throws RemoteException;
    public Map<String, JwstVisitOverheads> lookupOverheadsForVisits(final List<String> iVisits) throws RemoteException;
    /** Every visit of the program with its status and the structure it was last scheduled with. */
    public Map<String, JwstVisitStatusAndStructure> lookupVisitStatusReservationAndStructures(int iPropID) throws RemoteException;
    /** When and at which angle the given visits of the program executed (visits that did not are left out). */
    public Map<String, VisitExecution> lookupVisitExecutions(int iPropID, List<String> iVisits) throws RemoteException;
    /** The V3 position angles selected for the program's MSA visits, by visit. */
    public Map<String, Float> lookupMsaSelectedAngles(int iPropID) throws RemoteException;
    /** The MIRI grating wheel plans of the program's visits. */
    public List<MiriGwVisitPlan> lookupMiriGratingWheelVisitPlans(int iPropID) throws RemoteException;
    /** The MIRI grating wheel long-range plan in force. */
    public MiriGwPlan lookupMiriGratingWheelPlan() throws RemoteException;
    /** The program's track (cycle and allocations); null when the program has none. */
    public JwstProgramTrack lookupProgramTrack(int iPropID) throws RemoteException;
    /** The ids of every link the program's exports have loaded. */
    public List<String> lookupLinkIds(int iPropID) throws RemoteException;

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
        public final int DirectSchedulingOverhead;

        public JwstVisitOverheads(final int iScienceDuration,
                final int iOverheadDuration,
                final int iSlewDuration,
                final int iSchedulingDuration,
                final int iChargedDuration,
                final int iInitialOverheadDuration,
                final int iRealtimeHandoffDuration,
                final int iDirectSchedulingOverhead) {
            this.ScienceDuration = iScienceDuration;
            this.OverheadDuration = iOverheadDuration;
            this.SlewDuration = iSlewDuration;
            this.SchedulingDuration = iSchedulingDuration;
            this.ChargedDuration = iChargedDuration;
            this.InitialOverheadDuration = iInitialOverheadDuration;
            this.RealtimeHandoffDuration = iRealtimeHandoffDuration;
            this.DirectSchedulingOverhead = iDirectSchedulingOverhead;
        }
    }

    /**
     * The program's track in the operations database: its cycle and its allocations (hours;
     * TargetAllocation is a number of targets).
     */
    public static class JwstProgramTrack implements Serializable {

        private static final long serialVersionUID = 1L;
        public final int CycleNumber;
        public final BigDecimal ExternalAlloc;
        public final BigDecimal InternalAlloc;
        public final BigDecimal ParallelAlloc;
        public final double RepeatAllocation;
        public final Integer TargetAllocation;

        public JwstProgramTrack(final int iCycleNumber,
                final BigDecimal iExternalAlloc,
                final BigDecimal iInternalAlloc,
                final BigDecimal iParallelAlloc,
                final double iRepeatAllocation,
                final Integer iTargetAllocation) {
            this.CycleNumber = iCycleNumber;
            this.ExternalAlloc = iExternalAlloc;
            this.InternalAlloc = iInternalAlloc;
            this.ParallelAlloc = iParallelAlloc;
            this.RepeatAllocation = iRepeatAllocation;
            this.TargetAllocation = iTargetAllocation;
        }

        @Override
        public String toString() {
            return "Cycle " + CycleNumber + ", allocations external " + ExternalAlloc + ", internal " + InternalAlloc
                    + ", parallel " + ParallelAlloc + ", repeat " + RepeatAllocation + ", targets " + TargetAllocation;
        }
    }

    /**
     * A visit's status and the structure it was given when it was last scheduled: its number of
     * pointings and the OSS and PRD versions it was planned with.
     */
    public static class JwstVisitStatusAndStructure implements Serializable {

        private static final long serialVersionUID = 1L;
        private final JwstVisitStatus fStatus;
        private final Integer fNumberOfPointings;
        private final String fOssVersion;
        private final String fPrdVersion;

        public JwstVisitStatusAndStructure(final JwstVisitStatus iStatus, final Integer iNumberOfPointings,
                final String iOssVersion, final String iPrdVersion) {
            fStatus = iStatus;
            fNumberOfPointings = iNumberOfPointings;
            fOssVersion = iOssVersion;
            fPrdVersion = iPrdVersion;
        }

        public JwstVisitStatus getStatus() {
            return fStatus;
        }

        public Integer getNumberOfPointings() {
            return fNumberOfPointings;
        }

        public String getOssVersion() {
            return fOssVersion;
        }

        public String getPrdVersion() {
            return fPrdVersion;
        }

        @Override
        public String toString() {
            return fStatus + " (" + fNumberOfPointings + " pointings, OSS " + fOssVersion + ", PRD " + fPrdVersion + ")";
        }
    }

    /**
     * When a visit executed, and at which V3 position angle (degrees).
     */
    public static class VisitExecution implements Serializable {

        private static final long serialVersionUID = 1L;
        public final Date ExecutionTime;
        public final Double ExecutionAngle;

        public VisitExecution(final Date iExecutionTime, final Double iExecutionAngle) {
            this.ExecutionTime = iExecutionTime;
            this.ExecutionAngle = iExecutionAngle;
        }

        @Override
        public String toString() {
            return ExecutionTime + " at " + ExecutionAngle;
        }
    }

    /**
     * The long-range plan of the MIRI grating wheel in force; its name is null when none is.
     */
    public record MiriGwPlan(String miriGWPlanName) implements Serializable {
    }

    /**
     * The grating wheel plan of one visit: the direction the wheel moves in and its positions.
     */
    public record MiriGwVisitPlan(String visitId, String direction, String currentPositions) implements Serializable {
    }
}
