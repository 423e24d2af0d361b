package edu.belsavel.tina.table;

import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.model.TinaField;

import java.awt.Component;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.Objects;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public interface TinaTableCellEditor extends TableCellEditor {
    
    
    /**
     * Provide this editor's AccessibleContext.  By default
     * we just delegate to its panel's context.
     * @param component The swing panel to be asked.  Probably this itself.
     * @return The cell editor's AccessibleContext
     */
    public default AccessibleContext getAccessibleContext(Component component) {
        // A null component throws a NullPointerException here instead of returning null.
        return Objects.requireNonNull(component).getAccessibleContext();
    }
    
    /**
     * Update the display of the value at the cell this editor has been assigned to.
     */
    public void update();
    
    /**
     * 
     * @return True if this cell editor should be allowed to fill the whole available screen real
     * estate, false otherwise.
     */
    public default boolean shouldGrowToFill() {
        return fillEditor();
    }

    /**
     * Older name of shouldGrowToFill; an editor overrides one of the two. By default an editor
     * fills the space.
     */
    public default boolean fillEditor() {
        return true;
    }
    
    /**
     * Pass this editor a collection of editor hooks.
     */
    public void setHooks(Collection<? extends EditorHook> iHooks);
    
    /**
     * Assign the cell editor to a particular tool's name for analytics support.
     * @param iToolName the name of the tool containing this cell editor
     */
    public void setToolName(String iToolName);
    
    /**
     * 
     * @return If analytics have been enabled, this should return the name of the tool that
     * contains this cell editor.
     */
    public String getToolName();
    
    
    /**
     * For cell editor.  Generic, simple editor for read-only data in a table cell.  Displays just a 
     * String value, and will otherwise ignore all inputs.
     */
    public static class UneditableCell implements TinaTableCellEditor {
        
        private TinaField<?> fField;
        private final JLabel fValueLabel = new JLabel();
        private final JPanel fContainingLabel;
        private final String fDefault;
        private final PropertyChangeListener fUpdateListener;
        
        /**
         * Creates a label editor with a default.
         * @param iDefault If we can't figure out what the value of the text field is,
         * then use iDefault instead.
         */
        public UneditableCell(String iDefault) {
            this(null, iDefault);
        }
        
        /**
         * Creates a text field that will display the value of a TinaField for the Field
         * property.  Updates on Field property change.
         * @param iField The field whose name should be displayed
         * @param iDefault If we can't figure out what the value of the field is, then
         * return iDefault instead.
         */
        public UneditableCell(TinaField<?> iField, String iDefault) {
            fValueLabel.setBorder(new EtchedBorder());
            fContainingLabel = new JPanel();
            fContainingLabel.add(fValueLabel);
            this.fUpdateListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent arg0) {
                    update();
                }
                
            };
            fField = iField;
            fDefault = iDefault;
            if(fField != null) {
                // The listener stays attached until the editor is handed another field in
                // getTableCellEditorComponent.
                fField.addPropertyChangeListener("Value", fUpdateListener);
            }
        }
        
        @Override
        public boolean shouldGrowToFill() {
            return false;
        }

        public final void setText(String iText) {
            // The text is padded with one space on each side; null falls back to fDefault.
            fValueLabel.setText(" " + (iText == null ? fDefault : iText) + " ");
        }
        
        @Override
        public void update() {
            if(fField == null) {
                setText("<Null>");
            }
            else {
                // Getting the value twice means a value that changes in between could be read
                // inconsistently; null shows fDefault.
                setText(fField.getValue() == null ? fDefault : fField.getValue().toString());
            }
        }
        
        /** {@inheritDoc} */
        @Override
        public void addCellEditorListener(CellEditorListener l) {
            // Never fires
        }
        
        /** {@inheritDoc} */
        @Override
        public void cancelCellEditing() {
            // Do nothing
        }
        
        /** {@inheritDoc} */
        @Override
        public Object getCellEditorValue() {
            // This throws when no field has ever been assigned.
            return fField.getValue();
        }
        
        /** {@inheritDoc} */
        @Override
        public Component getTableCellEditorComponent(JTable arg0, Object iValue, boolean arg2, int arg3, int arg4) {
            // A null value keeps the current field; otherwise the listener moves to the new field
            // so updates follow it. The value must be a TinaField, or the cast fails.
            if(iValue != null) {
                if(fField != null) {
                    fField.removePropertyChangeListener("Value", fUpdateListener);
                }
                fField = (TinaField<?>) iValue;
                fField.addPropertyChangeListener("Value", fUpdateListener);
            }
            update();
            return fContainingLabel;
        }
        
        /** {@inheritDoc} */
        @Override
        public boolean isCellEditable(EventObject arg0) {
            return false;
        }
        
        /** {@inheritDoc} */
        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            // Never fires
        }
        
        /** {@inheritDoc} */
        @Override
        public boolean shouldSelectCell(EventObject arg0) {
            return false;
        }
        
        /** {@inheritDoc} */
        @Override
        public boolean stopCellEditing() {
            // Returning false means the table never leaves editing through this editor.
            return false;
        }

        /**
         * Does nothing
         */
        @Override
        public void setHooks(Collection<? extends EditorHook> iHooks) {
        }
        
        public void setVisible(boolean iIsVisible) {
            fContainingLabel.setVisible(iIsVisible);
        }

        @Override
        public void setToolName(String iToolName) {
        }

        @Override
        public String getToolName() {
            return "";
        }

        public void setLayout(LayoutManager rightLayout) {
            this.fContainingLabel.setLayout(rightLayout);
        }
    }
}
