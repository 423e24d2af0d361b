package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.beans.PropertyChangeListener;
import java.time.Duration;

/**
 * Exposes one Activity to the generic timeline as a node, with start time, duration, row and
 * layer. Times are in whole seconds.
 */
public class VisitTimelineNodeModel implements TimeLineNodeModel {

    private final Duration fStartTime;
    private final int fRow;
    private final Activity fModel;
    private final int fLayer;
    private final Duration fPrimeDuration;

    VisitTimelineNodeModel(Duration startTime, int row, Activity model, int layer) {
        fStartTime = startTime;
        fRow = row;
        fModel = model;
        fLayer = layer;
        // The prime duration is read once here, so later changes to the activity's duration do not
        // reach the node.
        fPrimeDuration = model.getPrimeDuration();
    }

    @Override
    public int getDuration() {
        // Fractional seconds are truncated, and toIntExact throws ArithmeticException if the
        // seconds do not fit in an int.
        return Math.toIntExact(fPrimeDuration.getSeconds());
    }

    @Override
    public int getStartTimeInRow() {
        // The start time follows the same truncation and overflow rule as the duration.
        return Math.toIntExact(fStartTime.getSeconds());
    }

    @Override
    public int getTimeLineRow() {
        return fRow;
    }

    @Override
    public int getLayer() {
        return fLayer;
    }


    @Override
    public void setFirstInContinuation(boolean firstInContinuation) {
        wtfDoesThisDo = firstInContinuation;
    }

    @Override
    public boolean getFirstInContinuation() {
        return false;
    }

    /**
     * Indicate if this node should contain a visual indicator that suggests the node
     * represents the continuation of a previous block.
     * The marking shows up at the front of the block if the node continued from a previous node.
     *
     * @param showFirstInContinuation true = mark specified as a beginning of a new block
     */
    @Override
    public void setShowFirstInContinuation(boolean showFirstInContinuation) {
        wtfDoesThatDo = showFirstInContinuation;
    }

    @Override
    public boolean getShowFirstInContinuation() {
        return false;
    }

    /**
     * Listener registration does nothing. The fields read by the getters are all set at
     * construction, so there are no changes to report.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {

    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {

    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {

    }

    @Override
    public String toString() {
        // The label shown on the node is the activity's own label.
        return fModel.getLabel();
    }

    public ActivityType getCategory() {
        return fModel.getType();
    }

    public Activity getActivity() {
        return fModel;
    }

    /** Continuation flags; stored but the getters always report false. */
    private boolean wtfDoesThisDo = false;
    private boolean wtfDoesThatDo = false;
}
