package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;

/**
 *
 * This class is the object that stores the 3-tuples of values for
 * instrument, detector, and aperture.  The values are kept as text.
 * It also serves as a unique identifier for aperture names as well.
 */
public class Phase2Entry implements Resourceable {

    private String instrument;
    private String detector;
    private String aperture;


    /**
     * Constructor
     */ 
    public Phase2Entry() 
    {
    }

    /**
     * Constructor
     */ 
    public Phase2Entry(String instrument, String detector, String aperture) 
    {
        this.instrument = instrument;
        this.detector = detector;
        this.aperture = aperture;
    }


    /**
     * getAperture()
     */ 
    public String getAperture() {
        return(aperture);
    }


    /**
     * hashCode()
     */ 
    public int hashCode() 
    {
        // All three fields must be non-null. An entry from the no-argument constructor throws
        // NullPointerException here and in equals until initFromResources runs. Equal entries
        // share all three strings, so they get equal codes.
        return(instrument.hashCode() & detector.hashCode() & aperture.hashCode());
    }


    /**
     * equals()
     */ 
    public boolean equals(Object obj) 
    {
        if (obj == this) {
            return(true);
        }
        if (!(obj instanceof Phase2Entry)) {
            return(false);
        }
        Phase2Entry other = (Phase2Entry)obj;
        return(instrument.equals(other.instrument) &&
               detector.equals(other.detector) &&
               aperture.equals(other.aperture));
    }

    
    /**
     * Initializes the resource from a set of resource information (such
     * as a properties file).
     *
     * @param container is the set of resource data.
     */ 
    public void initFromResources(DataContainer container) {
        // An IllegalArgumentException from the container leaves the field as an empty string. A
        // failed conversion also leaves an empty string, after the trace is printed.
        try {
            instrument = container.getDataValueAsString("Instrument");
        } catch (InvalidTypeConversionException ite) {
            ite.printStackTrace();
            instrument = "";
        } catch (IllegalArgumentException iae) {
            instrument = "";
        }
        try {
            detector = container.getDataValueAsString("Detector");
        } catch (InvalidTypeConversionException ite) {
            ite.printStackTrace();
            detector = "";
        } catch (IllegalArgumentException iae) {
            detector = "";
        }
        try {
            aperture = container.getDataValueAsString("Aperture");
        } catch (InvalidTypeConversionException ite) {
            ite.printStackTrace();
            aperture = "";
        } catch (IllegalArgumentException iae) {
            aperture = "";
        }
    }
    
    /**
     * Called to indicate if a resource prefers to initialize all its data or
     * just on an as needed basis.
     */ 
    public boolean isAutoInitialize() {
        return true;
    }
    
}
