package edu.belsavel.tina.form.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FieldColumn extends DocumentElementColumn<TinaDocumentElement> {

    private static final TableCellRenderer DEFAULT_RENDERER = new DefaultRenderer();
    /**
     * One renderer per column instance, unlike the static default; a JCheckBox renderer holds its
     * state between calls.
     */
    private final TableCellRenderer BOOLEAN_RENDERER = new CheckBoxRenderer();

    public FieldColumn(String name) {
        super(name);
    }

    /**
     * Returns the TinaField associated with this item.
     * @param getFrom TinaDocumentElement from which to derive the field.
     * @return the TinaField.
     */
    @Override
    public TinaField get(TinaDocumentElement getFrom) {
        // Null when the element has no form cell under this column name; callers must allow for
        // that.
        TinaField lCell = getFrom.getFormCells().get(getColName());
        return lCell;
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTableRow) {
        TinaField lField = get(iTableRow);
        // Elements that lack this field count as uneditable.
        return lField != null && lField.isEditable();
    }

    /**
     * Returns the renderer appropriate for this row's field.
     *
     * @param iElem The document handler element for the row that is requesting its renderer
     * @return The renderer for the row's field
     */
    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement iElem) {
        TinaField lField = get(iElem);
        return getRenderer(lField);
    }

    /**
     * Returns an appropriate renderers for the given field.
     *
     * @param iField The field value that is to be rendered by this column.
     * @return The appropriate renderer for the given field.
     */
    public TableCellRenderer getRenderer(TinaField iField) {
        if (iField instanceof CosiBooleanField) {
            return BOOLEAN_RENDERER;
        }
        return DEFAULT_RENDERER;
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement toEdit) {

        TableCellEditor lEditor;
        lEditor = GetTableCellEditor.getTableCellEditor(get(toEdit));

        // The generic date editor is replaced with one that stops editing and moves focus as soon
        // as a date is chosen.
        if (lEditor instanceof TinaCosiDateEditor) {
            lEditor = new DateEditorForTables();
        }

        // The field is prepared for editing before the editor is handed to the table.
        if (lEditor instanceof TinaFieldEditor) {
            ((TinaFieldEditor) lEditor).startFieldEditing();
        }

        if (lEditor instanceof TinaTableCellEditor) {
            ((TinaTableCellEditor) lEditor).setToolName(AnalyticsTracker.Category.TE.getName());
        }

        return lEditor;
    }

    @Override
    public void registerPropertyChangeListener(TinaDocumentElement iRow, PropertyChangeListener iListener) {
        // Only fields that are not CosiTinaField get a property listener, so other field kinds
        // need their own way to update the table.
        if (!(get(iRow) instanceof CosiTinaField)) {
            iRow.addPropertyChangeListener(this.getColName(), iListener);
        }
    }

    @Override
    public void removePropertyChangeListener(TinaDocumentElement iRow, PropertyChangeListener iListener) {
        // Uses the same test as registration so add and remove calls stay paired.
        if (!(get(iRow) instanceof CosiTinaField)) {
            iRow.removePropertyChangeListener(this.getColName(), iListener);
        }
    }

    private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        /**
         * Configure how the checkbox is rendered based on the status of its field value.
         */
        @Override
        public Component getTableCellRendererComponent(JTable iTable, Object iValue, boolean isSelected, boolean hasFocus, int row, int column) {

            // Values that are not TinaField are used as-is; a non-Boolean value throws a
            // ClassCastException in the cast below.
            if (iValue instanceof TinaField) {

                // Get the field associated with this checkbox.
                TinaField lField = (TinaField) iValue;

                // Set the enabled state of the field based on the property's enabled state.
                setEnabled(lField.isEditable());

                // Set all the other characteristics of the checkbox.
                TinaFieldCellRenderer.configureTinaTableCellColors(this, lField, iTable, isSelected, lField.isEditable(), row);

                // Use the field's value.
                iValue = lField.getValue();
            }

            // Set the state of the checkbox.
            setSelected((iValue != null) && ((Boolean) iValue));

            // Left-justify the checkbox in its column.
            setHorizontalAlignment(LEFT);

            // Return the checkbox renderer.
            return this;
        }
    }

    private static class DefaultRenderer extends TinaFieldCellRenderer {

        /**
         * Builds a tool tip from the row's diagnostics, or returns null if there are none.
         */
        @Override
        protected String getToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Collection<Diagnostic> lDiags = getDiagnostics(value, table, row, column);
            if (lDiags.isEmpty()) {
                // Returning null shows no tool tip at all.
                return null;
            }
            return DiagnosticViews.asToolTip(lDiags, true);
        }

        /**
         * Return the diagnostics for the element shown in the given row.
         *
         * @param value Unused
         * @param table Contains the column
         * @param row Row of the column item of interest
         * @param column Column of the column item of interest
         * @return the diagnostics of the row's element.
         */
        public Collection<Diagnostic> getDiagnostics(Object value, JTable table, int row, int column) {
            // The diagnostics come from the row's element in the DocumentElementJTable.
            TinaDocumentElement lSelectedElement = ((DocumentElementJTable) table).getModel().getRow(row);

            Collection<Diagnostic> lDiags = lSelectedElement.getDiagnostics();
            return lDiags;
        }

    }

    public static class DateEditorForTables extends TinaCosiDateEditor {

        @Override
        public void onDateSet() {
            // Editing stops first so the value is committed before focus leaves.
            stopCellEditing();
            transferFocus();
        }
    }
}
