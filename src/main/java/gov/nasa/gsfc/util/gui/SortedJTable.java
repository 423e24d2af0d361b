/*
 * Attaches a TableRowSorter to the model and mirrors the sorter's first sort key in fSortColumn
 * and fSortType. A listener on the sorter refreshes these fields whenever the sorting changes,
 * including header clicks. The setters write the same fields and push them back into the sorter
 * through applySort, so reading and setting always use the same pair. setSortMode detaches the
 * sorter and later reattaches it, telling it to re-read all rows, while cleanUp drops it for good.
 * The static helper rebinds Enter on any JTable.
 */
package gov.nasa.gsfc.util.gui;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table whose rows can be sorted by clicking a column header. The sort (column and direction)
 * can also be set and read, for example to keep it from one table to the next. Sorting can be
 * switched off while rows are loaded and on again afterwards, so the table sorts once.
 */
public class SortedJTable extends JTable {

    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    /**
     * The model given to the constructor; view rows map onto its rows through the sorter.
     */
    private final TableModel fRealModel;
    private TableRowSorter<TableModel> fSorter;
    /**
     * A model column index, or -1 for no sort; rememberSort keeps it in step with the sorter.
     */
    private int fSortColumn = -1;
    private int fSortType = ASCENDING;
    /**
     * False while sorting is switched off. applySort does nothing then, but the setters still
     * record the column and type.
     */
    private boolean fSortMode = true;

    public SortedJTable(TableModel model) {
        super(model);
        fRealModel = model;
        fSorter = new TableRowSorter<TableModel>(model);
        // Fires on every change of sort keys and on each re-sort, so the fields follow header
        // clicks as well as applySort.
        fSorter.addRowSorterListener(e -> rememberSort());
        setRowSorter(fSorter);
    }

    /** The model holding the rows in their unsorted order. */
    public TableModel getRealModel() {
        return fRealModel;
    }

    /** The model column sorted on, or -1. */
    public int getSortColumn() {
        return fSortColumn;
    }

    public void setSortColumn(int column) {
        fSortColumn = column;
        applySort();
    }

    /** ASCENDING or DESCENDING. */
    public int getSortType() {
        return fSortType;
    }

    public void setSortType(int type) {
        fSortType = type;
        applySort();
    }

    /** Switches sorting off (rows keep the model order) or on again (sorting at once). */
    public void setSortMode(boolean on) {
        fSortMode = on;
        // Without a row sorter the view shows rows in model order; the sorter object and its keys
        // are kept for later.
        setRowSorter(on ? fSorter : null);
        if (on) {
            // the sorter heard nothing of the rows changed while it was off
            fSorter.allRowsChanged();
            // Reapplies the remembered column and direction, which the setters may have changed
            // while sorting was off.
            applySort();
        }
    }

    /** Lets go of the model and sorter, for a table that is no longer shown. */
    public void cleanUp() {
        // After this fSorter is null, so applySort and rememberSort return at once.
        setRowSorter(null);
        fSorter = null;
    }

    private void applySort() {
        // Quietly ignores a column outside the model's range, such as the default -1, so a sort
        // remembered from a table with more columns does nothing here.
        if (fSorter == null || !fSortMode || fSortColumn < 0 || fSortColumn >= fRealModel.getColumnCount()) {
            return;
        }
        SortOrder order = (fSortType == DESCENDING) ? SortOrder.DESCENDING : SortOrder.ASCENDING;
        // Replaces any earlier keys with this single key; the sorter re-sorts and notifies
        // rememberSort, which reads back the same values.
        fSorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(fSortColumn, order)));
    }

    private void rememberSort() {
        if (fSorter == null) {
            return;
        }
        List<? extends RowSorter.SortKey> keys = fSorter.getSortKeys();
        // When the keys are cleared, the last column and type are kept, so turning sorting back on
        // restores them.
        if (!keys.isEmpty()) {
            fSortColumn = keys.get(0).getColumn();
            // Anything other than DESCENDING, including UNSORTED, is recorded as ASCENDING.
            fSortType = (keys.get(0).getSortOrder() == SortOrder.DESCENDING) ? DESCENDING : ASCENDING;
        }
    }

    /**
     * Makes only the Enter key start an edit of the table, through the given action: typing no
     * longer starts editing a cell.
     */
    public static void onlyEnterKeyForEdits(JTable table, AbstractAction editAction) {
        // Swing's table UI reads this client property; FALSE stops a typed key from starting an
        // edit.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        String name = "editWithEnter";
        // Bound in both input maps, so Enter reaches the edit action whether the table or a
        // component inside it has focus; this replaces the table's default Enter binding in those
        // maps.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), name);
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), name);
        table.getActionMap().put(name, editAction);
    }
}
