package gov.nasa.gsfc.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that displays cell values in a JTextFieldDouble.
 */
public class JTextFieldDoubleTableCellRenderer extends JTextFieldDouble implements TableCellRenderer, Serializable {

  /**
   * Shared by every instance of this renderer; each constructor replaces it with an equal empty
   * border.
   */
  protected static Border noFocusBorder;

  // Foreground and background colors for unselected cells.
  private Color unselectedForeground;
  private Color unselectedBackground;

  /**
   * the constructor for the JTextFieldDoubleTableCellRenderer.
   */
  public JTextFieldDoubleTableCellRenderer(){
    super();
    noFocusBorder = new EmptyBorder(1, 2, 1, 2);
    setBorder(noFocusBorder);

    setHorizontalAlignment(RIGHT);
    setNormalColor(Color.black);
  }//constructor()

  /**
   * the methods that returns the cell renderer component.
   *
   * @param table - the JTable.
   * @param value - the value of the cell.
   * @param isSelected - boolean value to determine if the cell is selected.
   * @param hasFocus - boolean value to determine if the cell has the focus.
   * @param row - the row number.
   * @param column - the column number.
   * @return the component that renders the cell.
   */
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    if (isSelected) {
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    } else {
      super.setForeground(unselectedForeground != null ? unselectedForeground : table.getForeground());
      super.setBackground(unselectedBackground != null ? unselectedBackground : table.getBackground());
    }

    if (hasFocus) {
      setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      // Focus colours are applied only to editable cells; the border changes for any focused cell.
      if (table.isCellEditable(row, column)) {
        super.setForeground(UIManager.getColor("Table.focusCellForeground"));
        super.setBackground(UIManager.getColor("Table.focusCellBackground"));
        }
    } else {
        setBorder(noFocusBorder);
      }

    // The same component is returned for every cell, so its border and text must be set on each
    // call.
    setValue(value);
    return this;
  }//getTableCellRendererComponent()

  /**
   * a protected method that sets the cells' text
   * from the value.  Doubles are set directly,
   * anything else is set from its string form.
   *
   * @param value   the value Object to set as text
   */
  protected void setValue(Object value) {

    // A Double uses the numeric setText overload; any other value is shown as its string form.
    if (value instanceof Double)
      setText((Double)value);
    else
      setText(value == null ? "" : value.toString());

    }//setValue

}//class JTextFieldDoubleTableCellRenderer
