/*
 * Holds a Date value with optional lower and upper bounds and keeps an error diagnostic in step
 * with whether the value lies in that range. Values may arrive as a Date, null, empty text or
 * other text. Text is parsed against one of two format lists, chosen by a quick pattern test. Text
 * that cannot be parsed keeps the old value and shows an error dialog later on the Swing event
 * thread. Every change to the value, min or max reruns checkValidity.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.table.TinaDateEditor;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * The model object for a simple GUI element that displays a User
 * selectable Date, allows user input and knows at least something about
 * its validity according to supplied MIN and MAX values.
 */
public class TinaDateField extends AbstractTinaField {

	private Date fValue;
	/**
	 * The bounds are only applied when the value, min and max are all non-null; a missing bound
	 * turns range checking off entirely.
	 */
	private Date fMin;
	private Date fMax;


	public TinaDateField(TinaDocumentElement inputContainer, String inputName) {
		super(inputContainer, inputName);
		// The tooltip lists both accepted input patterns, the same ones quoted in the parse-error
		// dialog.
		setToolTipText(TinaConstants.sDateFormatFull.toPattern() + " or " + TinaConstants.sDateFormatDOYFull.toPattern());
	}

	public TinaDateField(TinaDocumentElement inputContainer, String inputName, Date inputMin, Date inputMax) {
		this(inputContainer, inputName);
		fMin = inputMin;
		fMax = inputMax;
		// The range check runs at once, so a diagnostic exists from construction. Constructors
		// without bounds skip it, since with no bounds the value is always in range.
		checkValidity();
	}

	public TinaDateField(TinaDocumentElement inputContainer, String inputName, Date inputValue) {
		this(inputContainer, inputName);
		fValue = inputValue;
	}

	public TinaDateField(TinaDocumentElement inputContainer, String inputName, Date inputValue, Date inputMin, Date inputMax) {
		this(inputContainer, inputName);
		fValue = inputValue;
		fMin = inputMin;
		fMax = inputMax;
		checkValidity();
	}

	@Override
	public Object getValue() {
		return fValue;
	}

	@Override
	public void setValue(Object inputValue) {
		setValue(inputValue, true);
	}

	public void setValue(Object inputValue, boolean inputFireEvent) {
		// Empty text is treated as clearing the field.
		if ("".equals(inputValue)) {
			inputValue = null;
		}
		if (inputValue != null && !(inputValue instanceof Date)) {
			if (inputValue instanceof String) {
				String tempString = (String) inputValue;
				boolean success = false;
				// Text of the form two digits, dash, three letters, dash, four digits selects the
				// first format list. Formats are tried in order, and the first that parses wins; a
				// ParseException simply moves on to the next.
				if (tempString.matches("^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*")) { // date format
					for (SimpleDateFormat format : TinaConstants.sDateFormats) {
						try {
							inputValue = format.parse(tempString);
							success = true;
							break;
						} catch (ParseException e) {
							// That's ok, try again.
						}
					}
				} else if (tempString.matches("^[0-9]{4}.[0-9]{3}.*")) {
					// Text of the form four digits, any one character, then three digits selects
					// the second format list, which is tried in the same first-match order.
					for (SimpleDateFormat format : TinaConstants.sDateDOYFormats) {
						try {
							inputValue = format.parse(tempString);
							success = true;
							break;
						} catch (ParseException e) {
							// That's ok, try again.
						}
					}
				}
				// Not something we know how to parse
				if (!success) {
					// The dialog is queued on the event thread so the setter returns at once.
					// Falling back to the current value makes the change test below see no
					// difference, so nothing fires.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							TinaOptionPane.showMessageDialog(null,
									"Unable to parse date. Format should be " + TinaConstants.sDateFormatFull.toPattern() + " or " + TinaConstants.sDateFormatDOYFull.toPattern(),
									"Error - Not a date",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					inputValue = fValue;
				}
			} else {
				// Any object that is neither a String nor a Date is rejected with an exception
				// rather than ignored.
				throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + inputValue.getClass());
			}
		}
		// This is a reference comparison. A new Date object holding the same time as the current
		// one still counts as a change and fires.
		if ((inputValue == null || inputValue instanceof Date) && fValue != inputValue) {
			Date tempOldValue = fValue;
			fValue = (Date) inputValue;
			// The diagnostic is updated before the property change is fired.
			checkValidity();
			setValueAndFirePropertyChange(inputValue, tempOldValue);
		}
	}

	public void setMin(Date inputMin) {
		fMin = inputMin;
		checkValidity();
	}

	public void setMin(String inputMin) {
		// new Date(String) is the deprecated java.util.Date parser, not the field's own format
		// lists.
		setMin(new Date(inputMin));
	}

	public void setMax(Date inputMax) {
		fMax = inputMax;
		checkValidity();
	}

	public void setMax(String inputMax) {
		setMax(new Date(inputMax));
	}

	public void setRange(Date inputMin, Date inputMax) {
		fMin = inputMin;
		fMax = inputMax;
		checkValidity();
	}

	public void setRange(String inputMin, String inputMax) {
		setRange(new Date(inputMin), new Date(inputMax));
	}

	@Override
	public String toString() {
		// Returns null, not empty text, when no date is set; otherwise returns the full format in
		// upper case.
		if (fValue == null) {
			return null;
		}
		String tempResult = TinaConstants.sDateFormatFull.format(fValue).toUpperCase();
		return tempResult;
	}

	public boolean isInRange() {
		boolean tempResult = true;
		if (fValue != null && fMin != null && fMax != null) {
			// before and after are strict, so a value equal to either bound counts as in range.
			if (fValue.before(fMin) || fValue.after(fMax)) {
				tempResult = false;
			}
		}
		return tempResult;
	}

	public String getRangeDiagString() {
		SimpleDateFormat tempDF = TinaConstants.sDateFormatFull;
		String tempMinString = "";
		String tempMaxString = "";
		String tempValueString = "";
		// The three strings stay empty unless all three dates are set. The message only matters
		// when out of range, and that case needs all three.
		if (fValue != null && fMin != null && fMax != null) {
			tempMinString = tempDF.format(fMin);
			tempMaxString = tempDF.format(fMax);
			tempValueString = tempDF.format(fValue);
		}

		String tempString = tempValueString + " is not within the legal range of " + tempMinString + " to " + tempMaxString;
		return tempString;
	}

	// Post or clear the out-of-range diagnostic.
	public void checkValidity() {

		String tempRangeDiagString = getRangeDiagString();

		// This field is passed as the first three arguments. The last flag is true only when the
		// value is out of range.
		DiagnosticManager.ensureDiagnostic(
				this, this, this,
				Diagnostic.ERROR,
				tempRangeDiagString, tempRangeDiagString,
				!isInRange()
				);
	}

	/**
	 * This editor is kept in its own private field, built on first request and reused after that.
	 */
	private TableCellEditor fTableEditor = null;

	// Return the TableCellEditor for this field, or null
	public TableCellEditor getTableCellEditor() {
		if (fTableEditor == null) {
			fTableEditor = new TinaDateEditor();
		}
		return fTableEditor;
	}
}
