/*
 * Both constructors pass 3 to MagnetoSpecification, the second also handing over an XML element to
 * load, and then complete initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class MagnetoLevel3Specification extends MagnetoSpecification {

    /**
     * Constructor
     */
    public MagnetoLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, MagnetoLevel3Specification.class);
    }

    public MagnetoLevel3Specification(final Element pDomElement) {
        super(3, pDomElement);
        Cosi.completeInitialization(this, MagnetoLevel3Specification.class);
    }

}
