package edu.belsavel.util;

/**
 * Names of the HST help sets (Call for Proposals, Primer, Phase II Instructions and the instrument
 * handbooks), as given to HelpManager.display, getHelpSet and registerHelpTopic.
 */
public class HelpSets {

    /** The root topic of every help set. */
    public static final String TOPIC_ROOT_ID = "TOP";

    public static final String CP = "Phase I Call for Proposals";
    public static final String PRIMER = "HST Primer";
    public static final String PII_INSTR = "Phase II Proposal Instructions";

    public static final String IHB_ACS = "ACS Instrument Handbook";
    public static final String IHB_COS = "COS Instrument Handbook";
    public static final String IHB_FGS = "FGS Instrument Handbook";
    public static final String IHB_NICMOS = "NICMOS Instrument Handbook";
    public static final String IHB_STIS = "STIS Instrument Handbook";
    public static final String IHB_WFC3 = "WFC3 Instrument Handbook";
}
