/*
 * Base behaviour for one table cell. initialize reads an optional integer Indent and a Debug flag
 * from the cell's XML element. saveAsText and getValue render the stored value with that many
 * leading spaces. Subclasses set value and override the blackboard hooks, which do nothing here.
 */
package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;

import java.io.PrintWriter;

import org.jdom2.Element;

public abstract class Cell {

    protected String value;
    protected int indent = 0;
    protected boolean debug = false;

    void initialize(Row callBackRow, int column, Element rootElement) {
        String indentText = rootElement.getChildText("Indent");
        if (indentText != null) {
            indent = Integer.parseInt(indentText);
        }
        debug = rootElement.getChild("Debug") != null;
        if (debug) {
            System.out.println("[Cell.initialize] debug enabled.");
            System.out.println("[Cell.initialize] indent = " + indent);
        }
    }

    void setBlackboard(Blackboard board) {
    }

    void reset() {
    }

    public void saveAsText(PrintWriter out, int columnWidth) {
        // A null value writes nothing at all, not even padding, so the row's columns after it
        // shift left.
        if (value == null) {
            if (debug) {
                System.out.println("[Cell.saveAsText] value is null, print nothing.");
            }
            return;
        }
        StringBuffer outputString = new StringBuffer();
        space(indent, outputString);
        outputString.append(value);
        // Pads after the text so indent plus value fill columnWidth; e.g. indent 2, value "abc",
        // width 8 gives two spaces, abc, then three spaces. A wider value gets no padding and is
        // not cut.
        space(columnWidth - value.length() - indent, outputString);
        if (debug) {
            System.out.println("[Cell.saveAsText] outputString: '" + outputString + "'.");
        }
        out.write(new String(outputString));
    }

    private void space(int num, StringBuffer str) {
        for (int i = 0; i < num; i++) {
            str.append(" ");
        }
    }

    public void saveAsText(PrintWriter out, String id) {
        // noop.  Subclasses may choose to override this
    }

    String getValue() {
        StringBuffer str = new StringBuffer();
        space(indent, str);
        str.append(value);
        return str.toString();
    }

    String getTooltip() {
        return null;
    }

    public String getHTMLString() {
        return getValue();
    }

}
