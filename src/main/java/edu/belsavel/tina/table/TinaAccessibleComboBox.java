/*
 * Keeps a string combo box's accessible description equal to its selected item: both constructors
 * fill in the items and then call describeSelection, which sets the description now and on every
 * later item event.
 */
package edu.belsavel.tina.table;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box of strings whose accessible description follows the chosen item, so that a screen
 * reader announces the current choice.
 */
public class TinaAccessibleComboBox extends JComboBox<String> {

    public TinaAccessibleComboBox(String[] iItems) {
        super(iItems);
        describeSelection();
    }

    public TinaAccessibleComboBox(Vector<String> iItems) {
        super(iItems);
        describeSelection();
    }

    private void describeSelection() {
        // Set once here because the item listener fires only on later changes; with no selection
        // String.valueOf gives the text "null".
        getAccessibleContext().setAccessibleDescription(String.valueOf(getSelectedItem()));
        addItemListener(e -> getAccessibleContext().setAccessibleDescription(String.valueOf(getSelectedItem())));
    }
}
