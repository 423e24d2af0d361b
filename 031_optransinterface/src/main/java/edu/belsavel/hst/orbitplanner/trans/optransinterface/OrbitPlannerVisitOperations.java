/*
 * Declares what a visit implementation must supply to OrbitPlannerVisit_Tie. There are seven
 * attributes, each mapped as a no-argument getter and a one-argument setter of the same name.
 * There is also deleteThis, twenty orbit member factories and one diagnostic factory.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitPlannerVisitOperations
	{
	String id();
	void id(String name);

	String updateId();
	void updateId(String id);

	int orbitDuration();
	void orbitDuration(int value);

	int numOrbits();
	void numOrbits(int value);

	int numLayers();
	void numLayers(int value);

	int visitTime();
	void visitTime(int value);

	String ticData();
	void ticData(String data);

	void deleteThis();

	/**
	 * Every make method takes no arguments, so a member's start offset, duration, notes and
	 * similar values can only be given afterwards through the returned object's own setters.
	 */
	OrbitMemberExposure makeOrbitMemberExposure();

	OrbitMemberShadowInterval makeOrbitMemberShadowInterval();

	OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval();

	OrbitMemberOccultation makeOrbitMemberOccultation();

	OrbitMemberUnusedVis makeOrbitMemberUnusedVis();

	OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver();

	OrbitMemberFgsPause makeOrbitMemberFgsPause();

	OrbitMemberFom makeOrbitMemberFom();

	OrbitMemberLimit makeOrbitMemberLimit();

	OrbitMemberRtUplink makeOrbitMemberRtUplink();

	OrbitMemberPcsAcq makeOrbitMemberPcsAcq();

	OrbitMemberPcsReacq makeOrbitMemberPcsReacq();

	OrbitMemberReadout makeOrbitMemberReadout();

	OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver();

	OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking();

	OrbitMemberDump makeOrbitMemberDump();

	OrbitMemberReconfig makeOrbitMemberReconfig();

	OrbitMemberSetup makeOrbitMemberSetup();

	OrbitMemberHome makeOrbitMemberHome();

	OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead();

	OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic();
	}
