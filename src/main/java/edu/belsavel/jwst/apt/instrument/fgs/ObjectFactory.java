package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the edu.belsavel.jwst.apt.instrument.fgs package.
 *
 */
@XmlRegistry
public class ObjectFactory {

}
