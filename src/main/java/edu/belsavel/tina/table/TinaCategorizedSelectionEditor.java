/*
 * Cell editor for a categorized selection field, shown as a category combo and a value combo.
 * Changing the category writes it to the field at once and reloads both lists from the field.
 * Choosing a value ends the edit, and commitValue records an undo step and sets the field to the
 * chosen value.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.CategorizedSelection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class TinaCategorizedSelectionEditor extends TinaEditorWithHook {

  protected JComboBox fCategory;
  protected JComboBox fSelection;
  protected CategorizedSelection fField;
  protected boolean fUpdating = false;

  public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
    if (iValue instanceof CategorizedSelection) {
      fField = (CategorizedSelection) iValue;
      fCategory = new JComboBox();
      fSelection = new JComboBox();
      fCategory.setMaximumSize(new Dimension(200, 80));
      fSelection.setMaximumSize(new Dimension(200, 80));
      update();

      // Monitor the category item box so as to update the choices for the
      // selection item box
      fCategory.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent iEvent) {
          if (!fUpdating) {
            fField.setSelectedCategory((String) fCategory.getSelectedItem());
            update();
          }
        }
      });

      // Monitor the selection item box so as to commit the data value when changed
      fSelection.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent iEvent) {
          // Only events whose ID has the 8 bit set end the edit, and none do while update is
          // refilling the lists.
          if (!fUpdating && ((iEvent.getID() & 8L) != 0L)) {
            stopCellEditing();
          }
        }
      });
    }
    // If the value is not a categorized selection, the box is built from the combos left by the
    // previous call.
    Box lBox = Box.createHorizontalBox();
    lBox.add(fCategory);
    lBox.add(fSelection);
    return lBox;
  }

// Push the edited value to the field before ending the edit.
public boolean stopCellEditing() {
    pushValue();
    return super.stopCellEditing();
}


  public Object getCellEditorValue() {
    Object lSelection = fSelection.getSelectedItem();
    return lSelection;
  }

  public void update() {
    // Removing, adding and selecting items makes the combos fire action events. The flag keeps the
    // listeners above from treating these as user choices, and finally clears it even on failure.
    fUpdating = true;
    try {
      fCategory.removeAllItems();
      Vector lCategories = fField.getCategoryValues();
      // With only one category the combo is disabled; the same holds for one legal value below.
      fCategory.setEnabled(lCategories.size() > 1);
      for (Iterator iter = lCategories.iterator(); iter.hasNext(); ) {
        fCategory.addItem(iter.next());
      }
      fCategory.setSelectedItem(fField.getSelectedCategory());

      fSelection.removeAllItems();
      Vector lLegals = fField.getLegalValues();
      // A null list of legal values leaves the value combo empty.
      if (lLegals != null) {
        fSelection.setEnabled(lLegals.size() > 1);
        for (Iterator iter = lLegals.iterator(); iter.hasNext(); ) {
          fSelection.addItem(iter.next());
        }
        fSelection.setSelectedItem(fField.getSelectedValue());
      }
    }
    finally {
      fUpdating = false;
    }
  }

  public boolean fillEditor() {
    return true;
  }

    @Override
    protected void commitValue() {
        registerUndo(fField, fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValue(getCellEditorValue());
        fSelection.transferFocus();
    }
}
