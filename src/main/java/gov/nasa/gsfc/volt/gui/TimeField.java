package gov.nasa.gsfc.volt.gui;

import gov.nasa.gsfc.util.PreferenceManager;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.volt.util.DateFormatUtils;
import gov.nasa.gsfc.volt.util.TimeZoneUtils;

import java.awt.event.MouseEvent;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A field showing the time of day of a date, in the preferred time format. Typed text is read as
 * hours and minutes (and seconds) and replaces the time of day of the date held; text that does
 * not read as a time is put back to the time held.
 */
public class TimeField extends FormattedField {
    private static final String DEFAULT_TIME_FORMAT = "defaultTimeFormat";
    private Date fTime = null;

    public TimeField(int numColumns) {
        this(numColumns, new Date());
    }

    public TimeField(int numColumns, Date time) {
        super(numColumns, DateFormatUtils.getFormattedTime(time));
        setTime(time);
    }

    protected void addPreferenceListener() {
        PreferenceManager.getInstance().addPreferenceListener(GENERAL_PREFERENCES, (DataContainerChangeEvent e) -> {
            if (e.getType() == 1 || DEFAULT_TIME_FORMAT.equals(e.getResourceName())) {
                updateTextField();
            }
        });
    }

    public void setTime(Date time) {
        if (time == null) {
            return;
        }
        fTime = time;
        updateTextField();
    }

    public Date getTime() {
        return fTime;
    }

    protected void updateComponent() {
        String text = getText().trim();
        if (text.length() > 0 && fTime != null) {
            try {
                LocalTime time = LocalTime.parse(text);
                Calendar c = Calendar.getInstance();
                c.setTime(fTime);
                c.set(Calendar.HOUR_OF_DAY, time.getHour());
                c.set(Calendar.MINUTE, time.getMinute());
                c.set(Calendar.SECOND, time.getSecond());
                fTime = c.getTime();
            } catch (DateTimeParseException e) {
                // not a time of day: the time held is shown again below
            }
            updateTextField();
        }
    }

    protected void updateTextField() {
        if (fTime != null) {
            String text = DateFormatUtils.getFormattedTime(fTime);
            if (!getText().equals(text)) {
                super.setText(text);
            }
        }
    }

    public String getToolTipText(MouseEvent event) {
        return "Time of day, " + TimeZoneUtils.getPreferredTimeZone().getDisplayName();
    }
}
