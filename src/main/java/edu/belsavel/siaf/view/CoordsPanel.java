package edu.belsavel.siaf.view;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.RefFrame;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.view.SwingHelper;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

//------------------------------------------------------------------------------------------------------------
// The coordinate reporting panel that displays
// specific coordinates for the mouse location and
// the marked location if any.
//------------------------------------------------------------------------------------------------------------
class CoordsPanel extends JPanel implements MouseInputListener {

	/**
	 * Set by hand; changing the fields alone does not change it.
	 */
	private static final long serialVersionUID = 1L;

	// The two slider groups used for controlling the viewing of the fieldpoints.
	SliderGroup fZoom = null;
	/**
	 * Declared here but never assigned or read by this class.
	 */
	SliderGroup fRotation = null;
	// The 2D view whose mouse positions this panel reports.
	private Siaf2DViz f2DPanel = null;
    // True if the mark has just been set, meaning the next time the mouse
    // moves, the mark display is hidden again.
    private boolean fMarkJustSet = false;

	// The list of all of the siaf entries that are available to reference
	// and that the coordinate panel is responsible for displaying.
    SiafEntry[] fSiafEntryArray = null;
    // The coordinate fields indexed in the same order as the entries that are displayed.
    CoordsFields[] fCoordsFieldsArray = null;
    // The first column(after the name) in the coordinate panel is a special column
    // for showing the V2/V3 coordinates. These are special in that they not only
    // show the current live fieldpoint, but also the coordinates of the marked fieldpoint.
    CoordsFields fV2V3Field = null;

    // The border drawn around the coordinate field that is the current reference.
    private Border fSelectedBorder = BorderFactory.createLineBorder(Color.green.darker());
    // The base border for the coordinate fields when they are not the reference.
    private Border fClearBorder = null;
    // The index of the last field to be selected.
    int fSelectedIndex = 0;
    
    //--------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------------------------------------
	public CoordsPanel(Siaf2DViz i2DPanel) {
		// Construction needs a 2D panel that already holds its entry list and reference entry,
		// because setSiafEntries reads both right away.
		super();
		// Keep the 2D panel so we can enlist its services.
		f2DPanel = i2DPanel;
		// Get help from the 2D panel in finding and nominating the product list.
		setSiafEntries(f2DPanel.fSiafEntries);
        // The panel reports positions only over the 2D view, and never over its own area.
        f2DPanel.addMouseListener(this);
        f2DPanel.addMouseMotionListener(this);
	}
	
    //--------------------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //--------------------------------------------------------------------------------------------------------

