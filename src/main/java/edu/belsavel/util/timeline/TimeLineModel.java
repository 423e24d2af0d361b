package edu.belsavel.util.timeline;

import java.beans.PropertyChangeListener;

/**
 * The model a {@link TimeLine} shows: the nodes, laid out in rows of a fixed duration (in
 * seconds), and a title.
 */
public interface TimeLineModel {

    public TlNodeListModel getNodeList();

    /** The duration of one row, in seconds. */
    public int getRowDuration();

    public int getNumRows();

    public String getTitle();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
