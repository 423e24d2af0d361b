/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a visible window (start, extent) within a time range (minimum, maximum), in milliseconds. */
package gov.nasa.gsfc.volt.vis;

import gov.nasa.gsfc.volt.event.RangeModelListener;

public interface RangeModel {

    long getMinimum();

    long getMaximum();

    long getStart();

    long getExtent();

    long getMinimumExtent();

    /** Where in the window (0 = start, 1 = end) zooming is anchored. */
    float getFocalPoint();

    void setFocalPoint(float focus);

    void setStart(long start);

    /** With ignoreExtent false the window's end stays put and the extent changes. */
    void setStart(long start, boolean ignoreExtent);

    void setExtent(long extent);

    void setMinimumExtent(long extent);

    void setRange(long min, long max, long start, long extent);

    /** Tells the listeners that a user is (or stops) dragging the window. */
    void setStateAdjusting(boolean adjusting);

    void addRangeModelListener(RangeModelListener listener);

    void removeRangeModelListener(RangeModelListener listener);
}
