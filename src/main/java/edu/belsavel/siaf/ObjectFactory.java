package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the edu.belsavel.siaf package.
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
     * schema derived classes for package: edu.belsavel.siaf
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SiafEntries }
     * 
     */
    public SiafEntries createSiafEntries() {
        // SiafEntries is the only @XmlRootElement here, so this is the object to marshal or
        // unmarshal as a whole document.
        return new SiafEntries();
    }

    /**
     * Create an instance of {@link SiafEntry }
     * 
     */
    public SiafEntry createSiafEntry() {
        return new SiafEntry();
    }

    /**
     * Create an instance of {@link Angle }
     * 
     */
    public Angle createAngle() {
        return new Angle();
    }

    /**
     * Create an instance of {@link DoubleArray }
     * 
     */
    public DoubleArray createDoubleArray() {
        return new DoubleArray();
    }

}
