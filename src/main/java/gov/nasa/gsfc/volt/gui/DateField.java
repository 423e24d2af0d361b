/*
 * Text field that holds a Date and keeps its text as the formatted form of that date. Text is
 * parsed when focus leaves or setText is called. A parseable value replaces the date, an
 * unparseable one is overwritten by the current date's text, and blank text is left alone. A
 * listener on the general preferences reformats the text when the date format setting changes.
 */
package gov.nasa.gsfc.volt.gui;

import gov.nasa.gsfc.util.PreferenceManager;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.volt.util.DateFormatUtils;
import gov.nasa.gsfc.volt.util.TimeZoneUtils;

import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * <p>Title: DateField</p>
 * <p>Description: Class for control, validation of <code>JTextField</code>
 * that gets/sets/displays a <code>Date</code>.</p>
 */
public class DateField extends FormattedField {
    private static final String DEFAULT_DATE_FORMAT = "defaultDateFormat";
    /**
     * This = null initializer runs after FormattedField's constructor returns. Any date parsed
     * during that constructor's setText is therefore discarded, and the constructor below sets the
     * exact date passed in.
     */
    private Date fDate = null;

    public DateField(int numColumns) {
        this(numColumns, new Date());
    }

    public DateField(int numColumns, Date date) {
        super(numColumns, DateFormatUtils.getFormattedDate(date));
        setDate(date);
    }

    /**
     * Overrides {@link FormattedField#addPreferenceListener()}.
     */
    protected void addPreferenceListener() {
        PreferenceManager.getInstance().addPreferenceListener(GENERAL_PREFERENCES, new DataContainerChangeListener() {
                public void DataContainerChange(DataContainerChangeEvent e) {
                    // Reformats on events of type 1 or on a change to the defaultDateFormat
                    // setting.
                    if (e.getType() == 1 ||
                        e.getResourceName().equals(DEFAULT_DATE_FORMAT))
                        updateTextField();
                }
            });
    }

    public void setDate(Date date) {
        if (date == null)
            return;
        
        // A new date is stored and reformatted through updateTextField. An equal date writes the
        // text straight through JTextField's setText. That ends the setText, updateComponent,
        // setDate cycle, because reparsing the same text yields the same date.
        if (!date.equals(fDate)) {
            fDate = date;
            updateTextField();
        }
        else {
            super.setText(DateFormatUtils.getFormattedDate(date));
        }
    }

    public Date getDate() {
        return fDate;
    }

    protected void updateComponent() {
        String text = getText().trim();
        if (text.length() > 0) {
            if (DateFormatUtils.getDate(text) != null)
                setDate(DateFormatUtils.getDate(text));
            else {
                if (fDate != null)
                    setText(DateFormatUtils.getFormattedDate(fDate));
            }
        }
    }

    public void setText(String text) {
        if (!getText().equals(text))
            super.setText(text);
        updateComponent();
    }

    protected void updateTextField() {
        // Blank text or no date means there is nothing to reformat, so a cleared field stays
        // clear.
        if (getText().trim().length() > 0 && fDate != null)
            setText(DateFormatUtils.getFormattedDate(fDate));
    }

    public String getToolTipText(MouseEvent event) {
        return DateFormatUtils.getDefaultDateFormat().toPattern() + ", " + TimeZoneUtils.getPreferredTimeZone().getDisplayName();
    }
}
