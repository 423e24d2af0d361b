/*
 * An abstract collection of exposures that also holds a PatternSpecification for subclasses to
 * fill. It writes itself as an element named "Pattern", with its content added by
 * initializeDomElement.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.ExposureCollection;
import edu.belsavel.apt.model.PatternSpecification;

import org.jdom2.Element;

public abstract class Pattern extends ExposureCollection {

    protected PatternSpecification fPatternSpecification;

    public Pattern() {
        super();
    }

    public Pattern(Element iElement)
    {
        // Fills this object from the given element through initializeFromDom.
        this.initializeFromDom(iElement);
    }

    public Element getDomElement()
    {
        // The element name is always "Pattern", whatever subclass is being written.
        Element lElement = new Element("Pattern");
        this.initializeDomElement(lElement);
        return lElement;
    }
}
