package edu.belsavel.CoSI.swing;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Each cell that gets rendered gets a Cosi Constraint that prepares the cell
 * for rendering again on a later Cosi run, so that the following sequence is
 * used to add an item
 * 
 * 1.  add item to underlying data model in a Cosi constraint
 * 2.  add constraint to this class which will redraw the cell in a later run
 * 3.  Fire the TableModel changed event
 *
 */
public class CosiJTable extends JTable {
	
	/**
	 * One constraint per cell ever rendered, keyed by its row and column. Entries are never
	 * removed, so a cell keeps its constraint after rows shrink.
	 */
	private Map<Point, RenderCellConstraint> fConstraints = new HashMap<Point, RenderCellConstraint>();
	
	public CosiJTable(final TableModel model) {
		super(model);
		Cosi.completeInitialization(this, CosiJTable.class);
	}

	public CosiJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		Cosi.completeInitialization(this, CosiJTable.class);
	}

	@Override
	public Component prepareRenderer(final TableCellRenderer iRenderer, final int row, final int column) {
	    final Point lLocation = new Point(row, column);
	    // Only a cell's first render registers a constraint; repainting reuses it, so the
	    // Propagator never gets duplicates for one cell.
	    RenderCellConstraint lConstraint = fConstraints.get(lLocation);
	   	if (lConstraint == null) {
	   		lConstraint = new RenderCellConstraint(row, column);
	   		fConstraints.put(lLocation, lConstraint);
	   		Propagator.addConstraint(lConstraint);
	   	}
		return super.prepareRenderer(iRenderer, row, column);
	}
	
	@CosiConstraint
	private void updateTableWhenRowsChange() {
		// Read the row count so this constraint depends on it.
		getRowCount();
		// A model-only event marks every row as changed, so the whole table refreshes when the row
		// count changes.
		tableChanged(new TableModelEvent(getModel()));
	}
	
	private class RenderCellConstraint extends Constraint {
		
		private final int row;
		private final int col;
		
		public RenderCellConstraint(final int iRow, final int iCol) {
			super(CosiJTable.this, "Render Cell row = " + iRow + ", col = " + iCol);
			row = iRow;
			col = iCol;
		}
		
		@Override
		public void run() {
			// If the Model for this Table has been updated but hasn't been propagated
			// then that means that the Table is looking at a Model with cells that
			// don't exist.  Just ignore.
			if (getModel().getRowCount() < row+1 || getColumnModel().getColumnCount() < col+1) return;
			// The cell is prepared again inside the constraint so that a later Cosi run can redraw
			// it.
			prepareRenderer(getCellRenderer(row, col), row, col);
			// Notifies only this one cell (row to row, column col) instead of the whole table.
			tableChanged(new TableModelEvent(getModel(), row, row, col));
		}

	}

}
