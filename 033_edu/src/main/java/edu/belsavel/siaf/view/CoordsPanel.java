/*
 * Shows where the mouse points on the 2D view, in V2/V3 and in the ideal, science and detector
 * frames of every aperture. setSiafEntries builds one CoordsFields row per entry plus a V2/V3-only
 * row, and fillPanel lays them out in a grid. A mouse move maps the screen point into the view's
 * reference aperture and frame, then to ideal and to V2/V3, and from V2/V3 into each other
 * aperture's ideal frame. A click does the same but stores the result as the mark. Double-clicking
 * a frame field makes that aperture and frame the view's reference.
 */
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

class CoordsPanel extends JPanel implements MouseInputListener {
    private static final long serialVersionUID = 1L;

    SliderGroup fZoom = null;
    SliderGroup fRotation = null;

    private Siaf2DViz f2DPanel = null;
    /**
     * Set by a click so that the next mouse move switches every row from showing the mark back to
     * showing the live cursor position.
     */
    private boolean fMarkJustSet = false;

    /**
     * fCoordsFieldsArray[i] displays fSiafEntryArray[i], so the two arrays always have the same
     * length and order.
     */
    SiafEntry[] fSiafEntryArray = null;
    CoordsFields[] fCoordsFieldsArray = null;
    CoordsFields fV2V3Field = null;

    private Border fSelectedBorder = BorderFactory.createLineBorder(Color.green.darker());
    /**
     * Captured in setSiafEntries from a new text field's default border, so deselecting a field
     * restores its normal look.
     */
    private Border fClearBorder = null;

    /**
     * The row whose field has the selected border; ReferenceListener uses it to clear the old
     * selection before marking a new one.
     */
    int fSelectedIndex = 0;

    /**
     * f2DPanel must be assigned before setSiafEntries, which reads the view's entries, reference
     * entry and reference frame.
     */
    public CoordsPanel(Siaf2DViz i2DPanel) {
        f2DPanel = i2DPanel;
        setSiafEntries(f2DPanel.fSiafEntries);
        
        f2DPanel.addMouseListener(this);
        f2DPanel.addMouseMotionListener(this);

    }

    /**
     * removeAll comes first so that a later setSiafEntries call rebuilds the grid instead of
     * appending to it. Row order is title, column headers, the V2/V3 row, one row per aperture,
     * then the Clear Mark button.
     */
    private void fillPanel() {
        int row = 0;

        removeAll();
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEtchedBorder());

