/*
 * Table cell that shows a wavelength from the blackboard. It treats the stored number as
 * angstroms, converts it to the board's current wavelength units and formats it with those units'
 * precision and abbreviation. An optional Form template with a "##" placeholder wraps the result.
 * The cell watches the Value location and forwards changes to the parent Row; getHTMLString
 * differs from getValue only in using the unit's HTML representation.
 */
package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import java.io.PrintWriter;

import jsky.science.Wavelength;
import jsky.util.FormatUtilities;

import org.jdom2.Element;

public class WavelengthCell extends Cell implements BlackboardWatcher {

    private Blackboard board;
    private String location;
    private String indexLocation;
    private int column;
    private Row parent;
    private String tooltip;
    private String form = null;

    public void initialize(Row callBackRow, int column, Element rootElement) {
        super.initialize(callBackRow, column, rootElement);
        parent = callBackRow;
        this.column = column;
        tooltip = rootElement.getChildText("Tooltip");
        location = rootElement.getChildText("Value");
        indexLocation = rootElement.getChildText("Index");
        form = rootElement.getChildText("Form");
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#saveAsText(java.io.PrintWriter, int)
     */
    public void saveAsText(PrintWriter out, int width) {
        value = getValue();
        StringBuffer outputString = new StringBuffer();

        // Without a Form, leading spaces right-justify the value in width; with a Form the
        // template's layout is kept and padOutput fills any shortfall on the right.
        rightJustify(width, outputString);
        outputString.append(value);
        padOutput(outputString, width);
        out.write(outputString.toString());
    }

    private void padOutput(StringBuffer outputString, int width) {
        int length = outputString.length();
        // Appends spaces until the buffer reaches width, e.g. 9 characters in width 12 get 3
        // spaces; after right-justification the buffer is usually already full.
        while (length < width) {
            outputString.append(" ");
            length++;
        }
    }

    private void applyForm(StringBuffer outputString) {
        if (form != null) {
            String text = new String(outputString);
            outputString.setLength(0);
            outputString.append(form);
            // Only the first "##" is replaced, e.g. form "at ##" and text "500 nm" yield "at 500
            // nm"; a Form without "##" gives -1 here and replace throws.
            int start = outputString.indexOf("##");
            outputString.replace(start, start + 2, text);
        }
    }

    private void rightJustify(int width, StringBuffer outputString) {
        if (form == null) {
            for (int padIndex = 0; padIndex < width - value.length(); padIndex++) {
                outputString.append(" ");
            }
        }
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
        // The board must be non-null: it is dereferenced before it is stored, and a second call
        // adds another registration without unwatching.
        board.watchBlackboard(location, this);
        this.board = board;
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#reset()
     */
    public void reset() {
        if (board != null) {
            board.unwatchBlackboard(location, this);
            board = null;
        }
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#getValue()
     */
    public String getValue() {
        double value = evaluateValue();
        StringBuffer ret = new StringBuffer();
        // getValue needs a board because the units come from it; before setBlackboard this throws,
        // even though evaluateValue alone would return NaN.
        ret.append(FormatUtilities.formatDouble(value, board.getWavelengthUnits().getPrecision()));
        ret.append(" ");
        ret.append(board.getWavelengthUnits().getAbbreviation());
        applyForm(ret);
        return ret.toString();
    }

    private double evaluateValue() {
        double retLong = Double.NaN;
        if (board != null) {
            String fullLocation = location;
            if (indexLocation != null) {
                // With an Index location its current string is appended in brackets, e.g. Value
                // lambda and index 3 read lambda[3].
                fullLocation += "[" + board.getString(indexLocation) + "]";
            }//end if
            // Conversion happens on every read, so switching the board's units changes the
            // displayed text without touching the stored value.
            retLong = Wavelength.convert(board.getDouble(fullLocation), Wavelength.UNIT_ANGSTROM, board.getWavelengthUnits());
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
        parent.cellUpdate(column);
    }

    public String getTooltip() {
        return tooltip;
    }

    /*  (non-Javadoc)
     * @see edu.belsavel.util.blackboard.table.Cell#getHTMLString()
     */
    public String getHTMLString() {
        // Same steps as getValue, so it has the same need for a board and the same Form handling.
        double value = evaluateValue();
        StringBuffer ret = new StringBuffer();
        ret.append(FormatUtilities.formatDouble(value, board.getWavelengthUnits().getPrecision()));
        ret.append(" ");
        ret.append(board.getWavelengthUnits().getHtmlRepresentation());
        applyForm(ret);
        return ret.toString();
    }

}
