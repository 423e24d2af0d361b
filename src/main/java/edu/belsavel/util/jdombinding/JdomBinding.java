/*
 * Contract for objects read from, and turned back into, a JDOM element.
 */
package edu.belsavel.util.jdombinding;

import org.jdom2.Element;

public interface JdomBinding
    {
    public void initializeFromDom(Element e);
    public Element getDomElement();
    }
