/*
 * Turns a parsed Lisp form that describes one scheduling constraint into a
 * SchedulabilityDescription. The constructor first checks the form's name and required parameters.
 * It then reads the constraint, suitability, constraint-calculated flag, print name, comments and
 * an optional display value, and stores them in a DefaultSchedulabilityDescription that every
 * getter delegates to. The static makeSchedulabilityDescription picks the guide-star or
 * absolute-orient subclass from the constraint value, or this class otherwise. The static sort
 * orders a batch of descriptions by a fixed constraint ranking kept in a static table.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;
import edu.belsavel.hst.rps2.casmdescriptions.GuideStarSchedulabilityDescription;
import edu.belsavel.hst.rps2.casmdescriptions.GuideStarSchedulabilityDescriptionForm;

/**
 * Exposes the SchedulabilityDescription interface by wrapping a delegate built from the form;
 * subclasses may swap the delegate through setSchedulabilityDescription.
 */
public class SchedulabilityDescriptionForm extends Form implements SchedulabilityDescription
{
    public static final String COMMENTS_FORM_PARAMETER_NAME =
        "comments".intern();

    public static final String CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME =
        "constraint-calculated".intern();

    public static final String CONSTRAINT_FORM_PARAMETER_NAME =
        "constraint".intern();

    /**
     * Maps a constraint name to a two-digit rank that sort uses as a key prefix; names absent here
     * get "00" and so sort ahead of every ranked one.
     */
    private static final Map<String, String> CONSTRAINT_ORDER =
        new HashMap<String, String>();

    private static final Map<String, String> CONSTRAINT_PRINT_NAMES =
        new HashMap<String, String>();

    public static final String DISPLAY_FORM_PARAMETER_NAME =
        "display".intern();

    public static final String FORM_NAME =
        "schedulability-description".intern();

    public static final String PRINT_NAME_FORM_PARAMETER_NAME =
        "print-name".intern();

    public static final String SUITABILITY_FORM_PARAMETER_NAME =
        "suitability".intern();

    /**
     * Delegate set as the constructor's last step; every getter and toString read through it.
     */
    private SchedulabilityDescription fSchedulabilityDescription =
        null;

    /**
     * Runs in a fixed order: the name and required-parameter check comes first, so a form of the
     * wrong kind or one missing a parameter fails before any value is read. A failure reading any
     * required value, including a constraint-calculated value other than Y or N, is rethrown as
     * CasmDescriptionException with the cause's message.
     */
    protected SchedulabilityDescriptionForm(final Form theForm) throws CasmDescriptionException
    {
        super(theForm);

        // Calls the private check rather than the overridable checkFormParameters, so a subclass
        // override is not run while this object is still being built.
        internalCheckFormParameters();

        String[] comments = null;
        String constraint = null;
        YN constraintCalculated = null;
        String printName = null;
        Pcf suitability = null;

        try
        {
            constraint = getStringParameter(CONSTRAINT_FORM_PARAMETER_NAME);

            final LispList suitabilityLispList = getLispListParameter(SUITABILITY_FORM_PARAMETER_NAME);

            suitability = new Pcf(suitabilityLispList);

            String tempString = getStringParameter(CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME);

            // Matching is case-insensitive, so "y" and "Y" both give YN.Y.
            if (tempString.equalsIgnoreCase(YN.Y_TAG))
            {
                constraintCalculated = YN.Y;
            }
            else if (tempString.equalsIgnoreCase(YN.N_TAG))
            {
                constraintCalculated = YN.N;
            }
            else
            {
                throw new Exception(CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME + " is not " + YN.Y_TAG + " or " + YN.N_TAG + "!");
            }

            printName = getStringParameter(PRINT_NAME_FORM_PARAMETER_NAME);

            final List<String> tempList = new Vector<String>();

            // Comments keep their list order; LispString elements yield their string value, and
            // any other element falls back to its toString.
            for (Object o : getLispListParameter(COMMENTS_FORM_PARAMETER_NAME))
            {
                String comment = null;

                if (o instanceof LispString)
                {
                    comment = ((LispString)o).stringVal();
                }
                else
                {
                    comment = o.toString();
                }

                tempList.add(comment);
            }

            // An empty comments list gives a zero-length array, not null.
            comments = new String[tempList.size()];

            for (int i = 0; i < tempList.size(); i++)
            {
                comments[i] = tempList.get(i);
            }
        }
        catch (Exception e)
        {
            throw new CasmDescriptionException("Couldn't parse schedulability description: " + e.getMessage());
        }

        DisplayValue display = null;
        String displayString = null;

        // The display parameter is optional: any failure reading it, such as its absence, leaves
        // display null instead of failing the parse.
        try
        {
            displayString = getStringParameter(DISPLAY_FORM_PARAMETER_NAME);
        }
        catch (Exception e)
        {
            displayString = null;
        }

        if (displayString != null)
        {
            display = DisplayValue.getValue(displayString);
        }

        fSchedulabilityDescription =
            new DefaultSchedulabilityDescription(comments,
                                                 constraint,
                                                 constraintCalculated,
                                                 display,
                                                 printName,
                                                 suitability);
    }

