package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry to learn the element classes of the package; each factory method
 * returns a fresh, empty instance with every field unset.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbExtStarTargetType }
     *
     */
    public JaxbExtStarTargetType createJaxbExtStarTargetType() {
        // Returns a new object on each call, so callers never share instances.
        return new JaxbExtStarTargetType();
    }    /**
     * Create an instance of {@link JaxbOffsetTargetType }
     *
     */
    public JaxbOffsetTargetType createJaxbOffsetTargetType() {
        // Like the other factory methods here, this one only constructs; it fills in no fields or
        // defaults.
        return new JaxbOffsetTargetType();
    }


    /**
     * Create an instance of {@link JaxbJwstProposal }
     *
     */
    public JaxbJwstProposal createJaxbJwstProposal() {
        // The proposal root object starts empty; lists and child elements are populated later by
        // the unmarshaller or by the caller.
        return new JaxbJwstProposal();
    }

    /**
     * Create an instance of {@link JaxbSolarSystemTargetType }
     *
     */
    public JaxbSolarSystemTargetType createJaxbSolarSystemTargetType() {
        return new JaxbSolarSystemTargetType();
    }

    /**
     * Create an instance of {@link JaxbDecType }
     * 
     */
    public JaxbDecType createJaxbDecType() {
        return new JaxbDecType();
    }

    /**
     * Create an instance of {@link JaxbISMTargetType }
     * 
     */
    public JaxbISMTargetType createJaxbISMTargetType() {
        return new JaxbISMTargetType();
    }

    /**
     * Create an instance of {@link JaxbGalaxyTargetType }
     * 
     */
    public JaxbGalaxyTargetType createJaxbGalaxyTargetType() {
        return new JaxbGalaxyTargetType();
    }

    /**
     * Unlike its neighbours this method has no Javadoc, but it behaves the same way and still
     * registers the template type with JAXB.
     */
    public JaxbTemplateType createJaxbTemplateType() {
    	return new JaxbTemplateType();
    }
    
    /**
     * Create an instance of {@link JaxbDecUncertaintyType }
     * 
     */
    public JaxbDecUncertaintyType createJaxbDecUncertaintyType() {
        return new JaxbDecUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbUnidentifiedTargetType }
     * 
     */
    public JaxbUnidentifiedTargetType createJaxbUnidentifiedTargetType() {
        return new JaxbUnidentifiedTargetType();
    }

    /**
     * Create an instance of {@link JaxbFluxesType }
     * 
     */
    public JaxbFluxesType createJaxbFluxesType() {
        return new JaxbFluxesType();
    }

    /**
     * Create an instance of {@link JaxbMosaicParametersType }
     * 
     */
    public JaxbMosaicParametersType createJaxbMosaicParametersType() {
        return new JaxbMosaicParametersType();
    }

    /**
     * Create an instance of {@link JaxbTimingRequirementsType }
     * 
     */
    public JaxbTimingRequirementsType createJaxbTimingRequirementsType() {
        return new JaxbTimingRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbExtMediumTargetType }
     * 
     */
    public JaxbExtMediumTargetType createJaxbExtMediumTargetType() {
        return new JaxbExtMediumTargetType();
    }

    /**
     * Create an instance of {@link JaxbCoordinatedObservationType }
     * 
     */
    public JaxbCoordinatedObservationType createJaxbCoordinatedObservationType() {
        return new JaxbCoordinatedObservationType();
    }

    /**
     * Create an instance of {@link JaxbDecOffsetType }
     * 
     */
    public JaxbDecOffsetType createJaxbDecOffsetType() {
        return new JaxbDecOffsetType();
    }

    /**
     * Create an instance of {@link JaxbRAOffsetType }
     * 
     */
    public JaxbRAOffsetType createJaxbRAOffsetType() {
        return new JaxbRAOffsetType();
    }

    /**
     * Create an instance of {@link JaxbStellarClusterTargetType }
     * 
     */
    public JaxbStellarClusterTargetType createJaxbStellarClusterTargetType() {
        return new JaxbStellarClusterTargetType();
    }

    /**
     * Create an instance of {@link JaxbExtClusterTargetType }
     * 
     */
    public JaxbExtClusterTargetType createJaxbExtClusterTargetType() {
        return new JaxbExtClusterTargetType();
    }

    /**
     * Create an instance of {@link JaxbObservationGroupType }
     * 
     */
    public JaxbObservationGroupType createJaxbObservationGroupType() {
        return new JaxbObservationGroupType();
    }

    /**
     * Create an instance of {@link JaxbFixedTargetType }
     * 
     */
    public JaxbFixedTargetType createJaxbFixedTargetType() {
        return new JaxbFixedTargetType();
    }

    /**
     * Create an instance of {@link JaxbFluxType }
     * 
     */
    public JaxbFluxType createJaxbFluxType() {
        return new JaxbFluxType();
    }

    /**
     * Create an instance of {@link JaxbGOType }
     * 
     */
    public JaxbGOType createJaxbGOType() {
        // Names such as GO, DD, ENG, GTO, CAL, AR and NASA are used exactly as the schema types
        // name them.
        return new JaxbGOType();
    }

    /**
     * Create an instance of {@link JaxbDDType }
     * 
     */
    public JaxbDDType createJaxbDDType() {
        return new JaxbDDType();
    }

    /**
     * Create an instance of {@link JaxbClusterOfGalaxiesTargetType }
     * 
     */
    public JaxbClusterOfGalaxiesTargetType createJaxbClusterOfGalaxiesTargetType() {
        return new JaxbClusterOfGalaxiesTargetType();
    }

    /**
     * Create an instance of {@link JaxbJwstReferenceStarType }
     * 
     */
    public JaxbJwstReferenceStarType createJaxbJwstReferenceStarType() {
        return new JaxbJwstReferenceStarType();
    }

    /**
     * Create an instance of {@link JaxbGenericTargetType }
     * 
     */
    public JaxbGenericTargetType createJaxbGenericTargetType() {
        return new JaxbGenericTargetType();
    }

    /**
     * Create an instance of {@link JaxbEquatorialCoordinatesType }
     * 
     */
    public JaxbEquatorialCoordinatesType createJaxbEquatorialCoordinatesType() {
        return new JaxbEquatorialCoordinatesType();
    }

    /**
     * Create an instance of {@link JaxbENGType }
     * 
     */
    public JaxbENGType createJaxbENGType() {
        return new JaxbENGType();
    }

    /**
     * Create an instance of {@link JaxbTargetDescriptionType }
     * 
     */
    public JaxbTargetDescriptionType createJaxbTargetDescriptionType() {
        return new JaxbTargetDescriptionType();
    }

    /**
     * Create an instance of {@link JaxbGTOType }
     * 
     */
    public JaxbGTOType createJaxbGTOType() {
        return new JaxbGTOType();
    }

    /**
     * Create an instance of {@link JaxbProposalInformation }
     * 
     */
    public JaxbProposalInformation createJaxbProposalInformation() {
        return new JaxbProposalInformation();
    }

    /**
     * Create an instance of {@link JaxbCALType }
     * 
     */
    public JaxbCALType createJaxbCALType() {
        return new JaxbCALType();
    }

    /**
     * Create an instance of {@link JaxbRAType }
     * 
     */
    public JaxbRAType createJaxbRAType() {
        return new JaxbRAType();
    }

    /**
     * Create an instance of {@link JaxbObservationType }
     * 
     */
    public JaxbObservationType createJaxbObservationType() {
        return new JaxbObservationType();
    }

    /**
     * Create an instance of {@link JaxbTargets }
     * 
     */
    public JaxbTargets createJaxbTargets() {
        // Returns an empty container; targets are added afterwards.
        return new JaxbTargets();
    }

    /**
     * Create an instance of {@link JaxbOffsetCoordinatesType }
     * 
     */
    public JaxbOffsetCoordinatesType createJaxbOffsetCoordinatesType() {
        return new JaxbOffsetCoordinatesType();
    }

    /**
     * Create an instance of {@link JaxbHistoryEntryType }
     * 
     */
    public JaxbHistoryEntryType createJaxbHistoryEntryType() {
        return new JaxbHistoryEntryType();
    }

    /**
     * Create an instance of {@link JaxbInvestigatorAddressType }
     * 
     */
    public JaxbInvestigatorAddressType createJaxbInvestigatorAddressType() {
        return new JaxbInvestigatorAddressType();
    }

    /**
     * Create an instance of {@link JaxbDataRequestsType }
     *
     */
    public JaxbDataRequestsType createJaxbDataRequestsType() {
        return new JaxbDataRequestsType();
    }

    /**
     * Create an instance of {@link JaxbRequestedTimeType }
     * 
     */
    public JaxbRequestedTimeType createJaxbRequestedTimeType() {
        return new JaxbRequestedTimeType();
    }

    /**
     * Create an instance of {@link JaxbRAUncertaintyType }
     * 
     */
    public JaxbRAUncertaintyType createJaxbRAUncertaintyType() {
        return new JaxbRAUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbCalibrationTargetType }
     * 
     */
    public JaxbCalibrationTargetType createJaxbCalibrationTargetType() {
        return new JaxbCalibrationTargetType();
    }

    /**
     * Create an instance of {@link JaxbProposalCategoryType }
     * 
     */
    public JaxbProposalCategoryType createJaxbProposalCategoryType() {
        return new JaxbProposalCategoryType();
    }

    /**
     * Create an instance of {@link JaxbStarTargetType }
     * 
     */
    public JaxbStarTargetType createJaxbStarTargetType() {
        return new JaxbStarTargetType();
    }

    /**
     * Create an instance of {@link JaxbPrincipalInvestigator }
     * 
     */
    public JaxbPrincipalInvestigator createJaxbPrincipalInvestigator() {
        // Each investigator object is independent; the factory links none of them to a proposal.
        return new JaxbPrincipalInvestigator();
    }

    /**
     * Create an instance of {@link JaxbARType }
     * 
     */
    public JaxbARType createJaxbARType() {
        return new JaxbARType();
    }

    /**
     * Create an instance of {@link JaxbNASAType }
     * 
     */
    public JaxbNASAType createJaxbNASAType() {
        return new JaxbNASAType();
    }

    /**
     * Create an instance of {@link JaxbCoInvestigator }
     * 
     */
    public JaxbCoInvestigator createJaxbCoInvestigator() {
        return new JaxbCoInvestigator();
    }

    /**
     * Create an instance of {@link JaxbProposalHistoryType }
     * 
     */
    public JaxbProposalHistoryType createJaxbProposalHistoryType() {
        return new JaxbProposalHistoryType();
    }

}
