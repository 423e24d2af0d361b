package edu.belsavel.jwst.tool.timeline;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.Activity.ActivitySequence;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;
import edu.belsavel.jwst.apt.model.timing.Activity.EmptyActivity;
import edu.belsavel.jwst.apt.model.timing.Activity.ParallelSlot;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType;
import edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType;
import edu.belsavel.util.timeline.TimeLineNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

/**
 * Timeline node for one Activity. Atomic activities are drawn as a bar scaled by actual over prime
 * duration. Sequences recurse into their children, laid side by side.
 */
public class ActivityTimelineNode extends TimeLineNode<VisitTimelineNodeModel> {

    private static final TexturePaint texture;
    private static final Map<ActivityType, Color> CATEGORY_COLORS;

    static {
        // The image is 16x16, the same size as the anchor rectangle, so each texture tile holds
        // exactly one copy of the icon.
        Rectangle rect = new Rectangle(0, 0, 16, 16);
        ImageIcon icon = new ImageIcon(ActivityTimelineNode.class.getResource("/images/external.gif"));
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D bg = img.createGraphics();
        bg.drawImage(icon.getImage(), 0, 0, null);
        texture = new TexturePaint(img, rect);

        // Fill color for each activity type
        CATEGORY_COLORS = ImmutableMap.<ActivityType, Color>builder()
                .put(AtomicActivityType.MECH, Color.decode("#1f77b4"))
                .put(AtomicActivityType.SCIENCE, Color.decode("#ff7f0e"))
                .put(AtomicActivityType.VISIT_OVERHEADS, Color.decode("#2ca02c"))
                .put(AtomicActivityType.GS_ACQ, Color.decode("#d62728"))
                .put(AtomicActivityType.TA_LOCATE, Color.decode("#7f7f7f"))
                .put(AtomicActivityType.VISIT_SLEW, Color.decode("#bcbd22"))
                .put(AtomicActivityType.MSA, Color.decode("#17becf"))
                .put(AtomicActivityType.IRS2, Color.decode("#1f77b4"))
                .put(AtomicActivityType.EXPOSURE_OVERHEAD, Color.decode("#2ca02c"))
                .put(AtomicActivityType.OSS, Color.decode("#ff7f0e"))
                .put(AtomicActivityType.SAM, Color.decode("#e377c2"))
                .put(SequenceActivityType.OBSERVATION, Color.decode("#ff7f0e"))
                .put(SequenceActivityType.FILTER, Color.decode("#1f77b4"))
                .put(SequenceActivityType.POINTING, Color.decode("#7f7f7f"))
                .put(SequenceActivityType.TA_POINTING, Color.decode("#7f7f7f"))
                .put(SequenceActivityType.TA_POINTING_SECONDARY, Color.decode("#7f7f7f"))
                .put(SequenceActivityType.INITIAL_OVERHEADS, Color.decode("#ff7f0e"))
                .put(SequenceActivityType.VISIT, Color.decode("#9467bd"))
                .build();
    }

    private interface Painter {
        void paint(Graphics2D g, int x, int width, int height, Activity activity);
    }

    /**
     * A type not listed here falls back to DEFAULT_PAINTER. This is an instance field, not static,
     * because the painters call drawColorBar, which reads this node's height.
     */
    private final Map<ActivityType, Painter> CATEGORY_PAINTERS = ImmutableMap.<ActivityType, Painter>builder()
            .put(AtomicActivityType.SCIENCE, (g, x, width, height, activity) -> {
                // Science fills the full node height with the tiled texture, unlike the color
                // bars, which fill only the lower half.
                g.setPaint(texture);
                g.fillRect(x, 0, width, height);
                g.setPaint(Color.black);
                // drawRect covers one pixel more than its size, so width - 1 and height - 1 keep
                // the outline inside the filled area.
                g.drawRect(x, 0, width - 1, height - 1);
            }).put(AtomicActivityType.PARALLEL_SLOT, (g, x, width, height, activity) -> {
                assert activity instanceof ParallelSlot;
                ParallelSlot slot = (ParallelSlot) activity;
                // The black part gets the shortest slot's share of the longest slot and the red
                // part fills the rest. Example: width 200, shortest 30 s, longest 120 s gives 50
                // px black and 150 px red.
                int longer = (int) (width * ((double) slot.getShortestSlot().toMillis() / (double) slot.getLongestSlot().toMillis()));
                drawColorBar(g, x, longer, height, Color.black);
                drawColorBar(g, x + longer, width - longer, height, Color.red);
            }).build();

    private final Painter DEFAULT_PAINTER = (g, x, width, height, activity) -> {
        drawColorBar(g, x, width, height, CATEGORY_COLORS.get(activity.getType()));
    };

