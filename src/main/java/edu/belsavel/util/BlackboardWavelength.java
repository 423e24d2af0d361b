/*
 * Stores a Wavelength on a blackboard, held as a new Wavelength built from the numeric value, and
 * notifies watchers only when the number changes. External sets are checked and locked;
 * setInternally always notifies.
 */
package edu.belsavel.util;

import jsky.science.Wavelength;

public class BlackboardWavelength extends ScalarLocation {

  private Wavelength value;
  private boolean isSetByUser = true;
  
  public BlackboardWavelength() {
  }

  public void setValue(BlackboardIndex index, Object value) {
    if (value instanceof Wavelength) {
      Wavelength w = (Wavelength)value;
      // w is non-null here after the instanceof test, and only its numeric value is kept.
      if (valueNotChanged(w)) return;
      Object lock = null;
      if (board != null) {
        lock = board.requestEventLock();
      }
      setValue(w.getValue(),OriginType.EXTERNAL);
      if (lock != null) {
        board.releaseEventLock(lock);
      }
    }
    
  }

  /**
   * Null-to-null counts as unchanged; when a value is stored, the comparison goes through the
   * numeric check.
   */
  private boolean valueNotChanged(Wavelength w) {
    if (value == null) {
      if (w == null) return true;
      else return false;
    } else {
      return valueNotChanged(w.getValue());
    }
  }
  
  private boolean valueNotChanged(double val) {
    // With no stored value anything counts as a change, so the first set always notifies; two NaNs
    // count as unchanged.
    if (value == null) return false;
    double curVal = value.getValue();
    if (curVal == val) return true;
    if (Double.isNaN(curVal) && Double.isNaN(val)) return true;
    return false;
  }
  
  public void setValue(BlackboardIndex pos, double newVal) {
    if (valueNotChanged(newVal)) return;
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    setValue(newVal,OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lock);
    }
  }

  public void setInternally(double newVal) {
    setValue(newVal,OriginType.INTERNAL);
  }
  
  private void setValue(double newVal,OriginType type) {
    isSetByUser = true;
    
    value = new Wavelength(newVal);
    notifyWatchers(new BlackboardEvent(type));
    isSetByUser = false;
  }

  public void clear() {
    if (!isSetByUser) {
      value = null;
    }
  }

  public double getDoubleValue(BlackboardIndex idx) {
    // Before any set, or after clear, reads return NaN and getStringValue returns "null".
    if (value != null) {
      return value.getValue();
    } else {
      return Double.NaN;
    }
  }
  
  public String getStringValue(BlackboardIndex idx) {
    if (value != null) {
      return String.valueOf(value.getValue());
    } else {
      return "null";
    }
  } 
}
