/*
 * Both constructors pass 2 to MagnetoSpecification, the second also handing over an XML element to
 * load, and then complete initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class MagnetoLevel2Specification extends MagnetoSpecification {

    /**
     * Constructor
     */
    public MagnetoLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, MagnetoLevel2Specification.class);
    }

    public MagnetoLevel2Specification(final Element pDomElement) {
        super(2, pDomElement);
        Cosi.completeInitialization(this, MagnetoLevel2Specification.class);
    }

}
