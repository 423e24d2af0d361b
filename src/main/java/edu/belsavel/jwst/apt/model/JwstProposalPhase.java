/*
 * Three proposal phases, each with a display name that toString returns, so fromString accepts
 * both toString output and the constant names.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

/**
 * The phase of a JWST proposal: a draft, submitted, or approved by the program office.
 */
public enum JwstProposalPhase implements ProposalPhase<JwstProposalPhase> {
    DRAFT("Draft"),
    SUBMITTED("Submitted"),
    APPROVED("Approved");

    private final String name;

    JwstProposalPhase(String name) {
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
     * Always true: every phase states outright whether it is submitted.
     */
    public boolean isSubmittedKnown() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The phase with this name ("Draft") or constant name ("DRAFT"), ignoring case.
     */
    public static JwstProposalPhase fromString(String aProposalPhase) throws IllegalArgumentException {
        // Tries each phase against both its display name and its constant name. A null or
        // unmatched string reaches the throw, because equalsIgnoreCase returns false for null. For
        // example, "approved" and "APPROVED" both give APPROVED.
        for (JwstProposalPhase phase : values()) {
            if (phase.name.equalsIgnoreCase(aProposalPhase) || phase.name().equalsIgnoreCase(aProposalPhase)) {
                return phase;
            }
        }
        throw new IllegalArgumentException("Invalid phase string: " + aProposalPhase);
    }
}
