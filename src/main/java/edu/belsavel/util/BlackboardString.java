/*
 * Stores a String on a blackboard and notifies watchers when the value changes; external sets take
 * the board's event lock, setInternally does not.
 */
package edu.belsavel.util;

public class BlackboardString extends ScalarLocation {

  private String value;
  private boolean isSetByUser = true;
  
  public BlackboardString() {
  }

  public void setValue(String newValue) {
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    setValue(newValue,OriginType.EXTERNAL);
    if (lock != null) {
      board.releaseEventLock(lock);
    }
  }

  /**
   * Sets the new value, but flags the event as being internally generated.
   * @param v the new value
   */
  public void setInternally(String v) {
    setValue(v,OriginType.INTERNAL);
  }
  
  public void setValue(BlackboardIndex index, Object value) {
    if (value instanceof String) {
      Object lock = null;
      if (board != null) {
        lock = board.requestEventLock();
      }
      setValue((String)value,OriginType.EXTERNAL);
      if (lock != null) {
        board.releaseEventLock(lock);
      }
    }
  }

  private void setValue(String newValue, OriginType type) {
    // The equality check runs only when the current value is non-null, so setting null over null,
    // or any value over the initial null, still notifies.
    if (this.value != null && this.value.equals(newValue)) {
      return;
    }
    isSetByUser = true;
      
    this.value = newValue;
    notifyWatchers(new BlackboardEvent(type));
    isSetByUser = false;
  }

  public String getValue() {
    return this.value;
  }
  
  public String getStringValue(BlackboardIndex idx) {
    // May return null before the first set or after null is set.
    return value;
  }

  public void clear() {
    if (!isSetByUser) {
      // Clearing leaves an empty string, not the initial null.
      value = "";
    }
  }
}
