package edu.belsavel.util.tabbedtable;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A tabbed pane showing one table per tab, driven by a TabModel.
 */
public class JTabbedTable extends JTabbedPane
           implements TabModelListener{

  /**
   * The model whose tabs this pane mirrors.
   */
  protected TabModel fTabbedTableModel;

  protected Vector fListeners = new Vector();

  /**
   * Kept parallel to the tab indices; addNewTab and removeOldTab update both together.
   */
  protected Vector fTables = new Vector();

  /**
   * adds a listener so we can track selections on the tables
   */
  public void addListSelectionListener(ListSelectionListener el){
    fListeners.add(el);
  }

  public void removeListSelectionListener(ListSelectionListener el){
    fListeners.remove(el);
  }

  /**
   * Each listener gets a new event whose source is the JTable, not the selection model. This lets
   * listeners tell tabs apart.
   */
  public void fireSelectionChangeEvent(ListSelectionEvent e, JTable lTable){

    int  firstIndex = e.getFirstIndex();
    int lastIndex = e.getLastIndex();
    boolean isAdjusting = e.getValueIsAdjusting();
    Iterator itr = fListeners.iterator();
    while (itr.hasNext()) {
        ListSelectionListener listener = (ListSelectionListener)itr.next();
        listener.valueChanged(new ListSelectionEvent(lTable, firstIndex, lastIndex, isAdjusting));
    }

  }

  /**
   * Returns 0 when nothing matches, which cannot be told apart from a match on the first tab.
   */
  protected int findTabIndex(String tabName){
    for (int i = 0; i < getTabCount(); i++) {
      String s = getTitleAt(i);
      if (Objects.equals(s, tabName)){
        return i;
      }
    }
    return(0);
  }

  // select the specified row on the specified tab
  public void setSelection(int tab, int row){
    JTable table = (JTable)fTables.get(tab);
    setSelectedIndex(tab);
    table.setRowSelectionInterval(row, row);
  }

  /**
   * set the model we use to contain all our info
   */
  public void setModel(TabModel model){
    if (fTabbedTableModel != null){
      fTabbedTableModel.removeTabChangeListener(this);
      // The old model's tabs and tables go, so only the new model's tabs are shown.
      removeAll();
      fTables.removeAllElements();
    }
    fTabbedTableModel = model;
    if (fTabbedTableModel != null){
      createTabs();
      fTabbedTableModel.addTabChangeListener(this);
    }
  }

  protected void createTabs(){
    Map map = fTabbedTableModel.getTabs();
    Iterator tabItr = map.keySet().iterator();
    while (tabItr.hasNext()) {
      String name = (String)tabItr.next();
      TableModel model = (TableModel)map.get(name);
      addNewTab(name, model);
    }
  }

  /**
   * Add a new tab to this screen.
   * Returns the new JTable for this tab.
   *
   * @param tabName the tab name
   * @param model the table contained within the tab
   */
  protected JTable addNewTab(final String tabName, TableModel model){
    final JTable lTable = newJTable(model);
    JScrollPane scrollPane = new JScrollPane(lTable);

    fTables.add(lTable);

    // Above 8 columns, auto-resize is turned off so the columns keep their widths and the scroll
    // pane scrolls sideways.
    if (model.getColumnCount() > 8){
      lTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    }

    lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e) {
        fireSelectionChangeEvent(e, lTable);
      }
    });

    addTab(tabName, scrollPane);

    return lTable;
  }

  protected JTable newJTable(TableModel model){
    return new JTable(model);
  }

  protected void removeOldTab(String tabName){

    int tabIndex = indexOfTab(tabName);
    if (tabIndex > -1) {
      // Removed from both fTables and the pane at the same index to keep them aligned.
      fTables.remove(tabIndex);
      remove(tabIndex);
    }
  }

  //the tabbedTableModel has added some information
  public void tabAdded(String tabName) {
    addNewTab(tabName, (TableModel)fTabbedTableModel.getTabs().get(tabName));
  }

  //the tabbedTableModel has removed some information
  public void tabRemoved(String tabName) {
    removeOldTab(tabName);
  }

}
