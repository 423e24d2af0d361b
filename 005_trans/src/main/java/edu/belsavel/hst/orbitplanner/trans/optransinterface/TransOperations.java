/*
 * Declares the trans search and adjustment entry points, its setup calls, and the methods that
 * build, link and remove its specifications. fullTransSearch, propagate and autoAdjust declare
 * interruptException, while interruptSearch declares no exception. The ensure methods return
 * proposal, visit, exposure, pattern, parallel, target and flux specs by key. The set, unset and
 * delete methods relate or remove those specs.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TransOperations
{

  public void fullTransSearch() throws interruptException;

  public void propagate() throws interruptException;

  /**
   * Takes the subexposures to adjust, a fitModeValue, a start, a duration, fixed intervals and a
   * phase-constraint flag, and returns a String array.
   */
  public String[] autoAdjust(SubexposureIdentifier[] subexposures, fitModeValue fitMode, int beginAt,
          int durationToAdjust, int[] fixedIntervals, boolean checkPhaseConstraint) throws interruptException;

  public void interruptSearch();
  ///
  /// initializing operations
  ///

  public void initializeTrans(String orsUri, String executeName);

  /**
   * Hands the trans the OrbitPlanner server object.
   */
  public void setOrbitPlannerServer(OrbitPlanner ORR);

  public String getTransVersion();

  ///
  /// methods to add and manipulate SubexposureSpecs
  ///
  public void setSubexposureProperties(String proposalId, int defaultConfigAuxId, int remainingAuxId, int ePosIndex, int obsetId, double tSlotStart, int earlyAnchor, String lateAnchor, String windowMode);

  public void setSamePosAs(String expKey, String techType);

  public void setAfterBy(String expKey, Object minimum, Object maximum);

  public void unsetSamePosAs(String expKey);

  public void deleteExposureGroup(String groupKey);

  /**
   * Unlike the other ensure methods, this one takes a kind string and an int index rather than a
   * single key.
   */
  public ExposureGroup ensureExposureGroup(String kindOfObject, int index);

  public void deleteExposureSpec(String expKey);

  public void relateExposureSpecToTarget(String expKey, String targetKey, String ephemerisCenter);

  public VisitSpec ensureVisitSpec(String visitId);

  public PatternLayerSpec ensurePatternLayerSpec(String patternId);

  public ExposureSpec ensureExposureSpec(String expKey, String proposalId);

  public void setPrimaryPattern(String expKey, String patternKey);

  public void setSecondaryPattern(String expKey, String patternKey);

  public void unsetSecondaryPattern(String expKey);

  public ParallelSpec ensureParallelSpec(String exposureGroupKey);

  public ProposalSpec ensureProposalSpec(String proposalId);

  public TargetSpec ensureTargetSpec(String targetKey);

  /**
   * Flux specs are looked up by a target key plus a band, but they are deleted by a single flux
   * key.
   */
  public TargetFluxSpec ensureTargetFluxSpec(String targetKey, String band);

  public void deleteTargetFluxSpec(String fluxKey);

  public PatternSpec ensurePatternSpec(String exposureGroupKey);

  ///
  /// test methods
  ///
  public String testMethod(String expKey);
}
