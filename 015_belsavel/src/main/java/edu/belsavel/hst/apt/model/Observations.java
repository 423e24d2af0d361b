/*
 * Holds a list of observation children in a document tree and converts it to and from a JDOM
 * element. Reading turns each direct "Observation" child into a Phase1Observation. Writing puts
 * each child's own element under an "Observations" element, in collection order. The single
 * creation action appends a new, empty Phase1Observation. The folder icon is loaded once per
 * class; if that throws, ICON stays null and getIcon returns null.
 */
package edu.belsavel.hst.apt.model;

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

public class Observations extends AbstractTinaDocumentElementCollection {

    // Class data
    public static ImageIcon ICON = null;
    public static final String XMLNAME = "Observations";

    // Static initialization code
    static {
        try {
            ICON = new ImageIcon(Observations.class.getResource("/resources/images/ObservationFolderIcon.gif"));
        } catch (Exception exc) {
            ICON = null;
        }
    } // Static initialization code


    /**
     * Create a new, empty, Observations object.
     */
    public Observations() {
        // Creation actions are set before any children are read, so the action exists even when
        // the collection starts empty.
        super.fCreationActions = new Action[]{
            new AbstractAction("Observation", Phase1Observation.ICON) {
                {
                    putValue(SHORT_DESCRIPTION, "Create a new Observation");
                }


                public void actionPerformed(ActionEvent iEvent) {
                    Phase1Observation lObservation = new Phase1Observation();
                    // Calls addElement on the enclosing Observations instance, so each use of the
                    // action appends one more child.
                    addElement(lObservation);
                }
            }
        };
    }


    public Observations(Element iElement)
    {
        // Runs the no-argument constructor first so the creation action is set up before the
        // children are read.
        this();
        this.initializeFromDom(iElement);
    }


    public Icon getIcon() {
        return ICON;
    }


    // Adds an Observation child for each Observation node in the element.
    public void initializeFromDom(Element iElement) {
        // Lets the base class read its own part of the element before the children are added.
        super.initializeFromDom(iElement);
        // Only direct children named "Observation" are read, in document order; other child
        // elements are skipped without error.
        Iterator lIter = iElement.getChildren(Phase1Observation.XMLNAME).iterator();
        while (lIter.hasNext()) {
            Element lElement = (Element) lIter.next();
            Phase1Observation lObservation = new Phase1Observation(lElement);
            this.addElement(lObservation);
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
        // The base class writes its own content first; the children are then appended after it, in
        // collection order.
        super.initializeDomElement(iElement);
        Enumeration lEnumeration = this.getChildren().elements();
        while (lEnumeration.hasMoreElements())
        {
            TinaDocumentElement lElement = (TinaDocumentElement)lEnumeration.nextElement();
            // Each child writes its own element, so a Phase1Observation comes out as an
            // "Observation" element, which initializeFromDom reads back.
            iElement.addContent(lElement.getDomElement());
        }
    }


    public String toString() {
        return XMLNAME;
    }


} // class Observations
