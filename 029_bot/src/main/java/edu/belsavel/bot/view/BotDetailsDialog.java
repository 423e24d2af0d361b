package edu.belsavel.bot.view;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCounts;
import edu.belsavel.bot.tool.BotFieldResult;
import edu.belsavel.bot.tool.BotFileFilter;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotFormatter;
import edu.belsavel.bot.tool.BotResult;
import edu.belsavel.bot.tool.BotResultSummary;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.bot.tool.BotPrintUtilities;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Displays Bright object tool (BOT) results.
 *
 */
public class BotDetailsDialog extends JFrame {

    protected JPanel fMainPanel = null;
    protected JButton fPrintButton = null;
    protected JButton fSaveButton = null;
    protected JButton fSaveVOTButton = null;
    protected JButton fDoneButton = null;
    protected DefaultTableModel fTableModel = null;
    protected SortedJTable fSortedTable = null;
    protected BotResultSummary fBotResultSummary = new BotResultSummary();
    protected BotDisplayFilterBox fBotDisplayFilterBox = new BotDisplayFilterBox();
    protected Box fFieldBoxGroup = null;
    protected boolean fTestMode = false;
    /**
     * Static, so the last sort column and order are shared by all dialogs. onCancel saves them and
     * the next dialog's createCenterComponent applies them.
     */
    protected static int fSortColumn = BotResult.COLUMN_OBJECT_ID;
    protected static int fSortType = 0;
    /**
     * Notes 1 and 2 always apply. getNotes appends note 3 only for instruments whose name starts
     * with "NIC".
     */
    protected static final String sNote1and2 = "(1) Spectral types designated **O5** and **M2** are assumed types due to incomplete Catalog information.\n" +
            "    They are chosen to give the worst case (highest) count rates for the ultraviolet and infrared detectors, respectively.\n" +
            "(2) Magnitudes enclosed in []'s are inferred from neighboring stars.\n";
    protected static final String sNote3_NicmosOnly = "(3) CAUTION: this tool does not check for IMAGE PERSISTENCE caused by bright objects in the field of view.\n";

    public BotDetailsDialog(BotResultSummary botResultSummary) {
        this(botResultSummary, false);
    }

    public BotDetailsDialog(BotResultSummary botResultSummary, boolean testMode) {
        super();
        fTestMode = testMode;
        init(botResultSummary);
    }

    /**
     * The order matters. createGui builds the table, the field box group and the buttons that
     * updateGui and initDialogListeners use. The title assumes the summary has exposure params.
     */
    protected void init(BotResultSummary botResultSummary) {
        fBotResultSummary = botResultSummary;
        createGui();
        updateGui();
        initDialogListeners();
        setContentPane(fMainPanel);
        setTitle("BOT Details: " + fBotResultSummary.getBotExposureParams().getConfig() + " - " +
                fBotResultSummary.getBotExposureParams().getExposureName());
    }

    protected void createGui() {
        fMainPanel = new JPanel();
        fMainPanel.setLayout(new BorderLayout());
        Box headerBox = createHeaderComponent();
        Component centerBox = createCenterComponent();
        Box bottomBox = createBottomComponent();
        fMainPanel.add(headerBox, BorderLayout.PAGE_START);
        fMainPanel.add(centerBox, BorderLayout.CENTER);
        fMainPanel.add(bottomBox, BorderLayout.PAGE_END);
        // Preferred width comes from the combined column widths; the height is fixed at 700.
        fMainPanel.setPreferredSize(new Dimension(BotResult.getTotalWidth(), 700));
    }

    protected void updateGui() {
        BotDisplayFilter filter = fBotDisplayFilterBox.getFilter();
        loadFilteredResults(filter);
        BotCounts counts = fBotResultSummary.getCounts();
        fBotDisplayFilterBox.updateCounts(counts);
        updateButtons();
        fMainPanel.setEnabled(true);
    }

