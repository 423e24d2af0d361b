package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB uses to find the classes in this package when a context is built from the package
 * name; every bound type needs a factory method here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create an instance of {@link JaxbObservationSummary }.
     */
    public JaxbObservationSummary createJaxbObservationSummary() {
        return new JaxbObservationSummary();
    }

    /**
     * Create an instance of {@link JaxbDiagnostic }.
     */
    public JaxbDiagnostic createJaxbDiagnostic() {
        // JaxbDiagnostic and JaxbCoordinatesICRS are reachable through this registry as well as
        // through field references.
        return new JaxbDiagnostic();
    }

    /**
     * Create an instance of {@link JaxbFixedTarget }.
     */
    public JaxbFixedTarget createJaxbFixedTarget() {
        return new JaxbFixedTarget();
    }

    /**
     * Create an instance of {@link JaxbRegionTarget }.
     */
    public JaxbRegionTarget createJaxbRegionTarget() {
        return new JaxbRegionTarget();
    }

    /**
     * Create an instance of {@link JaxbPassPlan }.
     */
    public JaxbPassPlan createJaxbPassPlan() {
        return new JaxbPassPlan();
    }

    /**
     * Create an instance of {@link JaxbObservation }.
     */
    public JaxbObservation createJaxbObservation() {
        return new JaxbObservation();
    }

    /**
     * Create an instance of {@link JaxbCoordinatesICRS }.
     */
    public JaxbCoordinatesICRS createJaxbCoordinatesICRS() {
        return new JaxbCoordinatesICRS();
    }

    /**
     * Create an instance of {@link JaxbProperMotion }.
     */
    public JaxbProperMotion createJaxbProperMotion() {
        return new JaxbProperMotion();
    }

    /**
     * Create an instance of {@link JaxbAbsoluteOrient }.
     */
    public JaxbAbsoluteOrient createJaxbAbsoluteOrient() {
        return new JaxbAbsoluteOrient();
    }

    /**
     * Create an instance of {@link JaxbTimeWindow }.
     */
    public JaxbTimeWindow createJaxbTimeWindow() {
        return new JaxbTimeWindow();
    }
}
