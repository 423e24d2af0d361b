/*
 * Empty JAXB registry class for this package, with no factory methods declared.
 */
package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
@SuppressWarnings("all")
public class ObjectFactory { }
