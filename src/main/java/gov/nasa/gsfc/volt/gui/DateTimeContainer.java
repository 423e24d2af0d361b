/*
 * Joins a DateField and a TimeField into one Date, shown in the preferred time zone but taken and
 * returned in the internal time zone. setDate converts from internal to preferred and writes both
 * fields. getDate merges the day from one field with the time of day from the other and converts
 * back. When the time zone preference changes, the date is read in the old zone and rewritten in
 * the new one, so the instant stays the same and only its displayed form moves.
 */
package gov.nasa.gsfc.volt.gui;

import gov.nasa.gsfc.util.PreferenceManager;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.volt.util.DateFormatUtils;
import gov.nasa.gsfc.volt.util.TimeZoneUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>Title: DateTimeContainer</p>
 * <p>Description: Combines a <code>DateField</code> and a <code>TimeField</code>
 * into one <code>Date</code> in the preferred time zone.</p>
 */

public class DateTimeContainer {

    public static final String GENERAL_PREFERENCES = "General";
    public static final String DEFAULT_TIME_ZONE = "defaultTimeZone";
    private DateField fDateField;
    private TimeField fTimeField;
    /**
     * The zone the fields are displayed in. It is set here and changed only by the preference
     * listener, and both getDate and setDate depend on it.
     */
    private TimeZone fCurrentTimeZone = TimeZoneUtils.getPreferredTimeZone();

    public DateTimeContainer() {
        this(new DateField(25), new TimeField(25));
    }

    public DateTimeContainer(DateField dateField, TimeField timeField) {
        setDateField(dateField);
        setTimeField(timeField);
        // Both fields are already assigned when init and any override of addPreferenceListener
        // run.
        init();
    }

    protected void init() {
        addPreferenceListener();
    }

    public void setDateField(DateField dateField) {
        fDateField = dateField; 
    }

    public DateField getDateField() {
        return fDateField; 
    }

    public void setTimeField(TimeField timeField) {
        fTimeField = timeField; 
    }

    public TimeField getTimeField() {
        return fTimeField;
    }

    public void setDate(Date date) {
        // Shifts the instant so the fields show its wall-clock time in the current zone rather
        // than in the internal one.
        date = TimeZoneUtils.getDateForTimeZone(date, TimeZoneUtils.getInternalTimeZone(), fCurrentTimeZone);
        fDateField.setText(DateFormatUtils.getFormattedDate(date));
        fDateField.setDate(date);
        fTimeField.setText(DateFormatUtils.getFormattedTime(date));
        fTimeField.setTime(date);
    }

    public Date getDate() {
        Date date = null;
        // c starts at the current time, and set() below leaves its milliseconds untouched, so the
        // result carries the milliseconds of the moment getDate ran.
        Calendar c = new GregorianCalendar();
        Calendar dC = new GregorianCalendar();
        dC.setTime(fDateField.getDate());
        Calendar tC = new GregorianCalendar();
        tC.setTime(fTimeField.getTime());
        // Year, month and day come from the date field; hour, minute and second come from the time
        // field. A date field on day D and a time field at 14:30:05 give D at 14:30:05 in the
        // default zone.
        c.set(dC.get(Calendar.YEAR), dC.get(Calendar.MONTH),
              dC.get(Calendar.DAY_OF_MONTH), tC.get(Calendar.HOUR_OF_DAY),
              tC.get(Calendar.MINUTE), tC.get(Calendar.SECOND));
        date = c.getTime();
        // Converts from the displayed zone back to the internal one, the inverse of the shift in
        // setDate.
        date = TimeZoneUtils.getDateForTimeZone(date, fCurrentTimeZone, TimeZoneUtils.getInternalTimeZone());
        return date;
    }

    /**
     * Listen for changes in preferences
     */
    protected void addPreferenceListener() {
        PreferenceManager.getInstance().addPreferenceListener(GENERAL_PREFERENCES,
                                                              new DataContainerChangeListener() {
                    public void DataContainerChange(DataContainerChangeEvent e) {
                        if (e.getType() == 1 ||
                            e.getResourceName().equals(DEFAULT_TIME_ZONE)) {
                            // getDate must run before the zone is replaced. It reads the fields in
                            // the old zone, and setDate then redraws the same instant in the new
                            // one. In the other order, the shown time would be reinterpreted in
                            // the new zone.
                            Date date = getDate();
                            fCurrentTimeZone = TimeZoneUtils.getPreferredTimeZone();
                            setDate(date);
                        }
                    }
                });
    }// addPreferenceListener
}// class DateTimeContainer
