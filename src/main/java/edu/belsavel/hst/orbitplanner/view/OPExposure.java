/*
 * Draws one exposure as a textured box on the orbit timeline and keeps its label, tool tip and
 * texture in step with the exposure model in fModel. The constructor loads six shared 16x16 tile
 * patterns once for all instances. It then picks one pattern from the model's subtype and feature
 * and registers property-change listeners, so later model changes recompute the texture, label or
 * tool tip. paintComponent fills the box with the chosen pattern, and a mouse click makes the
 * matching exposure copy the context's lead document element.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * Every method casts fModel to OrbitMemberExposureImpl, so instances only work when that cast
 * holds.
 */
public class OPExposure extends OPVisitMember
{
    // Static attributes
    //
    static protected int TEXTURE_WIDTH  = 16;
    /**
     * Tile size in pixels; each loaded image is drawn into a buffer of this size, and the pattern
     * repeats every 16 pixels.
     */
    static protected int TEXTURE_HEIGHT = 16;
    
    // Texture files
    //
    static protected String TEXTURE_EARTH_CALIB_FILE = "/resources/images/earth-calib.gif".intern();
    /**
     * The shared pattern fields stay null until initializeTextures runs for the first instance;
     * each one pairs with the resource path declared just above it.
     */
    static protected TexturePaint TEXTURE_EARTH_CALIB;
    
    static protected String TEXTURE_EXTERNAL_FILE = "/resources/images/external.gif".intern();
    static protected TexturePaint TEXTURE_EXTERNAL;
    
    static protected String TEXTURE_EXTERNAL_REALTIME_FILE = "/resources/images/external-realtime.gif".intern();
    static protected TexturePaint TEXTURE_EXTERNAL_REALTIME;
    
    static protected String TEXTURE_INTERNAL_FILE = "/resources/images/internal.gif".intern();
    static protected TexturePaint TEXTURE_INTERNAL;
    
    static protected String TEXTURE_INTERNAL_REALTIME_FILE = "/resources/images/internal-realtime.gif".intern();
    static protected TexturePaint TEXTURE_INTERNAL_REALTIME;
    
    static protected String TEXTURE_TARGET_ACQ_FILE = "/resources/images/targ-acq.gif".intern();
    static protected TexturePaint TEXTURE_TARGET_ACQ;
    
    /**
     * Guards the one-time load, so later instances reuse the patterns instead of reading the
     * images again.
     */
    static protected boolean texturesInitialized=false;
    
    /**
     * Anchor for every TexturePaint: tiles start at the component origin (0,0) and repeat every 16
     * pixels in both directions.
     */
    static protected Rectangle textureRectangle = new Rectangle(0,0,TEXTURE_WIDTH,TEXTURE_HEIGHT);
    
    
    // Instance attributes
    //
    protected TexturePaint texture = null;  
        
    public OPExposure(TimeLineNodeModel inNode, int inRow, int inLeft, int inDuration, boolean inContinued)
    {
        super(inNode, inRow, inLeft, inDuration, inContinued);
        // Textures must exist before setTexture picks one; otherwise it would assign still-null
        // fields.
        initializeTextures();
        setTexture();
        // Listeners are added last, after the initial texture is chosen, so only later subtype,
        // feature, number or exposure-time changes trigger recomputation.
        addTextureListeners();
        addLabelListeners();
        addToolTipListeners();
    }
    
    public void addLabelListeners()
    {
        // Registers the shared label listener for each model property computeLabelText reads; the
        // continued flag comes from this component instead.
        OrbitMemberImpl x = (OrbitMemberExposureImpl) fModel;
        x.addPropertyChangeListener(OrbitMemberExposureImpl.SPLIT_NUM_PROPERTY,fLabelListener);
        x.addPropertyChangeListener(OrbitMemberExposureImpl.COPY_NUM_PROPERTY,fLabelListener);
        x.addPropertyChangeListener(OrbitMemberExposureImpl.EXPOSURE_NUM_PROPERTY,fLabelListener);
    }
    
