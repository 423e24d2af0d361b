/*
 * Builds a visit's scheduling windows from an XML element. The constructor first reads the
 * `TotalWindows` child into this object's own window series. It then turns each
 * `ConstraintWindows` element under `ConstraintsWindows` into a separate constraint series,
 * described by its `Name`, its observer requirements and its observatory restrictions. Every
 * series is read the same way: `Window` children, each with a `Start` date in M/d/yy form and a
 * numeric `Value`, followed by an `End` date that sets the latest date. Date-parse and
 * window-order errors are rethrown as `VpEngineException`.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StObservatoryRestrictionDescription;
import edu.belsavel.schedulability.model.StObserverRequirementDescription;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This class provides a mechanism for reading windows from an XML file.
 *
 * It doesn't cross check the visit parameter with anything.
 *
 *
 */
class DefaultVisitWindows extends StDoubleSchedulingWindows implements StVisitSchedulingWindows
{




    ////////////////////////////////////////////////////
    //Member Variables
    ////////////////////////////////////////////////////
    StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
    /**
     * A `Vector` keeps the constraint series in the order the `ConstraintWindows` elements appear.
     */
    Collection<StConstraintSchedulingWindows> fConstraintsWindows = new Vector<StConstraintSchedulingWindows>();
    /**
     * Assigned after both children are parsed and not compared with anything in the XML.
     */
    VpVisit fVisit = null;




    ////////////////////////////////////////////////////
    //Lifecycle
    ////////////////////////////////////////////////////
    public DefaultVisitWindows(Element element, VpVisit visit) throws VpEngineException, StModelException
    {
        super();
        // The element must have both `TotalWindows` and `ConstraintsWindows` children; the total
        // windows are read first and then the constraint windows.
        DefaultVisitWindows.populateWindows(this, element.getChild("TotalWindows"));
        DefaultVisitWindows.populateConstraintsWindows(this, element.getChild("ConstraintsWindows"));
        fVisit = visit;
    }




    ////////////////////////////////////////////////////
    //Business
    ////////////////////////////////////////////////////
    @Override
    public StSchedulabilityAncillaryData[] getAncillaryData()
    {
        // Returns a copy, so callers cannot change the stored array.
        StSchedulabilityAncillaryData[] array = new StSchedulabilityAncillaryData[fAncillaryData.length];
        for (int i = 0; i < fAncillaryData.length; i++) {
            array[i] = fAncillaryData[i];
        }
        return array;
    }
    /**
     * Collects, in document order, the text of each `valuesName` child under the first
     * `elementName` child. That child must exist, and having no values gives an empty collection.
     */
    private static Collection<String> getChildsValuesSet(
            Element element, String elementName, String valuesName)
    {
        Collection<String> collection = new Vector<String>();
        List list = element.getChild(elementName)
                .getChildren(valuesName);


        for (int i = 0; i < list.size(); i++) {
            collection.add(((Element) list.get(i)).getText());
        }
        return collection;
    }

    @Override
    public Collection<StConstraintSchedulingWindows> getConstraintsSchedulingWindows()
    {
        // Returns the live collection rather than a copy.
        return fConstraintsWindows;
    }

    public StVisit getVisit()
    {
        return fVisit;
    }




