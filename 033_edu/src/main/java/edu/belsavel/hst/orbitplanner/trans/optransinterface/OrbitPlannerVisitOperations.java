package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * This interface provides access to the visit object.
 */
public interface OrbitPlannerVisitOperations {
    /** Get unique visit id.  This is the visit identifier. */
    public String id();
    /**
     * Setters here are reached remotely through OrbitPlannerVisit_Tie as the _set_ operations; the
     * getters are reached as the _get_ operations.
     */
    public void id(String newVal);
    /** Get unique visit id. */
    public String updateId();
    public void updateId(String newVal);
    /** Orbit duration in whole minutes. */
    public int orbitDuration();
    /**
     * Orbit duration is in minutes while visitTime is in seconds, so comparing them needs a factor
     * of 60. For example, 96 minutes is 5760 seconds.
     */
    public void orbitDuration(int newVal);
    /** Number of orbits in the visit. */
    public int numOrbits();
    public void numOrbits(int newVal);
    /** Number of Exposure Layers in repeated 
Pattern or sub Visit. */
    public int numLayers();
    public void numLayers(int newVal);
    /** Expected total visit time in seconds.  Currently 
this is the sum of all exposures
and overheads also in seconds. */
    public int visitTime();
    /**
     * The value crosses CORBA as a 32-bit long, so it must fit a Java int.
     */
    public void visitTime(int newVal);
    /** JSON version of the Timing Information Table. */
    public String ticData();
    public void ticData(String newVal);
    /** Clear the visit.  This removes all content from
the visit, but does not remove the visit object from
the  OrbitPlannerInterface. */
    public void deleteThis();
    /**
     * The factory methods below map one to one onto dispatch indexes 15 to 32 in
     * OrbitPlannerVisit_Tie.
     */
    public OrbitMemberExposure makeOrbitMemberExposure();
    public OrbitMemberShadowInterval makeOrbitMemberShadowInterval();
    public OrbitMemberTDRSSInterval makeOrbitMemberTDRSSInterval();
    public OrbitMemberOccultation makeOrbitMemberOccultation();
    public OrbitMemberUnusedVis makeOrbitMemberUnusedVis();
    public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver();
    public OrbitMemberFGSPause makeOrbitMemberFGSPause();
    public OrbitMemberPCSAcq makeOrbitMemberPCSAcq();
    public OrbitMemberPCSReacq makeOrbitMemberPCSReacq();
    public OrbitMemberReadout makeOrbitMemberReadout();
    public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver();
    public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking();
    public OrbitMemberDump makeOrbitMemberDump();
    public OrbitMemberReconfig makeOrbitMemberReconfig();
    public OrbitMemberSetup makeOrbitMemberSetup();
    public OrbitMemberHome makeOrbitMemberHome();
    public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead();
    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic();
}
