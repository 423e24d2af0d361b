/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a vertical scale drawn beside a plot: a line along the left edge with evenly spaced ticks
 * from bottom to top. It draws no labels. */
package gov.nasa.gsfc.volt.vis;

import java.awt.Color;
import java.awt.Graphics;

public class DrawableScale {
    private static final int TICK_LENGTH = 4;

    private int fNumTicks = 2;
    private Color fForeground = Color.black;

    public void setNumTicks(int numTicks) {
        fNumTicks = numTicks;
    }

    public void setForeground(Color color) {
        fForeground = color;
    }

    public void draw(Graphics graphics, int x, int y, int width, int height) {
        Color saved = graphics.getColor();
        graphics.setColor(fForeground);
        graphics.drawLine(x, y, x, y + height);
        int intervals = Math.max(1, fNumTicks - 1);
        for (int i = 0; i < fNumTicks; i++) {
            int tickY = y + height - (int) Math.round((double) height * i / intervals);
            graphics.drawLine(x, tickY, x + TICK_LENGTH, tickY);
        }
        graphics.setColor(saved);
    }
}
