/*
 * Three program phases, each with a display name that toString returns. Printing a phase shows
 * Draft rather than DRAFT, while valueOf still needs the constant name.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

/**
 * The phase of a Roman program: a draft, submitted, or approved (it has a program ID).
 */
public enum RomanProposalPhase implements ProposalPhase<RomanProposalPhase> {
    DRAFT("Draft"),
    SUBMITTED("Submitted"),
    APPROVED("Approved");

    private final String name;

    RomanProposalPhase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isApproved() {
        return this == APPROVED;
    }

    public boolean isSubmitted() {
        return this == SUBMITTED;
    }

    /**
     * Always true, because every phase here knows whether it is submitted.
     */
    public boolean isSubmittedKnown() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
