/*
 * Shows document elements as sortable tables, one per element type name, and keeps the table
 * selection in step with the shared TinaContext. The controller keeps three TabbedTableModelProxy
 * instances and fills the inferred and everything ones from its context listener callbacks; each
 * proxy holds one DefaultTinaTableModel per type name and announces tabs as they appear and
 * vanish. Each SpreadsheetView attaches to one proxy, builds a JTable for every announced tab and
 * lists the tab names in a combo box. Lead changes flow from the context through
 * fireLeadSelectionChangeEvent to the views. Row selections flow back through setSelection only
 * when a view shows the everything proxy. The fSettingLeadSelection flag is shared by both
 * directions and stops each direction from echoing the other.
 */
package edu.belsavel.tina.tools;

import com.google.common.collect.Lists;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.controller.TinaInferredContextListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.DefaultTinaTableModel;
import edu.belsavel.tina.table.JSortedTinaTable;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.tabbedtable.TabModelListener;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TinaSpreadsheetEditor extends AbstractTinaToolController
    implements TinaLeadElementListener, TinaInferredContextListener, TinaAllElementsListener {

    /**
     * These strings are used as keys into fTabbedTableModelMap; the views fetch their proxy by
     * INFERRED or EVERYTHING.
     */
    private static String CONTEXT = "tree selection";
    private static String INFERRED = "tree & tool selection";
    private static String EVERYTHING = "everything";

    /**
     * The spreadsheet takes every kind of document, so its mini view is open whenever a document
     * is shown.
     */
    public static boolean isDocumentSupportedInMiniView(List<String> iDocumentTypes) {
        // An empty list gives false; a list with any entry gives true, whatever the type names
        // are.
        return !iDocumentTypes.isEmpty();
    }
    
    protected List fCurrentInferred = new Vector();
    /**
     * Because listeners are held in a HashSet, the notification order is not defined, and
     * registering the same view twice keeps a single entry.
     */
    protected Set<SpreadsheetListener> fSpreadsheetListeners = new HashSet();
    protected TabbedTableModelProxy fContextTabbedTableModel = new TabbedTableModelProxy();
    protected TabbedTableModelProxy fInferredTabbedTableModel = new TabbedTableModelProxy();
    protected TabbedTableModelProxy fEverythingTabbedTableModel = new TabbedTableModelProxy();
    /**
     * The constructor fills this map with the three proxies, and views read it again each time the
     * Include all box is toggled.
     */
    private Map<String, TabbedTableModelProxy> fTabbedTableModelMap = new HashMap();
    /**
     * This is a reentrancy guard. It is true while this class pushes a selection into the context
     * or fans a lead change out to the views. While it is set, leadElementChanged and the table
     * selection listeners do nothing.
     */
    protected boolean fSettingLeadSelection;
    protected JMenu[] fToolMenus;

    public TinaSpreadsheetEditor() {
        fTabbedTableModelMap.put(CONTEXT, fContextTabbedTableModel);
        fTabbedTableModelMap.put(INFERRED, fInferredTabbedTableModel);
        fTabbedTableModelMap.put(EVERYTHING, fEverythingTabbedTableModel);
        fSettingLeadSelection = false;
        // The array is empty rather than null, so getToolMenus always returns an array this tool
        // adds no menus from.
        fToolMenus = new JMenu[0];
        fToolName = "Spreadsheet Editor";
        fToolShortName = "SE";

        fToolTipText = "Tabular editor for proposal";
        fToolIcon = new ImageIcon(getClass().getResource("/resources/images/SpreadSheet.gif"));
    }

    @Override
    public void setContext(TinaContext iContext) {
        // This call must run before the loads below, which read fContext.
        super.setContext(iContext);

        // Empty removal lists mean each call only adds: the context's inferred and document
        // elements are loaded into the tables.
        inferredContextChanged(new ArrayList(), fContext.getInferredDocumentElements());
        // The list from the context is copied into a HashSet because allElementsChanged takes
        // sets, which drops duplicates and order; the tables re-sort after the bulk add.
        allElementsChanged(new HashSet(), new HashSet(fContext.getAllDocumentElements(false)));
        // Both calls above already rebroadcast the lead element, so views receive the current lead
        // three times during setContext.
        leadElementChanged(null, fContext.getLeadDocumentElement());
    }

    /* More event stuff for use by the spreadsheet views */
    public void addSpreadsheetListener(SpreadsheetListener iListener) {
        fSpreadsheetListeners.add(iListener);
    }

    public void removeSpreadsheetListener(SpreadsheetListener iListener) {
        fSpreadsheetListeners.remove(iListener);
    }

    protected void fireLeadSelectionChangeEvent(TinaDocumentElement iElement) {
        // The set is iterated directly, so a listener must not add or remove spreadsheet listeners
        // from inside this callback.
        for (SpreadsheetListener lListener : fSpreadsheetListeners) {
            lListener.leadSelectionChanged(iElement);
        }
    }
    
    protected void setSelection(TinaDocumentElement iLeadElement, TinaDocumentElement[] iSelectedElements) {

        /* set this flag BEFORE we hit the model, or we will be called back now and again */
        fSettingLeadSelection = true;
        
        /* hit the model */
        fContext.setLeadDocumentElement(iLeadElement);
        fContext.setSelections(iSelectedElements);

        /* do this AFTER the model is set (and given its callback attempts) */
        fSettingLeadSelection = false;
    }

    protected void fillUp() {
        MessageLogger.getInstance().writeWarning(this, "Not yet implemented", true);
    }

    protected void fillDown() {
        MessageLogger.getInstance().writeWarning(this, "Not yet implemented", true);
    }
    
    @Override
    public JComponent getNewView(int iLocation) {
        // Delegates to getNewToolView, so each call builds a fresh SpreadsheetView, which
        // registers itself as a spreadsheet listener.
        return getNewToolView(iLocation).getJComponent();
    }

    public TinaToolView getNewToolView(int iLocation) {
        final SpreadsheetView lSpreadsheet = new SpreadsheetView(iLocation);
        return lSpreadsheet;
    }

    @Override
    public JMenu[] getToolMenus() {
        return fToolMenus;
    }    

    @Override
    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {

        /* Ignore changes caused by our own selection updates */
        if (!fSettingLeadSelection) {
            // The flag is held during the fan-out because views set their table selections in
            // response. Without it, those selection events would reach setContextFromTable and be
            // written back into the context.
            fSettingLeadSelection = true;
            fireLeadSelectionChangeEvent(iNew);
            fSettingLeadSelection = false;            
        }
    }

    @Override
    public void inferredContextChanged(List<TinaDocumentElement> iRemovedInferred, List<TinaDocumentElement> iAddedInferredElements) {

        /* Apply the removals first, then the additions, to the inferred tables */
        fInferredTabbedTableModel.removeElementsFromTableModel(iRemovedInferred);
        fInferredTabbedTableModel.addElementsToTableModel(iAddedInferredElements);

        /* And now trigger the scroll to the new lead selection */
        leadElementChanged(null, fContext.getLeadDocumentElement());
    }

    @Override
    public void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {

        // Removals run before additions, so an element present in both sets ends up shown;
        // Lists.newArrayList only converts each set to the List the proxy expects.
        fEverythingTabbedTableModel.removeElementsFromTableModel(Lists.newArrayList(iRemoved));
        fEverythingTabbedTableModel.addElementsToTableModel(Lists.newArrayList(iAdded));

        leadElementChanged(null, fContext.getLeadDocumentElement());
    }
    
    /* Keeps one table model per element type name and notifies listeners as tabs come and go */
    protected class TabbedTableModelProxy implements PropertyChangeListener {

        /**
         * A TreeMap is used, so getTabs yields type names in sorted order, and setModel adds combo
         * items in that order.
         */
        protected Map<String, DefaultTinaTableModel> fTables = new TreeMap();
        protected Vector<TabModelListener> fTabListeners = new Vector();

        /**
         * The live map is returned, so callers see later additions and removals.
         */
        public Map<String, DefaultTinaTableModel> getTabs() {
            return fTables;
        }

        /**
         * Returns null for a name that has no tab; tabAdded casts the result, which is only
         * non-null because the tab event fires after the model is stored.
         */
        public Object getTab(String iTab) {
            return fTables.get(iTab);
        }

        public void addTabChangeListener(TabModelListener iListener) {
            fTabListeners.add(iListener);
        }

        public void removeTabChangeListener(TabModelListener iListener) {
            fTabListeners.remove(iListener);
        }

        protected void fireTabAddedEvent(String iTabName) {
            Iterator lIter = fTabListeners.iterator();
            while (lIter.hasNext()) {
                ((TabModelListener) lIter.next()).tabAdded(iTabName);
            }
        }

        protected void fireTabRemovedEvent(String iTabName) {
            Iterator lIter = fTabListeners.iterator();
            while (lIter.hasNext()) {
                ((TabModelListener) lIter.next()).tabRemoved(iTabName);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent iEvent) {
            // The event source is the element whose "Type Name" changed, so its row moves between
            // tabs. For example, going from "A" to "B" removes its row from A, dropping the tab if
            // it was the last row, and adds it to B, creating the tab if needed. The true
            // arguments sort at once, since only one row changed.
            TinaDocumentElement lElement = (TinaDocumentElement) iEvent.getSource();
            removeElementFromTableModel(lElement, (String) iEvent.getOldValue(), true);
            addElementToTableModel(lElement, (String) iEvent.getNewValue(), true);
        }
        
        protected void addElementsToTableModel(List<TinaDocumentElement> iElements) {

            for (TinaDocumentElement lElement : iElements) {
                /* listen to when the type name might change */
                lElement.addPropertyChangeListener("Type Name", this);

                String lType = lElement.getTypeName();
                addElementToTableModel(lElement, lType, false);
            }

            /* All the additions are now done so we can now run sort (all at once for speed) */
            for (String type : fTables.keySet()) {
                DefaultTinaTableModel dttm = fTables.get(type);
                dttm.enableSort(true);
                // A whole-table event reaches each view's model listener from createNewTable,
                // which then refreshes sort mode and column resizing. Every tab is refreshed, not
                // only the ones touched.
                dttm.fireTableChanged(new TableModelEvent(dttm));
            }
        }
        /**
         * An element with a null type is not shown in any tab. A new tab gets its first row before
         * fireTabAddedEvent, so views build a non-empty table. For an existing tab, passing false
         * defers sorting during bulk loads until the loop in the caller re-enables it.
         */
        private void addElementToTableModel(TinaDocumentElement iElement, String iType, boolean iSortAfterAddition) {
            if (iType != null) {
                DefaultTinaTableModel lProxy = fTables.get(iType);
                if (lProxy == null) {
                    lProxy = new DefaultTinaTableModel();
                    fTables.put(iType, lProxy);
                    lProxy.addTableRow(iElement);
                    this.fireTabAddedEvent(iType);
                } else {
                    lProxy.enableSort(iSortAfterAddition);
                    lProxy.addTableRow(iElement);
                }
            }
        }

        protected void removeElementsFromTableModel(List<TinaDocumentElement> iElements) {
            for (TinaDocumentElement lElement : iElements) {
                // The type-name listener is removed first, so a removed element no longer moves
                // between tabs.
                lElement.removePropertyChangeListener("Type Name", this);

                String lType = lElement.getTypeName();
                removeElementFromTableModel(lElement, lType, false);
            }

            /* All the removals are now done so we can now run sort (all at once for speed) */
            for (String type : fTables.keySet()) {
                DefaultTinaTableModel dttm = fTables.get(type);
                dttm.enableSort(true);
                dttm.fireTableChanged(new TableModelEvent(dttm));
            }
        }
        
        /**
         * A tab is never left empty. With 2 or more rows, only the row goes; with 1 row, the row,
         * the map entry and the tab all go. If no table exists for the type, tabRemoved is still
         * fired, and the views tolerate an unknown name because combo and map removal of an absent
         * key do nothing.
         */
        private void removeElementFromTableModel(TinaDocumentElement iElement, String iType, boolean iSortAfterAddition) {
            if (iType != null) {
                DefaultTinaTableModel lProxy = fTables.get(iType);
                if (lProxy != null && lProxy.getRowCount() > 1) {
                    lProxy.enableSort(iSortAfterAddition);
                    lProxy.removeTableRow(iElement);
                } else {
                    if (lProxy != null) {
                        lProxy.removeTableRow(iElement);
                    }
                    fTables.remove(iType);
                    this.fireTabRemovedEvent(iType);
                }
            }
        }
    }

    /* an interface all views presented by Spreadsheet Views must adhere to */
    public interface SpreadsheetListener {

        public abstract void leadSelectionChanged(TinaDocumentElement iElement);
    }

    public class SpreadsheetView extends JPanel implements SpreadsheetListener, TinaToolView, TabModelListener, TinaEditListener {
        
        /**
         * This box fills the viewport at location 1 when the combo has no selected tab.
         */
        final ToolAboutBox fAbout = new ToolAboutBox(getToolName());

        /**
         * A location of 1 puts the controls on top with the Include all box, starts on the
         * everything proxy and falls back to the about box; any other value puts the controls at
         * the bottom and uses the inferred proxy.
         */
        final int fLocation;
        /**
         * Holds one table per tab name, mirroring the combo items, so the combo's action listener
         * can swap tables by name.
         */
        final TreeMap<String, JTable> fTables = new TreeMap();
        final JScrollPane fScrollPane = new JScrollPane();
        final JComboBox fCombo = new JComboBox();
        {
            fCombo.addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // The event is tracked whenever the popup closes, whether or not a different
                    // tab was picked.
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.SE, "Show");
                }

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        final JPanel fControls = new JPanel(new BorderLayout());
        final JCheckBox fIncludeAllCheckBox = new JCheckBox("Include all");
        {
            fIncludeAllCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.SE, "Include all"));
        }
        TinaDocumentElement fLeadElement = null;
        TabbedTableModelProxy fModel;
        /**
         * Tables with more than 8 columns turn auto-resize off so they scroll horizontally.
         */
        private static final int sColsForScrolling = 8;
        
        private SpreadsheetView() {
            fLocation = 0; // this is to keep the compiler from complaining about final
        }
        
        public SpreadsheetView(int iLocation) {
            fLocation = iLocation;

            setLayout(new BorderLayout());
            setBorder(new BevelBorder(BevelBorder.LOWERED));
            
            Box lPanel = Box.createHorizontalBox();

            lPanel.add(Box.createGlue());

            lPanel.add(new JLabel("Show:"));
            lPanel.add(fCombo);
            if (fLocation == 1) {
                lPanel.add(fIncludeAllCheckBox);
            }

            fControls.add(lPanel);

            add(fScrollPane, BorderLayout.CENTER);
            
            if (fScrollPane.getVerticalScrollBar() != null) {
                fScrollPane.getVerticalScrollBar().setUnitIncrement(15);
            }
            if (fScrollPane.getHorizontalScrollBar() != null) {
                fScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
            }
            
            if (fLocation == 1) {
                add(fControls, BorderLayout.NORTH);
            } else {
                add(fControls, BorderLayout.SOUTH);
            }
            
            fCombo.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    // This also fires on programmatic changes. Adding the first item to an empty
                    // default combo selects it, so the first tab's table appears without user
                    // action.
                    Object lSelection = fCombo.getSelectedItem();
                    JTable lTable = null;
                    
                    if (lSelection != null) {
                        lTable = fTables.get(lSelection);
                        fScrollPane.setViewportView(lTable);
                    } else if (fLocation == 1) {
                        fScrollPane.setViewportView(fAbout);
                    }
                }
            });
            
            fIncludeAllCheckBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent iEvent) {

                    // The current tab is remembered because setModel removes and re-adds every
                    // combo item, which changes the selection.
                    Object lSelection = fCombo.getSelectedItem();
                    if (!fIncludeAllCheckBox.isSelected()) {
                        setModel(fTabbedTableModelMap.get(INFERRED));
                        fCombo.setSelectedItem(lSelection);
                        // If no tab ends up selected after the switch, the view falls back to the
                        // lead element's tab and reapplies its selection.
                        if (fCombo.getSelectedIndex() == -1 && fLeadElement != null) {
                            leadSelectionChanged(fLeadElement);
                        }
                    } else {
                        setModel(fTabbedTableModelMap.get(EVERYTHING));
                        fCombo.setSelectedItem(lSelection);
                    }
                }
            });
            
            // Registration happens before setModel, so this view already receives lead changes
            // while its tabs are being built.
            addSpreadsheetListener(this);
            
            /* Set the initial state */
            if (fLocation == 1) {
                // setSelected does not fire the check box's action listeners, which is why
                // setModel is called directly here.
                fIncludeAllCheckBox.setSelected(true);
                this.setModel(fTabbedTableModelMap.get(EVERYTHING));
            } else {
                fIncludeAllCheckBox.setSelected(false);
                this.setModel(fTabbedTableModelMap.get(INFERRED));
            }
        }

        @Override
        public void tabAdded(String iTab) {

            DefaultTinaTableModel lModel = (DefaultTinaTableModel) fModel.getTab(iTab);
            final JTable lTable = createNewTable(lModel);

            /* select the correct scrolling mode based on the current column count */
            selectScrollbarMode(lTable);
            lTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // The table is stored before addItem because adding the first combo item fires the
            // combo's action listener, which looks the table up in fTables.
            fTables.put(iTab, lTable);
            
            fCombo.addItem(iTab);
            // The combo is enabled only when there are at least two tabs; with a single type there
            // is nothing to switch to.
            fCombo.setEnabled(fCombo.getItemCount() > 1);
        }

        @Override
        public void tabRemoved(String iTab) {
            
            fCombo.removeItem(iTab);
            fCombo.setEnabled(fCombo.getItemCount() > 1);
            
            Object obj = fTables.remove(iTab);
            // Only tables that are SortedJTable instances get cleanUp before being dropped.
            if ((obj != null) && obj instanceof SortedJTable) {
                SortedJTable lTable = (SortedJTable) obj;
                lTable.cleanUp();
                lTable = null;
            }
            
        }

        protected JTable createNewTable(final DefaultTinaTableModel iModel) {
            final JSortedTinaTable lTable = new JSortedTinaTable(iModel);
            
            lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Adjusting events and events raised while the controller holds
                    // fSettingLeadSelection are ignored, so only finished user selections reach
                    // the context.
                    if (!fSettingLeadSelection && !(e.getValueIsAdjusting())) {
                        setContextFromTable(lTable);
                    }
                }
            });

            lTable.getModel().addTableModelListener(new TableModelListener() {

                @Override
                public void tableChanged(TableModelEvent e) {
                    DefaultTinaTableModel lModel = (DefaultTinaTableModel) e.getSource();

                    /* Follow the model's current sort setting */
                    lTable.setSortMode(lModel.getEnableSort());
                    selectScrollbarMode(lTable);
                }
            });

            return lTable;
        }

        /**
         * Replays tabRemoved for every tab of the old proxy, then tabAdded for every tab of the
         * new one, so the combo and fTables mirror the new proxy before its events are subscribed
         * to. iModel must not be null.
         */
        public void setModel(TabbedTableModelProxy iModel) {

            if (fModel != null) {
                for (String lTabName : fModel.getTabs().keySet()) {
                    this.tabRemoved(lTabName);
                }
                fModel.removeTabChangeListener(this);
            }

            fModel = iModel;

            for (String lTabName : fModel.getTabs().keySet()) {
                this.tabAdded(lTabName);
            }

            fModel.addTabChangeListener(this);
        }

        protected void setContextFromTable(JTable iTable) {

            // The view-to-model conversions matter because the table may be sorted. For example,
            // view rows [2, 5] may map to model rows [0, 3], and column 0 of the model holds the
            // element itself.
            int lLeadInd = iTable.convertRowIndexToModel(iTable.getSelectedRow());
            int[] lSelectionInds = iTable.getSelectedRows();

            // Only a view showing the everything proxy pushes its selection into the context;
            // selecting rows in the inferred view leaves the context unchanged.
            if ((lLeadInd > -1) && (fModel == fEverythingTabbedTableModel)) {
                TableModel lTableModel = iTable.getModel();

                TinaDocumentElement lLeadSelectionTde = (TinaDocumentElement) lTableModel.getValueAt(lLeadInd, 0);

                int lNumSelected = lSelectionInds.length;
                TinaDocumentElement[] lSelectedElements = new TinaDocumentElement[lNumSelected];

                for (int i = 0; i < lNumSelected; i++) {
                    int lModelIndex = iTable.convertRowIndexToModel(lSelectionInds[i]);
                    lSelectedElements[i] = (TinaDocumentElement) lTableModel.getValueAt(lModelIndex, 0);
                }

                // getSelectedRow returns the lowest selected view row, which is also in
                // getSelectedRows, so the lead is always among the selected elements.
                assert ArrayUtils.arrayContains(lSelectedElements, lLeadSelectionTde);
                TinaSpreadsheetEditor.this.setSelection(lLeadSelectionTde, lSelectedElements);
            }
        }

        @Override
        public JComponent getJComponent() {
            return this;
        }

        @Override
        public void leadSelectionChanged(TinaDocumentElement iElement) {

            // Kept so that the Include all handler can restore the lead's tab after switching
            // proxies.
            fLeadElement = iElement;

            if (iElement != null) {
                String lTabName = iElement.getTypeName();
                if (lTabName != null) {
                    // Selecting the tab name makes the combo's action listener show that type's
                    // table. A name missing from a non-editable combo leaves the current tab in
                    // place.
                    fCombo.setSelectedItem(lTabName);
                    JTable lTable = fTables.get(lTabName);
                    if (lTable != null) {
                        setTableSelectionFromContext(lTable);
                    }
                }
            }
        }

        private void setTableSelectionFromContext(JTable lTable) {
            TableModel lModel = lTable.getModel();
            ListSelectionModel lSelectionModel = lTable.getSelectionModel();

            // With valueIsAdjusting on, the per-row additions send adjusting events that the table
            // listener ignores. The closing setValueIsAdjusting(false) sends one final event. That
            // event is blocked only by fSettingLeadSelection, so when this runs from the Include
            // all handler it does reach setContextFromTable.
            lSelectionModel.setValueIsAdjusting(true);
            lSelectionModel.clearSelection();
            for (int lModelRow = 0; lModelRow < lModel.getRowCount(); lModelRow++) {
                // The selection model indexes view rows, so each model row is converted first. For
                // example, model row 0 sorted to view row 3 selects row 3.
                int lTableRow = lTable.convertRowIndexToView(lModelRow);
                TinaDocumentElement lElement = (TinaDocumentElement) lModel.getValueAt(lModelRow, 0);
                if (fContext.getCurrentDocumentElements().contains(lElement)) {
                    lSelectionModel.addSelectionInterval(lTableRow, lTableRow);
                }
            }
            lSelectionModel.setValueIsAdjusting(false);

        }

        private void selectScrollbarMode(JTable lTable) {
            /* select the correct scrolling mode based on the current column count */
            if (lTable.getModel().getColumnCount() > sColsForScrolling) {
                // Columns keep their own widths and the scroll pane shows a horizontal scrollbar.
                lTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            } else {
                // With 8 or fewer columns, the columns are fitted to the viewport width.
                lTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
        }

        @Override
        public void cutSelection() {
            System.out.println("Spreadsheet got cut!");
        }

        @Override
        public void copySelection() {
            System.out.println("Spreadsheet got copy!");
        }

        @Override
        public void pasteAtSelection() {
            System.out.println("Spreadsheet got paste!");
        }

        @Override
        public void duplicateSelection() {
            System.out.println("Spreadsheet got duplicate!");
        }

        @Override
        public void multipleDuplicateSelection() {
            System.out.println("Spreadsheet got multiple duplicate!");
        }

        @Override
        public void deleteSelection() {
            System.out.println("Spreadsheet got delete!");
        }

        @Override
        public void groupSelection() {
            System.out.println("Spreadsheet got group!");
        }

        @Override
        public void ungroupSelection() {
            System.out.println("Spreadsheet got ungroup!");
        }

        @Override
        public void editOwnershipLost() {
        }
    }
}
