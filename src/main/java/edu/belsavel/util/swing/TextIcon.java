package edu.belsavel.util.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An icon showing a text, in the font and colour of the given component, so text can go where
 * only icons can (a rotated button label, a mark before a list entry ...).
 */
public class TextIcon implements Icon {

    /** How the text is laid out; it is drawn as one horizontal line. */
    public enum Layout {
        HORIZONTAL
    }

    private final JComponent fComponent;
    private final String fText;
    private Font fFont = null;

    public TextIcon(JComponent component, String text) {
        this(component, text, Layout.HORIZONTAL);
    }

    public TextIcon(JComponent component, String text, Layout layout) {
        fComponent = component;
        fText = text;
    }

    /** Draws the text in this font rather than the component's. */
    public void setFont(Font font) {
        fFont = font;
    }

    private Font font() {
        return (fFont != null) ? fFont : fComponent.getFont();
    }

    private FontMetrics metrics() {
        return fComponent.getFontMetrics(font());
    }

    @Override
    public int getIconWidth() {
        return metrics().stringWidth(fText);
    }

    @Override
    public int getIconHeight() {
        return metrics().getHeight();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font());
        g2.setColor(fComponent.getForeground());
        g2.drawString(fText, x, y + metrics().getAscent());
        g2.dispose();
    }
}
