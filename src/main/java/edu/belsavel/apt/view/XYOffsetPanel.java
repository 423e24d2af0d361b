package edu.belsavel.apt.view;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.DoubleField;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * XYOffsetPanel is a GUI for XY Offsets. It can display in horizontal or
 * vertical orientations.
 */
public class XYOffsetPanel extends JComponent implements ActionListener, FocusListener {

    // ----------------------------------------------------------------------------------------
    // -- Internal GUI Widgets
    // ----------------------------------------------------------------------------------------

    /** X Field Label */
    protected JLabel fXLabel;

    /** Y Field Label */
    protected JLabel fYLabel;

    /** X Text Field units (prevent changes) */
    protected JLabel fXUnits;

    /** Y Text Field units (prevent changes) */
    protected JLabel fYUnits;

    /** X Text Field. */
    protected DoubleField fXField;

    /** Y Text Field. */
    protected DoubleField fYField;

    // ----------------------------------------------------------------------------------------
    // -- Local data
    // ----------------------------------------------------------------------------------------

    /** Old Offset. Before any edits were made */
    protected XYOffset fOldOffset;

    /** Old X String. Before any edits were made */
    protected String fOldXString;

    /** Old Y String. Before any edits were made */
    protected String fOldYString;

    /** Horizontal or Vertical? */
    protected int fOrientation;

    // ----------------------------------------------------------------------------------------
    // -- Constants
    // ----------------------------------------------------------------------------------------

    /**
     * Property Change Strings
     */
    protected static final String XOFFSET_PROPERTY = "XOffset";

    /**
     * actionPerformed matches commands with ==, so the fields' action commands must be set from
     * these same constants, not equal strings built elsewhere.
     */
    protected static final String YOFFSET_PROPERTY = "YOffset";

    /**
     * Fired by commitNewOffset with the previous and new XYOffset, either of which may be null.
     */
    public static final String XYOFFSET_PROPERTY = "XYOffset";

    /**
     * Any value other than VERTICAL gives the horizontal layout.
     */
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    // ----------------------------------------------------------------------------------------
    // -- Construction
    // ----------------------------------------------------------------------------------------

    /**
     * Construct a XYOffsetPanel in default horizontal orientation.
     */
    public XYOffsetPanel() {
        // setConstraints casts getLayout() to GridBagLayout, so this layout must be in place
        // before setOrientation runs and must not be replaced.
        setLayout(new GridBagLayout());

        // Make new GUI
        fXLabel = new JLabel("X:");
        fXField = new DoubleField(12);
        String tip = "Offset formats should be: +/-##.##, units are arcsec";
        fXLabel.setToolTipText(tip);
        fXField.setToolTipText(tip);
        fXUnits = new JLabel("arcsec");

        fYLabel = new JLabel("Y:");
        fYField = new DoubleField(12);
        fYLabel.setToolTipText(tip);
        fYField.setToolTipText(tip);
        fYUnits = new JLabel("arcsec");

        // Listeners
        fXField.setActionCommand(XOFFSET_PROPERTY);
        // Enter fires an action event, and actionPerformed turns it into a focus change, so Enter
        // and tabbing both validate and commit through focusLost.
        fXField.addActionListener(this);
        fXField.addFocusListener(this);
        fYField.setActionCommand(YOFFSET_PROPERTY);
        fYField.addActionListener(this);
        fYField.addFocusListener(this);

        // Add GUI
        add(fXLabel);
        add(fXField);
        add(fXUnits);

        add(fYLabel);
        add(fYField);
        add(fYUnits);

        // Internal data
        fOldOffset = null;

        // Local Data
        setOrientation(HORIZONTAL);
    }

    // ----------------------------------------------------------------------------------------
    // -- Set / Get
    // ----------------------------------------------------------------------------------------

    /**
     * Get the current XYOffset.
     */
    public XYOffset getXYOffset() {
        // Returns the last set or committed offset, not the text being typed; null until set or
        // when cleared.
        return fOldOffset;
    }

