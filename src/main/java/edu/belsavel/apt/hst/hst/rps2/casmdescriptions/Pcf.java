/*
 * Reads a Lisp list two elements at a time, as a date and then its value, into PcfValue pairs that
 * are fixed once built. toString writes them back in the same flat form. Elements are read through
 * their toString, so any element whose text PcfValue accepts will do.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.util.lisp.LispList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A piecewise constant function (PCF), such as the suitability of a schedulability description:
 * a flat Lisp list of date and value pairs, "(date value date value ...)". Each date is a
 * Truncated Julian Date or one of the infinity tags that PcfValue reads.
 */
public class Pcf
{
    /**
     * Set once by the constructor; getValues returns a copy.
     */
    private final PcfValue[] fValues;

    public Pcf(final LispList list) throws CasmDescriptionException
    {
        final List<PcfValue> values = new Vector<PcfValue>();
        final Iterator iterator = list.iterator();

        while (iterator.hasNext())
        {
            final String date = iterator.next().toString();

            // An odd element count leaves the last date without a value: "(8000.5 1.0 8001.0)"
            // fails at 8001.0. An empty list gives no pairs and prints "()".
            if (!iterator.hasNext())
            {
                throw new CasmDescriptionException("PCF date " + date + " has no value!");
            }
            values.add(new PcfValue(date, iterator.next().toString()));
        }
        fValues = values.toArray(new PcfValue[values.size()]);
    }

    /** The date and value pairs, in the order of the list. */
    public PcfValue[] getValues()
    {
        return fValues.clone();
    }

    /**
     * The list form the constructor reads, for example "(*MINUS-INFINITY* 0.0 8000.5 1.0)".
     */
    public String toString()
    {
        String result = "(";

        for (int i = 0; i < fValues.length; i++)
        {
            // Spaces go only between pairs, so nothing follows "(" or comes before ")".
            result += (i > 0 ? " " : "") + fValues[i];
        }
        return result + ")";
    }
}
