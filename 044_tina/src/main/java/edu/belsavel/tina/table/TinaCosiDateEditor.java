/*
 * Lets a JDateChooser edit a TinaCosiDate cell by acting as the chooser's IDateEditor.
 * getTableCellEditorComponent records the field, builds a new chooser around this editor, and
 * syncs it through update. The IDateEditor methods pass date, format, range and listener handling
 * to the recorded field, and the inherited text field is the chooser's visible part. With no date,
 * that text field shows the field's tool tip text in gray as a placeholder.
 */
package edu.belsavel.tina.table;

import com.toedter.calendar.IDateEditor;
import com.toedter.calendar.JDateChooser;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

/**
 * This class provides an interface for the JDateChooser and
 * TinaCosiDate classes.
 * 
 * This class implements the IDateEditor interface, so that a
 * JDateChooser can use it as its date editor.
 */
public class TinaCosiDateEditor extends DefaultTinaCosiFieldEditor<Date> implements IDateEditor {
	
	private TinaCosiDate fDateField;
	/**
	 * Created anew on each getTableCellEditorComponent call and null until then, which update
	 * checks.
	 */
	JDateChooser lCho;
	
	/**
	 * The tool tip text shown in the text field while no date is specified.
	 */
	private String fText = null;
	
	/**
	 * UTC calendars reused by setDate: fCal builds the new value and fPrevCal reads the previous
	 * time of day.
	 */
	private final Calendar fCal = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	private final Calendar fPrevCal = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    public TinaCosiDateEditor() {
        super();
        
    	fTextField.setBorder(new BevelBorder(BevelBorder.LOWERED));
        Cosi.completeInitialization(this, TinaCosiDateEditor.class);
    }

	@Override
	public void startFieldEditing() {
		// Editing starts in black, with the real value text in place of any placeholder.
		setForgroundColor(true);
		setTextBoxText(false);
		super.startFieldEditing();
	}

	private void setForgroundColor(boolean specified) {
		fTextField.setForeground(specified ? Color.black : Color.gray);	
	}
	
	/**
	 * When empty is true, the field's tool tip text is stored in fText and shown as a placeholder;
	 * when false, fText is cleared and the value's string form is shown.
	 */
	private void setTextBoxText(boolean empty) {
		if(empty) {
			fText = fField.get().getToolTipText();
			fTextField.setText(fText);
		} else {
			fText = null;
			fTextField.setText(fField.get().getValueAsString());
		}
	}

	protected boolean isFieldSpecified() {
		// False both when there is no field and when the field's value string is null or empty.
		return (fField.get() != null) && (!isEmptyString(fField.get().getValueAsString()));
	}

	protected boolean isEmptyString(String str) {
		return (str == null || "".equals(str));
	}
	
    public Component getTableCellEditorComponent(JTable table, Object value, boolean inSelected, int row, int column) {
    	if(value == null) {
    		throw new NullPointerException();
    	}
    	
    	// Recorded before the chooser is built, since the chooser is handed this editor and every
    	// delegating method below reads this field.
    	fDateField = (TinaCosiDate)value;
    	
    	/*
    	 * This updates the tooltip fields and the textbox in the Cosi table.
    	 */
    	super.getTableCellEditorComponent(table, value, inSelected, row, column);
    	
    	/*
    	 * Create the date chooser with the field's current date and
    	 * preferred format, using this class as its date editor.
    	 */
    	lCho = new JDateChooser(fDateField.get(), fDateField.getPreferredFormatter().toPattern(), this);
    	
    	this.update();
        
    	return lCho;
    }
    
    @Override
	public void update() {

    	// With no field nothing is synced, so the text and chooser stay as they were.
    	if(fField.get() == null) {
    		return;
    	}
    	
		if(lCho != null && fDateField != null) {
			lCho.setMaxSelectableDate(fDateField.getMax());
			lCho.setMinSelectableDate(fDateField.getMin());
			// Compares object identity, so the chooser's setDate runs only when it holds a
			// different Date object.
			if(lCho.getDate() != fDateField.get()) {
				lCho.setDate(fDateField.get());
			}
		}
		
		super.update();
		// The placeholder text and the gray color both follow whether the field has a non-empty
		// value string.
		setTextBoxText(!isFieldSpecified());
		setForgroundColor(isFieldSpecified());
		fTextField.setEditable(fField.get().isEditable());
		fTextField.setToolTipText(fField.get().getHTMLFormattedToolTipText());

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		fDateField.addPropertyChangeListener("date", listener);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		fDateField.addPropertyChangeListener(name, listener);
	}

	public Date getDate() {
		return fDateField.get();
	}

	public String getDateFormatString() {
		return fDateField.getPreferredFormatter().toPattern();
	}

	public Date getMaxSelectableDate() {
		return fDateField.getMax();
	}

	public Date getMinSelectableDate() {
		return fDateField.getMin();
	}

	public JComponent getUiComponent() {
		return fTextField;
	}

	/**
	 * @return True if the date field is a broken link.
	 */
	public boolean isTextLegal() {
		return fDateField.isBrokenLink();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		fDateField.removePropertyChangeListener("date", listener);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		fDateField.removePropertyChangeListener(name, listener);
	}

	public void setDate(Date date) {
		if(date != null) {
			// Example: picking a day with no previous value gives that day at 00:00:01 UTC; with a
			// previous value at 14:30:15 UTC, the new day keeps 14:30:15.
			fCal.setTime(date);
			Date prevDate = fDateField.get();
			if(prevDate == null) {
				fCal.set(Calendar.HOUR_OF_DAY, 00);
				fCal.set(Calendar.MINUTE, 00);
				fCal.set(Calendar.SECOND, 01);
			} else {
				// Keep the time of day of the previous date
				fPrevCal.setTime(prevDate);
				fCal.set(Calendar.HOUR_OF_DAY, fPrevCal.get(Calendar.HOUR_OF_DAY));
				fCal.set(Calendar.MINUTE, fPrevCal.get(Calendar.MINUTE));
				fCal.set(Calendar.SECOND, fPrevCal.get(Calendar.SECOND));
			}
		}
		
		// A null date clears the field and brings back the gray placeholder.
		fDateField.set(date == null ? null : fCal.getTime());
		setForgroundColor(date != null);
		setTextBoxText(date == null);
	}

	public void setDateFormatString(String dateFormatString) {
		fDateField.setPreferredFormatter(new SimpleDateFormat(dateFormatString));
	}
	public void setEnabled(boolean enabled) {
		fTextField.setEnabled(enabled);
	}

	public void setLocale(Locale locale) {
		// Locale changes are refused with an UnsupportedOperationException that names the locale.
		throw new UnsupportedOperationException("Locals not supported. Tried to use local: " + locale);
	}

	public void setMaxSelectableDate(Date max) {
		fDateField.setMax(max);
	}

	public void setMinSelectableDate(Date min) {
		fDateField.setMin(min);
	}

	public void setSelectableDateRange(Date min, Date max) {
		fDateField.setRange(min, max);
	}
}
