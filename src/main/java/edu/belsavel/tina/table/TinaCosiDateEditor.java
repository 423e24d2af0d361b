/*
 * Edits a date field in a table cell by wrapping a JDateChooser around the inherited text field,
 * with this object acting as the chooser's own date editor. getTableCellEditorComponent first
 * cleans up the previous chooser, then stores the new field and builds a fresh chooser from the
 * field's date and pattern. While the chooser is built, fSuppressSetDate is set, which makes
 * setDate return at once. After that, update copies the field's range and date into the chooser
 * and refreshes the text. The IDateEditor getters and listener methods read from or forward to
 * fDateField, so the chooser works against the model. Each date the user picks goes through
 * setDate, which trims it to midnight UTC, records an undo, writes the field and calls onDateSet.
 */
package edu.belsavel.tina.table;

import com.toedter.calendar.IDateEditor;
import com.toedter.calendar.JDateChooser;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

public class TinaCosiDateEditor extends DefaultTinaCosiFieldEditor<Date> implements IDateEditor {

    public static final Color GREY_TOOLTIP_COLOR = Color.GRAY;

    /**
     * setDate reuses this calendar to zero the hour, minute and second in UTC rather than the
     * local zone; for example, 15:42:10 UTC on a given day becomes 00:00:00 UTC that same day.
     */
    private final Calendar fCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private TinaCosiDate fDateField;
    /**
     * A new chooser is created on each call with a non-null value, so this always refers to the
     * most recently built one.
     */
    private JDateChooser fDateChooser;
    /**
     * Set only while the chooser is being constructed, so that setDate ignores any call made
     * during that time.
     */
    private boolean fSuppressSetDate = false;

    public TinaCosiDateEditor() {
        super();
        fTextField.setBorder(new BevelBorder(BevelBorder.LOWERED));
        Cosi.completeInitialization(this, TinaCosiDateEditor.class);
    }

    protected void setTextBoxText() {
        fTextField.setText(fField.get() == null ? null : ((CosiTinaField) fField.get()).getValueAsString());
    }

    private boolean isFieldSpecified() {
        return (fField.get() != null && (((CosiTinaField) fField.get()).isBrokenLink() ||
                ((CosiTinaField) fField.get()).isSpecified()));
    }

    @Override
    public Component getTableCellEditorComponent(final JTable iTable,
                                                 Object iValue,
                                                 boolean isSelected,
                                                 int iRow,
                                                 int iColumn) {


        // This must run before fDateField is reassigned. The overriding cleanup removes the
        // chooser's listener through this editor, and that removal lands on whatever field
        // fDateField still holds.
        if (fDateChooser != null) {
            fDateChooser.cleanup();
        }
        fDateField = (TinaCosiDate) iValue;
        super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);

        // With a null value no new chooser is built, and the setup below is skipped.
        if (iValue != null) {
            fSuppressSetDate = true;
            try {
                fDateChooser = new JDateChooser(fDateField.get(), fDateField.getPreferredFormatter().toPattern(), this) {
                    @Override
                    public void cleanup() {
                        super.cleanup();
                        // getDateEditor() is this editor, so this call removes the chooser's
                        // "date" listener from the current fDateField.
                        getDateEditor().removePropertyChangeListener("date", this);
                    }
                };
                // The analytics key is the field's proposal path, then its name, then
                // "/CalendarButton/", then the tool name.
                AnalyticsAction.addAnalytics(fDateChooser.getCalendarButton(),
                        AnalyticsTracker.Category.FIELD_EDIT,
                        getPathToProposal(fDateField.getContainer()) + fDateField.getName() + "/CalendarButton/" + getToolName());
            } finally {
                fSuppressSetDate = false;
            }
        }
        update();
        return fDateChooser;
    }

    @Override
    public void update() {
        if (fField.get() == null) {
            return;
        }
        if (fDateChooser != null && fDateField != null) {
            fDateChooser.setMaxSelectableDate(fDateField.getMax());
            fDateChooser.setMinSelectableDate(fDateField.getMin());

            // Only push the field's date into the chooser once it has been specified,
            // so the chooser doesn't overwrite user input from the cell editor.
            if (fDateChooser.getDate() != fDateField.get() && fDateField.isSpecified()) {
                fDateChooser.setDate(fDateField.get());
            }

            // Fixed preferred width keeps the table width from jumping.
            fTextField.setPreferredSize(new Dimension(170, fTextField.getPreferredSize().height));
        }

        // setTextBoxText runs after super.update, so the text box shows the field's own string
        // form.
        super.update();

        setTextBoxText();

        fTextField.setEditable(((CosiTinaField) fField.get()).isEditable());
        fTextField.setToolTipText(((CosiTinaField) fField.get()).getHTMLFormattedToolTipText());
    }

    /**
     * Listeners are attached to the field, not to the text field. A "date" listener therefore
     * hears model changes no matter which editor made them.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fDateField.addPropertyChangeListener("date", listener);
    }

    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
        fDateField.addPropertyChangeListener(propertyName, listener);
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

    public boolean isTextLegal() {
        return fDateField.isBrokenLink();
    }

    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        fDateField.removePropertyChangeListener("date", listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) {
        fDateField.removePropertyChangeListener(propertyName, listener);
    }

    public void setDate(Date date) {
        if (fSuppressSetDate) {
            return;
        }
        // A null date leaves the field unchanged, but the text is still refreshed and onDateSet is
        // still called.
        if (date != null) {
            fCal.setTime(date);
            fCal.set(Calendar.HOUR_OF_DAY, 0);
            fCal.set(Calendar.MINUTE, 0);
            fCal.set(Calendar.SECOND, 0);
            // The undo is recorded before the field is written, so the old value passed here is
            // still the one held before the edit.
            registerUndo((TinaField) fField.get(), ((CosiTinaField) fField.get()).getValue(), fCal.getTime(), getToolName());
            fDateField.set(fCal.getTime());
        }

        setTextBoxText();
        onDateSet();
    }

    /**
     * Override in subclasses to add custom processing.
     */
    public void onDateSet() {
    }

    /**
     * The format string is ignored, because getDateFormatString always reads the pattern from the
     * field.
     */
    public void setDateFormatString(String dateFormatString) {
    }

    public void setEnabled(boolean enabled) {
        fTextField.setEnabled(enabled);
    }

    public void setLocale(Locale locale) {
        // Locale changes are refused with an exception rather than ignored.
        throw new UnsupportedOperationException("Locals not supported. Tried to use local: " + locale);
    }

    /**
     * The limits are stored in the field, and update copies them back into the chooser.
     */
    public void setMaxSelectableDate(Date max) {
        fDateField.setMax((max));
    }

    public void setMinSelectableDate(Date min) {
        fDateField.setMin((min));
    }

    public void setSelectableDateRange(Date min, Date max) {
        fDateField.setRange((min), (max));
    }

    public void transferFocus() {
        fTextField.transferFocusDownCycle();
    }
}
