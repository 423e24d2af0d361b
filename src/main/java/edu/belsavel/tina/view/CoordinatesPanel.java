/*
 * Edits one coordinate as separate RA and Dec text fields inside a Box. getCoordinates joins the
 * two texts into one coordinate string, and updateFromField copies RA and Dec from the attached
 * CosiCoordinatesField back into the fields. Pressing Enter moves focus out of a field, and any
 * focus loss tells the parent TinaFieldEditor to stop editing, which commits the edit.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.coords.Coords;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CoordinatesPanel extends Box implements ActionListener, FocusListener {

    // Attributes

    protected JLabel fRaLabel;
    protected JLabel fDecLabel;
    protected JTextField fRaField;
    protected JTextField fDecField;
    /**
     * Receives stopFieldEditing on every focus loss of either field.
     */
    private final TinaFieldEditor fParent;
    protected int fOrientation;

    public static final String RA_PROPERTY = "RA";
    public static final String DEC_PROPERTY = "DEC";
    public static final String COORDINATES_PROPERTY = "Coordinates";
    /**
     * These alias the BoxLayout axis constants.
     */
    public static final int HORIZONTAL = BoxLayout.X_AXIS;
    public static final int VERTICAL = BoxLayout.Y_AXIS;

    /**
     * Null until setCoordinateField is called; updateFromField does nothing while it is null.
     */
    private CosiCoordinatesField fTinaCoordinates;

    //  Constructors

    public void setCoordinateField(CosiCoordinatesField iField) {
        fTinaCoordinates = iField;
    }

    public CoordinatesPanel(TinaFieldEditor iParent) {
        this(iParent, BoxLayout.LINE_AXIS);
    }

    /**
     * For a vertical axis, the RA label gets the Dec label's preferred size, so both text fields
     * start at the same offset.
     */
    private CoordinatesPanel(TinaFieldEditor iParent, int iAxis) {
        super(iAxis);
        fParent = iParent;
        fRaLabel = new JLabel("RA: ");
        fRaField = new JTextField(10);
        Box lRaBox = new Box(BoxLayout.LINE_AXIS);
        lRaBox.add(fRaLabel);
        lRaBox.add(fRaField);

        fDecLabel = new JLabel("Dec: ");
        fDecField = new JTextField(8);
        Box lDecBox = new Box(BoxLayout.LINE_AXIS);
        lDecBox.add(fDecLabel);
        lDecBox.add(fDecField);

        boolean lVertical = (iAxis == BoxLayout.PAGE_AXIS || iAxis == VERTICAL);
        if (lVertical) {
            fRaLabel.setPreferredSize(fDecLabel.getPreferredSize());
        }

        // The action commands let actionPerformed tell which field fired.
        fRaField.setActionCommand(RA_PROPERTY);
        fRaField.addActionListener(this);
        fRaField.addFocusListener(this);

        fDecField.setActionCommand(DEC_PROPERTY);
        fDecField.addActionListener(this);
        fDecField.addFocusListener(this);
        add(lRaBox);
        add(lDecBox);

    }

    /**
     * Each part is formatted on its own. If formatting throws, that part keeps its trimmed raw
     * text. When either part failed or is blank, both go to the lenient converter instead of the
     * strict one; both blank give no coordinates (an empty string).
     */
    public String getCoordinates() {
        String lRa = fRaField.getText().trim();
        String lDec = fDecField.getText().trim();
        boolean lError = false;
        try {
            lRa = CosiCoordinatesField.formatRa(lRa);
        } catch (NumberFormatException ex) {
            lError = true;
        }
        try {
            lDec = CosiCoordinatesField.formatDec(lDec);
        } catch (NumberFormatException ex) {
            lError = true;
        }

        if (lError || lRa.isEmpty() || lDec.isEmpty()) {
            return lRa.isEmpty() && lDec.isEmpty() ? "" : CosiCoordinatesField.convertArbitraryRaDecStringsToString(lRa, lDec);
        }

        // Reached only when both parts formatted cleanly and neither is blank.
        return Coords.convertProperRaDecStringsToString(lRa, lDec);
    }

    /**
     * Writes a field only when its text differs, so unchanged fields keep their caret and fire no
     * document events.
     */
    public void updateFromField() {
        if (fTinaCoordinates == null) {
            return;
        }

        String raString = fTinaCoordinates.getRa();
        String decString = fTinaCoordinates.getDec();
        if (!(fRaField.getText().equals(raString))) {
            fRaField.setText(raString);
        }
        if (!(fDecField.getText().equals(decString))) {
            fDecField.setText(decString);
        }
    }

    /**
     * Besides the Box's own enabled state, toggles editability rather than enablement of the
     * fields, so their text stays readable while read-only.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        fRaField.setEditable(b);
        fDecField.setEditable(b);
    }

    // Interface ActionListener

    @Override
    public void actionPerformed(ActionEvent e) {
        // Enter in either field moves focus on, and the resulting focusLost then ends editing
        // through the parent.
        if (e.getActionCommand() == RA_PROPERTY) {
            fRaField.transferFocus();
        }
        if (e.getActionCommand() == DEC_PROPERTY) {
            fDecField.transferFocus();
        }
    }

    // Interface FocusListener

    @Override
    public void focusGained(FocusEvent e) {
    }

    /**
     * Fires for either field losing focus, including through Enter via actionPerformed, so every
     * exit from a field ends editing in the parent.
     */
    @Override
    public void focusLost(FocusEvent e) {
        fParent.stopFieldEditing();
    }
}
