/*
 * Moves the title, abstract, observing description, team expertise, PI unique ID and
 * co-investigator list between two proposal-information objects through an intermediate record.
 * toConversionInfo reads everything from one side. fromConversionInfo writes it into another,
 * replaces that side's co-investigators, and then re-links the admin co-investigator.
 */
package edu.belsavel.apt.model;

import java.util.List;

/**
 * Copies proposal fields between ProposalInformation variants; both sides need a
 * BelsaVelPrincipalInvestigator PI and support for description and team expertise, or the casts and
 * getters throw.
 */
public class ProposalInformationConverter<T extends ProposalInformation>{

    public record ConversionInformation(String title, BelsaVelPrincipalInvestigator principalInvestigator, List<CoInvestigator> coInvestigators,
                                    String proposalAbstract, String observingDescription, String teamExpertise){}

    public ConversionInformation toConversionInfo(T propInfo){
        return new ConversionInformation(
                propInfo.getTitle(),
                (BelsaVelPrincipalInvestigator) propInfo.getPrincipalInvestigator(),
                propInfo.getCoInvestigators(),
                propInfo.getAbstract(),
                propInfo.getProposalDescription().getObservingDescription(),
                propInfo.getTeamExpertiseElement().getTeamExpertise()
        );
    }

    public void fromConversionInfo(ConversionInformation conversionInfo, T propInfo){
        propInfo.setTitle(conversionInfo.title());
        propInfo.setAbstract(conversionInfo.proposalAbstract());
        propInfo.getProposalDescription().setObservingDescription(conversionInfo.observingDescription());
        propInfo.getTeamExpertiseElement().setTeamExpertise(conversionInfo.teamExpertise());

        BelsaVelPrincipalInvestigator stpi = (BelsaVelPrincipalInvestigator) propInfo.getPrincipalInvestigator();
        stpi.setUniqueID(conversionInfo.principalInvestigator().getUniqueID());

        // Clearing first makes the copied co-investigators replace the existing ones rather than
        // add to them.
        propInfo.clearCoInvestigators();
        // Each co-investigator is recreated on the target with addNewCoI; only its unique ID,
        // contact and co-PI flags, and country are copied.
        conversionInfo.coInvestigators().forEach(coInvestigator -> {
            CoInvestigator coI = propInfo.addNewCoI();
            coI.setUniqueID(coInvestigator.getUniqueID());
            coI.setContact(coInvestigator.getContact());
            coI.setCoPI(coInvestigator.getCoPI());
            coI.setCountry(coInvestigator.getCountry());
        });

        // The admin link must point at one of the target's new co-investigators, so it is matched
        // by unique ID among them; if none matches, findFirst().get() throws
        // NoSuchElementException.
        CoInvestigator adminCoI = conversionInfo.principalInvestigator.getAdminCoI();
        if(adminCoI != null){
            stpi.setAdminCoI(propInfo.getCoInvestigators().stream().filter(coI -> {
                return coI.getUniqueID().equals(adminCoI.getUniqueID());
            }).findFirst().get());
        }
    }
}
