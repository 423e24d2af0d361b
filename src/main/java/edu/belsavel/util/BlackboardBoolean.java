/*
 * Same store-and-notify pattern for a boolean: every set notifies watchers even when the value is
 * unchanged, and numeric reads map true to 1 and false to 0.
 */
package edu.belsavel.util;

public class BlackboardBoolean extends ScalarLocation {

    private boolean value = false;
    private boolean isSetByUser = true;

    public void setValue(boolean newValue) {
        Object lock = null;
        if (board != null) {
            lock = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        if (lock != null) {
            board.releaseEventLock(lock);
        }
    }

    public void setInternally(boolean newValue) {
        setValue(newValue, OriginType.INTERNAL);
    }

    public double getDoubleValue(BlackboardIndex idx) {
        return value ? 1 : 0;
    }

    /**
     * isSetByUser brackets the notification so that a clear() triggered from a watcher during it
     * cannot reset the value just written.
     */
    private void setValue(boolean value, OriginType type) {
        isSetByUser = true;
        this.value = value;
        notifyWatchers(new BlackboardEvent(type));
        isSetByUser = false;
    }

    /**
     * Returns the value
     *
     * @return the value
     */
    public boolean getValue() {
        return this.value;
    }

    public void clear() {
        if (!isSetByUser) {
            value = false;
        }
    }

    public String getStringValue(BlackboardIndex idx) {
        return String.valueOf(value);
    }
}
