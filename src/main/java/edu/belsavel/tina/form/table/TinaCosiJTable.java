/*
 * Hooks a JTable into the CoSI constraint propagator. The first time a cell is rendered, a
 * constraint is registered for its row and column; when that constraint reruns, it prepares the
 * renderer again and fires a change event for that cell alone so it repaints. A separate
 * constraint method fires a whole-table change tied to the row count. Both constructors finish
 * with Cosi.completeInitialization.
 */
package edu.belsavel.tina.form.table;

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

public class TinaCosiJTable extends JTable {

    /**
     * Keyed by Point(row, col), so each cell position gets at most one constraint.
     */
    private Map<Point, RenderCellConstraint> fConstraints = new HashMap<>();

    public TinaCosiJTable(final TableModel iTableModel) {
        super(iTableModel);
        Cosi.completeInitialization(this, edu.belsavel.tina.form.table.TinaCosiJTable.class);
    }

    public TinaCosiJTable(final TableModel iTableModel, final TableColumnModel iTableColumnModel) {
        super(iTableModel, iTableColumnModel);
        Cosi.completeInitialization(this, edu.belsavel.tina.form.table.TinaCosiJTable.class);
    }

    /**
     * Priority given to every cell constraint; subclasses may override it.
     */
    protected int getCellRenderPriority() {
        return 40;
    }

    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int col) {
        Point p = new Point(row, col);
        RenderCellConstraint constraints = fConstraints.get(p);

        if (constraints == null) {
            constraints = new RenderCellConstraint(row, col);
            fConstraints.put(p, constraints);
            // Registered only on the first render of this position; later renders reuse the stored
            // constraint.
            Propagator.addConstraint(constraints);
        }
        return super.prepareRenderer(renderer, row, col);
    }

    // refresh the table model when rows are added or removed
    @CosiConstraint
    private void updateTableWhenRowsChange() {
        // The result is discarded; the call only reads the row count inside the constraint.
        getRowCount();
        tableChanged(new TableModelEvent(getModel()));
    }

    private class RenderCellConstraint extends Constraint {

        private final int row;
        private final int col;

        public RenderCellConstraint(final int row, final int col) {
            super(TinaCosiJTable.this, "Render Cell row = " + row + ", col = " + col);
            this.row = row;
            this.col = col;
        }

        protected int getPriority() {
            return getCellRenderPriority();
        }

        public void run() {

            // Work around the case where the table has cached renderers with
            // rows and columns bigger than the actual number of rows/columns
            if (getModel().getRowCount() < row + 1 || getColumnModel().getColumnCount() < col + 1) {
                return;
            }

            // Preparing the renderer again reruns the cell's data reads under the constraint, and
            // the event then covers only this row and column, so just this cell repaints.
            prepareRenderer(getCellRenderer(row, col), row, col);
            tableChanged(new TableModelEvent(getModel(), row, row, col));
        }

    }  // RenderCellConstraint

}  // TinaCosiJTable
