/*
 * Holds one visit as a database-backed record: an immutable VisitId key plus target, pass plan,
 * dither and coordinate details stored exactly as given. VisitId builds the segment key from its
 * first four numbers and renders both a zero-padded display ID and SQL ID strings. A visit's key
 * changes only through setExecutionPlanId, which swaps in a new VisitId carrying the other
 * execution plan number. getStatus does not simply return the stored status; it passes that
 * status, with the SQL visit ID, to RomanStatus on every call.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.apt.roman.io.sql.RomanDatabaseRecord;
import edu.belsavel.roman.apt.model.core.RomanStatus;
import edu.belsavel.roman.apt.model.core.RomanVisitBuilder;

import java.util.Objects;

/**
 * This class has a symbolic ID linking it back to
 * the Roman SQL database.
 */
public class RomanVisit {
    public enum VisitType {
        GENERIC,
        PARALLEL_DARK_CALIBRATION,
        PARALLEL_EXTERNAL_CALIBRATION,
        PARALLEL_PURE,
        PARALLEL_SLEW_CALIBRATION,
        PRIME_STATION_KEEPING,
        PRIME_TARGETED_FIXED,
        PRIME_UNTARGETED,
        PRIOR_MOMENTUM_UNLOAD;
    }

    /**
     * Starts a RomanVisitBuilder for the given program and execution plan numbers.
     */
    public static RomanVisitBuilder newBuilder(int ProgramId, int ExecutionPlan) {
        return new RomanVisitBuilder(ProgramId, ExecutionPlan);
    }

    // Immutable visit key
    public static class VisitId implements Comparable<VisitId> {

        public final int programId;
        public final int execution;
        public final int pass;
        public final int segment;
        public final int observation;
        public final int visit;

        /**
         * Computed in the constructor from programId, execution, pass and segment, so it always
         * matches those four fields; it is left out of equals and hashCode.
         */
        public final RomanSegment.SegmentId segmentId;

        public VisitId(int programId, int execution, int pass, int segment, int observation, int visit) {
            this.programId = programId;
            this.execution = execution;
            this.pass = pass;
            this.segment = segment;
            this.observation = observation;
            this.visit = visit;
            this.segmentId = RomanSegment.SegmentId.of(this.programId, this.execution, this.pass, this.segment);
        }


        /**
         * Omits programId and execution, so visits of different programs or execution plans can
         * share a display ID. %03d pads to three digits, but a value above 999 prints wider.
         */
        public String asDisplayID() {
            //  This yields a result of "001.042.005.001"
            return String.format("%03d.%03d.%03d.%03d", pass, segment, observation, visit);
        }

        public String asSqlId() {
            return RomanDatabaseRecord.visitId(programId, execution, pass, segment, observation, visit);
        }

        public String asSqlSegmentId() {
            return RomanDatabaseRecord.segmentId(programId, execution, pass, segment);
        }
        
        public RomanSegment.SegmentId getSegmentIdObject() {
        	return segmentId;
        }

        @Override
        public String toString() {
            return asDisplayID();
        }

        /**
         * Returns a new VisitId and leaves this one unchanged, which keeps the key immutable; the
         * segment key is rebuilt with the new program number.
         */
        public VisitId withProgramIdNumber(int programIdNumber) {
            return new VisitId(programIdNumber, this.execution, this.pass, this.segment, this.observation, this.visit);
        }

        public VisitId withExecutionPlanNumber(int executionPlanNumber) {
            return new VisitId(this.programId, executionPlanNumber, this.pass, this.segment, this.observation, this.visit);
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VisitId visitId = (VisitId) o;
            return programId == visitId.programId && execution == visitId.execution && pass == visitId.pass && segment == visitId.segment && observation == visitId.observation && visit == visitId.visit;
        }

        @Override
        public int hashCode() {
            return Objects.hash(programId, execution, pass, segment, observation, visit);
        }

        /**
         * Orders by the display string, so program and execution are ignored. Two ids differing
         * only there compare as 0 even though equals is false. Ordering is textual, so pass 1000
         * ("1000.…") sorts before pass 999 ("999.…") because '1' < '9'.
         */
        @Override
        public int compareTo(VisitId other) {
            return this.asDisplayID().compareTo(other.asDisplayID());
        }
    }



    /**
     * Not final because setExecutionPlanId replaces it.
     */
    private VisitId id;

    final private int targetId;
    final private String passPlan;
    final private int passPlanId;
    final private String targetName;
    final private String observationName;
    final private String mosaicTile;
    final private String dither;
    final private String regionOffset;
    final private String ra;
    final private String dec;
    final private boolean onHold;
    final private StatusServer.RomanVisitStatus status;

