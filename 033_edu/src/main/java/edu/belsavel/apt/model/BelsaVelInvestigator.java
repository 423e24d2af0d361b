/*
 * Shared contract for the principal and co-investigator types: user-facing texts for the address
 * lookup field, its buttons and the two lookup diagnostics, plus the unique-ID setter and
 * editing-mode accessor that both implement.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

// ****************************************************************************

public interface BelsaVelInvestigator extends TinaDocumentElement {

    String ADDRESS_FAQ_BUTTON = "Address FAQ";
    String ADDRESS_CORRECTION_BUTTON = "Update This Address";
    String ADDRESS_FAQ_ANNOTATION = "Is your address not found? Other questions? ";
    /**
     * HTML tooltip that both implementing classes set on the last-name lookup field.
     */
    String sNameAnnotation = "<html><h3>Enter a partial name and hit return:</h3></html>";
    String sNewAddressText = "This investigator has not been uniquely identified in the BelsaVel database.";
    /**
     * Long text shown with the error raised while an investigator has no unique ID.
     */
    String sNewAddressExplanation = "This investigator has not been uniquely identified in the BelsaVel database." +
        " To check their contact information (and get their unique ID for the future), please re-lookup this" +
        " person by correcting their last name (if necessary) and pressing the lookup button. If you find" +
        " that the person has not been added to the database yet, you can do that by clicking on the" +
        " 'Update This Address' button to request a new database entry for this person.";
    /**
     * Has one %s, filled with the mismatched "honorific first last" name; the diagnostic built
     * from it is active only while that name is non-null.
     */
    String sAddressMismatchFormat = "The unique ID for this investigator matches %s in the BelsaVel database.";
    String sAddressMismatchExplanation = "The unique ID for this investigator appears to match a different person" +
        " in the BelsaVel database. This may be corrected by redoing the investigator lookup and selecting the" +
        " correct entry. Edit the last name if it is not correct, otherwise press the lookup button and select" +
        " the correct entry.";

    void setUniqueID(String sUniqueID);

    Object getEditingMode();
}
