package edu.belsavel.schedulability.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is for holding and accessing utility methods for list of StVisits.
 */
public final class StVisitList
{

  /**
   * Private constructor - all methods are static
   */
  private StVisitList()
  {
  }

  /**
   * Sort a list of StVisits on their names.  This could be handled through methods on StVisit instead.
   * Visits with equal names keep their original relative order.
   *
   * NOTE: Duplicate visit names are made unique for sorting by appending "1".
   * @param visits The visits list to sort
   * @return The List of sorted visits
   */
  public final static <T extends StVisit> List<T> sortOnName(List<T> visits)
  {
    // Sort the visits by name
    Map<String, StVisit> unOrderedMap = new TreeMap<String, StVisit>();
    // The TreeMap orders visits by key. A clashing name gets "1" appended until it is free, so
    // equal names keep their input order.
    for (int index = 0; index < visits.size(); index++) {
      StVisit visit = (StVisit) visits.get(index);
      String visitName = visit.getStName();
      // For example, three visits named "A" get keys "A", "A1" and "A11". A real visit named "A1"
      // that comes later then becomes "A11" or longer.
      while (unOrderedMap.containsKey(visitName)) {
	visitName += "1";
      }
      unOrderedMap.put(visitName, visit);
    }
    // A new list is returned, and the input list is never reordered.
    List result = new ArrayList();
    for (Iterator i = unOrderedMap.keySet().iterator(); i.hasNext();) {
      result.add((StVisit)unOrderedMap.get(i.next()));
    }
    return result;
  }

}
