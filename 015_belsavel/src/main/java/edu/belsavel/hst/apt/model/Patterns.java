/*
 * Holds the proposal's pattern specifications as one collection and converts it to and from a JDOM
 * element. Reading turns each direct child named "Pattern" into a PatternSpecification. Writing
 * appends each child's own element under a "Patterns" element, in collection order. The creation
 * action appends a new, empty PatternSpecification. PatternChooser listens to this collection to
 * keep its list of choices current.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class Patterns extends AbstractTinaDocumentElementCollection {

    // Class data
    public static ImageIcon ICON = null;
    public static final String XMLNAME = "Patterns";

    // Static initialization code
    static {
        try {
            // If loading the icon throws, ICON is set to null, and getIcon then returns null.
            ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/PatternFolderIcon.gif"));
        } catch (Exception exc) {
            ICON = null;
        }
    } // Static initialization code


    /**
     * Create a new, empty, Patterns object.
     */
    public Patterns() {
        // Creation actions are set in the constructor, so the element-reading constructor has them
        // too.
        super.fCreationActions = new Action[]{
            new AbstractAction("Pattern", PatternSpecification.ICON) {
                {
                    putValue(SHORT_DESCRIPTION, "Create a new Pattern");
                }


                public void actionPerformed(ActionEvent iEvent) {
                    PatternSpecification lPattern = new PatternSpecification();
                    // Calls addElement on the enclosing Patterns instance; each use appends one
                    // pattern.
                    addElement(lPattern);
                }
            }
        };
    }


    public Patterns(Element iElement)
    {
        // The no-argument constructor runs first so the creation action exists before the children
        // are read.
        this();
        this.initializeFromDom(iElement);
    }


    public Icon getIcon() {
        return ICON;
    }


    // Adds a Pattern child for each Pattern node in the element.
    public void initializeFromDom(Element iElement) {
        // The base class reads its own part first; each pattern is then added after it, in
        // document order.
        super.initializeFromDom(iElement);
        // Reads children named "Pattern", not the collection's own name "Patterns"; children with
        // any other name are skipped.
        Iterator lIter = iElement.getChildren("Pattern").iterator();
        while (lIter.hasNext()) {
            Element lElement = (Element) lIter.next();
            PatternSpecification lPattern = new PatternSpecification(lElement);
            this.addElement(lPattern);
        }
    }


    public Element getDomElement()
    {
        Element lElement = new Element(XMLNAME);
        this.initializeDomElement(lElement);
        return lElement;
    }


    protected void initializeDomElement(Element iElement)
    {
        // The base class writes its own content before the patterns are appended.
        super.initializeDomElement(iElement);
        Enumeration lEnumeration = this.getChildren().elements();
        while (lEnumeration.hasMoreElements())
        {
            TinaDocumentElement lElement = (TinaDocumentElement)lEnumeration.nextElement();
            // Each pattern writes its own element, so the result reads back correctly only if
            // PatternSpecification writes elements named "Pattern".
            iElement.addContent(lElement.getDomElement());
        }
    }


    public String toString() {
        return XMLNAME;
    }


} // class Patterns
