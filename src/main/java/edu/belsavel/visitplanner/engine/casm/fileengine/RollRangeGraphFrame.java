/*
 * Builds a resizable window showing two roll-range plots for a CASM target. One plot counts, for
 * each whole degree of orient, how many valid days allow it; the other draws, for each valid day,
 * vertical bars over the allowed orient ranges. The constructor builds both LineGraph objects
 * through the static builder methods, keeps them in fields and routes the Help, Print and Close
 * buttons back to actionPerformed. Printing hands this frame to the PrinterJob as its Printable,
 * and print draws the first graph on page 0 and the second on page 1. The help image is loaded on
 * first use into a static field shared by every instance.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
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

import jsky.science.Coordinates;

class RollRangeGraphFrame extends JFrame implements ActionListener, Printable {

	/**
	 * Field HELP_BUTTON_PRESSED
	 */
	public static final String HELP_BUTTON_PRESSED = "Help Button Pressed".intern();
	/**
	 * Field PRINT_BUTTON_PRESSED
	 */
	public static final String PRINT_BUTTON_PRESSED = "Print Button Pressed".intern();
	/**
	 * Field CLOSE_BUTTON_PRESSED
	 */
	public static final String CLOSE_BUTTON_PRESSED = "Close Button Pressed".intern();
	/**
	 * Field fDaysPerRollRange
	 */
	private LineGraph fDaysPerRollRange;
	/**
	 * Field fRollRangePerDay
	 */
	private LineGraph fRollRangePerDay;

	/**
	 * Field sHelpImage
	 */
	protected static ImageIcon sHelpImage = null;

	/**
	 * Constructor RollRangeGraphFrame
	 * 
	 * @param target
	 * @param description
	 */
	public RollRangeGraphFrame(final CasmTarget target, final RollRangeDescription description) {
		// Stays null for targets other than CasmFixedTarget, so in that case neither graph's
		// subtitle carries RA/Dec text.
		String coordinates = null;

		final JPanel buttonPanel = new JPanel();
		final JPanel graphPanel = new JPanel();
		final JButton printButton = new JButton("Print");
		final JButton helpButton = new JButton("Help");
		final JButton closeButton = new JButton("Close");

		final String targetName = target.getId();
		// We can only map to celestial coordinates. CASM Fixed Targets have
		// J2000 RA and Dec.
		if (target instanceof CasmFixedTarget) {
			double ra = ((CasmFixedTarget) target).getJ2000RaDegrees();
			double dec = ((CasmFixedTarget) target).getJ2000DecDegrees();
			Coordinates celestialCoordinates = new Coordinates(ra, dec);
			coordinates = "RA: " + celestialCoordinates.raToString(0) + ",  DEC: " + celestialCoordinates.decToString(0);
		}

		setTitle(targetName);
		setSize(new Dimension(810, 600));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(Color.white);

		final JPanel panel = new JPanel(new GridLayout(2, 1));
		// The preferred height of 780 is taller than the 600-pixel frame, so the scroll pane shows
		// a vertical bar and each of the two grid rows gets about 390 pixels.
		panel.setPreferredSize(new Dimension(800, 780));
		final JScrollPane scrollPanel = new JScrollPane(panel);
		scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(scrollPanel, BorderLayout.CENTER);

		// Only the first graph's subtitle gets the date span, which runs from today to the
		// description's end time; the second graph gets the bare coordinates text.
		final String title1 = coordinates
				+ " (Data for days between "
				+ new SimpleDateFormat("MMM d, yyyy").format(new Date(System.currentTimeMillis()))
				+ " and "
				+ new SimpleDateFormat("MMM d, yyyy").format(description.getEndTime().getDate())
				+ ")";
		// Both graphs are kept in fields because print draws them directly rather than printing
		// the visible panel.
		fDaysPerRollRange = graphDaysPerRollRanges(description, targetName, title1);
		fRollRangePerDay = graphRollRangePerDay(description, targetName, coordinates);
		
		final JPanel panel1 = new JPanel(new GridLayout());
		panel1.add(fDaysPerRollRange);
		panel.add(panel1);
		panel.add(fRollRangePerDay);
		graphPanel.setLayout(new BorderLayout());
		graphPanel.setBorder(BorderFactory.createEtchedBorder());
		helpButton.addActionListener(this);
		helpButton.setActionCommand(HELP_BUTTON_PRESSED);
		buttonPanel.add(helpButton);

		printButton.addActionListener(this);
		printButton.setActionCommand(PRINT_BUTTON_PRESSED);
		buttonPanel.add(printButton);

		closeButton.addActionListener(this);
		closeButton.setActionCommand(CLOSE_BUTTON_PRESSED);
		buttonPanel.add(closeButton);

		graphPanel.add(buttonPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().add(graphPanel, BorderLayout.SOUTH);
		setResizable(true);

	}

	/**
	 * Method actionPerformed
	 * 
	 * @param event
	 */
	public void actionPerformed(final ActionEvent event) {
		// Comparing with == works because getActionCommand returns the very interned constant
		// objects the constructor set on the buttons.
		if (event.getActionCommand() == HELP_BUTTON_PRESSED) {
			displayHelpWindow();
		} else if (event.getActionCommand() == PRINT_BUTTON_PRESSED) {
			printGraph();
			// Repaints the frame once the print dialog and job have returned.
			repaint();
		} else if (event.getActionCommand() == CLOSE_BUTTON_PRESSED) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Method graphDaysPerRollRanges
	 * 
	 * @param description
	 * @param targetName
	 * @param coordinates
	 * 
	 * @return LineGraph
	 */
	@SuppressWarnings("deprecation")
	protected static LineGraph graphDaysPerRollRanges(final RollRangeDescription description, final String targetName, final String coordinates) {

		final DatedRollRanges[] rollRanges = description.getRollRanges();
		// One counter per whole degree, 0 to 359. Each valid day adds 1 per unsymbolled range
		// covering a degree, so two overlapping ranges on one day add 2 to the degrees they share.
		final int[] rollRangePerDay = new int[360];
		for (int rollRangeIndex = 0; rollRangeIndex < rollRanges.length; rollRangeIndex++) {
			// Days rejected by CasmFileOutput.isValidRollRangeDate add nothing to any counter.
			if (!CasmFileOutput.isValidRollRangeDate(rollRanges[rollRangeIndex].getYearDay(), description)) {
				continue;
			}
			RollRange[] rollRangesForDay = rollRanges[rollRangeIndex].getRollRanges();
			for (int i = 0; i < rollRangesForDay.length; i++) {
				// Only roll ranges without a symbol are counted
				if (rollRangesForDay[i].getSymbol() == null) {
					// Rounding can yield 360; it is folded to 0 below (or to 359 when the range
					// starts at 0) so the index stays within the 360-entry array.
					int startDegrees = (int) Math.round(rollRangesForDay[i].getRangeStartDegrees());
					int endDegrees = (int) Math.round(rollRangesForDay[i].getRangeEndDegrees());
					// Example: 0.2 to 359.7 rounds to 0 and 360, so the end becomes 359 and all
					// 360 degrees are counted; 90 to 360 becomes 90 to 0, which the wrap branch
					// counts as 90–359 plus 0.
					if (endDegrees == 360) {
						endDegrees = (startDegrees == 0) ? 359 : 0;
					}
					// Example: 350.4 to 10.6 rounds to 350 and 11, so start exceeds end and
					// degrees 350–359 and 0–11 are each counted once.
					if (startDegrees <= endDegrees) {
						// count the day for every degree in the range
						for (int j = startDegrees; j <= endDegrees; j++) {
							rollRangePerDay[j]++;
						}
					} else {
						// the range wraps around 360 degrees
						for (int j = startDegrees; j < 360; j++) {
							rollRangePerDay[j]++;
						}
						for (int j = 0; j <= endDegrees; j++) {
							rollRangePerDay[j]++;
						}
					}
				}
			}
		}
		final LineGraph graph = new LineGraph();
		graph.setDrawGridLines(true);

		graph.setTitle(targetName);
		graph.setSubTitle(coordinates);
		graph.setxAxisLabel("Orient (U3 Angle in Degrees)");
		graph.setyAxisLabel("Number of available days");
		// The largest count sets the y-axis top; it stays 0 when no valid day has an unsymbolled
		// range.
		int yMax = 0;
		for (int i = 0; i < 360; i++) {
			if (rollRangePerDay[i] > yMax) {
				yMax = rollRangePerDay[i];
			}
		}
		graph.setyAxisMax(yMax);
		// Doubles the tick interval until the axis has at most 20 steps; for example, with a
		// minimum of 0 and an interval of 5, a maximum of 180 gives 36 steps, so the interval
		// becomes 10 and gives 18.
		while ((graph.getyAxisMax() - graph.getyAxisMin()) / graph.getyAxisInterval() > 20) {
			graph.setyAxisInterval(graph.getyAxisInterval() * 2);
		}
		// Adds one interval of headroom so the highest point does not sit on the top edge.
		graph.setyAxisMax(yMax + graph.getyAxisInterval());
		graph.setxAxisMax(359);
		for (int j = 0; j < 360; j++) {
			graph.addPoint(j, rollRangePerDay[j]);
		}
		return graph;
	}

	/**
	 * Method graphRollRangePerDay
	 * 
	 * @param description
	 * @param targetName
	 * @param coordinates
	 * 
	 * @return LineGraph
	 */
	@SuppressWarnings("deprecation")
	protected static LineGraph graphRollRangePerDay(final RollRangeDescription description, final String targetName, final String coordinates) {

		final DatedRollRanges[] rollRanges = description.getRollRanges();

		// Using the dates to create the max and min in the x-axis
		// Initialize maxDate and minDate to a valid date object.
		int validIndex = 0;
		try {
			// Advances to the first valid entry. Because of the post-increment, validIndex ends
			// one past that entry.
			while (!CasmFileOutput.isValidRollRangeDate(rollRanges[validIndex++].getYearDay(), description)) {
				;
			}
		} catch (IndexOutOfBoundsException e) {
			// Running off the array means no entry is valid; the exception then reaches the
			// caller, so at least one valid date is required.
			throw e;
		}
		// Seeds both extremes with the first valid date so the comparisons below never start from
		// an invalid day.
		YearDay maxDate = rollRanges[validIndex - 1].getYearDay();
		YearDay minDate = maxDate;
		for (DatedRollRanges datedRollRanges : rollRanges) {
			if (!CasmFileOutput.isValidRollRangeDate(datedRollRanges.getYearDay(), description)) {
				continue;
			}
			// Going by the comparisons, maxDate ends as the earliest valid date and minDate as the
			// latest.
			if (maxDate.compareTo(datedRollRanges.getYearDay()) > 0) {
				maxDate = datedRollRanges.getYearDay();
			}
			if (minDate.compareTo(datedRollRanges.getYearDay()) < 0) {
				minDate = datedRollRanges.getYearDay();
			}
		}

		// Span in days from the earliest to the latest valid date, counting 365 days per year; for
		// example, year 2 day 10 minus year 1 day 360 gives 365 + 10 − 360 = 15.
		final int xMax = (minDate.getYear()-maxDate.getYear())*365+minDate.getDayOfYear()-maxDate.getDayOfYear();
		final LineGraph graph = new LineGraph();
		graph.setDrawGridLines(true);

		graph.setTitle(targetName);
		graph.setSubTitle(coordinates);
		graph.setxAxisLabel("");
		graph.setyAxisLabel("Available Orient Range (U3 Angle in Degrees)");
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		// Passes the earliest date's day and year as the reference that axis positions are counted
		// from.
		graph.setYaxisIsDate(true,maxDate.getDayOfYear(),maxDate.getYear());
		graph.setyAxisMax(360);
		// Doubles the interval until the 0–360 orient axis has at most 10 steps.
		while ((graph.getyAxisMax() - graph.getyAxisMin()) / graph.getyAxisInterval() > 10) {
			graph.setyAxisInterval(graph.getyAxisInterval() * 2);
		}
		graph.setxAxisMax(xMax);
		int maxDateInt = maxDate.getTotalDays();
		for (final DatedRollRanges rollRange : rollRanges) {
			if (!CasmFileOutput.isValidRollRangeDate(rollRange.getYearDay(), description)) {
				continue;
			}
			// X position is the day's offset from the earliest valid date, so that date plots at 0
			// and a date 15 days later plots at 15.
			int startDateInt = rollRange.getYearDay().getTotalDays() - maxDateInt;
			final RollRange[] rolls = rollRange.getRollRanges();
			for (final RollRange rollRange2 : rolls) {
				// Degrees are truncated here, unlike the rounding in graphDaysPerRollRanges, so
				// 10.9 plots as 10. Symbolled ranges are drawn as well.
				final int startDegrees = (int) rollRange2.getRangeStartDegrees();
				final int endDegrees = (int) rollRange2.getRangeEndDegrees();
				// A wrapping range such as 350 to 20 is drawn as two segments on the same day: 350
				// up to 360 and 20 down to 0.
				if (startDegrees > endDegrees) {
					graph.addLine(startDateInt, startDegrees, startDateInt, 360);
					graph.addLine(startDateInt, endDegrees, startDateInt, 0);
				} else {
					graph.addLine(startDateInt, startDegrees, startDateInt, endDegrees);
				}
			}
		}
		return graph;
	}

	/**
	 * Method printGraph
	 */
	protected final void printGraph() {
		// Get a PrinterJob
		// The PageFormat is used to hold information about the page format.
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();
		// Landscape is set on the default page before the dialog, so that orientation is what the
		// job starts from.
		pf.setOrientation(PageFormat.LANDSCAPE);
		job.setPrintable(this, pf);
		// printDialog returns false when the user cancels, and nothing is printed.
		boolean ok = job.printDialog();
		if (ok) {
			try {
				job.print();
			} catch (Exception ex) {
				// Print failures are logged and traced; the frame stays open and unchanged.
				MessageLogger.getInstance().writeError(null, "Error printing Roll Ranges plot");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Method displayHelpWindow
	 */
	protected void displayHelpWindow() {

		// Loads the image once for all frames. If loading fails, sHelpImage stays null and the
		// next Help press tries again.
		if (sHelpImage == null) {
			try {
				sHelpImage = createImageIcon("Roll_Range_Plot_Help.jpeg", "How to read RollRange Plots.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JPanel lPanel = new JPanel();
		// With a null icon the label shows nothing, but the help window still opens at its fixed
		// size.
		final JLabel image = new JLabel(sHelpImage);
		image.setPreferredSize(new Dimension(749, 1200));
		final JScrollPane panel = new JScrollPane(image);
		panel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.setPreferredSize(new Dimension(780, 700));
		lPanel.setPreferredSize(new Dimension(780, 720));
		lPanel.add(panel);

		final JButton okButton = new JButton("OK");
		okButton.setSize(60, 30);
		final JPanel buttonPanel = new JPanel();
		// The empty panels on either side keep the OK button in the middle third of the row.
		buttonPanel.setLayout(new GridLayout(1, 3));
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		final JFrame lDialog = new JFrame("Roll Ranges Plot Help");
		lDialog.getContentPane().setLayout(new BorderLayout());
		lDialog.getContentPane().add(lPanel, BorderLayout.CENTER);
		lDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		lDialog.setResizable(true);
		lDialog.setSize(new Dimension(780, 720));
		lDialog.setVisible(true);

		// OK disposes only the help window; the graph frame stays open.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				lDialog.dispose();
			}
		});
	}

	/**
	 * Returns an ImageIcon, or null if the path was invalid.
	 */
	protected static ImageIcon createImageIcon(final String location, final String description) {
		// A relative name is resolved against this class's package on the classpath.
		URL imgURL = RollRangeGraphFrame.class.getResource(location);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + location);
			return null;
		}
	}

	/**
	 * Method print
	 * 
	 * @param g
	 * @param format
	 * @param pageIndex
	 * 
	 * @return int
	 * 
	 * @throws PrinterException
	 */
	public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
		// Exactly two pages exist; any index of 2 or more ends the job.
		if (pageIndex >= 2) {
			return (Printable.NO_SUCH_PAGE);
		}
		if (pageIndex == 0) {
			// Each graph is asked for its own page 0, so each one prints on a separate sheet.
			fDaysPerRollRange.print(g, format, 0);
		} else if (pageIndex == 1) {
			fRollRangePerDay.print(g, format, 0);
		}
		return (Printable.PAGE_EXISTS);
	}
}
