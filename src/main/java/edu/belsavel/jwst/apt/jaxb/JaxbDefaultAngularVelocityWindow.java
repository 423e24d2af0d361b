package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Angular rate window every moving target observation gets by default.
 *
 *
 * <p>Java class for DefaultAngularVelocityWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultAngularVelocityWindow")
public class JaxbDefaultAngularVelocityWindow
        extends JaxbAngularVelocityWindow
{


}
