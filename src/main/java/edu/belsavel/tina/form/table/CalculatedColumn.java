/*
 * Shows a derived, read-only value in a table column by applying a calculation function to each
 * row's element. One shared renderer colors every cell the same way as other Tina table cells,
 * using optional per-row diagnostics and a predicate that decides whether the row should look
 * editable. Editing is refused: isEditable returns false and asking for an editor throws.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnosable;

import java.awt.Component;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Displays calculated, generally immutable values in a table column.
 */
public class CalculatedColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

  /**
   * Maps a row index to its diagnostics; may be null, in which case no diagnostics are passed to
   * the color setup.
   */
  private final IntFunction<Diagnosable> fDiagSource;
  private final Function<T, ?> fCalc;
  private final Predicate<T> fRenderAsEditable;

  public CalculatedColumn(String aColName, IntFunction<Diagnosable> aDiagSource, Function<T, ?> calc, Predicate<T> renderAsEditable) {
    super(aColName);
    fDiagSource = aDiagSource;
    fCalc = calc;
    fRenderAsEditable = renderAsEditable;
  }

  public CalculatedColumn(String aColName, Function<T, ?> calc) {
    // Without diagnostics, and with every row colored as editable.
    this(aColName, null, calc, element -> true);
  }


  private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Configure the colors of the renderer the same way as the other Tina table cells.
      Diagnosable diag = fDiagSource == null ? null : fDiagSource.apply(row);
      final boolean editable;
      // Only a DocumentElementJTable gives access to the row's element, so the predicate decides
      // there; any other table falls back to its own isCellEditable.
      if (table instanceof DocumentElementJTable) {
        DocumentElementJTable djt = (DocumentElementJTable)table;
        editable = fRenderAsEditable.test((T)djt.getModel().getRow(row));
      } else {
        editable = table.isCellEditable(row, column);
      }
      TinaFieldCellRenderer.configureTinaTableCellColors(this, diag, table, isSelected, editable, row);

      return this;
    }
  };

  @Override
  public TableCellRenderer getRenderer(TinaDocumentElement forElement) {
    return fRenderer;
  }

  @Override
  public boolean isEditable(T element, boolean enabledCheck) {
    return false;
  }

  @Override
  public TableCellEditor getEditorForRow(TinaDocumentElement forElement) {
    // Since isEditable returns false, callers that check it first never reach this exception.
    throw new UnsupportedOperationException("Calculated value.  Editing is not supported.");
  }

  @Override
  public Object getColumnCellValue(T anElement) {
    return fCalc.apply(anElement);
  }

}
