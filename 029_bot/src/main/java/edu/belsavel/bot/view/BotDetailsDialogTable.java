/*
 * Builds the read-only details table for one bright-object catalog summary, the scrollable panel
 * and notes box that hold it, and the column definitions shared by every catalog. The constructor
 * creates a model that rejects edits and wraps it in a SortedJTable. It then lets the subclass
 * configure columns and restore its layout, and lays the table out above a NOTE(s) box that gets a
 * saturation link only for WFC3/IR. Rows arrive through loadFilteredResults, which clears the
 * model and passes the summary's results to loadResults. That method copies and sorts them with
 * the subclass ordering, keeps those the filter accepts, and fills one cell per column from
 * getRowEntry.
 */
package edu.belsavel.bot.view;

import com.google.common.collect.Lists;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCatalogResult;
import edu.belsavel.bot.tool.BotCatalogResultSummary;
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
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * T is the summary whose results fill the rows and K the result type it holds; subclasses supply
 * the column list, the ordering, the notes and the GUI-config hooks.
 */
public abstract class BotDetailsDialogTable<T extends BotCatalogResultSummary<K>, K extends BotCatalogResult>
{
    // Column(s) common to multiple instruments.
    public static final BotCatalogResultTableColumn APERTURE_COLUMN = new BotCatalogResultTableColumn("Aperture", 70)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            // Returned unchanged, with no placeholder for a missing aperture, unlike the RA, Dec
            // and Date columns.
            return result.getAperture();
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };
    public static final BotCatalogResultTableColumn OBJECT_ID_COLUMN = new BotCatalogResultTableColumn("OBJECT ID", "Catalog Specific Name for each Object", 130)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            return result.getObjectID();
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };

    public static final BotCatalogResultTableColumn RA_COLUMN = new BotCatalogResultTableColumn("RA", 90)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            Object ra = result.getRa();
            // A missing RA shows as the same "---" placeholder the Dec and Date columns use.
            if (ra == null)
            {
                return "---";
            }
            else if (ra instanceof Double)
            {
                // A Double is taken as degrees and turned into a space-separated string through
                // Coords.raToString.
                return Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, Angle.degrees(((Double) ra).doubleValue()));
            }
            else if (ra instanceof String)
            {
                return (String)ra;
            }
            else
            {
                // Any other type aborts the row load with an IllegalArgumentException naming the
                // value and its class.
                throw new IllegalArgumentException(ra + " class = " + ra.getClass() + " unexpected.");
            }
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };

    public static final BotCatalogResultTableColumn DEC_COLUMN = new BotCatalogResultTableColumn("Dec", 90)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            // Handled exactly like RA, with Coords.decToString for the Double case.
            Object dec = result.getDec();
            if (dec == null)
            {
                return "---";
            }
            else if (dec instanceof Double)
            {
                return Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, Angle.degrees(((Double) dec).doubleValue()));
            }
            else if (dec instanceof String)
            {
                return (String)dec;
            }
            else
            {
                throw new IllegalArgumentException(dec + " class = " + dec.getClass() + " unexpected.");
            }
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };

    public static final BotCatalogResultTableColumn REASON_COLUMN = new BotCatalogResultTableColumn("Reason", 300)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            return result.getReason();
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };

    public static final BotCatalogResultTableColumn DATE_COLUMN = new BotCatalogResultTableColumn("Date", 180)
    {
        @Override
        public String getRowEntry(BotCatalogResult result)
        {
            // A null date shows as "---", so the cell is never empty.
            return result.getDateResult() == null ? "---" : result.getDateResult();
        }

        @Override
        public String getRowEntryAsString(BotCatalogResult result)
        {
            return getRowEntry(result);
        }
    };

    /**
     * Base for the columns shared across catalogs; both constructors pass straight to
     * AbstractBotTableColumn, the second adding a description text.
     */
    protected static abstract class BotCatalogResultTableColumn extends BotResultsPanel.AbstractBotTableColumn<BotCatalogResult>
    {
        public BotCatalogResultTableColumn(String header, int width)
        {
            super(header, width);
        }

        public BotCatalogResultTableColumn(String header, String description, int width)
        {
            super(header, description, width);
        }

        @Override
        public TableCellRenderer getRenderer()
        {
            // Each call builds a new right-aligned renderer, so no two columns share one renderer
            // instance.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            return renderer;
        }
    }

    /**
     * HTML text shown through the saturation link built by makeSaturationLink; because a JLabel
     * renders it as HTML, the br tags set its line breaks.
     */
    private static final String SATURATION_TEXT = "<html>Minimal Saturation - The central pixel of this object<br>will likely saturate the detector, and therefore is likely<br>to cause persistence in follow-on images.   Even at high<br>galactic latitude, most WFC3/IR images contain some stars<br>that saturate the detector, but large numbers of objects<br>with this saturation level or higher suggests exposures may<br>be longer than necessary.<br><br>Moderate Saturation - The central pixel of this object will<br>saturate the detector by 10x or more, and some (10-25)<br>adjacent are likely to saturate as well.  The saturated<br>pixels will cause persistence in images taken over several<br>hours after this observation.  Many observations do contain<br>a few stars with moderate saturation, but large numbers of<br>moderately saturated stars can complicate later analysis,<br>especially in the situation where large dithers are involved.<br><br>Extreme Saturation - The central pixel of this object reaches<br>100x saturation or more, and (25 or more) pixels will saturate as<br>well.  The saturated pixels will cause persistence in WFC3 IR<br>observations taken a few hours after this observation.  For a source<br>that saturates the central pixel by a factor of 100, more than 100<br>pixels can be affected.   While not a safety hazard, such stars<br>complicate later analysis, and should be avoided if possible,<br>especially if the object causing the saturation  is near the<br>center of the aperture.<br></html>";

    /**
     * Rows are only added by loadResults and only cleared by loadFilteredResults.
     */
    private final DefaultTableModel fTableModel;
    final SortedJTable fSortedTable;
    private final JPanel fDetailsPanel = new JPanel(new BorderLayout());

    final T fBotResultSummary;
    /**
     * Read by subclass getColumns, so it is assigned before configureTable runs in the
     * constructor.
     */
    protected final boolean fShowAllColumns;

    public BotDetailsDialogTable(T fBotResultSummary, boolean fShowAllColumns)
    {
        super();
        this.fBotResultSummary = fBotResultSummary;
        this.fShowAllColumns = fShowAllColumns;

        // Overriding isCellEditable to return false makes every cell read-only.
        fTableModel = new DefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        fSortedTable = new SortedJTable(fTableModel);
        // configureTable, restoreGuiConfig and getNotes all run here, before any subclass
        // constructor body, so their overrides must not rely on subclass instance fields.
        configureTable();
        fSortedTable.setName("Bright Object Details Table\n\n");
        restoreGuiConfig();

        JScrollPane scrollPane = new JScrollPane(fSortedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        		                                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Sets how far one arrow or wheel step scrolls: 15 pixels vertically, 10 horizontally.
        if (scrollPane.getVerticalScrollBar() != null)
        {
        	scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        }
        if (scrollPane.getHorizontalScrollBar() != null)
        {
        	scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        }

        // Ten-pixel struts on both sides pad the table; getTotalWidth adds the matching 20 pixels.
        Box tableBox = Box.createHorizontalBox();
        tableBox.add(Box.createHorizontalStrut(10));
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalStrut(10));

        Box notesBox = Box.createVerticalBox();
        notesBox.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), " NOTE(s) "));
        // The saturation link is added only for the WFC3 instrument with the IR detector, and sits
        // above the note text.
        if (isWfc3IR())
        {
            Box saturationBox = makeSaturationLink();
            saturationBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            notesBox.add(saturationBox);
        }

        // true asks for the detailed notes shown in the dialog; the Galex file header passes
        // false.
        String notes = getNotes(true);
        
        JLabel notesLabel = new JLabel(notes);
        notesLabel.setFont(notesLabel.getFont().deriveFont(Font.PLAIN));
        notesLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        notesBox.add(notesLabel);

        Box notesRowBox = Box.createHorizontalBox();
        notesRowBox.add(Box.createHorizontalStrut(10));
        notesRowBox.add(notesBox);
        notesRowBox.add(Box.createHorizontalStrut(10));

        Box panelBox = Box.createVerticalBox();
        panelBox.add(Box.createVerticalStrut(10));
        panelBox.add(notesRowBox);
        panelBox.add(Box.createVerticalStrut(10));

        // The table fills the centre and the notes panel sits along the bottom edge.
        fDetailsPanel.add(tableBox, BorderLayout.CENTER);
        fDetailsPanel.add(panelBox, BorderLayout.PAGE_END);
    }

    protected void configureTable()
    {
        // Hands this table's getColumns list, the sorted table and its model to
        // BotResultsPanel.configureTableFromBotColumns.
        BotResultsPanel.configureTableFromBotColumns(getColumns(), fSortedTable, fTableModel);
    }

    protected abstract void restoreGuiConfig();

    public SortedJTable getJTable()
    {
        return fSortedTable;
    }

    public Component getMainComponent()
    {
        return fDetailsPanel;
    }

    public int getTotalWidth()
    {
        // Sums every column width plus 20: the Galex default columns total 1265, giving 1285.
        int width = 0;
        for(BotResultsPanel.BotTableColumn column : getColumns()) { width += column.getColumnWidth(); }
        width += 20;
        return width;
    }

    private boolean isWfc3IR()
    {
        // Calling equals on the constant means a null instrument or detector just yields false.
        return "WFC3".equals(fBotResultSummary.getExposureParams().getInstrument())
                        && "IR".equals(fBotResultSummary.getExposureParams().getDetector());
    }

    private Box makeSaturationLink()
    {
        Box box = Box.createHorizontalBox();

        JLabel textLabel = new JLabel( "(1) Click here for Saturation Definitions");
        textLabel.setFont(textLabel.getFont().deriveFont(Font.PLAIN));
        box.add(textLabel);

        JLabel iconLabel = new JLabel(BotImages.fInfoIcon);
        // The info icon becomes a link through BotMainView.convertToHtmlLink, with SATURATION_TEXT
        // wrapped in its own label and a title string.
        BotMainView.convertToHtmlLink(iconLabel, new JLabel(SATURATION_TEXT), "Explanation of Saturation Levels", false);
        box.add(new JLabel(" "));
        box.add(iconLabel);

        return box;
    }

    public boolean hasRows()
    {
        // True once at least one result passed the filter in the last load.
        return fSortedTable.getRowCount() > 0;
    }

    protected void loadResults(List<K> results, BotDisplayFilter filter)
    {
        // Sort mode stays off while rows are appended and is turned back on only after the last
        // one.
        fSortedTable.setSortMode(false);
        if (results != null)
        {
            // Sort the Results before they are filtered
            List<K> sortedResults = Lists.newArrayList(results);
            Collections.sort(sortedResults, getOrdering());

            for (BotCatalogResult result : sortedResults)
            {
                // filter is dereferenced only here, so it may be null only when results is null or
                // empty.
                if (filter.checkFilter(result))
                {
                    // Cells follow getColumns order and hold each column's getRowEntry value,
                    // which need not be a String; the column's renderer formats it.
                    List rowValues = new ArrayList();
                    for (BotResultsPanel.BotTableColumn column : getColumns())
                    {
                        rowValues.add(column.getRowEntry(result));
                    }

                    fTableModel.addRow(rowValues.toArray());
                }
            }
        }
        fSortedTable.setSortMode(true);
    }

    // Return an ordering that suits the Summary in question...
    protected abstract Comparator<? super K> getOrdering();

    protected void loadFilteredResults(BotDisplayFilter filter) {
        // A null summary leaves the table empty after the clear; otherwise its full result list is
        // reloaded through the filter.
        fSortedTable.removeAll();
        fTableModel.setNumRows(0);
        if(fBotResultSummary != null) {
            this.loadResults(fBotResultSummary.getResults(), filter);
        }
        fSortedTable.repaint();
    }

    public abstract void saveGuiConfig();

    /**
     *  Returns the note text shown for this table.
     */
    protected abstract String getNotes(boolean includeDetails);

    /**
     * The same list sets the row layout in loadResults and the width in getTotalWidth.
     */
    public abstract List<BotResultsPanel.BotTableColumn<? super K>> getColumns();
}
