/*
 * Stores a double on a blackboard, starting as NaN, and notifies watchers only when the value
 * actually changes; two NaNs count as equal.
 */
package edu.belsavel.util;

public class BlackboardDouble extends ScalarLocation {

  private double val = Double.NaN;
  private boolean isSetByUser = true;
  
  public BlackboardDouble() {
  }

  public void setValue(BlackboardIndex pos, double newVal) {
    // Checked before taking the lock so a no-op set never touches the board; 0.0 and -0.0 compare
    // equal and count as unchanged.
    if ((newVal == val) || (Double.isNaN(newVal) && Double.isNaN(val))) {
      return;
    }
    Object lock = null;
    if (board != null) {
      lock = board.requestEventLock();
    }
    setValue(newVal,OriginType.EXTERNAL);
    if (lock != null) {
      board.releaseEventLock(lock);
    }
  }
  
  public void setValue(BlackboardIndex pos, Object value) {
    // Text is parsed with Double.parseDouble, so "NaN" is accepted and a malformed string throws
    // NumberFormatException; other object types are ignored.
    if (value instanceof String) {
      setValue(pos, Double.parseDouble((String)value));
    }
  }
  
  public void setInternally(double newVal) {
    setValue(newVal,OriginType.INTERNAL);
  }
  
  public double getDoubleValue(BlackboardIndex idx) {
    return val;
  }
  
  public String getStringValue(BlackboardIndex idx) {
    return String.valueOf(val);
  }
  
  public void activate(Blackboard bb) {
    super.activate(bb);
  }
  
  private void setValue(double newVal,OriginType type) {
    // Repeated here so setInternally also skips unchanged values.
    if ((newVal == val) || (Double.isNaN(newVal) && Double.isNaN(val))) {
      return;
    }
    isSetByUser = true;
    val = newVal;
    notifyWatchers(new BlackboardEvent(type));
    isSetByUser = false;
  }

    /**
     * Returns the value
     *
     * @return the value
     */
    public double getValue() {
        return this.val;
    }
    
  public void clear() {
    if (!isSetByUser) {
      val = Double.NaN;
    }
  }
}
