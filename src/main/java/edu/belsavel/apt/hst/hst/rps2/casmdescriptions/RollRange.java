/*
 * Represents a roll range either as a start and end angle in degrees or as a single Lisp symbol.
 * The numeric and list constructors fill the two angles and leave the symbol null. The symbol
 * constructor sets only the symbol and leaves both angles at 0. toString picks its format by
 * whether the symbol is null.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.Iterator;

public class RollRange
{
    private double fRangeEndDegrees = 0;
    private double fRangeStartDegrees = 0;
    private LispSymbol fSymbol = null;

    public RollRange(double rangeStartDegrees, double rangeEndDegrees)
    {
        fRangeStartDegrees = rangeStartDegrees;
        fRangeEndDegrees = rangeEndDegrees;
    }

    public RollRange(LispList list) throws CasmDescriptionException
    {
        initialize(list);
    }

    public RollRange(LispSymbol symbol)
    {
        fSymbol = symbol;
    }

    public final double getRangeEndDegrees()
    {
        return fRangeEndDegrees;
    }

    public final double getRangeStartDegrees()
    {
        return fRangeStartDegrees;
    }

    public final LispSymbol getSymbol()
    {
        return fSymbol;
    }

    private final void initialize(LispList list) throws CasmDescriptionException
    {
        // Reads only the first two list elements, never visits any further ones, and checks no
        // order between start and end; each element must be a LispSymbol whose text parses as a
        // double, so symbols reading 10 and 350 give a start of 10.0 and an end of 350.0.
        Iterator rangeIterator = list.iterator();

        // An empty list fails here, and a one-element list fails at the second check below, both
        // with the same message.
        if ( !rangeIterator.hasNext())
        {
            throw new CasmDescriptionException("Range must have two elements!");
        } else
        {
            Object o = rangeIterator.next();
            if (o instanceof LispSymbol)
            {
                try
                {
                    fRangeStartDegrees = Double.parseDouble(o.toString());
                }
                catch (Throwable e)
                {
                    // Catching Throwable also turns the NumberFormatException from non-numeric
                    // symbol text into a CasmDescriptionException.
                    throw new CasmDescriptionException("Can't parse range value: "
                            + o);
                }
            } else
            {
                throw new CasmDescriptionException("Can't parse start range value: "
                        + o);
            }

        } // end of else case of parsing first range value

        if ( !rangeIterator.hasNext())
        {
            throw new CasmDescriptionException("Range must have two elements!");
        } else
        {
            Object o = rangeIterator.next();
            if (o instanceof LispSymbol)
            {
                try
                {
                    fRangeEndDegrees = Double.parseDouble(o.toString());
                }
                catch (Throwable e)
                {
                    throw new CasmDescriptionException("Can't parse end range value: "
                            + o);
                }
            } else
            {
                throw new CasmDescriptionException("Can't parse end range value: "
                        + o);
            }

        } // end of else case of parsing second range value

    }

    @Override
    public String toString()
    {
        String result = null;

        // Symbol mode wins whenever a symbol is set; otherwise the angles print as (start end),
        // for example (10.0 350.0).
        if (getSymbol() == null)
        {
            result = "(" + fRangeStartDegrees + " " + fRangeEndDegrees + ")";
        } else
        {
            result = "Symbol: " + getSymbol().toString();
        }

        return result;
    }

}
