package edu.belsavel.orbitplanner;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*****************************************************************************
 * OrbitPlannerInitialView shows a repeating texture image with a
 * String overlaid on it.
 ****************************************************************************/

public class OrbitPlannerInitialView extends JPanel {
    
    /*************************************************************************
     * This constructor sets up the textured view of the Orbit Planner.
     ************************************************************************/    
    public OrbitPlannerInitialView (String aDisplayString, String aTextureImage,
					int aTextureWidth, int aTextureHeight) {
	initializeLabel (aDisplayString);
	// The texture size must be stored before initializeTexture, which reads both fields.
	fTextureWidth = aTextureWidth;
	fTextureHeight = aTextureHeight;
	initializeTexture (aTextureImage);
    }

    /*************************************************************************
     * Sets up the String label.
     ************************************************************************/    
    private void initializeLabel (String aDisplayString) {
	fDisplayString = new JLabel (aDisplayString);
	fDisplayString.setOpaque (false);
	add (fDisplayString);
    }

    /*************************************************************************
     * Sets up the texture with the given resource name.
     ************************************************************************/    
    private void initializeTexture (String aImage) {
	// One tile of the repeating texture, anchored at the panel origin.
	iTextureRectangle = new Rectangle (0, 0, fTextureWidth, fTextureHeight);
	ImageIcon oImageIcon = new ImageIcon (
	    this.getClass().getResource (aImage));
	// The image is drawn at its natural size into this tile. A larger image is cropped, and a
	// smaller one leaves the rest of the tile black.
	BufferedImage oBufferedImage = new BufferedImage (fTextureWidth,
	    fTextureHeight, BufferedImage.TYPE_INT_RGB); 
	oBufferedImage.createGraphics().drawImage (oImageIcon.getImage(),
	    0, 0, this);
	iPaint = new TexturePaint (oBufferedImage, iTextureRectangle);	
    }

    /*************************************************************************
     * This method was overridden to paint a texture underneath the component.
     ************************************************************************/    
    public void paintComponent (Graphics aGraphics) {
	Graphics2D g2 = (Graphics2D)aGraphics;
	int oWidth = this.getWidth();
	int oHeight = this.getHeight();
	g2.setPaint (iPaint);
	g2.fillRect (0, 0, oWidth - 1, oHeight - 1);
	Dimension oSize = fDisplayString.getPreferredSize();
	// The label is centred by hand on every paint, e.g. a 100x20 label in a 400x300 panel is
	// placed at 150,140.
	int oX = oWidth / 2 - (oSize.width / 2);
	int oY = oHeight / 2 - (oSize.height / 2);
	fDisplayString.setBounds (oX, oY, oSize.width, oSize.height);
	// Only the children are painted after the texture, so the label sits on top and nothing else
	// is drawn as background.
	super.paintChildren (aGraphics);	       
    }

    // Needed for painting the texture
    protected int fTextureWidth;
    protected int fTextureHeight;
    protected TexturePaint iPaint;
    protected Rectangle iTextureRectangle;
    
    // The String label overlaid on the texture
    protected JLabel fDisplayString;
}
