package edu.belsavel.schedulability.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StDoubleVisitSchedulingWindows extends StDoubleSchedulingWindows implements StVisitSchedulingWindows {


  /**
   * Copies the elements into a private Vector, so later changes to the caller's collection do not
   * reach this object. The elements themselves are shared.
   */
  public StDoubleVisitSchedulingWindows(StVisit visit, Collection /* of StConstraintsSchedulingWindows */constraintsSchedulingWindowsList) {
    fVisit = visit;
    fConstraintsWindows = new Vector();
    for (Iterator i = constraintsSchedulingWindowsList.iterator(); i.hasNext();) {
      Object window = i.next();
      fConstraintsWindows.add(window);
    }
  }

  public StDoubleVisitSchedulingWindows(StVisit visit, Collection /* of StConstraintsSchedulingWindows */constraintsSchedulingWindowsList, StSchedulabilityAncillaryData[] ancillaryData) {
    this(visit, constraintsSchedulingWindowsList);

    // This is an element-by-element copy. Replacing entries in the caller's array afterwards has
    // no effect here.
    fAncillaryData = new StSchedulabilityAncillaryData[ancillaryData.length];
    for (int i = 0; i < ancillaryData.length; i++) {
      fAncillaryData[i] = ancillaryData[i];
    }
  }


  /**
   * Provides an accessor for the array of additional model objects and their
   * meanings as defined by the model objects themselves.
   *
   * @return A copy of the array of model objects with attached meaning.
   */
  @Override
  public StSchedulabilityAncillaryData[]    getAncillaryData() {
    // With the two-argument constructor fAncillaryData stays a zero-length array, so this returns
    // a zero-length array.
    StSchedulabilityAncillaryData[]   returnValue = new StSchedulabilityAncillaryData[fAncillaryData.length];
    for (int i = 0; i < fAncillaryData.length; i++) {
      returnValue[i] = fAncillaryData[i];
    }
    return returnValue;
  }


  @Override
  public final Collection getConstraintsSchedulingWindows() {
    // A new Vector is built on each call, so changing it leaves this object's list unchanged.
    Collection retVal = new Vector();
    for (Iterator it = fConstraintsWindows.iterator(); it.hasNext();)
      retVal.add(it.next());
    return retVal;
  }

  @Override
  public final StVisit getVisit(){
    return fVisit;
  }

  /**
   * Provides the attached additional model objects.
   */
  StSchedulabilityAncillaryData[]     fAncillaryData = new StSchedulabilityAncillaryData[0];
  private List/*of ConstraintsShedulingWindows*/ fConstraintsWindows = null;
  private StVisit fVisit = null;
}
