package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * DoubleField is like a JTextField except it can only be a double.
 *  
 */
public class DoubleField extends JTextField   {
	
	protected String fOriginalValue;
	
	
	public DoubleField() {
		super();
	}
	
	public DoubleField(int columns) {
		super(columns);
	}
	
	public DoubleField(String newValue) {
		this();
		setValue(newValue);
	}
	
	/**
	 * Retrieve the value from the text field.  If the user
	 * entered an invalid value, correct it.
	 * @return The retrieve value after correcting it (if necessary).
	 */	
	public String getValue() {
		// An empty text becomes the accepted value and is returned as null.
		try {
			final String value = this.getText();
			if ("".equals(value) || value == null) { //$NON-NLS-1$
				this.setValue(value);
				return null;
			} else {
				// Parsing only validates the text; the text is kept exactly as typed.
				Double.parseDouble(value);
				this.setValue(value);
				return value;
			}
		} catch (NumberFormatException exception) {
			// The error dialog is deferred to a later event. The field meanwhile reverts to the
			// last accepted value.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TinaOptionPane.showMessageDialog(null, "Value must be an number.", "Error - Not a number", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
			});
			this.setText(fOriginalValue);
			return fOriginalValue;
		}
	}
	
	/**
	 * Records the value used to revert invalid input.
	 */
	protected void setValue(String newVal) {
		fOriginalValue = newVal;
		setText(newVal==null?"":newVal.toString()); //$NON-NLS-1$
	}
}
