/*
 * Paints cells of the bot result summary table. A cell in the safe, unknown, science or
 * health-and-safety column gets that column's fixed color when its text parses to a positive
 * integer, and a darker shade when selected; any other cell takes the table's normal or selection
 * colors. The status column is drawn bold unless it reads "completed". Columns are matched by
 * comparing the header text, ignoring case, with BotResultSummary's header array, so changing a
 * header string there changes which cells get colored. isPositive supplies the numeric test for
 * the color branches.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.tool.BotResultSummary;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BackgroundColorRenderer extends DefaultTableCellRenderer {
    Vector vRowFont = null;

    protected boolean bSelected = false;
    protected boolean bHasFocus = false;
    protected boolean bBold = false;

    boolean[] boldRowArray = null;

    protected Color backColor = null;

    protected Color lightBlue = new Color(125, 125, 255);
    protected Color green = new Color(125, 255, 125);
    protected Color orange = Color.orange;
    protected Color red = Color.red;

    BackgroundColorRenderer() {
    }

    /**
     * This one label is reused for every cell and returned after being reconfigured, so each
     * branch below sets the background to keep a previous cell's color from carrying over.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        setText(value != null ? value.toString() : "");

        String unknownHeader = BotResultSummary.getColumnHeaders()[BotResultSummary.COLUMN_UNKNOWN];
        String safeHeader = BotResultSummary.getColumnHeaders()[BotResultSummary.COLUMN_SAFE];
        String scienceHeader = BotResultSummary.getColumnHeaders()[BotResultSummary.COLUMN_SCIENCE];
        String healthSafetyHeader = BotResultSummary.getColumnHeaders()[BotResultSummary.COLUMN_HEALTH_SAFETY];

        // For example, "3" in the safe column turns green, while "0" or "n/a" falls through to the
        // default colors in the last branch.
        if (table.getColumnName(column).equalsIgnoreCase(safeHeader) && isPositive(value)) {
            setBackground(isSelected ? green.darker() : green);
        } else if (table.getColumnName(column).equalsIgnoreCase(unknownHeader) && isPositive(value)) {
            setBackground(isSelected ? lightBlue.darker() : lightBlue);
        } else if (table.getColumnName(column).equalsIgnoreCase(scienceHeader) && isPositive(value)) {
            setBackground(isSelected ? orange.darker() : orange);
        } else if (table.getColumnName(column).equalsIgnoreCase(healthSafetyHeader) && isPositive(value)) {
            setBackground(isSelected ? red.darker() : red);
        } else {
            setForeground(isSelected ?
			  table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ?
			  table.getSelectionBackground() : table.getBackground());
        }

        // The font is reset to plain on every call for the same reuse reason; only the status test
        // below can switch it back to bold.
        Font font = table.getFont().deriveFont(Font.PLAIN, table.getFont().getSize());

        String statusHeader = BotResultSummary.getColumnHeaders()[BotResultSummary.COLUMN_STATUS];
        // A value of "Running" is bold, "COMPLETED" stays plain because case is ignored, and a
        // null value stays plain.
        if (table.getColumnName(column).equalsIgnoreCase(statusHeader) && value != null && !value.toString().equalsIgnoreCase("completed")) {
            font = table.getFont().deriveFont(Font.BOLD, table.getFont().getSize());
        }

        setFont(font);

        return this;
    }

    /**
     * Trims the text and parses it as an int. Null or blank gives false, " 12 " gives true, and
     * "-1" gives false. "3.5" fails to parse, so it prints a stack trace and gives false.
     */
    protected boolean isPositive(Object value) {

        boolean result = false;

        if (value != null && value.toString().trim().length() > 0) {
            try {
                int intValue = Integer.parseInt(value.toString().trim());
                if (intValue > 0) {
                    result = true;
                }
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
        }

        return result;
    }
}