    /**
     * Overridable hook that reruns the same checks the constructor made.
     */
    protected void checkFormParameters() throws CasmDescriptionException
    {
        internalCheckFormParameters();
    }

    public final String[] getComments()
    {
        return fSchedulabilityDescription.getComments();
    }

    public final String getConstraint()
    {
        return fSchedulabilityDescription.getConstraint();
    }

    public final YN getConstraintCalculated()
    {
        return fSchedulabilityDescription.getConstraintCalculated();
    }

    public final DisplayValue getDisplay()
    {
        return fSchedulabilityDescription.getDisplay();
    }

    public final String getPrintName()
    {
        return fSchedulabilityDescription.getPrintName();
    }

    public final String getPrintString()
    {
        return fSchedulabilityDescription.getPrintString();
    }

    public final Pcf getSuitability()
    {
        return fSchedulabilityDescription.getSuitability();
    }

    /**
     * Builds an HTML anchor whose link text is theName and whose target is a fixed help
     * documentation base followed by theHelpPage.
     */
    private static String getConstraintUrl(final String theName, final String theHelpPage)
    {
        final String localURL_V1 =
            "https://apst.belsavel.edu/apt/external" + "/help/documentation/" + theHelpPage;

        return "<a href=\"" + localURL_V1 + "\">" + theName + "</a>";
    }

    /**
     * Checks that the form's name is FORM_NAME and checks each of constraint, suitability,
     * constraint-calculated, print-name and comments. Display is not checked here because the
     * constructor treats it as optional. Any Rps2LispFormException is rethrown as
     * CasmDescriptionException with the same message.
     */
    private void internalCheckFormParameters() throws CasmDescriptionException
    {
        // Check some straightforward things.
        try
        {
            checkFormName(FORM_NAME);

            checkFormParameter(CONSTRAINT_FORM_PARAMETER_NAME);
            checkFormParameter(SUITABILITY_FORM_PARAMETER_NAME);
            checkFormParameter(CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME);
            checkFormParameter(PRINT_NAME_FORM_PARAMETER_NAME);
            checkFormParameter(COMMENTS_FORM_PARAMETER_NAME);
        }
        catch (Rps2LispFormException rlfe)
        {
            throw new CasmDescriptionException(rlfe.getMessage());
        }
    }

    /**
     * Chooses the concrete class from the constraint value, compared case-insensitively. The
     * guide-star and absolute-orient constraint constants get their own subclasses, and every
     * other value gets this class. The constraint is checked for presence and read before any
     * object is built, so a form lacking it fails with a specific message.
     */
    public static final SchedulabilityDescriptionForm makeSchedulabilityDescription(final Form theForm) throws CasmDescriptionException
    {
        SchedulabilityDescriptionForm sd = null;

        if (!theForm.contains(CONSTRAINT_FORM_PARAMETER_NAME))
        {
            throw (new CasmDescriptionException("Schedulability Description form does not contain " + CONSTRAINT_FORM_PARAMETER_NAME + "."));
        }

        String constraint = null;

        try
        {
            constraint = theForm.getStringParameter(CONSTRAINT_FORM_PARAMETER_NAME);
        }
        catch (Rps2LispFormException e)
        {
            throw (new CasmDescriptionException("Could not get constraint: " + e.getMessage()));
        }

        if (GuideStarSchedulabilityDescription.CONSTRAINT.equalsIgnoreCase(constraint))
        {
            sd = new GuideStarSchedulabilityDescriptionForm(theForm);
        }
        else if (AbsoluteOrientSchedulabilityDescription.CONSTRAINT.equalsIgnoreCase(constraint))
        {
            sd = new AbsoluteOrientSchedulabilityDescriptionForm(theForm);
        }
        else
        {
            sd = new SchedulabilityDescriptionForm(theForm);
        }

        return (sd);
    }

