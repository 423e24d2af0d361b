/*
 * Builds a SpringLayout grid in one pass. Components go into the panel in row-major order. Column
 * springs then set every cell's x and width, and row springs set its y and height. Finally the
 * panel's east and south edges are pinned to the running totals, so its preferred size covers the
 * whole grid.
 */
package edu.belsavel.bot.view;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays components out in a compact SpringLayout grid: each column as wide as its widest
 * component, each row as tall as its tallest.
 */
public final class SpringLayoutUtilities {

    /**
     * Gap in pixels between cells and around the outer edges of the grid.
     */
    private static final int PAD = 5;

    private SpringLayoutUtilities() {
    }

    /**
     * A panel of the components in rows of the given number of columns, filled row by row; cells
     * past the last component stay empty.
     */
    public static JPanel createSpringPanel(Collection<? extends Component> components, int rows, int cols) {
        SpringLayout layout = new SpringLayout();
        JPanel panel = new JPanel(layout);
        for (Component component : components) {
            panel.add(component);
        }
        // Padding with empty labels makes every index r * cols + c valid: 5 components in a 2 by 3
        // grid get one blank label.
        while (panel.getComponentCount() < rows * cols) {
            panel.add(new JLabel());
        }

        Spring x = Spring.constant(PAD);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // The column width is the max of its cells' width springs, so the widest component
                // sets it for every cell in the column.
                width = Spring.max(width, layout.getConstraints(panel.getComponent(r * cols + c)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cell = layout.getConstraints(panel.getComponent(r * cols + c));
                cell.setX(x);
                cell.setWidth(width);
            }
            // The next column starts after this column's width plus PAD.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(PAD)));
        }

        Spring y = Spring.constant(PAD);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                // The row height is the max of its cells' height springs, so the tallest component
                // sets it.
                height = Spring.max(height, layout.getConstraints(panel.getComponent(r * cols + c)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cell = layout.getConstraints(panel.getComponent(r * cols + c));
                cell.setY(y);
                cell.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(PAD)));
        }

        SpringLayout.Constraints whole = layout.getConstraints(panel);
        // Pinning the panel's EAST and SOUTH edges to the final x and y gives it a preferred size
        // of the whole grid plus the trailing PAD.
        whole.setConstraint(SpringLayout.EAST, x);
        whole.setConstraint(SpringLayout.SOUTH, y);
        return panel;
    }
}
