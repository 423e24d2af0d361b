package edu.belsavel.util.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JPanel;

/**
 * A simple line graph: a title and subtitle, labelled x and y axes from their minimum to their
 * maximum with a tick (and, if asked, a grid line) at every interval, a polyline through the points
 * added, and separate line segments. With setYaxisIsDate the x values count days from a given
 * year and day, and the x ticks are labelled with those dates.
 */
public class LineGraph extends JPanel implements Printable {

    private static final int MARGIN = 60;

    private String fTitle = "";
    private String fSubTitle = "";
    private String fxAxisLabel = "";
    private String fyAxisLabel = "";
    private int fxAxisMin = 0;
    private int fxAxisMax = 100;
    private int fyAxisMin = 0;
    private int fyAxisMax = 100;
    private int fyAxisInterval = 5;
    private boolean fDrawGridLines = false;
    private boolean fDates = false;
    private Calendar fFirstDate = null;
    private final List<int[]> fPoints = new ArrayList<int[]>();
    private final List<int[]> fLines = new ArrayList<int[]>();

    public LineGraph() {
        setBackground(Color.white);
        setPreferredSize(new Dimension(780, 380));
    }

    public void setTitle(String title) {
        fTitle = title == null ? "" : title;
    }

    public void setSubTitle(String subTitle) {
        fSubTitle = subTitle == null ? "" : subTitle;
    }

    public void setxAxisLabel(String label) {
        fxAxisLabel = label;
    }

    public void setyAxisLabel(String label) {
        fyAxisLabel = label;
    }

    public void setDrawGridLines(boolean draw) {
        fDrawGridLines = draw;
    }

    public void setxAxisMax(int max) {
        fxAxisMax = max;
    }

    public int getyAxisMin() {
        return fyAxisMin;
    }

    public int getyAxisMax() {
        return fyAxisMax;
    }

    public void setyAxisMax(int max) {
        fyAxisMax = max;
    }

    public int getyAxisInterval() {
        return fyAxisInterval;
    }

    public void setyAxisInterval(int interval) {
        fyAxisInterval = Math.max(1, interval);
    }

    /**
     * With isDate, x values are days counted from the given day of the given year, and the x
     * ticks show those dates.
     */
    public void setYaxisIsDate(boolean isDate, int dayOfYear, int year) {
        fDates = isDate;
        fFirstDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        fFirstDate.clear();
        fFirstDate.set(Calendar.YEAR, year < 100 ? 2000 + year : year);
        fFirstDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
    }

    /** Adds a point to the polyline; points are joined in the order added. */
    public void addPoint(int x, int y) {
        fPoints.add(new int[] {x, y});
    }

    /** Adds a separate line segment. */
    public void addLine(int x1, int y1, int x2, int y2) {
        fLines.add(new int[] {x1, y1, x2, y2});
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw(g, getWidth(), getHeight());
    }

    private void draw(Graphics g, int width, int height) {
        FontMetrics metrics = g.getFontMetrics();
        int left = MARGIN;
        int right = width - MARGIN / 2;
        int top = MARGIN;
        int bottom = height - MARGIN;
        g.setColor(Color.black);
        g.drawString(fTitle, (width - metrics.stringWidth(fTitle)) / 2, metrics.getHeight() + 4);
        g.drawString(fSubTitle, (width - metrics.stringWidth(fSubTitle)) / 2, 2 * metrics.getHeight() + 6);
        g.drawString(fxAxisLabel, (left + right - metrics.stringWidth(fxAxisLabel)) / 2, height - 8);
        Graphics2D rotated = (Graphics2D) g.create();
        rotated.rotate(-Math.PI / 2);
        rotated.drawString(fyAxisLabel, -(top + bottom + metrics.stringWidth(fyAxisLabel)) / 2, metrics.getHeight());
        rotated.dispose();

        // y ticks every interval
        for (int y = fyAxisMin; y <= fyAxisMax; y += fyAxisInterval) {
            int py = yPixel(y, top, bottom);
            if (fDrawGridLines) {
                g.setColor(Color.lightGray);
                g.drawLine(left, py, right, py);
            }
            g.setColor(Color.black);
            String label = Integer.toString(y);
            g.drawString(label, left - metrics.stringWidth(label) - 4, py + metrics.getAscent() / 2);
        }
        // about ten x ticks
        int xInterval = Math.max(1, (fxAxisMax - fxAxisMin) / 10);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (int x = fxAxisMin; x <= fxAxisMax; x += xInterval) {
            int px = xPixel(x, left, right);
            if (fDrawGridLines) {
                g.setColor(Color.lightGray);
                g.drawLine(px, top, px, bottom);
            }
            g.setColor(Color.black);
            String label = Integer.toString(x);
            if (fDates && fFirstDate != null) {
                Calendar date = (Calendar) fFirstDate.clone();
                date.add(Calendar.DAY_OF_YEAR, x);
                label = dateFormat.format(date.getTime());
            }
            g.drawString(label, px - metrics.stringWidth(label) / 2, bottom + metrics.getHeight() + 2);
        }
        g.drawRect(left, top, right - left, bottom - top);

        g.setColor(Color.blue);
        for (int i = 1; i < fPoints.size(); i++) {
            int[] a = fPoints.get(i - 1);
            int[] b = fPoints.get(i);
            g.drawLine(xPixel(a[0], left, right), yPixel(a[1], top, bottom), xPixel(b[0], left, right), yPixel(b[1], top, bottom));
        }
        for (int[] line : fLines) {
            g.drawLine(xPixel(line[0], left, right), yPixel(line[1], top, bottom), xPixel(line[2], left, right),
                    yPixel(line[3], top, bottom));
        }
    }

    private int xPixel(int x, int left, int right) {
        int span = Math.max(1, fxAxisMax - fxAxisMin);
        return left + (int) Math.round((x - fxAxisMin) * (double) (right - left) / span);
    }

    private int yPixel(int y, int top, int bottom) {
        int span = Math.max(1, fyAxisMax - fyAxisMin);
        return bottom - (int) Math.round((y - fyAxisMin) * (double) (bottom - top) / span);
    }

    /** Prints the graph on one page, scaled to the page's imageable area. */
    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D page = (Graphics2D) g.create();
        page.translate(format.getImageableX(), format.getImageableY());
        draw(page, (int) format.getImageableWidth(), (int) format.getImageableHeight());
        page.dispose();
        return PAGE_EXISTS;
    }
}