    /**
     * Returns a new array of the same length, ordered by the rank in CONSTRAINT_ORDER and then by
     * constraint name; the input array is not changed. Each key is the two-digit rank, or "00" for
     * an unranked constraint, followed by the name, and the TreeSet orders keys as strings. For
     * example, inputs moon-exclusion, sun-exclusion, moon-exclusion and an unranked foo give the
     * keys 02moon-exclusion, 01sun-exclusion, 02moon-exclusion1 and 00foo. The output is therefore
     * foo, then sun-exclusion, then both moon-exclusion entries in input order.
     */
    public static final SchedulabilityDescription[] sort(final SchedulabilityDescription[] theSchedulabilityDescriptions)
    {
        final SchedulabilityDescription[] sorted = new SchedulabilityDescription[theSchedulabilityDescriptions.length];
        final Map<String, SchedulabilityDescription> map =
            new HashMap<String, SchedulabilityDescription>();
        final Set<String> set = new TreeSet<String>();

        for (int i = 0; i < theSchedulabilityDescriptions.length; i += 1)
        {
            final SchedulabilityDescription sd = theSchedulabilityDescriptions[i];
            final String constraint = sd.getConstraint();
            String orderString = (String)CONSTRAINT_ORDER.get(constraint);

            if (orderString == null)
            {
                orderString = "00";
            }
            orderString += constraint;

            // Appends "1" until the key is unused, so each duplicate constraint gets a distinct
            // key that sorts after the earlier one. This keeps the set's size equal to the input
            // length, which the copy loop below depends on.
            while (set.contains(orderString))
            {
                orderString += "1";
            }
            set.add(orderString);
            map.put(orderString, sd);
        }

        final Iterator<String> iterator = set.iterator();

        // Walks the keys in ascending order; each key maps to exactly one description, so the
        // result holds every input once.
        for (int i = 0; i < sorted.length; i += 1)
        {
            sorted[i] = map.get(iterator.next());
        }

        return (sorted);
    }

    public String toString()
    {
        return (fSchedulabilityDescription.toString());
    }

    /**
     * @return the schedulabilityDescription
     */
    protected final SchedulabilityDescription getSchedulabilityDescription()
    {
        return fSchedulabilityDescription;
    }

    /**
     * @param pSchedulabilityDescription the schedulabilityDescription to set
     */
    protected final void setSchedulabilityDescription(SchedulabilityDescription pSchedulabilityDescription)
    {
        fSchedulabilityDescription = pSchedulabilityDescription;
    }

