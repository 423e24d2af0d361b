/*
 * Presents the current find results as a three-column Swing table of container, field name and
 * field, asking FilteredFindResults for the filtered list on every call so rows follow its present
 * contents.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class FindResultsTableModel extends AbstractTableModel {

	private final FilteredFindResults fResults;

	public FindResultsTableModel(FilteredFindResults iResults) {
		if (iResults == null) {
			throw new NullPointerException();
		}
		fResults = iResults;
		Cosi.completeInitialization(this, FindResultsTableModel.class);
	}

	List<TinaField> getResults() {
		return fResults.getFilteredFields();
	}

	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int iRow, int iColumn) {
		// Rejects rows at or past the end; with 3 results, row 3 fails because 3+1 > 3.
		if (iRow+1 > getResults().size()) {
			throw new IndexOutOfBoundsException(iRow +  " is out of range: "+getResults().size());
		}
		TinaField tinaField = (TinaField) getResults().get(iRow);
		switch (iColumn) {
		case 0:
			return tinaField.getContainer();
		case 1:
			return tinaField.getName();
		case 2:
			// The Value column yields the field object itself rather than a string.
			return tinaField;
		default:
			throw (new IndexOutOfBoundsException("Col = " + iColumn
					+ " too big"));
		}
	}

	public int getRowCount() {
		return getResults().size();
	}

	@Override
	public String getColumnName(int iColumn) {
		switch (iColumn) {
		case 0:
			return "Object";
		case 1:
			return "Property";
		case 2:
			return "Value";
		}
		throw (new IndexOutOfBoundsException());
	}
	


	/**
	 * Only logs the attempted edit; nothing is written back to the results.
	 */
	public void setValueAt(Object iValue, int iRow, int iColumn) {
		System.out.println("Tried to set " + iValue + "(class = "
				+ iValue.getClass() + " into " + iRow + ", " + iColumn);
	}
	

	public boolean isCellEditable(int iRow, int iColumn) {
    	return iColumn == 2;
    }
}
