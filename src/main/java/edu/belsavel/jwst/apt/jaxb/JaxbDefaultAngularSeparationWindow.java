package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Default to apply for targets that do not need AngularSeparation conditions.  This will make them explicitly free of ranges.
 *
 *
 * <p>Java class for DefaultAngularSeparationWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultAngularSeparationWindow")
public class JaxbDefaultAngularSeparationWindow
        extends JaxbAngularSeparationWindow
{


}
