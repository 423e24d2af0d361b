package gov.nasa.gsfc.util;

import gov.nasa.gsfc.sea.science.AbstractScienceObject;
import gov.nasa.gsfc.util.resources.DataContainer;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A two-dimensional array of values indexed by row values and column values.
 * Values lying between the given rows and columns are found by linear
 * interpolation between the four surrounding cells; points outside the
 * range of rows or columns take the value at the nearest edge.
 *
 * As a TableModel, the first column holds the row value and the remaining
 * columns hold the data of that row.
 */
public class TwoDimArray extends AbstractScienceObject implements TableModel {

	/**
	 * Serialization version id.
	 */
	private static final long serialVersionUID = 2535933133038550000L;
	
	/** The column values corresponding to each column of data. */
	private double[] fColumns;
	
	/** The row values corresponding to each row of data. */
	private double[] fRows;
	
	/** The 2-D array of most interest: the data. */
	private double[][] fData = null;

	 /** 
	  * Property names
	  */
	public static final String ROWS_PROPERTY = "Rows";
	public static final String COLUMNS_PROPERTY = "Columns";
	public static final String DATA_PROPERTY = "Data";
	
	/**
	 * Construct an empty array; its values are set by initFromResources.
	 */
	public TwoDimArray() {
		fColumns = null;
		fRows = null;
	}
	
	/**
	 * Initialize from a resources file. This method is the interface
	 * ScienceObject implementation.
	 */
	@SuppressWarnings("unchecked") 
	public void initFromResources( DataContainer array ) {
		try {
			// Rows and columns are read before the data, because resStringsTo2Dim sizes its grid
			// from fRows and fColumns.
			fRows = resStringsToDoubles(array.getDataValueAsVector(ROWS_PROPERTY), ROWS_PROPERTY);
			fColumns = resStringsToDoubles(array.getDataValueAsVector(COLUMNS_PROPERTY), COLUMNS_PROPERTY);
			Vector list = array.getDataValueAsVector( DATA_PROPERTY );
			// A size mismatch is only logged and the list is still parsed. Fewer items leave the
			// trailing cells at 0. More items run the row index past the grid, and that exception
			// is caught below, leaving fData as it was.
			if (list.size() != (fColumns.length * fRows.length))
				MessageLogger.getInstance().writeWarning(this, "Data list ignored, size ("+list.size() + ") not valid, should be length of " + ROWS_PROPERTY + " (" +
						fRows.length + ") by length of " + COLUMNS_PROPERTY + " list (" + fColumns.length + ")");
			fData = resStringsTo2Dim(list, DATA_PROPERTY );
		} catch( Exception exception ) {
			// Any failure here, such as a missing property or a non-String item, is logged and not
			// rethrown. The fields may then stay null, and get or the TableModel methods would
			// throw NullPointerException.
			MessageLogger.getInstance().writeWarning( this, exception.toString() + " reading a TwoDimArray" );
		}
	}
	
	/**
	 * Given a vector of ordered strings, convert them to doubles and load them up.
	 * An item that is not a number is stored as Double.NaN.
	 * @param resList a <code>Vector</code> of <code>String</code>
	 * @return <code>double[]</code>
	 */
	private double[] resStringsToDoubles(Vector resList, String labelForDebug){
		double[] newArray = new double[resList.size()];
		for (int i = 0; i < resList.size(); i++) {
			try {
				newArray[i] = ((new Double((String)resList.elementAt(i))).doubleValue());
			} catch ( NumberFormatException e ) {
				MessageLogger.getInstance().writeWarning( this,
						"Item " + i + " of " + labelForDebug + " is not a number, exception=" + e );
				newArray[i] = Double.NaN;
			}
		} 
		return newArray;
	}
	
	/**
	 * Given a vector of ordered strings, convert them to doubles and load them up
	 * row by row into a grid of rows by columns.
	 * An item that is not a number is stored as Double.NaN.
	 * @param resList a <code>Vector</code> of <code>String</code>
	 * @return <code>double[][]</code>
	 */
	private double[][] resStringsTo2Dim(Vector resList, String labelForDebug){
		// Items fill the grid row by row. With 3 columns, item 4 lands at row 1, column 1.
		double[][] newArray = new double[fRows.length][fColumns.length];
		int row = 0;
		int col = 0;
		for (int i = 0; i < resList.size(); i++) {
			try {
				newArray[row][col] = ((new Double((String)resList.elementAt(i))).doubleValue());
			} catch ( NumberFormatException e ) {
				MessageLogger.getInstance().writeWarning( this,
						"Item " + i + " of " + labelForDebug + " is not a number, exception=" + e );
				newArray[row][col] = Double.NaN;
			}
			col++;
			if (col == fColumns.length) {
				col = 0;
				row++;
			}
		} 
		return newArray;
	}
	
	 
	//Public methods
	
	public Object clone() {
		return this;
	}
	
