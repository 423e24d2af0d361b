/*
 * Edits a CoSI-backed table field through a row of radio buttons, one for each legal value
 * supplied by a calculator. getTableCellEditorComponent stores the field in a CosiObject and
 * returns the panel. update, marked as a CoSI constraint at priority 40, rebuilds the buttons, the
 * button-to-value map and the selected button from that field. Clicking a button records it and
 * stops editing, which pushes the value, and commitValue registers an undo and sets the field to
 * the value mapped to that button. A field value that is not a legal value gets its own red
 * button.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

public class CosiTinaRadioGroupEditor<T> extends TinaFieldEditor implements ActionListener{
    protected CosiObject<CosiTinaField<T>> fField = new CosiObject<>();
    private JPanel fButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    /**
     * Keyed by button so getCellEditorValue can turn the selected button back into its value;
     * update clears and refills it on every rebuild.
     */
    private final Map<JRadioButton, T> fButtonToValueMap = new HashMap<JRadioButton, T>();
    private JRadioButton fCurrentlySelectedButton = null;
    private final String fNullString = "None Selected";
    private final Calculator<List<T>> fLegalValueCalc;

    private final String fInvalidSelectionTooltip = "Invalid selection.  Please choose another.";

    public CosiTinaRadioGroupEditor(Calculator<List<T>> iLegalValueCalc) {
        fLegalValueCalc = iLegalValueCalc;
        Cosi.completeInitialization( this, CosiTinaRadioGroupEditor.class );
    }

    /**
     * The varargs are wrapped once, so the calculator returns a list of the same values on every
     * call.
     */
    public CosiTinaRadioGroupEditor(final T ... iLegalValues) {
        this(new Calculator<List<T>>() {
            public List<T> calculate() {
                return Arrays.asList(iLegalValues);
            }
        });
    }

    public CosiTinaRadioGroupEditor(final List<T> iLegalValues) {
        this(new Calculator<List<T>>() {
            public List<T> calculate() {
                return iLegalValues;
            }
        });
    }

    /**
     * Any value that is not a CosiTinaField, null included, clears the field, so update returns
     * early and leaves the panel as it was.
     */
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof CosiTinaField) {
            fField.set((CosiTinaField) iValue);
        } else {
            fField.set(null);
        }
        return fButtonPanel;
    }

    public boolean stopCellEditing() {
        pushValue();
        return super.stopCellEditing();
    }

    public T getCellEditorValue() {
        // Before any button is selected the key is null, and because no null key is ever stored
        // the result is null.
        T candidate = fButtonToValueMap.get(fCurrentlySelectedButton);
        return candidate;
    }

    @CosiConstraint (priority = 40)
    public void update() {
        if (fField.get() == null) {
            return;
        }

        //Clear out some state
        fButtonToValueMap.clear();
        fCurrentlySelectedButton = null;

        ButtonGroup lButtons = new ButtonGroup();
        fButtonPanel.removeAll();
        fButtonPanel.setEnabled(fField.get().isEditable());
        fButtonPanel.setToolTipText(fField.get().getHTMLFormattedToolTipText());





        //Iterate over all the values and create radio button to represent each one.
        for (T lNextLegalValue : getLegalValues()) {
            // Each legal value gets a button labelled by its toString; addButtonHelper marks the
            // one equal to the field's value as selected.
            addButtonHelper(lButtons, lNextLegalValue, lNextLegalValue.toString());
        }

        T lVal = fField.get().get();
        String lStringVal = fField.get().getValueAsString();
        assert lStringVal != null;

        // No legal button matched the field's value. For example, with legal values A and B and a
        // field holding C, the panel shows A, B and a selected red C mapped to the field's own
        // value.
        if(fCurrentlySelectedButton == null) {
            assert lVal == null;
            //We have an illegal selected value.  We do not complain at this point; the user
            //has to reselect a legal value.
            JRadioButton lNewButton = addButtonHelper(lButtons, lVal, lStringVal);
            lNewButton.setForeground(Color.red); //This is NOT a legal value.
            lNewButton.setSelected(true);
            lNewButton.setToolTipText(fInvalidSelectionTooltip);
            fCurrentlySelectedButton = lNewButton;
        }
    }

    private JRadioButton addButtonHelper(ButtonGroup iButtonGroup, T iNewButtonData, String iNewButtonDataString) {
        JRadioButton lNewRadioButton = new JRadioButton(iNewButtonDataString);
        fButtonToValueMap.put(lNewRadioButton, iNewButtonData);
        fButtonPanel.add(lNewRadioButton);
        T lUnderlyingDataValue = fField.get().get();
        // A null value never matches, so a button is only selected for a non-null equal value.
        boolean lButtonMatchesData = iNewButtonData != null && iNewButtonData.equals(lUnderlyingDataValue);
        lNewRadioButton.setSelected(lButtonMatchesData);
        lNewRadioButton.setEnabled(fField.get().isEditable());
        if (lButtonMatchesData) {
            fCurrentlySelectedButton = lNewRadioButton;
        }
        iButtonGroup.add(lNewRadioButton);
        lNewRadioButton.addActionListener(this);
        return lNewRadioButton;
    }

    protected String convertPossibleValueToString(T iToConvert) {
        return iToConvert == null ? fNullString : iToConvert.toString();
    }

    public List<T> getLegalValues() {
        List<T> lValues = fLegalValueCalc.calculate();
        return lValues;
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        if (fField.get() != null) {
            // Only buttons built by addButtonHelper register this listener, so the source is
            // always one of them.
            fCurrentlySelectedButton = (JRadioButton) e.getSource();
            // stopCellEditing pushes the selected value to the field through pushValue.
            stopCellEditing();
        }
    }

    @Override
    protected void commitValue() {
        // The old value is read before set replaces it, so the undo records both sides.
        registerUndo((TinaField) fField.get(), fField.get().get(), getCellEditorValue(), getToolName());
        fField.get().set(getCellEditorValue());
    }
}
