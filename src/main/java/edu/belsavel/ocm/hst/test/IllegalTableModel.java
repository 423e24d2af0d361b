/*
 * Table model for the illegal-values table, handing rows and column names to DefaultTableModel and
 * typing every column as String.
 */
package edu.belsavel.ocm.hst.test;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class IllegalTableModel extends DefaultTableModel {

  public IllegalTableModel () {
  }
  
  public IllegalTableModel(Object rowData[][], Object columnNames[]) {
    super ( rowData, columnNames );
  }
  
  public IllegalTableModel( Vector[][] rowData, Vector[] columnNames ) {
    super ( rowData, columnNames );
  }
  
  @Override
  public Class getColumnClass(int columnNum) {
    // Any column index, even out of range, gets String.class.
    return (String.class);
  }
}
