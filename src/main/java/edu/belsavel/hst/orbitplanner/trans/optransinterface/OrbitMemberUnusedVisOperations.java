/*
 * Extends OrbitMemberOperations with an overrun flag that can be read and set.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberUnusedVisOperations extends OrbitMemberOperations
{

  public boolean isOverrun();

  public void isOverrun(boolean isOverrun);
}
