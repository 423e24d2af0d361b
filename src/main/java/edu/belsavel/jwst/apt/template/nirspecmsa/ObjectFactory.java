/*
 * Gives JAXB a registry of this package's binding classes, with one no-argument create method per
 * type. When a context is built from the package, JAXB finds this factory and learns the classes
 * from the return types of the create methods. No method holds state or sets a field, so each
 * returned object has only the defaults its own class gives it.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This marker lets JAXB treat the class as a registry of factory methods rather than as a bound
 * type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * A public no-argument constructor lets JAXB create the factory itself.
     */
    public ObjectFactory() {
    }

    /**
     * Each call returns a new instance, so two calls never share an object and nothing is cached.
     */
    public JaxbPlanGroupType createJaxbPlanGroupType() {
        return new JaxbPlanGroupType();
    }

    public JaxbColumnAssignmentType createJaxbColumnAssignmentType() {
        return new JaxbColumnAssignmentType();
    }

    public JaxbMsaConstraint createJaxbMsaConstraint() {
        return new JaxbMsaConstraint();
    }

    public JaxbCatalogType createJaxbCatalogType() {
        return new JaxbCatalogType();
    }

    public JaxbContaminationRuleType createJaxbContaminationRuleType() {
        return new JaxbContaminationRuleType();
    }

    public JaxbSlitletType createJaxbSlitletType() {
        return new JaxbSlitletType();
    }

    public JaxbScriptedFilter createJaxbScriptedFilter() {
        return new JaxbScriptedFilter();
    }

    public JaxbCatalogsType createJaxbCatalogsType() {
        return new JaxbCatalogsType();
    }

    public JaxbRedshiftFilter createJaxbRedshiftFilter() {
        return new JaxbRedshiftFilter();
    }

    /**
     * Every method has this same shape, so adding a type means adding one more method like it.
     */
    public JaxbAllFilter createJaxbAllFilter() {
        return new JaxbAllFilter();
    }

    public JaxbStatType createJaxbStatType() {
        return new JaxbStatType();
    }

    public JaxbLabelFilter createJaxbLabelFilter() {
        return new JaxbLabelFilter();
    }

    public JaxbPlannerSourceType createJaxbPlannerSourceType() {
        return new JaxbPlannerSourceType();
    }

    public JaxbMsaShutterConfigurationMetaDataType createJaxbMsaShutterConfigurationMetaDataType() {
        return new JaxbMsaShutterConfigurationMetaDataType();
    }

    public JaxbNumberFilter createJaxbNumberFilter() {
        return new JaxbNumberFilter();
    }

    public JaxbPlanRuleType createJaxbPlanRuleType() {
        return new JaxbPlanRuleType();
    }

    public JaxbSizeFilter createJaxbSizeFilter() {
        return new JaxbSizeFilter();
    }

    public JaxbSourceImportFileType createJaxbSourceImportFileType() {
        return new JaxbSourceImportFileType();
    }

    public JaxbMsaObservationGroupType createJaxbMsaObservationGroupType() {
        return new JaxbMsaObservationGroupType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    public JaxbMagnitudeFilter createJaxbMagnitudeFilter() {
        return new JaxbMagnitudeFilter();
    }

    public JaxbConfigurationType createJaxbConfigurationType() {
        return new JaxbConfigurationType();
    }

    public JaxbPlannerCandidateSetType createJaxbPlannerCandidateSetType() {
        return new JaxbPlannerCandidateSetType();
    }

    /**
     * A new termination rule has id 0, and its limits and name are null until they are set.
     */
    public JaxbTerminationRuleType createJaxbTerminationRuleType() {
        return new JaxbTerminationRuleType();
    }

    public JaxbOrientRangeType createJaxbOrientRangeType() {
        return new JaxbOrientRangeType();
    }

    public JaxbPlanType createJaxbPlanType() {
        return new JaxbPlanType();
    }

    public JaxbSourcePreferenceRuleType createJaxbSourcePreferenceRuleType() {
        return new JaxbSourcePreferenceRuleType();
    }

    public JaxbBackgroundDefinitionType createJaxbBackgroundDefinitionType() {
        return new JaxbBackgroundDefinitionType();
    }

    public JaxbSubCatalog createJaxbSubCatalog() {
        return new JaxbSubCatalog();
    }

    public JaxbSimplePlannerType createJaxbSimplePlannerType() {
        return new JaxbSimplePlannerType();
    }

    public JaxbSmartCandidateSet createJaxbSmartCandidateSet() {
        return new JaxbSmartCandidateSet();
    }

    public JaxbMsaShutterConfigurationType createJaxbMsaShutterConfigurationType() {
        return new JaxbMsaShutterConfigurationType();
    }

    public JaxbSetupType createJaxbSetupType() {
        return new JaxbSetupType();
    }

    public JaxbCustomCandidateSet createJaxbCustomCandidateSet() {
        return new JaxbCustomCandidateSet();
    }

    public JaxbObservationRuleType createJaxbObservationRuleType() {
        return new JaxbObservationRuleType();
    }

    public JaxbSpatialPreferenceRuleType createJaxbSpatialPreferenceRuleType() {
        return new JaxbSpatialPreferenceRuleType();
    }

    public JaxbTargetSetRuleType createJaxbTargetSetRuleType() {
        return new JaxbTargetSetRuleType();
    }

    public JaxbPlannerType createJaxbPlannerType() {
        return new JaxbPlannerType();
    }

    /**
     * A class added to this package reaches a package-based context through a create method here
     * or through a reference from a class already registered.
     */
    public JaxbSourceImportType createJaxbSourceImportType() {
        return new JaxbSourceImportType();
    }

}
