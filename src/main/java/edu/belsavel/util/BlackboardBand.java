/*
 * Holds one Passband on a blackboard and tells watchers whenever it is set. Each change is tagged
 * external (public setters, which take the board's event lock when a board is attached) or
 * internal (setInternally, which takes no lock).
 */
package edu.belsavel.util;

import jsky.science.Passband;

public class BlackboardBand extends ScalarLocation {

  private Passband value = null;
  /**
   * True while watchers are being notified and before the first set, so clear() leaves the value
   * alone in those windows.
   */
  private boolean isSetByUser = true;
  
  public BlackboardBand() { }

    /**
     * Returns the value (a Passband object)
     *
     * @return the value
     */
    public Passband getValue() {
        return this.value;
    }

  public String getStringValue(BlackboardIndex idx) {
    if (value == null) {
      return "null";
    }  else {
      return value.getName();
    }
  }

  public void setValue(BlackboardIndex index, Object value) {
    if (value instanceof Passband) {
      setValue((Passband)value);
    }
  }

  public void setValue(Passband newValue) {
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    setValue(newValue,OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lock);
    }
  }

  public void setInternally(Passband newValue) {
    setValue(newValue,OriginType.INTERNAL);
  }
  
  private void setValue(Passband value, OriginType type) {
    isSetByUser = true;
    this.value = value;
    notifyWatchers(new BlackboardEvent(type));
    isSetByUser = false;
  }

  public void clear() {
    if (!isSetByUser) {
      value = null;
    }
  }
}
