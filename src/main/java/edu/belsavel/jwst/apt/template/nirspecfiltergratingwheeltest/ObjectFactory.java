/*
 * JAXB uses this registry to create the wheel test root object for this package.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


  public ObjectFactory()
  {
  }


  public JaxbNirspecFilterGratingWheelTest createJaxbNirspecFilterGratingWheelTest()
  {
    return new JaxbNirspecFilterGratingWheelTest();
  }

}
