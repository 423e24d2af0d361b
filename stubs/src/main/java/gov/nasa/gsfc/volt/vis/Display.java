/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a panel holding the views that show one model. It keeps the views it is given, prints itself on
 * one page (scaled to fit) and makes a titled image of its content. */
package gov.nasa.gsfc.volt.vis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;

public abstract class Display extends JPanel implements Printable {
    private static final long serialVersionUID = 1L;
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

    private final List<VoltView> fChildViews = new ArrayList<>();

    /** Registers a view of this display (placing it in the layout is up to the subclass). */
    public void addChildView(VoltView view) {
        fChildViews.add(view);
    }

    /** The menus the display adds to its window, or null. */
    public abstract JMenu[] getMenus();

    /** The image of the display's content, the given number of pixels wide. */
    protected abstract Image getSnapShotContent(int snapshotWidth);

    /** Paints the display for printing; as on screen unless a subclass does otherwise. */
    protected void printPaint(Graphics g) {
        paint(g);
    }

    /** The content image under a title bar holding the title. */
    public Image snapshot(int width, String title) {
        Image content = getSnapShotContent(width);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = probe.createGraphics();
        int titleHeight = (int) pg.getFontMetrics(TITLE_FONT).getStringBounds(title, pg).getHeight() + 6;
        pg.dispose();
        int contentHeight = content == null ? 0 : content.getHeight(null);
        BufferedImage image = new BufferedImage(Math.max(width, 1), titleHeight + Math.max(contentHeight, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(TITLE_FONT);
        g.drawString(title, 3, titleHeight - 3 - g.getFontMetrics().getDescent());
        if (content != null) {
            g.drawImage(content, 0, titleHeight, null);
        }
        g.dispose();
        return image;
    }

    /** Prints the display on the first page, scaled down to fit the imageable area. */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics;
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / Math.max(getWidth(), 1),
                pageFormat.getImageableHeight() / Math.max(getHeight(), 1)));
        g.scale(scale, scale);
        printPaint(g);
        return PAGE_EXISTS;
    }
}
