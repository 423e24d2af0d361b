/*
 * Extends a target with a flux list and a comments string, and each change fires a property-change
 * event. Only the comments take part in the XML, as a Comments child of an HSTTarget element.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.TargetSpecification;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.jdom2.Element;

public class HSTTargetSpecification extends TargetSpecification {

    public static final String FLUX = "Flux";
    public static final String COMMENTS = "Comments";

    protected Phase1TargetInformation fPhase1TargetInformation;
    protected List fFlux;
    protected String fComments;

    public HSTTargetSpecification() {
        super();
    }

    public HSTTargetSpecification(Element iElement) {
        initializeFromDom(iElement);
    }

    public List getFlux() {
        return fFlux;
    }

    public void setFlux(List iFlux) {
        // Compares references, so an equal but distinct list still fires; the event carries the
        // old and new values.
        if (fFlux != iFlux) {
            List lFlux = fFlux;
            fFlux = iFlux;
            firePropertyChange(new PropertyChangeEvent(this, FLUX, lFlux, fFlux));
        }
    }

    public String getComments() {
        return fComments;
    }

    public void setNumber(String iComments) {
        // Sets the comments despite its name, with the same reference check and a COMMENTS event.
        if (fComments != iComments) {
            String lComments = fComments;
            fComments = iComments;
            firePropertyChange(new PropertyChangeEvent(this, COMMENTS, lComments, fComments));
        }
    }

    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // A missing Comments child keeps the current value; loading sets the field directly, so no
        // event fires.
        Element lElement = iElement.getChild(COMMENTS);
        if (lElement != null) {
            fComments = lElement.getText();
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        // Nothing is written when there are no comments.
        if (fComments != null) {
            iElement.addContent(new Element(COMMENTS).setText(fComments));
        }
    }

    public Element getDomElement() {
        Element lElement = new Element("HSTTarget");
        initializeDomElement(lElement);
        return lElement;
    }
}