    private void drawColorBar(Graphics2D g, int x, int width, int height, Color c) {
        g.setColor(c);
        // Bars take the lower half of the node, anchored to its bottom edge. Example: a node
        // height of 30 gives a 15 px bar starting at y 15.
        final int barHeight = (int)(height * 0.50);
        g.fillRect(x, this.getHeight() - barHeight, width, barHeight);
    }

    /**
     * Consumer to act as a callback function to the controller which will change the detail level of
     * the requested activity.
     */
    private final BiConsumer<VisitTimelineView.Action, Activity> fExpand;

    ActivityTimelineNode(VisitTimelineNodeModel model, int absoluteTime, int layer, int depth, boolean lastInLane,
                         BiConsumer<VisitTimelineView.Action, Activity> expand) {
        super(model, absoluteTime, layer, depth, lastInLane);
        fExpand = expand;
        // Lookup color based on block type
        ActivityType category = model.getCategory();
        // Foreground and background both take the category color. A category not in the map gets
        // null here.
        this.setForeground(CATEGORY_COLORS.get(category));
        this.setBackground(CATEGORY_COLORS.get(category));
    }

    public void paintComponent(Graphics g) {
        // Painting starts at x 0 with the full component width, and nested sequences subdivide
        // this span.
        paintActivity((Graphics2D) g, fModel.getActivity(), 0, getWidth());
    }

    private void paintActivity(Graphics2D g, Activity activity, int startX, int width) {
        // Render the timeline element
        if (activity instanceof AtomicActivity) {
            // Scaled width is width × actual / prime. Example: 400 px, 30 s actual, 60 s prime
            // gives 200 px.
            Duration actualElapsedTime = activity.getDuration();
            Duration primaryElapsedTime = activity.getPrimeDuration();

            // Scale the prime bar by the actual percentage of the elapsed times (less than 100%
            // indicates optimization is possible)
            int scaledWidth = (int) (width * ((double) actualElapsedTime.toMillis() / (double) primaryElapsedTime.toMillis()));

            // Render with the painter for this activity type
            CATEGORY_PAINTERS.getOrDefault(activity.getType(), DEFAULT_PAINTER)
                    .paint(g, startX, scaledWidth, getHeight(), activity);
        } else if (activity instanceof ActivitySequence) {
            // Width of each child, proportional to its share of the prime duration
            List<Activity> sequence = ((ActivitySequence) activity).getSequence();
            // Each child's width is its share of the parent's prime duration, rounded. Example:
            // width 100 with three 1 s children of a 3 s parent gives 33 each, so the widths need
            // not add up to width.
            List<Integer> scaled = sequence.stream()
                    .mapToInt((Activity seqItem) -> {
                        Duration duration = seqItem.getPrimeDuration();
                        double widthFactor = (double) duration.toMillis() / (double) activity.getPrimeDuration().toMillis();
                        return (int) Math.round(width * widthFactor);
                    })
                    .boxed()
                    .collect(Collectors.toList());

            // These are the pixels left over after rounding, and the value can be negative.
            // Example: two shares of 50.5 on 101 px round to 51 + 51, giving -1.
            int remainder = width - scaled.stream().mapToInt(Integer::intValue).sum();

            // A large discrepency between the scaled sizes mean that something is wrong either with
            // amount of data available for determining the widths, or the scaling method.  Either
            // way, it simply won't render very well and should be unacceptable.
            assert remainder <= sequence.size();

            // Children are laid left to right from the parent's x, each starting where the
            // previous one ended.
            int accumulator = startX;
            int idx = 0;
            while(idx < sequence.size()) {
                int childWidth = scaled.get(idx);
                paintActivity(g, sequence.get(idx), accumulator, childWidth);
                accumulator += childWidth;
                remainder--;
                idx++;
            }
        } else if (activity instanceof EmptyActivity) {
            // Nothing here to draw
        } else {
            // Only atomic, sequence and empty activities are handled, so any other Activity
            // subclass needs its own branch here.
            throw new IllegalArgumentException("This should never happen.  New subclass of Activity?");
        }
    }

    public void setupPanel() {
    }

    public String computeLabelText() {
        return (fModel.toString());
    }

    public String computeToolTipText() {
        return fModel.getActivity().getTooltip();
    }

    /**
     * @description callback for context-aware actions (when a element is clicked, expand or contract
     * the timeline where necessary so the element is visible
     * @param e most of the fields in event are unused except for which button was pressed.  (left grows,
     *          right shrinks)
     */
    public void mouseClicked(MouseEvent e) {
        // Only BUTTON1 expands; every other button, including the middle one, collapses.
        if (e.getButton() == MouseEvent.BUTTON1) {
            // Left click (expand)
            fExpand.accept(VisitTimelineView.Action.EXPAND, fModel.getActivity());
        } else {
            // Right click (collapse)
            fExpand.accept(VisitTimelineView.Action.COLLAPSE, fModel.getActivity());
        }
    }
}
