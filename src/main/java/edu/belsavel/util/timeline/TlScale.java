package edu.belsavel.util.timeline;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The time scale under a time line row: an axis from the minimum to the maximum value with minor
 * and major ticks and the given labels (keyed by value). A value v is drawn at
 * v * dataScale * userScale pixels from the left margin, as the row's layers draw their nodes.
 */
public class TlScale extends JComponent {

    private static final int MINOR_TICK = 3;
    private static final int MAJOR_TICK = 7;

    private final int fMin;
    private final int fMax;
    private double fDataScale;
    private double fUserScale;
    private final int fMinorTick;
    private final int fMajorTick;
    private final Hashtable fLabels;
    private final int fTickDirection;
    private final int fMargin;

    /**
     * @param minorTick the values between minor ticks
     * @param majorTick the values between major ticks
     * @param labelSpacing the values between labels (the labels table gives the labels themselves)
     * @param labels the labels (JLabels) keyed by their Integer values
     * @param tickDirection 1 for ticks pointing down from the axis, -1 for up
     */
    public TlScale(int min, int max, double dataScale, double userScale, int minorTick, int majorTick,
            int labelSpacing, Hashtable labels, int tickDirection) {
        fMin = min;
        fMax = max;
        fDataScale = dataScale;
        fUserScale = userScale;
        fMinorTick = minorTick;
        fMajorTick = majorTick;
        fLabels = labels;
        fTickDirection = (tickDirection < 0) ? -1 : 1;
        int widest = 0;
        for (Object label : labels.values()) {
            widest = Math.max(widest, ((JLabel) label).getPreferredSize().width);
        }
        fMargin = widest / 2 + 5;
    }

    /** The space left of the value 0, so that the first label fits. */
    public int getMargin() {
        return fMargin;
    }

    public void setDataScale(double dataScale) {
        fDataScale = dataScale;
        revalidate();
        repaint();
    }

    public void setUserScale(double userScale) {
        fUserScale = userScale;
        revalidate();
        repaint();
    }

    private int x(int value) {
        return (int) (value * fDataScale * fUserScale) + fMargin;
    }

    private int labelHeight() {
        int height = 0;
        for (Object label : fLabels.values()) {
            height = Math.max(height, ((JLabel) label).getPreferredSize().height);
        }
        return height;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(x(fMax) + 2 * fMargin, MAJOR_TICK + labelHeight() + 4);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int axis = (fTickDirection > 0) ? 1 : MAJOR_TICK + 1;
        g.setColor(getForeground());
        g.drawLine(x(fMin), axis, x(fMax), axis);
        for (int value = fMin; value <= fMax; value += Math.max(1, fMinorTick)) {
            boolean major = fMajorTick > 0 && (value - fMin) % fMajorTick == 0;
            g.drawLine(x(value), axis, x(value), axis + fTickDirection * (major ? MAJOR_TICK : MINOR_TICK));
        }
        int labelTop = (fTickDirection > 0) ? MAJOR_TICK + 2 : 0;
        for (Object entry : fLabels.entrySet()) {
            Map.Entry labelEntry = (Map.Entry) entry;
            JLabel label = (JLabel) labelEntry.getValue();
            Dimension size = label.getPreferredSize();
            int value = ((Integer) labelEntry.getKey()).intValue();
            g.setColor(label.getForeground());
            g.setFont(label.getFont());
            g.drawString(label.getText(), x(value) - size.width / 2, labelTop + g.getFontMetrics().getAscent());
        }
    }
}
