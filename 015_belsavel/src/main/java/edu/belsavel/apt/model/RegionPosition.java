/*
 * Extends the inherited position with a radius, adding the radius to the inherited property list
 * and reading or writing it as a Radius attribute on a RegionPosition XML element. Building from
 * an element first sets up the combined property list. The parent then reads its part before the
 * radius is read.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.ConstrainedFloat;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Attribute;
import org.jdom.Element;

public class RegionPosition extends EquatorialPosition
{
    public static final String RADIUS = "Radius";
    public static final String CONTACT = "Contact";
    public final ConstrainedFloat RADIUSF = new ConstrainedFloat(this, RADIUS);

    /**
     * This must stay declared after RADIUSF, because instance initializers run in textual order
     * and an earlier declaration would capture null.
     */
    protected TinaField[] fRegionProperties =
                                              {
                                            	  RADIUSF
                                              };


    public RegionPosition()
    {
        setProperties(ArrayUtils.addArrays(super.getProperties(), fRegionProperties));
    }

    public RegionPosition(org.jdom.Element iElement)
    {
        this();
        initializeFromDom(iElement);
    }


    public Float getRadius()
    {
        return (Float)getNamedProperty(RADIUSF);
    }

    public void setRadius(float iRadius)
    {
        setNamedProperty(RADIUSF, new Float(iRadius));
    }


    public void initializeFromDom(org.jdom.Element iElement)
    {
        super.initializeFromDom(iElement);

        // A missing attribute leaves the radius unset. An unparsable one is printed and also
        // leaves it unchanged, since setRadius is never reached.
        Attribute lAttribute = iElement.getAttribute(RADIUS);
        if (lAttribute != null)
            try
            {
                setRadius(lAttribute.getFloatValue());
            }
            catch (org.jdom.DataConversionException ex)
            {
                ex.printStackTrace();
            }
    }

    protected void initializeDomElement(org.jdom.Element iElement)
    {
        super.initializeDomElement(iElement);

        if (getRadius() != null)
            iElement.setAttribute(RADIUS, getRadius().toString());
    }


    public org.jdom.Element getDomElement()
    {
        Element lElement = new Element("RegionPosition");

        initializeDomElement(lElement);

        return lElement;
    }


    public String toString()
    {
        return "Region Position";
    }
}
