package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;

import java.io.PrintWriter;

import org.jdom2.Element;

/**
 * Cell whose text is fixed by <Value> and never changes with the board.
 */
public class ConstantStringCell extends Cell {

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#saveAsText(java.io.PrintWriter, int)
     */
    public void saveAsText(PrintWriter out, int width) {
        super.saveAsText(out, width);
    }

    public void saveAsText(PrintWriter out, String id) {
        // Writes the raw value with no indent and no padding.
        out.write(value);
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#initialize(Row, int, org.jdom2.Element)
     */
    public void initialize(Row callBackRow, int column, Element rootElement) {
        super.initialize(callBackRow, column, rootElement);
        value = rootElement.getChildText("Value");
    }

    /*
     *  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#setBlackboard(edu.belsavel.util.Blackboard)
     */
    public void setBlackboard(Blackboard board) {

    }

    /**
     *  Dummy reset() method.  ConstantStringCell does not watch the blackboard so there is
     *  nothing to unwatch
     */
    public void reset() {
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#getTooltip()
     */
    public String getTooltip() {
        return null;
    }
}
