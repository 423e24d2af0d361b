package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table column backed by document elements. Given a particular document
 * element, a subclass supplies the value shown in its cell, whether that cell
 * is editable, and the renderer and editor to use for it.
 *
 */
public abstract class DocumentElementColumn<T extends TinaDocumentElement> extends TableColumn {

    private final String fColName;

    protected static void computeDiagToolTip(List<Diagnostic> iDiags, JLabel iToolTipDestination) {
        // An empty list clears the tooltip, so a reused label never keeps the previous row's text.
        if (iDiags.isEmpty()) {
            iToolTipDestination.setToolTipText(null);
        } else {
            iToolTipDestination.setToolTipText(DiagnosticViews.asToolTip(iDiags, true));
        }
    }

    public DocumentElementColumn() {
        // The no-argument form gives an empty column name and header.
        this("");
    }

    public DocumentElementColumn(String iName) {
        fColName = iName;
        // The header shows the same name that getColName returns.
        setHeaderValue(iName);
    }

    public String getColName() {
        return fColName;
    }

    /**
     * I take a TDE and return the editor I want used to edit my value.
     *
     */
    abstract public TableCellEditor getEditorForRow(T iToEdit);

    /**
     * I say whether my value on the given TDE can be edited.
     *
     */
    public boolean isEditable(T iCanIGetSomeEditOn) {
        return isEditable(iCanIGetSomeEditOn, true);
    }

    /**
     * The form columns written to the newer API give; not editable unless a column says so.
     */
    public boolean isEditable(T iCanIGetSomeEditOn, boolean iEnabledCheck) {
        return false;
    }

    /**
     * I can return a cell renderer guaranteed to be applied to a cell backed by
     * a particular Tde. This is useful case when certain Tdes are "ready" to be
     * constructed/imported and so on, and so forth, and the controller would
     * like to present something visually special for these Tdes.
     *
     */
    abstract public TableCellRenderer getRenderer(T iGetMyRenderer);

    /**
     * I return the object used to represent this column on this TDE.
     *
     */
    public Object get(T iGetFrom) {
        return getColumnCellValue(iGetFrom);
    }

    /**
     * The form columns written to the newer API give instead of get.
     */
    public Object getColumnCellValue(T iElement) {
        throw new UnsupportedOperationException(getClass().getName() + " gives no cell value");
    }

    /**
     * SIBLINGS columns compute a cell from all rows, through the three-argument form.
     */
    protected ValueContext contextType() {
        return ValueContext.SINGLE;
    }

    protected Object getColumnCellValue(T iElement, int iRowInModel, List<T> iAllRows) {
        return get(iElement);
    }

    /**
     * Value of the cell in the given row of a table showing all the given rows.
     */
    public Object getCellValue(T iElement, int iRowInModel, List<T> iAllRows) {
        return contextType() == ValueContext.SIBLINGS ? getColumnCellValue(iElement, iRowInModel, iAllRows) : get(iElement);
    }

    /**
     * Columns whose header depends on their values repaint it here.
     */
    public void triggerHeaderRepaint() {
    }

    /**
     * Inform me that you'd like to be informed of PCEs associated with the
     * specified row.
     *
     */
    public void registerPropertyChangeListener(T iRow, PropertyChangeListener iListener) {
        // does nothing by default.
    }

    /**
     * Remove the specified listener from the specified row from the columns
     * listeners.
     *
     */
    public void removePropertyChangeListener(T iRow, PropertyChangeListener iListener) {
        // does nothing by default
    }
}