    ////////////////////////////////////////////////////
    //Stateless
    ////////////////////////////////////////////////////
    private static StConstraintSchedulingWindows makeConstraintWindows(
            Element constraintWindowsElement)
            throws VpEngineException, StModelException
    {

        //obs requires
        Collection<String> requires = getChildsValuesSet(
                constraintWindowsElement, "ObserverRequirements", "ObserverRequirement");
        // Each requirement string becomes one description, in document order.
        Collection<StObserverRequirementDescription> obsRequires = new Vector();
        for (Iterator it = requires.iterator(); it.hasNext();) {
            obsRequires.add(new StObserverRequirementDescription((String) it.next()));
        }
        //obs restricts
        Collection<String> restricts = getChildsValuesSet(
                constraintWindowsElement, "ObservatoryRestrictions", "ObservatoryRestriction");
        // Restriction strings are wrapped the same way as the requirements above.
        Collection<StObservatoryRestrictionDescription> obsRestricts = new Vector();

        for (Iterator it = restricts.iterator(); it.hasNext();) {
            StObservatoryRestrictionDescription descr = new StObservatoryRestrictionDescription((String) it.next());
            obsRestricts.add(descr);
        }

        //name
        StConstraintDescription constraintDescription = null;
        // JDOM returns null when there is no `Name` child, and that null is passed on as the
        // constraint name.
        String name = constraintWindowsElement.getChildText("Name");
        try {
            // A model exception here is turned into an unchecked `IllegalStateException`, so it
            // escapes the method instead of becoming a `VpEngineException`.
            constraintDescription = new StConstraintDescription(name, obsRequires, obsRestricts);
        } catch (StModelException e) {
            System.out.println("This shouldn't happen because the exception is thrown "
                    + "if the requirements and restrictions have illegal values.  "
                    + "But, we are giving legal values, so there should be no problem.");
            e.printStackTrace();
            throw new IllegalStateException("A value was unexpectedly illegal.", e);
        }

        StDoubleConstraintSchedulingWindows constraintWindows = new StDoubleConstraintSchedulingWindows(constraintDescription);
        // A constraint series reads its `Window` children and `End` directly from its own
        // `ConstraintWindows` element.
        DefaultVisitWindows.populateWindows(constraintWindows, constraintWindowsElement);
        return constraintWindows;
    }

    private static void populateConstraintsWindows(
            DefaultVisitWindows visitWindows, Element constraintsWindowsElement)
            throws VpEngineException, StModelException
    {
        // An element with no `ConstraintWindows` children leaves the constraint collection empty.
        List list = constraintsWindowsElement.getChildren("ConstraintWindows");
        for (int i = 0; i < list.size(); i++) {
            StConstraintSchedulingWindows constraintWindows = DefaultVisitWindows.makeConstraintWindows(
                    (Element) list.get(i));
            visitWindows.fConstraintsWindows.add(constraintWindows);
        }
    }

    /*
     * populates the windows, but does not populate the visit.
     */
    private static void populateWindows(StDoubleSchedulingWindows windows, Element element)
            throws VpEngineException
    {
        try {
            List e = element.getChildren("Window");
            // A new formatter is built on each call, so no formatter is shared between calls. The
            // US English locale fixes how the month/day/two-digit-year pattern is read, and
            // `SimpleDateFormat` places a two-digit year within a century window around the time
            // of parsing.
            DateFormat dateFormat = new SimpleDateFormat("M/d/yy", new Locale("en", "US"));
            for (int i = 0; i < e.size(); i++) {
                Element windowElement = (Element) e.get(i);
                // A missing or non-numeric `Value` throws an unchecked exception, which neither
                // catch below handles.
                Double value = Double.valueOf(windowElement.getChildText("Value"));
                // Windows are added in document order, and a start the model rejects surfaces as
                // the "out of order" exception below.
                windows.add(dateFormat.parse(windowElement.getChildText("Start")), value);
            }
            // `End` is read after all windows and sets the series' latest date.
            windows.setLatestDate(dateFormat.parse(element.getChildText("End")));
        } catch (ParseException ex) {
            // Only the parser's message is carried into the new exception.
            throw new VpEngineException("The xml scheduling windows cannot be parsed: "
                    + ex.getMessage());
        } catch (StModelException ex) {
            throw new VpEngineException("The xml scheduling windows dates are out of order: "
                    + ex.getMessage());
        }
    }

    @Override
    public String toString()
    {
        // Each constraint series is appended after the total windows, on its own tab-indented
        // line.
        String string = super.toString();
        for (Iterator it = getConstraintsSchedulingWindows().iterator(); it.hasNext();) {
            string += "\n\t" + (StConstraintSchedulingWindows) it.next();
        }
        return string;
    }


}