    /**
     * Set the XYOffset as shown in the GUI.
     */
    public void setXYOffset(XYOffset aOffset) {
        // ---------- Set raw offset
        fOldOffset = aOffset;

        // ---------- Set strings
        fOldXString = fXField.getText();
        // Keep the text shown before this call so focusLost can restore it after a parse error.
        fOldYString = fYField.getText();

        // A null offset clears both fields.
        String x = "";
        String y = "";
        if (aOffset != null) {
            x = aOffset.getXAsString();
            y = aOffset.getYAsString();
        }

        // Update GUI
        if (!fOldXString.equals(x)) {
            fXField.setText(x);
        }
        if (!fOldYString.equals(y)) {
            fYField.setText(y);
        }
    }

    /**
     * Enable or Disable this component.
     */
    @Override
    public void setEnabled(boolean aFlag) {
        // Base class
        super.setEnabled(aFlag);

        // Graphic Components
        fXField.setEditable(aFlag);
        // A disabled panel still shows its offset, but its fields reject typing.
        fYField.setEditable(aFlag);
    }

    // ----------------------------------------------------------------------------------------
    // -- Helper methods
    // ----------------------------------------------------------------------------------------

    // Reused to save constructing in multiple places
    GridBagConstraints constraint = new GridBagConstraints();

    /** Shortcut for providing constraints to component */
    private void setConstraints(JComponent aComponent, int x, int y, int width, int height, int anchor) {
        // Every constraint field used here is reassigned on each call, so nothing from the
        // previous component carries over; GridBagLayout.setConstraints stores a copy, which lets
        // this one object be reused.
        constraint.weightx = 1.0;
        constraint.insets = new Insets(2, 2, 2, 2);
        constraint.gridx = x;
        constraint.gridy = y;
        constraint.gridheight = height;
        constraint.gridwidth = width;
        constraint.anchor = anchor;

        GridBagLayout gridbag = (GridBagLayout) getLayout();
        gridbag.setConstraints(aComponent, constraint);
    }

