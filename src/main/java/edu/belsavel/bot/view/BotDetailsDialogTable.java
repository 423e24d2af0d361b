/*
 * Shows the per-object results of a bright-object check as a read-only Swing table whose rows can
 * be sorted by clicking column headers, placed above a notes box. A saturation help link is added
 * to the notes only for WFC3 IR exposures. Subclasses supply the columns, row ordering, notes text
 * and saved GUI settings, and the constructor calls getColumns, restoreGuiConfig and getNotes
 * before any subclass constructor body runs. Rows come from the summary's results:
 * loadFilteredResults clears the model and calls loadResults, which sorts a copy, drops results
 * the filter rejects and turns each kept result into one cell per column. The shared column
 * constants format aperture, ID, coordinates, reason and date, right-aligned.
 */
package edu.belsavel.bot.view;

import com.google.common.collect.Lists;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCatalogResult;
import edu.belsavel.bot.tool.BotCatalogResultSummary;
import edu.belsavel.bot.view.BotResultsPanel.AbstractBotTableColumn;
import edu.belsavel.bot.view.BotResultsPanel.BotTableColumn;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This abstract class provides the abstract CatalogResult classes a tabular format
 * with the ability to organize the data in the columns by clicking on the column headers.
 */
public abstract class BotDetailsDialogTable<T extends BotCatalogResultSummary<K>, K extends BotCatalogResult> {

	/**
	 * Written as HTML so the JLabel that shows it honours the <br> line breaks; it is only reached
	 * through makeSaturationLink, and so only for WFC3 IR.
	 */
	private static final String SATURATION_TEXT = "<html>"
			+ "Minimal Saturation - The central pixel of this object<br>"
			+ "will likely saturate the detector, and therefore is likely<br>"
			+ "to cause persistence in follow-on images.   Even at high<br>"
			+ "galactic latitude, most WFC3/IR images contain some stars<br>"
			+ "that saturate the detector, but large numbers of objects<br>"
			+ "with this saturation level or higher suggests exposures may<br>"
			+ "be longer than necessary.<br><br>"

			+ "Moderate Saturation - The central pixel of this object will<br>"
			+ "saturate the detector by 10x or more, and some (10-25)<br>"
			+ "adjacent are likely to saturate as well.  The saturated<br>"
			+ "pixels will cause persistence in images taken over several<br>"
			+ "hours after this observation.  Many observations do contain<br>"
			+ "a few stars with moderate saturation, but large numbers of<br>"
			+ "moderately saturated stars can complicate later analysis,<br>"
			+ "especially in the situation where large dithers are involved.<br><br>"

			+ "Extreme Saturation - The central pixel of this object reaches<br>"
			+ "100x saturation or more, and (25 or more) pixels will saturate as<br>"
			+ "well.  The saturated pixels will cause persistence in WFC3 IR<br>"
			+ "observations taken a few hours after this observation.  For a source<br>"
			+ "that saturates the central pixel by a factor of 100, more than 100<br>"
			+ "pixels can be affected.   While not a safety hazard, such stars<br>"
			+ "complicate later analysis, and should be avoided if possible,<br>"
			+ "especially if the object causing the saturation  is near the<br>"
			+ "center of the aperture.<br>"
			+ "</html>";

	/**
	 * Model behind fSortedTable; rows are added and cleared through this model.
	 */
	private final DefaultTableModel fTableModel;
	final SortedJTable fSortedTable;
	private final JPanel fDetailsPanel = new JPanel(new BorderLayout());
	/**
	 * The constructor reads this summary's exposure parameters, so it must be non-null at
	 * construction even though loadFilteredResults checks for null.
	 */
	final T fBotResultSummary;
	protected final boolean fShowAllColumns;

