package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
* An HST investigator, whose address can be looked up and verified using the BelsaVel database.
*/
public interface HstInvestigator extends TinaDocumentElement { 

    /** Field name that we use to store the cycle number for which the investigator's
     * address was last verified with the BelsaVel Address Database. */
    public static final String ADDRESSVERIFIEDCYCLE = "AddressVerifiedCycle"; 

    /**
     * Names and text for the address FAQ and address lookup actions and their annotations.
     */
    public final static String sAddressFAQ = "Address FAQ";
    public final static String sFAQAnnotation = "Address changed?, Investigator/Institution not listed?, Other questions?  ";
    public final static String sRefreshAddress = "Address Lookup";
    public final static String sRefreshAll = "RefreshAll";

    /**
     * HTML annotation telling the user that entering a partial last name and pressing return
     * starts the BelsaVel database lookup.
     */
    public final static String sNameAnnotation = "<html><h3>Enter a partial last name and hit return to start the BelsaVel database lookup.</h3></html>"; 
    public final static String sRefreshText = "This address may need updating from the BelsaVel database.";
    /**
     * Diagnostic text for previous cycle proposals, telling the user to finish updating marked
     * addresses before typing new changes, which could otherwise be overwritten.
     */
    public final static String sRefreshDiagnostic =
          "<html><pre>One or more addresses in this previous cycle proposal should be\n" +
          "checked using the BelsaVel database. From the address form you will have\n" +
          "the option of updating one at a time or all marked addresses in the\n" +
          "proposal. Please finish updating the marked addresses before typing in\n" +
          "new changes (or your changes could be overwritten).</pre></html>";

    /** The proposal phase this investigator is edited in; null until a document sets it. */
    public HstProposalPhase getEditingMode();

}
