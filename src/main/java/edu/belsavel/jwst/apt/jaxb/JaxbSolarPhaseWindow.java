/*
 * Binds SolarPhaseWindow, which adds no fields to its JaxbOrbitalLongitudeWindow parent. Its own
 * XmlType name keeps it distinct from the parent when it is read and written.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarPhaseWindow complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SolarPhaseWindow"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="OrbitalLongitudeWindow"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarPhaseWindow")
@XmlSeeAlso({
    // Brings JaxbCentralMeridianLongitudeWindow into the same JAXB context, so that subtype can be
    // unmarshalled.
    JaxbCentralMeridianLongitudeWindow.class
})
public class JaxbSolarPhaseWindow
    extends JaxbOrbitalLongitudeWindow
{


}
