/*
 * Plots a roll range description in a scrollable window as two stacked line graphs. The first
 * counts, for each whole degree from 0 to 359, how many valid dated windows cover it. The second
 * draws each valid day's orient windows as vertical segments against days since the earliest valid
 * day. Help, Print and Close are dispatched by reference comparison of interned command strings,
 * and print sends the two graphs as two pages. The help image is loaded on first use into a static
 * field shared by every frame.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.graphics.LineGraph;
import edu.belsavel.visitplanner.engine.casm.CasmFixedTarget;
import edu.belsavel.visitplanner.engine.casm.CasmTarget;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Window plotting the roll ranges of a target from its roll range description.
 */
class RollRangeGraphFrame extends JFrame implements ActionListener, Printable {
    // Action Buttons
    public static final String HELP_BUTTON_PRESSED = "Help Button Pressed".intern();
    /**
     * Each command constant is interned because actionPerformed tests it with ==, so the button
     * must report this exact object.
     */
    public static final String PRINT_BUTTON_PRESSED = "Print Button Pressed".intern();
    public static final String CLOSE_BUTTON_PRESSED = "Close Button Pressed".intern();
    /**
     * Both graphs are kept as fields so that print can render them after construction.
     */
    private LineGraph fDaysPerRollRange;
    private LineGraph fRollRangePerDay;

