/*
 * Maps the display names of help sets to JavaHelp .hs file paths and builds the cache keys used
 * for them. The single instance keeps the path from the last lookup in fHelpFile, so setpathfile
 * must be called before getHelpFile. A caller that shares the instance across threads must hold
 * one lock across both calls, as HelpManager does by synchronizing on the instance.
 */
package edu.belsavel.tina.util;

import gov.nasa.gsfc.util.MessageLogger;

public class HelpSets {

  private static HelpSets sInstance = null;
  /**
   * Result of the latest setpathfile call; null before any call or after an unknown name.
   */
  private String fHelpFile;
  /**
   * Topic id for the top level of a help set, used both to show a whole set and as the fallback
   * when a topic lookup fails.
   */
  public static final String TOPIC_ROOT_ID = "TOP";
  public static final String VTT = "The Visual Target Tuner";

  protected String getHelpFile() {
    return fHelpFile;
  }
  public static final String APT_HELP = "Astronomer's Proposal Tools Help";
  public static final String WHATS_NEW = "What's New in APT";
  public static final String SUBMISSION = "Submitting with APT";
  public static final String HSTFAQandBugs = "HST FAQ and and Bug List";
  public static final String JWSTFAQandBugs = "JWST FAQ and Bug List";
  public static final String PHASE_II_HELP = "APT Phase II Help";
  public static final String DEFAULT_VERSION = "Default Version";
  public static final String EXPOSURE_TIME_EDITABILITY = "Exposure Time Editability";
  public static final String ALADIN_PHASE_1_FAQ = "Aladin Phase 1 FAQ";
  public static final String MOSAICS = "Mosaic Tool Cautions";

  /**
   * Every name gets the same suffix, e.g. "Mosaic Tool Cautions" becomes "Mosaic Tool Cautions:
   * Default Version".
   */
  protected String getkey(final String inPath) {

    return inPath + ": " + DEFAULT_VERSION;
  }

  public static HelpSets getInstance() {
    if (sInstance == null) {
      synchronized (HelpSets.class) {
        if (sInstance == null) {
          sInstance = new HelpSets();
        }
      }
    }
    return sInstance;
  }

  /**
   * Exact names are checked first, in order, and only a name matching none of them reaches the
   * handbook suffix rule. That rule keeps only the text before the first space. A null name throws
   * NullPointerException at the first equals call.
   */
  protected void setpathfile(final String inPath) {
    if (inPath.equals(VTT)) {
      fHelpFile = "VTT/TargetTunerHelp.hs";
    } else if (inPath.equals(APT_HELP)) {
      fHelpFile = "APT/AptHelp.hs";
    } else if (inPath.equals(WHATS_NEW)) {
      fHelpFile = "WhatsNew/WhatsNew.hs";
    } else if (inPath.equals(SUBMISSION)) {
      fHelpFile = "Submission/Submission.hs";
    } else if (inPath.equals(HSTFAQandBugs)) {
      fHelpFile = "FAQandBugs/HSTFAQandBugs.hs";
    } else if (inPath.equals(JWSTFAQandBugs)) {
      fHelpFile = "FAQandBugs/JWSTFAQandBugs.hs";
    } else if (inPath.equals(PHASE_II_HELP)) {
      fHelpFile = "PhaseII/PhaseII.hs";
    } else if (inPath.equals(EXPOSURE_TIME_EDITABILITY)) {
      fHelpFile = "ExpTime/ExpTimeEditability.hs";
    } else if (inPath.equals(ALADIN_PHASE_1_FAQ)) {
      fHelpFile = "AladinPhase1FAQ/AladinPhase1FAQ.hs";
    } else if (inPath.equals(MOSAICS)) {
      fHelpFile = "Mosaics/Mosaics.hs";
    } else if (inPath.equals(edu.belsavel.util.HelpSets.CP)) {
      // The HST help sets (edu.belsavel.util.HelpSets): Call for Proposals, Primer, Phase II
      // Instructions and the instrument handbooks.
      fHelpFile = "CP/CP.hs";
    } else if (inPath.equals(edu.belsavel.util.HelpSets.PRIMER)) {
      fHelpFile = "Primer/Primer.hs";
    } else if (inPath.equals(edu.belsavel.util.HelpSets.PII_INSTR)) {
      fHelpFile = "PhaseIIInstructions/PhaseIIInstructions.hs";
    } else if (inPath.endsWith(" Instrument Handbook")) {
      // e.g. "ACS Instrument Handbook" is IHB/ACS.hs
      fHelpFile = "IHB/" + inPath.substring(0, inPath.indexOf(' ')) + ".hs";
    } else {
      // Unknown names leave fHelpFile null, so the next getHelpFile call returns null, and an
      // error is logged.
      fHelpFile = null;
      MessageLogger.getInstance().writeError(this, "Could not find path for " + inPath);
    }
  }

}
