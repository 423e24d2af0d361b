package edu.belsavel.schedulability.model;

/**
  * allows us to determine if two visits are in the same group in order to know if there is a relative timing constraint
  * between them
  */
public interface StVisitGroup {

  /**
    * return the visit group which contains this visit group, null if it is contained by no visit group
    */
  public StVisitGroup getVisitGroup();

  /**
    * return some text which encapsulates the identity of group (must and should be unique)
    */
  public String getID();

  /**
   * @return The visits of the group.
   */
  public java.util.List<? extends StVisit> getVisits();
}
