/*
 * Servant tie for a visit. It extends _OrbitPlannerVisitImplBase and forwards every attribute
 * access, deleteThis and factory call to an OrbitPlannerVisitOperations delegate, without altering
 * arguments or results. The make methods return whatever object reference the delegate produces,
 * so the delegate alone decides what stands behind each member or diagnostic.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitPlannerVisit_Tie
	extends _OrbitPlannerVisitImplBase
	{
	/**
	 * The single delegate behind all operations. Only the one-argument constructor assigns it, so
	 * an instance built with the no-argument constructor throws NullPointerException on its first
	 * forwarded call.
	 */
	private OrbitPlannerVisitOperations	_impl;

	//
	//CONSTRUCTOR
	//
	public OrbitPlannerVisit_Tie()
		{
		}

	public OrbitPlannerVisit_Tie(OrbitPlannerVisitOperations delegate)
		{
		this._impl = delegate;
		}


	//
	// IDL Operations:  OrbitPlannerVisit
	//
	public String id()
		{
		return _impl.id();
		}

	/**
	 * Setter for the visit identifier; the parameter is called name but goes to the delegate's id
	 * setter as is.
	 */
	public void id(String name)
		{
		_impl.id(name);
		}

	public String updateId()
		{
		return _impl.updateId();
		}

	/**
	 * updateId is an attribute separate from id; this tie never links the two.
	 */
	public void updateId(String id)
		{
		_impl.updateId(id);
		}

	/**
	 * orbitDuration, numOrbits, numLayers and visitTime are plain ints. No range check happens
	 * here, so zero or negative values reach the delegate unchanged.
	 */
	public int orbitDuration()
		{
		return _impl.orbitDuration();
		}

	public void orbitDuration(int value)
		{
		_impl.orbitDuration(value);
		}

	public int numOrbits()
		{
		return _impl.numOrbits();
		}

	public void numOrbits(int value)
		{
		_impl.numOrbits(value);
		}

	public int numLayers()
		{
		return _impl.numLayers();
		}

	public void numLayers(int value)
		{
		_impl.numLayers(value);
		}

	public int visitTime()
		{
		return _impl.visitTime();
		}

	public void visitTime(int value)
		{
		_impl.visitTime(value);
		}

	/**
	 * ticData travels as one String in both directions.
	 */
	public String ticData()
		{
		 return _impl.ticData();
		}

	public void ticData(String data)
		{
		_impl.ticData(data);
		}

	/**
	 * Forwards the delete request; this tie keeps its _impl reference afterwards, and the delegate
	 * decides what deletion does.
	 */
	public void deleteThis()
		{
		_impl.deleteThis();
		}

	/**
	 * Factory calls start here. Each returns the delegate's reference directly, including null if
	 * the delegate returns null.
	 */
	public OrbitMemberExposure makeOrbitMemberExposure()
		{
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

	/**
	 * The diagnostic factory sits on the visit alongside the member factories, so diagnostics are
	 * created per visit.
	 */
	public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic()
		{
		return _impl.makeOrbitPlannerDiagnostic();
		}
	}
