package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;

/**
 * This interface defines a getter for the roll ranges description.
 *
 */
public interface RollRangeDescription {
  
  /**
   * Returns the display value.
   * @return the display value
   */
  DisplayValue getDisplay();   
  
  /**
   * Returns the end time.
   * @return the end time
   */
  YearDay getEndTime();   
  
  /**
   * Returns the roll ranges.
   * @return the roll ranges
   */
  DatedRollRanges[] getRollRanges();
  
  /**
   * Returns the start time.
   * @return the start time
   */
  YearDay getStartTime();   

  /**
   * Returns the roll range type.
   * @return the roll range type
   */
  RollRangeType getType();   
}