	/**
	 * Construct a bot details table. The table is named in this constructor.
	 */
	public BotDetailsDialogTable(T inResultsSummary, boolean inShowAllColumns) {
		fBotResultSummary = inResultsSummary;
		fShowAllColumns = inShowAllColumns;
		// Every cell reports non-editable, so the table is display-only even though
		// DefaultTableModel allows editing by default.
		fTableModel = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		fSortedTable = new SortedJTable(fTableModel);

		// Columns are configured before restoreGuiConfig runs. Both, like getNotes below, are
		// overridable methods called from this constructor, so a subclass override sees its own
		// fields still at their default values.
		configureTable();
		fSortedTable.setName("Bright Object Details Table\n\n");

		restoreGuiConfig();

		JScrollPane tableScrollPane = new JScrollPane(fSortedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		if (tableScrollPane.getVerticalScrollBar() != null) {
			// Adjust scrolling speed
			tableScrollPane.getVerticalScrollBar().setUnitIncrement(15);
		}
		if (tableScrollPane.getHorizontalScrollBar() != null) {
			// Adjust scrolling speed
			tableScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		}
		// Ten-pixel struts pad the table on both sides; getTotalWidth adds the same 20 pixels.
		Box tableScrollBox = Box.createHorizontalBox();
		tableScrollBox.add(Box.createHorizontalStrut(10));
		tableScrollBox.add(tableScrollPane);
		tableScrollBox.add(Box.createHorizontalStrut(10));
		Box notesPanel = Box.createVerticalBox();
		notesPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder()," NOTE(s) "));
		// The link goes in first so it sits above the notes text; both are left-aligned because a
		// vertical Box lines up its children by alignmentX.
		if (isWfc3IR()) {
			final Box box = makeSaturationLink();
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			notesPanel.add(box);
		}
		// true asks for notes meant for the on-screen label; the GALEX dialog's file header asks
		// with false.
		String notes = getNotes(true);
		JLabel noteLabel = new JLabel(notes);
		noteLabel.setFont(noteLabel.getFont().deriveFont(Font.PLAIN));
		noteLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		notesPanel.add(noteLabel);
		Box notesBox = Box.createHorizontalBox();
		notesBox.add(Box.createHorizontalStrut(10));
		notesBox.add(notesPanel);
		notesBox.add(Box.createHorizontalStrut(10));
		Box notesMainPanel = Box.createVerticalBox();
		notesMainPanel.add(Box.createVerticalStrut(10));
		notesMainPanel.add(notesBox);
		notesMainPanel.add(Box.createVerticalStrut(10));
		// The table fills the centre and the notes stay beneath it at their preferred height.
		fDetailsPanel.add(tableScrollBox, BorderLayout.CENTER);
		fDetailsPanel.add(notesMainPanel, BorderLayout.PAGE_END);
	}

	/**
	 * Builds the table's columns from getColumns through the BotResultsPanel helper; loadResults
	 * fills cells in the same getColumns order, so both must see the same list order.
	 */
	protected void configureTable() {
		BotResultsPanel.configureTableFromBotColumns(getColumns(), fSortedTable, fTableModel);
	}

	protected abstract void restoreGuiConfig();


	public SortedJTable getJTable() {
		return fSortedTable;
	}

	public Component getMainComponent() {
		return fDetailsPanel;
	}

	/**
	 * Sums the declared width of every column and adds 20 for the two side struts; for example
	 * Aperture, OBJECT ID, RA and Dec give 70+130+90+90 = 380, so 400 is returned.
	 */
	public int getTotalWidth() {
		int w = 0;
		for (final BotTableColumn<?> ii : getColumns()) {
			w += ((BotTableColumn<?>)ii).getColumnWidth();
		}
		return w + 20;
	}

	/**
	 * Instrument and detector must both match exactly and case-sensitively; a null instrument or
	 * detector gives false because the literal is the receiver of equals.
	 */
	private boolean isWfc3IR() {
		return "WFC3".equals(fBotResultSummary.getExposureParams().getInstrument())
				&& "IR".equals(fBotResultSummary.getExposureParams().getDetector());
	}

	/**
	 * Builds a row of a plain text label, a spacer and an info-icon label. Only the icon label is
	 * passed to BotMainView.convertToHtmlLink, together with a label holding SATURATION_TEXT and
	 * the title text.
	 */
	private Box makeSaturationLink() {
		final String text = SATURATION_TEXT;
		final Box help = Box.createHorizontalBox();
		final JLabel linkLabel = new JLabel("(1) Click here for Saturation Definitions");
		linkLabel.setFont(linkLabel.getFont().deriveFont(Font.PLAIN));
		help.add(linkLabel);
		final JLabel linkLabel1 = new JLabel(BotImages.fInfoIcon);
		final JLabel dialogLabel = new JLabel(text);
		BotMainView.convertToHtmlLink(linkLabel1, dialogLabel,
				"Explanation of Saturation Levels", false);
		help.add(new JLabel(" "));
		help.add(linkLabel1);
		return help;
	}


	/**
	 * False before any load, and after a load in which the summary was null or empty, or every
	 * result was rejected by the filter.
	 */
	public boolean hasRows() {
		return fSortedTable.getRowCount() > 0;
	}

	/**
	 * Sort mode is switched off while rows are appended and switched on again afterwards. The
	 * results are copied before sorting, so the summary's own list keeps its order. Sorting
	 * happens before filtering, so kept rows arrive in getOrdering order. A null list adds no
	 * rows, but filter must be non-null whenever any result is present.
	 */
	protected void loadResults(List<K> inResults, BotDisplayFilter filter) {
		fSortedTable.setSortMode(false);
		{
			if (inResults != null) {
				List<K> sorted = Lists.newArrayList(inResults);
				Collections.sort(sorted, getOrdering());
				for (K i : sorted) {
					if (filter.checkFilter(i)) {
						List<Object> l = new ArrayList<Object>();
						// One cell per column in getColumns order, matching the layout built in
						// configureTable; each column converts the result itself, e.g. RA_COLUMN
						// turns a Double into a space-separated string.
						for (BotTableColumn<? super K> col : getColumns()) {
							l.add(col.getRowEntry(i));
						}
						fTableModel.addRow(l.toArray());
					}
				}
			}
		}
		fSortedTable.setSortMode(true);
	}
	
	protected abstract Comparator<? super K> getOrdering();

	/**
	 * Clears the table and reloads the results of fBotResultSummary that pass the
	 * filter selections the user has made in the filter box.
	 * @param filter the filter to apply
	 */
	protected void loadFilteredResults(BotDisplayFilter filter) {
		// setNumRows(0) discards every existing row so the reload does not append to the previous
		// contents; a null summary then leaves the table empty.
		fSortedTable.removeAll();
		fTableModel.setNumRows(0);
		if (fBotResultSummary != null) {
			loadResults(fBotResultSummary.getResults(), filter);
		}
		fSortedTable.repaint();
	}

	public abstract void saveGuiConfig();


	protected abstract String getNotes(boolean isGui);

	public abstract List<BotTableColumn<? super K>> getColumns();
	
	/**
	 * Shared column definitions that subclasses can return from getColumns; each
	 * getRowEntryAsString returns the same text as getRowEntry.
	 */
	public static final BotCatalogResultTableColumn APERTURE_COLUMN =
		new BotCatalogResultTableColumn("Aperture", 70) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				return botCatalogResult.getAperture();
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	public static final BotCatalogResultTableColumn OBJECT_ID_COLUMN =
		new BotCatalogResultTableColumn("OBJECT ID", "Catalog Specific Name for each Object", 130) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				return botCatalogResult.getObjectID();
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	public static final BotCatalogResultTableColumn RA_COLUMN =
		new BotCatalogResultTableColumn("RA", 90) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				// Null shows as ---. A Double is read as degrees and formatted with space
				// separators, and a String is shown as given. Any other type throws
				// IllegalArgumentException, which propagates out of loadResults after the rows
				// already added.
				final Object ra = botCatalogResult.getRa();
				if (ra == null) {
					return "---";
				} else if (ra instanceof Double) {
					return Coords.raToString(Coords.SPACE_SEPARATOR_STYLE,
							Angle.degrees(((Double)ra).doubleValue()));
				} else if (ra instanceof String) {
					return (String)ra;
				} else {
					throw new IllegalArgumentException(ra
							+ " class = " + ra.getClass()
							+ " unexpected.");
				}
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	public static final BotCatalogResultTableColumn DEC_COLUMN =
		new BotCatalogResultTableColumn("Dec", 90) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				// Same rules as RA_COLUMN, but the Double is formatted as a declination.
				final Object dec = botCatalogResult.getDec();
				if (dec == null) {
					return "---";
				} else if (dec instanceof Double) {
					return Coords.decToString(Coords.SPACE_SEPARATOR_STYLE,
							Angle.degrees(((Double)dec).doubleValue()));
				} else if (dec instanceof String) {
					return (String)dec;
				} else {
					throw new IllegalArgumentException(dec
							+ " class = " + dec.getClass()
							+ " unexpected.");
				}
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	public static final BotCatalogResultTableColumn REASON_COLUMN =
		new BotCatalogResultTableColumn("Reason", 300) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				return botCatalogResult.getReason();
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	public static final BotCatalogResultTableColumn DATE_COLUMN =
		new BotCatalogResultTableColumn("Date", 180) {
			@Override
			public String getRowEntry(final BotCatalogResult botCatalogResult) {
				// A null date shows as --- rather than leaving the cell blank.
				return botCatalogResult.getDateResult() == null ? "---" : botCatalogResult.getDateResult();
			}

			@Override
			public String getRowEntryAsString(final BotCatalogResult botCatalogResult) {
				return getRowEntry(botCatalogResult);
			}
		};
	/**
	 * Base for the shared columns: each is typed on BotCatalogResult, so it fits the column list
	 * for any K, and renders right-aligned.
	 */
	protected abstract static class BotCatalogResultTableColumn
			extends AbstractBotTableColumn<BotCatalogResult>
	{
		public BotCatalogResultTableColumn(String inHeaderString, String inTooltip, int inColumnWidth) {
			super(inHeaderString, inTooltip, inColumnWidth);
		}

		public BotCatalogResultTableColumn(String inHeaderString, int inColumnWidth) {
			super(inHeaderString, inColumnWidth);
		}

		@Override
		public TableCellRenderer getRenderer() {
			// A fresh renderer is built on every call and set to right-align the cell text.
			final DefaultTableCellRenderer ans =
				new DefaultTableCellRenderer();
			ans.setHorizontalAlignment(SwingConstants.RIGHT);
			return ans;
		}
	}
}
