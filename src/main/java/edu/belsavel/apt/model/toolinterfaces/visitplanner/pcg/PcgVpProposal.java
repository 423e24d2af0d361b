package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.pcg.model.PCGSameSchedulingSet;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * The PcgVpProposal class is the top-level class of the PCG visit planner
 * interface.
 *
 */
public interface PcgVpProposal {


    /**
     * Getter for the proposalNumber attribute.
     *
     * @return value of proposalNumber
     */
    public Integer getProposalNumber();


    /**
     * Getter for the links attribute.
     *
     * @return value of links
     */
    public Collection<PcgVpLink> getLinks();


    /**
     * Getter for the afterLinks attribute.
     *
     * @return value of afterLinks
     */
    public Collection<PcgAfterLink> getAfterLinks();


    /**
     * Getter for the groupAndSeqWithinLinks attribute.
     *
     * @return value of groupAndSeqWithinLinks
     */
    public Collection<PcgGroupWithinLink> getGroupAndSeqWithinLinks();


    /**
     * Getter for the orientFromLinks attribute.
     *
     * @return value of orientFromLinks
     */
    public Collection<PcgOrientFromLink> getOrientFromLinks();


    /**
     * Getter for the sameOrientLinks attribute.
     *
     * @return value of sameOrientLinks
     */
    public Collection<PcgSameOrientLink> getSameOrientLinks();

    public int getNumberOfVisits();

    /** The period the visits of the proposal are scheduled in. */
    public Date getSchedulingStart();

    public Date getSchedulingEnd();

    public boolean isSmartAccountingProposal();

    public void setSmartAccountingSets(Set<PCGSameSchedulingSet> schedulingSets);

}
