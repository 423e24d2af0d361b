/*
 * Shows a labelled date chooser that reads and writes dates as a two-digit year followed by the
 * day of the year, "yy.DDD". It converts between that text and Date through one shared static
 * formatter. An empty, null or unparseable string clears the date, and a cleared date reads back
 * as "".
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
  /**
   * The mask "##.###" takes two digits, a dot and three digits, with '_' marking unfilled places.
   */
  private final JDateChooser lEditor = new JDateChooser("yy.DDD", "##.###", '_');
	private static SimpleDateFormat FORMATTER = new SimpleDateFormat("yy.DDD");

	public YearDayPanel() {
		this("");
	}
	
	public YearDayPanel(final String label) {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(new JLabel(label));
		this.add(lEditor);
		this.add(new JLabel("(ie. yy.ddd)"));
	}
	
	public void setDate(final Date date){
		lEditor.setDate(date);
	}
	
	public Date getDate(){
		return lEditor.getDate();
	}
	
	public boolean isTextLegal() {
		// JCalendar's editor has no isTextLegal: its getDate parses the text and gives null when
		// the text is not a date.
		return lEditor.getDateEditor().getDate() != null;
	}
	
	public void setYearDay(final String yearDay){
		
		if ((yearDay == null) || (yearDay.equals(""))){
			setDate(null);
		}else{
			try {
				// For example, "12.123" is read as day 123 of the year that the two-digit 12
				// resolves to, and that Date formats back to "12.123".
				setDate(FORMATTER.parse(yearDay));
			} catch (ParseException e) {
				System.err.println("Couldn't Parse \"" + yearDay + "\" into yy.DDD.");
				setDate(null);
			}
		}
		
	}
	
	public String getYearDay(){
		return (getDate()==null ? "" : FORMATTER.format(getDate()));
	}
	
	public static void main(String args[]){
		YearDayPanel y = new YearDayPanel();
		y.setYearDay("12.123");
		System.out.println(y.getDate());		
	}
}
