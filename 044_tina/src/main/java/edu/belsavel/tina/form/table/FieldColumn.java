/*
 * A table column whose cell for each row element is the TinaField stored under the column's name
 * in that element's form cells. The field decides the cell's editability and its editor. Boolean
 * fields render as check boxes, and all other fields render through a TinaFieldCellRenderer whose
 * tooltip lists the row element's diagnostics.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.form.FormCell;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FieldColumn extends DocumentElementColumn<TinaDocumentElement> {

    /**
     * Shared by every FieldColumn; the tooltip shows the row's diagnostics and is null, so no
     * tooltip appears, when there are none.
     */
    private static final TableCellRenderer DEFAULT_RENDERER = new TinaFieldCellRenderer() {

        @Override
        protected String getToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            DocumentElementRowModel model = (DocumentElementRowModel) table.getModel();
            Collection diagnostics = model.getRow(row).getDiagnostics();
            if (!diagnostics.isEmpty()) {
                return DiagnosticViews.asToolTip(diagnostics, true);
            }
            return null;
        }
    };
    /**
     * One check-box renderer per column instance, used only for CosiBooleanField cells.
     */
    private final TableCellRenderer BOOLEAN_RENDERER = new CheckBoxRenderer();

    public FieldColumn(String name) {
        super(name);
    }

    @Override
    public TinaField get(TinaDocumentElement m) {
        // Returns null when the element has no cell under this name, but throws when such a cell
        // exists and is not a TinaField.
        FormCell cell = (FormCell) m.getFormCells().get(getColName());
        if (cell != null && !(cell instanceof TinaField)) {
            throw new IllegalStateException("The field named: " + getColName() + ". Wasn't a TinaField");
        }
        return (TinaField) cell;
    }

    @Override
    public boolean isEditable(TinaDocumentElement m) {
        TinaField tinaField = get(m);
        // A row without this field is treated as not editable.
        return tinaField != null && tinaField.isEditable();
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement elm) {
        // The renderer is chosen per row, so one column can mix check boxes and text cells.
        if (get(elm) instanceof CosiBooleanField) {
            return BOOLEAN_RENDERER;
        } else {
            return DEFAULT_RENDERER;
        }
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement m) {
        return get(m).getTableCellEditor();
    }

    private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // When given the field itself, the check box takes its enabled state and background
            // from the field, then shows the field's value; a null value shows as unchecked.
            if (value instanceof TinaField) {
                setEnabled(((TinaField) value).isEditable());
                setBackground(TinaFieldCellRenderer.getBackgroudColor((TinaField) value, table, isSelected));
                value = ((TinaField) value).getValue();
            }
            setSelected((value != null && (Boolean) value));
            setHorizontalAlignment(SwingConstants.LEFT);
            return this;
        }
    }
}
