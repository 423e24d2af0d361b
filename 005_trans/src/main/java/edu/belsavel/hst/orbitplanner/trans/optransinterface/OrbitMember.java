package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Represents an orbit member.  There is no direct correspondence between this class of
 * objects
 * and any class of objects in the OrbitPlanner.  An "OrbitMember" is either a subtype of 
 * "OrbitComponent" in the OrbitPlanner, or is one of the ad hoc objects that appear in an
 * Orbit object without deriving from OrbitComponent.
 * <p>
 * Note that there is some redundancy in these objects.  Scanline information,
 * for example, is repeated at every point in the chain of discrete moves.
 */
public interface OrbitMember extends OrbitMemberOperations { }
