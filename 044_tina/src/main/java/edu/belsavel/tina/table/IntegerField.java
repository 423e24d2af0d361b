/*
 * Text field that reads its contents as a whole number, using a locale number format set to
 * integers only and without grouping separators. setValue records the last accepted value and
 * shows it. getValue parses the current text and, if parsing fails, posts an error dialog and
 * restores that recorded value.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * IntegerField is like a JTextField except it can only be an integer.
 *  
 */
public class IntegerField extends JTextField {
	protected java.awt.Toolkit fToolkit;
	protected NumberFormat fFormatter;
	protected Integer fOriginalValue = null;

	public IntegerField() {
		super();
		fToolkit = Toolkit.getDefaultToolkit();
		fFormatter = NumberFormat.getNumberInstance();
		fFormatter.setParseIntegerOnly(true);
		fFormatter.setGroupingUsed(false);
	}
	
	public IntegerField(Integer value) {
		this();
		this.setValue(value);
	}

	public Integer getValue() {
		try {
			String value = this.getText();
			if ("".equals(value)) { //$NON-NLS-1$
				return null;
			} else {
				// A leading '+' is removed and the text is rewritten, so "+42" parses and then
				// shows as 42.
				if (value != null && value.startsWith("+")) { //$NON-NLS-1$
					value = value.replaceFirst("\\+", ""); //$NON-NLS-1$ //$NON-NLS-2$
					this.setText(value);
				}
				// Parsing stops at the first character it cannot use, so "12.7" gives 12. A
				// successful parse does not update fOriginalValue.
				return new Integer(fFormatter.parse(value).intValue());
			}
		} catch (ParseException exception) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TinaOptionPane.showMessageDialog(null, "Value must be an integer.", "Error - Not an integer", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
			});
			this.setText(fOriginalValue == null ? "" : "" + fOriginalValue); //$NON-NLS-1$
			return fOriginalValue;
		}
	}

	public void setValue(Integer newVal) {
		fOriginalValue = newVal;
		setText(newVal==null?"":fFormatter.format(newVal)); //$NON-NLS-1$
	}

}
