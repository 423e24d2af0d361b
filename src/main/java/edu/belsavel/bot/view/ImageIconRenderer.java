/*
 * Extends the default cell renderer so a concern column shows an icon from BotImages beside the
 * text the superclass already sets.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a concern cell ("Health", "Science", "Safe", "Unknown") as the concern's icon next to
 * its name.
 */
public class ImageIconRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The superclass returns itself as a JLabel with text, colours and selection already set;
        // only the icon is added here, and a null cell clears any icon left from a row painted
        // earlier.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setIcon(value == null ? null : BotImages.getConcernIcon(value.toString()));
        return label;
    }
}
