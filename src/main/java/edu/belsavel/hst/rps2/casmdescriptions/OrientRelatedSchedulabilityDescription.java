package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescription;

/**
 * This interface defines a getter for the roll range information from
 * an Schedulability description.
 */
public interface OrientRelatedSchedulabilityDescription extends SchedulabilityDescription {
  
  /**
   * Returns the roll range list.
   * @return the roll range list
   */
  RollRange[] getRollRange();   
}
