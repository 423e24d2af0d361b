package edu.belsavel.jwst.apt.instrument.miri;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the TestPatternType element of the proposal file (miri); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestPatternType", propOrder = {})
public class JaxbTestPatternType {


}
