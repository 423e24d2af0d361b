package edu.belsavel.util.siaf;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads a SIAF XML file (a &lt;SiafEntries&gt; document) into {@link SiafEntries}. A document that
 * cannot be read gives an IllegalArgumentException.
 */
public class SiafIo {

    public SiafEntries load(InputStream input) {
        try {
            JAXBContext context = JAXBContext.newInstance(edu.belsavel.siaf.SiafEntries.class);
            edu.belsavel.siaf.SiafEntries entries = (edu.belsavel.siaf.SiafEntries) context.createUnmarshaller().unmarshal(input);
            return SiafJaxbMapper.jaxb2SiafEntries(entries);
        } catch (JAXBException e) {
            throw new IllegalArgumentException("Unable to read the SIAF: " + e, e);
        }
    }
}
