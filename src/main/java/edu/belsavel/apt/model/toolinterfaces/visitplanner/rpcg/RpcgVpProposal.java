/*
 * Declares read access to a proposal's number, category and subcategory strings, and its
 * scheduling start and end dates.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import java.util.Date;

/**
 * Proposal interface.
 *
 */
public interface RpcgVpProposal {
    public Integer getProposalNumber();

    public String getProposalCategoryString();

    public String getProposalSubCategoryString();

    public Date getSchedulingStart();

    public Date getSchedulingEnd();
}
