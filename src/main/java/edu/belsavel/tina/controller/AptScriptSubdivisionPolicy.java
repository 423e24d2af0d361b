package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Policy used to decide which elements are too large for script generation.
 */
public interface AptScriptSubdivisionPolicy {

    /**
     *  This method decides whether an element is unreasonably large to generate
     *  script for.
     */

    public boolean isVeryLargeElement(TinaDocumentElement element);

}
