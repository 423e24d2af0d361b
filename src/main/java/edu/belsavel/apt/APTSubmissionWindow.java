package edu.belsavel.apt;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import org.jdom.Element;

/** An APTSubmissionWindow defines a time during which
  * proposals can be submitted to an APTSubmissionServer.
  * It also says what Cycle or proposal type it applies to. 
  */
public class APTSubmissionWindow extends UnicastRemoteObject implements Remote {
  /**
   * A null field places no restriction. A null date leaves that end of the window open, and a null
   * cycle or type matches any submission.
   */
  private Date fWindowStart = null;
  private Date fWindowEnd   = null;
  private String fCycle     = null;
  private String fType      = null;
  
  public APTSubmissionWindow() throws RemoteException {
  }
  
  public APTSubmissionWindow(Element element) throws RemoteException {
    // Get the dates
    String start = element.getChildText("WindowStart");
    String end   = element.getChildText("WindowEnd");
    // A missing child element leaves its date null. Present text is parsed with the Date(String)
    // constructor.
    if (start != null) fWindowStart = new Date(start);
    if (end   != null) fWindowEnd   = new Date(end);
    
    // Get the cycle and type
    fCycle = element.getChildText("Cycle");
    fType  = element.getChildText("Type");

    System.out.println("Adding Window for Cycle " + fCycle +
    " Proposal Type " + fType + " Between " + fWindowStart + " and " + fWindowEnd);
  }
  
  public APTSubmissionWindow(Date start, Date end, String cycle, String type) 
    throws RemoteException {
    fWindowStart = start;
    fWindowEnd   = end;
    fCycle       = cycle;
    fType        = type;
  }
  
  /** Compares the submission information with the current 
    * window information. Returns true if this submission can
    * be submitted for the current time. 
    */
  public boolean canSubmitNow(String cycle, String type) {
    // The window applies only when both cycle and type match. Then now must fall strictly after
    // start and strictly before end.
    Date now = new Date();
    boolean active = true;
    if ((fCycle != null) && !fCycle.equals(cycle)) active = false;
    if ((fType != null) && !fType.equals(type)) active = false;
    
    if (active) {
      if (fWindowStart != null) {
        if (!fWindowStart.before(now)) active = false;
      }
      if (fWindowEnd != null) {
        if (!fWindowEnd.after(now)) active = false;
      }
      return active;
    }
    // A window for another cycle or type does not restrict this submission
    return true;
  }
  
  /**
   * Holds space-separated millisecond times, cycle and type, with absent parts written as "null".
   * For example, start 1000, no end, cycle 12 and type GO give "1000 null 12 GO".
   */
  protected String getStorageString() {
    String start =  fWindowStart != null ? fWindowStart.getTime() + "" : null;
    String end   =  fWindowEnd   != null ? fWindowEnd.getTime()   + "" : null;
    return start + " " + end + " " + fCycle + " " + fType;
  }
  
  @Override
  public String toString() {
    return "Cycle " + fCycle +
      ", Type " + fType +
      ", Between " + fWindowStart +
      " and " + fWindowEnd;
  }
}
