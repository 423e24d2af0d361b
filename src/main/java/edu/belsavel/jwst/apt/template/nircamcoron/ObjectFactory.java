package edu.belsavel.jwst.apt.template.nircamcoron;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry to find the classes in the package. A class that is only reachable
 * through the factory methods must have an entry here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircamcoron
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamCoron }
     * 
     */
    public JaxbNircamCoron createJaxbNircamCoron() {
        return new JaxbNircamCoron();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     * 
     */
    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }
    
    /**
     * Create an instance of {@link JaxbFilterConfigType }
     * 
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

}
