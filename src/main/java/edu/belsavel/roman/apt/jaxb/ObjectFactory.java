/*
 * Hands out new program document objects, one for each call, each made with its class's
 * no-argument constructor. The factory has no fields, so any instance and any order of calls gives
 * the same kind of result.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the program document classes of this package. Its presence also lets a JAXB context
 * be built from the package name. Each method returns a fresh instance with every field unset.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Left empty because the factory has no state to set up before its create methods are called.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method runs new on every call, so two calls never return the same instance. The
     * methods are listed in alphabetical order of the class they build.
     */
    public JaxbCoInvestigator createJaxbCoInvestigator() {
        return new JaxbCoInvestigator();
    }

    public JaxbCycleMap createJaxbCycleMap() {
        return new JaxbCycleMap();
    }

    public JaxbCycleType createJaxbCycleType() {
        return new JaxbCycleType();
    }

    public JaxbEquatorialCoordinates createJaxbEquatorialCoordinates() {
        return new JaxbEquatorialCoordinates();
    }

    public JaxbExecutionPlan createJaxbExecutionPlan() {
        return new JaxbExecutionPlan();
    }

    public JaxbFixedTarget createJaxbFixedTarget() {
        return new JaxbFixedTarget();
    }

    public JaxbHistoryEntry createJaxbHistoryEntry() {
        return new JaxbHistoryEntry();
    }

    public JaxbInvestigatorAddress createJaxbInvestigatorAddress() {
        return new JaxbInvestigatorAddress();
    }

    public JaxbMosaicOffset createJaxbMosaicOffset() {
        return new JaxbMosaicOffset();
    }

    public JaxbMosaicPattern createJaxbMosaicPattern() {
        return new JaxbMosaicPattern();
    }

    public JaxbMosaicPatterns createJaxbMosaicPatterns() {
        return new JaxbMosaicPatterns();
    }

    public JaxbObservation createJaxbObservation() {
        return new JaxbObservation();
    }

    public JaxbPassPlan createJaxbPassPlan() {
        return new JaxbPassPlan();
    }

    public JaxbPassPlans createJaxbPassPlans() {
        return new JaxbPassPlans();
    }

    public JaxbPrincipalInvestigator createJaxbPrincipalInvestigator() {
        return new JaxbPrincipalInvestigator();
    }

    public JaxbProgramHistory createJaxbProgramHistory() {
        return new JaxbProgramHistory();
    }

    public JaxbProgramInformation createJaxbProgramInformation() {
        return new JaxbProgramInformation();
    }

    public JaxbProperties createJaxbProperties() {
        return new JaxbProperties();
    }

    public JaxbProperty createJaxbProperty() {
        return new JaxbProperty();
    }

    public JaxbRegionTarget createJaxbRegionTarget() {
        return new JaxbRegionTarget();
    }

    public JaxbRomanProgram createJaxbRomanProgram() {
        return new JaxbRomanProgram();
    }

    public JaxbSegment createJaxbSegment() {
        return new JaxbSegment();
    }

    public JaxbSurveyPlan createJaxbSurveyPlan() {
        return new JaxbSurveyPlan();
    }

    public JaxbSurveyPlanStep createJaxbSurveyPlanStep() {
        return new JaxbSurveyPlanStep();
    }

    /**
     * A context built from the package name learns its classes from the return types of these
     * methods. A document class with no create method here is left out of that context unless
     * another listed class reaches it.
     */
    public JaxbTargets createJaxbTargets() {
        return new JaxbTargets();
    }

}
