/*
 * Edits a TinaConstrainedSelection table cell with a combo box whose items come from the field's
 * legal values, and the combo can be editable for free text. getTableCellEditorComponent builds a
 * new combo box for each edit. When other values are allowed, it adds key and focus listeners to
 * the combo's text editor, then fills the combo through update. Typing autocompletes through
 * characterTyped, and choosing an item ends the edit through stopCellEditing, which writes the
 * selected item back to the field. All these paths share the fUpdating flag, so selection changes
 * made by the code itself do not re-enter the action listener.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class TinaConstrainedSelectionEditor extends AbstractCellEditor implements TinaTableCellEditor {

	protected JComboBox fComboBox;
	protected TinaConstrainedSelection fField;
	/**
	 * Set while the code changes the combo box itself, so the action listener ignores the events
	 * those changes fire.
	 */
	protected boolean fUpdating = false;
	
	protected JTextField fTextField;
	/**
	 * Text before the caret as of the last keystroke. A longer prefix triggers completion, and a
	 * shorter one is only recorded.
	 */
	protected String fPreviousPartial = "";

	protected static BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected static Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
	
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column) {
			
		if (value instanceof TinaConstrainedSelection) {
			fField = (TinaConstrainedSelection) value;
			fComboBox = new JComboBox();

			fComboBox.setMaximumRowCount(15);
			
			// Listeners go on the text editor only when the combo will be editable; otherwise
			// fTextField is not reassigned for this edit.
			if (fField.getAllowsOther()) {
				fTextField = (JTextField) fComboBox.getEditor().getEditorComponent();
				
				fTextField.addKeyListener(new KeyAdapter() {
							
					public void keyReleased(KeyEvent e) {
						characterTyped();
					} 
				} );

				fTextField.addFocusListener(new FocusAdapter() {
					
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary()) {
							// The placeholder text is not written back as a value; any other text,
							// including empty text, becomes the field's value when focus leaves
							// permanently.
							if (!"None Selected".equals(fTextField.getText())) { //$NON-NLS-1$
								fField.setValue(fTextField.getText());
							}
							setBorderHighlight(DEFAULTBORDER);
						}
					} 
				} );

				fTextField.addFocusListener(new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						if (!e.isTemporary()) {
							setBorderHighlight(SELECTEDBORDER);
						}
					} 
				} );			
			}
						
			update();
				
			fComboBox.addActionListener(new ActionListener() {							
				public void actionPerformed(ActionEvent e) {

					// Ignores selection changes made by update, by characterTyped or by the
					// Other... reset below.
					if (fUpdating) {
						return;
					}
					
					// See if this is an ACTION_PERFORMED event
					if ((e.getID() & 8L) != 0L) {						
						// Choosing Other... clears the editor text and moves focus to it instead
						// of ending the edit, so the user can type a free value.
						if (getCellEditorValue() == "Other...") { //$NON-NLS-1$
							try {
								fUpdating = true;
								fComboBox.setSelectedItem(""); //$NON-NLS-1$
							} finally {
								fUpdating = false;
							}
							fComboBox.getEditor().getEditorComponent().requestFocus();
						} else {
							stopCellEditing();
						}
					}
				} 
			} );
		}
		
		return fComboBox;		
	}

	/**
	 * Autocompletes typed text against the field's legal values after each key release.
	 */
	protected void characterTyped() {
		try {
			fUpdating = true;
			
			// The text before the selection start is what the user typed; the rest is completion
			// text that an earlier call selected.
			String partial = fTextField.getText().substring(0, fTextField.getSelectionStart());

			if (!partial.equalsIgnoreCase(fPreviousPartial)) {			
				// Completion runs only when the prefix grew, so backspacing does not re-insert the
				// deleted completion. Example: typing "ab" after "a", with match "abc", sets the
				// text to "abc", puts the caret at 2 and selects "c", so the next keystroke
				// replaces it.
				if (partial.length() > fPreviousPartial.length()) {
					Object match = fField.findFirstMatch(partial);
					
					if (match != null) {
					    fComboBox.setSelectedItem(match);
					    fTextField.setText(match.toString());
					    fTextField.setCaretPosition(partial.length());
					    fTextField.setSelectionStart(partial.length());
					    fTextField.setSelectionEnd(match.toString().length());
					}
				}			
				
				fPreviousPartial = partial;
			}			
		} finally {
			fUpdating = false;
		}
	}

	/**
	 * Writes the selected item into the field, then moves focus off the editor before
	 * AbstractCellEditor tells listeners that editing stopped.
	 */
	public boolean stopCellEditing() {
	    try {
	    	// Disable "batched" Constraint Priorities while the value is set.
	    	TinaConstraintPriorities.disableBatchPriorities();
	    
	    	fField.setValue(getCellEditorValue());	    
	    } finally {
	    	// Always Re-enable Batched Priorities
	    	TinaConstraintPriorities.enableBatchPriorities();
	    }
	    
	    if (fTextField != null && fTextField.hasFocus()) {
	        fTextField.transferFocus();
	    }

	    if (fComboBox.hasFocus()) {
	        fComboBox.transferFocus();
	    }
	    
		return super.stopCellEditing();
	}		
    
	public Object getCellEditorValue() {
		return fComboBox.getSelectedItem();
	}	    

	/**
	 * Rebuilds the combo model from the field's legal values and restores selection, tooltip and
	 * enabled state. It does nothing while another update is running, and it leaves the combo
	 * unchanged when the legal values list is null.
	 */
	public void update() {
		if (!fUpdating) {
			try  {
				fUpdating = true;
							
				List legalValues = fField.getLegalValues();
				
				if (legalValues != null) {
					DefaultComboBoxModel lPartialModel = new DefaultComboBoxModel();
					
					for (Object lElement : legalValues) {
						lPartialModel.addElement(lElement);					
					}
					
					fComboBox.setModel(lPartialModel);
					
					fComboBox.setEditable(fField.getAllowsOther());
		
					fComboBox.setSelectedItem(fField.getSelectedValue());
					fComboBox.setToolTipText(fField.getHTMLFormattedToolTipText());
					// Enabled only for an editable field with a real choice: more than one legal
					// value, or free text. Example: one legal value without allowsOther gives a
					// disabled combo.
					fComboBox.setEnabled(fField.isEditable() && (legalValues.size() > 1 || fField.getAllowsOther()));	
				}
			} finally {
				fUpdating = false;
			}
		}
	}

	public boolean fillEditor() {
		return false;
	}

	/**
	 * Border changes apply only while the text field is editable.
	 */
	protected void setBorderHighlight(Border aBorder) {
		if (fTextField.isEditable()) {
			fTextField.setBorder(aBorder);	
		}
	}	
}
