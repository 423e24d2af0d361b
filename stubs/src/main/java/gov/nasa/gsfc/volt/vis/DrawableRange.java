/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * something drawn across a span of time (minimum to maximum, in milliseconds). */
package gov.nasa.gsfc.volt.vis;

import java.awt.Graphics;

public interface DrawableRange {

    long getMin();

    void setMin(long min);

    long getMax();

    void setMax(long max);

    void draw(Graphics graphics, int x, int y, int width, int height);
}
