/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * the view that explains a display's colours. It draws the legend entries it is given, each a
 * swatch of its colour followed by its label, in a row; an entry given again under the same label
 * takes the new colour. */
package gov.nasa.gsfc.volt.vis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColorLegendView extends VoltView {
    private static final long serialVersionUID = 1L;
    private static final int SWATCH = 12;
    private static final int GAP = 6;

    private final Map<String, Color> fEntries = new LinkedHashMap<>();

    /** Shows the colour under the label (in the order first given). */
    public void setEntry(String label, Color color) {
        fEntries.put(label, color);
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics metrics = getFontMetrics(getFont());
        int width = GAP;
        for (String label : fEntries.keySet()) {
            width += SWATCH + GAP / 2 + metrics.stringWidth(label) + 2 * GAP;
        }
        return new Dimension(width, Math.max(SWATCH, metrics.getHeight()) + 2 * GAP / 2 + 2);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        FontMetrics metrics = g.getFontMetrics();
        int x = GAP;
        int height = getHeight();
        for (Map.Entry<String, Color> entry : fEntries.entrySet()) {
            g.setColor(entry.getValue());
            g.fillRect(x, (height - SWATCH) / 2, SWATCH, SWATCH);
            g.setColor(getForeground());
            g.drawRect(x, (height - SWATCH) / 2, SWATCH, SWATCH);
            x += SWATCH + GAP / 2;
            g.drawString(entry.getKey(), x, (height + metrics.getAscent() - metrics.getDescent()) / 2);
            x += metrics.stringWidth(entry.getKey()) + 2 * GAP;
        }
    }
}
