package edu.belsavel.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Several icons shown as one: side by side (X_AXIS), one above the other (Y_AXIS) or on top of
 * each other (Z_AXIS), with a gap between them and aligned by the given fractions (0 = left or
 * top, 0.5 = centre, 1 = right or bottom).
 */
public class CompoundIcon implements Icon {

    public enum Axis {
        X_AXIS, Y_AXIS, Z_AXIS
    }

    private final Axis fAxis;
    private final int fGap;
    private final float fAlignmentX;
    private final float fAlignmentY;
    private final Icon[] fIcons;

    /** The icons centred along the axis, without a gap. */
    public CompoundIcon(Axis axis, Icon... icons) {
        this(axis, 0, 0.5f, 0.5f, icons);
    }

    public CompoundIcon(Axis axis, int gap, float alignmentX, float alignmentY, Icon... icons) {
        fAxis = axis;
        fGap = gap;
        fAlignmentX = alignmentX;
        fAlignmentY = alignmentY;
        fIcons = icons;
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : fIcons) {
            width = (fAxis == Axis.X_AXIS) ? width + icon.getIconWidth() : Math.max(width, icon.getIconWidth());
        }
        return (fAxis == Axis.X_AXIS) ? width + fGap * Math.max(0, fIcons.length - 1) : width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : fIcons) {
            height = (fAxis == Axis.Y_AXIS) ? height + icon.getIconHeight() : Math.max(height, icon.getIconHeight());
        }
        return (fAxis == Axis.Y_AXIS) ? height + fGap * Math.max(0, fIcons.length - 1) : height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int width = getIconWidth();
        int height = getIconHeight();
        int offset = 0;
        for (Icon icon : fIcons) {
            int iconX = x + (int) ((width - icon.getIconWidth()) * fAlignmentX);
            int iconY = y + (int) ((height - icon.getIconHeight()) * fAlignmentY);
            if (fAxis == Axis.X_AXIS) {
                iconX = x + offset;
                offset += icon.getIconWidth() + fGap;
            } else if (fAxis == Axis.Y_AXIS) {
                iconY = y + offset;
                offset += icon.getIconHeight() + fGap;
            }
            icon.paintIcon(c, g, iconX, iconY);
        }
    }
}
