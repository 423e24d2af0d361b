/*
 * Edits coordinates in place through a coordinates panel bound to the field. A commit starts
 * whenever the panel reports a "Coordinates" property change. When no table is given, a commit
 * also starts when one of the panel's text fields loses focus. Each commit runs stopFieldEditing,
 * then stopCellEditing, then pushValue. commitValue parses the panel's string into the field and
 * records a string-based undo under the tool name.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.view.CoordinatesPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class provides the table cell editor for the table cells which display
 * the coordinate position in the table.
 */
public class TinaCoordinatesEditor extends TinaFieldEditor {

    protected CoordinatesPanel fCoordPanel = new CoordinatesPanel(this);
    private final CosiObject<CosiCoordinatesField> fTinaCoordinates = new CosiObject<CosiCoordinatesField>();
    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    private final PropertyChangeListener fCoordinatesListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            stopFieldEditing();
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Any other value type leaves the panel unbound and returns it as it is.
        if (iValue instanceof CosiCoordinatesField) {
            fTinaCoordinates.set((CosiCoordinatesField) iValue);
            fCoordPanel.setCoordinateField(fTinaCoordinates.get());
            update();
            // The single shared listener is registered at most once, so each coordinates change
            // triggers one stopFieldEditing.
            fCoordPanel.removePropertyChangeListener("Coordinates", fCoordinatesListener);
            fCoordPanel.addPropertyChangeListener("Coordinates", fCoordinatesListener);
            // When no table is given, each child follows the field's editability, and text fields
            // get border highlighting plus focus-driven start and stop of field editing.
            if (iTable == null) {
                for (int i = 0; i < fCoordPanel.getComponents().length; i++) {
                    final Component lComponent = fCoordPanel.getComponent(i);
                    lComponent.setEnabled(fTinaCoordinates.get().isEditable());
                    if (lComponent instanceof JTextField) {
                        lComponent.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusLost(FocusEvent iEvent) {
                                // Only editable fields react: the border is reset, then the edit
                                // is committed.
                                if (!iEvent.isTemporary() && fTinaCoordinates.get().isEditable()) {
                                    ((JTextField) lComponent).setBorder(DEFAULTBORDER);
                                    stopFieldEditing();
                                }
                            }

                            @Override
                            public void focusGained(FocusEvent iEvent) {
                                // Highlights the field and opens a field edit when it gains focus
                                // permanently.
                                if (!iEvent.isTemporary() && fTinaCoordinates.get().isEditable()) {
                                    ((JTextField) lComponent).setBorder(SELECTEDBORDER);
                                    startFieldEditing();
                                }
                            }
                        }
                        );
                        ((JTextField) lComponent).setToolTipText("Format: 12 34 56.7, 12:34:56.7, or decimal degrees (degrees are converted to HMS/DMS)");
                    }
                }
            }
        }
        return fCoordPanel;
    }

	/**
	 * Commits the panel value through stopCellEditing before the base class ends the field edit.
	 */
	@Override
	public void stopFieldEditing() {
        stopCellEditing();
		super.stopFieldEditing();
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stopCellEditing() {
        // Reports success without checking the value and without calling the base class's
        // stopCellEditing.
        pushValue();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCellEditorValue() {
        return fCoordPanel.getCoordinates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CosiConstraint(priority = 40)
    public void update() {
        // Nothing to refresh until a field has been bound.
        if (fTinaCoordinates.get() == null) {
            return;
        }
        fCoordPanel.updateFromField();
        fCoordPanel.setEnabled(fTinaCoordinates.get().isEditable());
    }

    @Override
    protected void commitValue() {
        CosiCoordinatesField lField = fTinaCoordinates.get();
        // The old string is read before parsing, and the new string is read back from the field
        // after parsing, not taken from the panel text.
        String lOldValue = lField.getValueAsString();
        lField.setValueFromString(getCellEditorValue());
        createThroughStringUndo(lField, lOldValue, lField.getValueAsString(), getToolName());
    }
}
