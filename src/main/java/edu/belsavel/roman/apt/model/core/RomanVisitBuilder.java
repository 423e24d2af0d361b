package edu.belsavel.roman.apt.model.core;

import edu.belsavel.apt.roman.StatusServer.RomanVisitStatus;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RomanVisit.VisitId;

/**
 * A Roman Visit builder class.
 */
public class RomanVisitBuilder {

  // Items in the id are label like (pid.plan.pass.segment.observation.visit)
  protected final int programId;
  /**
   * programId and executionPlan are fixed per builder, while the other id parts are counters that
   * the expander moves along.
   */
  protected final int executionPlan;
  protected int targetId;
  /**
   * Index counters start at 1, and the reset methods set them back to 1 rather than 0.
   */
  protected int pass = 1;

  // Pass Plan specifics
  protected String passPlan = null;
  protected int passPlanId = 1;

  // User controlled segments
  protected int segment = 1;
  protected String targetName = null;

  protected int observation = 1;
  protected String observationName = null;

  // WFI mosaic patterns
  protected int visit = 1;
  protected String mosaicTile = null;
  protected String dither = null;
  protected String regionOffset = null;

  // Position information
  protected String ra = null;
  protected String dec = null;

  // Hold flag
  protected boolean onHold = false;

  /**
   * This starts as UNKNOWN and is not reset between visits, so a value once set carries over to
   * every later built visit.
   */
  protected RomanVisitStatus status = RomanVisitStatus.UNKNOWN;
  
  public RomanVisitBuilder(int programId, int executionPlan) {
    this.programId = programId;
    this.executionPlan = executionPlan;
  }

  /**
   * Set the target ID.
   *
   * @param value The target ID for this Visit; ignored if null.
   * 
   * @return   This builder.
   */
  public RomanVisitBuilder setTargetId(Integer value) {
    // A null argument leaves the earlier targetId in place, so a value never clears once set; null
    // here does not mean "no target".
    if (value != null) {
      this.targetId = value;
    }
    return this;
  }
  
  // Get various pieces of the uniquely identifying label.
  public int getPass() {
    return pass;
  }
  
  public int getObservation() {
    return observation;
  }
  
  public int getSegment() {
    return segment;
  }
  
  public int getVisit() {
    return visit;
  }
  
  // Increment index values.
  public void nextPass() {
    pass++;
  }
  
  public void nextObservation() {
    observation++;
  }
  
  public void nextSegment() {
    segment++;
  }
  
  public void nextVisit() {
    visit++;
  }
  
  // Reset index values.
  public void resetPass() {
    pass = 1;
  }
  
  public void resetObservation() {
    observation = 1;
  }
  
  public void resetSegment() {
    segment = 1;
  }
  
  public void resetVisit() {
    visit = 1;
  }
  
  /**
   * Set the index of the active pass in the survey plans
   *
   * @param value The index of the current pass; ignored if null.
   * @return This builder
   */
  public RomanVisitBuilder setPass(Integer value) {
    // The setters taking Integer ignore null, so the current value stays unchanged.
    if (value != null) {
      this.pass = value;
    }
    return this;
  }

  /**
   * Set the name of the pass plan executed by this visit and the passPlanId to the
   * pass plan number.
   *
   * @param name the pass plan name
   * @param id the pass plan number
   *
   * @return This builder
   */
  public RomanVisitBuilder setPassPlan(String name, Integer id) {
    if (name != null) {
      // Names and coordinates are interned because many visits repeat the same strings.
      this.passPlan = name.intern();
    }
    if (id != null) {
      this.passPlanId = id;
    }
    return this;
  }

  /**
   * Set the current segment for this visit.
   *
   * @param value the segment index
   *
   * @return This builder
   */
  public RomanVisitBuilder setSegment(Integer value) {
    if (value != null) {
      this.segment = value;
    }

    return this;
  }

