/*
 * Registry that JAXB reads when a context is built from this package; each method returns a new,
 * empty instance of one imaging-template type.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	public JaxbNirspecImaging createJaxbNirspecImaging()
	{
		final JaxbNirspecImaging data = new JaxbNirspecImaging();
		return data;
	}

	public JaxbExposuresType createJaxbExposuresType()
	{
		final JaxbExposuresType data = new JaxbExposuresType();
		return data;
	}

	public JaxbExposureType createJaxbExposureType()
	{
		final JaxbExposureType data = new JaxbExposureType();
		return data;
	}
}
