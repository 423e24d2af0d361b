package edu.belsavel.tina.form.table;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This column displays diagnostics for a particular TDE on the column by
 * displaying diagnostic icons at cursory looks at the table.
 *
 *
 */
public class DiagnosticColumn extends DocumentElementColumn<TinaDocumentElement> {

    private static final TableCellRenderer RENDERER = new DiagIconDocumentElementCellRenderer();

    public DiagnosticColumn() {
        // Fixed 15-pixel width: min, max and preferred equal, so the icon column cannot be
        // resized.
        int lWidth = 15;
        setMinWidth(lWidth);
        setMaxWidth(lWidth);
        setPreferredWidth(lWidth);
    }

    @Override
    public boolean isEditable(TinaDocumentElement canIGetSomeEditOn) {
        return false;
    }

    @Override
    public List<Diagnostic> get(TinaDocumentElement getFrom) {
        return DiagnosticViews.getListOfShowableDiagnostics(getFrom);
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement iElem) {
        return RENDERER;
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement iToEdit) {
        throw new UnsupportedOperationException("Diagnostic columns can't be edited.");
    }


    /**
     * This object renders a list of diagnostics as a warning icon spanning the
     * cell, and sets the tool tip of the cell to be a list of the diagnostics.
     *
     *
     */
    private static class DiagIconDocumentElementCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable iTable,
                Object value,
                boolean iIsSelected,
                boolean hasFocus,
                int row,
                int iColumn) {

            // The selection background is set first, then the shared table colouring may override
            // it; opaque is needed or the background never paints.
            setBackground(iIsSelected ? iTable.getSelectionBackground() : iTable.getBackground());
            TinaFieldCellRenderer.configureTinaTableCellColors(this, null,  iTable, iIsSelected, true, row);
            setOpaque(true);
            @SuppressWarnings("unchecked")
            List<Diagnostic> lValue = (List<Diagnostic>)value;

            // Only the most severe displayed diagnostic picks the icon.
            Severity lSeverity = Severities.getMaximumDisplayedSeverity(lValue);
            setIcon(TinaConstants.getDiagnosticIcon(lSeverity));

            DocumentElementColumn.computeDiagToolTip(lValue, this);

            return this;
        }
    }


}
