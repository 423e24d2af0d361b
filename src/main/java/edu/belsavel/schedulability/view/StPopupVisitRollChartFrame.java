/*
 * Frame with a header of text lines above a RollChart of the report's constraint windows; the
 * nested RollChart is also used by the group chart frame. The chart maps time linearly from the
 * earliest to the latest window date onto the plot width, and 0 to 360 degrees onto its height. It
 * then fills one green rectangle per angle range per window, splitting ranges that wrap through
 * 360.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StAngleRange;
import edu.belsavel.schedulability.model.StSchedulabilityRollReportData;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.schedulability.model.StSchedulingWindows;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window showing the roll range report of one visit: the allowed rolls (angle ranges of the
 * report's windows) against time, under the report's labels. It shows itself when made.
 */
public class StPopupVisitRollChartFrame extends JFrame {

    public StPopupVisitRollChartFrame(StSchedulabilityRollReportData report) {
        super(report.getLabel());
        JPanel header = new JPanel(new GridLayout(0, 1));
        // Lines are added in this fixed order and addLine skips nulls, so the header has between
        // zero and five rows.
        addLine(header, report.getPrefix());
        addLine(header, report.getName());
        addLine(header, report.getTargetCoordinates());
        addLine(header, report.getDate());
        addLine(header, report.getRollRanges());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(header, BorderLayout.NORTH);
        // A null constraint is passed on as is; the chart then draws only its frame, angle labels
        // and units.
        getContentPane().add(new RollChart(report.getConstraint(), report.getUnits()), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(800, 500));
        setVisible(true);
    }

    /**
     * Skipping null text means an absent report field leaves no blank row.
     */
    private static void addLine(JPanel panel, String text) {
        if (text != null) {
            panel.add(new JLabel(text));
        }
    }

    /**
     * Plots the angle ranges of each window as a band over the window's time span: time on the
     * horizontal axis, 0 to 360 degrees on the vertical one.
     */
    static class RollChart extends JPanel {

        private static final int MARGIN = 40;
        /**
         * Date labels are formatted in GMT, so they don't shift with the local time zone; this one
         * instance is shared by every chart.
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");

        static {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        private final StSchedulingWindows fWindows;
        private final String fUnits;

        RollChart(StSchedulingWindows windows, String units) {
            fWindows = windows;
            fUnits = units;
            setBackground(Color.white);
            setPreferredSize(new Dimension(700, 300));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The plot area is the panel less MARGIN on each side; an 800 by 400 panel gives a 720
            // by 320 plot starting at (40, 40).
            int width = getWidth() - 2 * MARGIN;
            int height = getHeight() - 2 * MARGIN;
            g.setColor(Color.black);
            g.drawRect(MARGIN, MARGIN, width, height);
            FontMetrics metrics = g.getFontMetrics();
            for (int angle = 0; angle <= 360; angle += 90) {
                // Angles grow upward, with 0 at the bottom edge and 360 at the top; with height
                // 320, 90 degrees lands at 40 + 320 - 80 = 280.
                int y = MARGIN + height - angle * height / 360;
                // Labels are right-aligned 4 pixels left of the plot and nudged down 4 pixels to
                // sit level with their tick.
                g.drawString(String.valueOf(angle), MARGIN - metrics.stringWidth(String.valueOf(angle)) - 4, y + 4);
            }
            if (fUnits != null) {
                g.drawString(fUnits, 4, MARGIN - 8);
            }
            // With no windows or no earliest date the chart stops after the axes, so the date
            // arithmetic below never starts from a null date.
            if (fWindows == null || fWindows.getEarliestDate() == null) {
                return;
            }
            Date start = fWindows.getEarliestDate();
            Date end = fWindows.getLatestDate();
            // At least 1 ms, so that a single instant where start equals end doesn't divide by
            // zero; being a double, it also makes the scaling below floating point.
            double span = Math.max(1, end.getTime() - start.getTime());
            g.drawString(DATE_FORMAT.format(start), MARGIN, MARGIN + height + metrics.getHeight());
            String last = DATE_FORMAT.format(end);
            g.drawString(last, MARGIN + width - metrics.stringWidth(last), MARGIN + height + metrics.getHeight());
            g.setColor(new Color(0, 128, 0));
            for (Iterator it = fWindows.getSchedulingWindows().iterator(); it.hasNext();) {
                StSchedulingWindow window = (StSchedulingWindow) it.next();
                List<StAngleRange> ranges = window.getAngleRanges();
                if (ranges == null) {
                    continue;
                }
                // A window starting a quarter of the span after start in a 720-pixel plot gives x0
                // = 40 + 180 = 220; the product is divided by the double span and then truncated.
                int x0 = MARGIN + (int) ((window.getStartingDate().getTime() - start.getTime()) * width / span);
                int x1 = MARGIN + (int) ((window.getEndingDate().getTime() - start.getTime()) * width / span);
                for (StAngleRange range : ranges) {
                    double from = range.getfStartAngle();
                    double to = range.getfEndAngle();
                    // For example, a range from 300 to 30 is drawn as 300 to 360, and then 0 to
                    // 30.
                    if (to < from) {
                        // The range wraps through 360 degrees.
                        fillBand(g, x0, x1, from, 360, height);
                        // Resetting from lets the following call draw the remaining part from 0 up
                        // to the end angle.
                        from = 0;
                    }
                    fillBand(g, x0, x1, from, to, height);
                }
            }
        }

        private void fillBand(Graphics g, int x0, int x1, double from, double to, int height) {
            // A higher angle gives a smaller y, so to sets the top edge; with height 320, the
            // range 90 to 180 fills y from 200 to 280.
            int yTop = MARGIN + height - (int) (to * height / 360);
            int yBottom = MARGIN + height - (int) (from * height / 360);
            // Width and height are at least 1 pixel, so a very short window or a zero-width range
            // still shows as a line.
            g.fillRect(x0, yTop, Math.max(1, x1 - x0), Math.max(1, yBottom - yTop));
        }
    }
}
