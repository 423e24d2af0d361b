package edu.belsavel.tina.table;

import java.util.ArrayList;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import edu.belsavel.tina.model.TinaField;

/**
 * Table model over a list of TableRow objects. Column layout follows the row with the most
 * columns. Unless fExcludeObject is set, column 0 holds the row object and row column i appears at
 * table column i + 1.
 */
public class DefaultTinaTableModel extends AbstractTableModel implements TinaTableModel, TableRowListener {

   protected ArrayList<TableRow> fTableRows = new ArrayList<TableRow>();
   protected TableRow fLongestRow;

   // Tables normally include a leading column holding the row Object, followed by
   // the row's individual columns.  This boolean can be used to turn off the Object column.
   protected boolean fExcludeObject = false;

   private boolean fEnableSorting = true;

   public void enableSort(boolean iEnableSorting) {
      fEnableSorting = iEnableSorting;
   }

   public boolean getEnableSort() {
      return fEnableSorting;
   }

   public DefaultTinaTableModel() {
   }

   public DefaultTinaTableModel(boolean iExcludeObject) {
      fExcludeObject = iExcludeObject;
   }

   /**
    * Adding a row that is already present does nothing. The model listens to each row it holds so
    * that row changes are passed on as table events.
    */
   public void addTableRow(TableRow iRow) {
      if (!fTableRows.contains(iRow)) {
         fTableRows.add(iRow);
         iRow.addTableRowListener(this);
         // A header event tells JTable the column structure may have changed. It is sent only when
         // the new row is the first row or has strictly more columns than the current longest.
         if (isRowLongest(iRow)) {
            fLongestRow = iRow;
            fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
         }
         else {
            fireTableChanged(new TableModelEvent(this));
         }
      }
   }

   public void removeTableRow(TableRow iRow) {
      if (fTableRows.remove(iRow)) {
         iRow.removeTableRowListener(this);
         // The longest row is recomputed before the event fires, so listeners read the new column
         // count; removing it changes the columns, so a header event makes the table rebuild them.
         if (iRow == fLongestRow) {
            fLongestRow = null;
            recomputeLongestRow();
            fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
         }
         else {
            fireTableChanged(new TableModelEvent(this));
         }
      }
   }

   /**
    * The first row always wins against null. Later rows replace it only when strictly longer, so
    * on ties the earliest row stays. With no rows, fLongestRow stays null.
    */
   private void recomputeLongestRow() {
      for (TableRow lRow : fTableRows) {
         if (isRowLongest(lRow)) {
            fLongestRow = lRow;
         }
      }
   }

   private boolean isRowLongest(TableRow iRow) {
      return ((fLongestRow == null) || (iRow.getColumnCount() > fLongestRow.getColumnCount()));
   }

   public TableRow getTableRowAtIndex(int iIndex) {
      return fTableRows.get(iIndex);
   }

   public int getIndexOfTableRow(TableRow iTableRow) {
      return fTableRows.indexOf(iTableRow);
   }

   /**
    * STRUCTURECHANGED becomes a header event so columns are rebuilt. Every other column value,
    * ALLCHANGED included, is sent as a plain data change.
    */
   public void tableRowChanged(TableRowEvent iEvent) {
      if (iEvent.getChangedColumn() == TableRowEvent.STRUCTURECHANGED) {
         fLongestRow = null;
         recomputeLongestRow();
         fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
      }
      else {
         fireTableChanged(new TableModelEvent(this));
      }
   }

   public int getRowCount() {
      return fTableRows.size();
   }

   public int getColumnCount() {
      // With no rows there is still one column. Otherwise the object column is added, e.g. a
      // longest row of 3 columns gives 4.
      if (getRowCount() == 0) return 1;
      if (fExcludeObject) {
         return fLongestRow.getColumnCount();
      }
      else {
         return fLongestRow.getColumnCount() + 1;
      }
   }

   public String getColumnName(int iIndex) {
      if (getRowCount() == 0) {
         return "";
      }
      if (fExcludeObject) {
         return fLongestRow.getColumnName(iIndex);
      }
      else {
         // Column 0 takes its name from the no-argument getColumnName.
         if (iIndex == 0) {
            return fLongestRow.getColumnName();
         }
         return fLongestRow.getColumnName(iIndex - 1);
      }
   }

   public Class<?> getColumnClass(int iIndex) {
      // The one column of a table without rows (see getColumnCount) holds plain objects.
      if (getRowCount() == 0) {
         return Object.class;
      }
      if (fExcludeObject) {
         return fLongestRow.getColumnClass(iIndex);
      }
      else {
         if (iIndex == 0) {
            return Object.class;
         }
         return fLongestRow.getColumnClass(iIndex - 1);
      }
   }

   public Object getValueAt(int iRow, int iColumn) {
      if (fExcludeObject) {
         return getTinaFieldNamed(fTableRows.get(iRow), iColumn);
      }
      else {
         // Column 0 returns the TableRow itself, not a field.
         if (iColumn == 0) {
            return fTableRows.get(iRow);
         }
         else {
            return getTinaFieldNamed(fTableRows.get(iRow), iColumn - 1);
         }
      }
   }

   /**
    * The columns are named after the longest row; a row that holds fewer fields (e.g. a Custom
    * mosaic pattern among Grid ones) gives the field of that name, or null when it has none.
    */
   private int getRowColumn(TableRow iRow, int iIndex) {
      String lName = fLongestRow.getColumnName(iIndex);
      if (iIndex < iRow.getColumnCount() && Objects.equals(lName, iRow.getColumnName(iIndex))) {
         return iIndex;
      }
      for (int i = 0; i < iRow.getColumnCount(); i++) {
         if (Objects.equals(lName, iRow.getColumnName(i))) {
            return i;
         }
      }
      return -1;
   }

   private TinaField getTinaFieldNamed(TableRow iRow, int iIndex) {
      int lColumn = getRowColumn(iRow, iIndex);
      return lColumn < 0 ? null : iRow.getTinaFieldAt(lColumn);
   }

   public void setValueAt(Object iValue, int iRow, int iColumn) {
   }

   public boolean isCellEditable(int iRow, int iColumn) {
      int lColumn = fExcludeObject ? iColumn : iColumn - 1;
      // The row-object column is never editable, nor is a column the row has no field for.
      int lRowColumn = lColumn < 0 ? -1 : getRowColumn(fTableRows.get(iRow), lColumn);
      return lRowColumn >= 0 && fTableRows.get(iRow).isCellEditable(lRowColumn);
   }
}
