/*
 * Builds its cells from the Row element at construction and gives each cell the row and its column
 * index. setBlackboard then connects the cells and starts watching the display location, and reset
 * undoes both, so the two are called in that order. Changes flow back to the model: a cell reports
 * through cellUpdate, and a change of the display location arrives through blackboardChange.
 */
package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import java.io.PrintWriter;
import java.util.List;

import org.jdom2.Element;

/**
 * One row of a {@link BlackboardTableModel}, read from a &lt;Row&gt; element: one &lt;Cell&gt;
 * per column, each naming its cell class in &lt;Class&gt; (a class of this package by its simple
 * name, or a full class name). An optional &lt;Display&gt; names a boolean blackboard location:
 * the row is shown only while it is true. An optional &lt;Separator/&gt; puts a separator line
 * after the row when the table is composed for display.
 */
public class Row implements BlackboardWatcher {

    private final BlackboardTableModel model;
    private final Cell[] cells;
    private final String displayLocation;
    private final boolean separator;
    private Blackboard board;

    public Row(BlackboardTableModel model, Element rowElement) {
        this.model = model;
        displayLocation = rowElement.getChildText("Display");
        separator = rowElement.getChild("Separator") != null;
        // JDOM's getChildren comes back as a raw list here, so each element is cast. A cell's
        // column is its Cell element's position among its siblings.
        List cellElements = rowElement.getChildren("Cell");
        cells = new Cell[cellElements.size()];
        for (int column = 0; column < cells.length; column++) {
            Element cellElement = (Element) cellElements.get(column);
            cells[column] = createCell(cellElement.getChildTextTrim("Class"));
            cells[column].initialize(this, column, cellElement);
        }
    }

    private static Cell createCell(String className) {
        // A name without a dot is taken as a class of this package, so N becomes
        // edu.belsavel.util.blackboard.table.N.
        String fullName = (className.indexOf('.') < 0) ? Row.class.getPackage().getName() + "." + className : className;
        try {
            // Any failure, from a missing class or no-argument constructor to a class that is not
            // a Cell, is wrapped in one IllegalArgumentException.
            return (Cell) Class.forName(fullName).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to create table cell " + className, e);
        }
    }

    /** Connects every cell (and the display condition) to the blackboard. */
    public void setBlackboard(Blackboard board) {
        this.board = board;
        for (Cell cell : cells) {
            cell.setBlackboard(board);
        }
        if (displayLocation != null) {
            board.watchBlackboard(displayLocation, this);
        }
    }

    /** Whether the row is shown: always, unless its display location is false. */
    public boolean shouldDisplay() {
        // Before setBlackboard or after reset there is no board, so the row is shown.
        return displayLocation == null || board == null || board.getBoolean(displayLocation);
    }

    public boolean addSeperator() {
        return separator;
    }

    public void reset() {
        // Unwatches only when setBlackboard has watched, that is when there is a board and a
        // display location.
        if (board != null && displayLocation != null) {
            board.unwatchBlackboard(displayLocation, this);
        }
        for (Cell cell : cells) {
            cell.reset();
        }
        board = null;
    }

    /** The text of the cell in the column (empty for a column the row has no cell for). */
    public Object getValue(int column) {
        // Columns past the row's cells read as empty text, so a short row fits a wider table.
        return (column < cells.length) ? cells[column].getValue() : "";
    }

    public String getTooltip(int column) {
        return (column < cells.length) ? cells[column].getTooltip() : null;
    }

    /** The width of the text of the cell in the column. */
    public int getCellWidth(int column) {
        // The length of the text in characters; a column without a cell gives 0.
        return ((String) getValue(column)).length();
    }

    /** Writes the row as one line, each cell in its column width followed by four spaces. */
    public void saveAsText(PrintWriter out, int[] columnWidth) {
        // Loops over the widths, not the cells. With widths {5, 3} and one cell, the cell fills 5
        // places, then come 4 spaces, 3 spaces of padding, 4 more spaces and the line end.
        for (int column = 0; column < columnWidth.length; column++) {
            if (column < cells.length) {
                cells[column].saveAsText(out, columnWidth[column]);
            } else {
                model.pad(out, columnWidth[column], ' ');
            }
            model.pad(out, 4, ' ');
        }
        out.write("\n");
    }

    /** Called by a cell whose value changed. */
    public void cellUpdate(int column) {
        model.cellUpdate(this, column);
    }

    public boolean hasPriority() {
        return false;
    }

    /** The display location changed: the table shows or hides the row. */
    public void blackboardChange(BlackboardEvent event) {
        // The event is not read; the model is told which row to check.
        model.updateDisplayStatus(this);
    }
}
