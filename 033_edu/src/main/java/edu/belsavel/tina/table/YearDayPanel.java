/*
 * Shows a labeled date chooser that takes a two-digit year and a day of the year, such as 12.123,
 * and converts between that text and a Date. The chooser holds the only date state, and the string
 * methods go through setDate and getDate using one shared static formatter.
 */
package edu.belsavel.tina.table;

import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class YearDayPanel extends JPanel {
    private final JDateChooser lEditor = new JDateChooser("yy.DDD", "##.###", '_');
    /**
     * Uses the same yy.DDD pattern that the chooser displays, so the text read and written here
     * matches what the user sees.
     */
    private static SimpleDateFormat FORMATTER = new SimpleDateFormat("yy.DDD");

    public YearDayPanel() {
        this("");
    }

    public YearDayPanel(String xiDescription) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(xiDescription));
        add(lEditor);
        add(new JLabel("(ie. yy.ddd)"));


    }

    public void setDate(Date xiDate) {
        lEditor.setDate(xiDate);
    }

    public Date getDate() {
        return lEditor.getDate();
    }

    /**
     * Null, empty or unparseable text all leave the chooser empty; a parse failure is only
     * reported on standard error.
     */
    public void setYearDay(String yearDay) {
        if ((yearDay == null) || yearDay.equals("")) {
            setDate(null);
            return;
        }


        try {
            setDate(FORMATTER.parse(yearDay));
        }
        catch (ParseException pe) {
            System.err.println("Couldn't Parse \"" + yearDay + "\" into yy.DDD.");
            setDate(null);
        }
    }


    /**
     * Returns an empty string, not null, when no date is set, so the result can be passed back to
     * setYearDay.
     */
    public String getYearDay() {
        if (getDate() == null) {
            return "";
        }

        return FORMATTER.format(getDate());
    }


    public static void main(String[] args) {
        YearDayPanel ydp = new YearDayPanel();
        ydp.setYearDay("12.123");

        System.out.println(ydp.getDate());


    }
}
