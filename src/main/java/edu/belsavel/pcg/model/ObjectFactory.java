package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.pcg.model package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.pcg.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PCGParameters }
     * 
     */
    public PCGParameters createPCGParameters() {
        // JAXB finds this class through @XmlRegistry and may call these methods while
        // unmarshalling, so each one must return a new, fresh instance with every field left null.
        return new PCGParameters();
    }

    /**
     * Create an instance of {@link PCGLinkList }
     * 
     */
    public PCGLinkList createPCGLinkList() {
        // Each call returns a separate object; callers must not expect a shared or cached list.
        return new PCGLinkList();
    }

    /**
     * Create an instance of {@link PCGLink }
     * 
     */
    public PCGLink createPCGLink() {
        return new PCGLink();
    }

    /**
     * Create an instance of {@link PCGWindow }
     * 
     */
    public PCGWindow createPCGWindow() {
        return new PCGWindow();
    }

    /**
     * Create an instance of {@link PCGWindowList }
     * 
     */
    public PCGWindowList createPCGWindowList() {
        return new PCGWindowList();
    }

    /**
     * Create an instance of {@link PCGTime }
     * 
     */
    public PCGTime createPCGTime() {
        return new PCGTime();
    }

    /**
     * Create an instance of {@link PCGDuration }
     * 
     */
    public PCGDuration createPCGDuration() {
        return new PCGDuration();
    }

    /**
     * Create an instance of {@link PCGVisitResult }
     * 
     */
    public PCGVisitResult createPCGVisitResult() {
        // Renaming or removing any of these methods changes what JAXB can build from this package,
        // so keep them in step with the model classes.
        return new PCGVisitResult();
    }

    /**
     * Create an instance of {@link PCGAngle }
     * 
     */
    public PCGAngle createPCGAngle() {
        return new PCGAngle();
    }

    /**
     * Create an instance of {@link PCGAbsoluteWindowList }
     * 
     */
    public PCGAbsoluteWindowList createPCGAbsoluteWindowList() {
        return new PCGAbsoluteWindowList();
    }

    /**
     * Create an instance of {@link PCGVisitIDList }
     * 
     */
    public PCGVisitIDList createPCGVisitIDList() {
        return new PCGVisitIDList();
    }

    /**
     * Create an instance of {@link PCGAbsoluteWindow }
     * 
     */
    public PCGAbsoluteWindow createPCGAbsoluteWindow() {
        return new PCGAbsoluteWindow();
    }

    /**
     * Create an instance of {@link PCGVisit }
     * 
     */
    public PCGVisit createPCGVisit() {
        return new PCGVisit();
    }

    /**
     * Create an instance of {@link PCGVisitResultList }
     * 
     */
    public PCGVisitResultList createPCGVisitResultList() {
        return new PCGVisitResultList();
    }

    /**
     * Create an instance of {@link PCGPlanOrient }
     * 
     */
    public PCGPlanOrient createPCGPlanOrient() {
        return new PCGPlanOrient();
    }

    /**
     * Create an instance of {@link PCGOrientRange }
     * 
     */
    public PCGOrientRange createPCGOrientRange() {
        return new PCGOrientRange();
    }

    /**
     * Create an instance of {@link PCGPointingList }
     * 
     */
    public PCGPointingList createPCGPointingList() {
        return new PCGPointingList();
    }

    /**
     * Create an instance of {@link PCGPhase }
     * 
     */
    public PCGPhase createPCGPhase() {
        return new PCGPhase();
    }

    /**
     * Create an instance of {@link PCGVisitList }
     * 
     */
    public PCGVisitList createPCGVisitList() {
        return new PCGVisitList();
    }

    /**
     * Create an instance of {@link PCGPointing }
     * 
     */
    public PCGPointing createPCGPointing() {
        // No method checks its arguments or fills in defaults; an instance created here has every
        // property null until the caller sets it.
        return new PCGPointing();
    }

}
