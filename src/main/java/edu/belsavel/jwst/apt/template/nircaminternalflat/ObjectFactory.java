package edu.belsavel.jwst.apt.template.nircaminternalflat;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * edu.belsavel.jwst.apt.template.nircaminternalflat package.
 *
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * edu.belsavel.jwst.apt.template.nircaminternalflat
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link JaxbNircamInternalFlat }
	 *
	 */
	public JaxbNircamInternalFlat createJaxbNircamInternalFlat() {
		// Returns an empty root object; every field starts null until it is set or unmarshalled.
		return new JaxbNircamInternalFlat();
	}

	/**
	 * Create an instance of {@link JaxbFiltersType }
	 *
	 */
	public JaxbFiltersType createJaxbFiltersType() {
		// The list inside starts null and is created on first getFilterConfig call.
		return new JaxbFiltersType();
	}

	/**
	 * Create an instance of {@link JaxbFilterConfigType }
	 *
	 */
	public JaxbFilterConfigType createJaxbFilterConfigType() {
		// All five fields start null, so nothing is written for them until they are set.
		return new JaxbFilterConfigType();
	}

}
