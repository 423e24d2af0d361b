/*
 * Keeps an ordered list of TableRow objects as a Swing table model and listens to every added row,
 * so that row changes become table events. The column layout comes from the row with the most
 * columns. That row is cached in fLongestRow and found again when it leaves or when any row
 * reports a structure change; in those cases a HEADER_ROW event tells the table to rebuild its
 * columns, and otherwise a plain data-changed event is fired. Unless fExcludeObject is set, model
 * column 0 holds the row object itself and row field i sits in model column i + 1.
 */
package edu.belsavel.tina.table;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DefaultTinaTableModel extends AbstractTableModel implements TinaTableModel, TableRowListener {

	protected ArrayList<TableRow> fTableRows;
	protected TableRow fLongestRow;
	protected boolean fExcludeObject = false;

    private boolean fEnableSorting = true;
    public void enableSort(boolean enableSort) { fEnableSorting = enableSort; }
    public boolean getEnableSort() {return fEnableSorting; }


    public DefaultTinaTableModel() {
		fTableRows = new ArrayList<TableRow>();
	}

	public DefaultTinaTableModel(boolean excludeObject) {
		this();
		fExcludeObject = excludeObject;
	}

	public void addTableRow(TableRow tableRow) {
		// A row already present by equals is ignored, so each row is listened to once. Only a
		// strictly longer row replaces fLongestRow, so among rows of equal length the first one
		// added keeps defining the headers.
		if (!fTableRows.contains(tableRow)) {
			fTableRows.add(tableRow);
			tableRow.addTableRowListener(this);
			if (fLongestRow == null || tableRow.getColumnCount() > fLongestRow.getColumnCount()) {
				fLongestRow = tableRow;
				fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
			} else {
				fireTableChanged(new TableModelEvent(this));
			}
		}
	}

	public void removeTableRow(TableRow tableRow) {
		if (fTableRows.remove(tableRow)) {
			tableRow.removeTableRowListener(this);
			// Removing the longest row changes the column layout, so the longest remaining row is
			// found again and the header is rebuilt.
			if (tableRow.equals(fLongestRow)) {
				fLongestRow = null;
				// The scan keeps the first of several equally long rows in list order; if the list
				// is now empty, fLongestRow stays null.
				for (TableRow row : fTableRows) {
					if (fLongestRow == null || row.getColumnCount() > fLongestRow.getColumnCount()) {
						fLongestRow = row;
					}
				}
				fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
			} else {
				fireTableChanged(new TableModelEvent(this));
			}
		}
	}

	public TableRow getTableRowAtIndex(int tableRowIndex) {
		return (TableRow) fTableRows.get(tableRowIndex);
	}

	public int getIndexOfTableRow(TableRow tableRow) {
		return fTableRows.indexOf(tableRow);
	}

	/**
	 * DefaultTinaTableModel is a TableRowListener
	 */
	public void tableRowChanged(TableRowEvent e) {
		// Any other value, including ALLCHANGED or a single column index, only fires a full data
		// refresh with the columns unchanged.
		if (e.getChangedColumn() == TableRowEvent.STRUCTURECHANGED) {
			fLongestRow = null;
			for (TableRow lRow : fTableRows) {
				if (fLongestRow == null || lRow.getColumnCount() > fLongestRow.getColumnCount()) {
					fLongestRow = lRow;
				}
			}
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		} else {
			fireTableChanged(new TableModelEvent(this));
		}
	}

	public int getRowCount() {
		return fTableRows.size();
	}

	public int getColumnCount() {
		// With no rows a single unnamed column is reported. With rows of 3 and 5 fields the count
		// is 6, or 5 when the object column is excluded.
		if (getRowCount() == 0) {
			return 1;
		} else if (fExcludeObject) {
			return fLongestRow.getColumnCount();
		} else {
			return fLongestRow.getColumnCount() + 1;
		}
	}

    @Override
	public String getColumnName(int column) {
		if (getRowCount() == 0) {
			return ""; //$NON-NLS-1$
		} else if (fExcludeObject) {
			return fLongestRow.getColumnName(column);
		} else if (column == 0) {
			return fLongestRow.getColumnName();
		} else {
			return fLongestRow.getColumnName(column - 1);
		}
	}

	@SuppressWarnings("unchecked")
    public Class getColumnClass(int column) {
		if (fExcludeObject) {
			return fLongestRow.getColumnClass(column);
		} else if (column == 0) {
			return Object.class;
		} else {
			return fLongestRow.getColumnClass(column - 1);
		}
	}

	/**
	 * When column 0 holds the row object, model column 2 maps to field 1 of the row; with
	 * fExcludeObject set it maps to field 2.
	 */
	public Object getValueAt(int row, int column) {
		if (fExcludeObject) {
			return fTableRows.get(row).getTinaFieldAt(column);
		} else if (column == 0) {
			return fTableRows.get(row);
		} else {
			return fTableRows.get(row).getTinaFieldAt(column - 1);
		}
	}

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
	public boolean isCellEditable(int row, int column) {
		if (fExcludeObject) {
			return fTableRows.get(row).isCellEditable(column);
		} else if (column == 0) {
			return false;
		} else {
			return fTableRows.get(row).isCellEditable(column - 1);
		}
	}

}