    protected Box createHeaderComponent() {
        Box box = Box.createVerticalBox();
        JLabel title = new JLabel("Bright Object Details");
        JLabel subTitle = new JLabel("");
        Box leftBox = fBotDisplayFilterBox.createFilterBox(this);
        fFieldBoxGroup = Box.createVerticalBox();
        Box rightBox = createParamsBox();

        // All three header boxes are aligned to the bottom so they line up along one baseline.
        leftBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        fFieldBoxGroup.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        rightBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        Box titleBox = Box.createHorizontalBox();
        titleBox.add(Box.createHorizontalGlue());
        titleBox.add(title);
        titleBox.add(Box.createHorizontalGlue());
        Box topBox = Box.createHorizontalBox();
        topBox.add(Box.createHorizontalStrut(10));
        topBox.add(leftBox);
        topBox.add(Box.createHorizontalGlue());
        topBox.add(fFieldBoxGroup);
        topBox.add(Box.createHorizontalGlue());
        topBox.add(rightBox);
        topBox.add(Box.createHorizontalStrut(10));

        box.add(Box.createVerticalStrut(10));
        box.add(titleBox);
        if (AptController.isBelsavelMode())
            box.add(subTitle);
        box.add(Box.createVerticalStrut(10));
        box.add(topBox);
        box.add(Box.createVerticalStrut(10));
        return box;
    }

    /**
     * Reloads only the visible rows. Unlike updateGui, it does not refresh counts or button
     * states.
     */
    public void filterBoxChanged() {
        BotDisplayFilter filter = fBotDisplayFilterBox.getFilter();
        loadFilteredResults(filter);
    }

    protected Component createCenterComponent() {
        JPanel mainBox = new JPanel(new BorderLayout());
        Box box = Box.createHorizontalBox();
        String[] columnHeaders = BotResult.getColumnHeaders();
        // Rows are read-only; the model is refilled from the summary on every filter change.
        fTableModel = new DefaultTableModel() {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        fTableModel.setColumnIdentifiers(columnHeaders);
        // If a table already exists, it is cleaned up before it is replaced.
        if (fSortedTable != null) {
            fSortedTable.cleanUp();
            fSortedTable = null;
        }
        fSortedTable = new SortedJTable(fTableModel);
        fSortedTable.setName("Bright Object Details Table\n\n");
        setColumnWidths();
        setColumnRenderers();
        // Restores the sort saved by the last dialog closed.
        fSortedTable.setSortColumn(fSortColumn);
        fSortedTable.setSortType(fSortType);

        JScrollPane scrollPane = new JScrollPane(fSortedTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        if (scrollPane.getVerticalScrollBar() != null) {
            scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        }
        if (scrollPane.getHorizontalScrollBar() != null) {
            scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        }
        box.add(Box.createHorizontalStrut(10));
        box.add(scrollPane);
        box.add(Box.createHorizontalStrut(10));

        // The HTML form keeps the notes' line breaks inside the JLabel.
        String notes = getNotes(true);
        JLabel notesLabel = new JLabel(notes);
        Box notesBox = Box.createHorizontalBox();
        notesBox.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), " NOTE(s) "));
        notesBox.add(notesLabel);

        Box gbox = Box.createHorizontalBox();
        gbox.add(Box.createHorizontalStrut(10));
        gbox.add(notesBox);
        gbox.add(Box.createHorizontalStrut(10));

        Box vnoteBox = Box.createVerticalBox();
        vnoteBox.add(Box.createVerticalStrut(10));
        vnoteBox.add(gbox);
        vnoteBox.add(Box.createVerticalStrut(10));

