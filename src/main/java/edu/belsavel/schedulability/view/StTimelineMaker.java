/*
 * Turns a set of scheduling windows into a state timeline with one interval per window, keeping
 * each window's angle ranges. Each interval's value comes from the window's scheduling value: a
 * Double is used as is, null gives 0 and any other object gives 1. The timeline's name and
 * category labels depend on the concrete type of the window set.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.schedulability.model.StSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.Timeline;

/**
 * Creates Volt Timeline interfaces whose contents are derived from
 * StSchedulingWindows objects.
 */
public class StTimelineMaker {

  /**
   * Only the static factory is used, so instances are not created.
   */
  private StTimelineMaker() {
  }

  public static Timeline make(StSchedulingWindows aSchedulingWindows) {
    TimeInterval[] lIntervals = new TimeInterval[aSchedulingWindows.getSchedulingWindows().size()];
    for (int i = 0; i < aSchedulingWindows.getSchedulingWindows().size(); ++i) {
      StSchedulingWindow lWindow = null;
      try {
        lWindow = aSchedulingWindows.getSchedulingWindows().getWindow(i);
      } catch (StModelException e) {
        System.err.println("Schedulability Error: Index out of bounds");
        e.printStackTrace();
      }

      // For example, a Double of 0.5 keeps 0.5 and a Boolean becomes 1, so any non-numeric value
      // counts as fully schedulable.
      Object lValueObject = lWindow.getSchedulingValue();
      double lValue;
      if (lValueObject instanceof Double) {
        lValue = ((Double) lValueObject).doubleValue();
      } else if (lValueObject == null) {
        lValue = 0;
      } else {
        lValue = 1;
      }

      // The interval array keeps the windows' index order.
      lIntervals[i] = new StOrientedTimeInterval(lWindow.getStartingDate(), lWindow.getEndingDate(), lValue,
                                                 lWindow.getAngleRanges());
    }

    // Construct and return the timeline object, with an appropriate label
    // depending on
    // the window type

    @SuppressWarnings("unused") Timeline lInitialTimeline = null;

    Timeline lReturnedTimeline;

    // Constraint windows are named after their constraint; visit windows are labelled "Total" and
    // any other kind "Other".
    if (aSchedulingWindows instanceof StConstraintSchedulingWindows) {
      StConstraintSchedulingWindows lConstraintWindows = (StConstraintSchedulingWindows) aSchedulingWindows;
      StateTimeline lReturnTimeline =
              new StateTimeline(lIntervals, lConstraintWindows.getConstraintDescription().getName(), "Constraint Windows");

      lReturnedTimeline = lReturnTimeline;
    } else if (aSchedulingWindows instanceof StVisitSchedulingWindows) {
      StateTimeline lReturnTimeline = new StateTimeline(lIntervals, "Total", "Visit Windows");

      lReturnedTimeline = lReturnTimeline;
    } else {
      StateTimeline lReturnTimeline = new StateTimeline(lIntervals, "Other", "Unknown Windows");

      lReturnedTimeline = lReturnTimeline;
    }

    return lReturnedTimeline;
  }
}
