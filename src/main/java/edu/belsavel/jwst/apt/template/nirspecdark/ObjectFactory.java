/*
 * JAXB uses this registry for the NIRSpec dark template package. Each create method simply
 * constructs a new object and keeps no shared state.
 */
package edu.belsavel.jwst.apt.template.nirspecdark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


  public ObjectFactory()
  {
  }


  public JaxbExposuresType createJaxbExposuresType()
  {
    return new JaxbExposuresType();
  }


  public JaxbExposureType createJaxbExposureType()
  {
    return new JaxbExposureType();
  }


  public JaxbNirspecDark createJaxbNirspecDark()
  {
    return new JaxbNirspecDark();
  }

}