        SwingHelper.addToGridBag(this, new JLabel("<html><h2>Coordinates</h2></html>"), 0, row++, 5, null, null, null, null, null, null, null, 10);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Aperture</h4></html>"), 0, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>V2/V3</h4></html>"), 1, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Ideal</h4></html>"), 2, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Science</h4></html>"), 3, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, new JLabel("<html><h4>Detector</h4></html>"), 4, row, null, null, null, null, null, null, null, null, null);
        row++;
        SwingHelper.addToGridBag(this, fV2V3Field.getLabel(), 0, row, null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, fV2V3Field.getV2V3Field(), 1, row, null, null, null, null, null, null, null, null, null);
        row++;
        for (int i = 0; i < fSiafEntryArray.length; i++) {
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getLabel(), 0, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getV2V3Field(), 1, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getIdlField(), 2, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getSciField(), 3, row, null, null, null, null, null, null, null, null, null);
            SwingHelper.addToGridBag(this, fCoordsFieldsArray[i].getDetField(), 4, row, null, null, null, null, null, null, null, null, null);
            row++;
        }

        // Clears the mark everywhere but leaves showMark unchanged, so a row currently showing the
        // mark shows empty text until the view is re-entered or the mouse moves after a click.
        JButton lResetButton = new JButton("Clear Mark");
        lResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                f2DPanel.setMark(null);
                fV2V3Field.setIdlMark(null);

                for (int i = 0; i < fSiafEntryArray.length; i++) {
                    fCoordsFieldsArray[i].setIdlMark(null);
                }
            }
        });
        SwingHelper.addToGridBag(this, lResetButton, 0, row++, 5, null, null, null, null, null, null, null, null);
    }

    public void setSiafEntries(SiafEntries iSiafEntries) {
        fSiafEntryArray = iSiafEntries.toArray(new SiafEntry[iSiafEntries.size()]);
        fCoordsFieldsArray = new CoordsFields[fSiafEntryArray.length];
        SiafEntry lRefEntry = f2DPanel.getRefEntry();

        // Created before the loop because fClearBorder comes from it and the setSelected(...,
        // false) calls below apply fClearBorder.
        fV2V3Field = new CoordsFields("V2/V3");
        fClearBorder = fV2V3Field.getV2V3Field().getBorder();

        for (int i = 0; i < fSiafEntryArray.length; i++) {
            fCoordsFieldsArray[i] = new CoordsFields(fSiafEntryArray[i], i);

            setSelected(i, RefFrame.IDEAL, false);
            setSelected(i, RefFrame.SCIENCE, false);
            setSelected(i, RefFrame.DETECTOR, false);

            // The match uses identity (==), not equals. Only the entry object held by the view as
            // its reference gets the selected border, in the view's current frame.
            if (fSiafEntryArray[i] == lRefEntry) {
                fSelectedIndex = i;
                setSelected(i, f2DPanel.getRefFrame(), true);
            }


            // Double-clicking any frame field of row i makes that aperture and frame the new
            // reference; see ReferenceListener.
            fCoordsFieldsArray[i].getIdlField().addMouseListener(new ReferenceListener(i, RefFrame.IDEAL));
            fCoordsFieldsArray[i].getSciField().addMouseListener(new ReferenceListener(i, RefFrame.SCIENCE));
            fCoordsFieldsArray[i].getDetField().addMouseListener(new ReferenceListener(i, RefFrame.DETECTOR));
        }

        fillPanel();
    }
    
    /**
     * Frames other than IDEAL, SCIENCE and DETECTOR map to no field, so the call then changes
     * neither a border nor fSelectedIndex.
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
    
    class ReferenceListener implements MouseListener {
        int fIndex = -1;
        RefFrame fFrame = null;
        
        public ReferenceListener(int iIndex, RefFrame iFrame) {
            fIndex = iIndex;
            fFrame = iFrame;
        }
        
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // Must run before setRef: it clears the old border using fSelectedIndex and the
                // view's frame as they were before the change.
                setSelected(fSelectedIndex, f2DPanel.getRefFrame(), false);
                setSelected(fIndex, fFrame, true);
                f2DPanel.setRef(fSiafEntryArray[fIndex], fFrame);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        // The ideal point in the reference aperture is given directly to its own row. Other rows
        // get theirs from V2/V3 through vToIdlPrecise, avoiding a round trip for the reference
        // row.
        Point2D.Double lTransformedDouble = getXYFromScreen(e);    
        
        // Every row is switched to show the mark below; the flag makes the first later mouse move
        // switch them back to live values.
        fMarkJustSet  = true;
        f2DPanel.setMark(lTransformedDouble);

        SiafEntry lRefSiaf = f2DPanel.fRefEntry;
        Point2D.Double lRefIdl = lRefSiaf.anyToIdl(lTransformedDouble, f2DPanel.getRefFrame());
        Coords lVPoint = lRefSiaf.idlToVPrecise(lRefIdl);
        
        fV2V3Field.setIdlMark(lVPoint.asArcsecPoint());
        fV2V3Field.showMark(true);

        for (int i = 0; i < fSiafEntryArray.length; i++) {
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
     * While the cursor is over the view the rows show live values; on exit (below) they show the
     * mark again.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        fV2V3Field.showMark(false);
        
        for (int i = 0; i < fSiafEntryArray.length; i++) {
            fCoordsFieldsArray[i].showMark(false);
        }        
    }

    @Override
    public void mouseExited(MouseEvent e) {
        fV2V3Field.showMark(true);
        
        for (int i = 0; i < fSiafEntryArray.length; i++) {
            fCoordsFieldsArray[i].showMark(true);
        }        
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    
    @Override
    public void mouseMoved(MouseEvent e) {

        // Without this, after a click the rows would keep showing the magenta mark while the
        // cursor keeps moving over the view.
        if (fMarkJustSet) {
            fMarkJustSet = false;

            fV2V3Field.showMark(false);
            
            for (int i = 0; i < fSiafEntryArray.length; i++) {
                fCoordsFieldsArray[i].showMark(false);
            }        
        }
        
        Point2D.Double lTransformedDouble = getXYFromScreen(e);   
        
        SiafEntry lRefSiaf = f2DPanel.fRefEntry;
        Point2D.Double lRefIdl = lRefSiaf.anyToIdl(lTransformedDouble, f2DPanel.getRefFrame());
        Coords lVPoint = lRefSiaf.idlToVPrecise(lRefIdl);
        
        // The V2/V3-only row is given the V2/V3 point in arcseconds, not an ideal point; that row
        // formats whatever point it receives.
        fV2V3Field.setIdl(lVPoint.asArcsecPoint());

        for (int i = 0; i < fSiafEntryArray.length; i++) {
            if (fSiafEntryArray[i].equals(lRefSiaf)) {
                fCoordsFieldsArray[i].setIdl(lRefIdl);
            } else {
                Point2D.Double lOtherIdl = fSiafEntryArray[i].vToIdlPrecise(lVPoint);
                fCoordsFieldsArray[i].setIdl(lOtherIdl);   
            }
        }
    }

    /**
     * The transform is given a null destination, so it returns a new Point2D. This point is copied
     * into a Point2D.Double because the SiafEntry conversions take that type.
     */
    private Point2D.Double getXYFromScreen(MouseEvent e) {
        Point2D lTransformed = f2DPanel.fScreen2XY.transform(e.getPoint(), null);
        Point2D.Double lTransformedDouble = new Point2D.Double(lTransformed.getX(), lTransformed.getY());
        return lTransformedDouble;
    }
}
