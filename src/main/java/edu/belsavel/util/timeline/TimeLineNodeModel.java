/*
 * Interface for a timeline node: it gives its duration, start time within its row, row index and
 * layer as ints, holds two continuation flags, and reports changes to listeners, either for every
 * property or for one named property.
 */
package edu.belsavel.util.timeline;

import java.beans.PropertyChangeListener;

public interface TimeLineNodeModel {
    public static final String DURATION_PROPERTY = "duration";
    public static final String START_TIME_PROPERTY = "startTime";
    public static final String TIME_LINE_ROW_PROPERTY = "timeLineRow";
    /**
     * TimeLineRow listens for this name and casts the event's old and new values to Integer, so a
     * layer change must fire with boxed ints.
     */
    public static final String LAYER_PROPERTY = "layer";
    public static final String FIRST_IN_CONT = "FirstInCont";
    public static final String SHOW_FIRST_IN_CONT = "ShowFirstInCont";

    public int getDuration();

    public int getStartTimeInRow();

    public int getTimeLineRow();

    public int getLayer();

    void setFirstInContinuation(boolean yes);

    public boolean getFirstInContinuation();

    void setShowFirstInContinuation(boolean show);

    public boolean getShowFirstInContinuation();

    void addPropertyChangeListener(PropertyChangeListener lstr);

    void addPropertyChangeListener(String property, PropertyChangeListener lstr);

    void removePropertyChangeListener(PropertyChangeListener lstr);

    void removePropertyChangeListener(String property, PropertyChangeListener lstr);
}
