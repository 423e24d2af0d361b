/*
 * Owns one Phase 2 description made with it, passes property changes on as its own, and writes
 * itself as a Questions element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.beans.PropertyChangeEvent;

import org.jdom2.Element;

/**
 * The written documentation of a proposal; it holds the Phase 2 description. Subclasses save the
 * Phase 2 part where their file format keeps it.
 */
public class SupportingDocumentation extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Questions";

    /**
     * Final and made at construction, so getPhase2ProposalDescription always returns the same
     * object.
     */
    protected final Phase2ProposalDescription fPhase2ProposalDescription = new Phase2ProposalDescription();

    public SupportingDocumentation() {
        Cosi.completeInitialization(this, SupportingDocumentation.class);
    }

    public Phase2ProposalDescription getPhase2ProposalDescription() {
        return fPhase2ProposalDescription;
    }

    @Override
    public String getTypeName() {
        return "Description";
    }

    /**
     * Passes a change on with this element as its source.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Listeners of this element receive the change with the same name and values but with this
        // element as its source.
        firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }

    @Override
    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toString() {
        return "Proposal Description";
    }
}
