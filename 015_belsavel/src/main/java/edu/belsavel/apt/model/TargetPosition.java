/*
 * Supplies a document element for a target position that writes itself as an element named
 * TargetPosition and shares one icon across all instances. The static block loads that icon once
 * from a bundled GIF, resolving the class through classForName and caching it in
 * targetPositionClass; any exception during loading leaves the icon null.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class TargetPosition extends AbstractTinaDocumentElement {
    
    protected static Icon sIcon = null;
    static Class targetPositionClass;

    static {
        try {
            sIcon = new ImageIcon(((targetPositionClass != null) ? targetPositionClass : (targetPositionClass = classForName("edu.belsavel.apt.model.TargetPosition"))).getResource("/resources/images/TargetPositionIcon.gif"));
        }
        catch (Exception e) {}
    }

    public TargetPosition() {
        super();
    }

    public TargetPosition(Element iElement) {        
        initializeFromDom(iElement);
    }

    public Icon getIcon() {
        return sIcon;
    }

    public Element getDomElement() {
        Element lElement = new Element("TargetPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * <DL>
     * <LH>Description:</LH>
     * <DD>Smallest possible class reference, for use in static initializer.
     * 
     */
    /*package*/ static Class classForName(String iClassName)
    {
        try
        {
            return Class.forName(iClassName);
        }
        catch (ClassNotFoundException e)
        {
            // An Error is thrown rather than an Exception, so the catch of Exception in the static
            // block does not swallow a failed class lookup.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
