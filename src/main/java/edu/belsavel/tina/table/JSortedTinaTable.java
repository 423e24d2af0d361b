/*
 * Sorted table that picks renderers and editors for each cell from the value the cell holds, not
 * from its column class. Boolean fields get a check box renderer. Other fields get a label
 * renderer whose background marks non-editable fields and fields with severe or difference
 * diagnostics, and anything else gets the default renderer. Editors come from the per-field cache
 * in GetTableCellEditor. editCellAt focuses the editor component and lets field editors start
 * editing once the edit has begun.
 */
package edu.belsavel.tina.table;

import com.google.common.collect.Sets;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.Component;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class JSortedTinaTable extends SortedJTable {

  public JSortedTinaTable(DefaultTinaTableModel iModel) {
    super(iModel);
  }

  @Override
  public TableCellRenderer getCellRenderer(int iRow, int iColumn) {
      // A new renderer is built on each call, so colors set below never carry over to another
      // cell.
      Object lField = getValueAt(iRow, iColumn);
      if ((lField instanceof TinaBooleanField) || (lField instanceof CosiBooleanField)) {
          return new CheckBoxRenderer();
      }
      else if (lField instanceof TinaField) {
          return new DefaultTableCellRenderer() {
              @Override
               public void setValue(Object value) {
                   TinaField lTinaField = (TinaField)value;
                   setText(lTinaField.toString());
                   if (!lTinaField.isEditable()) {
                       setBackground(TinaConstants.DISABLEDCOLOR);
                   }
                   List<Diagnostic> lShowableDiags = DiagnosticViews.getListOfShowableDiagnostics(lTinaField);
                   Set<Severity> lSeverities = Severities.getDisplayedSeverities(lShowableDiags);

                   // Difference indications take precedence over severe indications
                   if (!Sets.intersection(lSeverities, Severities.SEVERE_SEVERITIES).isEmpty()) {
                     // Either diagnostic color replaces the disabled color set above, since both
                     // are applied after it.
                     setBackground(TinaConstants.INVALIDCOLOR);
                   }
                   if (!Sets.intersection(lSeverities, Severities.DIFFERENCE_SEVERITIES).isEmpty()) {
                     setBackground(TinaConstants.DIFFERENCECOLOR);
                   }
               }
           };
      }
      else {
          return new DefaultTableCellRenderer();
      }
  }

  /**
   * It paints itself with the cell's value, so the value must be a TinaField wrapping a Boolean, a
   * Boolean, or null, which shows unchecked.
   */
  private class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
      public Component getTableCellRendererComponent(JTable iTable, Object iValue, boolean isSelected, boolean hasFocus, int row, int column) {
          // Disable the check box for non-editable fields and render the field's value
          if (iValue instanceof TinaField) {
            setEnabled(((TinaField<?>) iValue).isEditable());
            iValue = ((TinaField<?>) iValue).getValue();
          }

          // Display selected status differently from non-selected status
          if (isSelected) {
              setForeground(iTable.getSelectionForeground());
              super.setBackground(iTable.getSelectionBackground());
          } else {
              setForeground(iTable.getForeground());
              setBackground(iTable.getBackground());
          }

          // Display the boolean value in the check box, align left
          setSelected((iValue != null) && (((Boolean) iValue).booleanValue()));
          setHorizontalAlignment(SwingConstants.LEFT);
          return this;
      }
  }

  public TableCellEditor getCellEditor(int iRow, int iColumn) {
    // The cast requires the cell to hold a TinaField; the editor is cached per field, and the
    // plain String editor covers a null from the cache.
    TinaField lField = (TinaField)getValueAt(iRow, iColumn);
    TableCellEditor lEditor = GetTableCellEditor.getTableCellEditor(lField);
    if (lEditor == null) {
      return this.getDefaultEditor(String.class);
    }
    else {
      return lEditor;
    }
  }

  public boolean editCellAt(int row, int column, EventObject e) {
    if (super.editCellAt(row, column, e)) {
      // Focus moves to the editor before startFieldEditing runs, and only after the base class has
      // accepted the edit; a refused edit just returns false.
      getEditorComponent().requestFocus();
      if (cellEditor instanceof TinaFieldEditor) {
        ((TinaFieldEditor) cellEditor).startFieldEditing();
      }
      return true;
    }
    else {
      return false;
    }
  }

}
