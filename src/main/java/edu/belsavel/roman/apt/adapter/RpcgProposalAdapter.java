/*
 * Exposes a RomanProposalSpecification to the visit planner through RpcgVpProposal. The number and
 * the category strings are reached through the proposal information with Optional, so a missing
 * delegate or information gives 0 or null. The scheduling dates are read directly from the
 * delegate.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpProposal;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Date;
import java.util.Optional;

public class RpcgProposalAdapter extends AbstractTinaAdapter<RomanProposalSpecification> implements RpcgVpProposal {

    @Override
    public Integer getProposalNumber() {
        // Falls back to 0 when the delegate, the proposal information or its ID is null.
        return Optional.ofNullable(getDelegate())
                .map(RomanProposalSpecification::getProposalInformation)
                .map(RomanProposalInformation::getProposalID)
                .orElse(0);
    }

    @Override
    public String getProposalCategoryString() {
        return Optional.ofNullable(getDelegate())
                .map(RomanProposalSpecification::getProposalInformation)
                .map(RomanProposalInformation::getCategoryAsString)
                .orElse(null);
    }

    @Override
    public String getProposalSubCategoryString() {
        return Optional.ofNullable(getDelegate())
                .map(RomanProposalSpecification::getProposalInformation)
                .map(RomanProposalInformation::getSubCategoryAsString)
                .orElse(null);
    }

    @Override
    public Date getSchedulingStart() {
        // These date getters have no Optional fallback, so a delegate must be set.
        return getDelegate().getSchedulingStart();
    }

    @Override
    public Date getSchedulingEnd() {
        return getDelegate().getSchedulingEnd();
    }
}
