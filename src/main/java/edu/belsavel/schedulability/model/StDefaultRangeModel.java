package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.event.RangeModelListener;
import gov.nasa.gsfc.volt.vis.RangeModel;

import java.util.ArrayList;

/**
 * This is a pretty generic class for keeping track of a range model. All values to be contained within min and max,
 * inclusive.
 */
public class StDefaultRangeModel implements RangeModel {
    /**
     * List of listener who will receive event notification
     */
    private ArrayList fListeners = new ArrayList();

    /**
     * The starting point for the range.
     */
    private long fStart = 0;

    /**
     * The size of the extent.
     */
    private long fExtent = 0;

    /**
     * The minimum allowable starting point for the range.
     */
    private long fMin = 0;

    /**
     * The minimum allowable extent size.
     */
    private long fMinExtent = 0;

    /**
     * The maximum allowable ending point for the range.
     */
    private long fMax = 100;

    /**
     * The relative center point for the focus.
     */
    private long fCenter = 0;

    /**
     * The ratio where the view is focused.
     */
    private float fFocus = 0.5f;

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getStart()
     */
    public long getStart() {
        return fStart;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getExtent()
     */
    public long getExtent() {
        return fExtent;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getMinimumExtent()
     */
    public long getMinimumExtent() {
        return fMinExtent;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getMinimum()
     */
    public long getMinimum() {
        return fMin;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getMaximum()
     */
    public long getMaximum() {
        return fMax;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setStart(long)
     */
    public void setStart(long start) {
        // The lower bound is applied first and the upper bound second. If the extent is larger
        // than max - min, the start ends up below fMin.
        if (start < fMin) {
            start = fMin;
        }

        if (start + fExtent > fMax) {
            start = fMax - fExtent;
        }

        fStart = start;
        fireRangeModelEvent(new RangeModelEvent(this,
                3));
    }

    /**
     * Updates the focus to the given relative center point.
     * 
     * @param center The relative center point.
     */
    public void setCenter(long center) {
        fCenter = center;
        // Centres the window on the point. For example, with center 50 and extent 20 the start is
        // 40, before clamping.
        setStart(fCenter - (fExtent / 2));
    }

    /**
     * Returns the current value of the relative center point.
     * 
     * @return The relative center point.
     */
    public long getCenter() {
        return fCenter;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setFocalPoint(float)
     */
    public void setFocalPoint(float focus) {
        fFocus = focus;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#getFocalPoint()
     */
    public float getFocalPoint() {
        return fFocus;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setStart(long, boolean)
     */
    public void setStart(long start, boolean ignoreExtent) {
        // If we aren't interested in the extent, we simply make a call to
        // the original "set" method.
        if (ignoreExtent) {
            setStart(start);
        } else {
            if (start < fMin) {
                start = fMin;
            }

            // This moves the left edge while keeping the right edge fixed. The start may go no
            // further than right edge minus minimum extent. For example, with start 10, extent 30
            // and min extent 5, the start is capped at 35 and the extent becomes 5.
            if (start > (fStart + fExtent - fMinExtent)) {
                start = fStart + fExtent - fMinExtent;
            }

            long ext = fExtent + fStart - start;
            fStart = start;
            fExtent = ext;
            fireRangeModelEvent(new RangeModelEvent(this,
                    4));
        }
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setExtent(long)
     */
    public void setExtent(long extent) {
        // Raises the extent to the minimum and then trims it at fMax. The trim can take it below
        // fMinExtent when the start sits near fMax.
        long ext = Math.max(fMinExtent, extent);

        if ((fStart + ext) > fMax) {
            ext = fMax - fStart;
        }

        fExtent = ext;
        fireRangeModelEvent(new RangeModelEvent(this,
                2));
    }

    /*
     * Sets the extent, moving the start back if needed unless ignoreStart is set.
     */
    private void setExtent(long extent, boolean ignoreStart) {
        // If we aren't interested in the start, we simply make a call to
        // the original "set" method.
        if (ignoreStart) {
            setExtent(extent);
        } else {
            long ext = Math.max(fMinExtent, extent);

            // Caps the extent at the full range, then pulls the start back so the window ends at
            // fMax. For example, with min 0, max 100, start 90 and extent 30, the start becomes
            // 70.
            if (ext > (fMax - fMin)) {
                ext = fMax - fMin;
            }

            if ((fStart + ext) > fMax) {
                fStart = fMax - ext;
            }

            fExtent = ext;
            fireRangeModelEvent(new RangeModelEvent(this,
                    4));
        }
    }

    /*
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setMinimumExtent(long)
     */
    public void setMinimumExtent(long extent) {
        fMinExtent = extent;

        // Widens the range when it is narrower than the new minimum extent, resetting the start to
        // fMin.
        if ((fMax - fMin) < fMinExtent) {
            fMax = fMin + fMinExtent;
            fStart = fMin;
        }

        if (fExtent < fMinExtent) {
            setExtent(fMinExtent, false); // extent
        }
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setRange(long, long, long, long)
     */
    public void setRange(long min, long max, long start, long extent) {
        // Make sure the min is good
        if (min > (max - fMinExtent)) {
            // The bounds are fixed in order: min, then start, then extent. The final raise to
            // fMinExtent can still push start + extent past max.
            min = max - fMinExtent;
        }

        // Make sure the range start is good
        if (start > (max - fMinExtent)) {
            start = max - fMinExtent;
        }

        if (start < min) {
            start = min;
        }

        // Make sure the extent is good
        if ((extent + start) > max) {
            extent = max - start;
        }

        if (extent < fMinExtent) {
            extent = fMinExtent;
        }

        // Actually set the new values now
        fMin = min;
        fMax = max;
        fStart = start;
        fExtent = extent;
        fireRangeModelEvent(new RangeModelEvent(this,
                4));
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#setStateAdjusting(boolean)
     */
    public void setStateAdjusting(boolean flag) {
        fireRangeModelEvent(new RangeModelEvent(this,
                4));
    }

    // ************************************************
    // -------- Protected Internal methods ------------
    // ************************************************

    /**
     * Will fire the rangeMovedEvent to all the listeners.
     */
    protected void fireRangeModelEvent(RangeModelEvent event) {
        // Walks a snapshot of the list, so listeners added or removed during delivery take effect
        // from the next event.
        ArrayList listenerList = fListeners;
        int size = listenerList.size();

        // Will cause each event to be executed sequentially
        // (serial execution).
        for (int i = 0; i < size; i++) {
            RangeModelListener modelListener =
                    (RangeModelListener) listenerList.get(i);
            // Send event synchronously
            modelListener.rangeChanged(event);
        }
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#addRangeModelListener(gov.nasa.gsfc.volt.event.RangeModelListener)
     */
    public synchronized void addRangeModelListener(RangeModelListener listener) {
        // Adds in a thread-safe manner, need to sync
        ArrayList clonedList = (ArrayList) fListeners.clone();
        clonedList.add(listener);
        fListeners = clonedList;
    }

    /*
     * (non-Javadoc)
     * @see gov.nasa.gsfc.volt.vis.RangeModel#removeRangeModelListener(gov.nasa.gsfc.volt.event.RangeModelListener)
     */
    public synchronized void removeRangeModelListener(
            RangeModelListener listener) {
        // Removes in a thread-safe manner, need to sync
        ArrayList clonedList = (ArrayList) fListeners.clone();
        clonedList.remove(listener);
        fListeners = clonedList;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer toReturn = new StringBuffer();
        toReturn.append("min:" + fMin + "\n");
        toReturn.append("max:" + fMax + "\n");
        toReturn.append("start:" + fStart + "\n");
        toReturn.append("extent:" + fExtent + "\n");

        return toReturn.toString();
    }
}