    /**
     * Exposure time is the only model value the tool tip reads; duration and start time come from
     * this component.
     */
    public void addToolTipListeners()
    {
        OrbitMemberExposureImpl x = (OrbitMemberExposureImpl) fModel;
        x.addPropertyChangeListener(OrbitMemberExposureImpl.EXPOSURE_TIME_PROPERTY,fToolTipListener);
    }
    
    public String computeLabelText()
    {
        OrbitMemberExposureImpl o = (OrbitMemberExposureImpl) fModel;
        // Builds, for example, "Exp. 3, split 2, copy 1 (cont'd)" when both numbers are valid and
        // getContinued() is true; each optional part is appended only when its check passes.
        String t = "Exp. ".intern() + o.getExposureNum();
        
        if (o.splitNumValid())
        {
            t = t + ", split ".intern() + o.getSplitNum();
        }
        if (o.copyNumValid())
        {
            t = t + ", copy ".intern() + o.getCopyNum();
        }
        if (getContinued())
        {
            t = t + " (cont'd)".intern();
        }
        return t;
    }
    
    public String computeToolTipText()
    {
        OrbitMemberExposureImpl e = (OrbitMemberExposureImpl) fModel;
        double exposureTime = e.getExposureTime();
        int duration = this.getDuration();
        // Wrapped in <html> so the label renders bold, with one field per line.
        StringBuffer bfr = new StringBuffer("<html>".intern());
        bfr.append("<b>".intern()).append(labelText).append("</b>".intern());
        bfr.append("<br>".intern());
        bfr.append("Start Time:  ".intern()).append(getStartTimeInRow());
        bfr.append("<br>".intern());
        bfr.append("Exposure Time:  ".intern()).append(exposureTime);
        bfr.append("<br>".intern());
        // Overhead is the total duration minus the exposure time truncated to a whole number: a
        // duration of 300 with an exposure time of 240.7 gives 300 - 240 = 60.
        bfr.append("Overhead:  ".intern()).append(duration-(int)exposureTime);
        bfr.append("<br>".intern());
        bfr.append("Total Duration:  ".intern()).append(duration);
        bfr.append("</html>".intern());
        return bfr.toString();
    }
     
    /**
     * Choice order: subtype "internal" gives internal or internal-realtime depending on the first
     * feature. Any other subtype whose first feature is "target-acq" gives target-acq. Otherwise
     * "external" gives external or external-realtime, and "earth-calib" gives earth-calib. Only
     * feature[0] is examined, so an internal exposure flagged target-acq still gets the internal
     * pattern.
     */
    public void setTexture()
    {
        String subtype = ((OrbitMemberExposureImpl) fModel).getSubtype();
        String[] feature = ((OrbitMemberExposureImpl) fModel).getFeature();
        
        // Without a subtype the current texture is kept
        
        if (subtype != null)
        {
            if (subtype.equals("internal".intern()))
            {
                if ((feature != null) && (feature[0].equals("realtime".intern())))
                {
                    texture = TEXTURE_INTERNAL_REALTIME;
                }
                else
                {
                    texture = TEXTURE_INTERNAL;
                }
            }
            else
            {
                // This test runs before the remaining subtype checks, so an "earth-calib" exposure
                // whose first feature is "target-acq" gets the target-acq pattern.
                if ((feature != null) && (feature[0].equals("target-acq".intern())))
                {
                    texture = TEXTURE_TARGET_ACQ;
                } 
                else 
                {
                    if (subtype.equals("external".intern())) 
                    {
                        if ((feature != null) && (feature[0].equals("realtime".intern()))) 
                        {
                            texture = TEXTURE_EXTERNAL_REALTIME;
                        }
                        else
                        { texture = TEXTURE_EXTERNAL;
                        }
                    }
                    else
                    {
                        // Any other subtype falls through with no assignment and keeps the current
                        // texture.
                        if (subtype.equals("earth-calib".intern()))
                        {
                            texture = TEXTURE_EARTH_CALIB;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads each GIF from the classpath and draws it unscaled at (0,0) into a 16x16 RGB buffer. A
     * larger image is cropped, and a smaller one leaves the rest of the buffer at its initial
     * black. The buffer is then wrapped as a tiling TexturePaint.
     */
    public void initializeTextures()
    {
        if (!texturesInitialized)
        {
            
            // Earth-Calib
            //
            ImageIcon tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_EARTH_CALIB_FILE));
            BufferedImage bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            Graphics2D gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_EARTH_CALIB = new TexturePaint(bImage,textureRectangle);
            
            // External
            //
            tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_EXTERNAL_FILE));
            bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_EXTERNAL = new TexturePaint(bImage,textureRectangle);
            
            // External-Realtime
            //
            tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_EXTERNAL_REALTIME_FILE));
            bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_EXTERNAL_REALTIME = new TexturePaint(bImage,textureRectangle);
            
            // Internal
            //
            tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_INTERNAL_FILE));
            bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_INTERNAL = new TexturePaint(bImage,textureRectangle);
            
