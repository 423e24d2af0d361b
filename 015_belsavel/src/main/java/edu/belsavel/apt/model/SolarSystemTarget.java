/*
 * Models a target described by three level strings, a window and two uncertainty texts, each held
 * as a string property added after the inherited ones. The levels are stored as Level1, Level2 and
 * Level3 attributes and the other three as child elements holding text. initializeFromDom and
 * initializeDomElement use the same names, so a round trip keeps every non-null value. In both
 * directions the parent class handles its part first, and getDomElement wraps the result in a
 * SolarSystemTarget element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

public class SolarSystemTarget extends Target
{
    public final static String XMLNAME = "SolarSystemTarget";
    /**
     * This is loaded once when the class is initialised, with the resource looked up through
     * FixedTarget's class. Any failure is swallowed, so ICON stays null and getIcon then returns
     * null.
     */
    static public ImageIcon ICON = null;
    static
    {
        try
        {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/MovingTargetIcon.gif"));
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * These are the property names. The XML names used for storage differ from them, for example
     * Level1 without the space, and EphemerusUncertainty.
     */
    public final static String LEVEL1 = "Level 1";
    public final static String LEVEL2 = "Level 2";
    public final static String LEVEL3 = "Level 3";

    public final static String WINDOW = "Window";
    public final static String EPHEMUNCERT = "Ephemeris Uncertainty";
    public final static String ACQUNCERT = "Acquisition Uncertainty";

    /**
     * Only Level 1 passes a third constructor argument, true; the other five fields use the
     * two-argument form.
     */
    protected final TinaField fLevel1 = new DefaultTinaField(this, LEVEL1, true);
    protected final TinaField fLevel2 = new DefaultTinaField(this, LEVEL2);
    protected final TinaField fLevel3 = new DefaultTinaField(this, LEVEL3);

    protected final TinaField fWindow = new DefaultTinaField(this, WINDOW);
    protected final TinaField fEphemUncert = new DefaultTinaField(this, EPHEMUNCERT);
    protected final TinaField fAcqUncert = new DefaultTinaField(this, ACQUNCERT);

    /**
     * The constructor appends this array after the inherited properties. It is declared after the
     * six fields so that none of them is still null here.
     */
    protected TinaField[] fSSProperties =
    {
                                           	fLevel1, fLevel2, fLevel3, fWindow, fEphemUncert, fAcqUncert
    };

    public SolarSystemTarget()
    {
        super();
        setProperties(ArrayUtils.addArrays(super.getProperties(), fSSProperties));
    }

    public SolarSystemTarget(org.jdom.Element iElement)
    {
        this();
        // The no-argument constructor runs first so the combined property list exists before any
        // value is read from the element.
        initializeFromDom(iElement);
    }


    public Icon getIcon()
    {
        return ICON;
    }

    public String getLevel1()
    {
        // The stored value is cast to String. The setters only store strings, so the cast holds
        // for values that arrive through them.
        return (String) fLevel1.getValue();
    }

    public void setLevel1(String iLevel1)
    {
        fLevel1.setValue(iLevel1);
    }

    public String getLevel2()
    {
        return (String) fLevel2.getValue();
    }

    public void setLevel2(String iLevel2)
    {
        fLevel2.setValue(iLevel2);
    }

    public String getLevel3()
    {
        return (String) fLevel3.getValue();
    }

    public void setLevel3(String iLevel3)
    {
        fLevel3.setValue(iLevel3);
    }

    public String getWindow()
    {
        return (String) fWindow.getValue();
    }

    public void setWindow(String iWindow)
    {
        fWindow.setValue(iWindow);
    }


    public String getEphemerusUncertainty()
    {
        return (String) fEphemUncert.getValue();
    }

    public void setEphemerusUncertainty(String iEphemerusUncertainty)
    {
        fEphemUncert.setValue(iEphemerusUncertainty);
    }


    public String getAcquisitionUncertainty()
    {
        return (String) fAcqUncert.getValue();
    }

    public void setAcquisitionUncertainty(String iAcquisitionUncertainty)
    {
        fAcqUncert.setValue(iAcquisitionUncertainty);
    }


    public String getTypeName()
    {
        return "Solar System Target";
    }


    public void initializeFromDom(Element iElement)
    {
        super.initializeFromDom(iElement);

        // An absent attribute or child leaves the matching property as it was, so a partial
        // element only overwrites what it contains.
        Attribute lAttribute = iElement.getAttribute("Level1");
        if (lAttribute != null)
        {
            setLevel1(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Level2");
        if (lAttribute != null)
        {
            setLevel2(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Level3");
        if (lAttribute != null)
        {
            setLevel3(lAttribute.getValue());
        }

        Element lElement = iElement.getChild("Window");
        if (lElement != null)
        {
            setWindow(lElement.getText());
        }

        lElement = iElement.getChild("EphemerusUncertainty");
        if (lElement != null)
        {
            setEphemerusUncertainty(lElement.getText());
        }

        lElement = iElement.getChild("AcquisitionUncertainty");
        if (lElement != null)
        {
            setAcquisitionUncertainty(lElement.getText());
        }
    }

    protected void initializeDomElement(Element iElement)
    {
        // Null properties are skipped entirely, so no empty attribute or element is written.
        // Children are added after whatever the parent put on the element.
        super.initializeDomElement(iElement);

        if (getLevel1() != null)
            iElement.setAttribute("Level1", getLevel1());

        if (getLevel2() != null)
            iElement.setAttribute("Level2", getLevel2());

        if (getLevel3() != null)
            iElement.setAttribute("Level3", getLevel3());

        if (getWindow() != null)
        {
            iElement.addContent(new Element("Window").setText(getWindow()));
        }

        if (getEphemerusUncertainty() != null)
        {
            iElement.addContent(new Element("EphemerusUncertainty").setText(getEphemerusUncertainty()));
        }

        if (getAcquisitionUncertainty() != null)
        {
            iElement.addContent(new Element("AcquisitionUncertainty").setText(getAcquisitionUncertainty()));
        }
    }

    public Element getDomElement()
    {
        Element lElement = new Element("SolarSystemTarget");

        initializeDomElement(lElement);

        return lElement;
    }
}
