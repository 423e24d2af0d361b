package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Each property is a no-argument getter paired with a one-argument setter of the same name. The
 * make methods are the factories for this visit's orbit members and diagnostics.
 */
public interface OrbitPlannerVisitOperations
{

  /**
   * > visit identifier, usually the visit's VISIT_NUMBER
   */
  String id();

  void id(String id);

  /**
   * Identifier/tag describing what updates, if any, have been applied to this
   * visit
   */
  String updateId();

  void updateId(String updateId);

  /**
   * > constant value for orbit duration
   */
  int orbitDuration();

  void orbitDuration(int _orbitDuration);

  /**
   * > total number of orbits in visit (including layers)
   */
  int numOrbits();

  /**
   * The count is meant to include layers, so set it consistently with numLayers.
   */
  void numOrbits(int numOrbits);

  /**
   * > number of orbit layers in the visit
   */
  int numLayers();

  void numLayers(int numLayers);

  /**
   * > total length of the visit
   */
  int visitTime();

  void visitTime(int visitTime);

  /**
   * > ticData contains TIC names, destinations parts (suffixes), and TIC
   * provenance information. The format of the string is
   * TIC-name1:type1:dest1|TIC-name2:type2:dest2|...
   */
  String ticData();

  /**
   * Entries are separated by '|' and fields by ':', so two TICs look like "A:t1:d1|B:t2:d2".
   * Names, types and destinations must not contain either character.
   */
  void ticData(String ticData);

  ///
  /// delete operations

  /**
   * Delete the OrbitPlannerVisit.

   */
  public void deleteThis();

  /// object constructor
  /// for OrbitMemberUnusedVis
  public OrbitMemberUnusedVis makeOrbitMemberUnusedVis();

  /**
   * Create a new OrbitMemberExposure. No more properties values members are
   * needed since these are stored in the ExposureSpec hierarchy.

   */
  public OrbitMemberExposure makeOrbitMemberExposure();

  /**
   * Create a new OrbitMemberPointingManeuver.

   */
  public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver();

  /**
   * Create a new OrbitMemberExposureOverhead.

   */
  public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead();

  /**
   * Create a new OrbitMemberPcsAcq.

   */
  public OrbitMemberPcsAcq makeOrbitMemberPcsAcq();

  /**
   * Create a new OrbitMemberPcsReacq.

   */
  public OrbitMemberPcsReacq makeOrbitMemberPcsReacq();

  /**
   * Create a new OrbitMemberSetup.

   */
  public OrbitMemberSetup makeOrbitMemberSetup();

  /**
   * Create a new OrbitMemberFom.

   */
  public OrbitMemberFom makeOrbitMemberFom();

  public OrbitMemberRtUplink makeOrbitMemberRtUplink();

  /**
   * Create a new OrbitMemberFgsPause.

   */
  public OrbitMemberFgsPause makeOrbitMemberFgsPause();

  public OrbitMemberOccultation makeOrbitMemberOccultation();

  public OrbitMemberHome makeOrbitMemberHome();

  public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout();

  public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver();

  /**
   * Create a new OrbitMemberMovingTargetTracking.

   */
  public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking();

  /**
   * Create a new OrbitPlannerDiagnostic.

   */
  public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic();

  ///
  /// for OrbitMemberTdrssInterval
  ///
  public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval();

  ///
  /// for OrbitMemberShadowInterval
  ///
  public OrbitMemberShadowInterval makeOrbitMemberShadowInterval();

  ///
  /// for OrbitMemberDump
  ///
  public OrbitMemberDump makeOrbitMemberDump();

  public OrbitMemberLimit makeOrbitMemberLimit();

  public OrbitMemberReadout makeOrbitMemberReadout();

  public OrbitMemberReconfig makeOrbitMemberReconfig();
}
