package edu.belsavel.orbitplanner;

import edu.belsavel.util.jdombinding.JdomBinding;

import org.jdom2.Element;

/**
 * This holds a String value in a data store.
 *
 */

public class OpToolDataString implements JdomBinding
{
    public static final String XMLNAME = "OpToolDataString";
    public static final String VALUE = "Value";

    protected String fValue = null;

    /**
     * Create a new empty OpToolDataString.
     *
     */
    public OpToolDataString()
    {
        // All done
    }

    /**
     * Create a new OpToolDataString and set it's value.
     *
     * @param aValue the value to store
     */
    public OpToolDataString(String aValue)
    {
        fValue = aValue;
    }

    public OpToolDataString(Element element)
    {
        initializeFromDom(element);
    }

    public void initializeFromDom(Element element)
    {
        // If the Value child is absent, the value becomes null, matching how a null value is
        // written.
        fValue = element.getChildText(VALUE);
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

        // Value
        if (fValue != null)
        {
          propElem = new Element(VALUE);
          propElem.setText(fValue);
          dom.addContent(propElem);
        }
    }


    public String getValue()
    {
        return fValue;
    }

    public void setValue(String aValue)
    {
        fValue = aValue;
    }

}