    public RomanVisit(VisitId id, int targetId, String passPlan, int passPlanId, String targetName, String observationName, String mosaicTile, String dither, String regionOffset, String ra, String dec, boolean onHold, StatusServer.RomanVisitStatus status) {
        this.targetId = targetId;
        this.passPlan = passPlan;
        this.passPlanId = passPlanId;
        this.targetName = targetName;
        this.observationName = observationName;
        this.mosaicTile = mosaicTile;
        this.dither = dither;
        this.regionOffset = regionOffset;
        this.ra = ra;
        this.dec = dec;
        this.onHold = onHold;
        this.status = status;
        this.id = id;
        // Cosi initialization runs only after every field has been assigned.
        Cosi.completeInitialization(this, RomanVisit.class);
    }


    public VisitId getId() {
        return id;
    }

    public String getSegmentId() {
    	return id.asSqlSegmentId();
    }

    
    public RomanSegment.SegmentId getSegmentIdObject() {
    	return id.getSegmentIdObject();
    }
    
    public int getTargetId() {
        return targetId;
    }

    public VisitType getType() {
        // Every visit reports this type; none of its fields is consulted.
        return VisitType.PRIME_TARGETED_FIXED;
    }

    public int getPass() {
        return id.pass;
    }

    public String getPassPlan() {
        return passPlan;
    }

    public int getPassPlanId() {
        return passPlanId;
    }

    /**
     * <b>Note:</b> The segment is also part of the visit's parent segment id for the
     *              database storage model.
     */
    public int getSegment() {
        return id.segment;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getObservation() {
        return id.observation;
    }

    public String getObsSpecName() {
        return observationName;
    }

    /**
     * Returns the visit number from the id, not the mosaicTile string.
     */
    public int getTile() {
        return id.visit;
    }

    public String getMosaicTile() { return mosaicTile; }

    public String getRegionOffset() {
        return regionOffset;
    }

    public String getDither() {
        return dither;
    }

    public String getRA() {
        return ra;
    }

    public String getDec() {
        return dec;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public StatusServer.RomanVisitStatus getStatus() {
        // The stored status is only an input; the value returned is whatever
        // RomanStatus.getVisitStatus derives for this visit's SQL ID.
        return RomanStatus.getVisitStatus(getId().asSqlId(), status);
    }

    public void setExecutionPlanId(int newExecutionPlanId) {
        // The replaced id changes hashCode and equals, so a visit already held in a hash-based
        // collection should be removed before this call.
        id = id.withExecutionPlanNumber(newExecutionPlanId);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts an object whose class is a superclass or subclass of this one, in either
        // direction, not just the exact same class.
        if (o == null || (!getClass().isAssignableFrom(o.getClass()) &&
                          !o.getClass().isAssignableFrom(getClass()))) return false;

        RomanVisit romanVisit = (RomanVisit) o;
        // passPlanId and regionOffset take no part in equality or hashing. Observation and tile
        // are already covered by id.
        return targetId == romanVisit.targetId && getObservation() == romanVisit.getObservation() && getTile() == romanVisit.getTile() && Objects.equals(id, romanVisit.id) && Objects.equals(passPlan, romanVisit.passPlan) && Objects.equals(targetName, romanVisit.targetName) && Objects.equals(observationName, romanVisit.observationName) && Objects.equals(mosaicTile, romanVisit.mosaicTile) && Objects.equals(dither, romanVisit.dither) && Objects.equals(ra, romanVisit.ra) && Objects.equals(dec, romanVisit.dec) && Objects.equals(onHold, romanVisit.onHold) && status == romanVisit.status;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, passPlan, targetId, targetName, getObservation(), observationName, getTile(), mosaicTile, dither, ra, dec, onHold, status);
    }


    @Override
    public String toString() {
        // Because getStatus is called here, each rendering performs a RomanStatus lookup.
        return "RomanVisit{" +
                "'" + id + '\'' +
                ", pass=" + getPass() +
                ", passPlan='" + getPassPlan() + "(" + getPassPlanId() + ")" + '\'' +
                ", target=" + getTargetId() +
                ", targetName='" + getTargetName() + '\'' +
                ", obsSpec='" + getObsSpecName() + '\'' +
                ", tile=" + getTile() +
                ", mosaicTile='" + getMosaicTile() + '\'' +
                ", dither='" + getDither() + '\'' +
                ", ra='" + getRA() + '\'' +
                ", dec='" + getDec() + '\'' +
                ", onHold='" + isOnHold() + '\'' +
                ", status=" + getStatus() +
                '}';
    }

}
