/*
 * Wraps several non-lenient SimpleDateFormats built from the given patterns. format always uses
 * the first pattern, and parse tries each pattern in array order until one consumes the whole rest
 * of the text. setTimeZone reaches every pattern, while other settings inherited from DateFormat
 * reach only its own calendar. The pattern array must not be empty, or the constructor fails on
 * index 0.
 */
package edu.belsavel.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date format with several patterns: dates are written with the first, and text is read with
 * the first pattern that reads all of it, so shorter forms (such as a date without the time) are
 * accepted too.
 */
public class MultiDateFormat extends DateFormat {

    private final SimpleDateFormat[] fFormats;

    public MultiDateFormat(String[] patterns) {
        fFormats = new SimpleDateFormat[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            fFormats[i] = new SimpleDateFormat(patterns[i]);
            // Non-lenient, so an out-of-range field makes the pattern fail instead of rolling
            // over, and the next pattern gets its turn.
            fFormats[i].setLenient(false);
        }
        // DateFormat's constructor leaves its calendar and number format null, and inherited
        // methods read them.
        setCalendar(Calendar.getInstance());
        setNumberFormat(fFormats[0].getNumberFormat());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return fFormats[0].format(date, toAppendTo, fieldPosition);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        int start = pos.getIndex();
        for (SimpleDateFormat format : fFormats) {
            // A fresh position for each pattern, so a failed attempt never moves the caller's
            // position.
            ParsePosition tried = new ParsePosition(start);
            Date date = format.parse(source, tried);
            // A pattern that stops short is rejected: a pattern without the time reads only part
            // of a text that has one, so a later pattern with the time gets its turn.
            if (date != null && tried.getIndex() == source.length()) {
                pos.setIndex(tried.getIndex());
                return date;
            }
        }
        // On failure the error index points at the start, and the index stays where it was.
        pos.setErrorIndex(start);
        return null;
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        super.setTimeZone(zone);
        for (SimpleDateFormat format : fFormats) {
            format.setTimeZone(zone);
        }
    }
}
