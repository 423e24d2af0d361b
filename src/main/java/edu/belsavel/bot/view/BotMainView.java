/*
 * Main panel of the Bright Object Tool: a header, a tab pane holding the GSC2 summary table and
 * the GALEX results panel, and a button row. updateDisplay clears the GSC2 table, refills it from
 * the BotResultStore summaries for a context, recomputes button states, and passes the same
 * context to the GALEX panel. showFieldRatePopup reloads the rows with showUnsafe set, so unsafe
 * field results are listed in a dialog. The buttons act on whichever tab is selected; tab index 1
 * means GALEX, and there they delegate to the GALEX panel. Button enablement is recomputed on
 * every display update, table selection change and tab change.
 */
package edu.belsavel.bot.view;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCatalog;
import edu.belsavel.bot.tool.BotExposureParams;
import edu.belsavel.bot.tool.BotFileFilter;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotResult;
import edu.belsavel.bot.tool.BotResultStore;
import edu.belsavel.bot.tool.BotResultSummary;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.bot.tool.BotPrintUtilities;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class BotMainView extends JPanel
    {
    /**
     * Lazily created by getSingleInstance, which wires it to the BotTool singleton.
     */
    protected static BotMainView fBotMainView = null;

    protected JButton fUpdateButton = null;
    protected JButton fPrintButton = null;
    protected JButton fSaveButton = null;

    protected JButton fDetailsButton = null;

    protected Color fUpdateButtonColor = null;
    /**
     * Original foreground, restored by updateButtonPressed to clear the red marking set by
     * setUpdateButtonRed.
     */
    protected Color fUpdateButtonForeground = null;

    protected JCheckBox fApplyPMCheckBox = null;

    /** The GSC2 summary (this view's own table) and the GALEX results panel, one tab each. */
    protected JTabbedPane fCatalogTabs = null;
    protected BotGalexResultsPanel fGalexPanel = null;

    /**
     * fClicked is declared here, but nothing in this class reads or writes it.
     */
    protected boolean fClicked = false;

    DefaultTableModel fTableModel = null;
    SortedJTable fSortedTable = null;

    /**
     * Summaries last loaded for GSC2. getBotResultSummary searches them and showFieldRatePopup
     * reloads them, so they must stay in step with the table rows.
     */
    Vector<BotResultSummary> fSummaryVector = null;

    /**
     * Static sort settings applied when the table is built in createCenterBox.
     */
    protected static int fSortColumn = BotResultSummary.COLUMN_VISIT_NUMBER;
    protected static int fSortType = 0;


    BotResultStore fBotResultStore = BotResultStore.getSingleInstance();

    final BotTool fBotTool;

    /**
     * Counter for addDummyRow: each dummy row is filled with the current value, which is then
     * incremented, so rows read 0, 1, 2, and so on.
     */
    static int nHowMany =0;



    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BotMainView getSingleInstance()
        {
        if (fBotMainView == null)
            {
            fBotMainView = new BotMainView(BotTool.getSingleInstance());
            }

        return fBotMainView;
        }



    /**
     * initGui must run before initListeners, because the listeners attach to the buttons, table
     * and tabs that initGui creates.
     */
    public BotMainView(BotTool botTool)
        {
        super();
        fBotTool = botTool;

        initGui();
        initListeners();
        }



    /**
     * A null context empties the GSC2 table, disables the update button and passes null on to the
     * GALEX panel.
     */
    public void clearDisplay()
        {
        updateDisplay(null, false);
        }



    public void updateDisplay()
        {
        // Uses the tool's current context and never raises the unsafe-results dialog.
        updateDisplay(fBotTool.getCurrentContext());
        }


    /**
     * Shows the results of the given context; unsafe field results raise no dialog here
     * (showFieldRatePopup does that once a check has run).
     */
    public void updateDisplay(List newContext)
        {
        updateDisplay(newContext, false);
        }


    /** The component the tool shows: this panel. */
    public JComponent getMainView()
        {
        return this;
        }


    /** Marks the update button: the shown results are out of date. */
    public void setUpdateButtonRed()
        {
        fUpdateButton.setForeground(Color.RED);
        }


    /**
     * Shows whether proper motion is applied, with the epoch it is applied for.
     */
    public void setApplyProperMotionEnabled(boolean applyProperMotion, String epoch)
        {
        fApplyPMCheckBox.setSelected(applyProperMotion);
        fApplyPMCheckBox.setText((applyProperMotion && epoch != null) ? "Apply Proper Motion (Epoch " + epoch + ")" : "Apply Proper Motion");
        }


    public void setEnabledApplyPM(boolean enabled)
        {
        fApplyPMCheckBox.setEnabled(enabled);
        }


    /**
     * Lists the non-safe field results of the shown summaries of the given catalog in a dialog.
     */
    public void showFieldRatePopup(BotCatalog catalog)
        {
        // For GSC2 the stored vector is reloaded with showUnsafe true, which rebuilds the rows and
        // shows the dialog when any field result is unsafe. For GALEX the popup is left to the
        // panel, but only if it has summaries.
        if (catalog == BotCatalog.GSC2 && fSummaryVector != null)
            {
            loadSummaryVector(fSummaryVector, true);
            }
        else if (catalog == BotCatalog.GALEX && fGalexPanel.fSummaryVector != null)
            {
            fGalexPanel.showFieldRatePopup();
            }
        }


    /**
     * Makes linkLabel act as a link: clicking it shows dialogLabel in a dialog with the given
     * title.
     */
    public static void convertToHtmlLink(JLabel linkLabel, final JLabel dialogLabel, final String title, final boolean modal)
        {
        // Each click builds a new option pane and dialog; when modal is true, the click handler
        // blocks until that dialog closes.
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        linkLabel.setToolTipText(title);
        linkLabel.addMouseListener(new MouseAdapter()
            {
            @Override
            public void mouseClicked(MouseEvent e)
                {
                JOptionPane pane = new JOptionPane(dialogLabel, JOptionPane.INFORMATION_MESSAGE);
                JDialog dialog = pane.createDialog(null, title);
                dialog.setModal(modal);
                dialog.setVisible(true);
                }
            });
        }




    public void updateDisplay(List newContext, boolean showUnsafe)
        {
        // The table is emptied first, so a null context or a null summary vector leaves it empty
        // instead of stale.
        fSortedTable.removeAll();
        fTableModel.setNumRows(0);


        if (newContext != null)
            {
            fSummaryVector = fBotResultStore.getGsc2SummaryResults(newContext);

            if (fSummaryVector != null)
                {
                loadSummaryVector(fSummaryVector, showUnsafe);
                }
            }

        // Buttons are recomputed after the rows are loaded so that print and save see the new row
        // count.
        updateButtons(newContext);

        fSortedTable.revalidate();
        // The GALEX panel receives the same context, so both tabs always show one context.
        fGalexPanel.updateDisplay(newContext);
        }




    /**
     * An empty or null vector only clears the table. Otherwise each summary adds one row, and each
     * unsafe field result adds a message such as "EXP1(Visit 01) - reason". Sorting is switched
     * off while rows go in and back on after the optional dialog.
     */
    protected void loadSummaryVector(Vector<BotResultSummary> summaryVector, boolean showUnsafe)
        {
        fSortedTable.removeAll();
        fTableModel.setNumRows(0);

        if ((summaryVector != null) && (summaryVector.size() > 0))
            {
            fSortedTable.setSortMode(false);
            List<String> unsafeMessages = new Vector<String>();
            for (BotResultSummary summary : summaryVector)
                {
                Object row[] = summary.getRowData();
                fTableModel.addRow(row);
                for (BotResult r : summary.getFieldResults())
                    {
                    BotExposureParams bep = summary.getBotExposureParams();
                    if (!r.isSafe())
                        {
                        unsafeMessages.add(bep.getExposureName() + "(Visit " + bep.getVisitNumber() + ") - " + r.getReason());
                        }
                    }
                }

            // The dialog appears only when a caller asked for it and at least one field result was
            // unsafe.
            if (!unsafeMessages.isEmpty() && showUnsafe)
                {
                // Create a long panel of unsafe messages and throw it in a scroll pane, then pop up a dialog and show it
                JPanel unsafePanel = new JPanel(new GridLayout(unsafeMessages.size(), 1));
                for (String message : unsafeMessages)
                    {
                    unsafePanel.add(new JLabel(message));
                    }
                JScrollPane unsafeScrollPane = new JScrollPane(unsafePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // Fixed 900 x 500 preferred size; longer lists scroll.
                unsafeScrollPane.setPreferredSize(new Dimension(900, 500));

                BotMainView.showResizableOptionDialog(
                        null,
                        unsafeScrollPane,
                        "Unsafe Field Results Encountered",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        null, null, null);
                }

            fSortedTable.setSortMode(true);
            }


        }

    // Popup a dialog with a resizable panel on it using the same signature as JOptionPane's static methods.
    public static void showResizableOptionDialog(Component parentComponent,
                                        Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
                throws HeadlessException
        {
            // In batch mode nothing is shown; the message object's string form is printed instead.
            if (TinaOptionPane.sIsBatch)
                {
                System.out.println("Message: " + message);
                }
            else
                {
                JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);

                // selectInitialValue is called after createDialog so that focus goes to the
                // initial option once the dialog exists.
                pane.setInitialValue(initialValue);

                JDialog dialog = pane.createDialog(parentComponent, title);
                dialog.setResizable(true);
                pane.selectInitialValue();

                // A dialog from JOptionPane.createDialog is modal, so this blocks until the user
                // closes it; the dialog is then disposed.
                dialog.setVisible(true);
                dialog.dispose();
                }
        }

    /**
     * Test helper used by main. It fills every column with the same Integer and recomputes buttons
     * with no context, which disables the update button.
     */
    public void addDummyRow()
        {
        Integer rowData[] = new Integer[BotResultSummary.NUM_COLUMNS];
        for (int i = 0; i < rowData.length; ++i)
            {
            rowData[i] = nHowMany;
            }
        fTableModel.addRow(rowData);
        updateButtons(null);
        fSortedTable.repaint();
        nHowMany += 1;
        }

    /**
     * Tab order matters: GSC2 is added first at index 0 and GALEX second at index 1, which
     * isGalexShown relies on. The preferred width comes from the summed column widths of
     * BotResultSummary.
     */
    protected void initGui()
        {
        setLayout(new BorderLayout(6, 6));

        Box headerBox = createHeaderBox();
        Box centerBox = createCenterBox();
        Box buttonBox = createButtonBox();

        add(headerBox, BorderLayout.NORTH);
        fGalexPanel = new BotGalexResultsPanel(fBotTool);
        Box galexBox = Box.createVerticalBox();
        galexBox.add(fGalexPanel.getMainComponent());
        galexBox.add(fGalexPanel.createSettingsComponent());
        fCatalogTabs = new JTabbedPane();
        fCatalogTabs.addTab(BotCatalog.GSC2.toCannonicalString(), BotImages.fGsc2Icon, centerBox);
        fCatalogTabs.addTab(BotCatalog.GALEX.toCannonicalString(), fGalexPanel.getTabIcon(), galexBox);
        add(fCatalogTabs, BorderLayout.CENTER);
        add(buttonBox, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(BotResultSummary.getTotalWidth(), 500));
        }

    protected Box createHeaderBox()
        {
        Box headerBox = Box.createVerticalBox();

        JLabel headerLabel = new JLabel("Bright Object Tool");

        JLabel versionLabel = new JLabel("");

        Box hBox = Box.createHorizontalBox();
        hBox.add(Box.createHorizontalGlue());
        hBox.add(headerLabel);
        hBox.add(Box.createHorizontalGlue());

        headerBox.add(Box.createVerticalStrut(10));
        headerBox.add(hBox);
        // The empty version label is added only when AptController.isBelsavelMode() is true.
        if (AptController.isBelsavelMode())
            {
            headerBox.add(versionLabel);
            }
        headerBox.add(Box.createVerticalStrut(10));

        return headerBox;
        }



    protected Box createCenterBox()
        {
        Box centerBox = Box.createVerticalBox();

        JLabel titleLabel = new JLabel("Bright Object Summary:");

        Box titleBox = Box.createHorizontalBox();
        titleBox.add(Box.createHorizontalStrut(10));
        titleBox.add(titleLabel);
        titleBox.add(Box.createHorizontalGlue());

        Box tableBox = Box.createHorizontalBox();
        String[] columnNames = BotResultStore.getSummaryColumnHeaders();
        // Cells are not editable, so the table only displays summaries.
        fTableModel = new DefaultTableModel(){
            @Override
            public boolean isCellEditable(int row, int column)
                {
                return false;
                }
            };

        fTableModel.setColumnIdentifiers(columnNames);

        // Cleans up any existing table before it is replaced, which matters only if this method
        // runs again.
        if (fSortedTable != null)
            {
            fSortedTable.cleanUp();
            fSortedTable = null;
            }

        fSortedTable = new SortedJTable(fTableModel);
        fSortedTable.setName("Bright Object Summary Table\n\n");
        fSortedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Widths are set before renderers; each column gets its own renderer with that column's
        // alignment.
        setColumnWidths();
        setColumnRenderers();

        // Restore last sorted column
        fSortedTable.setSortColumn(fSortColumn);
        fSortedTable.setSortType(fSortType);

        JScrollPane scrollPane = new JScrollPane(fSortedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // Scroll steps are 15 pixels vertically and 10 horizontally.
                if (scrollPane.getVerticalScrollBar() != null)
                    scrollPane.getVerticalScrollBar().setUnitIncrement(15);
                if (scrollPane.getHorizontalScrollBar() != null)
                    scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        tableBox.add(Box.createHorizontalStrut(10));
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalStrut(10));

        centerBox.add(titleBox);
        centerBox.add(tableBox);

        return centerBox;
        }


    protected Box createButtonBox()
        {
        Box vBox = Box.createVerticalBox();

        fUpdateButton = new JButton("Update Display");
        fUpdateButtonColor = fUpdateButton.getBackground();
        fUpdateButtonForeground = fUpdateButton.getForeground();
        fUpdateButton.setIcon(BotImages.fGrayArrowIcon);
        fUpdateButton.setToolTipText("Run the Bright Object Tool");

        fPrintButton = new JButton("Print...");
        fPrintButton.setToolTipText("Print Bright Object Summary");
        // Print starts enabled while save and details start disabled; the first updateButtons call
        // brings all three in line with the table.
        fPrintButton.setEnabled(true);

        fSaveButton = new JButton("Save To File...");
        fSaveButton.setToolTipText("Save Bright Object Summary");
        fSaveButton.setEnabled(false);

        fDetailsButton = new JButton("Get Details...");
        fDetailsButton.setToolTipText("Display Bright Object Details for Selected Exposure");
        fDetailsButton.setEnabled(false);

        fApplyPMCheckBox = new JCheckBox("Apply Proper Motion");
        fApplyPMCheckBox.setToolTipText("Move targets with proper motion to their position at the display epoch");

        vBox.add(Box.createVerticalStrut(10));
        Box hBox = Box.createHorizontalBox();
        hBox.add(Box.createHorizontalGlue());
        hBox.add(fUpdateButton);
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(fPrintButton);
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(fSaveButton);
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(fDetailsButton);
        hBox.add(Box.createHorizontalStrut(5));
        hBox.add(fApplyPMCheckBox);
        hBox.add(Box.createHorizontalGlue());

        vBox.add(hBox);
        vBox.add(Box.createVerticalStrut(10));

        return vBox;
        }



    /**
     * The update button is enabled only for a non-empty context that has stored summary results.
     * Its icon is green when checkForCompletedExposures returns false and gray otherwise. Print,
     * save and details look at the table in the selected tab. For example, on the GALEX tab with 3
     * rows and none selected, print and save are enabled while details stays disabled.
     */
    protected void updateButtons(List newContext)
        {
        if ((newContext != null) && (newContext.size() > 0) && (fBotResultStore.getSummaryResults(newContext).size() > 0))
            {
            fUpdateButton.setEnabled(true);

            if (fBotResultStore.checkForCompletedExposures(newContext))
                {
                fUpdateButton.setIcon(BotImages.fGrayArrowIcon);
                }
            else
                {
                fUpdateButton.setIcon(BotImages.fGreenArrowIcon);
                }
            }
        else
            {
            fUpdateButton.setIcon(BotImages.fGrayArrowIcon);
            fUpdateButton.setEnabled(false);
            }


        JTable shownTable = isGalexShown() ? fGalexPanel.fSortedTable : fSortedTable;
        boolean havePrintable = (shownTable != null) && (shownTable.getRowCount() > 0);
        boolean haveSelection = (havePrintable && (shownTable.getSelectedRowCount() > 0));

        fPrintButton.setEnabled(havePrintable);
        fSaveButton.setEnabled(havePrintable);

        fDetailsButton.setEnabled(haveSelection);
        }



    /**
     * Widths are applied only when both arrays have NUM_COLUMNS entries. The header names must
     * match those the model got from BotResultStore.getSummaryColumnHeaders, because
     * JTable.getColumn throws IllegalArgumentException for an unknown identifier.
     */
    protected void setColumnWidths()
        {
        String[] column_identifiers = BotResultSummary.getColumnHeaders();
        int[] column_widths = BotResultSummary.getColumnWidths();

        if ((column_identifiers.length == BotResultSummary.NUM_COLUMNS) && (column_widths.length == BotResultSummary.NUM_COLUMNS))
            {
            for (int i=0; i < BotResultSummary.NUM_COLUMNS; i++)
                {
                TableColumn column = fSortedTable.getColumn(column_identifiers[i]);

                column.setPreferredWidth(column_widths[i]);
                }
            }

        fSortedTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }


    protected void setColumnRenderers()
        {
        // A new renderer is made for each column, so one column's alignment never affects another.
        for (int i=0; i< fSortedTable.getColumnCount(); i++)
            {
            BackgroundColorRenderer cellRenderer = new BackgroundColorRenderer();

            cellRenderer.setHorizontalAlignment(BotResultSummary.getColumnAlignment(i));

            TableColumn column = fSortedTable.getColumnModel().getColumn(i);

            column.setCellRenderer(cellRenderer);
            }
        }



    protected void initListeners()
        {

        fUpdateButton.addActionListener(new ActionListener()
           {
           public synchronized void actionPerformed(ActionEvent anActionEvent)
               {
               // The update listener checks isEnabled first and disables the button for the
               // duration of the call, so a click on a disabled button does nothing.
               if (fUpdateButton.isEnabled())
                   {
                   fUpdateButton.setEnabled(false);

                   updateButtonPressed(anActionEvent);
                   fUpdateButton.setEnabled(true);
                   }
               }
           });

        fPrintButton.addActionListener(new ActionListener()
            {
            public synchronized void actionPerformed(ActionEvent anActionEvent)
                {
                fPrintButton.setEnabled(false);

                printButtonPressed(anActionEvent);

                fPrintButton.setEnabled(true);
                }
            });

        fSaveButton.addActionListener(new ActionListener()
            {
            public synchronized void actionPerformed(ActionEvent anActionEvent)
                {
                fSaveButton.setEnabled(false);

                saveButtonPressed(anActionEvent);

                fSaveButton.setEnabled(true);
                }
            });

        fDetailsButton.addActionListener(new ActionListener()
            {
            public synchronized void actionPerformed(ActionEvent anActionEvent)
                {
                fDetailsButton.setEnabled(false);

                detailsButtonPressed(anActionEvent);

                fDetailsButton.setEnabled(true);
                }
            });

        fApplyPMCheckBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent anActionEvent)
                {
                // The extent provider tells its listeners, so the tool redraws this view.
                fBotTool.getExtentProvider().setApplyProperMotion(fApplyPMCheckBox.isSelected());
                }
            });

        // One listener serves both the GSC2 and the GALEX table, so a selection in either
        // refreshes the buttons.
        ListSelectionListener selectionListener = new ListSelectionListener()
            {
            public synchronized void valueChanged(ListSelectionEvent anEvent)
                {
                tableSelectionChanged(anEvent);
                }
            };
        fSortedTable.getSelectionModel().addListSelectionListener(selectionListener);
        fGalexPanel.addTableSelectionListener(selectionListener);
        // Changing tabs recomputes the buttons, since print, save and details depend on the table
        // in the shown tab.
        fCatalogTabs.addChangeListener(anEvent -> updateButtons(fBotTool.getCurrentContext()));
        }


    protected void updateButtonPressed(ActionEvent anActionEvent)
        {
        if (fBotTool != null)
            {
            // Clears the red marking before starting the check for the shown catalog.
            fUpdateButton.setForeground(fUpdateButtonForeground);
            if (isGalexShown())
                {
                fGalexPanel.updateButtonPressed();
                }
            else
                {
                fBotTool.doBrightObjectCheckingAsynchronously(fBotTool.getGsc2Computer());
                }
            }
        }


    /** True when the GALEX tab is the one shown; the buttons then act on its panel. */
    protected boolean isGalexShown()
        {
        // Index 1 is the GALEX tab as added in initGui; reordering the tabs would redirect every
        // button.
        return fCatalogTabs.getSelectedIndex() == 1;
        }


    protected void saveButtonPressed(ActionEvent anActionEvent)
        {
        if (isGalexShown())
            {
            fGalexPanel.saveButtonPressed();
            return;
            }
        // The suggestion stays empty unless every link from the tool to the current document's
        // file is present.
        String suggestedFileName = "";

        if (BotTool.getSingleInstance().getTinaController() != null
            && BotTool.getSingleInstance().getTinaController().getContext() != null
            && BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument() != null
            && BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile() != null)
            {
            String tempStr = BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile().getAbsolutePath();


            if (tempStr != null && tempStr.length() > 0)
                {
                // Everything after the first dot in the file name is dropped; for "/a/prop.apt"
                // the suggestion is "/a/prop.bos".
                int dot = tempStr.indexOf('.', tempStr.lastIndexOf(java.io.File.separatorChar) + 1);
                suggestedFileName = (dot >= 0 ? tempStr.substring(0, dot) : tempStr) + ".bos";
                }
            }



        BotFileFilter saveFileFilter = new BotFileFilter("Bright Object Summary Files \"*.bos\"", ".bos", suggestedFileName);

        // Saves this view's GSC2 table, filtered to ".bos" files with the suggested name.
        BotFileWriter.saveAs(saveFileFilter, null, fSortedTable);
        }



    protected void printButtonPressed(ActionEvent anActionEvent)
        {
        if (isGalexShown())
            {
            fGalexPanel.printButtonPressed();
            return;
            }
        BotPrintUtilities.printComponent(fSortedTable, "Bright Object Summary");
        }



    protected void tableSelectionChanged(ListSelectionEvent anEvent)
        {
        updateButtons(fBotTool.getCurrentContext());
        }



    protected void detailsButtonPressed(ActionEvent anActionEvent)
        {
        if (isGalexShown())
            {
            fGalexPanel.detailsButtonPressed();
            return;
            }

        // JTable.getValueAt uses view rows, so the row read is the one the user selected even
        // after sorting.
        int rowIndex = fSortedTable.getSelectedRow();

        if (rowIndex >= 0)
            {
            Object visitNumberObj = fSortedTable.getValueAt(rowIndex, BotResultSummary.COLUMN_VISIT_NUMBER);
            Object exposureNumberObj = fSortedTable.getValueAt(rowIndex, BotResultSummary.COLUMN_EXPOSURE_NUMBER);
            Object exposureNameObj = fSortedTable.getValueAt(rowIndex, BotResultSummary.COLUMN_EXPOSURE_NAME);

            // If any of the three cells is null, no dialog opens.
            if ((visitNumberObj != null) && (exposureNumberObj != null) && (exposureNameObj != null))
                {
                BotResultSummary summaryIn = getBotResultSummary (visitNumberObj.toString(), exposureNumberObj.toString(), exposureNameObj.toString());

                launchBotDetailsDialog (summaryIn);
                }
            }
        }



    /**
     * Matches visit number, exposure number and exposure name, each trimmed and compared without
     * case. The loop does not stop at a hit, so the last matching summary wins. Returns null for
     * an empty vector or when nothing matches.
     */
    protected BotResultSummary getBotResultSummary(String visitNumber, String exposureNumber, String exposureName)
        {
        BotResultSummary result = null;

        if ((fSummaryVector != null) && (fSummaryVector.size() > 0))
            {
            for (BotResultSummary aResultSummary : fSummaryVector)
                {
                if (aResultSummary.getBotExposureParams().getVisitNumber().trim().equalsIgnoreCase(visitNumber.trim())
                    &&
                    aResultSummary.getBotExposureParams().getExposureNumber().trim().equalsIgnoreCase(exposureNumber.trim())
                    &&
                    aResultSummary.getBotExposureParams().getExposureName().trim().equalsIgnoreCase(exposureName.trim()))
                    {
                    result = aResultSummary;
                    }
                }
            }

        return result;
        }



    protected void launchBotDetailsDialog(final BotResultSummary summaryIn)
        {
        // Put the dialog setup code in a Runnable so it runs on the Event Dispatch Thread.
        Runnable initializeProcess = new Runnable()
            {
            public void run()
                {
                // Each press builds a new details dialog, so several can be open at once.
                BotDetailsDialog dialog = new BotGsc2DetailsDialog(summaryIn, false);

                dialog.pack();

                dialog.setVisible(true);
                }
            };

        // Queue the Runnable on the Event Dispatch Thread without waiting for it to finish.
        try
            {
            EventQueue.invokeLater(initializeProcess);
        }
            catch (Exception exception)
            {
            exception.printStackTrace ();
            }
        }



    protected void debug(String aMessage)
        {
        MessageLogger.getInstance().writeDebug(this, aMessage);
        }


    /**
     * Standalone check: a modal dialog shows the singleton view with 200 dummy rows. setVisible
     * blocks until the dialog closes, and then the process exits.
     */
    static public void main(String[] args)
        {
        JDialog tDialog = new TinaDialog();
        tDialog.setModal(true);
        BotMainView bmv = BotMainView.getSingleInstance();
        for (int i =0; i<200; i++)
            bmv.addDummyRow();
        tDialog.setContentPane(bmv);
        tDialog.pack();
        tDialog.setVisible(true);

        System.exit(0);
        }
    }
