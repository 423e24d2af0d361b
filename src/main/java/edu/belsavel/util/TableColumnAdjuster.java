/*
 * Fits each column of a table to the widest of its header and its rendered cells, measured with
 * the table's own renderers. adjustColumns walks the columns in view order: it gets the header
 * width from headerWidth, checks every row's prepared renderer, then writes the result as both the
 * preferred and the current width. It measures only the rows present when it is called.
 */
package edu.belsavel.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the width of each column of a table to fit its header and its widest cell.
 */
public class TableColumnAdjuster {

    /**
     * Extra pixels added to each column after measuring.
     */
    private static final int SPACING = 6;

    private final JTable fTable;

    public TableColumnAdjuster(JTable table) {
        fTable = table;
    }

    /** Sizes every column to its content. */
    public void adjustColumns() {
        for (int column = 0; column < fTable.getColumnCount(); column++) {
            TableColumn tableColumn = fTable.getColumnModel().getColumn(column);
            int width = headerWidth(tableColumn, column);
            for (int row = 0; row < fTable.getRowCount(); row++) {
                TableCellRenderer renderer = fTable.getCellRenderer(row, column);
                Component cell = fTable.prepareRenderer(renderer, row, column);
                // Each cell's width includes the intercell gap; the header's width does not.
                width = Math.max(width, cell.getPreferredSize().width + fTable.getIntercellSpacing().width);
            }
            // A header of 40 and a widest cell of 48 plus a gap of 1 give 49, then 55 after
            // SPACING, unless the minimum width is larger.
            width = Math.max(width + SPACING, tableColumn.getMinWidth());
            if (fTable.getTableHeader() != null) {
                // Marking this column as the one being resized makes the table's layout keep its
                // new width and adjust the other columns instead.
                fTable.getTableHeader().setResizingColumn(tableColumn);
            }
            tableColumn.setPreferredWidth(width);
            tableColumn.setWidth(width);
        }
    }

    private int headerWidth(TableColumn tableColumn, int column) {
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null && fTable.getTableHeader() != null) {
            renderer = fTable.getTableHeader().getDefaultRenderer();
        }
        if (renderer == null) {
            // With no header renderer at all, the header adds no width.
            return 0;
        }
        // Row -1, as used for header cells, with no selection and no focus.
        Component header = renderer.getTableCellRendererComponent(fTable, tableColumn.getHeaderValue(), false, false, -1, column);
        return header.getPreferredSize().width;
    }
}
