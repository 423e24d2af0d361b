package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the edu.belsavel.jwst.apt.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.jaxb
     *
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link JaxbAngularSeparationWindow }
     *
     */
    public JaxbAngularSeparationWindow createJaxbAngularSeparationWindow()
    {
        // Each factory method returns a fresh instance with every field unset, and list-valued
        // fields stay null until their getters run.
        return new JaxbAngularSeparationWindow();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType }
     *
     */
    public JaxbSpecialRequirementsType createJaxbSpecialRequirementsType()
    {
        return new JaxbSpecialRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.Offset }
     *
     */
    public JaxbSpecialRequirementsType.Offset createJaxbSpecialRequirementsTypeOffset()
    {
        // The nested Offset class is built through its enclosing type's name, so the factory can
        // build it without a parent instance.
        return new JaxbSpecialRequirementsType.Offset();
    }

    /**
     * Create an instance of {@link JaxbCalibrationTargetType }
     *
     */
    public JaxbCalibrationTargetType createJaxbCalibrationTargetType()
    {
        return new JaxbCalibrationTargetType();
    }

    /**
     * Create an instance of {@link JaxbJwstReferenceStarType }
     *
     */
    public JaxbJwstReferenceStarType createJaxbJwstReferenceStarType()
    {
        return new JaxbJwstReferenceStarType();
    }

    /**
     * Create an instance of {@link JaxbExtClusterTargetType }
     *
     */
    public JaxbExtClusterTargetType createJaxbExtClusterTargetType()
    {
        return new JaxbExtClusterTargetType();
    }

    /**
     * Create an instance of {@link JaxbRadialVelocityWindow }
     *
     */
    public JaxbRadialVelocityWindow createJaxbRadialVelocityWindow()
    {
        return new JaxbRadialVelocityWindow();
    }

    /**
     * Create an instance of {@link JaxbObservingWindowSpecType }
     *
     */
    public JaxbObservingWindowSpecType createJaxbObservingWindowSpecType()
    {
        return new JaxbObservingWindowSpecType();
    }

    /**
     * Create an instance of {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType createJaxbSimpleSRType()
    {
        // The instance is returned with no fields filled in, so required XML content must be set
        // before marshalling.
        return new JaxbSimpleSRType();
    }

    /**
     * Create an instance of {@link JaxbExtMediumTargetType }
     *
     */
    public JaxbExtMediumTargetType createJaxbExtMediumTargetType()
    {
        return new JaxbExtMediumTargetType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPositionAngleType }
     *
     */
    public JaxbSolarSystemTargetPositionAngleType createJaxbSolarSystemTargetPositionAngleType()
    {
        return new JaxbSolarSystemTargetPositionAngleType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetType }
     *
     */
    public JaxbSolarSystemTargetType createJaxbSolarSystemTargetType()
    {
        return new JaxbSolarSystemTargetType();
    }

    /**
     * Create an instance of {@link JaxbDataRequestsType }
     *
     */
    public JaxbDataRequestsType createJaxbDataRequestsType()
    {
        return new JaxbDataRequestsType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPositionAngleTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetPositionAngleTypeLevel2 createJaxbSolarSystemTargetPositionAngleTypeLevel2()
    {
        // The Level2 and Level3 variants are separate bound classes, and each needs its own
        // factory entry for the context to recognise it.
        return new JaxbSolarSystemTargetPositionAngleTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbBetweenType }
     *
     */
    public JaxbBetweenType createJaxbBetweenType()
    {
        return new JaxbBetweenType();
    }

    /**
     * Create an instance of {@link JaxbTargets }
     *
     */
    public JaxbTargets createJaxbTargets()
    {
        // A new Targets container is returned with no targets, and any list it holds is created
        // lazily by its getter.
        return new JaxbTargets();
    }

    /**
     * Create an instance of {@link JaxbExtStarTargetType }
     *
     */
    public JaxbExtStarTargetType createJaxbExtStarTargetType()
    {
        return new JaxbExtStarTargetType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPCentricType }
     *
     */
    public JaxbSolarSystemTargetPCentricType createJaxbSolarSystemTargetPCentricType()
    {
        return new JaxbSolarSystemTargetPCentricType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPGraphicTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetPGraphicTypeLevel3 createJaxbSolarSystemTargetPGraphicTypeLevel3()
    {
        return new JaxbSolarSystemTargetPGraphicTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetMagnetoTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetMagnetoTypeLevel3 createJaxbSolarSystemTargetMagnetoTypeLevel3()
    {
        return new JaxbSolarSystemTargetMagnetoTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbGenericTargetType }
     *
     */
    public JaxbGenericTargetType createJaxbGenericTargetType()
    {
        return new JaxbGenericTargetType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetSatelliteTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetSatelliteTypeLevel3 createJaxbSolarSystemTargetSatelliteTypeLevel3()
    {
        return new JaxbSolarSystemTargetSatelliteTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParameterType }
     *
     */
    public JaxbLimitedAccessParameterType createJaxbLimitedAccessParameterType()
    {
        // Limited access parameter types are created empty, and values are assigned by the caller
        // after construction.
        return new JaxbLimitedAccessParameterType();
    }

    /**
     * Create an instance of {@link JaxbNASAType }
     *
     */
    public JaxbNASAType createJaxbNASAType()
    {
        return new JaxbNASAType();
    }

    /**
     * Create an instance of {@link JaxbTargetDescriptionType }
     *
     */
    public JaxbTargetDescriptionType createJaxbTargetDescriptionType()
    {
        return new JaxbTargetDescriptionType();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParameters }
     *
     */
    public JaxbLimitedAccessParameters createJaxbLimitedAccessParameters()
    {
        // This container class is distinct from JaxbLimitedAccessParametersType, which has its own
        // factory method further down.
        return new JaxbLimitedAccessParameters();
    }

    /**
     * Create an instance of {@link JaxbSameOrientRequirementType }
     *
     */
    public JaxbSameOrientRequirementType createJaxbSameOrientRequirementType()
    {
        return new JaxbSameOrientRequirementType();
    }

    /**
     * Create an instance of {@link JaxbOrientFromRequirementType }
     *
     */
    public JaxbOrientFromRequirementType createJaxbOrientFromRequirementType()
    {
        return new JaxbOrientFromRequirementType();
    }

    /**
     * Create an instance of {@link JaxbEclipseWindow }
     *
     */
    public JaxbEclipseWindow createJaxbEclipseWindow()
    {
        return new JaxbEclipseWindow();
    }

    /**
     * Create an instance of {@link JaxbRequestedTimeType }
     *
     */
    public JaxbRequestedTimeType createJaxbRequestedTimeType()
    {
        return new JaxbRequestedTimeType();
    }

    /**
     * Create an instance of {@link JaxbOffsetCoordinatesType }
     *
     */
    public JaxbOffsetCoordinatesType createJaxbOffsetCoordinatesType()
    {
        return new JaxbOffsetCoordinatesType();
    }

    /**
     * Create an instance of {@link JaxbENGType }
     *
     */
    public JaxbENGType createJaxbENGType()
    {
        return new JaxbENGType();
    }

    /**
     * Create an instance of {@link JaxbFluxesType }
     *
     */
    public JaxbFluxesType createJaxbFluxesType()
    {
        return new JaxbFluxesType();
    }

    /**
     * Create an instance of {@link JaxbTransitWindow }
     *
     */
    public JaxbTransitWindow createJaxbTransitWindow()
    {
        return new JaxbTransitWindow();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetTorusTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetTorusTypeLevel3 createJaxbSolarSystemTargetTorusTypeLevel3()
    {
        return new JaxbSolarSystemTargetTorusTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetMagnetoType }
     *
     */
    public JaxbSolarSystemTargetMagnetoType createJaxbSolarSystemTargetMagnetoType()
    {
        return new JaxbSolarSystemTargetMagnetoType();
    }

    /**
     * Create an instance of {@link JaxbAngularVelocityWindow }
     *
     */
    public JaxbAngularVelocityWindow createJaxbAngularVelocityWindow()
    {
        return new JaxbAngularVelocityWindow();
    }

    /**
     * Create an instance of {@link JaxbDecOffsetType }
     *
     */
    public JaxbDecOffsetType createJaxbDecOffsetType()
    {
        return new JaxbDecOffsetType();
    }

    /**
     * Create an instance of {@link JaxbJwstProposal }
     *
     */
    public JaxbJwstProposal createJaxbJwstProposal()
    {
        // The root proposal object is returned empty, and nested content is attached through its
        // own accessors after creation.
        return new JaxbJwstProposal();
    }

    /**
     * Create an instance of {@link JaxbToolDataType }
     *
     */
    public JaxbToolDataType createJaxbToolDataType()
    {
        return new JaxbToolDataType();
    }

    /**
     * Create an instance of {@link JaxbCoordinatedObservationType }
     *
     */
    public JaxbCoordinatedObservationType createJaxbCoordinatedObservationType()
    {
        return new JaxbCoordinatedObservationType();
    }

    /**
     * Create an instance of {@link JaxbOffsetTargetType }
     *
     */
    public JaxbOffsetTargetType createJaxbOffsetTargetType()
    {
        return new JaxbOffsetTargetType();
    }

    /**
     * Create an instance of {@link JaxbOnHoldForRequirementType }
     *
     */
    public JaxbOnHoldForRequirementType createJaxbOnHoldForRequirementType()
    {
        return new JaxbOnHoldForRequirementType();
    }

    /**
     * Create an instance of {@link JaxbStarTargetType }
     *
     */
    public JaxbStarTargetType createJaxbStarTargetType()
    {
        return new JaxbStarTargetType();
    }

    /**
     * Create an instance of {@link JaxbLevel1CometType }
     *
     */
    public JaxbLevel1CometType createJaxbLevel1CometType()
    {
        return new JaxbLevel1CometType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemStandardTargetLevel2 }
     *
     */
    public JaxbSolarSystemStandardTargetLevel2 createJaxbSolarSystemStandardTargetLevel2()
    {
        return new JaxbSolarSystemStandardTargetLevel2();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetSatelliteType }
     *
     */
    public JaxbSolarSystemTargetSatelliteType createJaxbSolarSystemTargetSatelliteType()
    {
        return new JaxbSolarSystemTargetSatelliteType();
    }

    /**
     * Create an instance of {@link JaxbHistoryEntryType }
     *
     */
    public JaxbHistoryEntryType createJaxbHistoryEntryType()
    {
        return new JaxbHistoryEntryType();
    }

    /**
     * Create an instance of {@link JaxbFluxType }
     *
     */
    public JaxbFluxType createJaxbFluxType()
    {
        return new JaxbFluxType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPGraphicType }
     *
     */
    public JaxbSolarSystemTargetPGraphicType createJaxbSolarSystemTargetPGraphicType()
    {
        return new JaxbSolarSystemTargetPGraphicType();
    }

    /**
     * Create an instance of {@link JaxbGTOType }
     *
     */
    public JaxbGTOType createJaxbGTOType()
    {
        return new JaxbGTOType();
    }

    /**
     * Create an instance of {@link JaxbTemplateType }
     *
     */
    public JaxbTemplateType createJaxbTemplateType()
    {
        return new JaxbTemplateType();
    }

    /**
     * Create an instance of {@link JaxbLevel1AsteroidType }
     *
     */
    public JaxbLevel1AsteroidType createJaxbLevel1AsteroidType()
    {
        return new JaxbLevel1AsteroidType();
    }

    /**
     * Create an instance of {@link JaxbAfterObsRequirementType }
     *
     */
    public JaxbAfterObsRequirementType createJaxbAfterObsRequirementType()
    {
        return new JaxbAfterObsRequirementType();
    }

    /**
     * Create an instance of {@link JaxbStellarClusterTargetType }
     *
     */
    public JaxbStellarClusterTargetType createJaxbStellarClusterTargetType()
    {
        return new JaxbStellarClusterTargetType();
    }

    /**
     * Create an instance of {@link JaxbBackgroundNoiseType }
     *
     */
    public JaxbBackgroundNoiseType createJaxbBackgroundNoiseType()
    {
        return new JaxbBackgroundNoiseType();
    }

    /**
     * Create an instance of {@link JaxbGuideStarIDType }
     *
     */
    public JaxbGuideStarIDType createJaxbGuideStarIDType()
    {
        return new JaxbGuideStarIDType();
    }

    /**
     * Create an instance of {@link JaxbDecUncertaintyType }
     *
     */
    public JaxbDecUncertaintyType createJaxbDecUncertaintyType()
    {
        return new JaxbDecUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbOffsetRequirementTypeNOTUSED }
     *
     */
    public JaxbOffsetRequirementTypeNOTUSED createJaxbOffsetRequirementTypeNOTUSED()
    {
        // The factory still returns this class, so it must stay as long as the registry lists it.
        return new JaxbOffsetRequirementTypeNOTUSED();
    }

    /**
     * Create an instance of {@link JaxbOccultationWindow }
     *
     */
    public JaxbOccultationWindow createJaxbOccultationWindow()
    {
        return new JaxbOccultationWindow();
    }

    /**
     * Create an instance of {@link JaxbClusterOfGalaxiesTargetType }
     *
     */
    public JaxbClusterOfGalaxiesTargetType createJaxbClusterOfGalaxiesTargetType()
    {
        return new JaxbClusterOfGalaxiesTargetType();
    }

    /**
     * Create an instance of {@link JaxbToolValueType }
     *
     */
    public JaxbToolValueType createJaxbToolValueType()
    {
        return new JaxbToolValueType();
    }

    /**
     * Create an instance of {@link JaxbRAUncertaintyType }
     *
     */
    public JaxbRAUncertaintyType createJaxbRAUncertaintyType()
    {
        return new JaxbRAUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbCALType }
     *
     */
    public JaxbCALType createJaxbCALType()
    {
        return new JaxbCALType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPCentricTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetPCentricTypeLevel3 createJaxbSolarSystemTargetPCentricTypeLevel3()
    {
        return new JaxbSolarSystemTargetPCentricTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbGroupWithinRequirementType }
     *
     */
    public JaxbGroupWithinRequirementType createJaxbGroupWithinRequirementType()
    {
        return new JaxbGroupWithinRequirementType();
    }

    /**
     * Create an instance of {@link JaxbObservingWindowSpecWithCondition }
     *
     */
    public JaxbObservingWindowSpecWithCondition createJaxbObservingWindowSpecWithCondition()
    {
        // Window specs with a condition are a separate bound class from plain window specs, and
        // each needs its own entry.
        return new JaxbObservingWindowSpecWithCondition();
    }

    /**
     * Create an instance of {@link JaxbOrientRequirementsType }
     *
     */
    public JaxbOrientRequirementsType createJaxbOrientRequirementsType()
    {
        return new JaxbOrientRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbObservationGroupType }
     *
     */
    public JaxbObservationGroupType createJaxbObservationGroupType()
    {
        return new JaxbObservationGroupType();
    }

    /**
     * Create an instance of {@link JaxbOrbitalLongitudeWindow }
     *
     */
    public JaxbOrbitalLongitudeWindow createJaxbOrbitalLongitudeWindow()
    {
        return new JaxbOrbitalLongitudeWindow();
    }

    /**
     * Create an instance of {@link JaxbProposalInformation }
     *
     */
    public JaxbProposalInformation createJaxbProposalInformation()
    {
        return new JaxbProposalInformation();
    }

    /**
     * Create an instance of {@link JaxbTimingRequirementsType }
     *
     */
    public JaxbTimingRequirementsType createJaxbTimingRequirementsType()
    {
        return new JaxbTimingRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPCentricTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetPCentricTypeLevel2 createJaxbSolarSystemTargetPCentricTypeLevel2()
    {
        return new JaxbSolarSystemTargetPCentricTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbDefaultOccultationWindow }
     *
     */
    public JaxbDefaultOccultationWindow createJaxbDefaultOccultationWindow()
    {
        return new JaxbDefaultOccultationWindow();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetTorusTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetTorusTypeLevel2 createJaxbSolarSystemTargetTorusTypeLevel2()
    {
        return new JaxbSolarSystemTargetTorusTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbSolarPhaseWindow }
     *
     */
    public JaxbSolarPhaseWindow createJaxbSolarPhaseWindow()
    {
        return new JaxbSolarPhaseWindow();
    }

    /**
     * Create an instance of {@link JaxbFixedTargetType }
     *
     */
    public JaxbFixedTargetType createJaxbFixedTargetType()
    {
        return new JaxbFixedTargetType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetMagnetoTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetMagnetoTypeLevel2 createJaxbSolarSystemTargetMagnetoTypeLevel2()
    {
        return new JaxbSolarSystemTargetMagnetoTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetSatelliteTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetSatelliteTypeLevel2 createJaxbSolarSystemTargetSatelliteTypeLevel2()
    {
        return new JaxbSolarSystemTargetSatelliteTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbLevel1Type }
     *
     */
    public JaxbLevel1Type createJaxbLevel1Type()
    {
        return new JaxbLevel1Type();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemStandardTarget }
     *
     */
    public JaxbSolarSystemStandardTarget createJaxbSolarSystemStandardTarget()
    {
        return new JaxbSolarSystemStandardTarget();
    }

    /**
     * Create an instance of {@link JaxbAngularDiameterWindow }
     *
     */
    public JaxbAngularDiameterWindow createJaxbAngularDiameterWindow()
    {
        return new JaxbAngularDiameterWindow();
    }

    /**
     * Create an instance of {@link JaxbCoInvestigator }
     *
     */
    public JaxbCoInvestigator createJaxbCoInvestigator()
    {
        return new JaxbCoInvestigator();
    }

    /**
     * Create an instance of {@link JaxbGOType }
     *
     */
    public JaxbGOType createJaxbGOType()
    {
        return new JaxbGOType();
    }

    /**
     * Create an instance of {@link JaxbGalaxyTargetType }
     *
     */
    public JaxbGalaxyTargetType createJaxbGalaxyTargetType()
    {
        return new JaxbGalaxyTargetType();
    }

    /**
     * Create an instance of {@link JaxbRangeWindow }
     *
     */
    public JaxbRangeWindow createJaxbRangeWindow()
    {
        return new JaxbRangeWindow();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPGraphicTypeLevel2 }
     *
     */
    public JaxbSolarSystemTargetPGraphicTypeLevel2 createJaxbSolarSystemTargetPGraphicTypeLevel2()
    {
        return new JaxbSolarSystemTargetPGraphicTypeLevel2();
    }

    /**
     * Create an instance of {@link JaxbEquatorialCoordinatesType }
     *
     */
    public JaxbEquatorialCoordinatesType createJaxbEquatorialCoordinatesType()
    {
        return new JaxbEquatorialCoordinatesType();
    }

    /**
     * Create an instance of {@link JaxbProposalHistoryType }
     *
     */
    public JaxbProposalHistoryType createJaxbProposalHistoryType()
    {
        return new JaxbProposalHistoryType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetPositionAngleTypeLevel3 }
     *
     */
    public JaxbSolarSystemTargetPositionAngleTypeLevel3 createJaxbSolarSystemTargetPositionAngleTypeLevel3()
    {
        return new JaxbSolarSystemTargetPositionAngleTypeLevel3();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetLevel1BaseType }
     *
     */
    public JaxbSolarSystemTargetLevel1BaseType createJaxbSolarSystemTargetLevel1BaseType()
    {
        return new JaxbSolarSystemTargetLevel1BaseType();
    }

    /**
     * Create an instance of {@link JaxbRAOffsetType }
     *
     */
    public JaxbRAOffsetType createJaxbRAOffsetType()
    {
        return new JaxbRAOffsetType();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.PeriodZeroPhase }
     *
     */
    public JaxbSpecialRequirementsType.PeriodZeroPhase createJaxbSpecialRequirementsTypePeriodZeroPhase()
    {
        // The nested PeriodZeroPhase is created without an enclosing instance, which only works
        // for a static nested class.
        return new JaxbSpecialRequirementsType.PeriodZeroPhase();
    }

    /**
     * Create an instance of {@link JaxbObservationType }
     *
     */
    public JaxbObservationType createJaxbObservationType()
    {
        return new JaxbObservationType();
    }

    /**
     * Create an instance of {@link JaxbCentralMeridianLongitudeWindow }
     *
     */
    public JaxbCentralMeridianLongitudeWindow createJaxbCentralMeridianLongitudeWindow()
    {
        return new JaxbCentralMeridianLongitudeWindow();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.Parallel }
     *
     */
    public JaxbSpecialRequirementsType.Parallel createJaxbSpecialRequirementsTypeParallel()
    {
        // The nested Parallel class, like the other nested types here, is built standalone through
        // its qualified name.
        return new JaxbSpecialRequirementsType.Parallel();
    }

    /**
     * Create an instance of {@link JaxbVisitStatusType }
     *
     */
    public JaxbVisitStatusType createJaxbVisitStatusType()
    {
        // A single visit status entry; callers usually add these to the list returned by
        // JaxbVisitStatusMap.getVisitStatus.
        return new JaxbVisitStatusType();
    }

    /**
     * Create an instance of {@link JaxbInvestigatorAddressType }
     *
     */
    public JaxbInvestigatorAddressType createJaxbInvestigatorAddressType()
    {
        return new JaxbInvestigatorAddressType();
    }

    /**
     * Create an instance of {@link JaxbVisitType }
     *
     */
    public JaxbVisitType createJaxbVisitType()
    {
        // The new visit has a null Number and no background noise entries until the caller sets
        // them.
        return new JaxbVisitType();
    }

    /**
     * Create an instance of {@link JaxbISMTargetType }
     *
     */
    public JaxbISMTargetType createJaxbISMTargetType()
    {
        return new JaxbISMTargetType();
    }

    /**
     * Create an instance of {@link JaxbUnidentifiedTargetType }
     *
     */
    public JaxbUnidentifiedTargetType createJaxbUnidentifiedTargetType()
    {
        return new JaxbUnidentifiedTargetType();
    }

    /**
     * Create an instance of {@link JaxbDDType }
     *
     */
    public JaxbDDType createJaxbDDType()
    {
        return new JaxbDDType();
    }

    /**
     * Create an instance of {@link JaxbMosaicParametersType }
     *
     */
    public JaxbMosaicParametersType createJaxbMosaicParametersType()
    {
        return new JaxbMosaicParametersType();
    }

    /**
     * Create an instance of {@link JaxbDefaultAngularSeparationWindow }
     *
     */
    public JaxbDefaultAngularSeparationWindow createJaxbDefaultAngularSeparationWindow()
    {
        return new JaxbDefaultAngularSeparationWindow();
    }

    /**
     * Create an instance of {@link JaxbDefaultAngularVelocityWindow }
     *
     */
    public JaxbDefaultAngularVelocityWindow createJaxbDefaultAngularVelocityWindow()
    {
        return new JaxbDefaultAngularVelocityWindow();
    }

    /**
     * Create an instance of {@link JaxbDefaultEclipseWindow }
     *
     */
    public JaxbDefaultEclipseWindow createJaxbDefaultEclipseWindow()
    {
        return new JaxbDefaultEclipseWindow();
    }

    /**
     * Create an instance of {@link JaxbObservingWindowsContainerType }
     *
     */
    public JaxbObservingWindowsContainerType createJaxbObservingWindowsContainerType()
    {
        return new JaxbObservingWindowsContainerType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetTorusType }
     *
     */
    public JaxbSolarSystemTargetTorusType createJaxbSolarSystemTargetTorusType()
    {
        return new JaxbSolarSystemTargetTorusType();
    }

    /**
     * Create an instance of {@link JaxbARType }
     *
     */
    public JaxbARType createJaxbARType()
    {
        return new JaxbARType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemStandardTargetLevel1 }
     *
     */
    public JaxbSolarSystemStandardTargetLevel1 createJaxbSolarSystemStandardTargetLevel1()
    {
        return new JaxbSolarSystemStandardTargetLevel1();
    }

    /**
     * Create an instance of {@link JaxbOrientRangeType }
     *
     */
    public JaxbOrientRangeType createJaxbOrientRangeType()
    {
        return new JaxbOrientRangeType();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public JaxbSolarSystemTargetLevelType createJaxbSolarSystemTargetLevelType()
    {
        return new JaxbSolarSystemTargetLevelType();
    }

    /**
     * Create an instance of {@link JaxbProposalCategoryType }
     *
     */
    public JaxbProposalCategoryType createJaxbProposalCategoryType()
    {
        return new JaxbProposalCategoryType();
    }

    /**
     * Create an instance of {@link JaxbLinkingRequirementsType }
     *
     */
    public JaxbLinkingRequirementsType createJaxbLinkingRequirementsType()
    {
        return new JaxbLinkingRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbVisitStatusMap }
     *
     */
    public JaxbVisitStatusMap createJaxbVisitStatusMap()
    {
        // The new map starts with a null list, and the first getVisitStatus call replaces it with
        // an empty one.
        return new JaxbVisitStatusMap();
    }

    /**
     * Create an instance of {@link JaxbPrincipalInvestigator }
     *
     */
    public JaxbPrincipalInvestigator createJaxbPrincipalInvestigator()
    {
        return new JaxbPrincipalInvestigator();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParametersType }
     *
     */
    public JaxbLimitedAccessParametersType createJaxbLimitedAccessParametersType()
    {
        // Every class the context must bind needs an entry in this registry; removing one stops
        // JAXB from building that type through this factory.
        return new JaxbLimitedAccessParametersType();
    }

}