        mainBox.add(box, BorderLayout.CENTER);
        mainBox.add(vnoteBox, BorderLayout.PAGE_END);
        return mainBox;
    }

    protected void setColumnWidths() {
        String[] columnHeaders = BotResult.getColumnHeaders();
        int[] columnWidths = BotResult.getColumnWidths();
        // Widths are applied only when headers and widths both have COLUMN_COUNT entries;
        // otherwise the defaults stay. Columns are looked up by header text, so headers must be
        // unique.
        if (columnHeaders.length == BotResult.COLUMN_COUNT && columnWidths.length == BotResult.COLUMN_COUNT) {
            for (int index = 0; index < BotResult.COLUMN_COUNT; index++) {
                String columnName = columnHeaders[index];
                TableColumn column = fSortedTable.getColumn(columnName);
                column.setPreferredWidth(columnWidths[index]);
            }
        }
        fSortedTable.setAutoResizeMode(SortedJTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    protected void setColumnRenderers() {
        DefaultTableCellRenderer renderer = null;
        // The concern column shows an icon; every column takes the alignment BotResult gives for
        // its index.
        for (int index = 0; index < fSortedTable.getColumnCount(); index++) {
            if (index == BotResult.COLUMN_CONCERN) {
                renderer = new ImageIconRenderer();
            } else {
                renderer = new DefaultTableCellRenderer();
            }
            renderer.setHorizontalAlignment(BotResult.getColumnAlignment(index));
            fSortedTable.getColumnModel().getColumn(index).setCellRenderer(renderer);
        }
    }

    protected void addFieldBox(BotFieldResult fieldResult) {
        FieldBox fieldBox = new FieldBox();
        fieldBox.setEnabled(true);
        fieldBox.fFieldLabel.setText(fieldResult.getReason(true));
        fieldBox.fFieldIcon.setIcon(BotImages.getConcernIcon(fieldResult.getConcern()));
        fFieldBoxGroup.add(fieldBox);
    }

    protected Box createParamsBox() {
        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), "Exposure Parameters"));
        // Names and values are parallel arrays. An entry with a null or empty name is skipped
        // together with its value.
        String names[] = fBotResultSummary.getBotExposureParams().getNamesArray();
        String values[] = fBotResultSummary.getBotExposureParams().getValuesArray();
        Vector vec = new Vector();
        for (int index = 0; index < names.length; index++) {
            if (names[index] != null && names[index].length() > 0) {
                JLabel name = new JLabel(names[index], SwingConstants.TRAILING);
                JLabel value = new JLabel(values[index]);
                Font font = value.getFont();
                Font newFont = font.deriveFont(Font.PLAIN);
                value.setFont(newFont);
                name.setLabelFor(value);
                vec.add(name);
                vec.add(value);
            }
        }
        // vec holds name/value pairs, so there are size/2 rows of 2 columns. For example, 5 named
        // params give 10 labels, laid out as 5 rows.
        JPanel panel = SpringLayoutUtilities.createSpringPanel(vec, vec.size() / 2, 2);
        box.add(panel);
        return box;
    }

    protected Box createBottomComponent() {
        Box box = Box.createVerticalBox();
        fPrintButton = new JButton("Print...");
        fPrintButton.setToolTipText("Print BOT Results");
        // Print and both save buttons start disabled until updateGui finds rows.
        fPrintButton.setEnabled(false);

        fSaveButton = new JButton("Save To File...");
        fSaveButton.setToolTipText("Save BOT Results to CSV File");
        fSaveButton.setEnabled(false);

        fSaveVOTButton = new JButton("Save To VOT File...");
        fSaveVOTButton.setToolTipText("Save BOT Results to VOTable File");
        fSaveVOTButton.setEnabled(false);

        fDoneButton = new JButton("Done");
        fDoneButton.setToolTipText("Cancel Dialog");
        fDoneButton.setEnabled(true);

        box.add(Box.createVerticalStrut(10));
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(fPrintButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(fSaveButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        // The VOTable button is only added to the layout when the property is set. It is still
        // created and enabled or disabled like the others.
        if (BotTool.getBotVoTableProperty()) {
            buttonBox.add(fSaveVOTButton);
            buttonBox.add(Box.createHorizontalStrut(5));
        }
        buttonBox.add(fDoneButton);
        buttonBox.add(Box.createHorizontalGlue());
        box.add(buttonBox);
        box.add(Box.createVerticalStrut(10));
        return box;
    }

    protected void updateButtons() {
        // Counts the rows left after filtering, so the buttons track what is visible, not the
        // whole summary.
        boolean resultsFound = fSortedTable != null ? fSortedTable.getRowCount() > 0 : false;
        fDoneButton.setEnabled(true);
        fPrintButton.setEnabled(resultsFound);
        fSaveButton.setEnabled(resultsFound);
        fSaveVOTButton.setEnabled(resultsFound);
    }

    protected void loadFilteredResults(BotDisplayFilter filter) {
        // Clears both the table's child components and every data row before refilling.
        fSortedTable.removeAll();
        fTableModel.setNumRows(0);
        if (fBotResultSummary != null) {
            loadResults(fBotResultSummary.getResults(), filter);
            loadFieldResults(fBotResultSummary.getFieldResults());
        }
        fSortedTable.repaint();
    }

    protected void loadResults(Vector results, BotDisplayFilter filter) {
        // Sorting is switched off while rows are added and switched back on afterwards.
        fSortedTable.setSortMode(false);
        if (results != null && results.size() > 0) {
            BotResult botResult = null;
            for (int index = 0; index < results.size(); index++) {
                Object object = results.get(index);
                // Entries that are not BotResult are ignored, as are results the filter rejects.
                if (object instanceof BotResult) {
                    botResult = (BotResult) object;
                    if (filter.checkFilter(botResult)) {
                        Object[] rowData = botResult.getRowData();
                        fTableModel.addRow(rowData);
                    }
                }
            }
        }
        fSortedTable.setSortMode(true);
    }

    protected void loadFieldResults(Vector fieldResults) {
        fFieldBoxGroup.removeAll();
        if (fieldResults != null && fieldResults.size() > 0) {
            for (int index = 0; index < fieldResults.size(); index++) {
                Object object = (Object) fieldResults.get(index);
                if (object instanceof BotFieldResult) {
                    BotFieldResult fieldResult = (BotFieldResult) object;
                    addFieldBox(fieldResult);
                }
            }
        }
        // When there are no field results, a placeholder box is shown so the group is never empty.
        if (fFieldBoxGroup.getComponentCount() == 0) {
            fFieldBoxGroup.add(new FieldBox());
        }
    }

    protected void initDialogListeners() {
        // Print Button
        fPrintButton.addActionListener(new ActionListener() {
            // Each button is disabled while its handler runs, which blocks repeat clicks. It is
            // re-enabled afterwards.
            public synchronized void actionPerformed(ActionEvent event) {
                fPrintButton.setEnabled(false);
                printButtonPressed(event);
                fPrintButton.setEnabled(true);
            }
        });
        // Save Button
        fSaveButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fSaveButton.setEnabled(false);
                saveButtonPressed(event);
                fSaveButton.setEnabled(true);
            }
        });
        // SaveVoTable Button
        fSaveVOTButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fSaveVOTButton.setEnabled(false);
                saveVOTButtonPressed(event);
                fSaveVOTButton.setEnabled(true);
            }
        });
        // Done Button
        fDoneButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fDoneButton.setEnabled(false);
                doneButtonPressed(event);
                fDoneButton.setEnabled(true);
            }
        });
        // Window Listener
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Closing the window does nothing by default. It goes through onCancel so the sort state
        // is saved before dispose.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancel();
            }
        });

        // Enable Cancel mode (ESCAPE key):
        fMainPanel.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    protected void printButtonPressed(ActionEvent event) {
        debug("printButtonPressed(): entry");
        BotPrintUtilities.printComponent(fSortedTable, "Bright Object Details");
    }

    protected void saveButtonPressed(ActionEvent event) {
        debug("saveButtonPressed(): entry");
        BotFileWriter botFileWriter = new BotFileWriter();
        String fileName = getDefaultFileName(".bot");
        BotFileFilter fileFilter = new BotFileFilter("Bright Object Details Files \"*.bot\"", ".bot", fileName);
        String fileHeader = getFileHeader();
        botFileWriter.saveAs(fileFilter, fileHeader, fSortedTable);
    }

    /**
     * Section order is parameters, notes, global field checks, then the object-level heading. No
     * object rows are added here.
     */
    protected String getFileHeader() {
        StringBuffer buffer = new StringBuffer();
        String params = fBotResultSummary.getBotExposureParams().toString();
        String notes = getNotes(false);
        String fieldResults = getFieldResults();
        buffer.append("EXPOSURE PARAMETERS:\n");
        buffer.append(params + "\n\n");
        buffer.append("NOTE(s):\n");
        buffer.append(notes + "\n");
        buffer.append("GLOBAL FIELD CHECK(s):\n");
        buffer.append(fieldResults);
        buffer.append("OBJECT LEVEL CHECK(s):\n");
        return buffer.toString();
    }

    protected String getNotes(boolean asHtml) {
        String notes = sNote1and2;
        // Show the persistence caution only for NIC instruments:
        boolean nicInstrument = fBotResultSummary.getBotExposureParams().getInstrument().indexOf("NIC") == 0;
        if (nicInstrument) {
            notes += sNote3_NicmosOnly;
        }
        if (asHtml) {
            notes = "<html><pre>" + notes + "</pre></html>";
        }
        return notes;
    }

    protected String getFieldResults() {
        StringBuffer buffer = new StringBuffer();
        Vector fieldResults = fBotResultSummary.getFieldResults();
        if (fieldResults != null && fieldResults.size() > 0) {
            BotFieldResult fieldResult = null;
            for (int index = 0; index < fieldResults.size(); index++) {
                Object object = fieldResults.get(index);
                if (object instanceof BotFieldResult) {
                    fieldResult = (BotFieldResult) object;
                    // Each field result is written as "type, reason" followed by a blank line.
                    buffer.append(fieldResult.getConcern() + ", " + fieldResult.getReason(false) + "\n\n");
                }
            }
        }
        // An empty buffer means nothing was appended, so a placeholder line is returned instead.
        return buffer.length() > 0 ? buffer.toString() : "No Field Level Check(s) Performed\n\n";
    }

    protected void saveVOTButtonPressed(ActionEvent event) {
        debug("saveButtonPressed(): entry");
        BotFileWriter botFileWriter = new BotFileWriter();
        String fileName = getDefaultFileName(".vot");
        BotFileFilter fileFilter = new BotFileFilter("Bright Object Details Files \"*.vot\"", ".vot", fileName);
        botFileWriter.saveAs(fileFilter, fBotResultSummary);
    }

    protected void doneButtonPressed(ActionEvent event) {
        debug("doneButtonPressed(): entry");
        onCancel();
    }

    /**
     * The sort state must be read before dispose so the next dialog can reuse it.
     */
    protected void onCancel() {
        fSortColumn = fSortedTable.getSortColumn();
        fSortType = fSortedTable.getSortType();
        dispose();
    }

    protected String getDefaultFileName(String ext) {
        String defaultFileName = "botResults" + ext;
        // Test mode skips the document lookup and keeps "botResults" plus the extension. Each link
        // in the chain is null-checked before use.
        if (!fTestMode && BotTool.getSingleInstance().getTinaController() != null &&
                BotTool.getSingleInstance().getTinaController().getContext() != null &&
                BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument() != null &&
                BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile() != null) {
            String fileName = BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile().getAbsolutePath();
            if (fileName != null && fileName.length() > 0) {
                // Keeps the text before the first dot in the absolute path. For example,
                // "/home/a/prop.apt" becomes "/home/a/prop.bot".
                String parts[] = fileName.split("\\.");
                if (parts != null && parts.length > 0) {
                    defaultFileName = parts[0] + ext;
                }
            }
        }
        return defaultFileName;
    }

    /**
     * Uses the current bounds, so call it after pack or setSize. For example, a 1920-wide screen
     * and a 1000-wide frame give x = 460.
     */
    public void centerDialog() {
        Dimension screenSize = this.getToolkit().getScreenSize();
        Rectangle bounds = this.getBounds();
        this.setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);

    }

    protected void debug(String msg) {
        MessageLogger.getInstance().writeDebug(this, msg);
    }

    /**
     * Standalone demo: builds 41 dummy rows in test mode and shows the dialog on the event thread.
     */
    public static void main(String[] args) {
        System.setProperty("bot.votable", "True");
        Runnable runner = new Runnable() {
            public void run() {
                BotResultSummary results = getDummyRows(41);
                BotDetailsDialog dialog = new BotDetailsDialog(results, true);
                dialog.pack();
                dialog.setVisible(true);
            }
        };
        try {
            EventQueue.invokeLater(runner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows cycle through Health, Science, Safe and Unknown, each stepping one way from the origin,
     * and wrap into 0 to 360 degrees.
     */
    public static BotResultSummary getDummyRows(int totalNumRows) {
        BotResultSummary results = new BotResultSummary();
        double degreesPerRow = 0.020833333333333332;
        double alphaSafe = 0.0;
        double deltaSafe = 0.0;
        double degrees = 0.0;
        double degreesX = 0.0;
        double degreesY = 0.0;
        BotResult botResult = null;
        for (int index = 0; index < totalNumRows; index++) {
            // Each group of four rows shares one step count. Index 0 gives 0; indexes 1 to 4 give
            // 1 step; 5 to 8 give 2 steps (for example, index 5 gives ceil(1.25) = 2).
            double delta = Math.ceil(index / 4.0) * degreesPerRow;
            String concern = null;
            switch (index % 4) {
                case 0:
                    concern = "Health";
                    degreesX = alphaSafe;
                    degreesY = deltaSafe + delta;
                    if (degreesY > 360.0) {
                        degreesY -= 360.0;
                    }
                    break;
                case 1:
                    concern = "Science";
                    degreesX = deltaSafe + delta;
                    if (degreesX > 360.0) {
                        degreesX -= 360.0;
                    }
                    degreesY = deltaSafe;
                    break;
                case 2:
                    concern = "Safe";
                    degreesX = alphaSafe + 0.0;
                    degreesY = deltaSafe - delta;
                    if (degreesY < 0) {
                        degreesY += 360.0;
                    }
                    break;
                case 3:
                    concern = "Unknown";
                    degreesX = alphaSafe - delta;
                    if (degreesX < 0) {
                        degreesX += 360.0;
                    }
                    degreesY = deltaSafe;
                    break;
            }
            // RA:
            degrees = degreesX * 240.0;
            // Degrees times 240 gives seconds of time, which is then split into h m s. For
            // example, 15 degrees gives 3600 s, which is 1 0 0.
            double h = (double) Math.floor(degrees / 3600.0);
            double hms = h * 3600.0;
            double m = (double) Math.floor((degrees - hms) / 60.0);
            double ms = m * 60.0;
            double s = (degrees - hms - ms);
            String rightAscension = BotFormatter.formatRealOrInteger(h) + " " + BotFormatter.formatRealOrInteger(m) + " " + BotFormatter.formatRealOrInteger(s, 3, 3);
            // Dec:
            degrees = degreesY * 3600.0;
            // Degrees times 3600 gives arcseconds, which is then split into degrees, arcminutes
            // and arcseconds. For example, 0.5 degrees gives 1800, which is 0 30 0.
            h = (double) Math.floor(degrees / 3600.0);
            hms = h * 3600.0;
            m = (double) Math.floor((degrees - hms) / 60.0);
            ms = m * 60.0;
            s = (degrees - hms - ms);
            String declination = BotFormatter.formatRealOrInteger(h) + " " + BotFormatter.formatRealOrInteger(m) + " " + BotFormatter.formatRealOrInteger(s, 3, 3);

            String objectId = BotFormatter.formatInteger(index, 3) + ":[" + BotFormatter.formatReal(degreesX, 3) + "d][" + BotFormatter.formatReal(degreesY, 3) + "d]";
            botResult = new BotResult(concern, objectId, rightAscension, declination);
            results.addBotResult(botResult);
        }
        BotFieldResult fieldResult = new BotFieldResult("Health", "The Field GLOBAL CHECK has been exceeded!\nThe Total global Rate for this field is: 999.999 counts/sec");

        return results;
    }

    /**
     * A bordered row holding a concern icon and a text label. The default content is the "no field
     * checks" placeholder, shown with a disabled label.
     */
    protected class FieldBox extends Box {

        public JLabel fFieldLabel = null;
        public JLabel fFieldIcon = null;

        public FieldBox() {
            super(BoxLayout.X_AXIS);
            setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), " Field Level Concern "));
            fFieldIcon = new JLabel(BotImages.getConcernIcon("Unknown"));
            fFieldLabel = new JLabel("<html>No Field Level Check(s) Performed. <br></html>");
            Font font = fFieldLabel.getFont();
            Font newFont = font.deriveFont(Font.PLAIN);
            fFieldLabel.setFont(newFont);

            add(Box.createRigidArea(new Dimension(4, 0)));
            add(fFieldIcon);
            add(Box.createRigidArea(new Dimension(10, 0)));
            add(fFieldLabel);
            add(Box.createRigidArea(new Dimension(4, 0)));
            fFieldLabel.setEnabled(false);
        }
    }
}
