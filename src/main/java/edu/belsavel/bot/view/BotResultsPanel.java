/*
 * Abstract Swing panel that shows bright-object result summaries in a read-only sorted table,
 * together with the button callbacks that act on that table. Subclasses supply the columns, the
 * label text, the executor, the details dialog and the summaries for a selection. updateDisplay
 * asks getSummariesForContext for summaries and stores them in fSummaryVector. loadSummaryVector
 * then clears the model, sorts a copy by visit then exposure, and adds one row per summary, with
 * each cell built by getColumns. The details callback reads identifying cells back out of the
 * selected row and looks up the matching summary in fSummaryVector, so the table and that list
 * must stay in step.
 */
package edu.belsavel.bot.view;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.bot.tool.BotCatalog;
import edu.belsavel.bot.tool.BotCatalogFieldResult;
import edu.belsavel.bot.tool.BotCatalogResultSummary;
import edu.belsavel.bot.tool.BotComputationExecutor;
import edu.belsavel.bot.tool.BotExposureParams;
import edu.belsavel.bot.tool.BotFileFilter;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotGalexResult.Concern;
import edu.belsavel.bot.tool.BotPrintUtilities;
import edu.belsavel.bot.tool.BotResultSummary;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class BotResultsPanel<T extends BotCatalogResultSummary<?>> {

    /**
     * Sort by Visit Number then Exposure Number.  This order should always be used for the
     * BOS table, to facilitate comparison of results between different computations, e.g.,
     * without proper motion to with proper motion.
     */
    private static final Comparator<BotCatalogResultSummary> SUMMARY_SORTER = Ordering.from(BotCatalogResultSummary.VISIT_SORTER).compound(BotCatalogResultSummary.EXPOSURE_SORTER);

    /** Static classes defining the columns that will be in all summary tables. */
    static protected final BotCatalogResultSummaryColumn STATUS_COLUMN = new BotCatalogResultSummaryColumn("Status", 85, Alignment.LEFT) {

        @Override
        public String getRowEntry(BotCatalogResultSummary summary) {
            return summary.getStatus();
        }
    };
    /**
     * Visit number, exposure number, config and exposure name are all read from the summary's
     * exposure params, so these columns work for any catalog summary type.
     */
    static protected final BotCatalogResultSummaryColumn VISIT_NUM_COLUMN = new BotCatalogResultSummaryColumn("Visit #", 50, Alignment.RIGHT) {

        @Override
        public String getRowEntry(BotCatalogResultSummary summary) {
            return summary.getExposureParams().getVisitNumber();
        }
    };
    static protected final BotCatalogResultSummaryColumn EXP_NUM_COLUMN = new BotCatalogResultSummaryColumn("Exp. #", 50, Alignment.RIGHT) {

        @Override
        public String getRowEntry(BotCatalogResultSummary summary) {
            return summary.getExposureParams().getExposureNumber();
        }
    };
    static protected final BotCatalogResultSummaryColumn CONFIG_COLUMN = new BotCatalogResultSummaryColumn("Config", 85, Alignment.LEFT) {

        @Override
        public String getRowEntry(BotCatalogResultSummary summary) {
            return summary.getExposureParams().getConfig();
        }
    };

    static protected final BotCatalogResultSummaryColumn EXP_NAME_COLUMN = new BotCatalogResultSummaryColumn("Exposure Name", 160, Alignment.LEFT) {

        @Override
        public String getRowEntry(BotCatalogResultSummary summary) {
            return summary.getExposureParams().getExposureName();
        }
    };
    /**
     * Concern columns show integer counts from the summary's counts object, and take their header
     * and tooltip from the concern's own user and tooltip text.
     */
    static protected final BotCatalogResultSummaryColumn HEALTH_COLUMN = new ConcernColumn(Concern.HEALTH_SAFETY, 85, Alignment.RIGHT);
    static protected final BotCatalogResultSummaryColumn SCIENCE_COLUMN = new ConcernColumn(Concern.SCIENCE, 85, Alignment.RIGHT);
    static protected final BotCatalogResultSummaryColumn SAFE_COLUMN = new ConcernColumn(Concern.SAFE, 85, Alignment.RIGHT);
    static protected final BotCatalogResultSummaryColumn UNKNOWN_COLUMN = new ConcernColumn(Concern.UNKNOWN, 85, Alignment.RIGHT);
    /**
     * A null concern gives the header "Total" and tooltip "Total number of objects", and passes
     * null to getConcernCount for the cell value.
     */
    static protected final BotCatalogResultSummaryColumn TOTAL_COLUMN = new ConcernColumn(null, 85, Alignment.RIGHT);

    /**
     * Stays null until updateDisplay stores the subclass's summaries here. showFieldRatePopup and
     * getBotResultSummary both read it, so they depend on updateDisplay having run with a non-null
     * selection.
     */
    protected List<T> fSummaryVector = null;

    private final Box fMainComponent = Box.createVerticalBox();

    protected final SortedJTable fSortedTable;
    protected final DefaultTableModel fTableModel;
    protected final BotTool fBotTool;

    // parameters for table display:
    private final int fSortColumn = BotResultSummary.COLUMN_VISIT_NUMBER;
    private final int fSortType = 0;

    private final ImageIcon fTabIcon;
    // fields for settings on the table display
    protected boolean fShowAllMagnitudes = false;
    protected boolean fShowAllSurveys = false;

    static int nHowMany = 0;

    /**
     * Builds a vertical box holding a label row, then the scrollable table, then a 3-pixel strut.
     * getSummaryLabelText and getColumns are called from here, so subclass overrides run before
     * the subclass's own field initialisers and must not depend on them.
     */
    public BotResultsPanel(BotTool botTool, ImageIcon tabIcon) {

        fBotTool = botTool;
        fTabIcon = tabIcon;

        // Overriding isCellEditable makes every cell read-only, so the table only ever changes
        // through setNumRows and addRow.
        fTableModel = new DefaultTableModel() {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        fSortedTable = new SortedJTable(fTableModel);

        JLabel selectedTargetsLabel = new JLabel(getSummaryLabelText());

        Box displayBox = Box.createHorizontalBox();

        displayBox.add(Box.createHorizontalStrut(10));
        displayBox.add(selectedTargetsLabel);
        displayBox.add(Box.createHorizontalGlue());

        // creates scrollable table
        configureTableFromBotColumns(getColumns(), fSortedTable, fTableModel);

        fSortedTable.setName("Bright Object Summary Table\n\n");
        // Single selection matters because detailsButtonPressed only ever reads the one row
        // returned by getSelectedRow.
        fSortedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fSortedTable.setSortColumn(fSortColumn);
        fSortedTable.setSortType(fSortType);

        JScrollPane scrollPane = new JScrollPane(fSortedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Unit increments are in pixels per scroll step: 15 vertically and 10 horizontally.
        if (scrollPane.getVerticalScrollBar() != null) {
            scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        }

        if (scrollPane.getHorizontalScrollBar() != null) {
            scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        }

        // creates centered table box
        Box centerBox = Box.createHorizontalBox();
        centerBox.add(Box.createHorizontalStrut(10));
        centerBox.add(scrollPane);
        centerBox.add(Box.createHorizontalStrut(10));

        fMainComponent.add(displayBox);
        fMainComponent.add(centerBox);
        fMainComponent.add(Box.createVerticalStrut(3));

    }

    /**
     * Returns the icon shown in this panel's tab.
     */
    public ImageIcon getTabIcon() {
        return fTabIcon;
    }

    /**
     * Used once, for the label above the table in the constructor.
     */
    abstract String getSummaryLabelText();

    /**
     * The executor is handed to the tool by updateButtonPressed, which starts the asynchronous
     * check.
     */
    abstract BotComputationExecutor<T, ?> getExecutor();

    public Box getMainComponent() {
        return fMainComponent;
    }

    public void addTableSelectionListener(ListSelectionListener listener) {
        fSortedTable.getSelectionModel().addListSelectionListener(listener);
    }

    protected abstract BotCatalog getRenderedCatalog();

    /**
     * Loads the table with the given summaries, sorted by visit number then exposure number.
     * @param summaries A List of BotResultSummary objects.
     */
    final protected void loadSummaryVector(List<T> summaries) {
        // Clearing the rows happens first, so a null or empty list leaves the table empty rather
        // than showing earlier results.
        fSortedTable.removeAll();
        fTableModel.setNumRows(0);

        if ((summaries == null) || summaries.isEmpty()) {
            return;
        }

        // Sorting a copy leaves the caller's list in its own order. The copy is typed as the raw
        // summary class so that SUMMARY_SORTER can be applied to it.
        List<BotCatalogResultSummary> summaryCopy = Lists.newArrayList(summaries);
        Collections.sort(summaryCopy, SUMMARY_SORTER);

        // Rows are added with the table's sort mode off, and sort mode is switched back on only
        // after all rows are in.
        fSortedTable.setSortMode(false);

        final List<String> popupTips = new Vector<>();
        for (BotCatalogResultSummary catalogSummary : summaryCopy) {
            BotCatalogResultSummary tempResultSummary = (BotCatalogResultSummary) catalogSummary;
            // Every element came from the List<T> argument, so the cast back to T holds.
            Object[] rowData = getRowData((T) tempResultSummary);
            fTableModel.addRow(rowData);
            popupTips.addAll(getPopupTextForRow((T) tempResultSummary));
        }

        fSortedTable.setSortMode(true);

    }

    /**
     * Show a popup that enumerates all the non-safe fields in the Report.
     */
    protected void showFieldRatePopup() {

        // Requires fSummaryVector to be non-null. Tips follow the same visit-then-exposure order
        // as the table rows.
        List<BotCatalogResultSummary> summaryCopy = Lists.newArrayList(fSummaryVector);
        Collections.sort(summaryCopy, SUMMARY_SORTER);

        final List<String> popupTips = new Vector<>();
        for (BotCatalogResultSummary catalogSummary : summaryCopy) {
            BotCatalogResultSummary tempResultSummary = (BotCatalogResultSummary) catalogSummary;
            popupTips.addAll(getPopupTextForRow((T) tempResultSummary));
        }

        // No dialog appears when there are no summaries or when every field result is SAFE.
        if (!popupTips.isEmpty()) {
            // A one-column GridLayout stacks one label per tip. The 900x500 preferred size fixes
            // the initial viewport, and longer lists scroll.
            JPanel panelForScrollPane = new JPanel(new GridLayout(popupTips.size(), 1));
            for (String tip : popupTips) {
                panelForScrollPane.add(new JLabel(tip));
            }
            JScrollPane scrollPane = new JScrollPane(panelForScrollPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(new Dimension(900, 500));

            showResizableOptionDialog(null, scrollPane, "Unsafe Field Results Encountered", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
        }
    }

    /**
     * Produces one line for each field result whose concern is not SAFE. For example, exposure
     * name "ib1" in visit "01" gives "ib1(Visit 01) - " followed by getReason(false). A summary
     * whose fields are all SAFE yields an empty collection.
     */
    protected final Collection<String> getPopupTextForRow(T summary) {
        List<String> popupTips = new ArrayList<>();
        for (BotCatalogFieldResult fieldResult : summary.getFieldResults()) {
            BotExposureParams exposureParams = summary.getExposureParams();
            if (fieldResult.getConcernEnum() != Concern.SAFE) {
                popupTips.add(exposureParams.getExposureName()
                        + "(Visit "
                        + exposureParams.getVisitNumber() + ") - "
                        + fieldResult.getReason(false));
            }
        }
        return popupTips;
    }

    /**
     * Builds one cell per column, in getColumns order. This must match the header order that
     * configureTableFromBotColumns set, so getColumns has to return the same list each time.
     */
    protected final Object[] getRowData(T tempResultSummary) {
        List<Object> rowData = new ArrayList<>();
        for (BotTableColumn column : getColumns()) {
            rowData.add(column.getRowEntry(tempResultSummary));
        }
        return rowData.toArray();
    }

    /**
     * Shows a resizable option dialog; in batch mode the message is printed instead.
     */
    public static void showResizableOptionDialog(Component parent, Object msg, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException {
        // In batch mode only the message's string form is printed and no window is created.
        // Otherwise the dialog from createDialog is modal, so setVisible blocks until the user
        // closes it, and dispose then releases it.
        if (TinaOptionPane.sIsBatch) {
            System.out.println("Message: " + msg);
        } else {
            JOptionPane optionPane = new JOptionPane(msg, messageType, optionType, icon, options, initialValue);
            // Setting the initial value before creating the dialog, and calling selectInitialValue
            // before showing it, gives focus to that option when the dialog opens.
            optionPane.setInitialValue(initialValue);
            JDialog dialog = optionPane.createDialog(
                    parent,
                    title);
            dialog.setResizable(true);
            optionPane.selectInitialValue();
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    /////////////////////////////////  CALLBACKS FOR BUTTTONS TO HOOK TO  /////////////////////////////////////
    protected abstract List<T> getSummariesForContext(List<TinaDocumentElement> selectedElements);

    /**
     * Clears the table, then reloads it from getSummariesForContext. A null selection or a null
     * result leaves the table empty. A null selection also leaves fSummaryVector holding its
     * previous list.
     */
    public final void updateDisplay(List<TinaDocumentElement> selectedElements) {

        fSortedTable.removeAll();
        fTableModel.setNumRows(0);

        // get summaries and set in fSummaryVector in separate method.
        if (selectedElements != null) {
            fSummaryVector = getSummariesForContext(selectedElements);
            // Now load the vector
            if (fSummaryVector != null) {
                loadSummaryVector(fSummaryVector);
                // Selecting row 0 whenever rows exist fires the selection listeners added through
                // addTableSelectionListener.
                if (fTableModel.getRowCount() > 0) {
                    fSortedTable.getSelectionModel().addSelectionInterval(0, 0);
                }
            }
        }
        fSortedTable.revalidate();
    }

    /**
     * Only starts the computation with this panel's executor. Results reach the table later,
     * through updateDisplay.
     */
    public final void updateButtonPressed() {
        fBotTool.doBrightObjectCheckingAsynchronously(getExecutor());
    }

    /**
     * Get the BotResultSummary object for the specified summary values
     */
    protected final T getBotResultSummary(String aVisitNum, String anExposureNum, String anExposureName) {
        // Does a linear scan and returns the first summary whose visit number, exposure number and
        // exposure name all match after trimming, ignoring case. If nothing matches, or
        // fSummaryVector is null, it throws NullPointerException with the three values in the
        // message.
        T botSummary = null;
        if (fSummaryVector != null) {
            for (BotCatalogResultSummary summary : fSummaryVector) {
                if (stringsAreCaseInsensitiveEqualsAfterTrimming(summary.getExposureParams().getVisitNumber(), aVisitNum)
                        && stringsAreCaseInsensitiveEqualsAfterTrimming(summary.getExposureParams().getExposureNumber(), anExposureNum)
                        && stringsAreCaseInsensitiveEqualsAfterTrimming(summary.getExposureParams().getExposureName(), anExposureName)) {
                    botSummary = (T) summary;
                    break;
                }
            }
        }

        if (botSummary != null) {
            return botSummary;
        } else {
            throw new NullPointerException("Couldn't find Summary with Visit # = "
                    + aVisitNum
                    + " Exposure # = "
                    + anExposureNum
                    + " Exposure Name = "
                    + anExposureName);
        }
    }

    /**
     * Two nulls count as equal, but null never equals a string. For example, " 01 " and "01"
     * match, and "ABC" and "abc" match.
     */
    private static boolean stringsAreCaseInsensitiveEqualsAfterTrimming(String string1, String string2) {

        if ((string1 == null) || (string2 == null)) {
            return string1 == string2;
        }
        string1 = string1.trim();
        string2 = string2.trim();

        return string1.equalsIgnoreCase(string2);
    }

    public void saveButtonPressed() {
        // Stays empty when there is no controller, context, current document or document file, so
        // the save dialog then gets no default name.
        String defaultFileName = "";
        if ((BotTool.getSingleInstance().getTinaController() != null)
                && (BotTool.getSingleInstance().getTinaController().getContext() != null)
                && (BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument() != null)
                && (BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile() != null)) {
            String fileName = BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile().getAbsolutePath();
            if ((fileName != null) && (fileName.length() > 0)) {
                // Replace the file's extension, ignoring dots in directory names
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex > fileName.lastIndexOf(File.separatorChar)) {
                    fileName = fileName.substring(0, dotIndex);
                }
                defaultFileName = fileName + ".bos";
            }
        }
        // Passes the table itself, so what gets saved is drawn from the table's contents.
        BotFileWriter.saveAs(new BotFileFilter("Bright Object Summary Files \"*.bos\"", ".bos", defaultFileName), null, fSortedTable);
    }

    public void printButtonPressed() {
        BotPrintUtilities.printComponent(fSortedTable, "Bright Object Summary");
    }

    public void detailsButtonPressed() {
        // A value of -1 means nothing is selected, and then nothing happens. The fixed
        // COLUMN_VISIT_NUMBER, COLUMN_EXPOSURE_NUMBER and COLUMN_EXPOSURE_NAME indices only pick
        // the right cells if getColumns places those columns at those positions.
        int tableRow = fSortedTable.getSelectedRow();
        if (tableRow >= 0) {
            Object visitNumberObj = fSortedTable.getValueAt(tableRow, BotResultSummary.COLUMN_VISIT_NUMBER);
            Object exposureNumberObj = fSortedTable.getValueAt(tableRow, BotResultSummary.COLUMN_EXPOSURE_NUMBER);
            Object exposureNameObj = fSortedTable.getValueAt(tableRow, BotResultSummary.COLUMN_EXPOSURE_NAME);
            if ((visitNumberObj != null) && (exposureNumberObj != null) && (exposureNameObj != null)) {
                T summary = getBotResultSummary(visitNumberObj.toString(), exposureNumberObj.toString(), exposureNameObj.toString());
                launchBotDetailsDialog(summary);
            }
        }

    }

    ////////////////////   HERE THERE BE WIDGETS  ////////////////////
    /**
     * Shows the details dialog for the given summary.
     * @param summary
     */
    protected void launchBotDetailsDialog(final T summary) {

        // Run this in the EventQueue to ensure that it gets run on the appropriate thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Building, packing and showing the dialog all happen inside invokeLater, so the
                // subclass's makeDetailsDialog runs on the event dispatch thread.
                BotDetailsDialog dialog = makeDetailsDialog(summary);
                dialog.pack();
                dialog.setVisible(true);
            }
        });
    }

    abstract BotDetailsDialog makeDetailsDialog(final T summary);

    /**
     * Called once at construction and again for every row in getRowData, so the list, its order
     * and each header must be the same on every call.
     */
    abstract List<BotTableColumn<? super T>> getColumns();

    /**
     * The columns are matched to the table by header text. table.getColumn finds a column by
     * identifier, so each header must be distinct for each width and renderer to reach its own
     * column.
     */
    public static <T> void configureTableFromBotColumns(List<BotTableColumn<? super T>> columns, JTable table, DefaultTableModel tableModel) {

        List<String> identifiers = new ArrayList<>();
        for (BotTableColumn column : columns) {
            identifiers.add(column.getHeader());
        }
        // setColumnIdentifiers rebuilds the table's columns from the model. That is why widths and
        // renderers are only set after this call.
        tableModel.setColumnIdentifiers(identifiers.toArray());

        for (BotTableColumn column : columns) {
            table.getColumn(column.getHeader()).setPreferredWidth(column.getColumnWidth());
        }

        // Resizing one column takes the space from the columns to its right, leaving the total
        // width unchanged.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        for (BotTableColumn column : columns) {
            TableColumn tableColumn = table.getColumn(column.getHeader());

            tableColumn.setCellRenderer(column.getRenderer());
            tableColumn.setHeaderRenderer(column.getHeaderRenderer());
        }
    }

    public abstract Box createSettingsComponent();

    /**
     * getRowEntry gives the value stored in a table cell. getRowEntryAsString gives the text form
     * of the same entry.
     */
    public static interface BotTableColumn<T> {

        public int getColumnWidth();

        public String getHeader();

        public Object getRowEntry(T summary);

        public String getRowEntryAsString(T summary);

        public TableCellRenderer getRenderer();

        public TableCellRenderer getHeaderRenderer();
    }

    /**
     * Holds the header text, preferred width and an optional header tooltip. The two-argument
     * constructor leaves the tooltip null.
     */
    public static abstract class AbstractBotTableColumn<T> implements BotTableColumn<T> {

        private final String fHeader;

        private final int fWidth;

        private final String fToolTipText;

        public AbstractBotTableColumn(String header, int width) {
            this(header, null, width);
        }

        public AbstractBotTableColumn(String header, String toolTip, int width) {
            fHeader = header;
            fToolTipText = toolTip;
            fWidth = width;
        }

        // Be definitional to make sure that all subclasses implement getRowEntry.
        @Override
        public abstract Object getRowEntry(T summary);

        @Override
        public int getColumnWidth() {
            return fWidth;
        }

        @Override
        public String getHeader() {
            return fHeader;
        }

        /**
         * A new renderer is built on each call. It centres the header text and carries this
         * column's tooltip.
         */
        @Override
        public TableCellRenderer getHeaderRenderer() {
            DefaultTableCellRenderer result = new UIResourceTableCellRenderer();
            result.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            result.setToolTipText(fToolTipText);
            return result;
        }

        @Override
        public String toString() {
            return "Column: " + getHeader();
        }
    }

    /**
     * Maps each constant to the JLabel alignment value that setHorizontalAlignment expects.
     */
    enum Alignment {
        LEFT(JLabel.LEFT),
        RIGHT(JLabel.RIGHT);

        private final int fAlign;

        Alignment(int alignment) {
            fAlign = alignment;
        }

        public int asSwingInt() {
            return fAlign;
        }
    }

    // Header renderer that takes its colors, font and border from the table header.
    private static class UIResourceTableCellRenderer
            extends DefaultTableCellRenderer implements UIResource {

        public UIResourceTableCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (table != null) {
                JTableHeader header = table.getTableHeader();
                if (header != null) {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                }
            }

            // A null header value is shown as empty text. The border comes from the
            // look-and-feel's "TableHeader.cellBorder" entry.
            setText((value == null) ? "" : value.toString());
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));

            return this;
        }
    }

    /**
     * Base for columns that read any catalog summary. Each getRenderer call returns a new
     * BackgroundColorRenderer aligned by fAlign.
     */
    private static abstract class BotCatalogResultSummaryColumn extends AbstractBotTableColumn<BotCatalogResultSummary> {

        private final Alignment fAlign;

        public BotCatalogResultSummaryColumn(String header, int width, Alignment align) {
            this(header, null, width, align);
        }

        public BotCatalogResultSummaryColumn(String header, String toolTip, int width, Alignment align) {
            super(header, toolTip, width);
            fAlign = align;
        }

        @Override
        public TableCellRenderer getRenderer() {
            BackgroundColorRenderer x = new BackgroundColorRenderer();
            x.setHorizontalAlignment(fAlign.asSwingInt());
            return x;
        }

        // Be definitional
        @Override
        public abstract Object getRowEntry(BotCatalogResultSummary summary);

        /**
         * Calls toString on the entry, so getRowEntry must not return null for this method to
         * succeed.
         */
        @Override
        public String getRowEntryAsString(BotCatalogResultSummary summary) {
            return getRowEntry(summary).toString();
        }

    }

    private static class ConcernColumn extends BotCatalogResultSummaryColumn {

        private final Concern fConcern;

        public ConcernColumn(Concern concern, int width, Alignment align) {
            super((concern == null) ? "Total" : concern.getUserText(), (concern == null) ? "Total number of objects" : concern.getToolTipText(), width, align);
            fConcern = concern;
        }

        @Override
        public final Integer getRowEntry(BotCatalogResultSummary summary) {
            // fConcern is null for the Total column, and that null is what getConcernCount
            // receives.
            return summary.getCounts().getConcernCount(fConcern);
        }

    }
}
