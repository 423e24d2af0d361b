/*
 * Builds the scheduling windows for one visit from an XML element. The constructor reads the
 * visit's overall "TotalWindows" into this object, then turns each "ConstraintWindows" entry into
 * a per-constraint windows object stored in fConstraintsWindows. Both parse steps go through the
 * same populateWindows helper, which reads "Window" children and an "End" date. Any parse or model
 * failure becomes a VpEngineException, so no half-built object is returned.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StObservatoryRestrictionDescription;
import edu.belsavel.schedulability.model.StObserverRequirementDescription;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.jdom.Element;

class SampleVisitWindows extends StDoubleSchedulingWindows implements StVisitSchedulingWindows {

    /**
     * Starts empty; getAncillaryData hands out copies of this array, not the array itself.
     */
    StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];

    /**
     * Filled in document order by populateConstraintsWindows during construction; holds
     * StConstraintSchedulingWindows objects.
     */
    Collection fConstraintsWindows = new Vector();

    VpVisit fVisit = null;


    public SampleVisitWindows(Element aDom, VpVisit aVisit) throws VpEngineException
    {
        // The overall windows are parsed into this object itself, since it is also a
        // StDoubleSchedulingWindows.
        Element totalEle = aDom.getChild("TotalWindows");
        populateWindows(this, totalEle);
        Element constraintsEle = aDom.getChild("ConstraintsWindows");
        populateConstraintsWindows(this, constraintsEle);
        // Assigned only after both parses succeed.
        fVisit = aVisit;
        return;
    }
    //
    // This method implements the StSchedulableObject interface.
    //
    public StSchedulabilityAncillaryData[] getAncillaryData()
    {
        // Copying the references keeps callers from replacing entries in the stored array; the
        // element objects themselves are shared.
        StSchedulabilityAncillaryData[] result = new StSchedulabilityAncillaryData[fAncillaryData.length];
        for (int i = 0; i < fAncillaryData.length; i++)
        {
            result[i] = fAncillaryData[i];
        }
        return result;
    }


    /**
     * Returns the text of every childname element under the container child, in document order,
     * with duplicates kept.
     */
    private static Collection getChildsValuesSet(Element ele,
                                                 String container,
                                                 String childname)
    {
        Collection result = new Vector();
        Element cont = ele.getChild(container);
        List children = cont.getChildren(childname);
        for (int i = 0; i < children.size(); i++)
        {
            Element chile = (Element) children.get(i);
            String text = chile.getText();

            result.add(text);
        }
        return result;
    }


    //
    // These two methods implement the StVisitSchedulingWindows interface.
    //
    public Collection getConstraintsSchedulingWindows()
    {
        // Returns the live collection, so changes made by a caller show up in this object.
        return fConstraintsWindows;
    }


    public StVisit getVisit()
    {
        return fVisit;
    }


    /**
     * Wraps each requirement and restriction string in its description type, names the constraint
     * from the "Name" child, then fills the windows from the same element.
     */
    private static StConstraintSchedulingWindows makeConstraintWindows(
            Element cwele) throws VpEngineException
    {
        Collection obsreqstrs = getChildsValuesSet(cwele,
                                                   "ObserverRequirements",
                                                   "ObserverRequirement"
                                                  );
        Collection obsreqs = new Vector();
        Iterator oitr = obsreqstrs.iterator();
        while (oitr.hasNext())
        {
            obsreqs.add(new StObserverRequirementDescription((String) oitr.next()));
        }

        Collection obscestrs = getChildsValuesSet(cwele,
                                                  "ObservatoryRestrictions",
                                                  "ObservatoryRestriction"
                                                 );
        Collection obsces = new Vector();
        Iterator cstritr = obscestrs.iterator();
        while (cstritr.hasNext())
        {
            obsces.add(new StObservatoryRestrictionDescription((String) cstritr.next()));
        }

        StConstraintDescription cdesc = null;
        try
        {
            cdesc = new StConstraintDescription(cwele.getChildText("Name"), obsreqs, obsces);
        }
        catch (StModelException exc)
        {
            // This shouldn't happen because the exception is
            // thrown if the requirements and restrictions have
            // illegal values.  But, we are giving legal values, so
            // there should be no problem.
            System.out.println("This shouldn't happen because the exception is " +
                               "thrown if the requirements and restrictions have " +
                               "illegal values.  But, we are giving legal values, " +
                               "so there should be no problem.");
            exc.printStackTrace();
            // A rejected description fails this parse only.
            throw new VpEngineException("The xml constraint description is illegal: " + exc.getMessage());
        }


        // The windows are read from the same element that supplied the description, so its
        // "Window" and "End" children belong to this constraint.
        SampleConstraintWindows result = new SampleConstraintWindows(cdesc);
        populateWindows(result, cwele);
        return result;
    }


    private static void populateConstraintsWindows(SampleVisitWindows newresult,
                                                   Element cons) throws VpEngineException
    {
        // A failure on any entry stops the loop and propagates out of the constructor.
        List cws = cons.getChildren("ConstraintWindows");
        for (int i = 0; i < cws.size(); i++)
        {
            StConstraintSchedulingWindows cwindows = makeConstraintWindows((Element) cws.get(i));
            newresult.fConstraintsWindows.add(cwindows);
        }
    }


    /**
     * Each "Window" child adds a start date with its numeric value; the element's "End" child then
     * sets the latest date.
     */
    private static void populateWindows(StDoubleSchedulingWindows cwindows,
                                        Element cwele) throws VpEngineException
    {
        try
        {
            List windows = cwele.getChildren("Window");
            // With the pattern "M/d/yy", "3/7/05" parses as March 7 of a two-digit year that
            // SimpleDateFormat places within the century around the current date.
            SimpleDateFormat iso8601Format = new SimpleDateFormat("M/d/yy", new Locale("en", "US"));
            for (int i = 0; i < windows.size(); i++)
            {
                Element win = ((Element) windows.get(i));
                // A malformed "Value" throws NumberFormatException, which neither catch block
                // below converts.
                Double val = new Double(win.getChildText("Value"));
                cwindows.add(iso8601Format.parse(win.getChildText("Start")), val);
            }
            // Set after all windows are added, so "End" closes the last window.
            cwindows.setLatestDate(iso8601Format.parse(cwele.getChildText("End")));
        }
        catch (ParseException exc)
        {
            throw new VpEngineException("The xml scheduling windows cannot be parsed: " + exc.getMessage());
        }
        catch (StModelException exc)
        {
            // StModelException is reported here as dates out of order.
            throw new VpEngineException("The xml scheduling windows dates are out of order: " + exc.getMessage());
        }
    }


    @Override
    public String toString()
    {
        // Example: the base text followed by one "\n\t"-prefixed line per constraint's windows.
        String result = super.toString();
        Iterator itr = getConstraintsSchedulingWindows().iterator();
        while (itr.hasNext())
        {
            result = result + "\n\t" + itr.next();
        }
        return result;
    }

}