  /**
   * Set the target name for this visit
   *
   * @param name Target name
   *
   * @return This builder
   */
  public RomanVisitBuilder setTargetName(String name) {
    if (name != null) {
      this.targetName = name.intern();
    }
    return this;
  }

  /**
   * Set the current observation of this visit. This is an index into the observations
   * for the current pass.
   *
   * @param value the observation index
   *
   * @return This builder
   */
  public RomanVisitBuilder setObservation(Integer value) {
    if (value != null) {
      this.observation = value;
    }
    return this;
  }

  /**
   * Set the observation identifier string.
   *
   * @param name the observation name
   *
   * @return This builder
   */
  public RomanVisitBuilder setObservationName(String name) {
    if (name != null) {
      this.observationName = name.intern();
    }
    return this;
  }

  /**
   * Set the visit index for mosaic patterns.
   *
   * @param value The visit index
   * @return This builder
   */
  public RomanVisitBuilder setVisit(int value) {
    // This one takes a primitive and always overwrites, unlike the Integer setters.
    this.visit = value;
    return this;
  }

  /**
   * Set the name of the tile being observed.
   *
   * @param value Identifier for the tile
   *
   * @return This builder
   */
  public RomanVisitBuilder setMosaicTile(String value) {
    if (value != null) {
      this.mosaicTile = value.intern();
    }
    return this;
  }

  /**
   * Set the dither label used for this visit.
   *
   * @param dither String for the WFI dither
   *
   * @return This builder
   */
  public RomanVisitBuilder setDither(String dither) {
    if (dither != null) {
      // Unlike the other string setters, dither and region offset are stored without interning.
      // Null still keeps the earlier value.
      this.dither = dither;
    }
    return this;
  }

  /**
   * Set the region offset label.
   *
   * @param regionOffset the region offset label
   *
   * @return This builder
   */
  public RomanVisitBuilder setRegionOffset(String regionOffset) {
    if (regionOffset != null) {
      // A region offset, once set, stays for later visits, because null inputs never clear it.
      this.regionOffset = regionOffset;
    }
    return this;
  }

  /**
   * Set the RA coordinate for this visit.
   *
   * @param value the RA string
   *
   * @return This builder
   */
  public RomanVisitBuilder setRa(String value) {
    if (value != null) {
      this.ra = value.intern();
    }
    return this;
  }

  /**
   * Set the Dec coordinate for this visit.
   *
   * @param value the Dec string
   *
   * @return This builder
   */
  public RomanVisitBuilder setDec(String value) {
    if (value != null) {
      this.dec = value.intern();
    }
    return this;
  }


  /**
   * Set the flag indicating whether this visit is on hold.
   *
   * @param onHold the hold flag
   *
   * @return This builder
   */
  public RomanVisitBuilder setOnHold(boolean onHold) {
    this.onHold = onHold;
    return this;
  }

  /**
   * Set the visit status.
   *
   * @param status the visit status
   *
   * @return This builder
   */
  public RomanVisitBuilder setStatus(RomanVisitStatus status) {
    // Here null is stored as given, unlike the String overload, which ignores null.
    this.status = status;
    return this;
  }

  /**
   * Set the visit status.
   *
   * @param statusName String representation of the {@link RomanVisitStatus}
   *
   * @return This builder
   */
  public RomanVisitBuilder setStatus(String statusName) {
    if (statusName != null) {
      // valueOf throws IllegalArgumentException when the name does not exactly match a constant.
      status = RomanVisitStatus.valueOf(statusName);
    }
    return this;
  }

  /**
   * Build the {@link RomanVisit} from this builder
   *
   * @return {@link RomanVisit}
   */
  public RomanVisit buildVisit() {
    // Takes a snapshot of the current state; the builder can be advanced and reused for the next
    // visit.
    return new RomanVisit(
        new VisitId(programId, executionPlan, pass, segment, observation, visit),
        targetId, passPlan, passPlanId,
        targetName, observationName,
        mosaicTile, dither, regionOffset,
        ra, dec, onHold, status);
  }
}
