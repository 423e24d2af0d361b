package edu.belsavel.roman.apt.model.core;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.roman.StatusServer.RomanSegmentStatus;
import edu.belsavel.apt.roman.StatusServer.RomanVisitStatus;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Caches segment and visit statuses by name in process-wide static maps, shared by every caller.
 */
public class RomanStatus {

  /**
   * Lookups only add or overwrite entries and never clear them, so statuses from earlier programs
   * stay cached.
   */
  private static final Map<String, RomanSegmentStatus> sSegmentStatusCache = new TreeMap<>();
  private static final Map<String, RomanVisitStatus> sVisitStatusCache = new TreeMap<>();

  public static RomanSegmentStatus getSegmentStatus(String segment) {
    return getSegmentStatus(segment, RomanSegmentStatus.UNKNOWN);
  }

  public static RomanSegmentStatus getSegmentStatus(String segment, RomanSegmentStatus defaultStatus) {
    // A segment that has never been looked up gets defaultStatus, so callers must call
    // lookupStatuses first to see real values.
    return sSegmentStatusCache.getOrDefault(segment, defaultStatus);
  }

  public static RomanVisitStatus getVisitStatus(String visit) {
    return getVisitStatus(visit, RomanVisitStatus.UNKNOWN);
  }

  public static RomanVisitStatus getVisitStatus(String visit, RomanVisitStatus defaultStatus) {
    return sVisitStatusCache.getOrDefault(visit, defaultStatus);
  }

  /**
   * A null pid does nothing and leaves both caches as they are.
   */
  public static void lookupStatuses(Properties config, Integer pid) {
    if (pid != null) {
      // Get Segment Statuses and add them to the cache.
      MessageLogger.getInstance().writeDebug(RomanStatus.class, "Getting Segment Statuses for program " + pid);
      // A null result from the server is skipped, so the cache keeps its earlier entries rather
      // than being emptied.
      Optional.ofNullable(APTServers.romanStatus(config, false).lookupSegmentStatuses(pid))
              .ifPresent(sSegmentStatusCache::putAll);

      // Get Visit Statuses and add them to the cache.
      MessageLogger.getInstance().writeDebug(RomanStatus.class, "Getting Visit Statuses for program " + pid);
      Optional.ofNullable(APTServers.romanStatus(config, false).lookupVisitStatuses(pid))
              .ifPresent(sVisitStatusCache::putAll);
    }

  }

  /**
   * Get the allowable change status from the current status of a segment.
   *
   * @param segmentStatus current status of a segment.
   *
   * @return the allowable change status for the given segment status.
   */
  public static ChangeAllowance getChangeAllowance(RomanSegmentStatus segmentStatus) {
    // A null status is handled as UNKNOWN, which allows the change.
    if (segmentStatus == null) {
      segmentStatus = RomanSegmentStatus.UNKNOWN;
    }
    switch (segmentStatus) {
      case DRAFT:
      case IMPLEMENTATION:
      case SCHEDULABLE:
        return ChangeAllowance.OK;

      // Late-change states still allow edits, but the message warns that the generated SQL moves
      // the visit back to IMPLEMENTATION.
      case RESERVED:
      case FLIGHT_READY:
        return ChangeAllowance.LATE_CHANGE;

      // Only these states block a change; every other status, UNKNOWN included, is allowed.
      case SCHEDULED:
      case COMPLETED:
      case FAILED:
      case SKIPPED:
      case PROBLEM:
        return ChangeAllowance.NOT_ALLOWED;

      case WITHDRAWN:
        return ChangeAllowance.NOT_ROUTINE;

      case UNKNOWN:
      default:
        return ChangeAllowance.UNKNOWN;
    }
  }


  /**
   * Indicates whether and how much of a change should be allowed given the segment status.
   */
  public enum ChangeAllowance {

    /**
     * Each message begins with a newline and an indent so it can be appended straight after other
     * output. OK has no message.
     */
    NOT_ALLOWED(false, "\n  ** Not allowed to change this visit.  An empty SQL file will be generated unless using plib.force."),
    NOT_ROUTINE(true, "\n  ** You are allowed to change this visit, but it is not routine."),
    LATE_CHANGE(true, "\n  ** You may change this visit, but the SQL file generated will set\n   visit_track.visit_status from 'FLIGHT_READY' back to 'IMPLEMENTATION'."),
    OK(true, ""),
    UNKNOWN(true, "\n  ** UNKNOWN status for this visit, allowing changes anyway.");

    private final boolean fAllowed;
    private final String fMessage;

    /**
     * Hidden constructor for enumerated types.
     *
     * @param allowed whether a change is allowed
     * @param message the message shown for this allowance
     */
    private ChangeAllowance(boolean allowed, String message) {
      fAllowed = allowed;
      fMessage = message;
    }

    /**
     * @return the fAllowed
     */
    public boolean isAllowed() {
      return fAllowed;
    }

    /**
     * @return the fMessage
     */
    public String getMessage() {
      return fMessage;
    }
  }
}
