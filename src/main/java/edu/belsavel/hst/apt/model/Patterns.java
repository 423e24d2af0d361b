package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class Patterns extends AbstractTinaDocumentElement
{
    //******************************************************************************
    //
    // STATIC FIELDS
    //
    //******************************************************************************

    public static ImageIcon ICON = null;
    static
    {
        try {
            // The resource is loaded through VisitSpecification's class; for an absolute path this
            // finds the same resource.
            ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/PatternFolderIcon.gif"));
        } catch (Exception xcpt) {
            // Caught just to be safe...so not to really throw an exception if the icon is not found.
            //DO NOTHING
        }
    }

    public static final String XMLNAME = "Patterns";
    
    static { FormFactory.registerFormBuilder(Patterns.class, new DefaultHstFormBuilder()); }
    
    //******************************************************************************
    //
    // CONSTRUCTOR
    //
    //******************************************************************************
    public Patterns()
    {
        // CreationAction offers a single action that creates a blank HstPatternSpecification.
        fActions = CreationAction.listOf(
            new CreationAction<HstPatternSpecification>(HstPatternSpecification.class, this, "New Pattern Specification", HstPatternSpecification.ICON,
                                                        "Create a new Pattern Specification") {
                public HstPatternSpecification makeInstance() {
                    return new HstPatternSpecification();
                }
            }
        );
        Cosi.completeInitialization(this, Patterns.class);
    }

    public Patterns(Element domElement)
    {
        // Runs the no-argument constructor first, so actions and Cosi are set up before the DOM is
        // read.
        this();
        initializeFromDom(domElement);
    }

    //******************************************************************************
    //
    // METHODS
    //
    //******************************************************************************
    public Icon getIcon()
    {
        return ICON;
    }

    @SuppressWarnings("unchecked")
    public void initializeFromDom(Element domElement)
    {
        super.initializeFromDom(domElement);

        // Create and add a pattern specification for each element
        for (Element element : (List<Element>)domElement.getChildren("Pattern"))
        {
            HstPatternSpecification newSpec = new HstPatternSpecification(element);
            add(newSpec, true);
        }
    }

    @SuppressWarnings("unchecked")
    protected void initializeDomElement(Element domElement)
    {
        super.initializeDomElement(domElement);
        for (TinaDocumentElement pattern : (List<TinaDocumentElement>) (List) getChildren(ALL))
        {
            domElement.addContent(pattern.getDomElement());
        }
    }

    /**
     * Return a JDOM Element which represents in XML format all the data
     * stored in this model.  Since each element in this model fully
     * implements this method, this element alone accomplishes it.
     */
    public Element getDomElement()
    {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    /**
     * Turns the warn on edit property on the pattern specifications on or off.
     * 
     * @param enabled is warn on edit enabled or not
     */
    @SuppressWarnings("unchecked")
    public void setWarnOnEditEnabled(boolean enabled)
    {
        for (HstPatternSpecification pattern : (List<HstPatternSpecification>) (List) getChildren()) {
            pattern.setWarnOnEditEnabled(enabled);
        }
    }

    /**
     * Return a String which represents these <code>Patterns</code>.
     */
    public String toString()
    {
        return "Patterns";
    }
    
    
    /**
     * Sets the numbers of the contained children. Children without a number
     * get sequential numbers after the highest used one, capped at 999.
     *
     * @param startingNumber the number value specified for the first object to number within the document tree rooted at this item.
     * @return the number value left unused after all objects have their numbers set
     */
    @SuppressWarnings("unchecked")
    public int setIndexNumber(int startingNumber)
    {
        // Both index fields start at startingNumber; only fIndexNumber advances below.
        fIndexNumber      = startingNumber;
        fFinalIndexNumber = startingNumber;
        
        int usedNumber = 0;
        Vector unnumberedChildren = new Vector();
        
        List<HstPatternSpecification> children = (List<HstPatternSpecification>) (List) getChildren();
        for (HstPatternSpecification currentChild : children) {
            Integer currentNumber = currentChild.getNumber();
            if (currentNumber == null) {
                unnumberedChildren.add(currentChild);
            } else {            
                // Existing numbers are kept even if they repeat or go over 999; only unnumbered
                // children get new numbers.
                usedNumber = Math.max(currentNumber.intValue(), usedNumber);
            }
        }
        
        // Go back thru only the unnumbered children and assign numbers sequentially.
        for (Iterator iterator = unnumberedChildren.iterator(); iterator.hasNext(); ) {             
            // Get the max used number and increment
            usedNumber++;
            
            // Enforce the max number
            usedNumber = Math.min(999, usedNumber);
            
            // Numbers continue after the highest existing one. With 3 and 7 in use, two new
            // patterns get 8 and 9. At the cap, several patterns can all get 999.
            HstPatternSpecification currentChild = (HstPatternSpecification)iterator.next();
            currentChild.setNumber(new Integer(usedNumber));
        }
        
        
        // Even if no children are to be numbered, one number is consumed by this object.
        fIndexNumber++;
        
        // Returns startingNumber + 1 whatever the children are, because pattern numbers are kept
        // separate from the document-wide index sequence.
        return fIndexNumber;
    }
    
    public String getTypeName() {
        return null;
    }
}
