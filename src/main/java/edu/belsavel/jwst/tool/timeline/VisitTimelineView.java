/*
 * Shows a visit's activities on a scrollable timeline, with one row per top-level activity, and
 * lets the user open sequences into their parts. The package-level updateModel stores the
 * activities and resets expansion. The private rebuild then empties the shared node list, sizes
 * the rows and refills the nodes. Clicks on nodes come back through clickAction, which edits the
 * expanded set and rebuilds from the stored activities. The anonymous model and timeline read
 * fNodes, fMaxRowDuration and fModelValues when they are called, so they reflect the latest
 * rebuild.
 */
package edu.belsavel.jwst.tool.timeline;

import static java.lang.Math.toIntExact;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.util.timeline.DefaultTlNodeListModel;
import edu.belsavel.util.timeline.TimeLine;
import edu.belsavel.util.timeline.TimeLineModel;
import edu.belsavel.util.timeline.TimeLineNode;
import edu.belsavel.util.timeline.TimeLineRow;
import edu.belsavel.util.timeline.TlNodeListModel;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JScrollPane;

public class VisitTimelineView extends JScrollPane {

    /**
     * Click intents that a node passes back to clickAction.
     */
    public enum Action {EXPAND, COLLAPSE}

    private JwstVisitTimelineTool.Units fUnits = JwstVisitTimelineTool.Units.SECONDS;
    private final DefaultTlNodeListModel fNodes = new DefaultTlNodeListModel();
    /**
     * Length of every row, recomputed on each rebuild as the larger of 5000 seconds and the
     * longest top-level prime duration.
     */
    private Duration fMaxRowDuration = Duration.ZERO;

    /**
     * Gives the TimeLine the shared node list and the current row length. The listener methods do
     * nothing, so changes appear only through a rebuild.
     */
    private final TimeLineModel fTimelineModel = new TimeLineModel() {
        public TlNodeListModel getNodeList() {return fNodes;}
        // toIntExact throws ArithmeticException if the duration in seconds does not fit in an int.
        public int getRowDuration() {return toIntExact(fMaxRowDuration.toSeconds());}
        public int getNumRows() {return 1;}
        public String getTitle() {return "A model title";}
        public void addPropertyChangeListener(PropertyChangeListener listener) {}
        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {}
        public void removePropertyChangeListener(PropertyChangeListener listener) {}
        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {}
    };

    private final TimeLine<VisitTimelineNodeModel> fTimeline = new TimeLine<VisitTimelineNodeModel>(fTimelineModel) {
        @Override
        protected String rowLabel(int rowNumber) {
            // Rows are indexed like fModelValues, so row n is labelled by top-level activity n;
            // any row outside that range gets an empty label.
            return ((rowNumber >= 0) && (rowNumber < fModelValues.size()))
                    ? fModelValues.get(rowNumber).getDescription().getRowLabel(fModelValues.get(rowNumber))
                    : "";
        }

        @Override
        protected int getInitialMinViewableRow() {return 0;}

        @Override
        protected TimeLineRow createNewRow(String timelineRowName) {
            // Each new row spans the current fMaxRowDuration in seconds, so rows created after one
            // rebuild all have the same length.
            return new TimeLineRow(
                    timelineRowName,
                    getRightLabel(),
                    getDataScale(),
                    getUserScale(),
                    toIntExact(fMaxRowDuration.toSeconds())
            );
        }

        @Override
        public String getRightLabel() {return "";}

        @Override
        public TimeLineNode makeTimeLineNode(VisitTimelineNodeModel model, int pathRow, int msStartTime, int msHoldTime, boolean isEnd) {
            // Every node gets clickAction as its callback, which turns a click into an expansion
            // change and a rebuild.
            return new ActivityTimelineNode(model, pathRow, msStartTime, msHoldTime, isEnd, VisitTimelineView.this::clickAction);
        }
    };

    /**
     * Top-level activities from the last public updateModel call; an activity's index is its row
     * number.
     */
    private final List<Activity> fModelValues = new ArrayList<>();
    /**
     * Sequences the user opened; they are split into their children even after the detail level
     * runs out.
     */
    private final Set<Activity> fExpanded = new HashSet<>();

    /**
     * Detail level from the last public updateModel call, reused by every rebuild that a click
     * triggers.
     */
    private int fDetailLevel = 0;

    VisitTimelineView() {
        setViewportView(fTimeline);
        getViewport().setBackground(Color.WHITE);
        // Scroll 50 pixels per arrow step.
        getVerticalScrollBar().setUnitIncrement(50);
    }

    /**
     * EXPAND is recorded only for sequences; on an atomic activity it changes nothing but still
     * rebuilds. COLLAPSE closes an expanded activity, or else closes the sequence that directly
     * holds it, so clicking any child folds its parent back. If no parent is found, the set stays
     * as it is.
     */
    private void clickAction(Action behavior, Activity act) {
        if ((act instanceof Activity.ActivitySequence) && (behavior == Action.EXPAND)) {
            fExpanded.add(act);
        } else if (behavior == Action.COLLAPSE) {
            if (fExpanded.contains(act)) {
                fExpanded.remove(act);
            } else {
                findParent(fModelValues, act).ifPresent(fExpanded::remove);
            }
        }
        // Rebuilds from a copy of the stored activities, using the current detail level and
        // expansion set.
        updateModel(ImmutableList.copyOf(fModelValues), fDetailLevel, fExpanded);
    }

