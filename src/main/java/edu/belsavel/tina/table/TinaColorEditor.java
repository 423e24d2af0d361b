/*
 * Cell editor that shows a color field in a ColorPanel. A choice made in the panel, with white
 * standing for no color, becomes the new value; it is pushed and then ends the edit. commitValue
 * records an undo step and writes that value to the field. While a field is being edited, a
 * listener on its Value property keeps the panel showing the field's current color.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

public class TinaColorEditor extends TinaEditorWithHook {

    TinaColor fColor = null;

    ColorPanel fColorPanel = new ColorPanel(this);
    protected Color fNewValue;

    /**
     * Keeps the color panel in sync with the field's value.
     */
    PropertyChangeListener fListener = new PropertyChangeListener(){
        public void propertyChange(PropertyChangeEvent iEvent) {
            fColorPanel.setColor(fColor.getValue());
        }
    };

    public TinaColorEditor() {
        fColorPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent iEvent) {
                if ("ColorPanel.ColorChangedProperty".equals(iEvent.getPropertyName())) {
                    // Picking white stores null, so the field is cleared rather than set to white.
                    if (Color.white.equals(fColorPanel.getColor())) {
                        fNewValue = null;
                        pushValue();
                    }
                    else {
                        fNewValue = fColorPanel.getColor();
                        pushValue();
                    }
                    stopCellEditing();
                }
            }
        });
    }

   @Override
    public void update() {
        if (fColor == null) return;
        fColorPanel.setEnabled(fColor.isEditable());
    }

   @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The listener moves from the previously edited field to the new one, so only the current
        // field drives the panel.
        if (fColor != null) {
            fColor.removePropertyChangeListener("Value", fListener);
        }

        fColor = (TinaColor)value;

        // A null value leaves the panel at its last color, and update then returns early.
        if (fColor != null) {
           fColor.addPropertyChangeListener("Value", fListener);
           fColorPanel.setColor(fColor.getValue());
        }

        update();
        return fColorPanel;
    }

    public Object getCellEditorValue() {
       return fColorPanel.getColor();
    }

    @Override
    public boolean fillEditor() {
        return true;
    }

    public TinaField<?> getField() {
        return fColor;
    }

  @Override
  protected void commitValue() {
    registerUndo(fColor, fColor.getValue(), fNewValue, getToolName());
    fColor.setValue(fNewValue);
  }
}
