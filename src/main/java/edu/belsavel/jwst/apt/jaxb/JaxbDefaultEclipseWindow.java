package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Eclipse window used by default.
 *
 *
 * <p>Java class for DefaultEclipseWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultEclipseWindow")
public class JaxbDefaultEclipseWindow
        extends JaxbEclipseWindow
{


}
