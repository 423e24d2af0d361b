/*
 * Holds a time range given by start and end dates together with a step size and its units, all
 * mutable through setters and any of which may be null. Two instances are equal when all four
 * fields match, hashCode is built from the same four fields, and the step can be rendered as a
 * single "interval units" string.
 */
package edu.belsavel.apt.mossclient;

import java.util.Date;
import java.util.Objects;

public class MossSandbox {

  /**
   * Dates are kept as the references passed in, so a caller who later changes that Date object
   * also changes what this object holds.
   */
  private Date fSandboxMossStart;
  private Date fSandboxMossEnd;
  /**
   * Boxed so it can stay null, but getStepIntervalAndUnits calls toString on it and needs it set.
   */
  private Float fSandboxMossStepInterval;
  private String fSandboxMossStepUnits;

  public MossSandbox(Date start, Date end, Float step, String units) {
    fSandboxMossStart = start;
    fSandboxMossEnd = end;
    fSandboxMossStepInterval = step;
    fSandboxMossStepUnits = units;
  }

  /**
   * Leaves every field null.
   */
  public MossSandbox() {

  }

  public Date getSandboxMossStart() {
    return fSandboxMossStart;
  }

  public void setSandboxMossStart(Date start) {
    fSandboxMossStart = start;
  }

  public Date getSandboxMossEnd() {
    return fSandboxMossEnd;
  }

  public void setSandboxMossEnd(Date end) {
    fSandboxMossEnd = end;
  }

  public Float getSandboxMossStepInterval() {
    return fSandboxMossStepInterval;
  }

  public void setSandboxMossStepInterval(Float interval) {
    fSandboxMossStepInterval = interval;
  }

  public String getSandboxMossStepUnits() {
    return fSandboxMossStepUnits;
  }

  public void setSandboxMossStepUnits(String units) {
    fSandboxMossStepUnits = units;
  }

  @Override
  public boolean equals(Object o) {
    MossSandbox that = (MossSandbox)o;
    boolean startDatesEqual = Objects.equals(this.fSandboxMossStart, that.getSandboxMossStart());
    boolean endDatesEqual = Objects.equals(this.fSandboxMossEnd, that.getSandboxMossEnd());
    // Every field is compared null-safely.
    boolean stepIntervalEqual = Objects.equals(this.fSandboxMossStepInterval, that.getSandboxMossStepInterval());
    boolean stepUnitsEqual = Objects.equals(this.fSandboxMossStepUnits, that.getSandboxMossStepUnits());

    if (startDatesEqual && endDatesEqual && stepIntervalEqual && stepUnitsEqual) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal instances always give equal hash
    // codes.
    return Objects.hash(fSandboxMossStart, fSandboxMossEnd, fSandboxMossStepInterval, fSandboxMossStepUnits);
  }

  /**
   * The interval must be set. Null units print as "null". For example, 2.5f and "days" give "2.5
   * days".
   */
  public String getStepIntervalAndUnits() {
    return "" + fSandboxMossStepInterval.toString() + " " + fSandboxMossStepUnits;
  }

}
