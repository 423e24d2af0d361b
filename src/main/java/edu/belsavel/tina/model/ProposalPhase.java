package edu.belsavel.tina.model;

/**
 * ProposalPhase models a phase of a proposal.
 */
public interface ProposalPhase<E extends Enum<E> & ProposalPhase> {

    /**
     * Returns the name of this phase.
     */
    public String getName();

    /**
     * Convenience method returns <code>true</code> if this proposal is, in fact, submitted.
     *
     * @return <code>true</code> if this proposal is in a submitted phase, and <code>false</code> otherwise
     */
    public boolean isSubmitted();

    /**
     * Convenience method returns <code>true</code> if this proposal has been approved.
     *
     * @return <code>true</code> if this proposal phase is in an approved phase, and <code>false</code> otherwise
     */
    public boolean isApproved();

    /**
     * Convenience method returns <code>true</code> if the submission status of this proposal is known.
     *
     * @return <code>true</code> if this proposal phase is in a known phase, and <code>false</code> otherwise
     */
    public boolean isSubmittedKnown();

}