	/**
	 * Return whether the two 2-D arrays are equal. They are equal if they have the
	 * same row values and the same column values and the same data.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!super.equals(obj)) {
			return false;
		} else if (!(obj instanceof TwoDimArray)) {
			return false;
		}
		TwoDimArray that = (TwoDimArray) obj;
		// Arrays.equals and deepEquals on doubles treat NaN as equal to NaN, so unparsed items
		// still compare equal.
		if (!Arrays.equals(this.fRows, that.fRows)) {
			return false;
		}
		if (!Arrays.equals(this.fColumns, that.fColumns)) {
			return false;
		}
		if (!Arrays.deepEquals(this.fData, that.fData)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get column values
	 * 
	 * @return the column values
	 */

	public double[] getColumns() {
		// The internal array is returned, so changes by the caller alter this object.
		return fColumns;
	}

	/**
	 * Get row values
	 * 
	 * @return the row values
	 */

	public double[] getRows() {
		return fRows;
	}

	/**
	 * Return the value for the given row and column, interpolated if necessary. If
	 * the row and column are precisely equal to a value, just that value is returned,
	 * otherwise the result is interpolated to the row value, and then if the
	 * column value is not exact, it is interpolated to the column value.
	 * @param row get a value interpolated to this row.
	 * @param col get a value interpolated to this column.
	 * @return the interpolated value.
	 */
	public double get(double row, double col) {
		double rowGiven = row;
		// These defaults clamp out-of-range points. Above the last row, the loop never breaks, so
		// low and high both stay at the last value. Below the first row, high becomes the first
		// value, equal to the default low.
		double rowLow = fRows[0];
		double rowHigh = fRows[fRows.length - 1];
		double colGiven = col;
		double colLow = fColumns[0];
		double colHigh = fColumns[fColumns.length - 1];
		int rightRow = 0;
		int rightCol = 0;
		// find the bracketing row and column values:
		for (rightRow = 0; rightRow < fRows.length; rightRow ++) {
			// An exact match collapses the bracket to one value, and rightRow stays on the
			// matching index.
			if (fRows[rightRow] == rowGiven) {
				rowLow = rowGiven;
				rowHigh = rowGiven;
				break;
			} else if (fRows[rightRow] < rowGiven) {
				rowLow = fRows[rightRow];
			} else {
				rowHigh = fRows[rightRow];
				// Step back so the index names the lower neighbour. It is -1 when the point lies
				// below the first value, which the clamp below turns into 0.
				rightRow --;
				break;
			}
		}
		for (rightCol = 0; rightCol < fColumns.length; rightCol ++) {
			if (fColumns[rightCol] == colGiven) {
				colLow = colGiven;
				colHigh = colGiven;
				break;
			} else if (fColumns[rightCol] < colGiven) {
				colLow = fColumns[rightCol];
			} else {
				colHigh = fColumns[rightCol];
				rightCol --;
				break;
			}
		}
		double deltaCol = fColumns.length;
		// keep the bracketing indices inside the grid and fetch the surrounding cells:
		rightRow = Math.max(rightRow, 0);
		rightRow = Math.min(rightRow, fRows.length - 1);
		rightCol = Math.max(rightCol, 0);
		rightCol = Math.min(rightCol, fColumns.length - 1);
		double valColRowL = fData[rightRow][rightCol];
		// Math.min keeps the +1 neighbour inside the grid on the last row or column. There the
		// bracket is collapsed, so that cell gets no weight.
		double valColRowH = fData[rightRow][Math.min(fColumns.length - 1, rightCol + 1)];
		double valRowColL = fData[Math.min(fRows.length - 1, rightRow + 1)][rightCol];
		double valRowColH = fData[Math.min(fRows.length - 1, rightRow + 1)][Math.min(fColumns.length - 1, rightCol + 1)];
		double valRowL;
		double valRowH;
		// A collapsed bracket would give a zero divisor, so that axis is skipped.
		if (rowLow == rowHigh) {
			if (colLow == colHigh) {
				// exact match
				return valColRowL;
			}
			// interpolate along the column only
			return (valColRowL + (valColRowH - valColRowL) *
					   (colGiven - colLow)/(colHigh - colLow));
		}
		// interpolate along the row
		valRowL = (valColRowL + (valRowColL - valColRowL) *
				   (rowGiven - rowLow)/(rowHigh - rowLow));
		if (colLow == colHigh) {
			return valRowL;
		}
		// The row fraction is the same for both columns. With rows 2 and 4 and row 3, it is 0.5.
		valRowH = (valColRowH + (valRowColH - valColRowH) *
				   (rowGiven - rowLow)/(rowHigh - rowLow));
		// then along the column
		return (valRowL + (valRowH - valRowL) * (colGiven - colLow)/(colHigh - colLow));
	}

	//TableModel methods
	
	public int getRowCount() {
		return fRows.length;
	}

	/**
	 * Column 0 of the table holds the row value, so data column n is table column n+1.
	 */
	public int getColumnCount() {
		//extra column for the row label
		return (fColumns.length + 1);
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return "Row";
		} else {
			return Double.toString(fColumns[columnIndex - 1]);
		}
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return new Double(fRows[rowIndex]);
		} else {
			return new Double(fData[rowIndex][columnIndex - 1]);
		}
	}
	
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// not currently implemented
		
	}

	public void addTableModelListener(TableModelListener l) {
		// not currently implemented
		
	}

	public void removeTableModelListener(TableModelListener l) {
		// not currently implemented
	}

}
