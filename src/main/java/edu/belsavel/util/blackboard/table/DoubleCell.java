/*
 * Table cell that shows a number read from the blackboard at the Value location, formatted by
 * AdaptiveDecimalFormat at the configured Precision. The number is re-read on every getValue
 * rather than cached. setBlackboard registers the cell as a watcher of that location,
 * blackboardChange forwards each change to the parent Row with this cell's column, and reset
 * unregisters it.
 */
package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.AdaptiveDecimalFormat;
import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import java.io.PrintWriter;

import org.jdom2.Element;

public class DoubleCell extends Cell implements BlackboardWatcher {

    private Blackboard board;

    private String location;

    private String indexLocation;

    private int column;

    private Row parent;

    private int precision;

    private String tooltip;

    private AdaptiveDecimalFormat formater;

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#initialize(Row, int, org.jdom2.Element)
     */
    public void initialize(Row callBackRow, int column, Element rootElement) {
        super.initialize(callBackRow, column, rootElement);
        parent = callBackRow;
        this.column = column;
        tooltip = rootElement.getChildText("Tooltip");
        location = rootElement.getChildText("Value");
        indexLocation = rootElement.getChildText("Index");
        // Precision is required: without that child getChildText returns null and parseInt throws.
        precision = Integer.parseInt(rootElement.getChildText("Precision"));
        formater = new AdaptiveDecimalFormat(precision);
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#saveAsText(java.io.PrintWriter, int)
     */
    public void saveAsText(PrintWriter out, int width) {
        // Right-justifies: leading spaces fill width minus the formatted length, e.g. "3.14" in
        // width 7 gives three spaces then 3.14; a wider value is written whole.
        value = getValue();
        StringBuffer outputString = new StringBuffer();
        for (int padIndex = 0; padIndex < width - value.length(); padIndex++) {
            outputString.append(" ");
        }
        outputString.append(value);
        out.write(new String(outputString));
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#saveAsText(java.io.PrintWriter, java.lang.String)
     */
    public void saveAsText(PrintWriter out, String id) {
        out.write(getValue());
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#setBlackboard(edu.belsavel.util.Blackboard)
     */
    public void setBlackboard(Blackboard board) {
        // Only the Value location is watched, so a change at the Index location alone does not
        // trigger blackboardChange.
        this.board = board;
        this.board.watchBlackboard(location, this);
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#reset()
     */
    public void reset() {
        // The null check lets reset run before any board was set, or twice, without calling the
        // board.
        if (board != null) {
            board.unwatchBlackboard(location, this);
            board = null;
        }
    }

    /**
     *  Same as setBlackboard: stores the board and starts watching the value location.
     */
    public void Blackboard(Blackboard board) {
        this.board = board;
        this.board.watchBlackboard(location, this);
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#getValue()
     */
    public String getValue() {
        double value = evaluateValue();
        return formater.format(value);
    }

    private double evaluateValue() {
        double retLong = Double.NaN;
        if (board != null) {
            // With an Index location its current string is appended in brackets, e.g. Value flux
            // and index 2 read flux[2]; without a board the result stays NaN and is still
            // formatted.
            String fullLocation = location;
            if (indexLocation != null) {
                fullLocation += "[" + board.getString(indexLocation) + "]";
            }
            retLong = board.getDouble(fullLocation);
        }
        return retLong;
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.BlackboardWatcher#hasPriority()
     */
    public boolean hasPriority() {
        return false;
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.BlackboardWatcher#blackboardChange(edu.belsavel.util.BlackboardEvent)
     */
    public void blackboardChange(BlackboardEvent e) {
        // The column lets the row forward a single-cell update to the table model instead of a
        // whole-row refresh.
        parent.cellUpdate(column);
    }

    public String getTooltip() {
        return tooltip;
    }

}