    /**
     * Fills both tables once, at class load. The ranks run from 01 to 30 and are zero-padded so
     * that string order in sort matches numeric order.
     */
    static
    {
        CONSTRAINT_ORDER.put("sun-exclusion", "01");
        CONSTRAINT_ORDER.put("moon-exclusion", "02");
        CONSTRAINT_ORDER.put("target-visibility", "03");
        CONSTRAINT_ORDER.put("guide-star", "04");
        CONSTRAINT_ORDER.put("moss", "05");
        CONSTRAINT_ORDER.put("cvz", "06");
        CONSTRAINT_ORDER.put("dark", "07");
        CONSTRAINT_ORDER.put("at", "08");
        CONSTRAINT_ORDER.put("before", "09");
        CONSTRAINT_ORDER.put("after-abs", "10");
        CONSTRAINT_ORDER.put("phase", "11");
        CONSTRAINT_ORDER.put("absolute-orient", "12");
        CONSTRAINT_ORDER.put("sky-grid-absolute-orient", "13");
        CONSTRAINT_ORDER.put("orient-from-nominal", "14");
        CONSTRAINT_ORDER.put("low-sky-visibility", "15");
        CONSTRAINT_ORDER.put("low-sky-window", "16");
        CONSTRAINT_ORDER.put("low-sky", "17");
        CONSTRAINT_ORDER.put("absolute-roll-restriction", "18");
        CONSTRAINT_ORDER.put("fhst-orb-viewing", "19");
        CONSTRAINT_ORDER.put("orb-viewing", "20");
        CONSTRAINT_ORDER.put("sky-grid-orb-viewing", "21");
        CONSTRAINT_ORDER.put("rel-time-links", "22");
        CONSTRAINT_ORDER.put("orient-from", "23");
        CONSTRAINT_ORDER.put("same-orient", "24");
        CONSTRAINT_ORDER.put("save-offset", "25");
        CONSTRAINT_ORDER.put("use-offset", "26");
        CONSTRAINT_ORDER.put("ephemeris-correction", "27");
        CONSTRAINT_ORDER.put("rel-suitability", "28");
        CONSTRAINT_ORDER.put("abs-suitability", "29");
        CONSTRAINT_ORDER.put("suitability", "30");

        CONSTRAINT_PRINT_NAMES.put("cvz", "CVZ");
        CONSTRAINT_PRINT_NAMES.put("dark", "Shadow");
        CONSTRAINT_PRINT_NAMES.put("at", "Between");
        CONSTRAINT_PRINT_NAMES.put("before", "Before");
        CONSTRAINT_PRINT_NAMES.put("after-abs", "After");
        CONSTRAINT_PRINT_NAMES.put("phase", "Phase");
        CONSTRAINT_PRINT_NAMES.put("absolute-orient", "Absolute Orient");
        CONSTRAINT_PRINT_NAMES.put("sky-grid-absolute-orient", "Absolute Orient");
        CONSTRAINT_PRINT_NAMES.put("orient-from-nominal", "Orient From Nominal");
        CONSTRAINT_PRINT_NAMES.put("sun-exclusion", "Sun");
        CONSTRAINT_PRINT_NAMES.put("moon-exclusion", "Moon");
        CONSTRAINT_PRINT_NAMES.put("target-visibility", getConstraintUrl("Target Visibility", "Target-Visibility.html"));
        CONSTRAINT_PRINT_NAMES.put("absolute-roll-restriction", "Combined Roll Restriction");
        CONSTRAINT_PRINT_NAMES.put("fhst-orb-viewing", getConstraintUrl("Target Visibility", "Target-Visibility.html"));
        CONSTRAINT_PRINT_NAMES.put("orb-viewing", getConstraintUrl("Target Visibility", "Target-Visibility.html"));
        CONSTRAINT_PRINT_NAMES.put("sky-grid-orb-viewing", getConstraintUrl("Target Visibility", "Target-Visibility.html"));
        CONSTRAINT_PRINT_NAMES.put("guide-star", "Guide Stars");
        CONSTRAINT_PRINT_NAMES.put("moss", "Moving Target");
        CONSTRAINT_PRINT_NAMES.put("rel-time-links", "Timing Link");
        CONSTRAINT_PRINT_NAMES.put("orient-from", "Orient From");
        CONSTRAINT_PRINT_NAMES.put("same-orient", "Same Orient");
        CONSTRAINT_PRINT_NAMES.put("rel-suitability", "Relative Windows");
        CONSTRAINT_PRINT_NAMES.put("abs-suitability", "Absolute Windows");
        CONSTRAINT_PRINT_NAMES.put("suitability", "Total Scheduling Windows");
        CONSTRAINT_PRINT_NAMES.put("low-sky-visibility", "Low Sky Visibility");
        CONSTRAINT_PRINT_NAMES.put("low-sky-window", "Low Sky Zodiacal Light");
        CONSTRAINT_PRINT_NAMES.put("low-sky", "Low Sky");
        CONSTRAINT_PRINT_NAMES.put("save-offset", "Save Offset");
        CONSTRAINT_PRINT_NAMES.put("use-offset", "Use Offset");
        CONSTRAINT_PRINT_NAMES.put("ephemeris-correction", "Ephem Correct");
    }
}
