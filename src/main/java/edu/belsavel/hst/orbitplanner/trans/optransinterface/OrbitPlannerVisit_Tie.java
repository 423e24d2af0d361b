/*
 * Forwards every OrbitPlannerVisit call to the OrbitPlannerVisitOperations object in _impl and
 * returns its result unchanged. Attribute-style pairs share a name: the no-argument form reads the
 * value and the one-argument form sets it. These pairs cover id, updateId, orbitDuration,
 * numOrbits, numLayers, visitTime and ticData. The make methods return the orbit members and the
 * diagnostic that _impl produces, so their creation and lifetime, including deleteThis, are left
 * to _impl.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitPlannerVisit_Tie extends _OrbitPlannerVisitImplBase
{
  private OrbitPlannerVisitOperations _impl;

  //
  // Constructors
  //
  public OrbitPlannerVisit_Tie()
  {
  }

  /**
   * _impl is assigned only here; a tie built with the no-argument constructor finds _impl null on
   * every call.
   */
  public OrbitPlannerVisit_Tie(OrbitPlannerVisitOperations implObject)
  {
	_impl = implObject;
  }

  //
  // IDL methods
  //

  public String id()
  {
	return _impl.id();
  }


  public void id(String newId)
  {
	// The tie keeps no copy of the id; whether and how it is stored is up to _impl.
	_impl.id(newId);
  }


     /// The id of this instance of the visit.
  public String updateId()
  {
	return _impl.updateId();
  }


     /// The id of this instance of the visit.
  public void updateId(String newUpdateId)
  {
	_impl.updateId(newUpdateId);
  }


     /// Number of seconds in an orbit
  public int orbitDuration()
  {
	return _impl.orbitDuration();
  }


     /// Number of seconds in an orbit
  public void orbitDuration(int duration)
  {
	// Passed through without any range check, so a zero or negative duration reaches _impl as
	// given.
	_impl.orbitDuration(duration);
  }


     /// How many orbits for this visit
  public int numOrbits()
  {
	return _impl.numOrbits();
  }


     /// How many orbits for this visit
  public void numOrbits(int newNumOrbits)
  {
	// The orbit count is forwarded unchecked; nothing here relates it to orbitDuration or
	// visitTime.
	_impl.numOrbits(newNumOrbits);
  }


  public int numLayers()
  {
	return _impl.numLayers();
  }


  public void numLayers(int newNumLayers)
  {
	// numLayers is set independently of numOrbits; nothing in this class keeps the two consistent.
	_impl.numLayers(newNumLayers);
  }


    /// Seconds in a typical visit
  public int visitTime()
  {
	return _impl.visitTime();
  }


    /// Seconds in a typical visit
  public void visitTime(int newVisitTime)
  {
	// Like orbitDuration, a count of seconds handed over without validation.
	_impl.visitTime(newVisitTime);
  }


  public String ticData()
  {
	// A plain string pass-through; any structure it has is interpreted only by _impl.
	return _impl.ticData();
  }


  public void ticData(String newTd)
  {
	_impl.ticData(newTd);
  }


    /// Removes this visit from memory
  public void deleteThis()
  {
	// Only forwards the call; the tie itself keeps its _impl reference afterwards.
	_impl.deleteThis();
  }


  public OrbitMemberExposure makeOrbitMemberExposure()
  {
	// Each make method returns whatever member object _impl builds; the tie neither wraps it nor
	// keeps it.
	return _impl.makeOrbitMemberExposure();
  }


  public OrbitMemberShadowInterval makeOrbitMemberShadowInterval()
  {
	return _impl.makeOrbitMemberShadowInterval();
  }


  public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval()
  {
	return _impl.makeOrbitMemberTdrssInterval();
  }


  public OrbitMemberOccultation makeOrbitMemberOccultation()
  {
	return _impl.makeOrbitMemberOccultation();
  }


  public OrbitMemberUnusedVis makeOrbitMemberUnusedVis()
  {
	return _impl.makeOrbitMemberUnusedVis();
  }


  public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver()
  {
	return _impl.makeOrbitMemberPointingManeuver();
  }


  public OrbitMemberFgsPause makeOrbitMemberFgsPause()
  {
	return _impl.makeOrbitMemberFgsPause();
  }


  public OrbitMemberFom makeOrbitMemberFom()
  {
	return _impl.makeOrbitMemberFom();
  }


  public OrbitMemberLimit makeOrbitMemberLimit()
  {
	return _impl.makeOrbitMemberLimit();
  }


  public OrbitMemberRtUplink makeOrbitMemberRtUplink()
  {
	return _impl.makeOrbitMemberRtUplink();
  }


  public OrbitMemberPcsAcq makeOrbitMemberPcsAcq()
  {
	return _impl.makeOrbitMemberPcsAcq();
  }


  public OrbitMemberPcsReacq makeOrbitMemberPcsReacq()
  {
	return _impl.makeOrbitMemberPcsReacq();
  }


  public OrbitMemberReadout makeOrbitMemberReadout()
  {
	return _impl.makeOrbitMemberReadout();
  }


  public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout()
  {
	return _impl.makeOrbitMemberPrimeReadout();
  }


  public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver()
  {
	return _impl.makeOrbitMemberOffsetManeuver();
  }


  public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking()
  {
	return _impl.makeOrbitMemberMovingTargetTracking();
  }


  public OrbitMemberDump makeOrbitMemberDump()
  {
	return _impl.makeOrbitMemberDump();
  }


  public OrbitMemberReconfig makeOrbitMemberReconfig()
  {
	return _impl.makeOrbitMemberReconfig();
  }


  public OrbitMemberSetup makeOrbitMemberSetup()
  {
	return _impl.makeOrbitMemberSetup();
  }


  public OrbitMemberHome makeOrbitMemberHome()
  {
	return _impl.makeOrbitMemberHome();
  }


  public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead()
  {
	return _impl.makeOrbitMemberExposureOverhead();
  }


  public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic()
  {
	// The diagnostic comes from _impl like the orbit members; its type, text and severity are then
	// set through the diagnostic's own methods.
	return _impl.makeOrbitPlannerDiagnostic();
  }


} // class OrbitPlannerVisit_Tie
