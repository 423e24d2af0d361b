/*
 * Shows each row's 1-based position and, when any row in the list has a repeat count above one,
 * also the range of running repeat numbers that row covers. Each cell value is computed with the
 * full sibling list: it rescans the list for repeats, stores the result in a CoSI boolean and
 * resizes and retitles the column to match. Cells are read-only and all share one renderer.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.List;
import java.util.function.ToIntFunction;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RowNumberColumnWithRepeat<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

    /**
     * One shared component for every cell; the default setup runs first, then the Tina table
     * colours are applied on top.
     */
    private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            TinaFieldCellRenderer.configureTinaTableCellColors(this, null, table, isSelected, true, row);
            return this;
        }
    };
    private final ToIntFunction<T> fGetRepeat;
    private final String fIAltColumnNameForRepeats;
    /**
     * Holds the result of the latest repeat scan; triggerHeaderRepaint reads it.
     */
    private final CosiBoolean fAnyRepeats = CosiBoolean.make("Any repeats >1 in this column");

    public RowNumberColumnWithRepeat(ToIntFunction<T> iGetRepeat, String iIAltColumnNameForRepeats) {
        super("#");
        fGetRepeat = iGetRepeat;
        fIAltColumnNameForRepeats = iIAltColumnNameForRepeats;
    }

    @Override
    public String getColumnCellValue(T iElement) {
        // A row number needs the row's position, so only the sibling-aware overload is used, which
        // contextType selects by returning SIBLINGS.
        throw new UnsupportedOperationException("use getColumnCellValue(TDE, int)");
    }

    @Override
    protected ValueContext contextType() {
        return ValueContext.SIBLINGS;
    }

    @Override
    protected Object getColumnCellValue(T iElement, int iRowInModel, List<T> iAllRows) {

        // Recomputed for every cell, so adding one row with a repeat above one switches every row
        // to the range format and widens the column.
        fAnyRepeats.set(anyWithRepeats(iAllRows));
        adjustColumnWidthAndHeader(fAnyRepeats.get());

        if (!fAnyRepeats.get()) {
            return String.format("%d", (iRowInModel + 1));
        } else {
            // Example with repeats [1, 3, 2]: row index 2 gets firstRepeat 1 + 1 + 3 = 5 and shows
            // "3 (5-6)"; row index 0 shows "1 (1)".
            int firstRepeat = 1 + iAllRows.stream().limit(iRowInModel).mapToInt(fGetRepeat).sum();
            int rowRepeats = fGetRepeat.applyAsInt(iElement);
            if (rowRepeats == 1) {
                return String.format("%d (%d)", (iRowInModel + 1), firstRepeat);
            } else {
                return String.format("%d (%d-%d)", (iRowInModel + 1), firstRepeat, firstRepeat + rowRepeats - 1);
            }
        }
    }

    private boolean anyWithRepeats(List<? extends T> iAllRows) {
        // Only values above one count as repeats; an empty list gives false.
        return iAllRows.stream().mapToInt(fGetRepeat).anyMatch(i -> i > 1);
    }

    /**
     * Plain numbers get a column at most 30 pixels wide; ranges need at least 60 with no upper
     * limit, and the header switches to the alternative name.
     */
    protected void adjustColumnWidthAndHeader(boolean isMultiSpot) {
        if (isMultiSpot) {
            setMaxWidth(Integer.MAX_VALUE);
            setMinWidth(60);
        } else {
            setMaxWidth(30);
            setMinWidth(0);
        }
        setHeaderValue(isMultiSpot ? fIAltColumnNameForRepeats : getColName());
    }

    @Override
    public TableCellEditor getEditorForRow(final TinaDocumentElement iElement) {
        throw new UnsupportedOperationException("Bahh! You can't edit the number!");
    }

    @Override
    public TableCellRenderer getRenderer(final TinaDocumentElement iElement) {
        return fRenderer;
    }

    @Override
    public boolean isEditable(final TinaDocumentElement iElement, final boolean iIsEditable) {
        return false;
    }

    @Override
    public void triggerHeaderRepaint() {
        fAnyRepeats.get(); // triggers a constraint, so initiates a header repaint
    }

}  // RowNumberColumnWithRepeat
