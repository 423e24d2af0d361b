/*
 * Makes a Date that can be written to and read back from JDOM. getDomElement builds an
 * "OpToolDataDate" element with a "Time" child whose text is the millisecond value.
 * initializeFromDom parses that child back into this date's time.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.util.jdombinding.JdomBinding;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Date;

import org.jdom2.Element;

public class OpToolDataDate extends Date implements JdomBinding
{
    public static final String XMLNAME = "OpToolDataDate";
    public static final String TIME = "Time";

    /**
     * Create a new OpToolDataDate.
     *
     */
    public OpToolDataDate()
    {
    }

    /**
     * Create a new OpToolDataDate with the particular time.
     *
     * @param aTime a time in milliseconds since 1970
     */
    public OpToolDataDate(long aTime)
    {
        super(aTime);
    }

    /**
     * Date's no-argument constructor first sets the current time, so this date keeps that time
     * unless the element holds a parseable Time child.
     */
    public OpToolDataDate(Element element)
    {
        initializeFromDom(element);
    }

    public void initializeFromDom(Element element)
    {
        String propVal;

        // Time
        propVal = element.getChildText(TIME);
        // If the Time child is missing, the time is left as it was. If its text is not a long, an
        // error is logged and the time is also left unchanged.
        if (propVal != null)
        {
            long time;
            try
            {
                time = Long.parseLong(propVal);
                setTime(time);
            }
            catch(NumberFormatException nfe)
            {
                MessageLogger ms = MessageLogger.getInstance();
                ms.writeError(Opms.getSource(), "Invalid Time property in ToolDataDate.initializeFromDom()");
            }
        }
    }

    public Element getDomElement()
    {
        Element dom = new Element(XMLNAME);
        initializeDomElement(dom);
        return dom;
    }

    protected void initializeDomElement(Element dom)
    {
        Element propElem;

        // Time
        propElem = new Element(TIME);
        // Writes the time as plain milliseconds; for example, a time of 1000 becomes a Time child
        // with text "1000".
        propElem.setText(String.valueOf(getTime()));
        dom.addContent(propElem);
    }

}
