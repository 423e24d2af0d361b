/*
 * Turns a generic Lisp form named roll-range-description into a typed roll range description. The
 * constructor first checks the form name and that all five parameters exist. It then parses type,
 * start time, end time, roll ranges and display in that order and stores the results in a
 * DefaultRollRangeDescription. Every getter and toString forward to that wrapped object, so the
 * form keeps no parsed values in fields of its own.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.util.lisp.LispList;

import java.util.List;
import java.util.Vector;
import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;

public class RollRangeDescriptionForm extends Form implements RollRangeDescription
{
    /**
     * Parameter keys looked up in the form; each one must be present for the constructor to
     * succeed.
     */
    public final static String DISPLAY_FORM_PARAMETER_NAME =
        "display".intern();

    public final static String END_TIME_FORM_PARAMETER_NAME =
        "end-time".intern();

    public final static String FORM_NAME =
        "roll-range-description".intern();
    
    public final static String ROLL_RANGES_FORM_PARAMETER_NAME =
        "roll-ranges".intern();

    public final static String START_TIME_FORM_PARAMETER_NAME =
        "start-time".intern();

    public final static String TYPE_FORM_PARAMETER_NAME =
        "type".intern();

    /**
     * Set once at the end of the constructor; if parsing fails the constructor throws, so no
     * instance exists with this still null.
     */
    private RollRangeDescription fRollRangeDescription = null;

    public RollRangeDescriptionForm(Form form)
            throws CasmDescriptionException
    {
        super(form);

        // Checks run before any parsing, so a wrong form name or a missing parameter is reported
        // as itself rather than as a parse failure.
        internalCheckFormParameters();

        final RollRangeType type;
        final YearDay startTime;
        final YearDay endTime;
        final DatedRollRanges[] times;
        final DisplayValue display;
        String value = null;

        // Parsing stops at the first failure; any exception from these calls, including a
        // CasmDescriptionException from RollRangeType.getType or from the roll range parsing, is
        // wrapped in a new CasmDescriptionException that keeps only its message after the prefix.
        try
        {
            value = getStringParameter(TYPE_FORM_PARAMETER_NAME);
            type = RollRangeType.getType(value);

            value = getStringParameter(START_TIME_FORM_PARAMETER_NAME);
            startTime = new YearDay(value);
            
            value = getStringParameter(END_TIME_FORM_PARAMETER_NAME);
            endTime = new YearDay(value);
            
            times = getRollRangesParameter();

            value = getStringParameter(DISPLAY_FORM_PARAMETER_NAME);
            display = DisplayValue.getValue(value);

        }
        catch (Exception e)
        {
            throw new CasmDescriptionException(
                    "Couldn't parse roll ranges form: "
                            + e.getMessage());
        }

        // Finally, create the wrapped roll range description.

        fRollRangeDescription =
                new DefaultRollRangeDescription(display,
                                                endTime,
                                                times,
                                                startTime,
                                                type);
    }

    /**
     * Calls the private check rather than the reverse, so a subclass overriding this method does
     * not change the checks the constructor runs.
     */
    protected void checkFormParameters()
            throws CasmDescriptionException
    {
        internalCheckFormParameters();
    }

    @Override
    public final DisplayValue getDisplay()
    {
        return fRollRangeDescription.getDisplay();
    }
    
    @Override
    public final YearDay getEndTime()
    {
        return fRollRangeDescription.getEndTime();
    }
    
    @Override
    public final DatedRollRanges[] getRollRanges()
    {
        return fRollRangeDescription.getRollRanges();
    }
    
    /**
     * Each element of the roll-ranges list must itself be a LispList and becomes one
     * DatedRollRanges in list order; a non-list element aborts the whole parse, and an empty list
     * gives a zero-length array.
     */
    private DatedRollRanges[] getRollRangesParameter()
            throws CasmDescriptionException
    {
        final LispList list;

        try
        {
            list = getLispListParameter(ROLL_RANGES_FORM_PARAMETER_NAME);
        }
        catch (Rps2LispFormException e)
        {
            throw new CasmDescriptionException("Could get roll ranges: "
                    + e.getMessage());
        }

        final List<DatedRollRanges> rollRanges = new Vector<>();

        for (final Object element : list)
        {
            if (element instanceof LispList)
            {
                rollRanges.add(new DatedRollRanges((LispList)element));
            }
            else
            {
                throw new CasmDescriptionException("Roll range element is not a LispList!");
            }
        }

        final DatedRollRanges[] result;

        // Copies the Vector into an array of exactly its size, keeping element order.
        result = new DatedRollRanges[rollRanges.size()];

        for (int i = 0; i < rollRanges.size(); i++)
        {
            result[i] = rollRanges.get(i);
        }

        return result;
    }
    
    @Override
    public final YearDay getStartTime()
    {
        return fRollRangeDescription.getStartTime();
    }
    
    @Override
    public final RollRangeType getType()
    {
        return fRollRangeDescription.getType();
    }

    private void internalCheckFormParameters()
            throws CasmDescriptionException
    {
        try
        {
            // Checks the form name and then each of the five required parameters in turn; the
            // first failure throws, and its Rps2LispFormException is rethrown as
            // CasmDescriptionException with the same message.
            checkFormName(FORM_NAME);
            checkFormParameter(TYPE_FORM_PARAMETER_NAME);
            checkFormParameter(START_TIME_FORM_PARAMETER_NAME);
            checkFormParameter(END_TIME_FORM_PARAMETER_NAME);
            checkFormParameter(ROLL_RANGES_FORM_PARAMETER_NAME);
            checkFormParameter(DISPLAY_FORM_PARAMETER_NAME);
        }
        catch (Rps2LispFormException e)
        {
            throw new CasmDescriptionException(e.getMessage());
        }
    }
    
    @Override
    public String toString()
    {
        return fRollRangeDescription.toString();
    }
}
