package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Occultation window used by default.
 *
 *
 * <p>Java class for DefaultOccultationWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultOccultationWindow")
public class JaxbDefaultOccultationWindow
        extends JaxbOccultationWindow
{


}
