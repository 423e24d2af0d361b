package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the edu.belsavel.jwst.apt.instrument.miri package.
 *
 */
@XmlRegistry
public class ObjectFactory {

}