	// The panel is presented as a grid with a row for each product and each column
    // is a type of coordinate.
    private void fillPanel() {
    	
        // Clear the panel, since we may be re-doing it to get a field point list that is up to date.
        removeAll();
        // The layout is reset on each fill because setSiafEntries can rebuild the whole grid.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEtchedBorder());

        // Row 0 holds the button and title, row 1 the column headings, row 2 the V2/V3 line, and
        // the entries start at row 3.
        int row = 0;
        // The reset button clears mark-related cells.
        JButton lResetButton = new JButton("Clear Mark");
        // Clears the mark in the view and in every field, but leaves fMarkJustSet unchanged.
        lResetButton.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            f2DPanel.setMark(null);
		            fV2V3Field.setIdlMark(null);
		            for (int i=0; i<fSiafEntryArray.length; i++) {
		            	fCoordsFieldsArray[i].setIdlMark(null);
		            }
		        }
		    });
        SwingHelper.addToGridBag(this, lResetButton, 0, row, 1, null, null, null, null, null, null, null, null);
        // The title spans three columns starting at column 1, and row only advances after it is
        // placed.
        SwingHelper.addToGridBag(this, new JLabel("<html><h2>Coordinates</h2></html>"), 1, row++, 3, null, null, null, null, null, null, null, 10);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Aperture</h4></html>"), 0, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>V2/V3</h4></html>"), 1, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Ideal</h4></html>"), 2, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Science</h4></html>"), 3, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Detector</h4></html>"), 4, row, null, null, null, null, null, null, null, null, null);
        row++;
        
        // Put the V2/V3 coordinates into the grid with their live and marked fields.
        SwingHelper.addToGridBag(this, fV2V3Field.getLabel(), 0, row, null, null, null, null, null, null, null, null, null);
        // The V2/V3 line fills only the V2/V3 column; it has no ideal, science or detector cells.
        SwingHelper.addToGridBag(this, fV2V3Field.getV2V3Field(), 1, row, null, null, null, null, null, null, null, null, null);
        row++;

        // The rows for products from the list we were given to display.
        for (int i=0; i<fSiafEntryArray.length; i++) {
            // Row order follows fSiafEntryArray, so index i in both arrays names the same
            // aperture.
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getLabel(), 0, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getV2V3Field(), 1, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getIdlField(), 2, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getSciField(), 3, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getDetField(), 4, row, null, null, null, null, null, null, null, null, null);
            row++;
        }
    }
    
    //--------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------

    public void setSiafEntries(SiafEntries iSiafEntries) {
    	
    	// Make an array local to this panel.
        fSiafEntryArray = iSiafEntries.toArray(new SiafEntry[iSiafEntries.size()]);
        // One coordinate field places for each product.
        fCoordsFieldsArray = new CoordsFields[fSiafEntryArray.length];
        // The reference entry is matched by identity below, so it must be the very object held in
        // the entry list or no field gets highlighted.
        SiafEntry lRefEntry = f2DPanel.getRefEntry();
        // The fieldpoint for the V2/V3 coordinates.
        fV2V3Field = new CoordsFields("V2/V3");
        // Hang onto the default border to restore it when not selected.
        fClearBorder = fV2V3Field.getV2V3Field().getBorder();
        
        // Create a set of coordinate fields.
        for (int i=0; i<fSiafEntryArray.length; i++) {
        	// Each field starts with the clear border in all three frames before the reference
        	// one, if any, is highlighted.
        	fCoordsFieldsArray[i] = new CoordsFields(fSiafEntryArray[i], i);
        	setSelected(i, RefFrame.IDEAL, false);
        	setSelected(i, RefFrame.SCIENCE, false);
        	setSelected(i, RefFrame.DETECTOR, false);
        	if (fSiafEntryArray[i] == lRefEntry) {
        		fSelectedIndex = i;
        		// When no entry matches the reference, fSelectedIndex keeps whatever value it had
        		// before.
        		setSelected(i, f2DPanel.getRefFrame(), true);
        	}
        	fCoordsFieldsArray[i].getIdlField().addMouseListener(new ReferenceListener(i, RefFrame.IDEAL));
        	fCoordsFieldsArray[i].getSciField().addMouseListener(new ReferenceListener(i, RefFrame.SCIENCE));
        	fCoordsFieldsArray[i].getDetField().addMouseListener(new ReferenceListener(i, RefFrame.DETECTOR));
        }
        // Fill in the display rows to match the fieldpoint list.
        fillPanel();
    }
    
	/**
	 * Swaps the border of one frame cell. Other frames leave lField null and do nothing, and
	 * fSelectedIndex changes only on selection.
	 */
	private void setSelected(int iIndex, RefFrame iFrame, boolean iSelected) {
    	JComponent lField = null;
    	if (iFrame.equals(RefFrame.IDEAL)) {
    		lField = fCoordsFieldsArray[iIndex].getIdlField();
    	} else if (iFrame.equals(RefFrame.SCIENCE)) {
    		lField = fCoordsFieldsArray[iIndex].getSciField();
    	} else if (iFrame.equals(RefFrame.DETECTOR)) {
    		lField = fCoordsFieldsArray[iIndex].getDetField();
    	}
    	if (lField != null) {
    		if (iSelected) {
            	fSelectedIndex = iIndex;
    			lField.setBorder(fSelectedBorder);
    		} else {
    			lField.setBorder(fClearBorder);
    		}
    	}
    }
    
    // Double-clicking a coordinate field makes its aperture and frame the reference.
    class ReferenceListener implements MouseListener {

        int fIndex = -1;
        RefFrame fFrame = null;
        public ReferenceListener(int iIndex, RefFrame iFrame) {
            super();
            fIndex = iIndex;
            fFrame = iFrame;
        }
        /**
         * Only an exact double click counts; single and triple clicks are ignored.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // Clears the old highlight using the view's current frame, so that frame must
                // still match the highlighted cell when this runs.
                setSelected(fSelectedIndex, f2DPanel.getRefFrame(), false);
                setSelected(fIndex, fFrame, true);
                // The view is told last, after the borders already show the new reference.
                f2DPanel.setRef(fSiafEntryArray[fIndex], fFrame);
            }
        }
        public void mousePressed(MouseEvent e) {} 
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    }

    //--------------------------------------------------------------------------------------------------------
    // Listening to the drawing canvas to hear about cursor motions.
    //--------------------------------------------------------------------------------------------------------

    public void mouseMoved(MouseEvent e) {
        // The first move after a click hides the marked values once; later moves leave the mark
        // display alone.
        if (fMarkJustSet) {
            fMarkJustSet = false;
            fV2V3Field.showMark(false);
    		for (int i=0; i<fSiafEntryArray.length; i++) {
    			fCoordsFieldsArray[i].showMark(false);
    		}
        }
        Point2D.Double lTransformedDouble = getXYFromScreen(e);
        SiafEntry lRefSiaf = f2DPanel.fRefEntry;
        // Screen positions are read in the reference aperture's frame, then taken to ideal and on
        // to V2/V3, which serves as the common link to every other aperture.
        Point2D.Double lRefIdl = lRefSiaf.anyToIdl(lTransformedDouble, f2DPanel.getRefFrame());
		Coords lVPoint = lRefSiaf.idlToVPrecise(lRefIdl);
        fV2V3Field.setIdl(lVPoint.asArcsecPoint());
		for (int i=0; i<fSiafEntryArray.length; i++) {
            // The reference entry reuses its ideal point rather than taking a round trip through
            // V2/V3.
            if (fSiafEntryArray[i].equals(lRefSiaf)) {
            	fCoordsFieldsArray[i].setIdl(lRefIdl);
            } else {
				Point2D.Double lOtherIdl = fSiafEntryArray[i].vToIdlPrecise(lVPoint);
				fCoordsFieldsArray[i].setIdl(lOtherIdl);
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        Point2D.Double lTransformedDouble = getXYFromScreen(e);
        // Set before the values are filled in, so the next mouse move hides the mark that was just
        // shown.
        fMarkJustSet = true;
        f2DPanel.setMark(lTransformedDouble);
        SiafEntry lRefSiaf = f2DPanel.fRefEntry;
        Point2D.Double lRefIdl = lRefSiaf.anyToIdl(lTransformedDouble, f2DPanel.getRefFrame());
		Coords lVPoint = lRefSiaf.idlToVPrecise(lRefIdl);
        // The V2/V3 line shows arcseconds, while each aperture row takes its own ideal point.
        fV2V3Field.setIdlMark(lVPoint.asArcsecPoint());
        fV2V3Field.showMark(true);
		for (int i=0; i<fSiafEntryArray.length; i++) {
            if (fSiafEntryArray[i].equals(lRefSiaf)) {
            	fCoordsFieldsArray[i].setIdlMark(lRefIdl);
            } else {
				Point2D.Double lOtherIdl = fSiafEntryArray[i].vToIdlPrecise(lVPoint);
				fCoordsFieldsArray[i].setIdlMark(lOtherIdl);
            }
			fCoordsFieldsArray[i].showMark(true);
        }
    }
    
    /**
     * Back over the view, the live values replace the marked ones.
     */
    public void mouseEntered(MouseEvent e) {
        fV2V3Field.showMark(false);
		for (int i=0; i<fSiafEntryArray.length; i++) {
			fCoordsFieldsArray[i].showMark(false);
		}
    }
    
    /**
     * Leaving the view brings the marked values back for reading.
     */
    public void mouseExited(MouseEvent e)  {
        fV2V3Field.showMark(true);
		for (int i=0; i<fSiafEntryArray.length; i++) {
			fCoordsFieldsArray[i].showMark(true);
		}
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}
    
    private Point2D.Double getXYFromScreen(MouseEvent e) {
        // Passing null makes the transform allocate a fresh point, so the event's point is not
        // changed.
        Point2D lTransformed = f2DPanel.fScreen2XY.transform(e.getPoint(), null);
        Point2D.Double lTransformedDouble = new Point2D.Double(lTransformed.getX(), lTransformed.getY());
        return lTransformedDouble;
    }

}
