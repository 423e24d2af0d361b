package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the edu.belsavel.jwst.apt.instrument.nircam package.
 *
 */
@XmlRegistry
public class ObjectFactory {

}
