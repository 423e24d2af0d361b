package edu.belsavel.util.blackboard.table;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.blackboard.TableParameter;

import gov.nasa.gsfc.util.Utilities;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Swing table model over rows and columns read from an XML file. Only rows whose shouldDisplay()
 * is true are shown, and their order follows the file.
 */
public class BlackboardTableModel extends AbstractTableModel {

    private Blackboard board;
    private Row[] allRows;
    private ArrayList activeRows;
    private BlackboardColumn[] columns;
    private int columnIndexCounter = 0;

    /**
     * If the file is not found the constructor returns early and every array stays null, so any
     * later call on the model throws a NullPointerException.
     */
    public BlackboardTableModel(String filename) {
        InputStream stream = Utilities.findFile(filename, 3);
        if (stream == null) {
            System.out.println("Invalid file.");
            return;
        }
        Document document = Utilities.loadDomDocument(stream);
        Element root = document.getRootElement();
        initializeColumns(root);
        initializeRows(root);
    }

    /**
     * Columns are built in document order. Each BlackboardColumn takes its index from
     * columnIndexCounter, so that index matches its slot in the columns array.
     */
    private void initializeColumns(Element root) {
        List list = root.getChildren("Column");
        columns = new BlackboardColumn[list.size()];
        int i = 0;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            columns[i] = new BlackboardColumn(element);
            i++;
        }
    }

    /**
     * activeRows stays empty here. Rows are only filtered once setBlackboard supplies a board for
     * shouldDisplay to consult.
     */
    private void initializeRows(Element root) {
        List list = root.getChildren("Row");
        allRows = new Row[list.size()];
        activeRows = new ArrayList(list.size());
        int i = 0;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            Row row = new Row(this, element);
            allRows[i] = row;
            i++;
        }
    }

    // ***** Blackboard Methods **********
    //
    /**
     *  Sets the blackboard and begins watching it.
     *
     * @param   board   the blackboard we want to be associated with
     */
    public void setBlackboard(Blackboard board) {
        // Rows are appended without clearing activeRows first. Calling this twice lists every
        // visible row twice.
        this.board = board;
        for (int i = 0; i < allRows.length; i++) {
            Row row = allRows[i];
            row.setBlackboard(this.board);
            if (row.shouldDisplay()) {
                activeRows.add(row);
            }
        }
    }

    /**
     *  Causes each cell to unwatch the blackboard if it's currently watching.
     */
    public void reset() {
        // After reset every field is null, so the model cannot be used again without being
        // rebuilt.
        activeRows.clear();
        for (int i = 0; i < allRows.length; i++) {
            allRows[i].reset();
            allRows[i] = null;
        }
        allRows = null;
        activeRows = null;

        for (int i = 0; i < columns.length; i++) {
            columns[i].reset();
            columns[i] = null;
        }
        columns = null;

        board = null;
    }

    // ***** Display Methods **********
    //
    /**
     *  Dynamically updates the shouldDisplay status of a row and notifies any table listeners.
     *
     * @param   row A wrapper element with an underlying Element whose display status was
     * triggered to change by a blackboard event.
     */
    public void updateDisplayStatus(Row row) {
        // The whole visible set is replaced rather than patched: all old rows are reported
        // deleted, the list is rebuilt, and then all new rows are reported inserted. The row
        // argument itself is never read. When the list is empty the range is (0, -1).
        fireTableRowsDeleted(0, activeRows.size() - 1);
        activeRows.clear();
        for (int i = 0; i < allRows.length; i++) {
            Row possibleRow = allRows[i];
            if (possibleRow.shouldDisplay()) {
                activeRows.add(possibleRow);
            }
        }
        fireTableRowsInserted(0, activeRows.size() - 1);
    }

    // ***** Table Model Methods ************
    //
    public int getRowCount() {
        return activeRows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = (Row) activeRows.get(rowIndex);
        return row.getValue(columnIndex);
    }

    public void cellUpdate(Row row, int column) {
        // A row that is currently hidden is not in activeRows, so its cell changes fire no event.
        int rowIndex = activeRows.indexOf(row);
        if (rowIndex >= 0) {
            fireTableCellUpdated(rowIndex, column);
        }
    }

    public String getColumnName(int columnIndex) {
        return columns[columnIndex].getColumnName();
    }

    public Class getColumnClass(int columnIndex) {
        // Every column reports String, which matches composeParameterVector casting each cell
        // value to String.
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Each call recomputes the widths from current cell contents, because getColumnMaximumWidth
     * overwrites its stored value.
     */
    private int[] getColumnWidths() {
        // Compute the width for each column.
        int[] columnWidth = new int[columns.length];
        for (int columnIndex = 0; columnIndex < columnWidth.length; columnIndex++) {
            columnWidth[columnIndex] = columns[columnIndex].getColumnMaximumWidth();
        }
        return columnWidth;
    }

    // ***** To File ***************
    //
    /**
     *  Writes the table as text to an output stream.
     */
    public void saveAsText(PrintWriter out, String id) {
        // Layout: dashes, header, one line per active row, dashes. Every column takes its width
        // plus a 4-space gutter, for example width 6 gives "------    ".
        int[] columnWidth = getColumnWidths();
        writeUnderscores(out, columnWidth);
        writeHeader(out, columnWidth);
        Row row;
        for (Iterator iter = activeRows.iterator(); iter.hasNext();) {
            row = (Row) iter.next();
            row.saveAsText(out, columnWidth);
        }
        writeUnderscores(out, columnWidth);
        out.flush();
    }

    /**
     *  Writes the header to the text file.
     */
    public void writeHeader(PrintWriter out, int[] columnWidth) {
        // Print column names
        for (int index = 0; index < columns.length; index++) {
            out.print(columns[index].getColumnName());
            pad(out, (columnWidth[index] - columns[index].getColumnName().length()) + 4, ' ');
        }
        out.write("\n");

        // Print column units
        for (int index = 0; index < columns.length; index++) {
            // Units are centred in the column. For example, width 10 with units "nm" gives 4
            // spaces on the left and 4 + 4 = 8 on the right.
            int padLength = (columnWidth[index] - columns[index].getColumnUnits().length()) / 2;
            pad(out, padLength, ' ');
            out.print(columns[index].getColumnUnits());
            pad(out, (columnWidth[index] - columns[index].getColumnUnits().length() - padLength) + 4, ' ');
        }
        out.write("\n");

        // The header block ends with its own dashed line. saveAsText writes another one before the
        // header, so the names and units sit between two rules.
        writeUnderscores(out, columnWidth);
    }

    private void writeUnderscores(PrintWriter out, int[] columnWidth) {
        for (int i = 0; i < columnWidth.length; i++) {
            pad(out, columnWidth[i], '-');
            pad(out, 4, ' ');
        }
        out.write("\n");
    }

    /**
     *  Pads the output to make the tables columns line up,
     *  and to the desired width.
     *
     * @param   out The Print Writer.
     * @param   width   The width of the desired column.
     * @param   fillChar   The char to use for padding. Usually a '-' or a
     *   ' '
     */
    public void pad(PrintWriter out, int width, char fillChar) {
        // A zero or negative width writes nothing, so a name longer than its column gets no
        // padding.
        for (int i = 0; i < width; i++) {
            out.print(fillChar);
        }
    }

    public String getTooltip(int rowIndex, int colIndex) {
        Row row = (Row) activeRows.get(rowIndex);
        return row.getTooltip(colIndex);
    }

    // ***** To Table Display ********************
    //
    /**
     *  Builds the header rows followed by one parameter per active row.
     */
    public Vector composeParameterVector() {
        // Element 0 holds names and element 1 holds units, so data row i lands at index i + 2.
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        Vector list = new Vector(rowCount + 1);
        addHeader(list);
        TableParameter rowData;
        for (int i = 0; i < rowCount; i++) {
            rowData = new TableParameter(colCount);
            Row row = (Row) activeRows.get(i);
            rowData.setAddSeperator(row.addSeperator());
            for (int col = 0; col < colCount; col++) {
                rowData.setParaVal((String) row.getValue(col), col);
            }
            list.addElement(rowData);
        }
        return list;
    }

    /**
     *  Adds headers to a Vector of table parameters
     *
     * @param   list add name and units attributes to this list
     */
    private void addHeader(Vector list) {
        int columnCount = getColumnCount();
        TableParameter names = new TableParameter(columnCount);
        TableParameter units = new TableParameter(columnCount);
        for (int index = 0; index < columnCount; index++) {
            names.setParaVal(columns[index].getColumnName(), index);
            units.setParaVal(columns[index].getColumnUnits(), index);

        }
        list.addElement(names);
        list.addElement(units);
    }

    // ***** Inner Classes ****************
    //
    class BlackboardColumn {

        private int columnIndex;
        private String columnName;
        //  either ...
        private String columnUnits;
        //  or ...
        private HashMap conditionalUnits;
        private String condition;
        private int columnMaximumWidth;

        public BlackboardColumn(Element rootElement) {
            // The counter belongs to the enclosing model, so indexes run 0, 1, 2 across all
            // columns of one model.
            columnIndex = columnIndexCounter++;
            columnName = rootElement.getChildText("Name");
            String widthText = rootElement.getChildText("Width");
            // A missing or non-numeric <Width> throws NumberFormatException here. The parsed value
            // is later replaced by getColumnMaximumWidth.
            columnMaximumWidth = Integer.parseInt(widthText);
            initializeUnits(rootElement);
        }

        /**
         *  Initializes the units of this column.
         *  Columns must have a simple constant String value for unit
         *  <code>&lt;Units&gt;</code> or conditional units
         *  <code>&lt;ConditionalUnits&gt;</code> may be used if the units
         *  depend on some blackboard condition. If no units are specified then
         *  units will equal the empty String.
         * @param   rootElement root element of this column
         */
        private void initializeUnits(Element rootElement) {
            if (rootElement.getChild("Units") != null) {
                // <Units> takes precedence when both <Units> and <ConditionalUnits> are present.
                columnUnits = rootElement.getChildText("Units");
            } else if (rootElement.getChild("ConditionalUnits") != null) {
                conditionalUnits = new HashMap();
                condition = rootElement.getChildText("Condition");
                Element el = rootElement.getChild("ConditionalUnits");
                List children = el.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    el = (Element) children.get(i);
                    // Each child of ConditionalUnits maps its "key" attribute to its "value"
                    // attribute. If a key appears twice, the later child wins.
                    String key = el.getAttributeValue("key");
                    String value = el.getAttributeValue("value");
                    conditionalUnits.put(key, value);
                }
            } else {
                columnUnits = "";
            }
        }

        public String getColumnName() {
            return columnName;
        }

        public String getColumnUnits() {
            // A null columnUnits means the units are conditional. This needs a board, and an
            // unmatched condition value returns null, which fails the length() calls in
            // writeHeader.
            if (columnUnits == null) {
                String conditionValue = board.getString(condition);
                return (String) conditionalUnits.get(conditionValue);
            } else {
                return columnUnits;
            }
        }

        public int getColumnMaximumWidth() {
            // The width starts from the header name and grows to the widest cell across all rows,
            // hidden rows included. The units text is not counted.
            columnMaximumWidth = columnName.length();
            for (int romIndex = 0; romIndex < allRows.length; romIndex++) {
                int rowWidth = allRows[romIndex].getCellWidth(columnIndex);
                if (rowWidth >= columnMaximumWidth) {
                    columnMaximumWidth = rowWidth;
                }
            }
            return columnMaximumWidth;
        }

        public void reset() {
        }
    }

    /**
     *  Finalize
     */
    protected void finalize() throws Throwable {
        System.out.println("*** [" + getClass() + ".finalize] ****");
    }

}
