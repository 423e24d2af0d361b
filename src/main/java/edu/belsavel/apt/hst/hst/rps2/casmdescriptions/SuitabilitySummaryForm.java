/*
 * Reads a suitability-summary Lisp form that holds four day counts and classifies them into a
 * visibility label with a matching message. The constructor checks the form name and the four
 * required count parameters, reads them as integers, and derives the label. It stores everything
 * in a DefaultSuitabilitySummary that all getters and toString delegate to.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.hst.rps2.casmdescriptions.DefaultSuitabilitySummary;

public class SuitabilitySummaryForm extends Form implements SuitabilitySummary
{
    public static final String DAYS_HIGH_PARAMETER_NAME =
        "days-high".intern();
    public static final String DAYS_HIGH_MED_PARAMETER_NAME =
        "days-high-med".intern();
    public static final String DAYS_LOW_MED_PARAMETER_NAME =
        "days-low-med".intern();
    public static final String DAYS_LOW_PARAMETER_NAME =
        "days-low".intern();

    public static final String FORM_NAME =
        "suitability-summary".intern();

    private SuitabilitySummary fSuitabilitySummary =
        null;

    /**
     * A parse error in any count is rethrown as CasmDescriptionException naming the form. All four
     * counts are read before classification, so the label reflects the parsed values.
     */
    protected SuitabilitySummaryForm(final Form theForm) throws CasmDescriptionException
    {
        super(theForm);

        internalCheckFormParameters();

        int daysHigh = 0;
        int daysHighMed = 0;
        int daysLowMed = 0;
        int daysLow = 0;
        String messages = "";
        String visibility = "";

        try
        {
            daysHigh = getIntParameter(DAYS_HIGH_PARAMETER_NAME);
            daysHighMed = getIntParameter(DAYS_HIGH_MED_PARAMETER_NAME);
            daysLowMed = getIntParameter(DAYS_LOW_MED_PARAMETER_NAME);
            daysLow = getIntParameter(DAYS_LOW_PARAMETER_NAME);
        }
        catch (Exception e)
        {
            throw (new CasmDescriptionException("Couldn't parse " + FORM_NAME + ": " + e.getMessage()));
        }

        // The first matching case wins. No high, high-med or low-med days gives NO. Only low-med
        // days gives LOW. Some high or high-med days but fewer than six high days gives HARD.
        // Otherwise the message and label stay empty strings. The low count never affects the
        // result. For example, counts 0, 0, 4 give LOW; 3, 2, 0 give HARD; and 10, 0, 0 give empty
        // strings.
        if ((daysHigh + daysHighMed + daysLowMed) == 0)
        {
            messages = "No visibility available";
            visibility = "NO";
        }
        else if ((daysHigh + daysHighMed) == 0)
        {
            messages = "Only low visibility days available";
            visibility = "LOW";
        }
        else if (daysHigh < 6)
        {
            messages = "Less than 6 days of high visibility available";
            visibility = "HARD";
        }

        fSuitabilitySummary =
            new DefaultSuitabilitySummary(daysHigh,
                                          daysHighMed,
                                          daysLowMed,
                                          daysLow,
                                          messages,
                                          visibility);
    }

    /**
     * Overridable hook; the constructor calls the private check directly, so a subclass override
     * does not run during construction.
     */
    protected void checkFormParameters() throws CasmDescriptionException
    {
        internalCheckFormParameters();
    }

    public int getDaysHigh()
    {
        return fSuitabilitySummary.getDaysHigh();
    }

    public int getDaysHighMed()
    {
        return fSuitabilitySummary.getDaysHighMed();
    }

    public int getDaysLowMed()
    {
        return fSuitabilitySummary.getDaysLowMed();
    }

    public int getDaysLow()
    {
        return fSuitabilitySummary.getDaysLow();
    }

    public String getMessages()
    {
        return fSuitabilitySummary.getMessages();
    }

    public String getVisibility()
    {
        return fSuitabilitySummary.getVisibility();
    }

    /**
     * Fails with CasmDescriptionException, carrying the underlying message, if the form name is
     * not suitability-summary or if any of the four count parameters fails its check.
     */
    private void internalCheckFormParameters() throws CasmDescriptionException
    {
        // Check some straightforward things.
        try
        {
            checkFormName(FORM_NAME);

            checkFormParameter(DAYS_HIGH_PARAMETER_NAME);
            checkFormParameter(DAYS_HIGH_MED_PARAMETER_NAME);
            checkFormParameter(DAYS_LOW_MED_PARAMETER_NAME);
            checkFormParameter(DAYS_LOW_PARAMETER_NAME);
        }
        catch (Rps2LispFormException rlfe)
        {
            throw new CasmDescriptionException(rlfe.getMessage());
        }
    }

    public String toString()
    {
        return (fSuitabilitySummary.toString());
    }

    /**
     * @return the suitabilitySummary
     */
    protected final SuitabilitySummary getSuitabilitySummary()
    {
        return fSuitabilitySummary;
    }

    /**
     * @param pSuitabilitySummary the suitabilitySummary to set
     */
    protected final void setSuitabilitySummary(SuitabilitySummary pSuitabilitySummary)
    {
        fSuitabilitySummary = pSuitabilitySummary;
    }
}
