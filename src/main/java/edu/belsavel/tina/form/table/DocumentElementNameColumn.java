package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.UIdGenerator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * An uneditable column that displays the UID from the element.
 */
public class DocumentElementNameColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

    /**
     * One renderer shared by every instance, because it holds no per-column state.
     */
    private static final TableCellRenderer RENDERER = new DocumentElementNameCellRenderer();

    private final UIdGenerator<? super T> fGenerator;

    public DocumentElementNameColumn(String iName, UIdGenerator<? super T> iGenerator) {
        super(iName);
        // Fails immediately so that get never dereferences a null generator later.
        if (iGenerator == null) {
            throw new NullPointerException();
        }
        fGenerator = iGenerator;
        Cosi.completeInitialization(this, DocumentElementNameColumn.class);
    }

    public DocumentElementNameColumn(String iName) {
        this(iName, UIdGenerator.DEFAULT_UIDGENERATOR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(T getFrom) {
        // The cell value is the generated UID, not a stored field.
        return fGenerator.generateUID(getFrom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement toEdit) {
        // isEditable always returns false, so editing never starts and this is never reached in
        // normal use.
        throw new UnsupportedOperationException("This is an uneditable row.");
    }

    /**
     * Returns the shared renderer for this column.
     *
     * @param iElem The document handler element for the row that is requesting its renderer
     * @return The TableCellRenderer singleton for this class
     */
    @Override
    public TableCellRenderer getRenderer(T iElem) {
        return RENDERER;
    }

    /**
     * Returns false, because there's no editable form of these columns.
     *
     * @param canIGetSomeEditOn The value of the cell being requested.
     * @return Whether or not the component is editable.
     */
    @Override
    public boolean isEditable(TinaDocumentElement canIGetSomeEditOn) {
        return false;
    }

    /**
     * A simple extension of DefaultTableCellRenderer to configure the background differently
     */
    private static class DocumentElementNameCellRenderer extends DefaultTableCellRenderer {

        /**
         * {@inheritDoc}
         */
        @Override
        public JLabel getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int iColumn) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, iColumn);
            // The row index goes straight to the model, so the table's model must be a
            // DocumentElementRowModel with unsorted rows.
            TinaDocumentElement lSelectedElement = ((DocumentElementRowModel) table.getModel()).getRow(row);

            computeDiagToolTip(lSelectedElement.getDiagnostics(), this);
            // Runs after super, which already set colours, so this background wins.
            configureBackground(isSelected);
            return this;
        }

        private void configureBackground(boolean iIsSelected) {
            if (iIsSelected) {
                // darker() keeps selected rows distinct from the fixed disabled background.
                setBackground(TinaConstants.DISABLEDCOLOR.darker());
            } else {
                setBackground(TinaConstants.DISABLEDCOLOR);
            }
        }
    }
}
