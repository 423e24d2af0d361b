package edu.belsavel.schedulability.model;

import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;

import java.util.Date;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Callers in this package call getStName and getStId without catching StDataUnavailableException,
 * so it propagates unchecked to them.
 */
public interface StVisit extends Diagnosable, PropertyChangeDispatcher {

  /**
   * These are interned, so an == comparison against them matches any interned string with the same
   * text.
   */
  static final String ST_NAME_PROPERTY_NAME = "StName".intern();
  static final String ST_ID_PROPERTY_NAME = "StId".intern();
  static final String ST_PREFERRED_VISIT_INTERFACE_PROPERTY_NAME = "StPreferredVisitInterface".intern();

  /**
   * StDisplayVisitMaker casts each element to StConstraintSchedulingWindows. It accepts a null
   * result and treats it as no components.
   */
  public Vector getComponentPcfs();

  /**
   * Visit name is tied to the id.
   * It must be unique within a proposal.
   * It should be unique.
   * The schedulability package uses this for title info.
   *
   * @exception StDataUnavailableException if the client can't currently
   * return the name
   */
  public String getStName() throws StDataUnavailableException;

  /**
   * Visit name is tied to the id.
   * It must be unique within a proposal.
   * It should be unique.
   * The schedulability package uses this for title info.
   *
   * @exception StDataUnavailableException if the client can't currently
   * return the id
   */
  public String getStId() throws StDataUnavailableException;

  /**
   * This name is used as the property change name for id changes.  If
   * the id changes when using the id property to track changes, then
   * the name changes also.
   */
  public String getStNamePropertyName() ;

  /**
   * This name is used as the property change name for id changes.  If
   * the id changes when using the id property to track changes, then
   * the name changes also.
   */
  public String getStIdPropertyName() ;

  /**
   * If there is a preferred interface to display, the client should indicate it.
   * The reports package will use this as the primary interface for the visit.
   */
  public Class getStPreferredVisitInterface() throws StDataUnavailableException;

  /**
   * This is the property change name sent when the preferred visit interface changes.
   */
  public String getStPreferredVisitInterfacePropertyName();

  /**
   * Get the comments for this visit.
   */
  public Vector getStVisitComments();

  /**
   * Get the diagnostics for this visit.
   */
  public Vector getStVisitDiagnostics();

  /**
    * Get the windows the visit must execute in, that is in exact time
    * windows relative to the start of the plan.
    */
  public StDoubleSchedulingWindows getPlanWindows();

  /**
    * Get the propagated plan windows.
    */
  public StDoubleSchedulingWindows getPropagatedPlanWindows();

  /**
    * Get the color map windows.
    */
  public StDoubleSchedulingWindows getColorMapWindows();

  /**
   * If the visit is known to by nonschedulable, return the windows in which
   * it will be schedulable without violating spacecraft constraints.
   */
  public StDoubleSchedulingWindows getSpacecraftWindows();

  /**
    * return the object which contains this visit, null if it is contained by no object
    */
  public StVisitGroup getVisitGroup();

  /**
   * This method returns the date before which the visit should not be scheduled
   *
   * @return Date the starttime before which we don't allow this visit to be scheduled
   */
  public java.util.Date getStartDate() ;

  /**
   * This method returns the date after which the visit should not be scheduled
   *
   * @return Date the endtime after which we don't allow this visit to be scheduled
   */
  public java.util.Date getEndDate() ;

  /**
   * This is the popup for this visit.  It must, at the very least, have methods called
   * modify and delete.
   */
  public JPopupMenu getPopup() ;


}
