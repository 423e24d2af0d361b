/*
 * Icon that fills its whole 50 by 30 pixel area with one colour. The colour starts as white, and
 * setColor changes what the next paint draws.
 */
package edu.belsavel.siaf.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Fixed-size swatch of one colour, used as a button icon.
 */
class ColorSwatchIcon implements Icon {

    private Color fColor = Color.white;

    public void setColor(Color iColor) {
        fColor = iColor;
    }

    @Override
    public void paintIcon(Component iComponent, Graphics iGraphics, int iX, int iY) {
        iGraphics.setColor(fColor);
        // The rectangle always has the icon's own fixed size, whatever component it is painted on.
        iGraphics.fillRect(iX, iY, getIconWidth(), getIconHeight());
    }

    @Override
    public int getIconWidth() {
        return 50;
    }

    @Override
    public int getIconHeight() {
        return 30;
    }
}
