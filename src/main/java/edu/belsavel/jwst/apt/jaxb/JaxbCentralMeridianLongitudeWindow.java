package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * CentralMeridianLongitudeWindow requests observing whenever the specified meridian is at the center of the object's apparent diameter.
 *
 *
 * <p>Java class for CentralMeridianLongitudeWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CentralMeridianLongitudeWindow")
public class JaxbCentralMeridianLongitudeWindow
        extends JaxbSolarPhaseWindow
{


}
