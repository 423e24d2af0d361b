/*
 * Stores an int on a blackboard and notifies watchers on every set, changed or not; external sets
 * are taken under the board's event lock.
 */
package edu.belsavel.util;

public class BlackboardInteger extends ScalarLocation {

  private int value;
  private boolean isSetByUser = true;
  
  public BlackboardInteger() {
  }

  public void setValue(BlackboardIndex pos, double newVal) {
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0, and
    // values beyond int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
    setValue((int)newVal,OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lock);
    }
  }

  public void setValue(int newVal) {
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    setValue(newVal, OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lock);
    }
  }
  
  public void setValue(BlackboardIndex pos, Object value) {
    if (value instanceof String) {
      // Parsed before the lock is taken, so a malformed string throws NumberFormatException
      // without locking; non-String values are ignored.
      int parsed = Integer.parseInt((String)(value));
      Object lock = null;
      if (board != null) {
        lock = board.requestEventLock();
      }
      setValue(parsed, OriginType.EXTERNAL);
      if (board != null) {
        board.releaseEventLock(lock);
      }
    }
  }
  
  public void setInternally(int newVal) {
    setValue(newVal,OriginType.INTERNAL);
  }
  
  private void setValue(int newVal,OriginType type) {
    isSetByUser = true;
    value = newVal;
    notifyWatchers(new BlackboardEvent(type));
    isSetByUser = false;
  }

    /**
     * Returns the value
     *
     * @return the value
     */
    public double getValue() {
        return this.value;
    }

  /**
   * Same stored int as getValue, without the widening to double.
   */
  public int intValue() {
    return value;
  }

  public String getStringValue(BlackboardIndex idx) {
    return String.valueOf(value);
  }

  public double getDoubleValue(BlackboardIndex idx) {
    return value;
    
  }

  public void clear() {
    if (!isSetByUser) {
      value = 0;
    }
  }
  
  
}
