/*
 * One row of read-only text fields for an aperture in the ideal, V2/V3, science and detector
 * frames, or, when built from a name alone, a single V2/V3 field. The row holds a live point and a
 * mark, and fShowMark chooses which one is displayed. Every setter reruns updateForIdl, which
 * converts the chosen ideal point to the other frames through the SiafEntry. Magenta text means
 * the mark is shown, black the live point.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CoordsFields {
    private SiafEntry fSiafEntry;
    private Font fTextFont = new Font("Arial", Font.PLAIN, 10);
    private JLabel fLabel = null;
    private JTextField fIdlField = null;
    private JTextField fV2V3Field = null;
    private JTextField fSciField = null;
    private JTextField fDetField = null;

    private Point2D.Double fIdl = null;
    private Point2D.Double fMark = null;
    private boolean fShowMark = false;

    /**
     * When true, only fLabel and fV2V3Field exist, the other field getters return null, and the
     * given point is shown as is, with no conversion.
     */
    private boolean fV2V3Only = false;

    private int fIndex = -1;
    
    public CoordsFields(String iName) {
        fV2V3Only = true;
        fLabel = new JLabel(iName);
        fLabel.setFont(fTextFont);
        fV2V3Field = createTextField();
    }

    public CoordsFields(SiafEntry iSiafEntry, int iIndex) {
        fSiafEntry = iSiafEntry;
        fIndex = iIndex;

        fLabel = new JLabel(fSiafEntry.AperName);
        fLabel.setFont(fTextFont);

        fIdlField = createTextField();
        fV2V3Field = createTextField();
        fSciField = createTextField();
        fDetField = createTextField();
    }

    private JTextField createTextField() {
        JTextField lField = new JTextField();
        lField.setEditable(false);
        lField.setFont(fTextFont);
        // A fixed 130x30 size keeps the grid columns aligned whatever text is shown.
        lField.setPreferredSize(new Dimension(130, 30));
        lField.setMinimumSize(new Dimension(130, 30));
        return lField;
    }

    /**
     * A null point gives an empty string. Otherwise each value gets width 10 and 3 decimals; for
     * example, (1.5, -2) gives "     1.500,     -2.000".
     */
    private String formatPoint(Point2D iPoint) {
        String s = "";
        if (iPoint != null) {
            s = String.format("%10.3f, %10.3f", iPoint.getX(), iPoint.getY());
        }
        return s;
    }

    private void updateForIdl() {
        Point2D.Double p = fIdl;
        // When the mark is shown it is used even if null, which blanks every field rather than
        // falling back to the live point.
        if (fShowMark) {
            p = fMark;
        }
        if (!fV2V3Only) {
            if (p == null) {
                fIdlField.setText("");
                fV2V3Field.setText("");
                fSciField.setText("");
                fDetField.setText("");
            } else {
                fIdlField.setText(formatPoint(p));
                // V2/V3 is converted from the displayed ideal point with idlToV and shown in
                // arcseconds, while science and detector come straight from ideal.
                Coords lV2V3 = fSiafEntry.idlToV(p);
                fV2V3Field.setText(formatPoint(lV2V3.asArcsecPoint()));
                Point2D.Double lSciPoint = fSiafEntry.idlToSci(p);
                fSciField.setText(formatPoint(lSciPoint));
                Point2D.Double lDetPoint = fSiafEntry.idlToDet(p);
                fDetField.setText(formatPoint(lDetPoint));
            }
        } else {
            if (p == null) {
                fV2V3Field.setText("");
            } else {
                fV2V3Field.setText(formatPoint(p));
            }
        }
    }
    
    public JComponent getLabel() {
        return fLabel;
    }

    public JComponent getIdlField() {
        return fIdlField;
    }

    public JComponent getV2V3Field() {
        return fV2V3Field;
    }

    public JComponent getSciField() {
        return fSciField;
    }

    public JComponent getDetField() {
        return fDetField;
    }

    public void setIdl(Point2D.Double iIdl) {
        fIdl = iIdl;
        updateForIdl();
    }

    
    /**
     * Colours the V2/V3 field, and in an aperture row the other three fields too, then redisplays
     * the row using the newly chosen point.
     */
    public void showMark(boolean iShowMark) {
        fShowMark = iShowMark;
        Color c = Color.black;
        if (fShowMark) {
            c = Color.magenta;
        }
        fV2V3Field.setForeground(c);
        if (!fV2V3Only) {
            fIdlField.setForeground(c);
            fSciField.setForeground(c);
            fDetField.setForeground(c);
        }
        updateForIdl();
    }

    public void setIdlMark(Point2D.Double iMark) {
        fMark = iMark;
        updateForIdl();
    }
}