    /**
     * Set the orientation
     */
    public void setOrientation(int aOrientation) {
        // Horizontal uses one row: X label, field and hidden X units in columns 0-2, Y in columns
        // 3-5, so a single "arcsec" ends the row. Vertical uses two rows in columns 0-2 with both
        // units shown.
        fOrientation = aOrientation;

        if (fOrientation == VERTICAL) {
            setConstraints(fXLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
            setConstraints(fXField, 1, 0, 1, 1, GridBagConstraints.WEST);
            setConstraints(fXUnits, 2, 0, 1, 1, GridBagConstraints.WEST);
            fXUnits.setVisible(true);
            setConstraints(fYLabel, 0, 1, 1, 1, GridBagConstraints.EAST);
            setConstraints(fYField, 1, 1, 1, 1, GridBagConstraints.WEST);
            setConstraints(fYUnits, 2, 1, 1, 1, GridBagConstraints.WEST);
        } else {
            setConstraints(fXLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
            setConstraints(fXField, 1, 0, 1, 1, GridBagConstraints.WEST);
            setConstraints(fXUnits, 2, 0, 1, 1, GridBagConstraints.WEST);
            fXUnits.setVisible(false);
            setConstraints(fYLabel, 3, 0, 1, 1, GridBagConstraints.EAST);
            setConstraints(fYField, 4, 0, 1, 1, GridBagConstraints.WEST);
            setConstraints(fYUnits, 5, 0, 1, 1, GridBagConstraints.WEST);
        }
    }

    /**
     * Convert the text fields to an Offset. Returns null if both fields are
     * null, otherwise returns an XYOffset. Generates errors for bad data.
     * 
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     */
    protected XYOffset textFieldToOffset() throws NumberFormatException, IllegalArgumentException {
        // Get the field as strings
        String x = fXField.getText();
        // Null is returned only when both texts are null; any other pair, including empty text,
        // goes to the XYOffset constructor, which may throw.
        String y = fYField.getText();

        // Check for empty fields
        if (x == null && y == null) {
            return null;
        }

        // Make the XY Offset. It can throw exceptions.
        return new XYOffset(x, y);
    }

    // ----------------------------------------------------------------------------------------
    // -- Action Listener
    // ----------------------------------------------------------------------------------------

    /**
     * Listener on the text boxes.
     */
    @Override
    public void actionPerformed(ActionEvent aEvent) {
        // Transfer focus to cause focus lost
        if (aEvent.getActionCommand() == XOFFSET_PROPERTY) {
            // Moving focus away triggers focusLost, which does the validation and commit.
            fXField.transferFocus();
        }
        if (aEvent.getActionCommand() == YOFFSET_PROPERTY) {
            fYField.transferFocus();
        }
    }

    /**
     * Show up an error message.
     */
    public void showErrorDialog() {
        // Show error dialog
        TinaOptionPane.showMessageDialog(this, "Invalid format. Offsets should be\nentered in the following format: ##.## arcsec",
                "Invalid XYOffset", 0);
    }

    // ----------------------------------------------------------------------------------------
    // -- Focus Listener
    // ----------------------------------------------------------------------------------------

    @Override
    public void focusGained(FocusEvent aEvent) {
    }

    /**
     * The field is reformatted from its parsed value. When focus moves straight to the other
     * offset field, the commit waits until focus leaves the pair. A NumberFormatException,
     * including one thrown by the commit, restores this field's last good text and shows the error
     * dialog.
     */
    @Override
    public void focusLost(FocusEvent aEvent) {
        // X component lost focus
        if (aEvent.getSource() == fXField) {
            // Check for change
            try {
                // Get new value
                String newString = fXField.getValue();

                // Update box formatting
                fXField.setText(newString);
                // The formatted text becomes the restore point before committing, so a later error
                // reverts to it.
                fOldXString = newString;

                // If not switching to Y field (OK on the other end)
                if (aEvent.getOppositeComponent() != fYField) {
                    // Parse and update if changed
                    commitNewOffset();
                }

                // If failure...
            } catch (NumberFormatException exception) {
                // Otherwise, reset the field to the original value
                fXField.setText(fOldXString);

                // Show error dialog
                showErrorDialog();
            }

            // Y component lost focus
        } else if (aEvent.getSource() == fYField) {
            // Check for change
            try {
                // Get new value
                String newString = fYField.getValue();

                // Update box formatting
                fYField.setText(newString);
                fOldYString = newString;

                // If not switching to X field (OK on the other end)
                if (aEvent.getOppositeComponent() != fXField) {
                    // Parse and update if changed
                    commitNewOffset();
                }
            } catch (NumberFormatException exception) {
                // Otherwise, reset the field to the original value
                fYField.setText(fOldYString);

                // Show error dialog
                showErrorDialog();
            }
        }
    }

    /**
     * Commit the new offset. Called when edits are complete.
     */
    public void commitNewOffset() {
        // Parse exceptions propagate to the caller; focusLost handles NumberFormatException.
        XYOffset newOffset = textFieldToOffset();
        XYOffset oldOffset = fOldOffset;

        // Dont signal change events unless they are real
        if (newOffset != oldOffset) {
            // Update the panel
            setXYOffset(newOffset);

            // Signal the change
            firePropertyChange(XYOFFSET_PROPERTY, oldOffset, newOffset);
        }
    }

    // ----------------------------------------------------------------------------------------
    // -- Static debug access
    // ----------------------------------------------------------------------------------------

    public static void main(String[] argv) {
        // Init the model xy position
        XYOffset offset = new XYOffset(5.0, 5.0);

        // Debug entry point: shows the panel with a 5.0, 5.0 offset in a confirm dialog.
        XYOffsetPanel fev = new XYOffsetPanel();
        fev.setXYOffset(offset);

        TinaOptionPane.showConfirmDialog(null, fev);
    }
}
