package edu.belsavel.util;

/**
 * Names of the HST help sets (the Call for Proposals, the Phase II instructions, the primer and the
 * instrument handbooks) under which fields give their help tags and the help menu opens them.
 */
public class HelpSets {

    public static final String CP = "Call for Proposals";
    public static final String PII_INSTR = "Phase II Proposal Instructions";
    public static final String PRIMER = "HST Primer";
    public static final String IHB_ACS = "ACS Instrument Handbook";
    public static final String IHB_COS = "COS Instrument Handbook";
    public static final String IHB_FGS = "FGS Instrument Handbook";
    public static final String IHB_NICMOS = "NICMOS Instrument Handbook";
    public static final String IHB_STIS = "STIS Instrument Handbook";
    public static final String IHB_WFC3 = "WFC3 Instrument Handbook";

    private HelpSets() {
    }
}
