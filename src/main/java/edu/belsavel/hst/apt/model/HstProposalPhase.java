package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

/**
 * Enumerates the HST proposal phases.
 *
 */
public enum HstProposalPhase implements ProposalPhase<HstProposalPhase> {
    /**
     * The proposal is in phase 1 mode.
     */
    PHASE1MODE("Phase I"),

    /**
     * The proposal is in phase 2 mode.
     */
    PHASE2MODE("Phase II");

    private final String name;

    /**
     * Call to  initialize the hst proposal phase.
     * @param name the display name of the phase
     *
     */
    HstProposalPhase(String name) {
        this.name = name;
    }

    /**
     * Returns the proposal phase name.
     */
    public String getName() {
        return name;
    }

    /**
     * Are we working in phase II mode?
     */
    public boolean isApproved() {
        // Approval is defined here as phase 2 mode.
        return this == PHASE2MODE;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Always throws; check isSubmittedKnown first, which is always false.
     */
    public boolean isSubmitted() {
        throw new RuntimeException("isSubmitted is not supported for HST Phase1/2");
    }


    public boolean isSubmittedKnown() {
        return false;
    }

    /**
     * Get the HstProposalPhase enumeration from the passed-in string.
     * @param aProposalPhase
     * @return HstProposalPhase enumeration
     * @throws java.lang.IllegalArgumentException if the string is invalid
     */
    static public HstProposalPhase fromString (String aProposalPhase)  throws IllegalArgumentException {
        // Matches the display names "Phase I"/"Phase II", not the constant names; the match is
        // case-sensitive.
        for (HstProposalPhase phase : HstProposalPhase.values()) {
            if (phase.toString().equals(aProposalPhase)) {
                return phase;
            }
        }
        throw new IllegalArgumentException("Invalid phase string: " + aProposalPhase);
    }
}
