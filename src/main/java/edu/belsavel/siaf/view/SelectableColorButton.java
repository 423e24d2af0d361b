/*
 * A JButton whose icon is a ColorSwatchIcon. setDisplayColor keeps the stored colour and the
 * swatch in step and repaints the button.
 */
package edu.belsavel.siaf.view;

import java.awt.Color;

import javax.swing.JButton;

class SelectableColorButton extends JButton {

    private static final long serialVersionUID = 1L;
    
    Color fDisplayColor = null;
    ColorSwatchIcon fSwatch = new ColorSwatchIcon();

    public SelectableColorButton(String iText, Color iInitialColor) {
        setDisplayColor(iInitialColor);
        setIcon(fSwatch);
        setText(iText);
    }
    
    public void setDisplayColor(Color iDisplayColor) {
        fDisplayColor = iDisplayColor;
        fSwatch.setColor(fDisplayColor);
        repaint();
    }

    public Color getDisplayColor() {
        return fDisplayColor;
    }

}
