/*
 * Table cell that shows a string read from the blackboard at the Value location. value holds the
 * last string read and is refreshed from the board before each getValue and saveAsText.
 * setBlackboard resets first, then watches the location, and blackboardChange tells the parent Row
 * which column changed. When Debug is set, each step is echoed to standard output.
 */
package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import java.io.PrintWriter;

import org.jdom2.Element;

public class StringCell extends Cell implements BlackboardWatcher {

    private String locationName;
    private Blackboard board;
    private Row parent;
    private int column;
    private String tooltip;

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#saveAsText(java.io.PrintWriter, int)
     */
    public void saveAsText(PrintWriter out, int width) {
        if (debug) {
            System.out.println("[StringCell.saveAsText] enter, columnWidth: '" + width + "'.");
        }
        // Refreshing first makes the written text match the board at save time; the base class
        // then adds indent and right padding.
        updateValue();
        super.saveAsText(out, width);
    }

    /**
     *  Sets the value instance variable to the current blackboard value.
     */
    private void updateValue() {
        // Without a board, value keeps what it held before, which is null right after initialize.
        if (board == null) {
            if (debug) {
                System.out.println("[StringCell.updateValue] no board.");
            }
            return;
        }
        value = board.getString(locationName);
        if (debug) {
            System.out.println("[StringCell.updateValue] new value: '" + value + "'.");
        }
    }

    public void saveAsText(PrintWriter out, String id) {
        if (debug) {
            System.out.println("[StringCell.saveAsText] enter, id: '" + id + "'.");
        }
        out.write(getValue());
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#initialize(Row, int, org.jdom2.Element)
     */
    public void initialize(Row callBackRow, int column, Element rootElement) {
        super.initialize(callBackRow, column, rootElement);
        parent = callBackRow;
        this.column = column;
        locationName = rootElement.getChildText("Value");
        tooltip = rootElement.getChildText("Tooltip");
        if (debug) {
            System.out.println("[StringCell.initialize] type is StringCell");
            System.out.println("[StringCell.initialize] locationName: " + locationName);
            System.out.println("[StringCell.initialize] toolTip:      " + tooltip);
        }
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#reset()
     */
    public void reset() {
        if (board != null) {
            board.unwatchBlackboard(locationName, this);
            board = null;
        }
    }

    /*
     *  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#setBlackboard(edu.belsavel.util.Blackboard)
     */
    void setBlackboard(Blackboard board) {
        // Unwatching first means a second call, with another board or with null, leaves at most
        // one registration; null simply detaches the cell.
        reset();
        if (board != null) {
            board.watchBlackboard(locationName, this);
            // The board is stored only after registering, so reset later unwatches exactly the
            // board that was watched.
            this.board = board;
        }
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#getValue()
     */
    public String getValue() {
        // Same refresh before delegating, so the table shows the board's current string with the
        // indent in front.
        updateValue();
        return super.getValue();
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
        parent.cellUpdate(column);
    }

    public String getTooltip() {
        return tooltip;
    }

}
