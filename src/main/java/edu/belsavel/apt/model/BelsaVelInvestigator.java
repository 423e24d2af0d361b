/*
 * Declares the unique-ID setter and the fixed user-facing strings that both investigator
 * implementations use: the lookup tooltip, the correction and FAQ button labels, and the texts of
 * their address diagnostics.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Shared by the BelsaVel PI and CoI classes: button labels, tooltip text and diagnostic messages.
 */
public interface BelsaVelInvestigator extends TinaDocumentElement {

    /**
     * Both implementations override this to also mark the ID as found and to clear any recorded
     * name mismatch.
     */
    void setUniqueID(String uid);

    /**
     * Constants in an interface are implicitly public, static and final; this label is also quoted
     * inside sAddressLookupExplanation.
     */
    static final String ADDRESS_CORRECTION_BUTTON = "Update This Address";
    static final String ADDRESS_FAQ_BUTTON = "Address FAQ";
    static final String ADDRESS_FAQ_ANNOTATION = "Is your address not found? Other questions? ";

    static final String sNameAnnotation = "<html><h3>Enter a partial name and hit return:</h3></html>";
    /**
     * Built from ADDRESS_CORRECTION_BUTTON so the instruction names the button by its current
     * label, and appended to each explanation below.
     */
    static final String sAddressLookupExplanation = "This is done by entering their name in the 'Name Search' field and pressing the lookup " +
                                                    "button. If you find that the person is not in the database yet, you can add them by " +
                                                    "clicking on '" + ADDRESS_CORRECTION_BUTTON + "' and requesting a new database entry for this " +
                                                    "person.";
    static final String sNewAddressText = "This investigator has not been uniquely identified in the BelsaVel database.";
    /**
     * Starts with sNewAddressText, so the short message and the longer explanation always open
     * with the same sentence.
     */
    static final String sNewAddressExplanation = sNewAddressText + " To check their contact information (and get their " +
                                                 "unique ID for the future), please redo the investigator lookup and select the correct " +
                                                 "entry. " + sAddressLookupExplanation;
    /**
     * Holds a %s slot for the conflicting name found by a lookup.
     */
    static final String sAddressMismatchFormat = "The unique ID for this investigator matches %s in the BelsaVel database.";
    static final String sAddressMismatchExplanation = "The unique ID for this investigator appears to match a different person in the " +
                                                      "BelsaVel database. This may be corrected by redoing the investigator lookup and " +
                                                      "selecting the correct entry. " + sAddressLookupExplanation;
    static final String sMissingUniqueIDFormat = "The unique ID for this investigator was not found in the BelsaVel database.";
    static final String sMissingUniqueIDExplanation = "The unique ID for this investigator was not found in the BelsaVel database. This " +
                                                      "may be corrected by redoing the investigator lookup and selecting the correct entry. " +
                                                      sAddressLookupExplanation;
}
