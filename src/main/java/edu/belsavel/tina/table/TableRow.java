/*
 * One table row as DefaultTinaTableModel reads it: a row object named by getColumnName(), plus
 * indexed columns with names, classes, fields and editability, and listeners told of changes
 * through TableRowEvent.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

public interface TableRow {

   public int getColumnCount();

   public String getColumnName();
   public String getColumnName(int iIndex);

   public Class getColumnClass(int iIndex);

   public Object getValueAt(int iIndex);
   public TinaField getTinaFieldAt(int iIndex);

   public void setValueAt(int iIndex, Object iValue);

   public boolean isCellEditable(int iColumn);

   public void addTableRowListener(TableRowListener iListener);
   public void removeTableRowListener(TableRowListener iListener);
   public void fireTableRowChange(TableRowEvent iEvent);
}