    /**
     * Constructor, builds graphs and other gui for a Roll Range plotting window
     * launched by the button in the CASM File Engine.
     *
     * @param target
     * @param rollRangeDescription
     */
    public RollRangeGraphFrame(CasmTarget target, RollRangeDescription rollRangeDescription) {
        JPanel mainPanel = null;
        String targetName = null;
        String coordsStr = null;
        JPanel buttonPanel = new JPanel();
        JButton printButton = AnalyticsAction.addAnalytics(new JButton("Print"), AnalyticsTracker.Category.VP);
        JButton helpButton = AnalyticsAction.addAnalytics(new JButton("Help"), AnalyticsTracker.Category.VP);
        JButton closeButton = AnalyticsAction.addAnalytics(new JButton("Close"), AnalyticsTracker.Category.VP);
        targetName = target.getId();
        // Only fixed targets get an RA/Dec subtitle; for others coordsStr stays null, the first
        // graph uses "" in its place, and the second receives null.
        if (target instanceof CasmFixedTarget) {
            double ra = ((CasmFixedTarget) target).getJ2000RaDegrees();
            double dec = ((CasmFixedTarget) target).getJ2000DecDegrees();

            Coords coords = new Coords(Angle.degrees(ra), Angle.degrees(dec));
            coordsStr = "RA: " + Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, coords.ra()) + ",  DEC: "
                    + Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, coords.dec());
        }

        setTitle(targetName);
        setSize(new Dimension(810, 600));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(Color.white);
        // Two equal rows, one per graph; the 780-pixel preferred height is taller than the
        // 600-pixel window, so the scroll pane scrolls vertically.
        JPanel graphPanel = new JPanel(new GridLayout(2, 1));
        graphPanel.setPreferredSize(new Dimension(800, 780));
        JScrollPane graphScrollPane = new JScrollPane(graphPanel);
        graphScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        graphScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(graphScrollPane, BorderLayout.CENTER);

        // The subtitle's range runs from the current clock time, not the description's start time,
        // to the description's end time.
        fDaysPerRollRange = graphDaysPerRollRanges(rollRangeDescription, targetName, (coordsStr == null ? "" : coordsStr)
                + " (Data for days between " + new SimpleDateFormat("MMM d, yyyy").format(new Date(System.currentTimeMillis()))
                + " and " + new SimpleDateFormat("MMM d, yyyy").format(rollRangeDescription.getEndTime().getDate()) + ")");
        fRollRangePerDay = graphRollRangePerDay(rollRangeDescription, targetName, coordsStr);
        JPanel days_panel = new JPanel(new GridLayout());
        days_panel.add(fDaysPerRollRange);
        graphPanel.add(days_panel);
        graphPanel.add(fRollRangePerDay);

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        // Add Help Button
        helpButton.addActionListener(this);
        helpButton.setActionCommand(HELP_BUTTON_PRESSED);
        buttonPanel.add(helpButton);

        printButton.addActionListener(this);
        printButton.setActionCommand(PRINT_BUTTON_PRESSED);
        buttonPanel.add(printButton);

        closeButton.addActionListener(this);
        closeButton.setActionCommand(CLOSE_BUTTON_PRESSED);
        buttonPanel.add(closeButton);

        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        // Closing through the title bar disposes the frame, just as the Close button does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(mainPanel, BorderLayout.SOUTH);
        setResizable(true);
    }

    /**
     * Implements function of the ActionListener interface. Used to monitor and
     * handle user actions within the window.
     */
    public void actionPerformed(ActionEvent e) {
        // Reference comparisons against the interned constants; an unmatched command does nothing.
        if (e.getActionCommand() == HELP_BUTTON_PRESSED) {
            displayHelpWindow();
        } else if (e.getActionCommand() == PRINT_BUTTON_PRESSED) {
            printGraph();
            // Repaints once the print call returns, whether or not the dialog was confirmed.
            repaint();
        } else if (e.getActionCommand() == CLOSE_BUTTON_PRESSED) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Builds a 360-bin histogram in which each valid dated entry adds 1 to every degree its
     * unsymbolled windows cover. Ends are rounded to whole degrees and both are inclusive. A
     * window with start greater than end wraps through 0: a start of 350.4 and end of 10.6 round
     * to 350 and 11, so bins 350 to 359 and 0 to 11 each gain 1.
     */
    protected static LineGraph graphDaysPerRollRanges(RollRangeDescription rollRangeDescription, String targetName,
            String coordsStr) {
        int xMax = 359;
        DatedRollRanges[] rollRangesArray = rollRangeDescription.getRollRanges();
        int daysPerRollRange[] = new int[xMax + 1];
        for (int d = 0; d < rollRangesArray.length; d++) {
            if (CasmFileOutput.isValidRollRangeDate(rollRangesArray[d].getYearDay(), rollRangeDescription)) {
                RollRange[] rollRange = rollRangesArray[d].getRollRanges();
                for (int rr = 0; rr < rollRange.length; rr++) {
                    // The empty statement means windows that carry a symbol add nothing to the
                    // histogram.
                    if (rollRange[rr].getSymbol() != null)
                        ;// skip this roll range.
                    else {
                        int startDegrees = (int) Math.round(rollRange[rr].getRangeStartDegrees());
                        int endDegrees = (int) Math.round(rollRange[rr].getRangeEndDegrees());
                        // An end rounded to 360 is the same angle as 0, which keeps the index
                        // inside the array; a range from 0 to 360 ends at 359 instead.
                        if (endDegrees == xMax + 1)
                            endDegrees = (startDegrees == 0) ? xMax : 0;
                        // Both ends are counted, so a 10-to-20 window increments 11 bins.
                        if (startDegrees <= endDegrees) {
                            for (int i = startDegrees; i <= endDegrees; i++){
                                daysPerRollRange[i]++;
                            }
                        } else {
                            for (int i = startDegrees; i < xMax + 1; i++){
                                daysPerRollRange[i]++;
                            }
                            for (int i = 0; i <= endDegrees; i++){
                                daysPerRollRange[i]++;
                            }
                        }
                    }
                }
            }
        }
        // Create a line graph panel to display the data.
        LineGraph xyGraph = new LineGraph();
        xyGraph.setDrawGridLines(true);
        xyGraph.setTitle(targetName);
        xyGraph.setSubTitle(coordsStr);
        xyGraph.setxAxisLabel("Orient (U3 Angle in Degrees)");
        xyGraph.setyAxisLabel("Number of available days");
        // The tallest bin sets the top of the y axis.
        int yMax = 0;
        for (int i = 0; i < daysPerRollRange.length; i++) {
            if (daysPerRollRange[i] > yMax) {
                yMax = daysPerRollRange[i];
            }
        }
        xyGraph.setyAxisMax(yMax);
        // Doubles the tick interval until the axis has at most 20 ticks; for an axis from 0 to 100
        // starting at interval 1, the interval goes to 2, 4 and 8, which leaves about 12.
        while ((xyGraph.getyAxisMax() - xyGraph.getyAxisMin()) / (xyGraph.getyAxisInterval()) > 20) {
            xyGraph.setyAxisInterval(xyGraph.getyAxisInterval() * 2);
        }
        xyGraph.setyAxisMax(yMax + xyGraph.getyAxisInterval()); // extend to label one more yTick
        xyGraph.setxAxisMax(xMax);
        // One point per degree, so the x axis spans 0 to 359.
        for (int i = 0; i < daysPerRollRange.length; i++) {
            xyGraph.addPoint(i, daysPerRollRange[i]);
        }
        return xyGraph;
    }

    /**
     * Draws each valid day's windows as vertical lines at x equal to days since the earliest valid
     * day. If no entry is valid, the search below runs off the array and the
     * IndexOutOfBoundsException propagates, so the frame's constructor fails. The earliest and
     * latest valid year-days then set the x extent.
     */
    protected static LineGraph graphRollRangePerDay(RollRangeDescription rollRangeDescription, String targetName,
            String coordsStr) {
        DatedRollRanges[] rollRangesArray = rollRangeDescription.getRollRanges();
        int r = 0;
        try {
            // The post-increment moves r past each entry tested, so when the loop stops, r is one
            // beyond the first valid entry.
            while (!CasmFileOutput.isValidRollRangeDate(rollRangesArray[r++].getYearDay(), rollRangeDescription))
                ;
        } catch (IndexOutOfBoundsException iobe) {
            throw iobe;
        }

        // r has been advanced past the first valid entry
        YearDay earliestDay = rollRangesArray[r - 1].getYearDay();
        // Starting both bounds at a real valid entry ensures that the scan below only ever
        // compares against valid days.
        YearDay latestDay = earliestDay;
        for (int d = 0; d < rollRangesArray.length; d++) {
            if (CasmFileOutput.isValidRollRangeDate(rollRangesArray[d].getYearDay(), rollRangeDescription)) {
                if (earliestDay.compareTo(rollRangesArray[d].getYearDay()) > 0)
                    earliestDay = rollRangesArray[d].getYearDay();
                if (latestDay.compareTo(rollRangesArray[d].getYearDay()) < 0)
                    latestDay = rollRangesArray[d].getYearDay();
            }
        }
        // Counts every year as 365 days: from day 360 of one year to day 5 of the next gives 1*365
        // + 5 - 360 = 10. Point positions instead use getTotalDays.
        int dayCount = (latestDay.getYear() - earliestDay.getYear()) * 365 + latestDay.getDayOfYear()
                - earliestDay.getDayOfYear();
        // Create a line graph panel to display the data.
        LineGraph xyGraph = new LineGraph();
        xyGraph.setDrawGridLines(true);
        xyGraph.setTitle(targetName);
        xyGraph.setSubTitle(coordsStr);
        xyGraph.setxAxisLabel("");
        xyGraph.setyAxisLabel("Available Orient Range (U3 Angle in Degrees)");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        xyGraph.setYaxisIsDate(true, earliestDay.getDayOfYear(), earliestDay.getYear());
        xyGraph.setyAxisMax(360);
        // Doubles the interval until the 360-degree axis shows at most 10 ticks.
        while ((xyGraph.getyAxisMax() - xyGraph.getyAxisMin()) / (xyGraph.getyAxisInterval()) > 10) {
            xyGraph.setyAxisInterval(xyGraph.getyAxisInterval() * 2);
        }

        xyGraph.setxAxisMax(dayCount);

        YearDay anchorDate = earliestDay;

        // Each day's x position is its total-day count minus this anchor, so the earliest valid
        // day sits at 0.
        int anchorDays = anchorDate.getTotalDays();

        for (int d = 0; d < rollRangesArray.length; d++) {
            if (CasmFileOutput.isValidRollRangeDate(rollRangesArray[d].getYearDay(), rollRangeDescription)) {
                YearDay yearDay = rollRangesArray[d].getYearDay();
                int xInDays = yearDay.getTotalDays() - anchorDays;
                RollRange windows[] = rollRangesArray[d].getRollRanges();
                for (int w = 0; w < windows.length; w++) {
                    // The cast truncates, unlike the rounding in the histogram, so 10.9 becomes
                    // 10.
                    int leftP = (int) windows[w].getRangeStartDegrees();
                    int rightP = (int) windows[w].getRangeEndDegrees();
                    // A wrapping window is drawn as two segments; a window from 350 to 10 becomes
                    // 350 up to 360 and 10 down to 0.
                    if (leftP > rightP) {
                        xyGraph.addLine(xInDays, leftP, xInDays, 360);
                        xyGraph.addLine(xInDays, rightP, xInDays, 0);
                    } else {
                        xyGraph.addLine(xInDays, leftP, xInDays, rightP);
                    }
                }
            }
        }
        return xyGraph;
    }

    /**
     * Sends the graphs of this window to a printer.
     */
    protected final void printGraph() {
        // Uses the default page turned to landscape, with this frame as the Printable so that
        // print supplies the two graph pages.
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        pf.setOrientation(PageFormat.LANDSCAPE);
        job.setPrintable(this, pf);
        // Printing happens only if the user confirms the dialog; a failure is logged and its stack
        // trace printed, and it does not reach the caller.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (Exception p) {
                MessageLogger.getInstance().writeError(null, "Error printing Roll Ranges plot");
                p.printStackTrace();
            }
        }
    }

    /** Shows the help for this window. */
    protected void displayHelpWindow() {
        // Loaded lazily; if the resource is missing, sHelpImage stays null, the next call tries
        // again, and the label shows no image.
        if (sHelpImage == null) {
            try {
                sHelpImage = createImageIcon("Roll_Range_Plot_Help.jpeg", "How to read RollRange Plots.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JPanel helpPanel = new JPanel();
        JLabel jl = new JLabel(sHelpImage);
        jl.setPreferredSize(new Dimension(749, 1200));
        JScrollPane testPanelScrollPane = new JScrollPane(jl);
        testPanelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        testPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        testPanelScrollPane.setPreferredSize(new Dimension(780, 700));
        helpPanel.setPreferredSize(new Dimension(780, 720));
        helpPanel.add(testPanelScrollPane);

        JButton okButton = AnalyticsAction.addAnalytics(new JButton("OK"), AnalyticsTracker.Category.VP);
        okButton.setSize(60, 30);
        JPanel optionButtonPanel = new JPanel();
        optionButtonPanel.setLayout(new GridLayout(1, 3));
        optionButtonPanel.add(new JPanel());
        optionButtonPanel.add(okButton);
        optionButtonPanel.add(new JPanel());
        // A separate frame with the default close behavior; the OK button's listener disposes it.
        final JFrame helpDialog = new JFrame("Roll Ranges Plot Help");
        helpDialog.getContentPane().setLayout(new BorderLayout());
        helpDialog.getContentPane().add(helpPanel, BorderLayout.CENTER);
        helpDialog.getContentPane().add(optionButtonPanel, BorderLayout.SOUTH);
        helpDialog.setResizable(false);
        helpDialog.setSize(new Dimension(780, 720));
        helpDialog.setVisible(true);
        okButton.addActionListener(new ActionListener() {
            // close the help window when the user's finished with it.
            public void actionPerformed(ActionEvent event) {
                helpDialog.dispose();
            }
        });
    }

    // Returns an ImageIcon, or null if the path was invalid.
    protected static ImageIcon createImageIcon(String path, String description) {
        // A relative path resolves against this class's package on the classpath.
        URL imgURL = RollRangeGraphFrame.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    /**
     * This routine prints the graphs as 2 pages.
     */
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        // Each graph is printed as page index 0 of its own page, so the job has exactly two pages;
        // any page from 2 on reports NO_SUCH_PAGE.
        if (page >= 2)
            return Printable.NO_SUCH_PAGE;
        if (page == 0)
            fDaysPerRollRange.print(g, pf, 0);
        else if (page == 1)
            fRollRangePerDay.print(g, pf, 0);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Static, so every frame shares one help image once it has loaded.
     */
    protected static ImageIcon sHelpImage = null;
}
