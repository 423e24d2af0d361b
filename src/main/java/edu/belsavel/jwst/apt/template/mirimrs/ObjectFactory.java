package edu.belsavel.jwst.apt.template.mirimrs;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.mirimrs package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * edu.belsavel.jwst.apt.template.mirimrs
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link JaxbMiriMRS }
	 *
	 */
	public JaxbMiriMRS createJaxbMiriMRS() {
		// The new instance starts with all nine properties null.
		return new JaxbMiriMRS();
	}

}
