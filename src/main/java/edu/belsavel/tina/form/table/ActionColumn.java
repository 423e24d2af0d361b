/*
 * Table column whose cells show a per-element Swing Action as a button. Subclasses supply the
 * Action, get returns it as the cell value, and both the renderer and the editor cast that value
 * to Action. Clicking the button of an editable cell fires the Action; the editor writes nothing
 * back to the element.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaEditorWithHook;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ActionColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {


    private final TinaEditorWithHook fEditor = new TinaEditorWithHook() {


        // One button is reused for every edited cell; setAction reconfigures its text, icon and
        // listener from that cell's Action each time.
        private final JButton fEditorComponent = new JButton();


        public void update() {
            //makes no sense for an ActionColumn.
        }


        public boolean fillEditor() {
            return false;
        }


        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            fEditorComponent.setAction((Action)value);
            return fEditorComponent;
        }


        public Object getCellEditorValue() {
            // No value is produced and commitValue does nothing, so editing only triggers the
            // Action.
            return null;
        }

        @Override
        protected void commitValue() {
        }
    };

    private TableCellRenderer fRenderer = new TableCellRenderer() {
        // The renderer likewise reuses a single button, re-set per cell, only to paint it.
        private final JButton fRendererComponent = new JButton();

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            fRendererComponent.setAction((Action)value);
            return fRendererComponent;
        }

    };



    public ActionColumn(String iColumnName) {
        super(iColumnName);
    }



    protected abstract Action getAction(T iGetFrom);



    public TableCellEditor getEditorForRow(T iToEdit) {
        return fEditor;
    }



    public boolean isEditable(T iCanIGetSomeEditOn) {
        // Editability follows the element itself, not the column.
        return iCanIGetSomeEditOn.isEditable();
    }



    public TableCellRenderer getRenderer(T iGetMyRenderer) {
        return fRenderer;
    }



    public Action get(T iGetFrom) {
        return getAction(iGetFrom);
    }

}
