/*
 * Presents the filtered fields of a FilteredFindResults as a three-column Swing table of
 * container, name and field. It reads the live list on every call, so row count and cell values
 * follow the current filters.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class FindResultsTableModel extends AbstractTableModel {

  public FindResultsTableModel(FilteredFindResults iResults) {
    super();
    // A null results object is rejected here, at construction, rather than on the first table
    // access.
    if (iResults == null) {
      throw new NullPointerException();
    }
    fResults = iResults;
    Cosi.completeInitialization(this, FindResultsTableModel.class);
  }

  private final FilteredFindResults fResults;

  List<TinaField> getResults() {
    return fResults.getFilteredFields();
  }

  @Override
  public int getColumnCount() {
    return 3;
  }// Container, Name, and Value

  @Override
  public Object getValueAt(int row, int col) {
    // For a 2-row list, row 2 gives 3 > 2 and throws. Negative rows are left to List.get.
    if (row + 1 > getResults().size()) {
      throw new IndexOutOfBoundsException(row + " is out of range: " + getResults().size());
    }
    TinaField lField = getResults().get(row);
    switch (col) {
      case 0:
        return lField.getContainer();
      case 1:
        return lField.getName();
      case 2:
        // The Value cell holds the field itself, leaving its display to the table's renderer.
        return lField;
      default:
        throw new IndexOutOfBoundsException("Col = " + col + " too big");
    }
  }

  @Override
  public int getRowCount() {
    return getResults().size();
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return "Object";
      case 1:
        return "Property";
      case 2:
        return "Value";
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  @Override
  public void setValueAt(Object aValue, int row, int column) {
    System.out.println("Tried to set " + aValue + "(class = " + aValue.getClass() + " into " + row + ", " + column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Only the Value column, case 2 in getValueAt, reports itself as editable.
    return (column == 2); // Only the value can be edited.
  }

}
