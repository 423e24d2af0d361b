/*
 * Converts between JDOM elements and dates in GMT. An element carries either a single HJD string
 * attribute or separate Year, Month, Day, Hrs, Mins and Secs attributes. Reading returns the HJD
 * string when it is present and otherwise a Date. The two getElementFromDate overloads write each
 * form back. stripNonXMLCharacters removes characters that JDOM rejects as element text.
 */
package edu.belsavel.util.jdombinding;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.Verifier;

public class JdomUtilities
    {

    public static Object getDateFromElement(Element e)
        {
        // A null element gives null; otherwise the result is either a String (HJD) or a Date, so
        // callers must check its type.
        if (e == null) {return null;}
        Attribute attr = e.getAttribute("HJD");
        if (attr != null)
            {
            return attr.getValue();
            }
        else
            {
            TimeZone timeZone = TimeZone.getTimeZone("GMT");
            GregorianCalendar cal = new GregorianCalendar(timeZone);
            // Clearing first means that any attribute that is missing or fails to parse leaves its
            // field at the calendar default, such as January 1970 or midnight, and milliseconds
            // stay zero.
            cal.clear();
            int val;
            attr = e.getAttribute("Year");
            if (attr != null)
                {
                try
                    {
                    val = attr.getIntValue();
                    cal.set(Calendar.YEAR, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            attr = e.getAttribute("Month");
            if (attr != null)
                {
                try
                    {
                    // The attribute is 1-based while Calendar.MONTH is 0-based, so Month="3" sets
                    // MARCH, which is 2.
                    val = attr.getIntValue() - 1;
                    cal.set(Calendar.MONTH, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            attr = e.getAttribute("Day");
            if (attr != null)
                {
                try
                    {
                    val = attr.getIntValue();
                    cal.set(Calendar.DATE, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            attr = e.getAttribute("Hrs");
            if (attr != null)
                {
                try
                    {
                    val = attr.getIntValue();
                    cal.set(Calendar.HOUR_OF_DAY, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            attr = e.getAttribute("Mins");
            if (attr != null)
                {
                try
                    {
                    val = attr.getIntValue();
                    cal.set(Calendar.MINUTE, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            attr = e.getAttribute("Secs");
            if (attr != null)
                {
                try
                    {
                    float s = attr.getFloatValue();
                    // Fractional seconds are rounded to whole seconds: 12.5 becomes 13. A value of
                    // 59.6 becomes 60, which the lenient calendar carries into the next minute.
                    val = Math.round(s);
                    cal.set(Calendar.SECOND, val);
                    }
                catch (DataConversionException ex)
                    {
                    }
                }
            return cal.getTime();
            }
        }

    public static Element getElementFromDate(Date date,String tag)
        {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        GregorianCalendar cal = new GregorianCalendar(timeZone);
        // Milliseconds are not written, so a round trip through getDateFromElement drops them.
        cal.setTime(date);
        Element e = new Element(tag);
        e.setAttribute("Year",""+cal.get(Calendar.YEAR));
        // Adds 1 back to match the 1-based Month that getDateFromElement reads.
        e.setAttribute("Month",""+(cal.get(Calendar.MONTH)+1));
        e.setAttribute("Day",""+cal.get(Calendar.DATE));
        e.setAttribute("Hrs",""+cal.get(Calendar.HOUR_OF_DAY));
        e.setAttribute("Mins",""+cal.get(Calendar.MINUTE));
        e.setAttribute("Secs",""+cal.get(Calendar.SECOND));
        return e;
        }

    public static Element getElementFromDate(String date,String tag)
        {
        Element e = new Element(tag);
        e.setAttribute("HJD",date);
        return e;
        }

    public static String stripNonXMLCharacters(String s)
        {
        // Verifier returns null when every character is legal, so the common case returns the
        // input unchanged. Otherwise each char is tested and only legal ones are kept, so "a",
        // U+0001, "b" becomes "ab".
        String validCharacters = Verifier.checkCharacterData(s);
        if (validCharacters == null)
            {
            return s;
            }
        StringBuffer validStringBuffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
            {
            char c = s.charAt(i);
            if (Verifier.isXMLCharacter(c))
                {
                validStringBuffer.append(c);
                }
            }
        return validStringBuffer.toString();
        }

    }
