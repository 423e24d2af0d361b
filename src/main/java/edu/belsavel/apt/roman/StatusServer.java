package edu.belsavel.apt.roman;

import edu.belsavel.apt.AptRemote;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * The Roman status server: the operations database's view of a program's segments, visits,
 * track and the orients assigned to its region target passes.
 */
public interface StatusServer extends AptRemote {

    /**
     * UNKNOWN means no matching row was found.
     */
    enum RomanSegmentStatus {
        DRAFT,
        IMPLEMENTATION,
        SCHEDULABLE,
        RESERVED,
        FLIGHT_READY,
        SCHEDULED,
        COMPLETED,
        FAILED,
        SKIPPED,
        PROBLEM,
        WITHDRAWN,
        UNKNOWN
    }

    /**
     * UNKNOWN means no matching row was found.
     */
    enum RomanVisitStatus {
        IMPLEMENTATION,
        FLIGHT_READY,
        SCHEDULED,
        COMPLETED,
        FAILED,
        SKIPPED,
        WITHDRAWN,
        UNKNOWN
    }

    /** Segment status by segment ID. */
    Map<String, RomanSegmentStatus> lookupSegmentStatuses(int programId) throws RemoteException;

    /** Visit status by visit ID. */
    Map<String, RomanVisitStatus> lookupVisitStatuses(int programId) throws RemoteException;

    RomanProgramTrack lookupProgramTrack(int programId) throws RemoteException;

    List<RegionAssignedOrient> lookupAllRegionAssignedOrients(int programId) throws RemoteException;

    /**
     * The program's track in the operations database: its cycle.
     */
    class RomanProgramTrack implements Serializable {

        private static final long serialVersionUID = 1L;
        public final int CycleNumber;

        public RomanProgramTrack(final int iCycleNumber) {
            this.CycleNumber = iCycleNumber;
        }

        @Override
        public String toString() {
            return "Cycle " + CycleNumber;
        }
    }

    /**
     * The V3 position angle (degrees) assigned to a region target pass, by the pass's stable ID.
     */
    record RegionAssignedOrient(String stablePassId, Double assignedAngle) implements Serializable {
    }
}
