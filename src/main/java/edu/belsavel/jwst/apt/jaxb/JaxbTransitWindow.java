/*
 * Binds the TransitWindow XML type, declaring no fields beyond those of JaxbOccultationWindow.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransitWindow")
public class JaxbTransitWindow extends JaxbOccultationWindow {

}