    private Optional<Activity> findParent(List<Activity> activities, Activity child) {// returns the sequence that directly contains child, searching nested sequences recursively
        // The candidates are each given activity plus the members of its parallel lists, kept only
        // if they are sequences.
        List<Activity.ActivitySequence> declaredParents = activities.stream()
                .flatMap(act -> Stream.concat(
                        Stream.of(act),
                        act.getParallelActivities()
                                .stream()
                                .flatMap(List::stream)
                ))
                .filter(Activity.ActivitySequence.class::isInstance)
                .map(Activity.ActivitySequence.class::cast)
                .collect(Collectors.toList());
        // A direct hit at this level wins. Otherwise each candidate's children are searched in
        // order, depth first, and the first match is returned. Example: child C inside S2, which
        // sits inside top-level S1, is not found at the top level, then is found while recursing
        // into S1's sequence.
        return declaredParents.stream()
                .filter(seq -> seq.getSequence().contains(child))
                .findFirst()
                .map(Activity.class::cast)
                .or(() -> declaredParents.stream()
                        .map(parent -> findParent(parent.getSequence(), child))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .findFirst());
    }

    /**
     * Entry point for a new visit: it replaces the stored activities and clears all expansion, so
     * sequences opened earlier start closed.
     */
    void updateModel(List<Activity> model, int detailLevel) {
        fModelValues.clear();
        fModelValues.addAll(model);
        fExpanded.clear();
        fDetailLevel = detailLevel;
        updateModel(model, fDetailLevel, fExpanded);
    }

    private void updateModel(List<Activity> model, int detailLevel, Set<Activity> expanded) {
        // Removes nodes from the last index down, so each removal hits a valid index while the
        // list shrinks.
        for(int indexToPop = fNodes.size(); indexToPop > 0; indexToPop--) {
            fNodes.remove(indexToPop - 1);
        }

        // Example: if the longest top-level activity lasts 7200 s, rows are 7200 s long; if every
        // activity is shorter, rows are 5000 s long.
        fMaxRowDuration = Stream.of(
                Duration.ofSeconds(5000),
                model.stream()
                        .map(Activity::getPrimeDuration)
                        .max(Duration::compareTo)
                        .orElse(Duration.ZERO)
        ).max(Duration::compareTo).get();//Max between 5000 seconds and max length of an activity

        // Pairs each activity with its index, so activity n and all of its nodes go on row n.
        Tuple2.zip(IntStream.range(0, model.size()).boxed(), model.stream())
                .forEach(id -> createNodeModel(id.getSecond(), id.getFirst(), detailLevel, expanded)
                        .forEach(fNodes::addElement)
                );
        // Reapplies the stored units after the nodes are rebuilt.
        setScaleUnits(fUnits);
    }

    /**
     * Top-level call: the activity starts at zero with depth 0.
     */
    private List<VisitTimelineNodeModel> createNodeModel(Activity act, int rowNumber, int maxDetail, Set<Activity> expanded) {
        return createNodeModel(Duration.ZERO, act, rowNumber, maxDetail, expanded, 0);
    }

    /**
     * Because && binds tighter than ||, an atomic activity is always a leaf, and a sequence is a
     * leaf once detail is at or below zero and it is not expanded. A leaf emits its own node plus
     * its non-empty parallel activities at the same start with depth 1. A split sequence places
     * its children end to end with detail minus one: A (10 s) then B (20 s) from 0 puts A at 0 and
     * B at 10.
     */
    private List<VisitTimelineNodeModel> createNodeModel(Duration startTime, Activity act, int rowNumber, int detail, Set<Activity> expanded, int depth) {
        if ((detail <= 0) && !expanded.contains(act) || (act instanceof Activity.AtomicActivity)) {
            return ImmutableList.<VisitTimelineNodeModel>builder()
                    .add(new VisitTimelineNodeModel(startTime, rowNumber, act, depth))
                    .addAll(
                            act.getParallelActivities().orElse(ImmutableList.of()).stream()
                                    .filter(nestedAct -> !(nestedAct instanceof Activity.EmptyActivity))
                                    .flatMap(nestedAct -> createNodeModel(startTime, nestedAct, rowNumber, detail, expanded, 1).stream())
                                    .collect(Collectors.toList())
                    ).build();
        } else {
            assert (act instanceof Activity.ActivitySequence);
            ImmutableList.Builder<VisitTimelineNodeModel> model = ImmutableList.builder();
            Activity.ActivitySequence sequence = (Activity.ActivitySequence) act;
            Duration actStartTime = startTime;
            for (Activity nestedAct : sequence.getSequence()) {
                model.addAll(createNodeModel(actStartTime, nestedAct, rowNumber, detail - 1, expanded, depth));
                // The next child starts at this child's start plus its prime duration, however
                // many nodes this child produced.
                actStartTime = actStartTime.plus(nestedAct.getPrimeDuration());
            }
            return model.build();
        }
    }

    void updateZoom(double userScale) {
        // Passes the zoom factor straight to the timeline.
        fTimeline.setUserScale(userScale);
    }

    /**
     * Stores the units so later rebuilds reuse them, then maps SECONDS to code 1 and MINUTES to
     * code 0 for the timeline. Any other value is stored but leaves the timeline's setting
     * unchanged.
     */
    void setScaleUnits(JwstVisitTimelineTool.Units units) {
    	fUnits = units;
    	switch(fUnits) {
        	case SECONDS : 
        		fTimeline.setScaleUnits(1);
        		break;
        	case MINUTES : 
        		fTimeline.setScaleUnits(0);
        		break;
    	}
    }

}
