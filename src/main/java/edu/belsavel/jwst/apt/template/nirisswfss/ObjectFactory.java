/*
 * JAXB consults this registry when it builds a context for this package. Each create method
 * returns a new instance, and no state is shared between calls.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


  public ObjectFactory()
  {
  }


  public JaxbExposureType createJaxbExposureType()
  {
    return new JaxbExposureType();
  }


  public JaxbNirissWfss createJaxbNirissWfss()
  {
    return new JaxbNirissWfss();
  }


  public JaxbDiExposureType createJaxbDiExposureType()
  {
    return new JaxbDiExposureType();
  }

}
