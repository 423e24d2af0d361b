/*
 * Checks that a TimeLine whose model returns a list-backed node model keeps one node per list
 * entry when a range of entries is removed. The record Activity supplies only a start time, with a
 * fixed duration of 10 in row 1. The anonymous TimeLine makes nodes with no panel setup and empty
 * labels. Four activities are added after the timeline is built, so it must take them up as the
 * list changes; the list is then cut from four to two entries.
 */
package edu.belsavel.util.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.beans.PropertyChangeListener;

import org.junit.jupiter.api.Test;

/** The timeline keeps one node per entry of its model's node list. */
class TimeLineTest {

    /**
     * The record component is named getStartTimeInRow, so its accessor serves as the interface
     * method of that name. The listener methods do nothing.
     */
    record Activity(int getStartTimeInRow) implements TimeLineNodeModel {
        public int getDuration() {return 10;}
        public int getTimeLineRow() {return 1;}
        public int getLayer() {return 0;}
        public void setFirstInContinuation(boolean yes) {}
        public boolean getFirstInContinuation() {return false;}
        public void setShowFirstInContinuation(boolean show) {}
        public boolean getShowFirstInContinuation() {return true;}
        public void addPropertyChangeListener(PropertyChangeListener l) {}
        public void addPropertyChangeListener(String p, PropertyChangeListener l) {}
        public void removePropertyChangeListener(PropertyChangeListener l) {}
        public void removePropertyChangeListener(String p, PropertyChangeListener l) {}
    }

    @Test
    void removingSeveralEntriesAtOnceRemovesTheirNodes() {
        DefaultTlNodeListModel nodes = new DefaultTlNodeListModel();
        // One row of duration 100, so starts 0 to 30 with duration 10 all fit in it.
        TimeLineModel model = new TimeLineModel() {
            public TlNodeListModel getNodeList() {return nodes;}
            public int getRowDuration() {return 100;}
            public int getNumRows() {return 1;}
            public String getTitle() {return "Visit";}
            public void addPropertyChangeListener(PropertyChangeListener l) {}
            public void addPropertyChangeListener(String p, PropertyChangeListener l) {}
            public void removePropertyChangeListener(PropertyChangeListener l) {}
            public void removePropertyChangeListener(String p, PropertyChangeListener l) {}
        };
        // Only the abstract members are filled in: the nodes have no panel setup and empty labels.
        TimeLine<Activity> timeline = new TimeLine<Activity>(model) {
            public String getRightLabel() {return "";}
            public TimeLineNode makeTimeLineNode(Activity activity, int duration, int startTime, int row, boolean isSecondary) {
                return new TimeLineNode<Activity>(activity, duration, startTime, row, isSecondary) {
                    public void setupPanel() {}
                    public String computeLabelText() {return "";}
                };
            }
        };
        // Adds four activities starting at 0, 10, 20 and 30.
        for (int start = 0; start < 40; start += 10) {
            nodes.addElement(new Activity(start));
        }

        // Removing indices 1 through 2 drops the activities starting at 10 and 20.
        nodes.removeRange(1, 2);
        // Four nodes minus the two removed leave two in the timeline's map.
        assertEquals(2, timeline.fNodesMap.size());
        assertSame(nodes.get(0), timeline.getNode(0).getModel());
        // After the removal, index 1 holds the activity starting at 30, and node 1 must now be
        // built on it rather than on the removed one.
        assertSame(nodes.get(1), timeline.getNode(1).getModel());
    }
}