            // Internal-Realtime
            //
            tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_INTERNAL_REALTIME_FILE));
            bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_INTERNAL_REALTIME = new TexturePaint(bImage,textureRectangle);
                        
            // Target-Acq
            //
            tIcon = new ImageIcon(this.getClass().getResource(TEXTURE_TARGET_ACQ_FILE));
            bImage = new BufferedImage(TEXTURE_WIDTH,TEXTURE_HEIGHT,BufferedImage.TYPE_INT_RGB);
            gr = bImage.createGraphics();
            gr.drawImage(tIcon.getImage(),0,0,this);
            TEXTURE_TARGET_ACQ = new TexturePaint(bImage,textureRectangle);
            
            // Default texture for the first instance
            texture = TEXTURE_EXTERNAL;
            
            // Set last, so the flag marks only a completed load; an exception while reading any
            // resource leaves it false.
            texturesInitialized=true;
            
        }
    }
    
    public void paintComponent(Graphics inGraphics)
    {
        Graphics2D g = (Graphics2D)inGraphics;
        // Fills to width-1 and height-1 and then outlines the same rectangle; drawRect covers one
        // extra pixel, so for a 40-pixel-wide box the fill spans x 0..38 and the border lands on x
        // 0 and 39, inside the component.
        g.setPaint(texture);
        (g).fillRect(0,0,this.getWidth()-1,this.getHeight()-1);
        // The outline is drawn after the fill, so it sits on top of the pattern's edge.
        g.setPaint(Color.black);
        (g).drawRect(0,0,this.getWidth()-1,this.getHeight()-1);
    }
        
    
    /**
     * One listener instance serves both properties; either change reruns setTexture.
     */
    public void addTextureListeners()
    {
        TextureListener tLish = new TextureListener();
        fModel.addPropertyChangeListener(OrbitMemberExposureImpl.SUBTYPE_PROPERTY,tLish);
        fModel.addPropertyChangeListener(OrbitMemberExposureImpl.FEATURE_PROPERTY,tLish);
    }
    
    public void mouseClicked(MouseEvent e)
    {
        System.err.println("Exposure Mouse click in ".intern() + this + " : ".intern() + fModel);
        OrbitMemberExposureImpl expo = (OrbitMemberExposureImpl) fModel;
        String xKey = expo.getExposureKey();        
        // An empty key skips the lookup, so the click only prints the trace line.
        if (!xKey.equals("".intern()))
        {
            // The key is a decimal string; the parsed int is the id passed to
            // getDocumentElementForId.
            int iKey=Integer.parseInt(xKey);
            OpExposureCopy oec = (OpExposureCopy) expo.getContext().getDocumentElementForId(iKey);
            // When no element has that id, the lead element is left unchanged.
            if (oec != null)
            {
               expo.getContext().setLeadDocumentElement(oec);
            }
        }
    }
    
    
    
    /**
     * Declared as an inner class so it can call the enclosing instance's setTexture.
     */
    class TextureListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            setTexture();
        }
    }

}
